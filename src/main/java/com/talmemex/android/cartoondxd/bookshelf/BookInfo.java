/*
 * Serializable record of one shelf book; isUpdata makes BookShelfAdapter show the update badge on
 * its cell.
 */
package com.talmemex.android.cartoondxd.bookshelf;

import java.io.Serializable;

public class BookInfo implements Serializable {
	public String opus_id;
	public String opus_name;
	public String cover_image;
	public String cover_hori_small_image;
	public String cover_hori_image;
	public String opus_des;
	public String pcount;
	public String ccount;
	public String chapter_number;
	public boolean isUpdata;
}

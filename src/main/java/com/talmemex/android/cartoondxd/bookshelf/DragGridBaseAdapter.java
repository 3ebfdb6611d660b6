/*
 * Adapter side of a drag grid: hide one cell, move one item.
 */
package com.talmemex.android.cartoondxd.bookshelf;

public interface DragGridBaseAdapter {
	public void setHideItem(int position);

	public void reorderItems(int dragPosition, int dropPosition);
}

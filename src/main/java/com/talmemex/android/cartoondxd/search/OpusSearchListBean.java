/*
 * Holds one search hit as eight strings (work id, name, vertical and horizontal cover paths,
 * chapter count, description, view count, uploader id). It flattens itself to and from an Android
 * Parcel so that result lists can travel in a Bundle. Lombok generates the getters and setters.
 */
package com.talmemex.android.cartoondxd.search;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

// opus_id: 作品id
// opus_name: 作品名
// cover_image: 漫画封面竖版
// cover_hori_image: 漫画封面横版
// chapter_number: 漫画更新至多少话。
// opus_des: 简介
// pv_num: 浏览人数
// user_id: 上传人id
@Getter
@Setter
public class OpusSearchListBean implements Parcelable {
    private String opus_id;
    private String opus_name;
    private String cover_image;
    private String chapter_number;
    private String opus_des;
    private String pv_num;
    private String user_id;
    private String cover_hori_image;

    /**
     * Reads the eight strings in exactly the order writeToParcel writes them. A Parcel carries no
     * field names, so reordering either side shifts values into the wrong fields.
     */
    private OpusSearchListBean(Parcel in) {
        opus_id = in.readString();
        opus_name = in.readString();
        cover_image = in.readString();
        chapter_number = in.readString();
        opus_des = in.readString();
        pv_num = in.readString();
        user_id = in.readString();
        cover_hori_image = in.readString();
    }

    /**
     * Android looks up this static field to rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<OpusSearchListBean> CREATOR = new Parcelable.Creator<OpusSearchListBean>() {
        @Override
        public OpusSearchListBean createFromParcel(Parcel source) {
            return new OpusSearchListBean(source);
        }

        @Override
        public OpusSearchListBean[] newArray(int size) {
            return new OpusSearchListBean[size];
        }
    };

    /**
     * Zero means no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the format that the private constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(opus_id);
        dest.writeString(opus_name);
        dest.writeString(cover_image);
        dest.writeString(chapter_number);
        dest.writeString(opus_des);
        dest.writeString(pv_num);
        dest.writeString(user_id);
        dest.writeString(cover_hori_image);
    }
}

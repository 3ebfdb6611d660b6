package com.talmemex.android.cartoondxd.comic.detail.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One chapter of an opus, an element of the detail reply's chapter_list; field names match the
 * JSON keys. Parcelable so chapter lists travel in Bundles and Intents.
 */
public class ChapterListBean implements Parcelable {
    public String chapter_id;
    public String chapter_name;
    /**
     * 1-based number of the chapter.
     */
    public int chapter_number;
    /**
     * 1 = free, 3 = paid.
     */
    public int read_type;
    /**
     * Above 0 when bought.
     */
    public int is_buy;
    public int market_price;
    /**
     * Client side only: 1 while selected in the pay dialog.
     */
    public byte ischeck;

    public ChapterListBean() {
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    private ChapterListBean(Parcel in) {
        chapter_id = in.readString();
        chapter_name = in.readString();
        chapter_number = in.readInt();
        read_type = in.readInt();
        is_buy = in.readInt();
        market_price = in.readInt();
        ischeck = in.readByte();
    }

    public static final Parcelable.Creator<ChapterListBean> CREATOR = new Parcelable.Creator<ChapterListBean>() {
        @Override
        public ChapterListBean createFromParcel(Parcel source) {
            return new ChapterListBean(source);
        }

        @Override
        public ChapterListBean[] newArray(int size) {
            return new ChapterListBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chapter_id);
        dest.writeString(chapter_name);
        dest.writeInt(chapter_number);
        dest.writeInt(read_type);
        dest.writeInt(is_buy);
        dest.writeInt(market_price);
        dest.writeByte(ischeck);
    }
}

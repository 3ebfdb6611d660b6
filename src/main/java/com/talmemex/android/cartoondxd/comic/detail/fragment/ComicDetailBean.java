/*
 * Holds a comic's detail as plain mutable data: an outer object with a status code, a text message
 * and one nested detail object, which in turn holds the comic's descriptive fields plus two lists.
 * Values enter through setters and leave through getters, with no validation, conversion or
 * computed state, so whatever a caller stores is exactly what later readers get back. Nothing is
 * set at construction, so every reference field reads as null and every int as 0 until assigned.
 */
package com.talmemex.android.cartoondxd.comic.detail.fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Outer envelope around the detail record; its own fields are independent of the nested record, so
 * a code or info value can be present while data is still null.
 */
public class ComicDetailBean {

    /**
     * Defaults to 0 when never set, so readers cannot tell an unset code from an explicit 0.
     */
    private int code;
    /**
     * Free text stored as given and may be null.
     */
    private String info;
    /**
     * Null until setData is called; callers must null-check before reaching into the nested
     * record.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so instances are created without an enclosing ComicDetailBean and can
     * be passed around on their own.
     */
    public static class DataBean {

        /**
         * Identifiers, flags, counts and times here are mostly kept as String, so numeric or
         * boolean meaning is left to callers, who must parse them and handle null or non-numeric
         * text themselves.
         */
        private String user_id;
        private String opus_id;
        private String opus_name;
        private String opus_des;
        private String cover_hori_image;
        private String on_shelf_time;
        private String authorize;
        private String read_type;
        /**
         * Stays text even though it names a count; comparing or summing it needs explicit parsing,
         * and it need not equal the size of chapter_list since nothing here links the two.
         */
        private String chapter_number;
        private String user_groups;
        private String read_order;
        private String progress;
        private String insert_time;
        private String update_time;
        private String is_gifts;
        private String is_sole;
        private String is_first;
        private String is_onlyslip;
        private String order_id;
        /**
         * One of only three int fields, so it reads 0 rather than null when absent.
         */
        private int pv_num;
        private String seo_keyword;
        private String seo_des;
        private String original_author_name;
        private String api_host_uri;
        private String share_url;
        /**
         * Kept as int unlike the other is_ fields, which are String; checks on it use numeric
         * comparison while the others need string comparison.
         */
        private int is_today_free;
        /**
         * A String, while praise_num below is an int, so the two counts need different handling
         * when shown or compared.
         */
        private String comment_num;
        private int praise_num;
        /**
         * The wildcard element type means readers only get Object elements back and cannot add
         * typed items through this reference.
         */
        private List<?> sort_list;
        /**
         * Declared as ArrayList rather than List, so setChapter_list only accepts that concrete
         * class or its subclasses.
         */
        private ArrayList<ChapterListBean> chapter_list;


        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getOpus_id() {
            return opus_id;
        }

        public void setOpus_id(String opus_id) {
            this.opus_id = opus_id;
        }

        public String getOpus_name() {
            return opus_name;
        }

        public void setOpus_name(String opus_name) {
            this.opus_name = opus_name;
        }

        public String getOpus_des() {
            return opus_des;
        }

        public void setOpus_des(String opus_des) {
            this.opus_des = opus_des;
        }

        public String getCover_hori_image() {
            return cover_hori_image;
        }

        public void setCover_hori_image(String cover_hori_image) {
            this.cover_hori_image = cover_hori_image;
        }

        public String getOn_shelf_time() {
            return on_shelf_time;
        }

        public void setOn_shelf_time(String on_shelf_time) {
            this.on_shelf_time = on_shelf_time;
        }

        public String getAuthorize() {
            return authorize;
        }

        public void setAuthorize(String authorize) {
            this.authorize = authorize;
        }

        public String getRead_type() {
            return read_type;
        }

        public void setRead_type(String read_type) {
            this.read_type = read_type;
        }

        public String getChapter_number() {
            return chapter_number;
        }

        public void setChapter_number(String chapter_number) {
            this.chapter_number = chapter_number;
        }

        public String getUser_groups() {
            return user_groups;
        }

        public void setUser_groups(String user_groups) {
            this.user_groups = user_groups;
        }

        public String getRead_order() {
            return read_order;
        }

        public void setRead_order(String read_order) {
            this.read_order = read_order;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getInsert_time() {
            return insert_time;
        }

        public void setInsert_time(String insert_time) {
            this.insert_time = insert_time;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getIs_gifts() {
            return is_gifts;
        }

        public void setIs_gifts(String is_gifts) {
            this.is_gifts = is_gifts;
        }

        public String getIs_sole() {
            return is_sole;
        }

        public void setIs_sole(String is_sole) {
            this.is_sole = is_sole;
        }

        public String getIs_first() {
            return is_first;
        }

        public void setIs_first(String is_first) {
            this.is_first = is_first;
        }

        public String getIs_onlyslip() {
            return is_onlyslip;
        }

        public void setIs_onlyslip(String is_onlyslip) {
            this.is_onlyslip = is_onlyslip;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public int getPv_num() {
            return pv_num;
        }

        public void setPv_num(int pv_num) {
            this.pv_num = pv_num;
        }

        public String getSeo_keyword() {
            return seo_keyword;
        }

        public void setSeo_keyword(String seo_keyword) {
            this.seo_keyword = seo_keyword;
        }

        public String getSeo_des() {
            return seo_des;
        }

        public void setSeo_des(String seo_des) {
            this.seo_des = seo_des;
        }

        public String getOriginal_author_name() {
            return original_author_name;
        }

        public void setOriginal_author_name(String original_author_name) {
            this.original_author_name = original_author_name;
        }

        public String getApi_host_uri() {
            return api_host_uri;
        }

        public void setApi_host_uri(String api_host_uri) {
            this.api_host_uri = api_host_uri;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public int getIs_today_free() {
            return is_today_free;
        }

        public void setIs_today_free(int is_today_free) {
            this.is_today_free = is_today_free;
        }

        public String getComment_num() {
            return comment_num;
        }

        public void setComment_num(String comment_num) {
            this.comment_num = comment_num;
        }

        /**
         * The setter comes before its getter here, unlike the other pairs; order has no effect on
         * behaviour.
         */
        public void setPraise_num(int praise_num) {
            this.praise_num = praise_num;
        }

        public int getPraise_num() {
            return praise_num;
        }

        /**
         * Returns the stored reference, not a copy, and may be null.
         */
        public List<?> getSort_list() {
            return sort_list;
        }

        public void setSort_list(List<?> sort_list) {
            this.sort_list = sort_list;
        }

        /**
         * Returns the same list object that is stored, so adding or removing chapters through the
         * result changes this bean's contents too.
         */
        public ArrayList<ChapterListBean> getChapter_list() {
            return chapter_list;
        }

        /**
         * Keeps the caller's list itself, so later changes the caller makes to that list show
         * through this bean; passing null clears it.
         */
        public void setChapter_list(ArrayList<ChapterListBean> chapter_list) {
            this.chapter_list = chapter_list;
        }

    }
}

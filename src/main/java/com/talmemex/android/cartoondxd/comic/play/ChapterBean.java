/*
 * Holds the reply to a chapter request: a status code, an info text and, in DataBean, the
 * chapter's details. ComicChapterThread reads the code and info, and on success passes on only
 * getData().getMacf_path().
 */
package com.talmemex.android.cartoondxd.comic.play;

public class ChapterBean{

    /**
     * Status code; ComicChapterThread treats 2000 as success and anything else as an error
     * described by info.
     */
    private int code;

    /**
     * Chapter details, read by ComicChapterThread only when code is 2000.
     */
    private DataBean data;
    /**
     * Server message, forwarded to the handler when code is not 2000.
     */
    private String info;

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

    /**
     * Dereferenced without a null check on a 2000 reply, so a success reply must include data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Chapter fields as returned by the server. Of these, the code shown reads only macf_path.
     */
    public static class DataBean {
        private String opus_id;
        private String chapter_id;
        /**
         * Declared as Object, so whatever value the reply holds here is kept without a fixed type.
         */
        private Object resource_file;
        private String jpg_dir;
        private String json_path;
        /**
         * The only field forwarded to the player, as the payload of the OK message.
         */
        private String macf_path;
        private int size;
        private String chapter_name;
        private String chapter_number;
        private String chapter_des;
        /**
         * A String here, while ComicPayDialog compares read_type on ChapterListBean against the
         * number 1.
         */
        private String read_type;
        /**
         * An int here, unlike the float totals that ComicPayDialog builds from market_price.
         */
        private int market_price;
        private int is_dynamic;
        private String opus_name;
        private String api_host_uri;
        private int is_today_free;

        public String getOpus_id() {
            return opus_id;
        }

        public void setOpus_id(String opus_id) {
            this.opus_id = opus_id;
        }

        public String getChapter_id() {
            return chapter_id;
        }

        public void setChapter_id(String chapter_id) {
            this.chapter_id = chapter_id;
        }

        public Object getResource_file() {
            return resource_file;
        }

        public void setResource_file(Object resource_file) {
            this.resource_file = resource_file;
        }

        public String getJpg_dir() {
            return jpg_dir;
        }

        public void setJpg_dir(String jpg_dir) {
            this.jpg_dir = jpg_dir;
        }

        public String getJson_path() {
            return json_path;
        }

        public void setJson_path(String json_path) {
            this.json_path = json_path;
        }

        public String getMacf_path() {
            return macf_path;
        }

        public void setMacf_path(String macf_path) {
            this.macf_path = macf_path;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public void setChapter_name(String chapter_name) {
            this.chapter_name = chapter_name;
        }

        public String getChapter_number() {
            return chapter_number;
        }

        public void setChapter_number(String chapter_number) {
            this.chapter_number = chapter_number;
        }

        public String getChapter_des() {
            return chapter_des;
        }

        public void setChapter_des(String chapter_des) {
            this.chapter_des = chapter_des;
        }

        public String getRead_type() {
            return read_type;
        }

        public void setRead_type(String read_type) {
            this.read_type = read_type;
        }

        public int getMarket_price() {
            return market_price;
        }

        public void setMarket_price(int market_price) {
            this.market_price = market_price;
        }

        public int getIs_dynamic() {
            return is_dynamic;
        }

        public void setIs_dynamic(int is_dynamic) {
            this.is_dynamic = is_dynamic;
        }

        public String getOpus_name() {
            return opus_name;
        }

        public void setOpus_name(String opus_name) {
            this.opus_name = opus_name;
        }

        public String getApi_host_uri() {
            return api_host_uri;
        }

        public void setApi_host_uri(String api_host_uri) {
            this.api_host_uri = api_host_uri;
        }

        public int getIs_today_free() {
            return is_today_free;
        }

        public void setIs_today_free(int is_today_free) {
            this.is_today_free = is_today_free;
        }
    }
}

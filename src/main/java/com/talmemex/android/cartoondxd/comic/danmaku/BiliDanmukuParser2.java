/*
 * Turns a JSON list of comments into danmaku items for one page of a chapter. parse() hands the
 * data source's stream to a fresh JSONContent, which reads it into a string, maps it with Gson
 * onto DanmakuInfo and keeps only entries whose chapter_page equals the page given to setPage.
 * Each kept entry becomes a white item with a black shadow, shown one second after the one before
 * it. setPage must run before parse for any page but 0.
 */
package com.talmemex.android.cartoondxd.comic.danmaku;

import android.graphics.Color;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;
import master.flame.danmaku.danmaku.util.DanmakuUtils;

public class BiliDanmukuParser2 extends BaseDanmakuParser {

    private float mDispScaleX;
    private float mDispScaleY;
    private int mPage;
    JSONContent content;

    /**
     * Compared numerically with each entry's chapter_page; stays 0 until set.
     */
    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public Danmakus parse() {
        // With no data source, or when the cast, the read or the parse throws (for example on a
        // chapter_page that is not a number), the result is null rather than an empty Danmakus.
        if (mDataSource != null) {
            AndroidFileSource source = (AndroidFileSource) mDataSource;
            try {
                content = new JSONContent();
                return content.parse(source.data());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public BaseDanmakuParser setDisplayer(IDisplayer disp) {
        super.setDisplayer(disp);
        // Ratios against a 682 by 438 reference size; a display 1364 pixels wide gives mDispScaleX
        // 2.0.
        mDispScaleX = mDispWidth / 682f;
        mDispScaleY = mDispHeight / 438f;
        return this;
    }

    public class JSONContent {
        DanmakuInfo fromJson;
        private static final String TRUE_STRING = "true";

        public Danmakus result = null;
        public BaseDanmaku item = null;
        public boolean completed = false;
        public int index = 0;
        Random random = new Random();

        public Danmakus getResult() {
            return result;
        }

        public Danmakus parse(InputStream is) {
            result = new Danmakus();
            Gson gson = new Gson();
            DanmakuInfo fromJson = gson.fromJson(inputStreamToString(is), DanmakuInfo.class);
            for (DanmakuInfo.DanmakuBean cb : fromJson.data.list) {
                if (Integer.valueOf(cb.chapter_page) == mPage) {
                    float textSize = Float.parseFloat("25");
                    // 16777215 is 0xFFFFFF; OR-ing in 0xFF << 24 sets full alpha, giving opaque
                    // white 0xFFFFFFFF.
                    int color = (0xFF << 24) | (Integer.parseInt("16777215"));
                    item = mContext.mDanmakuFactory.createDanmaku(1, mContext);
                    if (item != null) {
                        // The n-th matching entry, counted from 0, shows at n × 1000 ms, so
                        // entries 0, 1 and 2 appear at 0, 1000 and 2000 ms.
                        item.time = index * 1000;
                        // Base size 25 is scaled by density minus 0.6, so density 2.0 gives 25 ×
                        // 1.4 = 35.
                        item.textSize = textSize * (mDispDensity - 0.6f);
                        item.textColor = color;
                        item.textShadowColor = Color.BLACK;

                        DanmakuUtils.fillText(item, decodeXmlString(cb.content));
                        item.index = index++;
                    }
                    item.setTimer(mTimer);
                    result.addItem(item);
                    item = null;
                }
            }
            // Reset so that a later parse on the same JSONContent starts its timing at 0 again.
            index = 0;
            return result;
        }

        /**
         * 输入流转换为字符
         */
        String inputStreamToString(InputStream is) {
            // readLine drops line breaks, so multi-line JSON is joined without them, and bytes are
            // decoded with the platform default charset; an IOException keeps whatever was read so
            // far.
            BufferedReader in = new BufferedReader(new InputStreamReader(is));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            try {
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return buffer.toString();
        }

        /**
         * Replaces only these four entities. &amp; is replaced first, so "&amp;lt;" becomes "<",
         * not "&lt;".
         */
        private String decodeXmlString(String title) {
            if (title.contains("&amp;")) {
                title = title.replace("&amp;", "&");
            }
            if (title.contains("&quot;")) {
                title = title.replace("&quot;", "\"");
            }
            if (title.contains("&gt;")) {
                title = title.replace("&gt;", ">");
            }
            if (title.contains("&lt;")) {
                title = title.replace("&lt;", "<");
            }
            return title;
        }
    }

}

/*
 * Shows the emoticon drawables in a grid and reports the drawable id of a tapped icon to a
 * listener. Static tables, built once per class load, pair each of the 60 drawable ids with its
 * bracketed tag in both directions, and emotionDisplayList gives the grid its order. Each
 * constructor inflates the layout, binds an adapter over that shared list and registers the view
 * as click handler. A tap turns the position back into an id through the same list.
 */
package com.talmemex.android.cartoondxd.comic.detail.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmemex.android.cartoondxd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Grid of emoticon icons. A tap passes the drawable id of the chosen icon to the registered
 * OnEmotionClickListener.
 */
public class EmotionView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Taken from the inflated layout; initViews throws a NullPointerException if the layout has no
     * R.id.Emoji_GridView.
     */
    private GridView mGridView;

    /**
     * Grid position i holds entry i, so position 0 is emojicon_1 and position 59 is emojicon_60.
     */
    private static final ArrayList<Integer> emotionDisplayList;

    /**
     * A LinkedHashMap keeps insertion order, which gives emotionDisplayList its emojicon_1 to
     * emojicon_60 order; a plain HashMap would scramble the grid.
     */
    public static final LinkedHashMap<Integer, String> emotionsKeySrc;

    /**
     * Reverse of emotionsKeySrc, from tag to id; it holds the same pairs as
     * EmojiImage.emojiImages, and the two must be edited together.
     */
    public static final HashMap<String, Integer> emotionsKeyString;

    static {
        emotionDisplayList = new ArrayList<>();
        emotionsKeySrc = new LinkedHashMap<Integer, String>();
        emotionsKeyString = new HashMap<String, Integer>();
        // Each id and each tag must appear once: a repeated id keeps its first position but takes
        // the later tag, and a repeated tag leaves only the later id in emotionsKeyString.
        emotionsKeySrc.put(R.drawable.emojicon_1, "[笑哈哈]");
        emotionsKeySrc.put(R.drawable.emojicon_2, "[江南style]");
        emotionsKeySrc.put(R.drawable.emojicon_3, "[得意地笑]");
        emotionsKeySrc.put(R.drawable.emojicon_4, "[转发]");
        emotionsKeySrc.put(R.drawable.emojicon_5, "[挤火车]");
        emotionsKeySrc.put(R.drawable.emojicon_6, "[泪流满面]");
        emotionsKeySrc.put(R.drawable.emojicon_7, "[睫毛]");
        emotionsKeySrc.put(R.drawable.emojicon_8, "[lt火车]");
        emotionsKeySrc.put(R.drawable.emojicon_9, "[moc转发]");
        emotionsKeySrc.put(R.drawable.emojicon_10, "[ppb鼓掌]");
        emotionsKeySrc.put(R.drawable.emojicon_11, "[吨t]");
        emotionsKeySrc.put(R.drawable.emojicon_12, "[din推撞]");
        emotionsKeySrc.put(R.drawable.emojicon_13, "[草泥马]");
        emotionsKeySrc.put(R.drawable.emojicon_14, "[神马]");
        emotionsKeySrc.put(R.drawable.emojicon_15, "[浮云]");
        emotionsKeySrc.put(R.drawable.emojicon_16, "[给力]");
        emotionsKeySrc.put(R.drawable.emojicon_17, "[围观]");
        emotionsKeySrc.put(R.drawable.emojicon_18, "[威武]");
        emotionsKeySrc.put(R.drawable.emojicon_19, "[熊猫]");
        emotionsKeySrc.put(R.drawable.emojicon_20, "[兔兔]");
        emotionsKeySrc.put(R.drawable.emojicon_21, "[奥特曼]");
        emotionsKeySrc.put(R.drawable.emojicon_22, "[囧]");
        emotionsKeySrc.put(R.drawable.emojicon_23, "[互粉]");
        emotionsKeySrc.put(R.drawable.emojicon_24, "[礼物]");
        emotionsKeySrc.put(R.drawable.emojicon_25, "[微笑]");
        emotionsKeySrc.put(R.drawable.emojicon_26, "[嘻嘻]");
        emotionsKeySrc.put(R.drawable.emojicon_27, "[哈哈]");
        emotionsKeySrc.put(R.drawable.emojicon_28, "[可爱]");
        emotionsKeySrc.put(R.drawable.emojicon_29, "[可怜]");
        emotionsKeySrc.put(R.drawable.emojicon_30, "[挖鼻]");
        emotionsKeySrc.put(R.drawable.emojicon_31, "[吃惊]");
        emotionsKeySrc.put(R.drawable.emojicon_32, "[害羞]");
        emotionsKeySrc.put(R.drawable.emojicon_33, "[挤眼]");
        emotionsKeySrc.put(R.drawable.emojicon_34, "[闭嘴]");
        emotionsKeySrc.put(R.drawable.emojicon_35, "[鄙视]");
        emotionsKeySrc.put(R.drawable.emojicon_36, "[爱你]");
        emotionsKeySrc.put(R.drawable.emojicon_37, "[泪]");
        emotionsKeySrc.put(R.drawable.emojicon_38, "[偷笑]");
        emotionsKeySrc.put(R.drawable.emojicon_39, "[亲亲]");
        emotionsKeySrc.put(R.drawable.emojicon_40, "[生病]");
        emotionsKeySrc.put(R.drawable.emojicon_41, "[太开心]");
        emotionsKeySrc.put(R.drawable.emojicon_42, "[白眼]");
        emotionsKeySrc.put(R.drawable.emojicon_43, "[右哼哼]");
        emotionsKeySrc.put(R.drawable.emojicon_44, "[左哼哼]");
        emotionsKeySrc.put(R.drawable.emojicon_45, "[嘘]");
        emotionsKeySrc.put(R.drawable.emojicon_46, "[衰]");
        emotionsKeySrc.put(R.drawable.emojicon_47, "[吐]");
        emotionsKeySrc.put(R.drawable.emojicon_48, "[委屈]");
        emotionsKeySrc.put(R.drawable.emojicon_49, "[抱抱]");
        emotionsKeySrc.put(R.drawable.emojicon_50, "[拜拜]");
        emotionsKeySrc.put(R.drawable.emojicon_51, "[疑问]");
        emotionsKeySrc.put(R.drawable.emojicon_52, "[困]");
        emotionsKeySrc.put(R.drawable.emojicon_53, "[钱]");
        emotionsKeySrc.put(R.drawable.emojicon_54, "[酷]");
        emotionsKeySrc.put(R.drawable.emojicon_55, "[色]");
        emotionsKeySrc.put(R.drawable.emojicon_56, "[ok]");
        emotionsKeySrc.put(R.drawable.emojicon_57, "[good]");
        emotionsKeySrc.put(R.drawable.emojicon_58, "[NO]");
        emotionsKeySrc.put(R.drawable.emojicon_59, "[赞]");
        emotionsKeySrc.put(R.drawable.emojicon_60, "[弱]");

        // Both the reverse map and the display list are built in one pass so grid positions line
        // up with emotionsKeySrc order.
        for (int resId : emotionsKeySrc.keySet()) {
            emotionsKeyString.put(emotionsKeySrc.get(resId), resId);
            emotionDisplayList.add(resId);
        }
    }


    public EmotionView(Context context) {
        // Both the code path and the XML inflation path run initViews, so the grid exists
        // whichever constructor is used.
        super(context);
        initViews();
    }

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        // Passing this as root attaches the inflated children to this LinearLayout, so
        // findViewById on the next line can find the grid.
        LayoutInflater.from(context).inflate(R.layout.comment_emojicon_grid, this);
        mGridView = (GridView) findViewById(R.id.Emoji_GridView);
        // The adapter keeps a reference to the static list itself, so its positions are exactly
        // the ones onItemClick reads.
        mGridView.setAdapter(new GridViewAdapter(emotionDisplayList, context));
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes straight into emotionDisplayList because the adapter was built over it;
        // listener is null until setListener runs, so a tap before that throws a
        // NullPointerException.
        int value = emotionDisplayList.get(position);
        listener.onclick(value);
    }

    private class GridViewAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        List<Integer> list;

        public GridViewAdapter(List<Integer> list, Context context) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, since the list does not change after the class loads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int resId = (Integer) getItem(position);
            ViewHolder holder;
            // A new cell is inflated and its ImageView cached in a ViewHolder tag; a recycled cell
            // reuses the cached view and skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated with a null parent, so layout_ attributes on the root element of the
                // item layout are not applied.
                convertView = inflater.inflate(R.layout.comment_emojicon_item, null);
                holder.emojicon_icon = (ImageView) convertView.findViewById(R.id.emojicon_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every call, recycled cells included, so a reused cell shows the icon for its
            // new position.
            holder.emojicon_icon.setImageResource(resId);
            return convertView;
        }
    }

    private final class ViewHolder {
        public ImageView emojicon_icon;
    }

    public interface EmotionAdapter {
        void doAction(int id, String text);
    }

    /**
     * Only one listener is held; setListener replaces any earlier one.
     */
    OnEmotionClickListener listener;

    public interface OnEmotionClickListener {
        /**
         * Receives the drawable id, not the tag; emotionsKeySrc.get(resid) gives the text, so
         * emojicon_27 gives "[哈哈]".
         */
        void onclick(int resid);
    }

    public void setListener(OnEmotionClickListener listener) {
        this.listener = listener;
    }
}

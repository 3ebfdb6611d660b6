/*
 * Maps each bracketed emoticon tag to its drawable, emojicon_1 to emojicon_60, in a table that is
 * built once when the class loads. It holds the same 60 pairs as EmotionView.emotionsKeyString, so
 * a tag added or changed here must be changed there as well.
 */
package com.talmemex.android.cartoondxd.comic.detail.emoji;

import com.talmemex.android.cartoondxd.R;

import java.util.HashMap;
import java.util.Map;

public class EmojiImage {

    /**
     * Keyed by the full tag, square brackets included; a lookup with the bare word, such as 笑哈哈,
     * finds nothing and returns null.
     */
    public static final Map<String, Integer> emojiImages;

    static {
        // The double-brace form builds an anonymous HashMap subclass whose instance initializer
        // runs these puts; since it sits in a static block, it holds no EmojiImage instance.
        emojiImages = new HashMap<String, Integer>() {{
            // Every tag here is unique; a repeated tag would replace the earlier id and leave that
            // drawable unreachable by text.
            put("[笑哈哈]", R.drawable.emojicon_1);
            put("[江南style]", R.drawable.emojicon_2);
            put("[得意地笑]", R.drawable.emojicon_3);
            put("[转发]", R.drawable.emojicon_4);
            put("[挤火车]", R.drawable.emojicon_5);
            put("[泪流满面]", R.drawable.emojicon_6);
            put("[睫毛]", R.drawable.emojicon_7);
            put("[lt火车]", R.drawable.emojicon_8);
            put("[moc转发]", R.drawable.emojicon_9);
            put("[ppb鼓掌]", R.drawable.emojicon_10);
            put("[吨t]", R.drawable.emojicon_11);
            put("[din推撞]", R.drawable.emojicon_12);
            put("[草泥马]", R.drawable.emojicon_13);
            put("[神马]", R.drawable.emojicon_14);
            put("[浮云]", R.drawable.emojicon_15);
            put("[给力]", R.drawable.emojicon_16);
            put("[围观]", R.drawable.emojicon_17);
            put("[威武]", R.drawable.emojicon_18);
            put("[熊猫]", R.drawable.emojicon_19);
            put("[兔兔]", R.drawable.emojicon_20);
            put("[奥特曼]", R.drawable.emojicon_21);
            put("[囧]", R.drawable.emojicon_22);
            put("[互粉]", R.drawable.emojicon_23);
            put("[礼物]", R.drawable.emojicon_24);
            put("[微笑]", R.drawable.emojicon_25);
            put("[嘻嘻]", R.drawable.emojicon_26);
            put("[哈哈]", R.drawable.emojicon_27);
            put("[可爱]", R.drawable.emojicon_28);
            put("[可怜]", R.drawable.emojicon_29);
            put("[挖鼻]", R.drawable.emojicon_30);
            put("[吃惊]", R.drawable.emojicon_31);
            put("[害羞]", R.drawable.emojicon_32);
            put("[挤眼]", R.drawable.emojicon_33);
            put("[闭嘴]", R.drawable.emojicon_34);
            put("[鄙视]", R.drawable.emojicon_35);
            put("[爱你]", R.drawable.emojicon_36);
            put("[泪]", R.drawable.emojicon_37);
            put("[偷笑]", R.drawable.emojicon_38);
            put("[亲亲]", R.drawable.emojicon_39);
            put("[生病]", R.drawable.emojicon_40);
            put("[太开心]", R.drawable.emojicon_41);
            put("[白眼]", R.drawable.emojicon_42);
            put("[右哼哼]", R.drawable.emojicon_43);
            put("[左哼哼]", R.drawable.emojicon_44);
            put("[嘘]", R.drawable.emojicon_45);
            put("[衰]", R.drawable.emojicon_46);
            put("[吐]", R.drawable.emojicon_47);
            put("[委屈]", R.drawable.emojicon_48);
            put("[抱抱]", R.drawable.emojicon_49);
            put("[拜拜]", R.drawable.emojicon_50);
            put("[疑问]", R.drawable.emojicon_51);
            put("[困]", R.drawable.emojicon_52);
            put("[钱]", R.drawable.emojicon_53);
            put("[酷]", R.drawable.emojicon_54);
            put("[色]", R.drawable.emojicon_55);
            // Keys compare exactly, so case matters: "[OK]" or "[no]" would not match "[ok]" or
            // "[NO]".
            put("[ok]", R.drawable.emojicon_56);
            put("[good]", R.drawable.emojicon_57);
            put("[NO]", R.drawable.emojicon_58);
            put("[赞]", R.drawable.emojicon_59);
            put("[弱]", R.drawable.emojicon_60);
        }};
    }
}

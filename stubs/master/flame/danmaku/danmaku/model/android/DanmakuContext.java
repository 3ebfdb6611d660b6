// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// the drawing settings DanmakuView and the parsers use.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

public class DanmakuContext {

    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);

    int danmakuStyle;
    float styleValue;
    boolean duplicateMerging;
    float scrollSpeedFactor = 1f;
    float scaleTextSize = 1f;
    private SpannedCacheStuffer mCacheStuffer = new SpannedCacheStuffer();
    private Map<Integer, Integer> mMaxLines = new HashMap<Integer, Integer>();
    private Map<Integer, Boolean> mPreventOverlapping = new HashMap<Integer, Boolean>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** style is an IDisplayer.DANMAKU_STYLE_* value; for STROKEN, value is the outline width. */
    public DanmakuContext setDanmakuStyle(int style, float value) {
        danmakuStyle = style;
        styleValue = value;
        return this;
    }

    /** When enabled, a danmaku with the same text as one shown at the same time is left out. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMerging = enabled;
        return this;
    }

    /** Above 1 scrolls faster (shorter on screen). */
    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public DanmakuContext setCacheStuffer(SpannedCacheStuffer stuffer) {
        mCacheStuffer = stuffer;
        return this;
    }

    /** Rows each danmaku type may use; a type not in the map uses as many as fit. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        mMaxLines = maxLines;
        return this;
    }

    /** Types mapped to true are never drawn over one another: one finding no free row is dropped. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> prevent) {
        mPreventOverlapping = prevent;
        return this;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMerging;
    }

    public SpannedCacheStuffer getCacheStuffer() {
        return mCacheStuffer;
    }

    /** 0 when not limited. */
    public int getMaximumLines(int type) {
        Integer lines = mMaxLines == null ? null : mMaxLines.get(type);
        return lines == null ? 0 : lines;
    }

    public boolean isPreventOverlapping(int type) {
        Boolean prevent = mPreventOverlapping == null ? null : mPreventOverlapping.get(type);
        return prevent != null && prevent;
    }
}

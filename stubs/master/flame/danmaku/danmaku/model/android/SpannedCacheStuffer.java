// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// measures and draws one danmaku's text (each line of it), outlined for the stroke style.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class SpannedCacheStuffer {

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The text is flattened with toString here, so any spans are dropped, unlike the library's
     * SpannedCacheStuffer, which lays Spanned text out with a StaticLayout and keeps its spans
     * when drawing.
     */
    private String[] lines(BaseDanmaku danmaku) {
        return danmaku.text == null ? new String[0] : danmaku.text.toString().split("\n");
    }

    private void applyTextSize(BaseDanmaku danmaku, DanmakuContext context) {
        mPaint.setTextSize(Math.max(1f, danmaku.textSize * context.scaleTextSize));
    }

    /** Sets paintWidth and paintHeight, padding included. */
    public void measure(BaseDanmaku danmaku, DanmakuContext context) {
        applyTextSize(danmaku, context);
        float width = 0;
        String[] lines = lines(danmaku);
        for (String line : lines) {
            width = Math.max(width, mPaint.measureText(line));
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = Math.max(1, lines.length) * mPaint.getFontSpacing() + 2 * danmaku.padding;
    }

    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, DanmakuContext context) {
        applyTextSize(danmaku, context);
        float y = top + danmaku.padding - mPaint.ascent();
        boolean stroke = context.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN && context.styleValue > 0;
        for (String line : lines(danmaku)) {
            float x = left + danmaku.padding;
            if (stroke) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(context.styleValue);
                mPaint.setColor(danmaku.textShadowColor);
                canvas.drawText(line, x, y, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(danmaku.textColor);
            canvas.drawText(line, x, y, mPaint);
            y += mPaint.getFontSpacing();
        }
    }
}

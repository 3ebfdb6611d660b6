// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// a list of danmakus kept in time order.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {

    private final List<BaseDanmaku> mItems = new ArrayList<BaseDanmaku>();

    /** Inserts after every item with the same or an earlier time. */
    public boolean addItem(BaseDanmaku item) {
        int i = mItems.size();
        while (i > 0 && mItems.get(i - 1).time > item.time) {
            i--;
        }
        mItems.add(i, item);
        return true;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Iterator<BaseDanmaku> iterator() {
        return mItems.iterator();
    }
}

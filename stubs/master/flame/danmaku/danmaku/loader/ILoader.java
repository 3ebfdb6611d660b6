// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// a loader reads raw danmaku data and keeps it as a data source for a parser.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {

    void load(InputStream in) throws IllegalDataException;

    IDataSource<?> getDataSource();
}

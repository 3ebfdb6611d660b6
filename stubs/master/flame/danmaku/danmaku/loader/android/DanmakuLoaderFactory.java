// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// gives the loader for a data format; only the Bilibili-style loader the app asks for.
package master.flame.danmaku.danmaku.loader.android;

import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.android.AndroidFileSource;

public class DanmakuLoaderFactory {

    public static final String TAG_BILI = "bili";

    /** Returns null for a format with no loader. */
    public static ILoader create(String tag) {
        if (TAG_BILI.equalsIgnoreCase(tag)) {
            return new StreamLoader();
        }
        return null;
    }

    /** Reads the whole stream into an AndroidFileSource, so the caller may close it afterwards. */
    private static class StreamLoader implements ILoader {
        private AndroidFileSource mSource;

        @Override
        public void load(InputStream in) throws IllegalDataException {
            try {
                mSource = new AndroidFileSource(in);
            } catch (IOException e) {
                throw new IllegalDataException("cannot read danmaku data", e);
            }
        }

        @Override
        public AndroidFileSource getDataSource() {
            return mSource;
        }
    }
}

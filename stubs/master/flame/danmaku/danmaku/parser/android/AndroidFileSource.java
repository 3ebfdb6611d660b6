// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// holds the bytes of loaded danmaku data; each data() call gives a fresh stream over them.
package master.flame.danmaku.danmaku.parser.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public class AndroidFileSource implements IDataSource<InputStream> {

    private final byte[] mBytes;

    public AndroidFileSource(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no input");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        mBytes = out.toByteArray();
    }

    @Override
    public InputStream data() {
        return new ByteArrayInputStream(mBytes);
    }
}

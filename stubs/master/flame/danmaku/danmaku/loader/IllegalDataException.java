// Stand-in for DanmakuFlameMaster (bullet-comment renderer, not served by any registry):
// thrown by a loader when the data can't be read.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {

    public IllegalDataException(String message, Throwable cause) {
        super(message, cause);
    }
}

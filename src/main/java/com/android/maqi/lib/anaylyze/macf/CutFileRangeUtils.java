/*
 * Pulls raw bytes into memory from three sources: a byte range of an HTTP resource, a byte range
 * of a local file, or an already open InputStream. Each method is static and keeps no state. Each
 * one catches its I/O errors, prints the stack trace and returns null instead of throwing, except
 * readData, which returns whatever array it had built. The HTTP path goes through the proxy from
 * ComicUtil when one is set.
 */
package com.android.maqi.lib.anaylyze.macf;

import com.android.maqi.lib.utils.ComicUtil;
import com.android.maqi.lib.utils.LogP;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

public class CutFileRangeUtils {
    /**
     * 通过URL得到URL范围内的内容的二进制数组
     */
    public static byte[] getFromHttp(String httpUrl, int datastart,
                                     int dataend) {
        HttpURLConnection connection = null;
        InputStream is = null;
        ByteArrayOutputStream outStream = null;
        try {
            // A null proxy means a direct connection; otherwise the request is routed through the
            // returned proxy.
            Proxy proxy = ComicUtil.getInstance().getProxyParams();
            if (proxy != null) {
                connection = (HttpURLConnection) new URL(httpUrl).openConnection(proxy);
            } else {
                connection = (HttpURLConnection) new URL(httpUrl).openConnection();
            }
            connection.setConnectTimeout(5 * 1000);
            connection.setReadTimeout(5 * 1000);
            // The Range end is inclusive, so datastart 100 and dataend 199 send "bytes=100-199"
            // and ask for 100 bytes; if either bound is negative no Range header is sent and the
            // whole body is read.
            if (datastart > -1 && dataend > -1) {
                connection.setRequestProperty("Range", "bytes=" + datastart + "-" + dataend);
                connection.setRequestProperty("Accept", "*/*");
            }

            LogP.i("connect object2:" + connection);

            is = connection.getInputStream();

            outStream = new ByteArrayOutputStream();
            int temp;
            while ((temp = is.read()) != -1) {
                outStream.write(temp);
            }

            // The finally block still runs after this return; if closing the input stream throws
            // there, its return null replaces this array.
            return outStream.toByteArray();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
            if (outStream != null) {
                try {
                    outStream.flush();
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 从本地文件中读取指定范围内的内容的二进制数组
     */
    public static byte[] getFromDisc(String filepath, int datastart, int datalength) {
        byte[] buffer = null;
        FileInputStream fin = null;
        try {
            // The buffer is exactly datalength bytes; datastart bytes are skipped and one read
            // call fills it, so datastart 1000 and datalength 500 give file bytes 1000 to 1499
            // when that read delivers them all.
            buffer = new byte[datalength];
            File file = new File(filepath);
            fin = new FileInputStream(file);
            fin.skip(datastart);
            fin.read(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer;
    }

    public static byte[] readData(InputStream inStream, int size) {
        byte[] data = null;
        // A size of zero or less means the length is unknown, so the stream is drained in
        // 25600-byte chunks (10 * 2560) into a growing buffer.
        if (size <= 0) {
            ByteArrayOutputStream outStream = null;
            try {
                outStream = new ByteArrayOutputStream();
                int CHUNK_SIZE = 10 * 2560;
                byte[] buffer = new byte[CHUNK_SIZE];
                int count = -1;
                while ((count = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, count);
                }
                data = outStream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (outStream != null) {
                    try {
                        outStream.flush();
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The stream is closed on both branches, so the caller hands it over and must not
                // reuse it.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // With a known size the array is allocated up front and filled by repeated reads,
            // since one read may return fewer bytes than asked; the loop stops once size bytes
            // have arrived or the stream reports its end.
            int sum = 0;
            int readlen = 0;
            try {
                data = new byte[size];
                while (sum != size && readlen != -1) {
                    readlen = inStream.read(data, sum, size - sum);
                    sum += readlen;
                }
            } catch (Exception e) {
                // Because data was already allocated, an exception here returns a partly filled
                // array rather than null.
                e.printStackTrace();
            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }
}

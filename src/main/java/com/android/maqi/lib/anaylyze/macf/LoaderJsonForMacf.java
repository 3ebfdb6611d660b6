/*
 * Loads the parsed structure of a Macf file on a worker thread and reports it through
 * MacfLoaderListener. run() first looks for a cached JSON file under savePath; if one is there it
 * is read, optionally passed through Move_A.encrypt, and parsed. Otherwise the JSON is cut out of
 * the source Macf file, local or over HTTP: the last 8 bytes of that file hold the offset where
 * the JSON starts, and the JSON runs from there up to that trailer. Each parse goes through
 * analyzeJson, which either calls onSuccessAnalyzeJson or goes to jsonAnalyzeFailed, which deletes
 * the cache and calls onFailedAnalyzeJson; JSON cut from the source is then written to the cache.
 */
package com.android.maqi.lib.anaylyze.macf;

import com.android.maqi.lib.bean.FileStructure;
import com.android.maqi.lib.constant.ComicConfig;
import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.LogP;
import com.android.maqi.lib.utils.Move_A;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

//读取本地保存的Macf的json数据，没有时从Macf文件（本地或网络）中截取json数据，保存到本地并解析
public class LoaderJsonForMacf extends Thread {
    /**
     * Receives exactly the callbacks made by analyzeJson and jsonAnalyzeFailed, on whichever
     * thread runs run(), which is the new thread when start() is used.
     */
    private MacfLoaderListener listener;
    /**
     * Directory holding the cached JSON file named ComicConfig.JsonFileName; created on demand
     * before the cache is written.
     */
    private String savePath;
    /**
     * Either an http(s) address or a local file path of the Macf source; run() picks the loading
     * route from its prefix.
     */
    private String Url;
    private static final String TAG = "LoaderJsonForMacf--";
    public LoaderJsonForMacf(String httpUrl, String savePath, MacfLoaderListener listener) {
        this.Url = httpUrl;
        this.savePath = savePath;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The cache is checked first, so once a valid JSON has been cached the source is not
        // touched again.
        File file = new File(savePath, ComicConfig.JsonFileName);
        LogP.i(TAG + "保存路径：" + savePath);
        if(file.exists()){
            FileInputStream is = null;
            try {
                is = new FileInputStream(file);
                ByteArrayOutputStream base = new ByteArrayOutputStream();
                byte[] bys = new byte[24 * 1024];
                int len;
                while ((len = is.read(bys)) != -1) {
                    // The same Move_A.encrypt call is used on reading here and on writing the
                    // cache below, so both sides must agree on ComicConfig.isEncrypt.
                    if(ComicConfig.isEncrypt){
                        //先解密
                        bys = Move_A.encrypt(bys);
                    }
                    base.write(bys, 0, len);
                }
                String json = new String(base.toByteArray(), "utf-8");
                analyzeJson(json, file);
                base.flush();
                base.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }else if(Url.startsWith("http") || Url.startsWith("https")){

            downloadForNet(file);
        }else {
            try {
                downloadForDisc(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                jsonAnalyzeFailed(file);
            }
        }
    }

    private void downloadForDisc(File jsonfile) throws FileNotFoundException {
        File file = new File(Url);
        if(!file.exists()){
            throw new FileNotFoundException("The file path:"+Url);
        }
        //总数据长度
        int totalLength = (int) file.length();
        // The trailer is the final 8 bytes; for a 1000 byte file it is read from offset 992.
        int startPosition = totalLength - 8;
        byte[] by = CutFileRangeUtils.getFromDisc(Url, startPosition, 8);
        if(by != null) {
            //jsonbyte在源文件中的起始点数据start
            long jsonStartValue = Move_A.byteToLong(by, 0, 7); // long类型占有8个byte
            // The offset must lie between 0 and the trailer start, otherwise the cut range would
            // be outside the file.
            if(jsonStartValue < 0 || jsonStartValue > startPosition){
                jsonAnalyzeFailed(jsonfile);
                return;
            }
            int jsondatastart = (int) jsonStartValue;
            //jsonbyte在源文件中的，json数据长度= 总长度-8-jsondatastart
            int datalength = totalLength - jsondatastart - 8;
            byte[] jsonbyte = CutFileRangeUtils.getFromDisc(Url, jsondatastart, datalength);
            if(jsonbyte != null){
                FileOutputStream out = null;
                try {
                    String json = new String(jsonbyte,"utf-8");
                    // Parsing happens before the cache is written, so the listener hears the
                    // result before the bytes are on disk.
                    analyzeJson(json, jsonfile);
                     //保证路径创建好了。
                    File filepath = new File(savePath);
                    if(!filepath.exists()){
                        filepath.mkdirs();
                    }
                    out = new FileOutputStream(jsonfile);
                    DataOutputStream dos=new DataOutputStream(out);
                    // The cut bytes are transformed only for storage; the string already parsed
                    // came from the untransformed bytes.
                    if(ComicConfig.isEncrypt){
                        //加密存储
                        jsonbyte = Move_A.encrypt(jsonbyte);
                    }
                    dos.write(jsonbyte);
                    dos.flush();
                    dos.close();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if(out != null){
                        try {
                            out.flush();
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                jsonAnalyzeFailed(jsonfile);
            }
        }else {
            jsonAnalyzeFailed(jsonfile);
        }
    }

    private void downloadForNet(File jsonfile) {
        // Size of the trailer at the end of the remote file that holds the JSON start offset as a
        // long.
        final int mStart = 8; // 文件末尾存放json起始位置的字节数
        HttpURLConnection conn = null;
        LogP.i(TAG + "请求的Url = " + Url);
        LogP.i(TAG + "发起请求，时间点T0=" + System.currentTimeMillis());
        FileOutputStream out = null;
        try {
            URL url1 = new URL(Url);
            conn = (HttpURLConnection) url1.openConnection();
            // Connect and read timeouts are 5000 ms each.
            conn.setConnectTimeout(1000 * 5);
            conn.setReadTimeout(1000 * 5);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A malformed URL or failed open leaves conn null and ends in the failure callback.
        if (conn == null) {
            jsonAnalyzeFailed(jsonfile);
            return;
        }
        //http的全部数据长度
        int ContentLength = conn.getContentLength();
        //获取start数据的具体起始位置
        int startPosition = ContentLength - mStart;
        // getFromHttp takes an inclusive end, so 992 to 999 of a 1000 byte body is the 8 byte
        // trailer.
        int endPosition = ContentLength - 1;
        conn.disconnect();
        LogP.i(TAG + "建立连接，时间点T1=" + System.currentTimeMillis());


        byte[] by = CutFileRangeUtils.getFromHttp(Url, startPosition, endPosition); // 返回的是一个long类型所占用的字节长度
        if(by != null){
            //jsonbyte在源文件中的起始点数据start
            long jsonStartValue = Move_A.byteToLong(by, 0, 7); // long类型占有8个byte
            // Last JSON byte sits just before the trailer; with a length of 1000 this is 991, so a
            // start of 600 fetches offsets 600 to 991.
            int jsondataEnd = ContentLength - mStart -1;
            if(jsonStartValue < 0 || jsonStartValue > jsondataEnd){
                jsonAnalyzeFailed(jsonfile);
                return;
            }
            int jsondataStart = (int) jsonStartValue;
            //jsonbyte在源文件中的，json数据长度= 总长度-8
            byte[] jsonByte = CutFileRangeUtils.getFromHttp(Url, jsondataStart, jsondataEnd);
            try {
                if(jsonByte != null){
                    String json = new String(jsonByte,"utf-8");
                    analyzeJson(json, jsonfile);
                    //保证路径创建好了
                    File file2 = new File(savePath);
                    if(!file2.exists()){
                        file2.mkdirs();
                    }
                    out = new FileOutputStream(jsonfile);
                    DataOutputStream os = new DataOutputStream(out);
                    if(ComicConfig.isEncrypt){
                        //加密存储
                        jsonByte = Move_A.encrypt(jsonByte);
                    }
                    os.write(jsonByte);
                    os.flush();
                    os.close();
                }else {
                    jsonAnalyzeFailed(jsonfile);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(out != null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }else {
            jsonAnalyzeFailed(jsonfile);
        }
    }

    /**
     * Removing the cached file keeps a bad or partial cache from being read again on the next run.
     */
    private void jsonAnalyzeFailed(File file) {
        FileManager.deleteFiles(file);
        listener.onFailedAnalyzeJson();
    }

    /**
     * Gson returns null for empty json input and throws for malformed json. Either counts as a
     * failure and the cache is cleared.
     */
    private void analyzeJson(String json, File file) {
        LogP.i("macf.json:" + json);
        Gson gson = new Gson();
        FileStructure fileStructure = null;
        try {
            fileStructure = gson.fromJson(json, FileStructure.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // A null result covers both empty input and a syntax error caught above.
        if(fileStructure != null){
            listener.onSuccessAnalyzeJson(fileStructure);
        }else {
            jsonAnalyzeFailed(file);
        }
    }
}

/*
 * Runs one HTTP request on the calling thread and reports the outcome through an HttpListener. A
 * constructor stores the URL, optional form pairs, the result type and an optional request id,
 * file name or byte range, then marks the agent running; run() then performs the request once
 * according to httpType. HttpText posts and delivers the body as a string, HttpByte downloads into
 * a file and delivers an int code, and HttpStream sends a GET or POST and hands over the open
 * response stream. isCanceled, set by cancel() or stop(), is checked before and after the network
 * call to drop results or turn failures into cancel callbacks. Each request carries the headers
 * from ApiManager.getHeaderPair().
 */
package com.talmemex.android.cartoondxd.http;

import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.manager.ApiManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class NonAutoHttpAgent
{
	/**
	 * Values for httpType, which picks the branch taken in run().
	 */
	public static final int HttpText = 0;
	public static final int HttpByte = 1;
	public static final int HttpStream = 2;
	public static String _encoding = "UTF-8";
	public static String HttpHost = "";
	public boolean bRunning;
	public String info;
	public BufferedReader rd;
	private String urlLink = "";
	public int httpType = HttpText;
	private String xOnlineHostServer = "";
	private String filename = "";
	/**
	 * Passed to doHttpSuccess for streams; it stays -1 because no method assigns it.
	 */
	private int totalsize = -1;
	public ArrayList<NameValuePair> PostStr = null;
	private String appId = null;

	/**
	 * Byte range for a Range header, used only by connectStream and only when neither end is -1.
	 */
	private long dataStart = -1;
	private long dataEnd = -1;
	private boolean isCanceled = false;

	public HttpListener httpListener;
	/**
	 * Echoed in every listener callback; 0 unless set by a constructor or setRequestId.
	 */
	private int requestId;

	/**
	 * Each constructor only stores its arguments and calls start(); no network work happens until
	 * run() is called.
	 */
	public NonAutoHttpAgent(String urlLink, HttpListener httpResultListener, int httpType)
	{
		httpListener = httpResultListener;
		this.httpType = httpType;
		this.urlLink = urlLink;
		start();
	}

	public NonAutoHttpAgent(String urlLink, HttpListener httpResultListener, int httpType, int requestId)
	{
		httpListener = httpResultListener;
		this.httpType = httpType;
		this.urlLink = urlLink;
		this.requestId = requestId;

		start();
	}

	public NonAutoHttpAgent(String urlLink, HttpListener httpResultListener, int httpType, long dataStart, long dataEnd)
	{
		httpListener = httpResultListener;
		this.httpType = httpType;
		this.urlLink = urlLink;
		this.dataStart = dataStart;
		this.dataEnd = dataEnd;
		start();
	}

	/**
	 * Forces HttpByte, so run() downloads into filename through connectRes.
	 */
	public NonAutoHttpAgent(String urlLink, HttpListener httpResultListener, String filename)
	{
		httpListener = httpResultListener;
		this.filename = filename;
		this.httpType = HttpByte;
		this.urlLink = urlLink;
		start();
	}

	/**
	 * Pairs given here become a form-encoded body in connect and switch connectStream from GET to
	 * POST.
	 */
	public NonAutoHttpAgent(String urlLink, ArrayList<NameValuePair> postStr, HttpListener httpResultListener,
			int httpType)
	{
		this.urlLink = urlLink;
		httpListener = httpResultListener;
		this.httpType = httpType;
		PostStr = postStr;
		start();
	}

	public NonAutoHttpAgent(String urlLink, ArrayList<NameValuePair> postStr, HttpListener httpResultListener,
			int httpType, int requestId)
	{
		this.urlLink = urlLink;
		httpListener = httpResultListener;
		this.httpType = httpType;
		this.requestId = requestId;
		PostStr = postStr;
		start();
	}

	public NonAutoHttpAgent(String urlLink, ArrayList<NameValuePair> postStr, HttpListener httpResultListener,
			String filename)
	{
		this.urlLink = urlLink;
		httpListener = httpResultListener;
		this.filename = filename;
		this.httpType = HttpByte;
		PostStr = postStr;
		start();
	}

	/**
	 * Sets the flag the loop in run() tests; without it run() returns at once.
	 */
	void start()
	{
		bRunning = true;
	}

	/**
	 * Clears the loop flag and marks the agent cancelled without notifying the listener, unlike
	 * cancel().
	 */
	public void stop()
	{
		bRunning = false;
		isCanceled = true;
	}

	public void setRequestId(int requestId)
	{
		this.requestId = requestId;
	}

	/**
	 * Blocks the caller until the request finishes; each handled branch clears bRunning, so the
	 * body runs once and then sleeps 60 ms before the loop test. Any Throwable, including one
	 * thrown from a listener callback, is printed and ends run.
	 */
	public final void run()
	{
		try
		{
			while (bRunning)
			{
				if (httpType == HttpText)
				{
					String res = connect();
					if (!isCanceled)
					{
						if (res != "")
						{
							if (httpListener != null)
								httpListener.doHttpSuccess(res, requestId);
						}
						else
						{
							if (httpListener != null)
								httpListener.doHttpFailed(requestId);
						}
					}
					bRunning = false;
				}
				else if (httpType == HttpByte)
				{
					// The download code (1, -1 or 0) is delivered even after a cancel; for 0 the
					// failure or cancel has already been reported inside connectRes.
					int res = connectRes();
					if (httpListener != null)
						httpListener.doHttpSuccess(res, requestId);
					bRunning = false;
				}
				else if (httpType == HttpStream)
				{
					InputStream res = connectStream();
					LogP.i("Comment pesponse=" + res);
					if (!isCanceled)
					{
						if (res != null)
						{
							if (httpListener != null)
								httpListener.doHttpSuccess(res, requestId, totalsize);
							bRunning = false;
						}
						else
						{
							bRunning = false;
						}
						if (isCanceled)
							bRunning = false;
					}
					else
					{
						// cancelled: the stream is not delivered, so it is closed here
						if (res != null)
							res.close();
						bRunning = false;
					}
				}
				Thread.sleep(60);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Only sets the flag and notifies; a request already in progress is not aborted, but later
	 * checks in connect, connectRes, connectStream and run drop or redirect its result.
	 */
	public void cancel()
	{
		isCanceled = true;
		if (httpListener != null)
		{
			httpListener.doHttpCanceled(requestId);
		}
	}

	public boolean isCanceled()
	{
		return isCanceled;
	}

	/**
	 * Always a POST with 30 s connect and read timeouts; returns the whole body decoded with the
	 * platform default charset, or "" on error or cancel.
	 */
	private String connect()
	{
		String res = "";
		try
		{
			if (!isCanceled)
			{
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
				HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
				// Expect-continue is off, so the body is sent without first waiting for a 100
				// Continue reply.
				HttpProtocolParams.setUseExpectContinue(httpParameters, false);
				HttpPost httpPost = new HttpPost(this.urlLink);
				LogP.i("PostStr=" + PostStr + this.urlLink);
				if (this.PostStr != null)
				{
					HttpEntity httpentity = new UrlEncodedFormEntity(PostStr, "UTF-8");
					httpPost.setEntity(httpentity);
				}
				try
				{

					HttpClient httpClient = new DefaultHttpClient(httpParameters);
                    for (NameValuePair pair : ApiManager.getHeaderPair()) {
                        httpPost.addHeader(pair.getName(), pair.getValue());
                        LogP.i(pair.getName() + "=  " + pair.getValue());
                    }

					HttpResponse httpResponse = httpClient.execute(httpPost);
					int responseCode = httpResponse.getStatusLine().getStatusCode();
					String status = httpResponse.getStatusLine().getReasonPhrase();
					// 206 Partial Content is accepted the same as 200.
					if (responseCode == 200 || httpResponse.getStatusLine().getStatusCode() == 206)
					{
						HttpEntity entity = httpResponse.getEntity();
						InputStream is = entity.getContent();

						// 根据服务器返回的数据读取并转换为字节

						byte[] bt = readData(is, -1);
						// 将字节转换为字符串
						res = new String(bt);
					}
					else
					{
						// A status other than 200 or 206 is reported here with its code and
						// reason; res stays "", so run then also reports doHttpFailed(requestId).
						httpListener.doHttpFailed(requestId, responseCode, status);
					}
				}
				catch (Throwable e)
				{
					e.printStackTrace();
					return "";
				}
				// A cancel that arrived while the request ran discards the body already read.
				if (isCanceled)
				{
					res = "";
				}
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			res = "";
		}
		return res;
	}

	/**
	 * Downloads to {@code filename}. Returns 1 when the file was written or an existing
	 * file has the expected length, -1 when an existing file has a different length,
	 * 0 on failure or cancel.
	 */
	private int connectRes()
	{
		// Returns 1 for a finished download and 0 when cancelled before starting.
		if (isCanceled)
			return 0;
		long starttime = System.currentTimeMillis();
		InputStream dis = null;
		FileOutputStream fileOutput = null;
		LogP.i("dis==" + dis);
		File file = null;
		File filedir = null;
		// filename must contain '/'; otherwise substring throws here, outside the try, and the
		// exception reaches the catch in run().
		String dir = filename.substring(0, filename.lastIndexOf("/"));
		file = new File(filename);
		filedir = new File(dir);
		HttpParams httpParameters = null;
		try
		{
			httpParameters = new BasicHttpParams();
			// 5 s to connect and 30 s between reads, longer than connectStream's read limit.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
			HttpProtocolParams.setUseExpectContinue(httpParameters, false);
			HttpGet getRequest = new HttpGet(this.urlLink);
            for (NameValuePair pair : ApiManager.getHeaderPair()) {
                getRequest.addHeader(pair.getName(), pair.getValue());
                LogP.i(pair.getName() + "=  " + pair.getValue());
            }
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(getRequest);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			String reason = httpResponse.getStatusLine().getReasonPhrase();
			LogP.i("reason=" + reason + "  statusCode=" + responseCode);
			if (responseCode == 200 || responseCode == 206)
			{
				long fileLength = httpResponse.getEntity().getContentLength();

				dis = httpResponse.getEntity().getContent();
				// Missing parent folders are created before the file is opened.
				if (!filedir.exists())
				{
					filedir.mkdirs();
					Thread.sleep(20);
				}
				// 文件已存在时只比较长度
				if (file.exists())
				{
					// getContentLength gives -1 when the server sends no length, so an existing
					// file then always yields -1; both returns still pass through finally, which
					// closes dis.
					long localLength = file.length();
					if (fileLength == localLength)
						return 1;
					else
						return -1;
				}
				else
				{
					file.createNewFile();
				}
				fileOutput = new FileOutputStream(file);
				int downloadsize = 0;
				// Copies in 32 KiB blocks, flushing after each, until read returns 0 or -1.
				byte[] buffer = new byte[1024 * 32];
				while (true)
				{
					int readCount = 0;
					readCount = dis.read(buffer);
					if (readCount > 0)
					{
						fileOutput.write(buffer, 0, readCount);
						downloadsize += readCount;
						fileOutput.flush();
					}
					else
					{
						break;
					}
				}
				LogP.i("downloadsize=" + (downloadsize / 1024) + "k time=" + (System.currentTimeMillis() - starttime)
						+ "ms " + info);
				LogP.i("fileName=" + filename);

				fileOutput.flush();
				fileOutput.close();
				dis.close();
				return 1;
			}
			else
			{
				// Reports the status and returns 0; finally still runs, and the fallback callbacks
				// below are skipped.
				httpListener.doHttpFailed(requestId, responseCode, reason);
				return 0;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (dis != null)
			{
				try
				{
					dis.close();
				}
				catch (Throwable e)
				{
					//
				}
			}
			if (fileOutput != null)
			{
				try
				{
					fileOutput.close();
				}
				catch (Throwable e)
				{
					//
				}
			}
		}
		// Reached only after an exception in the try: the listener gets doHttpCanceled if a cancel
		// came meanwhile, otherwise doHttpFailed.
		if (isCanceled)
		{
			if (httpListener != null)
				httpListener.doHttpCanceled(requestId);
		}
		else
		{
			if (httpListener != null)
				httpListener.doHttpFailed(requestId);
		}
		bRunning = false;
		return 0;
	}

	/**
	 * Returns the open response stream for 200 or 206, else null; whoever receives it must close
	 * it.
	 */
	private InputStream connectStream()
	{
		if (isCanceled)
			return null;
		InputStream res = null;
		try
		{
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
			// Read timeout of 8 s, shorter than the 30 s used by connect and connectRes.
			HttpConnectionParams.setSoTimeout(httpParameters, 8 * 1000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpUriRequest methodRequest;
			LogP.i("PostStr=" + PostStr);
			if (PostStr == null)
			{
				methodRequest = new HttpGet(this.urlLink);
			}
			else
			{
				methodRequest = new HttpPost(this.urlLink);
				HttpEntity httpentity = new UrlEncodedFormEntity(PostStr, "UTF-8");
				((HttpPost) methodRequest).setEntity(httpentity);
			}
			// dataStart 0 and dataEnd 1023 send "bytes=0-1023", asking for the first 1024 bytes.
			if (dataStart != -1 && dataEnd != -1)
			{
				methodRequest.addHeader("Range", "bytes=" + dataStart + "-" + dataEnd);
				methodRequest.addHeader("Accept", "*/*");
			}
                    for (NameValuePair pair : ApiManager.getHeaderPair()) {
                methodRequest.addHeader(pair.getName(), pair.getValue());
                LogP.i(pair.getName() + "=  " + pair.getValue());
            }

			HttpResponse httpResponse = httpclient.execute(methodRequest);
			int responseCode = httpResponse.getStatusLine().getStatusCode();
			String reason = httpResponse.getStatusLine().getReasonPhrase();
			if (httpResponse.getStatusLine().getStatusCode() == 200
					|| httpResponse.getStatusLine().getStatusCode() == 206)
			{
				
				HttpEntity entity = httpResponse.getEntity();
				res = entity.getContent();
			}
			else
			{
				httpListener.doHttpFailed(requestId, responseCode, reason);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			// An exception is reported here as cancel or failure and clears bRunning; null is
			// returned, so run delivers nothing more.
			if (isCanceled)
			{
				if (httpListener != null)
					httpListener.doHttpCanceled(requestId);
			}
			else
			{
				if (httpListener != null)
					httpListener.doHttpFailed(requestId);
			}
			bRunning = false;

		}
		return res;
	}

	/**
	 * With divSize <= 0 reads to end of stream in 16 KiB chunks; a 40000-byte stream takes reads
	 * of 16384, 16384 and 7232 bytes. An exception in that mode gives null. With divSize > 0 it
	 * fills an array of exactly that size, stopping at end of stream, so unread trailing bytes
	 * stay 0. The stream is not closed.
	 */
	public static byte[] readData(InputStream stream, int divSize)
	{
		byte[] totalData = null;
		try
		{
			if (divSize <= 0)
			{
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				final int CHUNK_SIZE = 1024 * 16;
				byte[] buffer = new byte[CHUNK_SIZE];
				int count = 0;

				while ((count = stream.read(buffer)) >= 0)
				{
					baos.write(buffer, 0, count);
				}

				baos.close();
				totalData = baos.toByteArray();
			}
			else
			{
				totalData = new byte[divSize];
				int bytesread = 0, ret = 0;
				while (bytesread != divSize && ret != -1)
				{
					ret = stream.read(totalData, bytesread, divSize - bytesread);
					bytesread += ret;
				}
			}

		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		return totalData;
	}

	/**
	 * Stored only for callers; nothing in this class reads it.
	 */
	public String getAppId()
	{
		return appId;
	}

	public void setAppId(String appId)
	{
		this.appId = appId;
	}
}

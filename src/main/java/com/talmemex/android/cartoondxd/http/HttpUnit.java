/*
 * Collects request parameters as an ordered list of name/value pairs that serves either as a
 * URL-encoded GET query string or, through getPostList, as a POST form body.
 */
package com.talmemex.android.cartoondxd.http;

import android.net.Uri;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUnit
{
	private ArrayList<NameValuePair> postList = new ArrayList<NameValuePair>();

	/**
	 * Null values are dropped and a key already present, compared ignoring case, keeps its first
	 * value; put("A","1") then put("a","2") leaves only A=1.
	 */
	public void put(String key, String value)
	{
		if (value != null)
		{
			NameValuePair nvp = new BasicNameValuePair(key, value);
			if (!containsKey(key))
			{
				postList.add(nvp);
			}		
		}
	}
	
	// a null key counts as present, so it is never added
	private boolean containsKey(String key)
	{
		boolean containsKey = key == null;
		if (key != null)
		{
			for (NameValuePair nvp : postList)
			{
				if (key.equalsIgnoreCase(nvp.getName()))
				{
					containsKey = true;
					break;
				}
			}
		}
		return containsKey;
	}

	public void put(String key, int value)
	{
		put(key, "" + value);
	}

	public String getGetStr()
	{
		return getGetStr(null);
	}

	/**
	 * Only values are encoded and names are appended as given; with urllink "/list" and pairs a=1,
	 * b="x y" the result is "/list?a=1&b=x%20y", and with a null urllink only the query is
	 * returned, without '?'.
	 */
	public String getGetStr(String urllink)
	{
		StringBuilder b = new StringBuilder();
		if (urllink != null)
		{
			b.append(urllink);
			if (postList.size() > 0)
			{
				b.append('?');
			}
		}
		int i = 0;
		while (i < postList.size())
		{
			b.append(postList.get(i).getName());
			b.append('=');
			b.append(Uri.encode(postList.get(i).getValue()));
			if (i + 1 != postList.size())
				b.append('&');
			i++;
		}
		return b.toString();
	}

	/**
	 * Returns the field itself, so later put calls change the list a caller already holds.
	 */
	public ArrayList<NameValuePair> getPostList()
	{
		return postList;
	}
}

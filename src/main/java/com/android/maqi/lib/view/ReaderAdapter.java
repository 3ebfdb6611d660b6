/*
 * Adapter that reveals pages in steps. getCount stops just after the next page whose stateValue is
 * not ViewData.SINGLE_FRAME, and setNextScreenData moves that limit to the following such page, or
 * to the whole list. Each visible position is drawn by a CartoonView bound to its ViewData.
 */
package com.android.maqi.lib.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ReaderAdapter  extends BaseAdapter{

	public ArrayList<ViewData> mViewList;
	private Context context;
	/**
	 * Position within mCartoonPage of the page that currently ends the visible list.
	 */
	private int mSize;
	private static final String TAG = "ReaderAdapter";
	/**
	 * Indices of the non-single-frame pages at or after startPage, in ascending order.
	 */
	private ArrayList<Integer> mCartoonPage;
	/**
	 * Number of pages currently exposed through getCount.
	 */
	private int mCount;
	
	public ReaderAdapter(Context context,ArrayList<ViewData> mViewList,int startPage){
		this.context = context;
		this.mViewList = mViewList;
		queryCartoonPage(startPage);//important
	}
	
	public void setNewReaderData(ArrayList<ViewData> mViewList,int startPage){
		this.mViewList = mViewList;
		queryCartoonPage(startPage);//important
		notifyDataSetChanged();
	}
	
	/**
	 * Example: in a list of 6 pages where pages 2 and 4 are animated, getCount goes 3, then 5
	 * (returns true), then 6 (returns false). When no list was ever built, it returns false and
	 * changes nothing.
	 */
	public boolean setNextScreenData(){
		boolean isHave = false;
		if(mCartoonPage != null){
			mSize++;
			if(mSize < mCartoonPage.size()){//有效的首页
				isHave = true;
				mCount = mCartoonPage.get(mSize)+1;
				notifyDataSetChanged();
			}else{
				mCount = mViewList.size();//最后一页
				notifyDataSetChanged();
			}
		}
		return isHave;
	}
	
	private void queryCartoonPage(int startPage){
		int tempsize = mViewList.size();
		if(mCartoonPage != null)
			mCartoonPage.clear();
		for(int i=0;i<tempsize;i++){
			if(mViewList.get(i).stateValue != ViewData.SINGLE_FRAME){
				if(mCartoonPage == null)
					mCartoonPage = new ArrayList<Integer>();//有效的首页集合
				if(i>=startPage)
					mCartoonPage.add(i);
			}
		}
		// The list can exist but be empty when every animated page lies before startPage; all
		// pages are then shown.
		if(mCartoonPage != null && mCartoonPage.size()>0){
			mSize=0;
			mCount = mCartoonPage.get(mSize)+1;
		}else{
			mCount = mViewList.size();
		}
	}
	
	@Override
	public int getCount() {
		Log.i(TAG, "getCount()");
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Log.i(TAG, "---position:"+position +"--convertView:"+convertView);
		// A recycled view is rebound to the ViewData of the new position.
		if(convertView == null){
			CartoonView view = new CartoonView(context);
			view.setDrawData(mViewList.get(position));
			convertView =  view;
		}else{
			CartoonView view = (CartoonView) convertView;
			view.setDrawData(mViewList.get(position));
		}
		return convertView;
	}
}

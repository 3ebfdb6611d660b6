package com.talmemex.android.cartoondxd.comic.pulltorefresh.pullableview;

/**
 * Contract a pull-to-refresh view implements to say whether a pull down or a pull up may start
 * from its current state.
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接返回false
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接返回false
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();

}

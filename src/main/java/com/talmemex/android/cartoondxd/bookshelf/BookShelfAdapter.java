/*
 * Feeds a drag-and-drop bookshelf grid whose first cell is always an add entry and whose other
 * cells show a book's cover, name and update badge. The caller switches cells into delete mode,
 * where each delete button posts SHOWDELETEDIALOG with its position, or into share-check mode.
 * setHideItem and reorderItems serve the drag, and reordering writes the new order through
 * BookShelfHelper.
 */
package com.talmemex.android.cartoondxd.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.manager.ApiManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class BookShelfAdapter extends BaseAdapter implements
		DragGridBaseAdapter {
	/**
	 * What-code of the message a cell's delete button sends to the handler; arg1 holds the list
	 * position.
	 */
	public static final int SHOWDELETEDIALOG = 132132;
	private List<BookInfo> list;
	private LayoutInflater mInflater;
	/**
	 * -1 hides no cell.
	 */
	private int mHidePosition = -1;
	private boolean isShowDelete = false;
	private boolean isShowCheckShare=false;
	private Handler handler;
	private TextView book_updata;
	private Context context;

	static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * The list is kept by reference, so reorderItems changes the caller's list.
	 */
	public BookShelfAdapter(Context context,Handler handler, List<BookInfo> list) {
		this.list = list;
		this.handler=handler;
		this.context = context;
	}
	
	public void setDataList(List<BookInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private ImageView bookImageView;
	private TextView bookTextView;
	/**
	 * A new view is inflated on every call and convertView is not reused, so the badge, delete
	 * button and check box start from the layout's own state each time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = null;
		LayoutInflater mylayoutInflater = LayoutInflater.from(context);

		// the first cell is the "add" entry, the rest show books
		if(position==0){
			 rootView=mylayoutInflater.inflate(R.layout.bookshelf_item_add, null);
		}else{
			 rootView = mylayoutInflater.inflate(R.layout.bookshelf_item, null);

			bookImageView = (ImageView) rootView.findViewById(R.id.book_iv);

			ImageLoader.getInstance().displayImage(ApiManager.imgRootUrl+list.get(position).cover_image, bookImageView);
			bookTextView = (TextView) rootView.findViewById(R.id.book_tv);
			bookTextView.setText(list.get(position).opus_name);
			book_updata= (TextView) rootView.findViewById(R.id.book_updata);
			if(list.get(position).isUpdata){
				book_updata.setVisibility(View.VISIBLE);
			}
		}
		// Delete mode wins over share-check mode when both flags are set, and neither applies to
		// the add cell.
		if (isShowDelete&&position!=0) {
			rootView.findViewById(R.id.bookshelf_delete_btn).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.bookshelf_delete_btn)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg=new Message();
							msg.what=SHOWDELETEDIALOG;
							msg.arg1=position;
							handler.sendMessage(msg);
						}
					});
		}else if(isShowCheckShare&&position!=0){
			  bookshelf_share_check= (CheckBox) rootView.findViewById(R.id.bookshelf_share_check);
			bookshelf_share_check.setVisibility(View.VISIBLE);
			bookshelf_share_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				}
			});
		}
		// the cell being dragged is drawn by BookShelfView under the finger
		if (position == mHidePosition) rootView.setVisibility(View.INVISIBLE);
		return rootView;
	}
	private CheckBox bookshelf_share_check;
	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		BookInfo temp = list.get(oldPosition);
		// Adjacent swaps carry the item step by step, e.g. [A,B,C,D] from 1 to 3 becomes [A,C,B,D]
		// then [A,C,D,B], shifting the items between by one.
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		// After the swaps temp already sits at newPosition, so the set leaves the list as the
		// swaps made it.
		list.set(newPosition, temp);

		// Only the stored order is updated here; the grid is not notified.
		BookShelfHelper.getInstance().update(list);
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * Neither setter calls notifyDataSetChanged, so a new mode shows on the next redraw.
	 */
	public void setIsShowDelete(boolean isShow) {
		isShowDelete = isShow;
	}
	public boolean getIsShowDelete(){
		return isShowDelete;
	}
	public void setIsShowCheckShare(boolean isShow) {
		isShowCheckShare = isShow;
	}
}

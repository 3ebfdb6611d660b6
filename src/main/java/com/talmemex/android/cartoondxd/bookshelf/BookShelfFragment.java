/*
 * Shows the user's books in a grid, keeps it in step with the list that BookShelfHelper saves to a
 * file, and sends taps on to an OnTransFragmentListener. On first display it shows the saved list.
 * When no list is saved, it starts a BookshelfThread whose result comes back as an OK or Error
 * message and is saved before the grid is filled. A long press puts the adapter into delete mode;
 * the adapter then asks for a confirm dialog with a SHOWDELETEDIALOG message.
 * setTransFragmentListener must be called before the user taps, since every tap calls the listener
 * without a null check.
 */
package com.talmemex.android.cartoondxd.bookshelf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.maqi.lib.utils.F;
import com.android.maqi.lib.utils.LogP;
import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.OnTransFragmentListener;
import com.talmemex.android.cartoondxd.R;

import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends FatherFragment implements View.OnClickListener{
	private BookShelfView bookShelfView;
	private RelativeLayout bookshelf_edit_top_layout;
	private RelativeLayout bookshelf_top_layout;
	private ImageView bookshelf_login_btn;
	private Button bookshelf_share_btn;
	private TextView bookshelf_back_tv;
	private TextView bookshelf_finish_tv;
	private BookShelfAdapter bookShelfAdapter;
	private final String TAG = "BookShelfFragment";
	private BaseHandler handler;
	private BookShelfInfo bookShelfInfo;
	
	/**
	 * Receives navigation requests: the int codes 1, 2 and 3 for the first cell, search and login,
	 * or the BookInfo of an opened book.
	 */
	private OnTransFragmentListener mFragmentListener;

	public void setTransFragmentListener(OnTransFragmentListener listener) {
		this.mFragmentListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Created before initView because the thread and every adapter are given this handler to
		// post their messages back to this fragment.
		handler = new BaseHandler(this);
		View v = inflater.inflate(R.layout.fragment_bookshelf, container, false);
		initView(v);
		return v;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case BookshelfThread.OK:
			bookShelfInfo = (BookShelfInfo) msg.obj;
			// An OK result with no books still saves an empty list, so the shelf then holds only
			// the item that setBookShelfList inserts at index 0.
			if (bookShelfInfo.data.list == null || bookShelfInfo.data.list.size() == 0) {
				BookShelfHelper.getInstance().setBookShelfList(new ArrayList<BookInfo>());
			} else {
				BookShelfHelper.getInstance().setBookShelfList(bookShelfInfo.data.list);
			}
			// The adapter gets the list read back from the file, not the one just saved, so the
			// grid shows what was stored.
			bookShelfAdapter = new BookShelfAdapter(getActivity(), handler, BookShelfHelper.getInstance().getBookShelfList());
			bookShelfView.setAdapter(bookShelfAdapter);
			break;
			
		case BookshelfThread.Error:
			// A failed request resets the shelf to an empty list, and that list is written over
			// any books saved before.
			BookShelfHelper.getInstance().setBookShelfList(new ArrayList<BookInfo>());
			bookShelfAdapter = new BookShelfAdapter(getActivity(), handler, BookShelfHelper.getInstance().getBookShelfList());
			bookShelfView.setAdapter(bookShelfAdapter);
			break;
			
		case BookShelfAdapter.SHOWDELETEDIALOG:
			// arg1 is used as an index into the helper's list, which counts the inserted item at
			// 0.
			showBookShelfEdDialog(msg.arg1);
			break;
		}
	}

	private void initView(View v) {
		bookShelfView = (BookShelfView) v.findViewById(R.id.bookshelf_gv);
		bookshelf_top_layout = (RelativeLayout) v.findViewById(R.id.bookshelf_top_layout);
		bookshelf_edit_top_layout = (RelativeLayout) v.findViewById(R.id.bookshelf_edit_top_layout);
		bookshelf_login_btn = (ImageView) v.findViewById(R.id.bookshelf_login_btn);
		bookshelf_share_btn = (Button) v.findViewById(R.id.bookshelf_share_btn);
		bookshelf_back_tv = (TextView) v.findViewById(R.id.bookshelf_back_tv);
		bookshelf_finish_tv = (TextView) v.findViewById(R.id.bookshelf_finish_tv);
		
		ImageView btnSearch = (ImageView) v.findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		bookshelf_login_btn.setOnClickListener(this);
		bookshelf_share_btn.setOnClickListener(this);
		bookshelf_back_tv.setOnClickListener(this);
		bookshelf_finish_tv.setOnClickListener(this);
		

		// getBookShelfList returns null only when the file cannot be read, for example on first
		// run, so the network is used only then.
		if(null ==  BookShelfHelper.getInstance().getBookShelfList()){
			BookshelfThread thread = new BookshelfThread(handler);
			thread.start();
		}else{
			bookShelfAdapter = new BookShelfAdapter(getActivity(), handler, BookShelfHelper.getInstance().getBookShelfList());
			bookShelfView.setAdapter(bookShelfAdapter);
		}
		// Any long press, the first cell included, enters delete mode; returning true keeps the
		// normal click from also firing.
		bookShelfView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				openBookShelfEdit();
				return true;
			}
		});

		bookShelfView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the item setBookShelfList inserts; it sends listener code 1. Like
				// every cell, it does nothing while delete mode is on.
				if (0 == position) {
					if (!bookShelfAdapter.getIsShowDelete()) {
						mFragmentListener.onChangeFragment(1);
					}
				} else {
					if (!bookShelfAdapter.getIsShowDelete()) {
						// Clears the book's isUpdata flag, saves the whole list and rebuilds the
						// adapter, then passes the listener the book at the same index in the list
						// read back from the file.
						List<BookInfo> shelfList = BookShelfHelper.getInstance().getBookShelfList();
						shelfList.get(position).isUpdata = false;
						BookShelfHelper.getInstance().update(shelfList);
						changeData();
						mFragmentListener.onChangeFragment(BookShelfHelper.getInstance().getBookShelfList().get(position));
					}

				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		// Back leaves only delete mode, while finish leaves both delete mode and share mode.
		int id = v.getId();
		if (id == R.id.bookshelf_login_btn) {
			mFragmentListener.onChangeFragment(3);

		} else if (id == R.id.btn_search) {
			mFragmentListener.onChangeFragment(2);

		} else if (id == R.id.bookshelf_share_btn) {
			openBookShelfShare();

		} else if (id == R.id.bookshelf_back_tv) {
			closeBookShelfEdit();
			
		} else if (id == R.id.bookshelf_finish_tv) {
			closeBookShelfEdit();
			closeBookShelfShare();
			
		}
	}

	/**
	 * Delete mode and share mode each swap the normal top bar for the edit bar. The adapter flag
	 * is set before notifyDataSetChanged so the redrawn cells see it.
	 */
	private void openBookShelfEdit() {
		bookShelfAdapter.setIsShowDelete(true);
		bookShelfAdapter.notifyDataSetChanged();
		bookshelf_top_layout.setVisibility(View.GONE);
		bookshelf_edit_top_layout.setVisibility(View.VISIBLE);
	}

	private void closeBookShelfEdit() {
		bookShelfAdapter.setIsShowDelete(false);
		bookShelfAdapter.notifyDataSetChanged();
		bookshelf_top_layout.setVisibility(View.VISIBLE);
		bookshelf_edit_top_layout.setVisibility(View.GONE);
	}

	private void openBookShelfShare() {
		bookShelfAdapter.setIsShowCheckShare(true);
		bookShelfAdapter.notifyDataSetChanged();
		bookshelf_top_layout.setVisibility(View.GONE);
		bookshelf_edit_top_layout.setVisibility(View.VISIBLE);
	}

	private void closeBookShelfShare() {
		bookShelfAdapter.setIsShowCheckShare(false);
		bookShelfAdapter.notifyDataSetChanged();
		bookshelf_top_layout.setVisibility(View.VISIBLE);
		bookshelf_edit_top_layout.setVisibility(View.GONE);
	}
	
	/**
	 * A new adapter is built instead of notifying the old one, so the grid gets the list freshly
	 * read from the file. The field is reassigned so that later edit-mode calls reach the adapter
	 * now shown.
	 */
	public void changeData() {
		bookShelfAdapter = new BookShelfAdapter(getActivity(), handler, BookShelfHelper.getInstance().getBookShelfList());
		bookShelfView.setAdapter(bookShelfAdapter);
	}
	
	/**
	 * The inflater, dialog view and dialog are created on first use and reused for every later
	 * delete prompt.
	 */
	private LayoutInflater inflater;
	private View view;
	private TextView bookshelf_dialog_tv;
	private Dialog bookshelf_Dialog;
    
	private Button bookshelf_dialog_delete, bookshelf_dialog_cancle;

	@SuppressLint("InflateParams") private void showBookShelfEdDialog(final int position){
		LogP.i("position===" + position);
		if (inflater == null) {
			inflater = LayoutInflater.from(getActivity());
        }
		if (view == null) {
		    view = inflater.inflate(R.layout.bookshelf_delete_dialog, null);
		}
		if (bookshelf_Dialog == null) {
			bookshelf_Dialog = new Dialog(getActivity(),R.style.DialogTheme);
		}		
		TextView titleTextView = (TextView) view.findViewById(R.id.bookshelf_dialog_tv);
		bookshelf_dialog_tv = (TextView) view.findViewById(R.id.bookshelf_dialog_tv);
		
		Button deleteButtonView = (Button) view.findViewById(R.id.bookshelf_dialog_delete);
		bookshelf_dialog_delete = (Button) view.findViewById(R.id.bookshelf_dialog_delete);
		
		Button cancelButtonView = (Button) view.findViewById(R.id.bookshelf_dialog_cancle);
		bookshelf_dialog_cancle = (Button) view.findViewById(R.id.bookshelf_dialog_cancle);
		
		bookshelf_dialog_tv.setText("确认取消《" + BookShelfHelper.getInstance().getBookShelfList().get(position).opus_name + "》");
		
		// Listeners are set again on each call so the delete button uses the current position, not
		// the one from the first call.
		bookshelf_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (bookshelf_Dialog != null) {
					bookshelf_Dialog.dismiss();
				}
			}
		});
		bookshelf_dialog_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the item by index from the helper's list and saves it, then gives the
				// adapter the list read back from the file.
				BookShelfHelper.getInstance().deleteItem(position);
				bookShelfAdapter.setDataList(BookShelfHelper.getInstance().getBookShelfList());
				bookshelf_Dialog.dismiss();
			}
		});
		
		if (bookshelf_Dialog != null) {
			bookshelf_Dialog.setContentView(view);
			setDialogLocal(bookshelf_Dialog);
			bookshelf_Dialog.show();
		}
	}
	
	/**
	 * Centres the dialog, dims the rest of the screen to 0.6 and lets a touch outside close it.
	 * Width is 90% of F.SCREENHEIGHT in landscape and of F.SCREENWIDTH otherwise, e.g. 1080 gives
	 * 972. setAttributes comes last so the changed width is applied.
	 */
	public void setDialogLocal(Dialog dialog) {
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogAnimStyle2);
		WindowManager.LayoutParams lp = window.getAttributes();
		dialog.setCanceledOnTouchOutside(true);
		if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.width = (int) (F.SCREENHEIGHT * 0.9);
		} else {
			lp.width = (int) (F.SCREENWIDTH * 0.9);
		}
		window.setDimAmount(0.6F);
		window.setAttributes(lp);
    }
}

package com.talmemex.android.cartoondxd.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Shelf grid whose cells can be dragged after a long press; the adapter (a DragGridBaseAdapter)
 * reorders its list on each move. Position 0 is the fixed "add" cell and never moves.
 */
public class BookShelfView extends GridView {
	private boolean isDrag = false;
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mMoveX, mMoveY, mOffsetX, mOffsetY;

	public BookShelfView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The caller's long-press listener still runs (it opens edit mode); a long press on a book cell
	 * also starts the drag.
	 */
	@Override
	public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				boolean handled = listener != null && listener.onItemLongClick(parent, view, position, id);
				if (position > 0 && getAdapter() instanceof DragGridBaseAdapter) {
					startDrag(view, position);
					return true;
				}
				return handled;
			}
		});
	}

	private void startDrag(View view, int position) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return;
		}
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		mOffsetX = mMoveX - view.getLeft();
		mOffsetY = mMoveY - view.getTop();
		mDragPosition = position;
		isDrag = true;
		((DragGridBaseAdapter) getAdapter()).setHideItem(position);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mMoveX = (int) ev.getX();
		mMoveY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition(mMoveX, mMoveY);
			// the "add" cell at 0 stays in place
			if (position > 0 && position != mDragPosition) {
				DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
				adapter.reorderItems(mDragPosition, position);
				adapter.setHideItem(position);
				mDragPosition = position;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isDrag = false;
			mDragBitmap = null;
			mDragPosition = INVALID_POSITION;
			((DragGridBaseAdapter) getAdapter()).setHideItem(-1);
			invalidate();
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// the dragged cell follows the finger
		if (isDrag && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mMoveX - mOffsetX, mMoveY - mOffsetY, null);
		}
	}
}

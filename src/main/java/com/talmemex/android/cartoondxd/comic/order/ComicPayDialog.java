/*
 * Shows a purchase dialog for the chapters that still need paying for, lets the user tick chapters
 * one at a time or all at once, and hands the chosen order to the caller's handler. The
 * constructor filters the incoming list, then createDialog wires up a list adapter, a check-all
 * box and two buttons. Item clicks and the check-all box edit the same shared state: each bean's
 * ischeck flag, the selected list, and the running chapter count and price. Pressing pay posts an
 * ORDER_INFO message carrying a Bundle, and dismissing the dialog clears the ischeck flags on the
 * selected beans.
 */
package com.talmemex.android.cartoondxd.comic.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.fragment.ChapterListBean;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.ArrayList;

public class ComicPayDialog extends Dialog {

    /**
     * Message what-code for the order Bundle sent to the caller's handler when pay is pressed.
     */
    public static final int ORDER_INFO = 123;
    private final Handler handler;
    private final String opus_id;
    /**
     * Chapters offered for purchase; fixed after construction and used as the full set when
     * checking whether everything is selected.
     */
    private ArrayList<ChapterListBean> needPayChapterList = new ArrayList<ChapterListBean>();
    /**
     * Chapters the user has ticked, in the order they were ticked; that order becomes the order of
     * chapter_ids.
     */
    private ArrayList<ChapterListBean> toPayChapterList = new ArrayList<ChapterListBean>();
    private float totalPrice=0;
    private int totalChapter=0;
    /**
     * False only while an item click is updating the check-all box, so the box's listener
     * refreshes the labels without recounting totals.
     */
    private boolean isClickCheckAll=true;

    public ComicPayDialog(Context context, int theme, ArrayList<ChapterListBean> chapter_list,String opus_id,Handler handler) {
        super(context, theme);
        this.handler = handler;
        this.opus_id = opus_id;
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        int size = chapter_list.size();
        for (int i = 0; i < size; i++) {
            // Keeps a chapter only when its read_type is not 1 and its is_buy is 0; the kept beans
            // are the same objects as in chapter_list, not copies.
            if (chapter_list.get(i).read_type!=1&&chapter_list.get(i).is_buy==0){
                needPayChapterList.add(chapter_list.get(i));
            }
        }

        createDialog(context,needPayChapterList);
    }

    private void createDialog(final Context context, final ArrayList<ChapterListBean> chapter_list) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_comic_dialog, null);
        setContentView(view);
        ListView chaptelist = (ListView) view.findViewById(R.id.lv_pay_chapter);
        final CheckBox checkAll = (CheckBox) view.findViewById(R.id.checkBox);
        final TextView tvCount = (TextView) view.findViewById(R.id.tv_chapter_count);
        final TextView tvTotalPrice = (TextView) view.findViewById(R.id.tv_count_price);

        final ComicPayAdapter payAdapter = new ComicPayAdapter(context, chapter_list);
        chaptelist.setAdapter(payAdapter);
        Window window = getWindow();
        window.setDimAmount(0.6f);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogAnimStyle3);

        chaptelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChapterListBean bean = chapter_list.get(position);
                // Toggles the flag between 0 and 1, then moves the totals by exactly that bean's
                // price.
                bean.ischeck = (bean.ischeck == 0)? (byte)1:(byte)0;

                // Set before setChecked below because setChecked fires the check-all listener
                // whenever the state changes; while this is false, that listener skips both of its
                // branches.
                isClickCheckAll = false;
                if (bean.ischeck == 1){
                    totalChapter++;
                    totalPrice = totalPrice + bean.market_price;
                    toPayChapterList.add(bean);
                }else if (bean.ischeck == 0){
                    totalChapter--;
                    totalPrice = totalPrice - bean.market_price;
                    toPayChapterList.remove(bean);
                }

                // The box shows as checked once every offered chapter is selected, for example 3
                // of 3, and the guard above keeps this from recounting.
                if (toPayChapterList.size()==needPayChapterList.size()){
                    checkAll.setChecked(true);
                }else {
                    checkAll.setChecked(false);
                }

                tvCount.setText(totalChapter+"话");
                tvTotalPrice.setText(totalPrice+"元");
                payAdapter.notifyDataChange();
                isClickCheckAll = true;
            }
        });


        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Select-all adds only beans that are not yet ticked, so no price is counted
                // twice: with 3 chapters at 5 each and one already ticked, totalPrice goes from 5
                // to 15 and totalChapter becomes 3.
                if (isChecked&&isClickCheckAll){
                    totalChapter = chapter_list.size();
                    for (int a = 0; a < totalChapter; a++) {
                        ChapterListBean bean = chapter_list.get(a);
                        if (bean.ischeck == 0){
                            bean.ischeck = 1;
                            toPayChapterList.add(bean);
                            totalPrice = totalPrice + bean.market_price;
                        }
                    }
                }else if (isClickCheckAll){
                    int size = chapter_list.size();
                    for (int a = 0; a < size; a++) {
                        ChapterListBean bean = chapter_list.get(a);
                        bean.ischeck = 0;
                    }
                    totalChapter = 0;
                    totalPrice = 0;
                    toPayChapterList.removeAll(needPayChapterList);
                }

                tvCount.setText(totalChapter+"话");
                tvTotalPrice.setText(totalPrice+"元");
                payAdapter.notifyDataChange();
            }
        });

        Button btnCancle = (Button) view.findViewById(R.id.btn_cancle_pay);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button btnPay = (Button) view.findViewById(R.id.btn_pay_comic);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A total price of zero is treated as an empty selection, so only a toast appears
                // and the dialog stays open.
                if(totalPrice!=0){
                    int size = toPayChapterList.size();
                    StringBuilder builder = new StringBuilder();
                    // Joins ids with commas and no trailing separator; ids 11 and 12 give "11,12".
                    for (int i = 0; i < size; i++) {
                        if (i == 0){
                            builder.append(toPayChapterList.get(i).chapter_id);
                        }else{
                            builder.append(',');
                            builder.append(toPayChapterList.get(i).chapter_id);
                        }
                    }

                    Bundle bundle = new Bundle();
                    // Money is sent as the float's string form, for example "15.0"; the selected
                    // beans travel as a parcelable list, so ChapterListBean must be Parcelable.
                    bundle.putString("money", ""+totalPrice);
                    bundle.putString("chapter_ids", builder.toString());
                    bundle.putParcelableArrayList("orderList",toPayChapterList);
                    handler.obtainMessage(ORDER_INFO,bundle).sendToTarget();
                    ComicPayDialog.this.dismiss();
                }else{
                    T.showShort(context,"请选择购买的章节");
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // These beans also belong to the caller's list, so clearing their flags stops
                // selections from persisting on them after the dialog closes.
                int size = toPayChapterList.size();
                for (int i = 0; i < size; i++) {
                    toPayChapterList.get(i).ischeck = 0;
                }
            }
        });

    }
}

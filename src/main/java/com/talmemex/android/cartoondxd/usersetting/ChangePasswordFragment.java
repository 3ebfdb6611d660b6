/*
 * Shows the change-password form. When the three password boxes pass a local check, it starts a
 * background request carrying the logged-in user's id, token and MD5 digests of the old and new
 * passwords. The request thread reports back through the handler built in onCreateView, and
 * handleMessage passes each reply's text to T.showShort. ButterKnife binds the view fields when
 * the view is created and clears them when it is destroyed, so they are usable only in between.
 */
package com.talmemex.android.cartoondxd.usersetting;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.evbetia.bass.tool.MD5;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.utils.T;

public class ChangePasswordFragment extends FatherFragment {
    @InjectView(R.id.btn_finish_back)
    ImageView btnFinishBack;
    @InjectView(R.id.tv_top_title)
    TextView tvTopTitle;
    @InjectView(R.id.edit_email)
    EditText editEmail;
    @InjectView(R.id.edit_old_psw)
    EditText editOldPsw;
    @InjectView(R.id.edit_new_psw)
    EditText editNewPsw;
    @InjectView(R.id.edit_confrim_psw)
    EditText editConfirmPsw;
    @InjectView(R.id.btn_change_commit)
    Button btnCommit;
    /**
     * A new handler is made for each created view, and every request thread started from onClick
     * posts its result codes to it.
     */
    private BaseHandler handler;

    public ChangePasswordFragment() {
    }

    /**
     * The caller supplies an open transaction, and addToStack places the fragment into the
     * frgment_login container through it. The arguments bundle stays empty.
     */
    public static ChangePasswordFragment newInstance(FragmentTransaction frs) {

        Bundle args = new Bundle();
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        fragment.setArguments(args);
        fragment.addToStack(R.id.frgment_login, fragment,frs);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);
        View view = inflater.inflate(R.layout.frame_change_password, null);
        ButterKnife.inject(this, view);
        tvTopTitle.setText("修改密码");
        return view;
    }

    @OnClick({R.id.btn_change_commit, R.id.btn_finish_back})
    public void onClick(View v) {
        if (R.id.btn_change_commit == v.getId()) {
            String oldPsw = editOldPsw.getText().toString().trim();
            String newPsw = editNewPsw.getText().toString().trim();
            String confirmPsw = editConfirmPsw.getText().toString().trim();
            // The request goes out only if all three boxes are non-empty after trimming and the
            // new and confirm values match exactly. For example, old "a", new "b1" and confirm
            // "b2" does nothing, and no message is shown.
            if (!oldPsw.isEmpty() && !newPsw.isEmpty() && !confirmPsw.isEmpty() && newPsw.equals(confirmPsw)) {
                ChangePswThread changePswThread = new ChangePswThread(handler);
                // LoginState.userData is read without a null check, so this path depends on a user
                // being logged in.
                changePswThread.setParams("user_id", LoginState.userData.getUser_id());
                changePswThread.setParams("token", LoginState.userData.getToken());
                // Both passwords are sent as MD5 digests of the trimmed text, never as the typed
                // text.
                changePswThread.setParams("old_password", MD5.getMD5ofStr(oldPsw));
                changePswThread.setParams("password", MD5.getMD5ofStr(newPsw));
                changePswThread.start();
            }
        } else if (R.id.btn_finish_back == v.getId()) {
            finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The success and error cases make the same call. msg.obj, which the thread sets to the
        // server's info text or to a fixed text after a failed request, goes to T.showShort.
        switch (msg.what) {
            case ChangePswThread.OK:
                T.showShort(getActivity(), (String) msg.obj);
                break;
            case ChangePswThread.HTTP_ERR:
            case ChangePswThread.Data_Err:
                T.showShort(getActivity(), (String) msg.obj);
                break;
        }
    }
}

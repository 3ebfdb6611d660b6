/*
 * Shows and edits the logged-in user's profile: nickname, sex choice, password change, cache
 * clearing and logout. onCreateView loads the current nickname and sex from LoginState into the
 * widgets and into two baseline fields, and onCheckedChanged keeps checkSex in step with the two
 * mutually exclusive checkboxes. Saving compares the edited values with the baselines and, only
 * when something differs, starts a UserInfoChangeThread whose reply reaches handleMessage. A
 * success reply moves the baselines forward and passes the updated user, as JSON, to
 * SharedPreManager.setUserData. When nobody is logged in, the editing rows and the logout button
 * are hidden.
 */
package com.talmemex.android.cartoondxd.usersetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.maqi.lib.constant.FileManager;
import com.android.maqi.lib.utils.F;
import com.evbetia.base.BaseHandler;
import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.comic.detail.view.CircleImageView;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;
import com.talmemex.android.cartoondxd.utils.T;

public class SettingFragment extends FatherFragment implements CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.btn_finish_back)
    ImageView btnFinishBack;
    @InjectView(R.id.tv_top_title)
    TextView tvTopTitle;
    @InjectView(R.id.btn_logout)
    Button btnLogout;
    @InjectView(R.id.tv_user_register)
    TextView tvUserRegister;
    @InjectView(R.id.relat_register)
    RelativeLayout relatRegister;
    @InjectView(R.id.img_user_avatar)
    CircleImageView imgUserAvatar;
    @InjectView(R.id.ly_change_avatar)
    RelativeLayout lyChangeAvatar;
    @InjectView(R.id.edit_nickname)
    EditText editNickname;
    @InjectView(R.id.ly_change_nickname)
    RelativeLayout lyChangeNickname;
    @InjectView(R.id.tv_sex)
    TextView tvSex;
    @InjectView(R.id.img_sex)
    ImageView imgSex;
    @InjectView(R.id.checkbox_men)
    CheckBox checkboxMen;
    @InjectView(R.id.checkbox_wowen)
    CheckBox checkboxWowen;
    @InjectView(R.id.tv_change)
    TextView tvChange;
    @InjectView(R.id.ly_change_sex)
    RelativeLayout lyChangeSex;
    @InjectView(R.id.ly_chang_password)
    RelativeLayout lyChangPassword;
    @InjectView(R.id.ly_clear_cache)
    RelativeLayout lyClearCache;
    @InjectView(R.id.linear_check_sex)
    LinearLayout linearCheckSex;

    //参数用
    private int sex;
    /**
     * Together with sex, this holds the last saved profile values that a save is compared against.
     * onCreateView reads them from LoginState, and a success reply in handleMessage replaces them.
     */
    private String nickName;
    /**
     * The sex chosen with the checkboxes, 1 or 2 once either box is checked. It starts equal to
     * sex, so an untouched choice counts as no change.
     */
    private int checkSex;
    /**
     * The trimmed nickname sent with the last save. handleMessage copies it into LoginState on
     * success, so it must still hold the sent value when the reply arrives.
     */
    private String name;
    private BaseHandler handler;
    private Context appContext; // the reply may come after the screen is gone
    /**
     * Passed to setResult on logout, so the activity's result reads 202 when it finishes.
     */
    public static final int resultCode = 202;

    public SettingFragment() {
    }

    public static SettingFragment newInstance(FragmentTransaction frs) {

        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        // Unlike ChangePasswordFragment, which goes through addToStack, this fragment is placed
        // into the same frgment_login container with add, using the caller's transaction.
        fragment.add(R.id.frgment_login, fragment,frs);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);
        appContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.frame_setting, null);
        ButterKnife.inject(this, view);
        tvTopTitle.setText("个人信息");
        // The checkbox listeners are attached before the boxes are set. That way the setChecked
        // calls below also run onCheckedChanged, which assigns checkSex the same value it already
        // has.
        if (LoginState.isLogin) {
            relatRegister.setVisibility(View.VISIBLE);
            tvUserRegister.setText("保存");
            checkboxMen.setOnCheckedChangeListener(this);
            checkboxWowen.setOnCheckedChangeListener(this);
            sex = LoginState.userData.getSex();
            checkSex = sex;
            nickName = LoginState.userData.getNickname();
            editNickname.setText(nickName);
            imgUserAvatar.setImageResource(R.mipmap.ic_login_avatar);
            // A value of 1 checks checkboxMen and 2 checks checkboxWowen. Any other stored value
            // leaves both boxes as the layout has them, with checkSex still equal to that value.
            if (sex == 1) {
                checkboxMen.setChecked(true);
                checkboxWowen.setChecked(false);
                tvSex.setText("高富帅");
                imgSex.setImageResource(R.mipmap.ic_men_flag);
            } else if (sex == 2) {
                checkboxWowen.setChecked(true);
                checkboxMen.setChecked(false);
                tvSex.setText("白富美");
                imgSex.setImageResource(R.mipmap.ic_women_flag);
            }
        } else {
            // When logged out, the profile rows and the logout button are hidden, and the back
            // button and cache row still respond.
            lyChangeNickname.setVisibility(View.GONE);
            lyChangeSex.setVisibility(View.GONE);
            lyChangeAvatar.setVisibility(View.GONE);
            lyChangPassword.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
        }
        return view;
    }


    @OnClick({R.id.tv_user_register,R.id.edit_nickname, R.id.btn_finish_back, R.id.ly_change_nickname, R.id.ly_change_sex, R.id.ly_chang_password, R.id.ly_clear_cache, R.id.btn_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the text box or its row makes the nickname editable and focused. The save
            // branch later removes focusability and the background again.
            case R.id.edit_nickname:
            case R.id.ly_change_nickname:
                editNickname.setVisibility(View.VISIBLE);
                editNickname.setFocusable(true);
                editNickname.setFocusableInTouchMode(true);
                editNickname.requestFocus();
                editNickname.setBackgroundResource(R.drawable.ic_ed_bg);

                break;
            // Swaps the sex summary for the two checkboxes, and the save branch swaps them back.
            case R.id.ly_change_sex:
                tvSex.setVisibility(View.GONE);
                imgSex.setVisibility(View.GONE);
                tvChange.setVisibility(View.GONE);
                linearCheckSex.setVisibility(View.VISIBLE);
                break;
            case R.id.ly_chang_password:
                // Guarded by the login check because the change-password screen reads
                // LoginState.userData.
                if (LoginState.isLogin) {
                    FragmentTransaction frs = getActivity().getSupportFragmentManager().beginTransaction();
                    ChangePasswordFragment.newInstance(frs);
                }
                break;
            case R.id.ly_clear_cache:
                // A new dialog is built on every tap.
                Dialog dialog = createDialog();
                dialog.show();
                break;

            // Logout clears the static login state and the saved user data, hides the logged-in
            // rows and stays on this screen. Any later branch that reads LoginState.userData must
            // check isLogin first, as the save and password branches do.
            case R.id.btn_logout:
                T.showShort(getActivity(), "已注销登录");
                lyChangeNickname.setVisibility(View.GONE);
                lyChangeSex.setVisibility(View.GONE);
                lyChangeAvatar.setVisibility(View.GONE);
                lyChangPassword.setVisibility(View.GONE);
                btnLogout.setVisibility(View.GONE);
                LoginState.isLogin = false;
                LoginState.userData = null;
                getActivity().setResult(SettingFragment.resultCode);
                SharedPreManager.setUserData(getActivity(), "");
                break;
            case R.id.btn_finish_back:
                getActivity().finish();
                break;
            case R.id.tv_user_register:
                if (LoginState.isLogin) {
                    name = editNickname.getText().toString().trim();
                    if (name.isEmpty()) {
                        name = nickName; // an emptied box keeps the nickname
                    }
                    // Example: the saved nickname is "abc" and sex is 1. Typing "xyz" sends
                    // nickname xyz with sex 1. Leaving "abc", or emptying the box, while checking
                    // the other box sends abc with sex 2. Changing neither finishes the activity
                    // without a request.
                    if ((!name.isEmpty()&&!name.equals(nickName)) || sex != checkSex) {
                        UserInfoChangeThread userInfoChangeThread = new UserInfoChangeThread(handler);
                        userInfoChangeThread.setParams("user_id", LoginState.userData.getUser_id());
                        userInfoChangeThread.setParams("token", LoginState.userData.getToken());
                        userInfoChangeThread.setParams("nickname", name);
                        // Both fields are always sent, the unchanged one with its current value.
                        userInfoChangeThread.setParams("sex", checkSex + "");
                        userInfoChangeThread.start();
                        T.showShort(getActivity(), "保存修改");
                        // The editing widgets close as soon as the request starts, before any
                        // reply arrives. A failed save leaves the baselines as they were.
                        tvSex.setVisibility(View.VISIBLE);
                        imgSex.setVisibility(View.VISIBLE);
                        tvChange.setVisibility(View.VISIBLE);
                        linearCheckSex.setVisibility(View.GONE);
                        editNickname.setFocusable(false);
                        editNickname.setFocusableInTouchMode(false);
                        editNickname.setBackgroundDrawable(null);
                    } else {
                        getActivity().finish();
                        T.showShort(getActivity(), "资料没修改，无需保存更新");
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.checkbox_men:
                // Only the checked transition acts. Unchecking the other box fires this listener
                // again with isChecked false, which changes nothing, so the pair cannot loop.
                // Unchecking a box by hand leaves checkSex at its last value.
                if (isChecked) {
                    tvSex.setText("高富帅");
                    imgSex.setImageResource(R.mipmap.ic_men_flag);
                    checkSex = 1;
                    checkboxWowen.setChecked(false);
                }
                break;
            case R.id.checkbox_wowen:
                if (isChecked) {
                    tvSex.setText("白富美");
                    imgSex.setImageResource(R.mipmap.ic_women_flag);
                    checkSex = 2;
                    checkboxMen.setChecked(false);
                }
                break;
        }
    }

    /**
     * Builds the clear-cache confirmation dialog without showing it; the caller shows it.
     */
    private Dialog createDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = getActivity().getLayoutInflater().inflate(R.layout.clear_cache_dialog, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true); // 点击窗口外部可关闭

        Window mWindow = dialog.getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setWindowAnimations(R.style.DialogAnimStyle2);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // The window width is 80% of F.SCREENWIDTH, truncated to an int, so a value of 1080 gives
        // 864.
        lp.width = (int) (F.SCREENWIDTH * 0.8);
        mWindow.setAttributes(lp);
        lp.dimAmount = 0.6f;
        view.findViewById(R.id.btn_cancle_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.btn_sure_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs on its own thread, so removing files does not block the UI thread.
                // The dialog closes without waiting for the deletion to finish.
                new Thread() {
                    @Override
                    public void run() {
                        FileManager.deleteFiles(FileManager.getCachePath());
                    }
                }.start();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Success copies the sent name and checkSex into LoginState.userData and into the
            // baselines, then stores the whole user as JSON.
            case UserInfoChangeThread.OK:
                LoginState.userData.setNickname(name);
                LoginState.userData.setSex(checkSex);
                nickName = name; // what is saved is what the next save compares with
                sex = checkSex;
                Gson gson = new Gson();
                String userString = gson.toJson(LoginState.userData);
                SharedPreManager.setUserData(appContext, userString);
                break;
            // Failures pass the thread's text to T.showShort and leave LoginState and the
            // baselines unchanged, so the next save compares against the old values again.
            case UserInfoChangeThread.Data_Err:
            case UserInfoChangeThread.HTTP_ERR:
                T.showShort(getActivity(), (String) msg.obj);
                break;
        }
    }
}

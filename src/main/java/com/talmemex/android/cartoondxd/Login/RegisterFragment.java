/*
 * Shows the registration form, checks the input on the main thread, sends it to the server on a
 * UserRegisterThread and reacts to the reply. onCreateView inflates the layout, binds the views,
 * creates the BaseHandler built with this fragment and wires the checkboxes. commitRegisterInfo
 * validates the fields, hashes both passwords with MD5 and starts the thread with that handler.
 * handleMessage reads the what and obj of the thread's message, and on success it stores the
 * username, tells the listener and closes the fragment. The men and women checkboxes act as a pair
 * that sets the sex value sent with the request.
 */
package com.talmemex.android.cartoondxd.Login;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.evbetia.bass.tool.MD5;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.talmemex.android.cartoondxd.utils.AppUtils;
import com.android.maqi.lib.utils.LogP;
import com.talmemex.android.cartoondxd.utils.T;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All three checkboxes report to onCheckedChanged below, but only the two sex boxes change state
 * there; the agreement box is read directly at submit time.
 */
public class RegisterFragment extends FatherFragment implements CompoundButton.OnCheckedChangeListener {
    @InjectView(R.id.btn_finish_back)
    ImageView btnFinishBack;
    @InjectView(R.id.tv_top_title)
    TextView tvTopTitle;
    @InjectView(R.id.btn_register_commit)
    Button btnRegister;
    @InjectView(R.id.edit_username)
    EditText editUsername;
    @InjectView(R.id.edit_password)
    EditText editPassword;
    @InjectView(R.id.linearLayout1)
    LinearLayout linearLayout1;
    @InjectView(R.id.edit_password_again)
    EditText editPasswordAgain;
    @InjectView(R.id.edit_safe_email)
    EditText editSafeEmail;
    @InjectView(R.id.edit_nickname)
    EditText editNickname;
    @InjectView(R.id.sv_regist)
    ScrollView svRegist;
    @InjectView(R.id.checkbox_men)
    CheckBox checkboxMen;
    @InjectView(R.id.checkbox_wowen)
    CheckBox checkboxWowen;
    @InjectView(R.id.checkbox_agreement)
    CheckBox checkboxAgreement;
    @InjectView(R.id.tv_register_agreement)
    TextView tvRegisterAgreement;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Created anew in each onCreateView and handed to every UserRegisterThread started from
     * commitRegisterInfo.
     */
    private BaseHandler handler;
    /**
     * May stay null; handleMessage checks it before calling.
     */
    private OnUiChangeListener uiChangeListener;

    public void setOnUiChangeListener(OnUiChangeListener uiChangeListener) {
        this.uiChangeListener = uiChangeListener;
    }

    /**
     * 1 goes with the men checkbox and 2 with the women checkbox; the default of 1 is what gets
     * sent if neither box is ever touched.
     */
    private int sex = 1;

    /**
     * The arguments bundle is empty; the fragment is placed through FatherFragment.addToStack into
     * the frgment_login container using the caller's transaction.
     */
    public static RegisterFragment newInstance(FragmentTransaction transaction) {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        fragment.addToStack(R.id.frgment_login, fragment, transaction);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);

        // Inflating with a null parent means the root view's layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.frame_register, null);
        // Must come before the lines below, which all use injected fields.
        ButterKnife.inject(this, view);

        tvTopTitle.setText("注册");

        checkboxMen.setOnCheckedChangeListener(this);
        checkboxWowen.setOnCheckedChangeListener(this);
        checkboxAgreement.setOnCheckedChangeListener(this);

        editUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Pattern pattern = Pattern.compile("[0-9]*");
                boolean isAllDigits = pattern.matcher(s).matches();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Used only to hide the keyboard when the agreement screen is opened.
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        return view;
    }

    private InputMethodManager inputManager;

    /**
     * The same three ids are also wired to this method by the view injector, and the switch tells
     * them apart by id.
     */
    @OnClick({R.id.tv_register_agreement, R.id.btn_register_commit, R.id.btn_finish_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_register_agreement:
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                ProtocolFragment.newInstance(transaction);
                // Any view's window token identifies the window, so the password field is enough
                // to hide the keyboard for the whole form.
                inputManager.hideSoftInputFromWindow(editPassword.getWindowToken(), 0);
                break;
            case R.id.btn_register_commit:
                commitRegisterInfo();
                break;
            case R.id.btn_finish_back:
                finish();
                break;
        }
    }

    /**
     * Kept as a field because handleMessage saves it to preferences after the server replies, long
     * after this method has returned.
     */
    String username;

    private void commitRegisterInfo() {
        // Every value is trimmed, so a field holding only spaces counts as empty in the check
        // below.
        username = editUsername.getText().toString().trim();
        String password = editPassword.getText().toString().trim();
        String passwordagain = editPasswordAgain.getText().toString().trim();
        String safeemail = editSafeEmail.getText().toString().trim();
        String nickname = editNickname.getText().toString().trim();
        // Submits only when all five fields are filled and the agreement is checked. Otherwise an
        // unchecked agreement gets its own message even if fields are empty, and only with the
        // agreement checked does a missing field fall through to the general failure message.
        if (!username.isEmpty() && !password.isEmpty()
                && !passwordagain.isEmpty()
                && !safeemail.isEmpty() && !nickname.isEmpty() && checkboxAgreement.isChecked()) {

            // Accepted lengths are 6 to 13 characters: "abc12" (5) and "abcdefg123456" plus one
            // more character (14) are rejected, "abc1234" (7) passes.
            if (username.length() >= 14 || username.length() < 6) {
                T.showShort(getActivity(), "用户名长度不得小于14，大于5");
                return;
            }

            // Both patterns must match the whole username. Since length is already at least 6,
            // both can't be true at once, so "12345678" is rejected as all digits, "abcdefgh" as
            // all letters, while "abc123" and "abc_def", which match neither, pass through.
            Pattern pattern = Pattern.compile("[0-9]*");
            boolean isAllDigits = pattern.matcher(username).matches();
            Pattern pattern2 = Pattern.compile("[a-zA-Z]+");
            boolean isAllLetters = pattern2.matcher(username).matches();
            LogP.i("111111", "ishaveNum:" + isAllDigits + "----ishaveChar:" + isAllLetters);
            if (isAllDigits && !isAllLetters) {
                T.showShort(getActivity(), "用户名不能为纯数字的");
                return;
            } else if (!isAllDigits && isAllLetters) {
                T.showShort(getActivity(), "用户名不能为纯字母的");
                return;
            }

            // The thread reports back only through this handler, so the result arrives as a
            // Message rather than as a return value.
            UserRegisterThread registerThread = new UserRegisterThread(handler);
            registerThread.setParams("username", username);
            // Each password is hashed on its own and sent under its own key.
            registerThread.setParams("password", MD5.getMD5ofStr(password));
            registerThread.setParams("confirm_pwd", MD5.getMD5ofStr(passwordagain));
            registerThread.setParams("email", safeemail);
            registerThread.setParams("nickname", nickname);
            registerThread.setParams("imei", AppUtils.getDeviceId(getActivity()));
            // Sent as the string "1" or "2".
            registerThread.setParams("sex", sex + "");
            registerThread.start();
            // Shown only after the thread starts; handleMessage hides it again for every message
            // it receives.
            progressBar.setVisibility(View.VISIBLE);
        } else if (!checkboxAgreement.isChecked()) {
            T.showShort(getActivity(), "接受《用户注册协议》，才能注册");
        } else {
            T.showShort(getActivity(), "注册信息填写有误，注册失败...");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Calls FatherFragment's version first, then handles the register results.
        super.handleMessage(msg);

        switch (msg.what) {
            case UserRegisterThread.OK:
                // Start as null so a parse failure part-way leaves later values null: if "data" is
                // missing, info is already read but userId and account stay null and are still
                // passed on below.
                String info = null;
                String userId = null;
                String account = null;
                try {
                    // On OK the register thread puts the whole reply JSONObject in obj.
                    JSONObject object = (JSONObject) msg.obj;
                    info = object.getString("info");
                    userId = object.getJSONObject("data").getString("user_id");
                    account = object.getJSONObject("data").getString("account");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                T.showShort(getActivity(), info);
                // Saves the username captured when the form was submitted, not the field's current
                // text.
                SharedPreManager.setUsername(getActivity(), username);
                if (uiChangeListener != null) {
                    uiChangeListener.onRegisterSuccess();
                }
                BaseStaticstics.getInstance().signup(userId, account, "cellphone", "", "", "", "", "", "");
                finish();
                break;
            // Both error cases carry a ready-made String in obj, shown as is.
            case UserRegisterThread.Data_Err:
            case UserRegisterThread.HTTP_ERR://HTTP错误
                T.showShort(getActivity(), (String) msg.obj);
                break;
        }
        // Runs after every message, including any what value not listed above.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking a box does nothing, so both can end up unchecked and sex keeps its last
        // value. Calling setChecked(false) on the other box calls back here with isChecked false,
        // which is ignored, so the pair cannot loop.
        switch (buttonView.getId()) {
            case R.id.checkbox_men:
                if (isChecked) {
                    checkboxWowen.setChecked(false);
                    sex = 1;
                }
                break;
            case R.id.checkbox_wowen:
                if (isChecked) {
                    checkboxMen.setChecked(false);
                    sex = 2;
                }
                break;
        }
    }
}

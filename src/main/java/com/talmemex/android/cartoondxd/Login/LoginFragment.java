/*
 * Login form that shows the saved username, checks both fields, and runs UserLoginThread with the
 * password hashed through MD5. The thread replies through a BaseHandler made in onCreateView.
 * handleMessage then shows errors or, on success, stores the user in LoginState and shared
 * preferences, sets the result and finishes the activity. The register and reset links go through
 * LoginActivity.onChangeFragment, so the host must be a LoginActivity.
 */
package com.talmemex.android.cartoondxd.Login;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.evbetia.bass.tool.MD5;
import com.google.gson.Gson;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.manager.SharedPreManager;
import com.talmemex.android.cartoondxd.statistics.BaseStaticstics;
import com.talmemex.android.cartoondxd.utils.T;

public class LoginFragment extends FatherFragment {

    /**
     * Result code set on the host activity after a successful login.
     */
    public static final int resultCode= 200;


    @InjectView(R.id.btn_finish_back)
    ImageView btnFinishBack;
    @InjectView(R.id.tv_top_title)
    TextView tvTopTitle;
    @InjectView(R.id.tv_user_register)
    TextView tvUserRegister;
    @InjectView(R.id.relat_register)
    RelativeLayout relatRegister;
    @InjectView(R.id.edit_username)
    EditText editUsername;
    @InjectView(R.id.edit_password)
    EditText editPassword;
    @InjectView(R.id.btn_login)
    Button btnLogin;
    @InjectView(R.id.text_forget)
    TextView textForget;
    @InjectView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Created in onCreateView and passed to each login thread, so replies reach handleMessage on
     * this fragment.
     */
    private BaseHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Adds the fragment to frgment_login without a back-stack entry, which makes it the base of
     * the login container.
     */
    public static LoginFragment newInstance(FragmentTransaction fragmentTransaction) {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        fragment.add(R.id.frgment_login, fragment, fragmentTransaction);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);
        // Inflating with a null parent means the layout params on frame_login's root are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.frame_login, null);
        ButterKnife.inject(this, view);
        relatRegister.setVisibility(View.VISIBLE);
        tvTopTitle.setText("登录");
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the stored username comes back after returning from the register
        // or reset screens.
        updateUI();
    }
    public void updateUI(){
        // An empty stored name leaves the field as it is.
        String username = SharedPreManager.getUsername(getActivity());
        if (!username.isEmpty()) {
            editUsername.setText(username);
        }
    }
    @OnClick({R.id.btn_login, R.id.text_forget, R.id.btn_finish_back, R.id.tv_user_register})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String username = editUsername.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                // Both fields are trimmed first, so whitespace-only input counts as empty and
                // shows a toast instead of sending a request.
                if (!username.isEmpty() && !password.isEmpty()) {
                    UserLoginThread loginThread = new UserLoginThread(handler);
                    loginThread.setParams("username", username);
                    // Only the MD5 hash of the trimmed password is sent.
                    loginThread.setParams("password", MD5.getMD5ofStr(password));
                    loginThread.start();
                    // The bar stays visible until handleMessage hides it when a reply arrives.
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    T.showShort(getActivity(),"用户名、密码未填写");
                }
                break;
            case R.id.text_forget:
                ((LoginActivity)getActivity()).onChangeFragment(2);
                break;
            case R.id.btn_finish_back:
                getActivity().finish();
                break;
            case R.id.tv_user_register:
                ((LoginActivity)getActivity()).onChangeFragment(1);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the bound views so the fragment holds none after its view is destroyed.
        ButterKnife.reset(this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // With no view, reset has nulled the bound fields, so the progress bar update at the end
        // would throw.
        if (getView() == null) {
            return; // the screen was left while the request ran
        }
        switch (msg.what) {
            case UserLoginThread.Data_Err:
            case UserLoginThread.HTTP_ERR:
                // Both error codes carry a message string in obj.
                T.showShort(getActivity(), (String) msg.obj);
                break;
            case UserLoginThread.OK:
                T.showShort(getActivity(), "登录成功");
                LoginState.isLogin = true;
                // On success obj is a UserLoginData.DataBean; Gson then serializes it to JSON,
                // which SharedPreManager stores.
                LoginState.userData = (UserLoginData.DataBean)msg.obj;
                String userdata = new Gson().toJson(msg.obj);
                SharedPreManager.setUserData(getActivity(),userdata);
                // The result is set before finish so the launching activity receives resultCode.
                getActivity().setResult(resultCode);
                getActivity().finish();

                // finish() only schedules the close, so the activity and LoginState.userData are
                // still usable here.
                BaseStaticstics.getInstance().signin(LoginState.userData.getUser_id(),"cellphone");
                break;
        }
        // Runs for every message, including unknown codes, and hides the bar shown by the login
        // click.
        progressBar.setVisibility(View.GONE);
    }
}

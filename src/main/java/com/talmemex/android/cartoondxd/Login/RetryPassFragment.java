/*
 * Shows the forgotten-password screen by inflating frame_forgetpassward and binding its views, and
 * handles clicks on its two buttons. newInstance places it in the frgment_login container through
 * FatherFragment.addToStack with the caller's transaction. The back button calls finish, and
 * onDestroyView releases the bound views.
 */
package com.talmemex.android.cartoondxd.Login;

import android.os.Bundle;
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

import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.R;

public class RetryPassFragment extends FatherFragment {
    @InjectView(R.id.btn_finish_back)
    ImageView btnFinishBack;
    @InjectView(R.id.tv_top_title)
    TextView tvTopTitle;
    @InjectView(R.id.edit_username)
    EditText editUsername;
    @InjectView(R.id.edit_safe_email)
    EditText editSafeEmail;
    @InjectView(R.id.btn_back_passward)
    Button btnBackPassward;

    /**
     * Same setup as RegisterFragment.newInstance: an empty arguments bundle and the shared
     * frgment_login container.
     */
    public static RetryPassFragment newInstance(FragmentTransaction transaction) {
        Bundle args = new Bundle();
        RetryPassFragment fragment = new RetryPassFragment();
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
        // A null parent means the root's layout_ attributes are not resolved against the
        // container; inject right after fills the fields.
        View view = inflater.inflate(R.layout.frame_forgetpassward, null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the fields are nulled once the view is torn down.
        ButterKnife.reset(this);
    }

    @OnClick({R.id.btn_finish_back, R.id.btn_back_passward})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_passward:
                break;
            case R.id.btn_finish_back:
                finish();
                break;
        }
    }
}

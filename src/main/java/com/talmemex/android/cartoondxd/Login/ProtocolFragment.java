/*
 * Shows the registration agreement. onCreateView starts a ProtocolThread with fixed name and type
 * parameters, and handleMessage renders the returned HTML into the text view or shows the error as
 * a toast. The fragment goes onto the login container's back stack, and the back button pops it
 * through finish().
 */
package com.talmemex.android.cartoondxd.Login;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.evbetia.base.BaseHandler;
import com.talmemex.android.cartoondxd.BaseClass.FatherFragment;
import com.talmemex.android.cartoondxd.R;
import com.talmemex.android.cartoondxd.utils.T;

public class ProtocolFragment extends FatherFragment {


    @InjectView(R.id.btn_finish_back)
    ImageView btnFinishBack;
    @InjectView(R.id.tv_top_title)
    TextView tvTopTitle;
    @InjectView(R.id.tv_protocol)
    TextView tvProtocol;

    private BaseHandler handler;

    public static ProtocolFragment newInstance(FragmentTransaction fragmentTransaction) {
        Bundle args = new Bundle();
        ProtocolFragment fragment = new ProtocolFragment();
        fragment.setArguments(args);
        // The back-stack entry and slide animations mean popping returns to the screen underneath.
        fragment.addToStack(R.id.frgment_login, fragment, fragmentTransaction);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        handler = new BaseHandler(this);
        View view = inflater.inflate(R.layout.frame_protocol, null);
        ButterKnife.inject(this, view);
        tvTopTitle.setText("用户注册协议");
        // The request starts every time the view is created, so a recreated view fetches the text
        // again.
        ProtocolThread protocolThread = new ProtocolThread(handler);
        protocolThread.setParams("name", "user_register");
        protocolThread.setParams("type", "EnterpriseAgreement");
        protocolThread.start();
        return view;
    }


    @OnClick(R.id.btn_finish_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_finish_back:
                // Pops the back stack through FatherFragment.finish.
                finish();
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ProtocolThread.DATA_ERR:
            case ProtocolThread.HTTP_ERR:
                T.showShort(getActivity(), (String) msg.obj);
                break;
            case ProtocolThread.DATA_OK:
                String data = (String) msg.obj;
                // Converts the HTML payload to a Spanned so the markup shows as styled text.
                Spanned spanned = Html.fromHtml(data);
                tvProtocol.setText(spanned);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}

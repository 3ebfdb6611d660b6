/*
 * Sends user feedback through FeedBackThread. A tap on commit reads and clears the text box, keeps
 * the text in comment, and starts the thread with title, content, contact and, when logged in, the
 * user id. The handler then shows a thanks toast, or on failure puts comment back in the box.
 */
package com.talmemex.android.cartoondxd.about;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talmemex.android.cartoondxd.BaseClass.FatherActivity;
import com.talmemex.android.cartoondxd.Login.LoginState;
import com.talmemex.android.cartoondxd.R;

/**
 * Collects feedback text and a contact and posts them; success and failure each show a toast.
 */
public class FeedBackActivity extends FatherActivity implements View.OnClickListener {
    private ImageView feed_back;
    private TextView feedback_commit;
    private EditText feedback_et;
    private EditText feedback_contact_et;
    /**
     * Holds the last submitted text between takeComment and the handler's Error case; null until
     * the first commit.
     */
    String comment =null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        feed_back = (ImageView) findViewById(R.id.feed_back);
        feedback_commit = (TextView) findViewById(R.id.feedback_commit);
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        feedback_contact_et = (EditText) findViewById(R.id.feedback_contact_et);
        feed_back.setOnClickListener(this);
        feedback_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feed_back:
                finish();
                break;
            case R.id.feedback_commit:
                // True means the content is non-empty and has been stored in comment.
                if(takeComment()){
                    FeedBackThread feedBackThread=new FeedBackThread(handler);
                    // user_id is only sent while LoginState.isLogin is true, so feedback from a
                    // logged-out user goes without it.
                    if(LoginState.isLogin){
                        feedBackThread.setParams("user_id",LoginState.userData.getUser_id());
                    }
                    feedBackThread.setParams("title","问题反馈");
                    feedBackThread.setParams("content",comment);
                    // The contact is trimmed and sent even when it is empty.
                    feedBackThread.setParams("contact",feedback_contact_et.getText().toString().trim());
                    feedBackThread.start();
                }
                break;
        }
    }

    private boolean takeComment() {
            // Trimming first means text made only of spaces counts as empty and is refused with a
            // toast.
            comment = feedback_et.getText().toString().trim();
        if(comment.equals("")){
            Toast.makeText(FeedBackActivity.this,"内容不能为空",Toast.LENGTH_SHORT).show();
            return false;
        } else {
            // The box is cleared only when the text is accepted, which is why the Error case can
            // restore it from comment.
            feedback_et.setText("");
        }
        return true;
    }

    /**
     * A failed post puts the sent text back into the field and tells the user.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case FeedBackThread.OK:
                   // The thanks toast uses the application context; the cleared box stays empty.
                   Toast toast= Toast.makeText(getApplicationContext(), "感谢您的反馈~", Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                case FeedBackThread.Error:
                    feedback_et.setText(comment);
                    Toast.makeText(getApplicationContext(), "未连接上可用网络", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

}

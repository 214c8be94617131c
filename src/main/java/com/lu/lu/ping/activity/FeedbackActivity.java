/*
 * Feedback screen with a top bar and back button, four tappable category labels, a text box and a
 * submit button. The labels act as a single-choice group whose state lives only in how the views
 * look. A tap gives that label the checked background and white text, and resets the other three
 * to the unchecked background and the #52567C text color. Submit is wired through
 * FeedbackActivity_ViewBinding. It shows a success toast, clears the text and closes the screen.
 */
package com.lu.lu.ping.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lu.lu.ping.R;
import com.lu.lu.ping.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends BaseActivity {
    /**
     * These fields are package-private because FeedbackActivity_ViewBinding assigns them directly
     * and nulls them in unbind.
     */
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.etContent)
    EditText etContent;
    /**
     * t1, t2, t3 and t4 map in order to the ids diyi, dier, disan and disi.
     */
    @BindView(R.id.diyi)
    TextView t1;
    @BindView(R.id.dier)
    TextView t2;
    @BindView(R.id.disan)
    TextView t3;
    @BindView(R.id.disi)
    TextView t4;

    /**
     * The layout must contain every id bound here, because the binding class throws on any
     * required view it cannot find.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void init() {
        topBar.setTitle("意见反馈");
        // The back button in the top bar only finishes the activity.
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.top_bar_left_image)
                .setOnClickListener(v -> finish());
        // Each of the four listeners rewrites all four labels, so at most one label looks checked
        // after any tap. Adding a fifth label means adding it to every listener and writing a new
        // one for it.
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t1.setBackgroundResource(R.drawable.feedback_tv_checked_bg);
                t2.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t3.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t4.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                // White text marks the selected label, and #52567C is the text color that each
                // listener uses for the unselected ones.
                t1.setTextColor(Color.parseColor("#ffffff"));
                t2.setTextColor(Color.parseColor("#52567C"));
                t3.setTextColor(Color.parseColor("#52567C"));
                t4.setTextColor(Color.parseColor("#52567C"));
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t2.setBackgroundResource(R.drawable.feedback_tv_checked_bg);
                t1.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t3.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t4.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t2.setTextColor(Color.parseColor("#ffffff"));
                t1.setTextColor(Color.parseColor("#52567C"));
                t3.setTextColor(Color.parseColor("#52567C"));
                t4.setTextColor(Color.parseColor("#52567C"));
            }
        });
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t3.setBackgroundResource(R.drawable.feedback_tv_checked_bg);
                t2.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t1.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t4.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t3.setTextColor(Color.parseColor("#ffffff"));
                t2.setTextColor(Color.parseColor("#52567C"));
                t1.setTextColor(Color.parseColor("#52567C"));
                t4.setTextColor(Color.parseColor("#52567C"));
            }
        });
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t4.setBackgroundResource(R.drawable.feedback_tv_checked_bg);
                t2.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t3.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t1.setBackgroundResource(R.drawable.feedback_tv_unchecked_bg);
                t4.setTextColor(Color.parseColor("#ffffff"));
                t2.setTextColor(Color.parseColor("#52567C"));
                t3.setTextColor(Color.parseColor("#52567C"));
                t1.setTextColor(Color.parseColor("#52567C"));
            }
        });
    }

    /**
     * Only btnSubmit is routed here, through the binding's DebouncingOnClickListener, which drops
     * rapid repeat clicks.
     */
    @OnClick({R.id.btnSubmit})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                Toast.makeText(mActivity, "提交成功", Toast.LENGTH_SHORT).show();
                // The field is cleared and the activity finished right after the toast; this path
                // reads neither etContent nor the selected label.
                etContent.setText("");
                finish();
                break;
        }
    }
}

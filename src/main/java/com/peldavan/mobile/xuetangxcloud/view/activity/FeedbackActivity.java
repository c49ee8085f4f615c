/*
 * A feedback page where the user types text and taps send; after a non-empty check, the text goes
 * to the inherited addClickLog and the page closes. onCreate sets the layout itself and then runs
 * the ViewInitializer steps in order, because initDate and initListener use the views found in
 * initView.
 */
package com.peldavan.mobile.xuetangxcloud.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldavan.mobile.xuetangxcloud.R;
import com.peldavan.mobile.xuetangxcloud.util.CommonUtils;
import com.peldavan.mobile.xuetangxcloud.util.uploadlog.ElementClass;
import com.peldavan.mobile.xuetangxcloud.view.BaseActivity;
import com.peldavan.mobile.xuetangxcloud.view.ViewInitializer;
import com.peldavan.mobile.xuetangxcloud.view.interfaces.PageNames;

/**
 * 意见反馈。平台没有反馈接口，反馈内容作为点击日志的extra随日志立即上传
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ViewInitializer {

    private ImageView backButton;
    private TextView titleText;
    private EditText feedbackInput;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set directly here rather than through getLayoutId.
        setContentView(R.layout.activity_feedback);
        initView();
        // Must come after initView, because it writes to titleText.
        initDate();
        initListener();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.tv_actionbar_title);
        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        sendButton = (Button) findViewById(R.id.btn_feedback_send);
    }

    @Override
    public void initDate() {
        // The inherited page id is set here, before any click log from this page is recorded.
        pageID = PageNames.feedbackActivity;
        titleText.setText(R.string.text_feedback);
    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through and do nothing.
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.btn_feedback_send:
                sendFeedback();
                break;
        }
    }

    /**
     * 空内容只提示；否则上传后致谢并关闭页面
     */
    private void sendFeedback() {
        // The input is trimmed, so text made only of spaces counts as empty.
        String text = feedbackInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            CommonUtils.showToast(this, getString(R.string.text_feedback_empty));
            return;
        }
        // The feedback text is passed as the fifth argument, with an empty string before it.
        addClickLog(ElementClass.BID_FORM, "TOSUBMIT", ElementClass.PID_FEEDBACK, "", text, true);
        CommonUtils.showToast(this, getString(R.string.text_feedback_thanks));
        // The page closes at once, so the typed text is not kept if the user comes back.
        finish();
    }
}

/*
 * Collects feedback text and an optional email, posts them as a JSON body through UserApi, and on
 * a success reply for the feedback endpoint shows the server's message and clears both fields.
 */
package com.lordanix.winedealer.Activity;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lordanix.winedealer.Model.OutputVo.OutputBaseVo;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.request.ApiEndpoint;
import com.lordanix.winedealer.request.HttpCallback;
import com.lordanix.winedealer.request.UserApi;

public class FeedBackActivity extends BaseActivity implements HttpCallback{
	private EditText contentEdit;
	private EditText emailEdit;
	
	@Override
	public void onCreate(Bundle savedInstanceBundle) {

		 super.onCreate(savedInstanceBundle);
		 
		 setContentView(R.layout.activity_feed_back);
		 
		 setTitle("意见反馈");
		 
		 initHeader();
		 
		 contentEdit = (EditText) findViewById(R.id.et_content);
         emailEdit = (EditText) findViewById(R.id.et_email);
		
		 findViewById(R.id.btn_done).setOnClickListener(new FeedBackClickListener(this));

	}
	
	/**
	 * The loading message is shown first, so the blank-content path has to dismiss it before
	 * returning.
	 */
	final void submitFeedback(){
        showLoadingMessage("提交数据中...");
        String content = contentEdit.getText().toString().trim();
        String email = emailEdit.getText().toString().trim();

        if (CommonUtils.isBlank(content)) {
            dismissLoading();
            CommonUtils.showToast("请输入反馈内容");
            return;
        }

        JSONObject bodyJson = new JSONObject();
        bodyJson.put("description", content);
        // "email" is sent only when one was typed; "description" is always sent.
        if (!CommonUtils.isBlank(email)) {
            bodyJson.put("email", email);
        }

        UserApi.getInstance().feedback(bodyJson.toString(), FeedBackActivity.this);
	}
	
	@Override
    public void onSuccess(int code, String data) {
        // Replies for other codes are ignored, and the loading message stays up for them.
        if(code == ApiEndpoint.FEED_BACK.getCode()) {
            dismissLoading();
            OutputBaseVo vo = CommonUtils.parseJson(data, OutputBaseVo.class);
            CommonUtils.showToast(vo.getMsg());
            contentEdit.setText("");
            emailEdit.setText("");
        }
    }

	@Override
    public void onError(int code) {
        // On error only the loading message is dismissed, and the typed text is kept.
        dismissLoading();
    }
}

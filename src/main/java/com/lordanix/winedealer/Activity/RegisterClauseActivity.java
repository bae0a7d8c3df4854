package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.lordanix.winedealer.R;

/**
 * 注册条款界面
 *
 */
public class RegisterClauseActivity extends BaseActivity{
	private WebView webView;
	private static final int RESULT_CODE_CLAUSE = 2;
	private int clauseType ;
	/** 0 注册条款  1 版权与免责声明  2 用户协议*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerclause);
		// A missing extra means 0; any other value than 0, 1 or 2 loads no page and sets no title.
		clauseType = getIntent().getIntExtra("type",0);
		webView = (WebView) findViewById(R.id.register_service);
		if(clauseType == 0){
			setTitle("注册条款");
			webView.loadUrl("file:///android_asset/www/service.html");
		}else if(1 == clauseType){//版权与免责
			setTitle("版权与免责声明");
			webView.loadUrl("file:///android_asset/www/copyright.html");
			findViewById(R.id.btn_accept).setVisibility(View.GONE);
		}else if(2 == clauseType){//用户协议
			setTitle("用户协议");
			webView.loadUrl("file:///android_asset/www/agreement.html");
			findViewById(R.id.btn_accept).setVisibility(View.GONE);
		}
		initHeader();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isAdmit",false);
		setResult(RESULT_CODE_CLAUSE,intent);
		finish();
		super.onBackPressed();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_left:
			onBackPressed();
			break;
		case R.id.btn_accept:
			// Reuses the launching intent, so its extras such as type go back along with isAdmit.
			Intent intent = getIntent();
			intent.putExtra("isAdmit",true);
			setResult(RESULT_CODE_CLAUSE, intent);
			finish();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}

/*
 * Shows the pay-and-comment screen under the shared header and makes the header's edit text
 * visible, labelled 取消, without setting a click handler on it.
 */
package com.lordanix.winedealer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordanix.winedealer.R;

public class PayAndCommentActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_comment);
		setTitle("支付与评价");
		initHeader();
		TextView txt = (TextView) findViewById(R.id.head_edit);
		txt.setVisibility(View.VISIBLE);
		txt.setText("取消");
	}
}

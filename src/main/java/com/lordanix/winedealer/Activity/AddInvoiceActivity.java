/*
 * Invoice-info screen whose header 完成 button finishes it with RESULT_OK and an orderMsg extra that
 * is always the empty string; nothing on the screen is read into the result.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordanix.winedealer.R;

public class AddInvoiceActivity extends BaseActivity {

    /**
     * Request code constant, distinct from AddMsgActivity's 1000.
     */
    public static final int ADD_INVOICE_REQUEST = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice);
        setTitle("发票信息");
        initHeader();
        TextView headEdit = (TextView) findViewById(R.id.head_edit);
        headEdit.setVisibility(View.VISIBLE);
        headEdit.setText("完成");
        findViewById(R.id.layout_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_right) {
            Intent intent = new Intent();
            intent.putExtra("orderMsg", "");
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onClick(v);
        }
    }
}

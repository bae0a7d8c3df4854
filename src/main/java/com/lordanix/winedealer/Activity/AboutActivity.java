/*
 * Shows the about screen: it sets the layout and title, calls the inherited initHeader, then
 * writes the version label and CommonUtils' version name into the version TextView.
 */
package com.lordanix.winedealer.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CommonUtils;

/**
 * 关于：显示应用的版本号。
 */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle(getString(R.string.about));
        initHeader();
        TextView versionText = (TextView) findViewById(R.id.version);
        // The label and the value are joined by a full-width colon.
        versionText.setText(getString(R.string.version) + "：" + CommonUtils.getVersionName());
    }
}

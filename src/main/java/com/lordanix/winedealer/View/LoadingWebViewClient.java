package com.lordanix.winedealer.View;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the loading page of MProcessDialog, and any link it opens, inside the dialog's WebView.
 */
class LoadingWebViewClient extends WebViewClient {

    final MProcessDialog dialog;

    LoadingWebViewClient(MProcessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}

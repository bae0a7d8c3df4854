package com.lordanix.winedealer.View;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of MProcessDialog's loading page: links open inside the dialog's WebView.
 */
class LoadingWebViewClient extends WebViewClient {

    final MProcessDialog dialog;

    /**
     * Overrides nothing, so WebViewClient's default handling applies inside the dialog's WebView.
     */
    LoadingWebViewClient(MProcessDialog dialog) {
        this.dialog = dialog;
    }
}

// Stand-in for the Tencent XG push SDK's XGPushClickedResult; the stand-in never reports one.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private String content;

    public String getContent() {
        return content;
    }
}

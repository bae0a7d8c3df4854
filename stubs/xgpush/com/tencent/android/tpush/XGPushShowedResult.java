// Stand-in for the Tencent XG push SDK's XGPushShowedResult; the stand-in never reports one.
package com.tencent.android.tpush;

public class XGPushShowedResult {

    private String content;

    public String getContent() {
        return content;
    }
}

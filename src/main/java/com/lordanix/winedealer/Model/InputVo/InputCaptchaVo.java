/*
 * Request body for fetching a verification code; plain getters and setters hold the fields, and
 * toString renders them as JSON with fastjson.
 */
package com.lordanix.winedealer.Model.InputVo;

import com.alibaba.fastjson.JSON;

/**
 * 获取验证码 InputVo
 *
 */
public class InputCaptchaVo {
    private int type;

    private String terminalId;

    /**
     * captchaLength is a boxed Integer, so it stays null when unset, unlike type and verify, which
     * default to 0.
     */
    private Integer captchaLength;

    private byte verify;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public Integer getCaptchaLength() {
        return captchaLength;
    }

    public byte getVerify() {
        return verify;
    }

    public void setVerify(byte verify) {
        this.verify = verify;
    }

    public void setCaptchaLength(Integer captchaLength) {
        this.captchaLength = captchaLength;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

}

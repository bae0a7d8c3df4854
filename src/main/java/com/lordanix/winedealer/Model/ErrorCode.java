package com.lordanix.winedealer.Model;

/**
 * 错误码类。两个属性，code和description。根据code返回description。有一些预定义的绝对值。
 */
public enum ErrorCode {
    
    /** 操作成功 */
    WINE_SUCCESS("0","SUCCESS"),SUCCESS("00-00", "操作成功"),
    
    /** 操作失败 */
    FAIL("04-05", "操作失败"),

    /** 未知错误 */
    UNKNOWN_ERR("99-99", "未知错误"),

    /** Token过期 */
    NO_LOGIN("08-08","Token过期"),
    
    /** 参数错误 */
    PARAM_ERR("01-01", "参数错误"),

    /** 请求参数格式错误 */
    PARAM_FORMAT_ERR("01-02", "400：请求参数格式错误"),

    /** 解密请求参数错误 */
    PARAM_DECRYPT_ERR("01-03", "解密参数异常"),

    /** 返回结果错误 */
    RESULT_ERR("02-01", "返回结果错误"),

    /** 授权错误 */
    AUTH_ERR("03-01", "403:授权失败，无法访问该资源"),

    /** 非法请求 */
    AUTH_VALIDATE_FAIL("03-02", "非法请求"),

    /** 支付密码错误 */
    PAYPASSWORD_ERROR("13","支付密码错误"),

    /** 调用第三方接口异常 */
    THIRD_INVOKE_ERR("05-01", "调用第三方接口异常");

    /** 错误码 */
    private String code;

    /** 错误码描述 */
    private String description;

    /** 构造函数 */
    private ErrorCode(String code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * @return the code
     */
    public String getCode() {
        return code;
    }

    /**
     * @param code the code to set
     */
    public void setCode(String code) {
        // Enum constants are singletons, so this setter changes the value for every user of the
        // constant.
        this.code = code;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }
    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 根据错误码code获取错误码描述信息
     *
     * @param code 错误码
     * @return 错误码描述信息
     */
    public static String getDescription(String code) {
        // Throws NullPointerException when code is null. When two constants share a code, the one
        // declared first wins, and an unmatched code returns null.
        for (ErrorCode e : ErrorCode.values()) {
            if (code.equals(e.getCode())) {
                return e.getDescription();
            }
        }
        return null;
    }
    
    /**
     * This overwrites a shared enum constant, so the new code and description are seen everywhere
     * for the rest of the process, including by getDescription(String).
     */
    public static void setContent(ErrorCode err,String code,String desc){
    	err.setCode(code);
    	err.setDescription(desc);
    }
}

/*
 * Serializable snapshot of the logged-in user: login identity (terminalId, loginType,
 * thirdLoginID, token), user and shop ids, profile fields, the counters and flags that also appear
 * in OutputUserDetailVo, the ids in qqId, wechatId and sinaweiboId, and an embedded
 * OutputShopDetailVo. Its field names match OutputLoginVo and OutputUserDetailVo, so reply values
 * can be copied across setter by setter.
 */
package com.lordanix.winedealer.Model;

import com.lordanix.winedealer.Model.OutputVo.OutputShopDetailVo;
import java.io.Serializable;

/**
 * 当前登录用户信息
 */
public class UserInfo implements Serializable {
	/**
	 * Version id for Java serialization; keep it stable so stored snapshots stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private String terminalId;
	private String loginType;
	private String thirdLoginID;
	private String token;
	/**
	 * userId and shopId are primitive longs, so an unset id reads 0.
	 */
	private long userId;
	private long shopId;
	private String sex;
	private String nickName;
	private String avatar;
	private String areaCode;
	private boolean payPwdState;
	/**
	 * containsDetails is only written through its setter; nothing in this class derives it from
	 * the other fields.
	 */
	private boolean containsDetails;
	/**
	 * The four counters default to 0 until set.
	 */
	private int blogCount;
	private int fansCount;
	private int favoriteCount;
	private int followCount;
	private String qqId;
	private String wechatId;
	private String sinaweiboId;
	/**
	 * The embedded shop detail is serialized along with this object, which works because
	 * OutputShopDetailVo extends the Serializable OutputBaseVo; a null value is allowed.
	 */
	private OutputShopDetailVo outputShopDetailVo;

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getThirdLoginID() {
		return thirdLoginID;
	}

	public void setThirdLoginID(String thirdLoginID) {
		this.thirdLoginID = thirdLoginID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getShopId() {
		return shopId;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setPayPwdState(boolean payPwdState) {
		this.payPwdState = payPwdState;
	}

	public void setContainsDetails(boolean containsDetails) {
		this.containsDetails = containsDetails;
	}

	public void setBlogCount(int blogCount) {
		this.blogCount = blogCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public String getQqId() {
		return qqId;
	}

	public void setQqId(String qqId) {
		this.qqId = qqId;
	}

	public String getWechatId() {
		return wechatId;
	}

	public void setWechatId(String wechatId) {
		this.wechatId = wechatId;
	}

	public String getSinaweiboId() {
		return sinaweiboId;
	}

	public void setSinaweiboId(String sinaweiboId) {
		this.sinaweiboId = sinaweiboId;
	}

	public OutputShopDetailVo getOutputShopDetailVo() {
		return outputShopDetailVo;
	}

	public void setOutputShopDetailVo(OutputShopDetailVo outputShopDetailVo) {
		this.outputShopDetailVo = outputShopDetailVo;
	}
}

/*
 * Keeps the signed-in user's UserInfo in a static cache backed by SharedPreferences, stored as a
 * Base64 serialized string under "USERINFO" in "store_pet_qa". getUserInfo loads it lazily on
 * first use, and each update method reads the cached object, changes fields and calls
 * saveUserInfo, which replaces the cache and rewrites the stored copy. All methods are
 * synchronized on the class, so these read-modify-write sequences do not interleave, and the
 * nested calls re-enter the same lock.
 */
package com.lordanix.winedealer.Utils;

import com.lordanix.winedealer.Model.OutputVo.OutputLoginVo;
import com.lordanix.winedealer.Model.OutputVo.OutputShopDetailVo;
import com.lordanix.winedealer.Model.OutputVo.OutputUserDetailVo;
import com.lordanix.winedealer.Model.UserInfo;
import com.lordanix.winedealer.WineDealerApplication;

import java.io.IOException;
import java.io.StreamCorruptedException;

public class UserInfoManager {

	private static UserInfo currentUser;

	/**
	 * 保存用户对象信息
	 */
	public synchronized static void saveUserInfo(UserInfo userInfo) {
		// The cache is replaced before persisting, so the in-memory user is current even if
		// serialization fails; a failure stores an empty string, which getUserInfo treats as no
		// saved user.
		currentUser = userInfo;
		String userInfoStr = "";
		try {
			userInfoStr = SerializeUtils.serialize(userInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Terminal ID and avatar are also written under their own keys outside the serialized
		// string; userInfo must be non-null because its getters are called here.
		PreferenceHelper.putStringValue(WineDealerApplication.getInstance(),
				"store_pet_qa", "USERINFO", userInfoStr);

		// 保存terminalId
		PreferenceHelper.putStringValue(WineDealerApplication.getInstance(),
				"store_pet_qa", "TERMINAL_ID",
				userInfo.getTerminalId());

		// 保存头像
		PreferenceHelper.putStringValue(WineDealerApplication.getInstance(),
				"store_pet_qa", "HEAD_IMG", userInfo.getAvatar());
	}

	public synchronized static UserInfo getUserInfo() {
		// Never returns null: with no cache, an empty UserInfo is created first and becomes the
		// result when nothing is stored or loading fails. That empty instance stays cached, so
		// later calls return it without reading storage again until clearUserInfo resets the
		// cache.
		if (currentUser == null) {
			currentUser = new UserInfo();
		} else {
			return currentUser;
		}
		String userInfoStr = PreferenceHelper.getStringValue(
				WineDealerApplication.getInstance(), "store_pet_qa",
				"USERINFO", "");
		// The blank check keeps an empty stored string away from deserialize.
		if (CommonUtils.isBlank(userInfoStr)) {
			return currentUser;
		}
		Object obj;
		try {
			obj = SerializeUtils.deserialize(userInfoStr);
			if (obj != null) {
				currentUser = (UserInfo) obj;
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return currentUser;
	}

	/**
	 * Only the serialized user is removed; TERMINAL_ID and HEAD_IMG stay in storage, and the next
	 * getUserInfo reloads from storage.
	 */
	public synchronized static void clearUserInfo() {
		currentUser = null;
		WineDealerApplication.isLoggedIn = false;
		PreferenceHelper.removeValue(WineDealerApplication.getInstance(),
				"store_pet_qa", "USERINFO");
	}

	/**
	 * 保存用户详情
	 */
	public synchronized static void updateUserDetail(
			OutputUserDetailVo outputUserDetailVo) {
		// Changes the cached instance in place, marks it as holding details, then persists it.
		UserInfo userInfo = UserInfoManager.getUserInfo();
		userInfo.setTerminalId(outputUserDetailVo.getTerminalId());
		userInfo.setSex(outputUserDetailVo.getSex());
		userInfo.setNickName(outputUserDetailVo.getNickName());
		userInfo.setAvatar(outputUserDetailVo.getImg());
		userInfo.setAreaCode(outputUserDetailVo.getAreaCode());
		userInfo.setBlogCount(outputUserDetailVo.getBlogCount());
		userInfo.setFansCount(outputUserDetailVo.getFansCount());
		userInfo.setFavoriteCount(outputUserDetailVo.getFavoriteCount());
		userInfo.setFollowCount(outputUserDetailVo.getFollowCount());
		userInfo.setContainsDetails(true);
		userInfo.setPayPwdState(outputUserDetailVo.isPayPwdState());
		userInfo.setQqId(outputUserDetailVo.getQqId());
		userInfo.setWechatId(outputUserDetailVo.getWechatId());
		userInfo.setSinaweiboId(outputUserDetailVo.getSinaweiboId());
		UserInfoManager.saveUserInfo(userInfo);
	}
	
	/**
	 * 保存商店详情，并存入本地
	 */
	public synchronized static void updateShopDetail(OutputShopDetailVo outputShopDetailVo){
		UserInfo userInfo = UserInfoManager.getUserInfo();
		userInfo.setOutputShopDetailVo(outputShopDetailVo);
		UserInfoManager.saveUserInfo(userInfo);
	}

	/**
	 * 登录成功后设置UserInfo
	 */
	public synchronized static void updateFromLogin(UserInfo userInfo,
			OutputLoginVo outputLoginVo) {
		// Works on the passed object rather than the cache, and saveUserInfo then makes it the
		// cached user. containsDetails is reset to false here; updateUserDetail sets it back to
		// true.
		userInfo.setToken(outputLoginVo.getToken());
		userInfo.setUserId(outputLoginVo.getUserId());
		userInfo.setSex(outputLoginVo.getSex());
		userInfo.setNickName(outputLoginVo.getNickName());
		userInfo.setAvatar(outputLoginVo.getAvatar());
		userInfo.setAreaCode(outputLoginVo.getAreaCode());
		userInfo.setPayPwdState(outputLoginVo.isPayPwdState());
		userInfo.setContainsDetails(false);
		userInfo.setQqId(outputLoginVo.getQqId());
		userInfo.setWechatId(outputLoginVo.getWechatId());
		userInfo.setSinaweiboId(outputLoginVo.getSinaweiboId());
		userInfo.setShopId(outputLoginVo.getShopId());
		UserInfoManager.saveUserInfo(userInfo);
	}

	public synchronized static void resetDetailFlag() {
		UserInfo userInfo = UserInfoManager.getUserInfo();
		userInfo.setContainsDetails(false);
		UserInfoManager.saveUserInfo(userInfo);
	}
}

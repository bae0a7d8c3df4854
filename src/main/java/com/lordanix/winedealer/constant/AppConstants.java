/*
 * Holds fixed values shared across the app. They fall into groups: pieces for building multipart
 * HTTP bodies (boundary prefix, CRLF, charset, buffer size), keys for intent extras and broadcast
 * actions tied to orders and push messages, integer request codes, and the API base addresses that
 * ApiEndpoint chooses between. It also holds preference file and key names that HttpTask and
 * UserApi read (session id, password, terminal id), the page size, and the timeout HttpTask
 * applies to both connecting and reading. Every member is public static final. SESSION_UUID is the
 * only one computed at run time: it is generated once, when the class is first loaded, and keeps
 * that value for the process.
 */
package com.lordanix.winedealer.constant;

import java.util.UUID;

/**
 * All members except SESSION_UUID are compile-time constants, so javac copies their values into
 * every class that reads them. After changing one, rebuild all users and not just this class.
 * TIMEOUT_MS, for example, is the constant expression 30 * 1000 = 30000 ms, and HttpTask uses it
 * as both the connect and the socket timeout.
 */
public class AppConstants {

	// 组装http请求协议:start
	/**
	 * BUFFER_SIZE
	 */
	public static final int BUFFER_SIZE = 1024;

	/**
	 * BOUNDARY_PREFIX
	 */
	public static final String BOUNDARY_PREFIX = "--";

	/**
	 * CRLF
	 */
	public static final String CRLF = "\r\n";

	/**
	 * MULTIPART_CONTENT_TYPE
	 */
	public static final String MULTIPART_CONTENT_TYPE = "multipart/form-data";

	/**
	 * CHARSET
	 */
	public static final String CHARSET = "utf-8";

	// 组装http请求协议:end

	// 推送消息type:start

	/**
	 * 送酒订单状态
	 */
	public static final String ORDER_MSG_ACTION = "orderMsg";

	/**
	 * 信鸽推送新的消息
	 */
	public static final String XG_NEW_MSG_ACTION = "xgNewMsg";

	/**
	 * 送酒订单Extra
	 */
	public static final String WINE_ORDER_EXTRA = "WineOrder";

	/**
	 * 送酒订单锁定经纬度:Lat
	 */
	public static final String SHOW_LAT_EXTRA = "ShowLat";

	/**
	 * 送酒订单锁定经纬度:Lng
	 */
	public static final String SHOW_LNG_EXTRA = "ShowLng";

	/**
	 * ActivityFrom : From where the user arrive here
	 */
	public static final String ACTIVITY_FROM_EXTRA = "ActivityFrom";

	/**
	 * 送酒订单地址Extra
	 */
	public static final String ORDER_ADDRESS_EXTRA = "OrderAddress";

	/**
	 * ShopDetailModel
	 */
	public static final String SHOP_DETAIL_MODEL_EXTRA = "ShopDetailModel";

	/**
	 * ShopId
	 */
	public static final String SHOP_ID_EXTRA = "ShopId";

	/**
	 * IS_ORDER
	 */
	public static final String IS_ORDER_EXTRA = "IS_ORDER";

	/**
	 * ORDER_ID
	 */
	public static final String ORDER_ID_EXTRA = "ORDER_ID";

	/**
	 * change login status
	 */
	public static final String CHANGE_LOGIN_STATUS_ACTION = "ACTION_CHANGE_LOGIN_STATUS";

	/**
	 * my shop location
	 */
	public static final String MY_SHOP_LOCATION_ACTION = "ACTION_MY_SHOP_LOCATION";

	/**
	 * my order change
	 */
	public static final String MY_ORDER_CHANGE_ACTION = "ACTION_RECEIVE_MY_ORDER_CHANGE";

	/**
	 * main order change
	 */
	public static final String MAIN_ORDER_CHANGE_ACTION = "ACTION_RECEIVE_MAIN_ORDER_CHANGE";

	/**
	 * detail new order
	 */
	public static final String DETAIL_NEW_ORDER_ACTION = "ACTION_RECEIVE_DETAIL_NEW_ORDER";

	/**
	 * Each REQUEST_CODE_ name carries its own value, so REQUEST_CODE_1002 is 1002. When adding a
	 * code, keep the name and value matched so a reader can see the number from the name.
	 */
	public static final int REQUEST_CODE_1002 = 1002;
	public static final int REQUEST_CODE_1003 = 1003;
	public static final int REQUEST_CODE_1004 = 1004;
	public static final int REQUEST_CODE_1011 = 1011;

	// 推送消息type:end

	// 酒业接口:start

	/**
	 * API主机地址
	 */
	public static final String API_BASE_URL = "http://backend.example/wine/v1/";
	/**
	 * These are ints, not hosts, even though they sit between the API markers. Each name again
	 * spells out its value.
	 */
	public static final int REQUEST_CODE_1013 = 1013;
	public static final int REQUEST_CODE_1014 = 1014;
	public static final int REQUEST_CODE_1015 = 1015;
	public static final int REQUEST_CODE_1016 = 1016;
	public static final int REQUEST_CODE_1017 = 1017;
	public static final int REQUEST_CODE_1018 = 1018;
	public static final int REQUEST_CODE_1018_B = 1018;


	/**
	 * Largest request code here, far above the 1000-range codes, so it cannot collide with them.
	 */
	public static final int REQUEST_CODE_10000 = 10000;


	// 酒业接口:end

	/**
	 * 另一API主机地址
	 */
	public static final String BACKUP_API_BASE_URL = "http://203.0.113.10:8070/wine/v1/";

	/**
	 * APP ID
	 */
	public static final String APP_ID = "YOUR_APP_ID";

	/**
	 * 接口版本号
	 */
	public static final String API_VERSION = "1.0";

	/**
	 * 信鸽Token
	 */
	public static final String XG_TOKEN_KEY = "XGToken";

	/**
	 * preference
	 */
	public static final String PREFS_NAME = "store_pet_qa";

	/**
	 * PASSWORD_KEY
	 */
	public static final String PASSWORD_KEY = "PASSWORD";

	/**
	 * TERMINAL_ID_KEY
	 */
	public static final String TERMINAL_ID_KEY = "TERMINAL_ID";

	/**
	 * HEAD_IMG_KEY
	 */
	public static final String HEAD_IMG_KEY = "HEAD_IMG";

	/**
	 * SID
	 */
	public static final String SID_KEY = "SID";

	/**
	 * 非法参数值
	 */
	public static final int INVALID_VALUE = -1;

	/**
	 * NONE
	 */
	public static final int NONE = 0;

	/**
	 * VERSION_KEY
	 */
	public static final String VERSION_KEY = "VERSION";

	/**
	 * USER_INFO_KEY
	 */
	public static final String USER_INFO_KEY = "USERINFO";

	/**
	 * AVATAR_KEY
	 */
	public static final String AVATAR_KEY = "avatar";

	/**
	 * AREA_CODE_KEY
	 */
	public static final String AREA_CODE_KEY = "AREA_CODE";

	/**
	 * LOCATE_CITY_KEY
	 */
	public static final String LOCATE_CITY_KEY = "locatecity";

	/**
	 * NOT_ACCEPT_LIST_PREFIX
	 */
	public static final String NOT_ACCEPT_LIST_PREFIX = "NOT_ACCEPT_LIST_";

	/**
	 * NOT_ACCEPT_LIST_SIZE_KEY
	 */
	public static final String NOT_ACCEPT_LIST_SIZE_KEY = "NOT_ACCEPT_LIST_SIZE";

	/**
	 * 另一接口主机地址
	 */
	public static final String CHONG5_BASE_URL = "http://petcare.example/";

	/**
	 * DATE_KEY
	 */
	public static final String DATE_KEY = "date";

	/**
	 * COPY_DB_KEY
	 */
	public static final String COPY_DB_KEY = "copydb";

	/**
	 * CITY_KEY
	 */
	public static final String CITY_KEY = "city";

	/**
	 * CITY_UPDATE_TIME_KEY
	 */
	public static final String CITY_UPDATE_TIME_KEY = "cityuptime";

	/**
	 * 分页查询 每页条数
	 */
	public static final int PAGE_SIZE = 50;

	/**
	 * 超时时间 30*1000 毫秒
	 */
	public static final int TIMEOUT_MS = 30 * 1000;

	/**
	 * 随机生成的UUID
	 */
	public static final String SESSION_UUID = UUID.randomUUID().toString();
}

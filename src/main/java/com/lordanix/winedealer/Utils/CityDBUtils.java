/*
 * Reads region rows from the CityChangeInfo table of City.db and keeps a capped city-selection
 * history, turning cursor rows into CityModel, RegionModel or OutputAddressListVo objects. One
 * static CityDbHelper is shared by every instance, while each instance holds its own database
 * handle. Each query method reopens that handle when it is null or closed and closes it again in
 * its finally block. So callers need not call open() first, and getAddressInfo and
 * getRegionFullName can chain several getRegionList calls. The helper creates only the history and
 * menu tables, so the city table must already exist in the file.
 */
package com.lordanix.winedealer.Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.lordanix.winedealer.Model.CityModel;
import com.lordanix.winedealer.Model.OutputVo.OutputAddressListVo;
import com.lordanix.winedealer.Model.RegionModel;

import java.util.ArrayList;
import java.util.List;

public class CityDBUtils {

	/**
	 * Column names shared by the city-table queries and passed to getColumnIndex when reading
	 * cursor values.
	 */
	public static final String ID_COLUMN = "ID";
	public static final String NAME_COLUMN = "NAME";
	public static final String HOT_COLUMN = "hot";
	public static final String NAME_SPELL_COLUMN = "name_spell";
	public static final String FIRST_LETTERS_COLUMN = "first_letters";
	public static final String SORT_LETTER_COLUMN = "sort_letter";
	public static final String AREA_CODE_COLUMN = "area_code";
	public static final String PARENT_REGION_COLUMN = "parent_region";
	public static final String CITY_NAME_COLUMN = "city_name";
	public static final String REGION_CODE_COLUMN = "region_code";

	private static final String TAG = "CityDbAdapter";

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "City.db";
	private static final String CITY_TABLE = "CityChangeInfo";
	private static final String HISTORY_TABLE = "City_select_history";
	private static final String MENU_TABLE = "Menu_Item_Table";

	/**
	 * city_id is the key updateSelectHistory overwrites once the history is full, and select_time
	 * orders both that eviction and getSelectHistory.
	 */
	private static final String CREATE_HISTORY_TABLE_SQL = "create table "
			+ HISTORY_TABLE + " (city_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "city_name text not null,region_code text not null, "
			+ "area_code text not null, " + "parent_code text not null, "
			+ "select_time TIMESTAMP not null);";
	/**
	 * Created and dropped together with the history table by CityDbHelper.
	 */
	private static final String CREATE_MENU_TABLE_SQL = "create table "
			+ MENU_TABLE + " (menu_id text, menu_icon text not null, "
			+ "menu_name text not null," + "menu_position text not null, "
			+ "menu_event_id text not null);";

	/**
	 * Static, so one helper, built from the first Context passed in, serves every instance.
	 */
	private static CityDbHelper dbHelper;

	/**
	 * Per-instance handle. The query methods reopen it when it is null or closed and close it
	 * again before returning.
	 */
	private SQLiteDatabase database;

	public static boolean initialized = false;

	/**
	 * 初始化数据库helper，只在第一次调用时创建
	 * 
	 * @param context
	 *            context
	 */
	private static void initHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new CityDbHelper(context);
		}
	}

	public CityDBUtils(Context context) {
		initHelper(context);
	}

	/**
	 * 获取可写数据库连接
	 * 
	 * @throws SQLException
	 *             SQLException
	 * @return CityDBUtils
	 */
	public CityDBUtils open() throws SQLException {
		// The query methods do not depend on this call, since each opens the handle itself when it
		// is null or closed.
		database = dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * 关闭数据库连接
	 */
	public void close() {
		// Closes the shared helper, which affects every instance because dbHelper is static. The
		// next getReadableDatabase or getWritableDatabase call reopens it.
		dbHelper.close();
	}

	public void execSql(String sql) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}
		// Unlike the query methods, this leaves the handle open after running the statement.
		database.execSQL(sql);
	}

	/**
	 * 获取支持的所有一级城市
	 * 
	 * @return List<CityModel>
	 */
	public List<CityModel> getTopLevelCities() {
		List<CityModel> result = new ArrayList<CityModel>();
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// Only rows with level '1' and isshow '1' are read, and both are compared as the string
		// '1'.
		String sql = "select region_code,city_name,parent_region,area_code," +
				"sort_letter,first_letters,name_spell,hot from " + CITY_TABLE
				+ " where level = '1' and isshow = '1'";
		Cursor cursor = database.rawQuery(sql, null);
		try {
			// Any exception in the loop, such as trim() on a null column value, is logged by the
			// catch, and the rows already added are still returned.
			while (cursor.moveToNext()) {
				CityModel cityModel = new CityModel();

				String regionCode = cursor.getString(cursor
						.getColumnIndex(REGION_CODE_COLUMN)).trim();
				String cityName = cursor.getString(cursor
						.getColumnIndex(CITY_NAME_COLUMN)).trim();
				String parentCode = cursor.getString(cursor
						.getColumnIndex(PARENT_REGION_COLUMN)).trim();
				String areaCode = cursor.getString(
						cursor.getColumnIndex(AREA_CODE_COLUMN)).trim();
				String sortLetter = cursor.getString(
						cursor.getColumnIndex(SORT_LETTER_COLUMN)).trim();
				String firstLetter = cursor
						.getString(
								cursor.getColumnIndex(FIRST_LETTERS_COLUMN))
						.trim();
				String smallStr = cursor.getString(
						cursor.getColumnIndex(NAME_SPELL_COLUMN)).trim();
				String hotStr = cursor.getString(
						cursor.getColumnIndex(HOT_COLUMN)).trim();

				cityModel.setRegionCode(regionCode);
				cityModel.setName(cityName);
				cityModel.setParentRegionCode(parentCode);
				cityModel.setAreaCode(areaCode);
				// The sort letter is upper-cased so that rows stored with 'a' and 'A' fall under
				// the same letter when sorted by SortLetterComparator.
				cityModel.setSortLetters(sortLetter.toUpperCase());
				cityModel.setFirstLetters(firstLetter);
				cityModel.setSmallStr(smallStr);
				cityModel.setHotStr(hotStr);

				result.add(cityModel);
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getAllCities", e);
		} finally {
			// Closing the database here means the next call reopens it at its top. Every query
			// method below follows the same pattern.
			cursor.close();
			database.close();
		}
		return result;
	}

	/**
	 * 获取某个上级区域下的热门城市
	 * 
	 * @param parentRegionCode
	 * @return List<CityModel>
	 */
	public List<CityModel> getHotCities(String parentRegionCode) {
		List<CityModel> result = new ArrayList<CityModel>();
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// Reads rows under the given parent that have hot '1' and isshow '1'. Only the name and
		// codes are read, so the sort and spell fields stay unset.
		String sql = "select city_name,area_code,parent_region,region_code from "
				+ CITY_TABLE
				+ " where parent_region = ? and hot = '1' and isshow = '1'";
		// String.valueOf turns a null argument into the four-letter string "null", so a null
		// parent is bound as that text.
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(parentRegionCode) });
		try {
			while (cursor.moveToNext()) {
				CityModel cityModel = new CityModel();
				String cityName = cursor.getString(
						cursor.getColumnIndex(CITY_NAME_COLUMN)).trim();
				String areaCode = cursor.getString(
						cursor.getColumnIndex(AREA_CODE_COLUMN))
						.trim();
				String parentCode = cursor.getString(
						cursor.getColumnIndex(PARENT_REGION_COLUMN)).trim();
				String regionCode = cursor.getString(
						cursor.getColumnIndex(REGION_CODE_COLUMN)).trim();

				cityModel.setName(cityName);
				cityModel.setAreaCode(areaCode);
				cityModel.setParentRegionCode(parentCode);
				cityModel.setRegionCode(regionCode);
				result.add(cityModel);
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getHotCities", e);
		} finally {
			cursor.close();
			database.close();
		}
		return result;
	}

	/**
	 * Looks up a visible row by exact city name and returns null when none matches. When several
	 * rows match, the last one read wins, because each pass replaces cityModel.
	 */
	public CityModel getCityByName(String cityName) {
		CityModel cityModel = null;
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		String sql = "select region_code,parent_region,area_code," +
				"sort_letter,first_letters,name_spell,locate_area from "
				+ CITY_TABLE + " where city_name = ? and isshow = '1'";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(cityName) });
		try {
			while (cursor.moveToNext()) {
				cityModel = new CityModel();
				String regionCode = cursor.getString(
						cursor.getColumnIndex(REGION_CODE_COLUMN)).trim();
				String parentCode = cursor.getString(
						cursor.getColumnIndex(PARENT_REGION_COLUMN)).trim();
				String areaCode = cursor
						.getString(cursor.getColumnIndex(AREA_CODE_COLUMN))
						.trim();
				String sortLetter = cursor.getString(
						cursor.getColumnIndex(SORT_LETTER_COLUMN)).trim();
				String firstLetter = cursor
						.getString(
								cursor.getColumnIndex(FIRST_LETTERS_COLUMN))
						.trim();
				String smallStr = cursor.getString(
						cursor.getColumnIndex(NAME_SPELL_COLUMN)).trim();

				cityModel.setRegionCode(regionCode);
				// The name comes from the argument rather than the row, so it is not trimmed like
				// the other fields.
				cityModel.setName(cityName);
				cityModel.setParentRegionCode(parentCode);
				cityModel.setAreaCode(areaCode);
				// Unlike getTopLevelCities, the sort letter is stored as read, without
				// upper-casing.
				cityModel.setSortLetters(sortLetter);
				cityModel.setFirstLetters(firstLetter);
				cityModel.setSmallStr(smallStr);
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getParentRegionCode", e);
		} finally {
			cursor.close();
			database.close();
		}
		return cityModel;
	}

	/**
	 * 获取地区的locate_area
	 * 
	 * @param code
	 *            地区码
	 * @return String
	 */
	public String getLocateArea(String code) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// There is no isshow filter here. With no matching row the method returns the empty
		// string, and with several rows the last one wins.
		String sql = "select locate_area from " + CITY_TABLE
				+ " where region_code = ?";
		String locateArea = "";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(code) });
		try {
			while (cursor.moveToNext()) {
				locateArea = cursor.getString(
						cursor.getColumnIndex("locate_area")).trim();
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getParentRegionCode", e);
		} finally {
			cursor.close();
			database.close();
		}
		return locateArea;
	}

	/**
	 * 获取cityName的地区码
	 * 
	 * @param cityName
	 * @return String
	 */
	public String getCityCode(String cityName) {
		String cityCode = "";
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// Hidden rows match too, since there is no isshow condition.
		String sql = "select region_code from " + CITY_TABLE
				+ " where city_name = ?";

		// The cursor is created inside the try, so a failing query is logged and the method
		// returns the empty string instead of throwing. That is why the finally checks the cursor
		// for null.
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(sql,
					new String[] { String.valueOf(cityName) });
			while (cursor.moveToNext()) {
				cityCode = cursor
						.getString(cursor.getColumnIndex("region_code")).trim();
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getCityCode", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			database.close();
		}
		return cityCode;
	}

	/**
	 * 根据城市名称获取区号
	 * 
	 * @return String
	 */
	public String getAreaCode(String cityName) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		String code = "";
		// This query requires isshow '1', so a name that getCityCode resolves may still yield the
		// empty string here.
		String sql = "select area_code from " + CITY_TABLE
				+ " where city_name = ? and isshow = '1'";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(cityName) });
		try {
			while (cursor.moveToNext()) {
				code = cursor.getString(cursor.getColumnIndex("area_code"))
						.trim();
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getCityCode", e);
		} finally {
			cursor.close();
			database.close();
		}
		return code;
	}

	/**
	 * 更新城市选择历史，最多保留7条，满了则替换最早选择的一条
	 */
	public void updateSelectHistory(String cityName, String areaCode,
			String parentCode, String regionCode) {
		// Needs a writable handle because every branch may insert or update.
		if (database == null || !database.isOpen()) {
			database = dbHelper.getWritableDatabase();
		}

		// Reads all stored names to choose one of three cases: add a row, refresh a row or replace
		// the oldest row.
		String sql = "select city_name from " + HISTORY_TABLE;
		Cursor cursor = database.rawQuery(sql, null);
		try {
			List<String> list = new ArrayList<String>();
			while (cursor.moveToNext()) {
				list.add(cursor.getString(cursor.getColumnIndex("city_name")));
			}
			// Example: with 3 stored cities and a new name, a row is inserted. With 7 rows and a
			// new name, the oldest row is overwritten, so the count stays at 7.
			if (list.size() < 7 && !list.contains(cityName)) {
				ContentValues values = new ContentValues();
				values.put("city_name", cityName);
				values.put("select_time", DateUtils.getNowTimestamp());

				values.put("area_code", areaCode);
				values.put("parent_code", parentCode);
				values.put("region_code", regionCode);
				database.insert(HISTORY_TABLE, null, values);
			} else if (list.contains(cityName)) {
				ContentValues values = new ContentValues();
				values.put("city_name", cityName);
				values.put("select_time", DateUtils.getNowTimestamp());

				values.put("area_code", areaCode);
				values.put("parent_code", parentCode);
				values.put("region_code", regionCode);
				String[] argCityName = { String.valueOf(cityName) };
				database.update(HISTORY_TABLE, values,
						"city_name=?", argCityName);
			} else {
				// Ascending select_time with limit 0,1 picks the single least recent row.
				String oldSql = "select city_id,city_name from "
						+ HISTORY_TABLE
						+ " order by select_time Asc limit 0,1";
				Cursor oldCursor = database.rawQuery(oldSql, null);
				String oldestCityId = "";
				try {
					while (oldCursor.moveToNext()) {
						oldestCityId = String.valueOf(oldCursor.getInt(oldCursor
								.getColumnIndex("city_id")));
					}
					// oldestCityId stays empty only when the table has no rows, which this branch
					// reaches only if size is 7 or more.
					if (!TextUtils.isEmpty(oldestCityId)) {
						String s = String.valueOf(oldestCityId);
						String[] args = { s };

						ContentValues values = new ContentValues();
						values.put("city_name", cityName);
						values.put("select_time", DateUtils.getNowTimestamp());

						values.put("area_code", areaCode);
						values.put("parent_code", parentCode);
						values.put("region_code", regionCode);
						// Overwrites the row in place and keeps the old city_id, rather than
						// deleting a row and inserting a new one.
						database.update(HISTORY_TABLE, values,
								"city_id=?", args);
					}
				} catch (Exception e) {
					Log.e("CityDBAdapter", "updataCitySelectHistory", e);
				} finally {
					// Only the inner cursor is closed here. The outer cursor and the database are
					// closed by the outer finally.
					oldCursor.close();
				}
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "updataCitySelectHistory", e);
		} finally {
			cursor.close();
			database.close();
		}
	}

	/**
	 * 获取城市选择历史，按选择时间倒序
	 */
	public List<CityModel> getSelectHistory() {
		List<CityModel> list = new ArrayList<CityModel>();
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// Newest first by select_time. Unlike the city-table readers, the values are not trimmed.
		String sql = "select city_name ," +
				"area_code ,region_code, parent_code from "
				+ HISTORY_TABLE + " order by select_time desc";
		Cursor cursor = database.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				CityModel cityModel = new CityModel();
				String cityName = cursor.getString(cursor
						.getColumnIndex("city_name"));
				String areaCode = cursor.getString(cursor
						.getColumnIndex("area_code"));
				String parentCode = cursor.getString(cursor
						.getColumnIndex("parent_code"));
				String regionCode = cursor.getString(cursor
						.getColumnIndex("region_code"));

				cityModel.setName(cityName);
				cityModel.setAreaCode(areaCode);
				cityModel.setRegionCode(regionCode);
				cityModel.setParentRegionCode(parentCode);
				list.add(cityModel);
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getSelectHistory", e);
		} finally {
			cursor.close();
			database.close();
		}
		return list;
	}

	/**
	 * 获取下级区域，level为1时去掉第一条
	 * 
	 * @param parentRegionCode
	 * @return List<CityModel>
	 */
	public List<CityModel> getChildCities(String parentRegionCode, int level) {
		List<CityModel> result = new ArrayList<CityModel>();
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// There is no isshow filter. Ordering by region_code decides which row the level-1 case
		// removes.
		String sql = "select region_code,city_name,parent_region,area_code from "
				+ CITY_TABLE
				+ " where parent_region = ?"
				+ " order by region_code asc";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(parentRegionCode) });
		try {
			while (cursor.moveToNext()) {
				CityModel cityModel = new CityModel();
				String regionCode = cursor.getString(
						cursor.getColumnIndex(REGION_CODE_COLUMN)).trim();
				String cityName = cursor.getString(
						cursor.getColumnIndex(CITY_NAME_COLUMN)).trim();
				String parentCode = cursor.getString(
						cursor.getColumnIndex(PARENT_REGION_COLUMN)).trim();
				String areaCode = cursor.getString(
						cursor.getColumnIndex(AREA_CODE_COLUMN))
						.trim();

				cityModel.setRegionCode(regionCode);
				cityModel.setName(cityName);
				cityModel.setParentRegionCode(parentCode);
				cityModel.setAreaCode(areaCode);

				result.add(cityModel);
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getAreaFromCity", e);
		} finally {
			cursor.close();
			database.close();
		}
		// Example: children with codes 01, 02 and 03 give 02 and 03 when level is 1, and all three
		// for any other level. An empty result is returned as is.
		if (level == 1 && !result.isEmpty()) {
			result.remove(0);
		}

		return result;
	}

	/**
	 * 获取所有省份
	 * 
	 * @return List<CityModel>
	 */
	public List<CityModel> getProvinces() {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		List<CityModel> list = new ArrayList<CityModel>();
		// Provinces are the visible rows whose parent_region is the string '0'. Only their code
		// and name are filled.
		String sql = "select region_code,city_name from " + CITY_TABLE +
				" where parent_region = '0' and isshow = '1'";
		Cursor cursor = database.rawQuery(sql, null);
		try {
			while (cursor.moveToNext()) {
				CityModel cityModel = new CityModel();

				String regionCode = cursor.getString(
						cursor.getColumnIndex(REGION_CODE_COLUMN)).trim();
				String cityName = cursor.getString(
						cursor.getColumnIndex(CITY_NAME_COLUMN)).trim();
				cityModel.setRegionCode(regionCode);
				cityModel.setName(cityName);
				list.add(cityModel);
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getAreaFromCity", e);
		} finally {
			cursor.close();
			database.close();
		}

		return list;
	}

	/**
	 * Fills the same fields as getTopLevelCities, limited to visible level '1' rows under the
	 * given parent, and upper-cases the sort letters the same way.
	 */
	public List<CityModel> getVisibleChildCities(String regionCode) {
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		List<CityModel> list = new ArrayList<CityModel>();
		String sql = "select region_code,city_name,parent_region,area_code," +
				"sort_letter,first_letters,name_spell,hot from "
				+ CITY_TABLE
				+ " where parent_region = ?"
				+ " and isshow ='1' and level = '1'";
		Cursor cursor = database.rawQuery(sql,
				new String[] { String.valueOf(regionCode) });
		try {
			while (cursor.moveToNext()) {
				CityModel cityModel = new CityModel();

				String region_code = cursor.getString(
						cursor.getColumnIndex(REGION_CODE_COLUMN)).trim();
				String cityName = cursor.getString(
						cursor.getColumnIndex(CITY_NAME_COLUMN)).trim();
				String parentCode = cursor.getString(
						cursor.getColumnIndex(PARENT_REGION_COLUMN)).trim();
				String areaCode = cursor
						.getString(cursor.getColumnIndex(AREA_CODE_COLUMN))
						.trim();
				String sortLetter = cursor.getString(
						cursor.getColumnIndex(SORT_LETTER_COLUMN)).trim();
				String firstLetter = cursor
						.getString(
								cursor.getColumnIndex(FIRST_LETTERS_COLUMN))
						.trim();
				String smallStr = cursor.getString(
						cursor.getColumnIndex(NAME_SPELL_COLUMN)).trim();
				String hotStr = cursor.getString(
						cursor.getColumnIndex(HOT_COLUMN)).trim();

				cityModel.setRegionCode(region_code);
				cityModel.setName(cityName);
				cityModel.setParentRegionCode(parentCode);
				cityModel.setAreaCode(areaCode);
				cityModel.setSortLetters(sortLetter.toUpperCase());
				cityModel.setFirstLetters(firstLetter);
				cityModel.setSmallStr(smallStr);
				cityModel.setHotStr(hotStr);
				list.add(cityModel);
			}
		} catch (Exception e) {
			Log.e("CityDBAdapter", "getAreaFromCity", e);
		} finally {
			cursor.close();
			database.close();
		}

		return list;
	}

	/**
	 * Builds county, city and province ids and names for areaId. Returns null when areaId or its
	 * parent has no row.
	 */
	public OutputAddressListVo getAddressInfo(String areaId) {

		OutputAddressListVo addressVo = new OutputAddressListVo();
		// countryId starts as areaId and is cleared only by the two-level fallback below.
		addressVo.setCountryId(areaId);
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}
		// Walks up three levels: areaId gives the county and its parent, that parent gives the
		// city, and the city's parent gives the province. Each getRegionList call closes the
		// database.
		List<RegionModel> list = getRegionList(areaId);

		if (list == null || list.size() == 0) {
			return null;
		}

		RegionModel link = list.get(0);
		if (link == null) {
			return null;
		}

		addressVo.setCountryName(link.getRegionName());
		// The county's parent code becomes the city id and also the key for the next lookup.
		addressVo.setCityId(link.getParentRegionCode());

		list = getRegionList(link.getParentRegionCode());
		if (list == null || list.size() == 0) {
			return null;
		}

		link = list.get(0);
		if (link == null) {
			return null;
		}
		addressVo.setCityName(link.getRegionName());
		addressVo.setProvinceId(link.getParentRegionCode());

		list = getRegionList(link.getParentRegionCode());

		// 城市由于没有省导致找不到以下内容
		if (list == null || list.size() == 0 || list.get(0) == null) {
			// Example: area A lies under city B, and B's parent has no row. The province gets B's
			// name and id, the city gets A's name and id, and both county fields become the empty
			// string.
			addressVo.setProvinceName(addressVo.getCityName());
			addressVo.setProvinceId(addressVo.getCityId());
			addressVo.setCityName(addressVo.getCountryName());
			addressVo.setCityId(areaId);
			addressVo.setCountryName("");
			addressVo.setCountryId("");
		} else {
			// The province id was already set from the city's parent code, so only the name is
			// added here.
			addressVo.setProvinceName(list.get(0).getRegionName());
		}
		return addressVo;
	}

	/**
	 * Lists the children of regionCode as RegionModel entries, led by a "请选择" entry whose code is
	 * empty.
	 */
	public List<RegionModel> getNextRegionList(String regionCode) {

		List<RegionModel> resultList = new ArrayList<RegionModel>();

		if (TextUtils.isEmpty(regionCode)) {
			// 本身的regionCode为空则直接返回请选择
			RegionModel r = new RegionModel();
			r.setRegionCode("");
			r.setRegionName("请选择");
			resultList.add(0, r);
		} else {
			if (database == null || !database.isOpen()) {
				database = dbHelper.getReadableDatabase();
			}
			String sql = "SELECT region_code, city_name FROM " + CITY_TABLE
					+ " WHERE parent_region = ?";
			Cursor cursor = database.rawQuery(sql, new String[] { regionCode });

			try {
				while (cursor.moveToNext()) {
					RegionModel rm = new RegionModel();
					String region_code = cursor.getString(
							cursor.getColumnIndex(REGION_CODE_COLUMN)).trim();
					String cityName = cursor.getString(
							cursor.getColumnIndex(CITY_NAME_COLUMN)).trim();

					rm.setRegionCode(region_code);
					rm.setRegionName(cityName);

					resultList.add(rm);
				}
				// The placeholder is inserted after the loop at index 0, so it comes before every
				// child. If the loop throws, the catch skips it and only the children read so far
				// are returned.
				RegionModel r = new RegionModel();
				r.setRegionCode("");
				r.setRegionName("请选择");
				resultList.add(0, r);
			} catch (Exception e) {
				Log.e(TAG, "getNextRegionList()", e);
			} finally {
				cursor.close();
				database.close();
			}
		}

		return resultList;
	}

	/**
	 * Returns every row whose region_code equals the argument, and an empty list when none match.
	 * It closes the database on return, so chained callers rely on the reopen check at the top of
	 * each method.
	 */
	public List<RegionModel> getRegionList(String regionCode) {
		List<RegionModel> resultList = new ArrayList<RegionModel>();
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}

		String sql = "SELECT parent_region, region_code, city_name,level FROM " + CITY_TABLE
				+ " WHERE region_code = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { regionCode });

		try {
			while (cursor.moveToNext()) {
				RegionModel rm = new RegionModel();
				String parentRegion = cursor.getString(
						cursor.getColumnIndex(PARENT_REGION_COLUMN)).trim();
				String region_code = cursor.getString(
						cursor.getColumnIndex(REGION_CODE_COLUMN)).trim();
				String cityName = cursor.getString(
						cursor.getColumnIndex(CITY_NAME_COLUMN)).trim();

				rm.setParentRegionCode(parentRegion);
				rm.setRegionCode(region_code);
				rm.setRegionName(cityName);
				// level is stored as read, without trim.
				rm.setLevel(cursor.getString(cursor
						.getColumnIndex("level")));
				resultList.add(rm);
			}
		} catch (Exception e) {
			Log.e(TAG, "getRegionList()", e);
		} finally {
			cursor.close();
			database.close();
		}

		return resultList;
	}

	/**
	 * Returns "parent name" for a region. It returns just the region's own name when the parent
	 * has no row, and null when the region itself has no row.
	 */
	public String getRegionFullName(String regionCode) {

		String fullName = null;
		if (database == null || !database.isOpen()) {
			database = dbHelper.getReadableDatabase();
		}

		List<RegionModel> list = getRegionList(regionCode);

		if (list == null || list.size() == 0) {
			return null;
		}

		RegionModel link = list.get(0);
		if (link == null) {
			return null;
		}

		list = getRegionList(link.getParentRegionCode());
		if (list == null || list.size() == 0) {
			return link.getRegionName();
		}

		RegionModel r = list.get(0);
		if (r == null) {
			return link.getRegionName();
		}

		// The parent name is kept on the looked-up model only to build the result, and nothing is
		// written back to the database.
		link.setParentRegionName(r.getRegionName());
		// 全城的展示为上级区域名称
		if("全城".equals(link.getRegionName())){
			fullName = link.getParentRegionName();
		}
		else{
			// Example: a region named X under a parent named Y gives "Y X".
			fullName = link.getParentRegionName() + " " + link.getRegionName();
		}

		return fullName;
	}

	/**
	 * Opens City.db at version 1 through SQLiteOpenHelper, which calls onCreate when the database
	 * is first created and onUpgrade when the stored version is lower.
	 */
	private static class CityDbHelper extends SQLiteOpenHelper {

		CityDbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_HISTORY_TABLE_SQL);
			db.execSQL(CREATE_MENU_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Upgrading discards all history and menu rows and leaves the city table untouched.
			db.execSQL("DROP TABLE IF EXISTS " + HISTORY_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + MENU_TABLE);
			onCreate(db);
		}
	}
}

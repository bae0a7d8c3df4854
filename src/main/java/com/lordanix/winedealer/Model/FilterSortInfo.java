/*
 * Process-wide holder for city filter state: two static FilterItem lists and four static selection
 * positions, plus a city database adapter that is opened once, when the single instance is built.
 */
package com.lordanix.winedealer.Model;

import android.content.Context;

import com.lordanix.winedealer.Utils.CityDBUtils;

import java.util.ArrayList;
import java.util.List;

final public class FilterSortInfo {
	public static final String TAG = "FilterSortInfo";

	private static final String FILTER_SORT_LOG = "FILTER_SORT_LOG";


	private static FilterSortInfo instance = null;

	public static List<FilterItem> cityMainItem;
	public static List<FilterItem> citySecItem;

	private List<CityModel> areaFromCityArray;
	public static int spaceIndex = 4;

	public static int regionPos = 0;
	public static int slaveRegPos = 0;
	public static int mainCatePos = 0;
	public static int slaveCatePos = 0;

	private CityDBUtils cityDbAdapter = null;

	private FilterSortInfo(Context context) {
		if (cityMainItem == null) {
			cityMainItem = new ArrayList<FilterItem>();
		}

		if (citySecItem == null) {
			citySecItem = new ArrayList<FilterItem>();
		}

		if (cityDbAdapter == null) {
			cityDbAdapter = new CityDBUtils(context);
			cityDbAdapter.open();
		}
	}

	/**
	 * The context matters only on the first call; later calls return the same instance, whose
	 * adapter was opened with that first context.
	 */
	public static FilterSortInfo getInstance(Context context) {
		if (instance == null) {
			instance = new FilterSortInfo(context);
		}
		return instance;
	}
	/**
	 * Resets all four selection positions to 0.
	 */
	public void cleanIndex(){
		mainCatePos = 0;
		slaveCatePos = 0;
		regionPos = 0;
		slaveRegPos = 0;
	}
	

	
}

/*
 * Builds a city picker as an expandable list in which fixed groups (the located city, the hot
 * cities and up to three recent picks) are inserted at the front of sortModels, and the letter
 * groups made by loadCities are appended after them. A background task is started before the fixed
 * groups are built. The SideBar gets one label per group present at that point. While scrolling, a
 * pinned header (topGroupLayout) shows the name of the group at the top and is pushed up as the
 * next group header arrives. Tapping a city writes it to the selection history through CityDBUtils
 * and returns its name and area code as the activity result.
 */
package com.lordanix.winedealer.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lordanix.winedealer.Adapter.CityListAdapter;
import com.lordanix.winedealer.Model.CityModel;
import com.lordanix.winedealer.Model.SortModel;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CityDBUtils;
import com.lordanix.winedealer.Utils.CommonUtils;
import com.lordanix.winedealer.Utils.PreferenceHelper;
import com.lordanix.winedealer.Utils.SortLetterComparator;
import com.lordanix.winedealer.View.AnimatedExpandableListView;
import com.lordanix.winedealer.View.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangeCityActivity extends BaseActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {

    AnimatedExpandableListView cityList;
    private FrameLayout topGroupLayout;
    private TextView titleText;
    SideBar sideBar;
    private TextView dialogText;
    FrameLayout listContainer;
    /**
     * One label per group, in the same order as sortModels; handed to the SideBar.
     */
    List<String> sortLetterList;
    /**
     * Group list shared with cityAdapter; the group positions the list reports index straight into
     * it.
     */
    List<SortModel> sortModels;
    CityListAdapter cityAdapter;
    private SortLetterComparator comparator;
    private String cityName;

    /**
     * Height of a group header row, measured in onScroll; while it is zero, onScroll stops before
     * touching the pinned header.
     */
    private int headerHeight;
    private String locationCity;

    /**
     * Opened lazily by whichever method needs it first.
     */
    private CityDBUtils cityDb = null;

    /**
     * Group whose name the pinned header shows; -1 equals AdapterView.INVALID_POSITION, so header
     * positioning in onScroll is skipped until a group is set.
     */
    private int currentGroup = -1;
    private int expandedGroupCount = 0;
    /**
     * Keyed by group position; expandedGroupCount mirrors its size after every expand or collapse.
     */
    private Map<Integer, Integer> expandedGroups = new HashMap<Integer, Integer>();
    private List<CityModel> hotCities = new ArrayList<CityModel>();
    private List<CityModel> recentCities = new ArrayList<CityModel>();
    /**
     * Next front slot for a fixed group; each fixed group that increments it keeps the order
     * located, hot, recent.
     */
    private int insertIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        setContentView(R.layout.activity_change_city);
        setTitle("切换城市");
        initHeader();
        initViews();

        // The "city" extra must be present, since endsWith is called on it; a value ending in 市
        // loses that last character before any lookup.
        cityName = getIntent().getStringExtra("city");

        if (cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }
        loadCityGroups();
    }

    @SuppressLint("NewApi")
    private void loadCityGroups() {
        // The adapter holds this same sortModels list, so groups added to it later show up after
        // notifyDataSetChanged.
        sortLetterList = new ArrayList<String>();
        comparator = new SortLetterComparator();
        sortModels = new ArrayList<SortModel>();
        cityAdapter = new CityListAdapter(this, sortModels);
        cityList.setAdapter(cityAdapter);

        // The task runs on the thread pool for API 11 and up; below that, execute() is used. The
        // letter groups are loaded in its onPostExecute, after the groups below.
        AsyncTask<Void, Void, Void> mDataLoadTask = new ChangeCityTask(this);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            mDataLoadTask.execute();
        } else {
            mDataLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Stores the trimmed name under key "locatecity" in the "store_pet_qa" preferences.
        PreferenceHelper.putStringValue(this,
                "store_pet_qa",
                "locatecity", cityName);

        // Each of these calls inserts at insertIndex, so their order fixes the order of the fixed
        // groups.
        addLocatedCity(cityName);
        addHotCities();
        addRecentCities();
        cityAdapter.notifyDataSetChanged();
        // Groups are expanded right away so their cities show without a tap.
        expandAllGroups();

        // The container is hidden when no group exists at this point.
        if (sortModels.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.GONE);
        }

        // Labels come from the groups present now, so groups added later by loadCities are not in
        // this list.
        buildSortLetters();
        sideBar.setSortList(sortLetterList);
        sideBar.invalidate();

    }

    /**
     * Adds a group only when the name is not blank and the database returns a city with a
     * non-blank area code; otherwise sortModels is left unchanged.
     */
    private void addLocatedCity(String cityName) {
        locationCity = cityName;

        if (!CommonUtils.isBlank(locationCity)) {
            if (locationCity.endsWith("市")) {
                locationCity = locationCity.substring(0, locationCity.length() - 1);
            }
            SortModel dingweiSort = new SortModel();
            dingweiSort.setName("定位城市");
            dingweiSort.setSortLetters("定位");

            List<CityModel> citys = new ArrayList<CityModel>();
            if (cityDb == null) {
                cityDb = new CityDBUtils(this);
                cityDb.open();
            }

            CityModel cityModel = cityDb.getCityByName(locationCity);
            if (cityModel != null && !CommonUtils.isBlank(cityModel.getAreaCode())) {
                // The model's name is replaced by the trimmed name that was searched for.
                cityModel.setName(locationCity);
                citys.add(cityModel);
                dingweiSort.setmChild(citys);
                sortModels.add(insertIndex, dingweiSort);
                insertIndex++;
            }
        }
    }

    private void addHotCities() {

        if (cityDb == null) {
            cityDb = new CityDBUtils(this);
            cityDb.open();
        }

        if (hotCities == null) {
            hotCities = new ArrayList<CityModel>();
        } else {
            hotCities.clear();
        }

        // getCityByName may return null, so the list can hold null entries; the name check below
        // skips them.
        hotCities.add(cityDb.getCityByName("上海"));
        hotCities.add(cityDb.getCityByName("北京"));
        hotCities.add(cityDb.getCityByName("杭州"));

        CityModel cityModel = null;
        List<CityModel> citys = new ArrayList<CityModel>();
        if (hotCities.size() > 0) {
            SortModel hotSort = new SortModel();
            hotSort.setName("热门城市");
            hotSort.setSortLetters("热门");

            for (int i = 0; i < hotCities.size(); i++) {
                cityModel = hotCities.get(i);

                // Collects the hot entry that matches the located city, so it is not listed twice.
                // For example, a located 杭州 leaves only 上海 and 北京 in the group.
                if (cityModel != null && cityModel.getName() != null
                        && cityModel.getName().equals(locationCity)) {
                    citys.add(cityModel);
                }
            }

            hotCities.removeAll(citys);

            // The hot group is added only if at least one entry remains.
            if (hotCities.size() > 0) {
                hotSort.setmChild(hotCities);
                sortModels.add(insertIndex, hotSort);
                insertIndex++;
            }
        }
    }

    private void addRecentCities() {

        if (cityDb == null) {
            cityDb = new CityDBUtils(this);
            cityDb.open();
        }

        List<CityModel> citys = new ArrayList<CityModel>();
        // The history list is filtered in three steps: names that are also hot cities are dropped,
        // then the located city, then anything past the first three.
        recentCities = cityDb.getSelectHistory();

        if (hotCities != null) {
            for (int i = 0; i < recentCities.size(); i++) {
                // The inner break stops after the first hot match, so each recent entry is added
                // to citys at most once.
                for (int j = 0; j < hotCities.size(); j++) {
                    if (recentCities.get(i) != null
                            && recentCities.get(i).getName() != null
                            && hotCities.get(j) != null
                            && hotCities.get(j).getName() != null
                            && recentCities.get(i).getName().equals(hotCities.get(j).getName())) {

                        citys.add(recentCities.get(i));
                        break;
                    }
                }
            }

            recentCities.removeAll(citys);

            // 去掉定位城市
            for (int i = 0; i < recentCities.size(); i++) {
                if (locationCity.equals(recentCities.get(i).getName())) {
                    // The i-- makes the loop re-check the entry that shifts into the removed slot.
                    recentCities.remove(i--);
                }
            }

            // 最多展示3个
            while (recentCities.size() > 3) {
                // Removing from the end keeps the first three entries in history order.
                recentCities.remove(recentCities.size() - 1);
            }

            if (recentCities.size() > 0) {
                SortModel recentSort = new SortModel();
                recentSort.setName("最近访问");
                recentSort.setSortLetters("最近");
                recentSort.setmChild(recentCities);
                sortModels.add(insertIndex, recentSort);
            }

        }

    }

    /**
     * Rebuilt from scratch, one label per group, for example "定位", "热门", "A".
     */
    final void buildSortLetters() {
        sortLetterList.clear();
        for (int i = 0; i < sortModels.size(); i++) {
            String currentSort = sortModels.get(i).getSortLetters();
            sortLetterList.add(currentSort);
        }
    }

    private void initViews() {
        cityList = (AnimatedExpandableListView) findViewById(R.id.elvTheatre);
        topGroupLayout = (FrameLayout) findViewById(R.id.topGroup);
        titleText = (TextView) findViewById(R.id.tvFilmitemTitle);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        listContainer = (FrameLayout) findViewById(R.id.flElvTheatre);
        topGroupLayout.setOnClickListener(this);

        sideBar.setOnTouchingLetterChangedListener(new ChangeCitySideBarListener(
                this));

        // The empty header view is added here, before loadCityGroups sets the adapter; older
        // ListView versions require that order.
        View header1 = new View(this);

        cityList.addHeaderView(header1);
        cityList.setGroupIndicator(null);
        cityList.setOnGroupExpandListener(this);
        cityList.setOnGroupClickListener(this);
        cityList.setOnChildClickListener(this);
        cityList.setOnScrollListener(this);
        cityList.setOnGroupCollapseListener(this);
        topGroupLayout.setOnClickListener(this);

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // Tapping the pinned header hides it, collapses its group with animation and moves the
            // list to that group.
            case R.id.topGroup:
                this.topGroupLayout.setVisibility(View.GONE);
                cityList.collapseGroupWithAnimation(currentGroup);
                cityList.setSelectedGroup(currentGroup);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    final void expandAllGroups() {
        // The adapter's group id is cast and used as a position, so group ids must equal group
        // positions.
        for (int i = cityAdapter.getGroupCount() - 1; i >= 0; i--) {
            cityList.expandGroup((int) cityAdapter.getGroupId(i));
        }
    }

    final void loadCities(String filter) {
        if (cityDb == null) {
            cityDb = new CityDBUtils(this);
        }
        cityDb.open();

        List<CityModel> cities = null;
        // A blank filter loads top-level cities; otherwise the visible child cities for the filter
        // are loaded.
        if (CommonUtils.isBlank(filter)) {
            cities = cityDb.getTopLevelCities();
        } else {
            cities = cityDb.getVisibleChildCities(filter);
        }

        // Sorting puts cities with the same sort letters next to each other, which the grouping
        // below depends on.
        Collections.sort(cities, comparator);

        List<Integer> parents = new ArrayList<Integer>();

        // Records each index where the sort letters change, ignoring case. For letters A, A, B, C,
        // C, parents becomes [0, 2, 3].
        for (int i = 0; i < cities.size(); i++) {
            String currentStr = cities.get(i).getSortLetters();
            if (i == 0) {
                parents.add(i);
            } else {
                String previousStr = cities.get(i - 1).getSortLetters();
                if (!currentStr.equalsIgnoreCase(previousStr)) {
                    parents.add(i);
                }
            }
        }

        // Each group runs from its start index up to the next group's start. For [0, 2, 3] over
        // five cities this gives 0–1, then 2. The last start, 3, gets nothing from the inner loop
        // because i + 1 is not below the size; it gets 3–4 from the tail loop. An empty city list
        // yields no groups.
        for (int i = 0; i < parents.size(); i++) {
            int start = parents.get(i);
            SortModel cityModel = new SortModel();
            List<CityModel> childs = new ArrayList<CityModel>();
            // The group name and label are the upper-cased sort letters of the group's first city.
            String firstLetter = cities.get(parents.get(i)).getSortLetters()
                    .toUpperCase();
            cityModel.setName(firstLetter);
            cityModel.setSortLetters(firstLetter);
            for (int j = start; i + 1 < parents.size()
                    && j < parents.get(i + 1); j++) {
                childs.add(cities.get(j));
            }

            if (start == parents.get(parents.size() - 1)) {
                for (int j = start; j < cities.size(); j++) {
                    childs.add(cities.get(j));
                }
            }
            cityModel.setmChild(childs);
            sortModels.add(cityModel);
        }

    }

    /**
     * Looks at the row at y = headerHeight, just under the pinned header. If that row belongs to a
     * group other than currentGroup, its top is returned; otherwise headerHeight is returned.
     */
    private int getHeaderTop() {
        final int headerHeight = this.headerHeight;
        int top = headerHeight;

        int headerPosition = cityList.pointToPosition(0, headerHeight);
        if (headerPosition != AdapterView.INVALID_POSITION) {

            long packedPosition = cityList
                    .getExpandableListPosition(headerPosition);

            int headerGroup = ExpandableListView
                    .getPackedPositionGroup(packedPosition);
            if (headerGroup != currentGroup) {
                View headerView = cityList.getChildAt(headerPosition - cityList
                        .getFirstVisiblePosition());
                top = headerView.getTop();
            }
        }

        return top;
    }

    /**
     * Removes the entry by its boxed position key.
     */
    @Override
    public void onGroupCollapse(int groupPosition) {
        expandedGroups.remove(groupPosition);
        expandedGroupCount = expandedGroups.size();

    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {

        if (view.equals(cityList)) {
            // Position 0 is the empty header view, so the pinned header is hidden at the very top
            // of the list.
            if (firstVisibleItem == 0) {
                topGroupLayout.setVisibility(View.GONE);
            }

            // The row at the top edge decides which group the pinned header should show.
            int headerPosition = view.pointToPosition(0, 0);
            int group = AdapterView.INVALID_POSITION;

            if (headerPosition != AdapterView.INVALID_POSITION) {

                long packedPosition = cityList
                        .getExpandableListPosition(headerPosition);
                int childPosition = ExpandableListView
                        .getPackedPositionChild(packedPosition);
                group = ExpandableListView.getPackedPositionGroup(packedPosition);

                // An invalid child position means the top row is a group header, so its height is
                // taken as headerHeight.
                if (childPosition == AdapterView.INVALID_POSITION) {
                    View headerView = cityList.getChildAt(headerPosition
                            - cityList.getFirstVisiblePosition());
                    headerHeight = headerView.getHeight();
                }

                if (headerHeight == 0) {
                    return;
                }
                if (expandedGroupCount > 0) {

                    currentGroup = group;

                    // currentGroup is a group position and indexes sortModels, which is the
                    // adapter's group list.
                    titleText.setText(sortModels.get(currentGroup).getName());

                    if (currentGroup == group && cityList.isGroupExpanded(group)) {
                        topGroupLayout.setVisibility(View.VISIBLE);
                    } else {
                        topGroupLayout.setVisibility(View.GONE);
                    }
                }

                if (expandedGroupCount == 0) {
                    topGroupLayout.setVisibility(View.GONE);
                }
            }

            // Pinned-header offset: topMargin = -(headerHeight - top). With a height of 40 and the
            // next group's header at 25, the margin is -15 and the header slides up by 15; with no
            // other group below, top equals headerHeight and the margin is 0.
            if (currentGroup != AdapterView.INVALID_POSITION) {
                // Always update the header's top
                final int top = getHeaderTop();

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topGroupLayout
                        .getLayoutParams();

                layoutParams.topMargin = -(headerHeight - top);
                topGroupLayout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // An expanded group becomes the current group and is counted in expandedGroups.
        this.currentGroup = groupPosition;
        expandedGroups.put(groupPosition, groupPosition);
        expandedGroupCount = expandedGroups.size();

    }

    @Override
    public boolean onGroupClick(final ExpandableListView parent, final View view,
                                final int index, final long id) {


        // Returning true stops the list's own toggle, so only the animated expand or collapse
        // runs.
        if (cityList.isGroupExpanded(index)) {
            cityList.collapseGroupWithAnimation(index);
        } else {
            cityList.expandGroupWithAnimation(index);
        }
        return true;
    }

    @Override
    public boolean onChildClick(final ExpandableListView parent,
                                final View view, final int groupPosition, final int childPosition,
                                final long id) {


        // The group and child positions index sortModels and that group's child list directly.
        CityModel city = sortModels.get(groupPosition).getmChild()
                .get(childPosition);

        finishWithCity(city.getName(), city.getAreaCode(),
                city.getParentRegionCode(), city.getRegionCode());
        return false;
    }

    /**
     * The city is saved to history before the result is set; only the name ("city") and area code
     * ("AREA_CODE") go back to the caller.
     */
    private void finishWithCity(final String cityName,
                                final String cityAreaCode, final String parentRegionCode,
                                final String regionCode) {
        saveCity(cityName, cityAreaCode, parentRegionCode, regionCode);

        Intent intent = new Intent();
        intent.putExtra("city", cityName);
        intent.putExtra("AREA_CODE", cityAreaCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveCity(String cityName, String cityAreaCode,
                          String parentRegionCode, String regionCode) {

        // Opens the database lazily if no earlier step has.
        if (cityDb == null) {
            cityDb = new CityDBUtils(ChangeCityActivity.this);
            cityDb.open();
        }

        cityDb.updateSelectHistory(cityName, cityAreaCode, parentRegionCode,
                regionCode);

    }

}

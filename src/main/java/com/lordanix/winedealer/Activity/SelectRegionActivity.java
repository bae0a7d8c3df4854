/*
 * Three chained spinners pick province, city and county from the region table in CityDBUtils.
 * Provinces load under parent code "0", and each selection loads the next level through
 * getNextRegionList with the chosen region's code. The OutputAddressListVo passed as "ADDRESS", or
 * a new one, holds the current names and county id; the loaders preselect items whose names match
 * it, and changing a level clears the levels below it. Confirm returns the object only once a
 * county id is set, with result code RESULT_REGION_CODE.
 */
package com.lordanix.winedealer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordanix.winedealer.Model.OutputVo.OutputAddressListVo;
import com.lordanix.winedealer.Model.RegionModel;
import com.lordanix.winedealer.R;
import com.lordanix.winedealer.Utils.CityDBUtils;
import com.lordanix.winedealer.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择省市弹出框
 *
 */
public class SelectRegionActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private static final String TAG = "SelectRegionDialog";

    /**
     * Used as the result code on confirm instead of RESULT_OK, so a caller has to compare against
     * this value.
     */
    public static final int RESULT_REGION_CODE = 102;

    private Spinner provinceSpinner;

    private Spinner citySpinner;

    private Spinner countySpinner;

    private CityDBUtils cityDbUtils = null;

    /**
     * Region lists run parallel to the name lists below: index i in a spinner is index i in both,
     * which onItemSelected relies on to fetch region codes.
     */
    private List<RegionModel> provinces; // 省
    private List<RegionModel> cities; // 市
    private List<RegionModel> counties; // 县

    private List<String> provinceNames; // 省名字
    private List<String> cityNames; // 市名字
    private List<String> countyNames; // 县名字
    /**
     * Working copy of the chosen address, edited as the spinners change and returned on confirm.
     */
    private OutputAddressListVo selectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        initViews();
    }

    /**
     * 创建视图
     */
    private void initViews() {
        provinceSpinner = (Spinner) findViewById(R.id.sp_address_province);
        citySpinner = (Spinner) findViewById(R.id.sp_address_city);
        countySpinner = (Spinner) findViewById(R.id.sp_address_county);
        provinceSpinner.setOnItemSelectedListener(this);
        citySpinner.setOnItemSelectedListener(this);
        countySpinner.setOnItemSelectedListener(this);

        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        // Preloaded names let the loaders restore an earlier choice; without the extra, a new
        // empty object is used.
        selectedAddress = (OutputAddressListVo) getIntent().getSerializableExtra("ADDRESS");
        if(selectedAddress == null)
            selectedAddress = new OutputAddressListVo();

        // Only provinces load here; cities and counties load from the selection callbacks.
        loadProvinces("0");
    }

    @Override
    public void onItemSelected(AdapterView<?> pAdapter, View pView, int pPosition, long arg3) {
        // Spinners are told apart by identity. Both branches at each level load the next level and
        // differ only in whether the lower fields are cleared.
        if (pAdapter == provinceSpinner) {
            String province = provinceSpinner.getSelectedItem().toString();
            // A province matching the stored name keeps the stored city and county so loadCities
            // can reselect them; a different one clears them, including the county id, which
            // blocks confirm until a county is chosen again.
            if(!province.equals(selectedAddress.getProvinceName())){
                selectedAddress.setProvinceName(province);
                selectedAddress.setCityName("");
                selectedAddress.setCountryName("");
                selectedAddress.setCountryId("");
                loadCities(provinces.get(pPosition).getRegionCode());
            } else {
                loadCities(provinces.get(pPosition).getRegionCode());
            }
        } else if (pAdapter == citySpinner) {
            String city = citySpinner.getSelectedItem().toString();
            if(!city.equals(selectedAddress.getCityName())){
                selectedAddress.setCityName(city);
                selectedAddress.setCountryName("");
                selectedAddress.setCountryId("");
                loadCounties(cities.get(pPosition).getRegionCode());
            } else {
                loadCounties(cities.get(pPosition).getRegionCode());
            }
        } else if (pAdapter == countySpinner) {
            String county = countySpinner.getSelectedItem().toString();
            // The county id is read from counties at the same position, since countyNames was
            // built from counties in the same order.
            if(!county.equals(selectedAddress.getCountryName())){
                selectedAddress.setCountryName(county);
                selectedAddress.setCountryId(counties.get(pPosition).getRegionCode());
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> pAdapter) {

    }

    // 加载省数据
    private void loadProvinces(String provinceCode) {
        // Clears the old list before the reference is replaced by the database result.
        if (provinces != null)
            provinces.clear();

        // The database is opened by whichever loader runs first and stays open for later loads.
        if (cityDbUtils == null) {
            cityDbUtils = new CityDBUtils(this);
            cityDbUtils.open();
        }
        provinces = cityDbUtils.getNextRegionList(provinceCode);

        if (provinceNames == null) {
            provinceNames = new ArrayList<String>();
        } else {
            provinceNames.clear();
        }

        // A null result leaves the spinner's previous adapter in place.
        if (provinces != null) {
            for (int i = 0, length = provinces.size(); i < length; i++) {
                provinceNames.add(provinces.get(i).getRegionName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            provinceSpinner.setAdapter(adapter);

            // Selects the first name equal to the stored province; with no match the spinner stays
            // at position 0.
            if(selectedAddress != null && !CommonUtils.isBlank(selectedAddress.getProvinceName())){
                for(int i=0,length=provinces.size();i<length;i++){
                    if(selectedAddress.getProvinceName().equals(provinceNames.get(i))){
                        provinceSpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 加载市数据
     *
     * @param provinceCode 省代码
     */
    private void loadCities(String provinceCode) {
        if (cities != null)
            cities.clear();

        if (cityDbUtils == null) {
            cityDbUtils = new CityDBUtils(this);
            cityDbUtils.open();
        }
        cities = cityDbUtils.getNextRegionList(provinceCode);

        if (cityNames == null) {
            cityNames = new ArrayList<String>();
        } else {
            cityNames.clear();
        }
        if (cities != null) {
            for (int i = 0, length = cities.size(); i < length; i++) {
                cityNames.add(cities.get(i).getRegionName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, cityNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            citySpinner.setAdapter(adapter);
            // Same preselection for the city: a stored city is selected if the new list contains
            // it, otherwise the first city stays selected and its code drives the county load.
            if(selectedAddress != null && !CommonUtils.isBlank(selectedAddress.getCityName())){
                for(int i=0,length=cityNames.size();i<length;i++){
                    if(selectedAddress.getCityName().equals(cityNames.get(i))){
                        citySpinner.setSelection(i);
                        break;
                    }
                }
            }

        }
    }

    /**
     * 加载区县数据
     *
     * @param cityCode 市代码
     */
    private void loadCounties(String cityCode) {
        if(counties != null)
            counties.clear();

        if (cityDbUtils == null) {
            cityDbUtils = new CityDBUtils(this);
            cityDbUtils.open();
        }
        counties = cityDbUtils.getNextRegionList(cityCode);

        if (countyNames == null) {
            countyNames = new ArrayList<String>();
        } else {
            countyNames.clear();
        }

        if (counties != null) {
            for (int i = 0, length = counties.size(); i < length; i++) {
                countyNames.add(counties.get(i).getRegionName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, countyNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            countySpinner.setAdapter(adapter);
            // Preselects the stored county by name, which restores the earlier choice when
            // reopening with an existing address.
            if(selectedAddress != null && !CommonUtils.isBlank(selectedAddress.getCountryName())){
                for(int i=0,length=countyNames.size();i<length;i++){
                    if(selectedAddress.getCountryName().equals(countyNames.get(i))){
                        countySpinner.setSelection(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // A non-empty county id is the completion test; a province or city alone only
                // shows a toast asking the user to choose a location.
                if (selectedAddress != null && !TextUtils.isEmpty(selectedAddress.getCountryId())) {
                    Intent intent = new Intent();
                    intent.putExtra("ADDRESS",selectedAddress);
                    setResult(RESULT_REGION_CODE, intent);
                    finish();
                } else {
                    CommonUtils.showToast("请选择所在地");
                }
                break;

            case R.id.cancel:
                // Cancel finishes without setting a result.
                finish();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

}

/*
 * Shows a paged list of hospitals for one city and returns the hospital the user taps to the
 * calling activity. onCreate runs initView, which picks the starting province and city from intent
 * extras or from defaults, and then getHpData requests page 1 with request flag "0". onSuccess and
 * onCompleted handle that same flag: they fill the list and end the pull-to-refresh state. The
 * title bar's option button opens a popup of provinces and cities read from LocalDataDao. Picking
 * a city there resets paging and reloads. The fields page, city_id, cityName, ProvinceId and
 * ProvinceIdTemp are shared by the list, the popup and the result intent.
 */
package com.ralnevel.app.view.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.config.SystemConstants;
import com.dorlator.framework.widget.LoadingDialog;
import com.dorlator.framework.widget.PullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.view.MYApplication;
import com.ralnevel.app.view.localdata.bean.SubCityEntity;
import com.ralnevel.app.view.localdata.dao.LocalDataDao;
import com.ralnevel.app.view.mine.adapter.CityListForHpAdapter;
import com.ralnevel.app.view.mine.adapter.HospitalListAdapter;
import com.ralnevel.app.view.doctor.bean.HospitalEntity;
import com.ralnevel.app.view.mine.bean.HospitalSelectEntity;

import java.util.ArrayList;
import java.util.List;

public class PersonalSelectHospitalActivity extends BaseActivity {

    /**
     * Page number sent with each request. A header pull resets it to 1, a footer pull raises it
     * before the request, and a failed later page steps it back so the next pull asks for the same
     * page again.
     */
    private int page = 1;
    private PullToRefreshView lv_refresh;
    private ListView listView;
    private HospitalListAdapter hospitalListAdapter;
    /**
     * Backing list shared with hospitalListAdapter. It is cleared only for page 1 and appended to
     * for later pages, and item clicks read it by position.
     */
    private List<HospitalEntity> hospitalList;

    // --弹出框数据
    private LocalDataDao dao;
    /**
     * Loaded once in initView. The popup refuses to open while this list is null or empty.
     */
    private List<SubCityEntity> listProvince;
    private List<SubCityEntity> listCity;

    // 弹出框选择到的市和省
    private String city_id = "1";
    /**
     * Starting selection. When no cityName extra is given, initView replaces ProvinceId with the
     * first stored province's id, but city_id and cityName keep these values.
     */
    private String cityName = "北京";
    private String ProvinceId = "1";

    // ---弹出框临时选择到的省份id
    private int ProvinceIdTemp = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_select_hospital);
        initView();

        // Must run after initView, because the request URL uses the city_id set there.
        getHpData();
    }

    private void initView() {
        dao = LocalDataDao.newInstance(activity);
        listProvince = dao.getProvinces();

        String cName = getIntent().getStringExtra("cityName");
        // A missing or empty cityName means no prior choice, and the code relies on at least one
        // stored province for get(0).
        if (cName == null || cName.length() <= 0) {
            int provinceId = listProvince.get(0).getId();
            ProvinceId = provinceId + "";
            listCity = dao.getSubCitys(provinceId);
        } else {
            cityName = cName;
            // These extras use the same keys this activity writes into its result intent, so a
            // result can be passed back in to restore that selection.
            city_id = getIntent().getStringExtra("city_id");
            ProvinceId = getIntent().getStringExtra("ProvinceId");
        }
        setRightText(cityName, R.color.white);

        listView = (ListView) findViewById(R.id.hp_listview);
        lv_refresh = (PullToRefreshView) findViewById(R.id.lv_refresh);

        hospitalList = new ArrayList<HospitalEntity>();
        hospitalListAdapter = new HospitalListAdapter(activity, hospitalList);
        listView.setAdapter(hospitalListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result carries the current city selection along with the tapped hospital's
                // id and name, so the caller gets both in one intent.
                Intent intent = new Intent();
                intent.putExtra("ProvinceId", ProvinceId);
                intent.putExtra("city_id", city_id);
                intent.putExtra("cityName", cityName);
                intent.putExtra("id", hospitalList.get(position).getId());
                intent.putExtra("hpName", hospitalList.get(position).getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        lv_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Setting page to 1 makes onSuccess replace the list instead of appending to it.
                page = 1;
                getHpData();
            }
        });

        lv_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // If this page fails, onCompleted or the catch in onSuccess lowers page again.
                page++;
                lv_refresh.setFooterViewVisibility(View.VISIBLE);
                getHpData();
            }
        });

    }

    @Override
    public void initHeaderView() {
        setTopViewBg(R.color.actionbar_bg_color);
        setTitleViewValue(0, 0, R.color.white);
        setTitleViewValue("所在医院");

        initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initOptionView(R.drawable.select_hos_down, 0, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The arrow icon switches to "up" while the popup is open, and the popup's dismiss
                // listener switches it back.
                if (null != listProvince && listProvince.size() > 0) {
                    initOptionView(R.drawable.select_hos_up);
                    initCityPopupWindow(v, activity);
                } else {
                    Toast.makeText(activity, "数据加载未完成！", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void getHpData() {
        String cityIdPram = "";
        // A city_id of "-1" sends no city filter. For example, page 2 with city_id "35" gives
        // Constants.get_hospital + "?page=2&city_id=35".
        if ("-1".equals(city_id)) {
            cityIdPram = "";
        } else {
            cityIdPram = "&city_id=" + city_id;
        }
        String url = Constants.get_hospital + "?page=" + page + cityIdPram;
        getHttpResult(url, "0", new TypeToken<QjResult<HospitalSelectEntity>>() {
        });
    }

    /**
     * @param v
     * @param context
     * @desc 城市列表PopupWindow
     */
    private void initCityPopupWindow(View v, Context context) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_full_province_city, null);
        final PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (MYApplication.heightPixels - (MYApplication.startheight + 43 * MYApplication.density)));

        ListView lv_province = (ListView) contentView.findViewById(R.id.lv_province);
        ListView lv_city = (ListView) contentView.findViewById(R.id.lv_city);

        final CityListForHpAdapter provinceListAdapter = new CityListForHpAdapter(context, listProvince);
        // The adapter highlights the row whose id string matches the committed ProvinceId.
        provinceListAdapter.setSelected(ProvinceId);
        lv_province.setAdapter(provinceListAdapter);

        if (listProvince.size() > 0) {
            for (int i = 0; i < listProvince.size(); i++) {
                if (ProvinceId.equals(listProvince.get(i).getId() + "")) { // 找到默认选中的省份
                    lv_province.setSelection(i);
                    break;
                }
            }
        }

        // ProvinceId must be a numeric string here, or Integer.valueOf throws. ProvinceIdTemp
        // starts equal to the committed province each time the popup opens.
        listCity = dao.getSubCitys(Integer.valueOf(ProvinceId));
        ProvinceIdTemp = Integer.valueOf(ProvinceId);

        // cityList is the city adapter's own list and is refilled in place, so
        // notifyDataSetChanged is enough and no new adapter is needed. It is final so the click
        // listeners below can capture it.
        final List<SubCityEntity> cityList = new ArrayList<>();
        if (null != listCity && listCity.size() > 0) {
            // If the DAO returns null or nothing, cityList stays empty and the city column shows
            // no rows.
            cityList.clear();
            cityList.addAll(listCity);
        }

        final CityListForHpAdapter cityListAdapter = new CityListForHpAdapter(context, cityList);
        cityListAdapter.setSelected(city_id);
        lv_city.setAdapter(cityListAdapter);

        if (cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                if (city_id.equals(cityList.get(i).getId() + "")) { // 找到默认选中的市
                    lv_city.setSelection(i);
                    break;
                }
            }
        }

        lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Tapping a province only changes the temporary selection and the city column. No
                // request is made until a city is tapped.
                int provinceId = listProvince.get(position).getId();
                ProvinceIdTemp = provinceId;
                provinceListAdapter.setSelected(ProvinceIdTemp + "");

                provinceListAdapter.notifyDataSetChanged();
                listCity = dao.getSubCitys(provinceId);
                cityList.clear();
                cityList.addAll(listCity);
                cityListAdapter.notifyDataSetChanged();
            }
        });

        lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // page goes back to 1 so the new city's first page replaces the old city's
                // hospitals.
                page = 1;

                cityName = cityList.get(position).getCity();
                setRightText(cityName, R.color.white);
                city_id = cityList.get(position).getId() + "";
                // The city tap commits the province that was highlighted, so the result intent and
                // the next popup both start from it.
                ProvinceId = ProvinceIdTemp + "";

                getHpData();

                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }
        });

        // A focusable popup with a background drawable is dismissed by touches outside it and by
        // the back key.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(v, Gravity.TOP, 0, (int) (MYApplication.startheight + 43 * MYApplication.density));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismiss, whether from a city tap or an outside touch, and restores
                // the down arrow.
                initOptionView(R.drawable.select_hos_down);
            }
        });
    }

    private void setCityDate(final PopupWindow pop, RadioGroup rg_province, final CityListForHpAdapter cityListAdapter,
            ListView lv_city, final List<SubCityEntity> cityList) {
        if (null != listProvince && listProvince.size() > 0) {
            for (int i = 0; i < listProvince.size(); i++) {
                RadioButton rb = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.province_radio_btn, null);
                rb.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (45 * MYApplication.density)));
                rb.setId(i);
                rb.setText(listProvince.get(i).getCity());
                if (ProvinceId.equals(listProvince.get(i).getId() + "")) {
                    rb.setChecked(true);
                    cityList.clear();
                    int provinceId = listProvince.get(i).getId();
                    ProvinceId = provinceId + "";
                    listCity = dao.getSubCitys(provinceId);
                    cityList.addAll(listCity);
                    cityListAdapter.notifyDataSetChanged();
                }
                rg_province.addView(rb);
            }
            rg_province.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    ProvinceId = listProvince.get(checkedId).getId() + "";
                    cityList.clear();
                    int provinceId = listProvince.get(checkedId).getId();

                    listCity = dao.getSubCitys(provinceId);
                    cityList.addAll(listCity);
                    cityListAdapter.notifyDataSetChanged();
                }
            });
            lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    page = 1;

                    cityName = cityList.get(position).getCity();
                    setRightText(cityName, R.color.white);
                    city_id = cityList.get(position).getId() + "";

                    getHpData();
                    if (pop.isShowing()) {
                        pop.dismiss();
                    }
                }
            });
        } else {
            Toast.makeText(activity, "数据加载失败！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        // Only responses to the hospital request, which uses flag "0", are handled here.
        if (flg.equals("0")) {
            try {
                // A failed cast or a null result is caught below, where the page number is stepped
                // back.
                HospitalSelectEntity hospitals = (HospitalSelectEntity) result.getResults();
                List<HospitalEntity> list = hospitals.getList();

                if (list == null || list.size() <= 0) {
                    Toast.makeText(activity, "没有更多数据！", Toast.LENGTH_SHORT).show();
                    // An empty later page keeps the hospitals already shown. An empty first page
                    // clears the list, so a city with no hospitals shows none of the previous
                    // city's hospitals.
                    if (page == 1) {
                        if (hospitalList != null)
                            hospitalList.clear();
                        hospitalListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // For example, page 2 with 10 hospitals after 20 already shown gives 30 rows,
                    // while page 1 with 10 gives exactly 10.
                    if (page == 1) {
                        hospitalList.clear();
                    }
                    hospitalList.addAll(list);
                    hospitalListAdapter.notifyDataSetChanged();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A later page that could not be read is asked for again by the next pull up.
                if (page > 1) {
                    page--;
                }
            }
        }
    }

    @Override
    public void onCompleted(Exception e, String flg) {
        super.onCompleted(e, flg);
        // e is non-null when the request failed. Both the success and the failure paths end here.
        if (flg.equals("0")) {
            // A later page that failed to load is asked for again by the next pull up.
            if (e != null && page > 1) {
                page--;
            }
            // Both the header and the footer spinners are ended, whichever pull started the
            // request.
            SystemConstants.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    lv_refresh.onHeaderRefreshComplete();
                    lv_refresh.onFooterRefreshComplete();
                }
            });
            // The loading dialog is dismissed after every hospital request, whether or not it
            // succeeded.
            LoadingDialog.getInstance(activity).dismiss();
        }
    }
}

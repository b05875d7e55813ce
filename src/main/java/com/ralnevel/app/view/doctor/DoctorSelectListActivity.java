/*
 * Shows a paged list of recommended doctors for one patient, filterable by disease and region.
 * onCreate builds the views, reads the intent extras, then issues up to three requests through
 * getHttpResult, tagged "0" for doctors, "1" for regions and "2" for the patient's diseases.
 * Results come back through onSuccess and onCompleted, which branch on that tag and fill the
 * shared lists. The region and disease popups change cityId or disease_sub_category, reset page to
 * 1 and request the doctor list again. page is shared by the pull-down, pull-up and filter paths.
 */
package com.ralnevel.app.view.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.utils.Utils;
import com.dorlator.framework.widget.LoadingDialog;
import com.dorlator.framework.widget.PullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.utls.IntentHelper;
import com.ralnevel.app.view.MYApplication;
import com.ralnevel.app.view.disease.bean.DiseaseEntity;
import com.ralnevel.app.view.doctor.adpter.CityListNetAdapter;
import com.ralnevel.app.view.doctor.adpter.DoctorRecomendAdapter;
import com.ralnevel.app.view.doctor.adpter.HospitalAdapter;
import com.ralnevel.app.view.doctor.adpter.RecomendDoctorSelectAdapter;
import com.ralnevel.app.view.doctor.bean.CityEntity;
import com.ralnevel.app.view.doctor.bean.CityMapEntity;
import com.ralnevel.app.view.doctor.bean.ContractDoctorEntity;
import com.ralnevel.app.view.doctor.bean.DeptSubCatEntity;
import com.ralnevel.app.view.doctor.bean.DoctorsEntity;
import com.ralnevel.app.view.doctor.bean.HospitalEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 医生列表界面
 */
public class DoctorSelectListActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "DoctorListActivity";

	private RelativeLayout rl_disease, rl_area;
	private TextView tv_disease, tv_area;
	private ImageView iv_arrow_disease, iv_arrow_area ;
	private PullToRefreshView lv_refresh;
	private ListView listView;
	private DoctorRecomendAdapter doctorAdapter;
	private HospitalAdapter hospitalAdapter;
	
	private EditText mDoctor_et_search;
	private LinearLayout mLl_empty;

	/**
	 * Backing list for doctorAdapter. Item clicks index it by row position, so it must stay in the
	 * same order as the adapter.
	 */
	private List<DoctorsEntity> listDoctor;// 治疗专家
	
	private List<DiseaseEntity> listDiseases = new ArrayList<DiseaseEntity>();// 疾病列表
	private List<HospitalEntity> listHospital = new ArrayList<HospitalEntity>();// 治疗医院列表
	/**
	 * Copy of the hospitals from the latest doctor response that had any. It stays null until such
	 * a response arrives, and initHospPopupWindow restores listHospital from it.
	 */
	private List<HospitalEntity> mTempListHospital;

	/**
	 * 1-based page sent to the recommend endpoint. The refresh and filter paths reset it to 1, a
	 * pull-up raises it, and onCompleted lowers it again when a later page fails.
	 */
	private int page = 1;

	private List<CityEntity> cityList = new ArrayList<CityEntity>();// 城市
	private List<DeptSubCatEntity> disNavs;

	/**
	 * An empty value or "0" means no region filter. "0" is the id given to the "全部地区" entry that
	 * onSuccess puts at the front of cityList.
	 */
	private String cityId = "";
	private String cityName = "地区";
	private String hpName;
	private String hpId;
	private String deptName = "科室";
	/**
	 * Sent as disease_name. It starts from the intent extras and is replaced by the name of the
	 * disease picked in the popup.
	 */
	private String disease_sub_category = "";
	private String subCatName;

	private boolean mIs_from_booking = false;
	private boolean mIsFromDiseaseSearch = false;
	/**
	 * While true, onSuccess replaces the hospital list from each doctor response. Picking a
	 * hospital sets it false; picking a city or disease sets it true again.
	 */
	private boolean isGetHpData = true;
	
	private RelativeLayout mCenterView;
	private LayoutInflater mInflater;
	private ImageView mIv_arrow_hp;
	
	/**
	 * Integer.MAX_VALUE means nothing has been picked yet. Otherwise each field holds the index of
	 * the last row picked in its popup, used to mark and scroll to that row.
	 */
	private int preCityPosition = Integer.MAX_VALUE;
	private int preDeptPosition = Integer.MAX_VALUE;
	private int preHpPosition = Integer.MAX_VALUE;

	/**
	 * 
	* 方法名: initHeaderView<br> 
	* 功能描述: 设置头部控件信息<br> 
	* 输入参数说明: void<br> 
	* 返回值说明: void<br>
	 */
	@Override
	public void initHeaderView() {
		initBackView(R.drawable.left_back_white_icon, 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_select);

		// Order matters: initData writes into tv_disease and listView, and initListener uses
		// mDoctor_et_search, all of which initView creates.
		initView();
		initData();
		initListener();
	}


	private void initView() {
		mInflater = LayoutInflater.from(this);
		// The search box comes from its own layout and is placed in the header by initCenterView
		// in initData.
		mCenterView = (RelativeLayout) mInflater.inflate(R.layout.search_center_view, null, false);
		mDoctor_et_search = (EditText) mCenterView.findViewById(R.id.et_centerview_search);
		mDoctor_et_search.setHint("搜索您想要的医生");
		// The cursor is hidden because tapping the box opens DoctorSearchActivity instead of
		// accepting text here.
		mDoctor_et_search.setCursorVisible(false);
		
		listView = (ListView) findViewById(R.id.doctor_listview);
		mLl_empty = (LinearLayout) findViewById(R.id.ll_empty);
		lv_refresh = (PullToRefreshView) findViewById(R.id.lv_refresh);
		rl_disease = (RelativeLayout) findViewById(R.id.rl_disease);
		rl_area = (RelativeLayout) findViewById(R.id.rl_area);

		rl_disease.setOnClickListener(this);
		rl_area.setOnClickListener(this);
		
		tv_disease = (TextView) findViewById(R.id.tv_disease);
		tv_area = (TextView) findViewById(R.id.tv_area);
		
		iv_arrow_disease = (ImageView) findViewById(R.id.iv_arrow_disease);
		iv_arrow_area = (ImageView) findViewById(R.id.iv_arrow_area);
		
		// 下拉刷新监听器
		lv_refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// A pull-down restarts at page 1, so onSuccess clears listDoctor before adding the
				// new rows.
				page = 1;
				getDoctorDate(true);
			}
		});
		// 底部加载更多监听器
		lv_refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// The page is advanced before the request is sent.
				++page;
				lv_refresh.setFooterViewVisibility(View.VISIBLE);
				getDoctorDate(false);
			}
		});
		
		// Item点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Works because onSuccess always rebuilds the adapter from listDoctor in list
				// order.
				bundle.putSerializable("doctorListEntity", listDoctor.get(position));
				bundle.putBoolean("is_come_from_booking", mIs_from_booking);
				IntentHelper.getInstance(activity).gotoActivity(DoctorDetailsActivity.class, bundle);
			}
		});
		
	}
	
	/**
	 * 
	* 方法名: initListener<br> 
	* 功能描述: 监听事件<br> 
	 */
	private void initListener() {
		mDoctor_et_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The booking flag is forwarded so the search screen opens doctors in the same
				// mode.
				Intent intent = new Intent(activity, DoctorSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_come_from_booking", mIs_from_booking);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_disease:
				// Each popup opens only once its list has loaded; otherwise a toast says loading
				// is not finished.
				if(listDiseases!=null&&listDiseases.size()>0){
					iv_arrow_disease.setImageResource(R.drawable.arrow_up);
					initDiseasePopupWindow(v, activity);
				}else{
					Toast.makeText(activity, "数据加载未完成！", Toast.LENGTH_SHORT).show();
				}
				break;

			case R.id.rl_area:
				if(cityList!=null&&cityList.size()>0){
					iv_arrow_area.setImageResource(R.drawable.arrow_up);
					initCityPopupWindow2(v, activity);
				}else{
					Toast.makeText(activity, "数据加载未完成！", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// The activity expects an extras bundle, because every key is read from it without a null
		// check.
		mIs_from_booking = bundle.getBoolean("is_come_from_booking", false);

		// mDept_id is preferred and diseaseSubCatId is the fallback. Whichever is used becomes the
		// disease_name filter.
		disease_sub_category = bundle.getString("mDept_id");
		if(Utils.isStringEmpty(disease_sub_category)){
			disease_sub_category = bundle.getString("diseaseSubCatId");
		}
		subCatName = bundle.getString("subCatName");
		
		mIsFromDiseaseSearch = bundle.getBoolean("isFromDiseaseSearch");
		// When the screen is opened from disease search, the label comes from diseaseSubCatName
		// instead.
		if(mIsFromDiseaseSearch) {
			subCatName = bundle.getString("diseaseSubCatName");
		}
		
		if(subCatName!=null&&!"".equals(subCatName))
			tv_disease.setText(subCatName);
		
		setTopViewBg(R.color.actionbar_bg_color);
		setTitleViewValue(0, 0, R.color.white);
		setTitleViewValue("推荐专家");
		initCenterView(mCenterView);
		
		// On a new activity the adapter is still null, so this branch creates the list and the
		// adapter and requests page 1.
		if (doctorAdapter == null || doctorAdapter.isEmpty()) {
			listDoctor = new ArrayList<DoctorsEntity>();
			doctorAdapter = new DoctorRecomendAdapter(this);
			
			getDoctorDate(true);
		}
		if (cityList == null || cityList.size() == 0) {
			getCityDate();
		}
		
		// Binds the adapter to the list view; later results refill it by clearing it and re-adding
		// listDoctor.
		doctorAdapter.addAll(listDoctor);
		listView.setAdapter(doctorAdapter);
		
		if(listDiseases == null || listDiseases.size() == 0) {
			getDiseaseDate();
		}
		
	}

	/*
	 * 接口调用数据
	 */
	public void getDoctorDate(boolean isFresh) {
		// The dialog is dismissed in onCompleted for tag "0".
		LoadingDialog.getInstance(activity).show();
		
		// Example: page 2, cityId "5" and disease X give
		// recommend?id=<patient_id>&page=2&state=5&disease_name=X. The disease is URI-encoded; the
		// city id is not.
		String deptIdPram = "";
		if(!Utils.isStringEmpty(disease_sub_category)) {
			deptIdPram =  "&disease_name=" + Uri.encode(disease_sub_category);
		}
		
		String cityIdPram = "";
		if (cityId != null && !"".equals(cityId) && !"0".equals(cityId)) {
			cityIdPram = "&state=" + cityId;
		}

		String actionUrl = Constants.recommend + "?id=" + getIntent().getStringExtra("patient_id")+ "&page=" + page + cityIdPram+deptIdPram;
		// Tag "0" routes the reply to the doctor branches, and the TypeToken tells the parser what
		// shape to build.
		getHttpResult(actionUrl, "0", new TypeToken<QjResult<ContractDoctorEntity>>() {
		});
	}
	
	private void getCityDate() {
		String url = CommonUtils.getCitylist(activity);

		// Tag "1" sends the reply to the region branch of onSuccess.
		getHttpResult(url, "1", new TypeToken<QjResult<CityMapEntity>>() {
		});
	}

	private void getDiseaseDate() {
		// Tag "2" fetches the diseases of the patient whose id came in the intent.
		String url = Constants.patient_disease + CommonUtils.getGetParm(activity, "id=" + getIntent().getStringExtra("patient_id"));
		getHttpResult(url, "2", new TypeToken<QjResult<List<DiseaseEntity>>>() {
		});

	}

	@Override
	public void onSuccess(QjResult result, String flg) {
		super.onSuccess(result, flg);
		if (flg.equals("0")) {
			ContractDoctorEntity contractDoctorEntity = (ContractDoctorEntity) result.getResults();
			List<DoctorsEntity> doctorResultList = contractDoctorEntity.getDoctors();
			List<HospitalEntity> hospitalResultList = contractDoctorEntity.getHospital();
			
			lv_refresh.setFooterViewVisibility(View.GONE);

			// On an empty page a toast is shown. On page 1 the empty view appears and the list is
			// cleared; on later pages the loaded rows stay, and page keeps its raised value.
			if (doctorResultList == null || doctorResultList != null && doctorResultList.size() <= 0) {
				Toast.makeText(activity, "没有更多数据！", Toast.LENGTH_SHORT).show();
				if (page == 1) {
					mLl_empty.setVisibility(View.VISIBLE);
					
					if (listDoctor != null)
						listDoctor.clear();
					doctorAdapter.clear();
					doctorAdapter.addAll(listDoctor);
					doctorAdapter.notifyDataSetChanged();
				}
			} else {
				// 有数据刷新
				mLl_empty.setVisibility(View.GONE);
				
				// Page 1 replaces the rows; later pages append to them.
				if (page == 1)
					listDoctor.clear();

				listDoctor.addAll(doctorResultList);

				doctorAdapter.clear();
				doctorAdapter.addAll(listDoctor);
				doctorAdapter.notifyDataSetChanged();
			}
			
			/*
			 * Hospital List 
			 */
			if(isGetHpData) {
				if (hospitalResultList == null || hospitalResultList != null && hospitalResultList.size() <= 0) {
					if (page == 1)  {
						if (listHospital != null) {
							listHospital.clear();
						}
					}

				} else {
					if (page == 1)
						listHospital.clear();

					listHospital.addAll(hospitalResultList);
					// Holds only this response's hospitals, not an accumulation across pages.
					mTempListHospital = new ArrayList<HospitalEntity>();
					mTempListHospital.addAll(hospitalResultList);
				}
			}
			
		} else if (flg.equals("1")) {
			// Cleared first, so a reload replaces the regions rather than duplicating them.
			cityList.clear();

			CityMapEntity cityMap = (CityMapEntity) result.getResults();
			if (cityMap != null) {
				Map<String, String> stateList = (Map<String, String>) cityMap.getStateList();
				if (stateList != null && !stateList.isEmpty()) {
					for (final Map.Entry<String, String> entry : stateList.entrySet()) {
						// Keys must be integer strings, otherwise parseInt throws
						// NumberFormatException. Rows follow the map's iteration order.
						int key = Integer.parseInt(entry.getKey());
						String value = entry.getValue();
						final CityEntity cityEntity = new CityEntity();
						cityEntity.setId(key);
						cityEntity.setCity(value);
						cityList.add(cityEntity);
					}
					
					// Added only when the map is non-empty. Picking it sets cityId to "0", which
					// getDoctorDate treats as no region filter.
					CityEntity cityEntity = new CityEntity();
					cityEntity.setId(0);
					cityEntity.setCity("全部地区");
					cityList.add(0, cityEntity);
				}
			}
		} else if (flg.equals("2")) {
			// Replaced on each load; an empty or null reply leaves the list empty, so the disease
			// popup stays closed.
			listDiseases.clear();
			List<DiseaseEntity> list = (List<DiseaseEntity>) result.getResults();
			if(list!=null&&list.size()>0){
				listDiseases.addAll(list);
			}
		}
	}

	@Override
	public void onCompleted(Exception e, String flg) {
		super.onCompleted(e, flg);
		// Only the doctor request ends the refresh animations and closes the dialog.
		if (flg.equals("0")) {
			// A later page that failed to load is asked for again by the next pull up.
			if (e != null && page > 1) {
				--page;
			}
			// Both refresh states end on the handler, and the dialog is closed only when a handler
			// exists.
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						lv_refresh.onHeaderRefreshComplete();
						lv_refresh.onFooterRefreshComplete();
					}
				});
				LoadingDialog.getInstance(activity).dismiss();
			}
		}
	}
	
	/**
	 * 
	* 方法名: initHospPopupWindow<br> 
	* 功能描述: 初始化医院PopupWindow<br> 
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void initHospPopupWindow(View v, Context context) {
		final View contentView = mInflater.inflate(R.layout.pop_city, null);
		// Height is the screen height minus startheight and 86dp in pixels. Example: heightPixels
		// 1920, startheight 75, density 3 gives 1920 - (75 + 258) = 1587.
		final PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, (int) (MYApplication.heightPixels -
						(MYApplication.startheight + 86.0F * MYApplication.density)));
		final ListView lv_city = (ListView) contentView.findViewById(R.id.lv_city_only);
		// Posting the call waits until the list is laid out before scrolling to the previous pick.
		lv_city.post(new Runnable() {
			@Override
			public void run() {
				if (preHpPosition != Integer.MAX_VALUE)
					lv_city.setSelection(preHpPosition);
			}
		});
		hospitalAdapter = new HospitalAdapter(this, listHospital, preHpPosition);
		// listHospital is reset from mTempListHospital, which must be non-null, so a response with
		// hospitals must have arrived first.
		listHospital.clear();
		listHospital.addAll(mTempListHospital);
		hospitalAdapter.addAll(listHospital);
		lv_city.setSelection(preHpPosition);
		lv_city.setAdapter(hospitalAdapter);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mIv_arrow_hp.setImageResource(R.drawable.arrow_down);

			}
		});

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Stores the hospital and stops hospital-list updates, then reloads page 1. The
				// request URL is built only from page, cityId and disease_sub_category.
				page = 1;
				hpName = listHospital.get(position).getName();
				hpId = listHospital.get(position).getId();
				isGetHpData = false;
				getDoctorDate(true);
				if (pop.isShowing()) {
					pop.dismiss();
				}
				preHpPosition = position;
			}
		});
	}

	/**
	 * 
	* 方法名: initCityPopupWindow2<br> 
	* 功能描述: 地区选择<br> 
	 */
	@SuppressWarnings({ "unused", "deprecation" })
	private void initCityPopupWindow2(View v, Context context) {
		final View contentView = mInflater.inflate(R.layout.pop_city, null);
		// Same popup height as in the hospital popup.
		final PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, (int) (MYApplication.heightPixels -
						(MYApplication.startheight + 86.0F * MYApplication.density)));
		final ListView lv_city = (ListView) contentView.findViewById(R.id.lv_city_only);
		lv_city.post(new Runnable() {
			@Override
			public void run() {
				if (preCityPosition != Integer.MAX_VALUE)
					lv_city.setSelection(preCityPosition);
			}
		});
		CityListNetAdapter cityAdapter = new CityListNetAdapter(context, cityList, preCityPosition);
		lv_city.setAdapter(cityAdapter);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_arrow_area.setImageResource(R.drawable.arrow_down);
			}
		});

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				page = 1;
				cityName = cityList.get(position).getCity();
				tv_area.setText(cityName);
				cityId = cityList.get(position).getId() + "";
				// A new region reloads the hospital list and drops the chosen hospital id.
				isGetHpData = true;//告知未获取
				hpId = "";
				getDoctorDate(true);

				if (pop.isShowing())
					pop.dismiss();
				preCityPosition = position;
			}
		});

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 
	* 方法名: initDiseasePopupWindow<br> 
	* 功能描述: 疾病选择<br> 
	 */
	@SuppressWarnings("deprecation")
	private void initDiseasePopupWindow(View v, Context context) {
		final View contentView = mInflater.inflate(R.layout.pop_city, null);
		final PopupWindow pop = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, (int) (MYApplication.heightPixels -
						(MYApplication.startheight + 86.0F * MYApplication.density)));
		final ListView lv_city = (ListView) contentView.findViewById(R.id.lv_city_only);
		lv_city.post(new Runnable() {
			@Override
			public void run() {
				if (preDeptPosition != Integer.MAX_VALUE)
					lv_city.setSelection(preDeptPosition);
			}
		});
		// A list owned by this popup; setDeptDate fills it, and item clicks index into it.
		final List<DiseaseEntity> dpetList = new ArrayList<DiseaseEntity>();
		RecomendDoctorSelectAdapter septListAdapter = new RecomendDoctorSelectAdapter(context, dpetList, preDeptPosition);
		lv_city.setSelection(preDeptPosition);
		lv_city.setAdapter(septListAdapter);

		// Fills the rows and attaches the click handler before the popup is shown.
		setDeptDate(pop, septListAdapter, lv_city, dpetList);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				iv_arrow_disease.setImageResource(R.drawable.arrow_down);
			}
		});
	}

	/**
	 * 
	* 方法名: setDeptDate<br> 
	* 功能描述: 填充疾病列表并设置选择监听<br> 
	 */
	private void setDeptDate(final PopupWindow pop, RecomendDoctorSelectAdapter diseaseListAdapter, final ListView lv_city, final List<DiseaseEntity> dpetList) {
		if (listDiseases != null && listDiseases.size() > 0) {
			// The list is cleared before copying, so it never holds duplicates, and
			// notifyDataSetChanged makes the adapter built over it redraw.
			if (!dpetList.isEmpty()) {
				dpetList.clear();
			}
			
			dpetList.addAll(listDiseases);

			diseaseListAdapter.notifyDataSetChanged();

			lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					page = 1;
					deptName = dpetList.get(position).getName();
					tv_disease.setText(deptName);

					// The disease name, not an id, is used as the filter because getDoctorDate
					// sends it as disease_name.
					disease_sub_category = dpetList.get(position).getName();
					
					isGetHpData = true;
					hpId = "";
					getDoctorDate(true);
					
					if (pop.isShowing())
						pop.dismiss();
					preDeptPosition = position;
				}
			});
		} else {
			Toast.makeText(activity, "数据加载失败！", Toast.LENGTH_SHORT).show();
		}

	}
}

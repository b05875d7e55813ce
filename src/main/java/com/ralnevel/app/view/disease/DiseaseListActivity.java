/*
 * Lets the user pick up to three diseases from a category tree and returns the picks to the
 * calling screen. Top-level categories are fetched first, under request tag "0", and turned into
 * radio buttons. Checking a button fetches, under tag "1", that category's groups and their
 * diseases, which fill an accordion-style expandable list. Picks are kept in listCheckItem, which
 * the expandable list adapter and the horizontal chip list both read and change. Confirming
 * returns that list; a search screen can also supply the result, which is passed straight through.
 */
package com.ralnevel.app.view.disease;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlator.framework.BaseActivity;
import com.dorlator.framework.common.QjResult;
import com.dorlator.framework.widget.LoadingDialog;
import com.google.gson.reflect.TypeToken;
import com.ralnevel.app.R;
import com.ralnevel.app.utls.CommonUtils;
import com.ralnevel.app.utls.Constants;
import com.ralnevel.app.view.disease.adapter.DeptCheckAdapter;
import com.ralnevel.app.view.disease.adapter.DiseaseSanjiAdapter;
import com.ralnevel.app.view.disease.adapter.DiseaseSelectedAdapter;
import com.ralnevel.app.view.disease.bean.DiseaseEntity;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiseaseListActivity extends BaseActivity {

    // 搜索,查询编辑框
    private RelativeLayout mCenterView;
    private EditText mDisease_et_search;

    private MyExpandableListViewAdapter adapter;
    private LinearLayout mLl_data_null_detail;
    private ListView mLv_dept;
    private ListView mLv_disease;
    private RecyclerView mRv_disease_name;

    /**
     * Shared selection: seeded from the "diseaseInfoList" extra, read by DeptCheckAdapter and by
     * the child rows, and matched to rows by id. New picks go in at index 0.
     */
    private List<DiseaseErJiEntity.ListBean> listCheckItem = new ArrayList<>();
    private RelativeLayout mRl_disease_commit;
    private TextView mTv_disease_commit;

    private List<DiseaseEntity.DiseaseNameEntity> mDiseaseList;
    // 一级科室列表
    private ArrayList<DiseaseEntity> mDeptYijiList;
    private RadioGroup rg_yiji;
    // 选中的几个疾病的名称
    private ArrayList<String> mDiseaseNameList;
    private ExpandableListView expandableListView;

    // 二级 三级列表
    private ArrayList<DiseaseErJiEntity> mDeptErjiList;
    // 选中的 三级疾病列表
    private ArrayList<DiseaseErJiEntity.ListBean> mDiseaseSanjiList;
    private Bundle mBundle;


    private String mDept_id;
    private String mSubCatName;

    private DiseaseSelectedAdapter mDiseaseSelectedAdapter;
    private DeptCheckAdapter checkItemAdapter;
    private DiseaseSelectReceiver mDiseaseSelectReceiver;
    /**
     * Id of the checked top-level category, set both on the default first selection and on every
     * radio change.
     */
    private String currentYijiId;
    private Map<String, List<CheckItem>> mapCheckItem;
    private List<CheckItem> listTemp;

    private DiseaseSanjiAdapter diseaseSanjiAdapter;
    private RecyclerView mRv_dept_CheckItem;

    /**
     * The order matters: initView builds checkItemAdapter and mDisease_et_search before
     * initListener attaches listeners to them, and the first request starts only once the views
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diseaselist);

        initView();
        initListener();
        getDept1Data();
        initDiseaseSelectReceiver();
    }

    /**
     * Undoes the registerReceiver call made in onCreate, so the receiver does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mDiseaseSelectReceiver);
    }

    // 注册广播监听,监听我选择的 几个疾病实时添加或者删除
    private void initDiseaseSelectReceiver() {
        mDiseaseSelectReceiver = new DiseaseSelectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("intent_disease_select");
        registerReceiver(mDiseaseSelectReceiver, filter);
    }

    private void initView() {
        mapCheckItem = new HashMap<>();
        // This extra may be missing or empty, and in that case the screen starts with no picks.
        List<DiseaseErJiEntity.ListBean> diseaseInfoList = (List<DiseaseErJiEntity.ListBean>) getIntent().getSerializableExtra("diseaseInfoList");
        if (diseaseInfoList != null && diseaseInfoList.size() > 0) {
            listCheckItem.addAll(diseaseInfoList);
        }

        // 中间
        mCenterView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.search_center_view, null, false);
        initCenterView(mCenterView);
        mDisease_et_search = (EditText) mCenterView.findViewById(R.id
                .et_centerview_search);
        // The search field only opens DiseaseSearchActivity when tapped, so the cursor is hidden.
        mDisease_et_search.setHint("搜索疾病名称");
        mDisease_et_search.setCursorVisible(false);


        mDeptYijiList = new ArrayList<>();
        rg_yiji = (RadioGroup) findViewById(R.id.rg_yiji);

        // 二级三级
        mDeptErjiList = new ArrayList<>();
        expandableListView = (ExpandableListView) findViewById(R.id.expendlist);
        adapter = new MyExpandableListViewAdapter(this);
        expandableListView.setAdapter(adapter);
        //去掉ExpandableListView箭头图标，这个必须要调用不然前面的那个图标会重叠  /
        expandableListView.setGroupIndicator(null);
        //监听分组展开事件，实现手风琴效果
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Accordion behaviour: when one group expands, every other group is collapsed, so
                // at most one is open at a time.
                int count = expandableListView.getExpandableListAdapter().getGroupCount();
                for (int j = 0; j < count; j++) {
                    if (j != groupPosition) {
                        expandableListView.collapseGroup(j);
                    }
                }
            }
        });
        // Kept so the same extras can be forwarded to the search screen and written into the
        // result of a disease-row click.
        mBundle = getIntent().getExtras();
        mRl_disease_commit = (RelativeLayout) findViewById(R.id.rl_disease_commit);
        mTv_disease_commit = (TextView) findViewById(R.id.tv_disease_commit);
        // Returns the whole current selection as RESULT_OK under the key "listCheckItem", then
        // closes.
        mTv_disease_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("listCheckItem", (Serializable) listCheckItem);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mDiseaseNameList = new ArrayList<>();

        mRv_dept_CheckItem = (RecyclerView) findViewById(R.id.rv_disease_name);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRv_dept_CheckItem.setLayoutManager(linearLayoutManager);
        checkItemAdapter = new DeptCheckAdapter(activity, listCheckItem);
        mRv_dept_CheckItem.setAdapter(checkItemAdapter);
        // Only an empty start hides the confirm bar; with preloaded picks the bar keeps the
        // visibility set in the layout.
        if (listCheckItem.size() == 0) {
            mRl_disease_commit.setVisibility(View.GONE);
            mTv_disease_commit.setText("确定(" + listCheckItem.size() + ")");
        }
    }

    // 获取一级科室
    private void getDept1Data() {

        String deptUrl = Constants.doCategoryToSub + CommonUtils.getGetParm(activity, "api=10");
        LoadingDialog.getInstance(activity).show();
        // Tag "0" sends the response to the first branch of onSuccess; the loading dialog shown
        // here is dismissed in onCompleted.
        getHttpResult(deptUrl, "0", new TypeToken<QjResult<List<DiseaseEntity>>>() {
        });

    }

    private void initListener() {
        // 点开搜索界面
        mDisease_et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, DiseaseSearchActivity.class);
                intent.putExtras(mBundle);

                // Request code 1014 is the one onActivityResult looks for to pass the search
                // result through.
                startActivityForResult(intent, 1014);


            }
        });
        checkItemAdapter.setOnItemClickLitener(new DeptCheckAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a chip removes that pick. The expandable adapter is refreshed as well,
                // so its row checkbox clears, because getChildView rebuilds the checked state from
                // listCheckItem.
                listCheckItem.remove(position);
                adapter.notifyDataSetChanged();
                checkItemAdapter.notifyDataSetChanged();
                if (listCheckItem.size() > 0) {
                    mTv_disease_commit.setText("确定(" + listCheckItem.size() + ")");
                    mRl_disease_commit.setVisibility(View.VISIBLE);
                } else {
                    mTv_disease_commit.setText("确定");
                    mRl_disease_commit.setVisibility(View.GONE);

                }

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any non-null Intent returned for 1014 becomes this activity's
        // own RESULT_OK result, and the activity closes.
        if (data != null) {
            if (requestCode == 1014) {


                setResult(Activity.RESULT_OK, data);
                finish();

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 动态设置listView的高度
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Sets a ListView tall enough to show every row without scrolling, by measuring each row
        // on its own.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();// listAdapter.getCount()目录项的个数
        for (int i = 0; i < len; i++) {// listAdapter.getCount()返回数据项的数目
            // Each row view must be a LinearLayout for this cast; measure(0, 0) is an unspecified
            // measure, so a row reports its natural height.
            LinearLayout listItem = (LinearLayout) listAdapter.getView(i, null,
                    listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, 3 rows of 40px with 1px
        // dividers give 120 + 1 * 2 = 122px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    private void doNetGetDiseaseBySubId(String categoryid) {

        // Tag "1" sends the response to the group-list branch of onSuccess.
        String diseaseUrl = Constants.doDiseaseByCatId + CommonUtils.getGetParm(activity, "categoryid=" + categoryid + "&api=10");
        LoadingDialog.getInstance(activity).show();
        getHttpResult(diseaseUrl, "1", new TypeToken<QjResult<List<DiseaseErJiEntity>>>() {
        });

    }

    @Override
    public void onSuccess(QjResult result, String flg) {
        super.onSuccess(result, flg);
        // Responses are told apart only by the tag string given to getHttpResult.
        if (flg.equals("0")) {
            List<DiseaseEntity> list = (List<DiseaseEntity>) result.getResults();
            if (list != null && !list.isEmpty()) {
                mDeptYijiList.clear();
                mDeptYijiList.addAll(list);
                for (int i = 0; i < mDeptYijiList.size(); i++) {
                    // One radio button per top-level category, with 6dp of margin on the left and
                    // right.
                    RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_my_dept1, null);
                    rg_yiji.addView(rb); //设置RadioButton的宽高
                    LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    rlp.setMargins(dip2px(this, 6), 0, dip2px(this, 6), 0);
                    rb.setLayoutParams(rlp); //设置宽高
                    // The view id equals the list index, so onCheckedChanged can use its checked
                    // id directly as a position in mDeptYijiList.
                    rb.setId(i);
                    rb.setText(mDeptYijiList.get(i).getName());
                    if (i == 0) {
                        // Checking button 0 here happens before the listener below is attached, so
                        // it sends no request; the first category is fetched explicitly after the
                        // loop.
                        rb.setChecked(true);
                    }

                }

                rg_yiji.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int i) {

                        // i is the checked button's id, which is its index in mDeptYijiList.
                        String categoryid = mDeptYijiList.get(i).getId();
                        currentYijiId = categoryid;
                        listTemp = mapCheckItem.get(currentYijiId);
                        doNetGetDiseaseBySubId(categoryid);
                    }
                });
                // The default selection is the first category, matching the button checked above.
                currentYijiId = mDeptYijiList.get(0).getId();
                listTemp = mapCheckItem.get(currentYijiId);
                //默认请求第一个一级科室的所有三级疾病
                doNetGetDiseaseBySubId(mDeptYijiList.get(0).getId());
            }

        } else if (flg.equals("1")) {
            // An empty or null result leaves the previous category's groups on screen.
            List<DiseaseErJiEntity> list = (List<DiseaseErJiEntity>) result.getResults();
            if (list != null && !list.isEmpty()) {
                mDeptErjiList.clear();
                mDeptErjiList.addAll(list);
                adapter.notifyDataSetChanged();

                // A new category starts with every group collapsed, even if a group with the same
                // position was open before.
                for (int i = 0; i < mDeptErjiList.size(); i++) {
                    expandableListView.collapseGroup(i);
                }
            }
        }
    }


    private void setDataNullView() {

    }

    @Override
    public void onFailure(QjResult result) {
        super.onFailure(result);
    }


    @Override
    public void onError(Exception ex, Object result) {
        super.onError(ex, result);
    }

    @Override
    public void onCompleted(Exception e, String flg) {
        super.onCompleted(e, flg);
        // Runs after both request types finish, so the loading dialog shown before either request
        // is closed here.
        LoadingDialog.getInstance(activity).dismiss();
    }

    @Override
    public void onHttpError(int msg) {
        super.onHttpError(msg);
    }

    @Override
    public void initHeaderView() {
        // Back only calls onBackPressed and sets no result, so the caller gets the default
        // RESULT_CANCELED.
        initBackView(
                R.drawable.left_back_white_icon, 0, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }

    public int dip2px(Context context, float dipValue) {
        // Converts dp to pixels, rounding to the nearest pixel. For example, 6dp at density 2.75
        // gives 16.5 + 0.5 = 17.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    class GroupHolder {
        public TextView tv_dept2_name;
        public ImageView iv_img;
    }

    /**
     * Pairs a group id with a disease id; values of this type are what mapCheckItem and listTemp
     * hold.
     */
    class CheckItem {
        public String getErjiId() {
            return ErjiId;
        }

        public void setErjiId(String erjiId) {
            ErjiId = erjiId;
        }

        public String getSanjiId() {
            return SanjiId;
        }

        public void setSanjiId(String sanjiId) {
            SanjiId = sanjiId;
        }

        String ErjiId;
        String SanjiId;
    }

    class ItemHolder {
        public CheckBox cb_disease3;
    }

    /**
     * Groups are entries of mDeptErjiList and children are their diseases. A child's checkbox
     * state is rebuilt from listCheckItem each time the row is bound.
     */
    class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        private Context context;

        public MyExpandableListViewAdapter(Context context) {
            this.context = context;
        }

        @Override
        //返回一级列表的个数
        public int getGroupCount() {
            return mDeptErjiList.size();
        }

        @Override
        //返回二级列表的个数
        public int getChildrenCount(int groupPosition) {
            // A group with a null child list shows no children and does not fail.
            return mDeptErjiList.get(groupPosition).getList() != null ? mDeptErjiList.get(groupPosition).getList().size() : 0;
        }

        @Override
        //获取当前父级项的数据
        public Object getGroup(int groupPosition) {
            return mDeptErjiList.get(groupPosition);
        }

        @Override
        //获取二级列表的数据
        public Object getChild(int groupPosition, int childPosition) {
            return mDeptErjiList.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay the same only while mDeptErjiList is not replaced.
            return true;
        }

        @Override
        //获取一级列表视图
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The holder is stored in the view tag so recycled views skip findViewById.
            final GroupHolder groupHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.expendlist_group, parent, false);
                groupHolder = new GroupHolder();
                groupHolder.tv_dept2_name = (TextView) convertView.findViewById(R.id.tv_dept2_name);
                groupHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_arrow_dept2);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }
            // Arrow image and text colour follow the expanded state; an expanded group uses the
            // action bar colour.
            if (!isExpanded) {
                groupHolder.iv_img.setImageResource(R.drawable.arrow_down_green);
                groupHolder.tv_dept2_name.setTextColor(context.getResources().getColor(R.color.black_222));// 默认没收缩关闭的时候
            } else {
                groupHolder.iv_img.setImageResource(R.drawable.arrow_up_green);
                groupHolder.tv_dept2_name.setTextColor(context.getResources().getColor(R.color.actionbar_bg_color)); // 收缩打开的时候

            }

            String groupName = mDeptErjiList.get(groupPosition).getName();
            if (groupName != null) {
                groupHolder.tv_dept2_name.setText(groupName);
            } else {
                groupHolder.tv_dept2_name.setText("");
            }
            return convertView;
        }

        @Override
        //获取二级列表视图
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder itemHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_disease3, parent, false);
                itemHolder = new ItemHolder();
                itemHolder.cb_disease3 = (CheckBox) convertView.findViewById(R.id.cb_disease3);

                convertView.setTag(itemHolder);
            } else {
                itemHolder = (ItemHolder) convertView.getTag();
            }

            String childName = mDeptErjiList.get(groupPosition).getList().get(childPosition).getDisease_name();
            itemHolder.cb_disease3.setText(childName);

            // needCheck is set from membership in listCheckItem by id, so a pick removed
            // elsewhere, for example from the chip list, shows as unchecked on the next bind.
            if (isContain(mDeptErjiList.get(groupPosition).getList().get(childPosition), listCheckItem)) {
                mDeptErjiList.get(groupPosition).getList().get(childPosition).setNeedCheck(true);
            } else {
                mDeptErjiList.get(groupPosition).getList().get(childPosition).setNeedCheck(false);
            }
            if (mDeptErjiList.get(groupPosition).getList().get(childPosition).isNeedCheck()) {
                itemHolder.cb_disease3.setChecked(true);
            } else {
                itemHolder.cb_disease3.setChecked(false);
            }


            // A new listener is set on every bind, so it always uses this bind's positions even
            // when the view is reused.
            itemHolder.cb_disease3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DiseaseErJiEntity.ListBean erjiListBean = mDeptErjiList.get(groupPosition).getList().get(childPosition);
                    // The CheckBox has already toggled itself by the time this runs; needCheck
                    // holds the state from before the click and decides between removing and
                    // adding.
                    if (erjiListBean.isNeedCheck()) {
                        for (int i = 0; i < listCheckItem.size(); i++) {
                            if (listCheckItem.get(i).getId().equals(mDeptErjiList.get(groupPosition).getList().get(childPosition).getId())) {
                                listCheckItem.remove(i);
                                mDeptErjiList.get(groupPosition).getList().get(childPosition).setNeedCheck(false);
                                if (listCheckItem.size() > 0) {
                                    mTv_disease_commit.setText("确定(" + listCheckItem.size() + ")");
                                    mRl_disease_commit.setVisibility(View.VISIBLE);
                                } else {
                                    mTv_disease_commit.setText("确定");
                                    mRl_disease_commit.setVisibility(View.GONE);

                                }
                                checkItemAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    } else {
                        // The limit is three picks. For example, with three already chosen, a
                        // fourth tap goes to the toast branch.
                        if (listCheckItem.size() < 3) {

                            boolean contain = isContain(erjiListBean, listCheckItem);
                            if (!contain) {
                                // New picks go first, so the chip list shows the most recent pick
                                // on the left.
                                listCheckItem.add(0, erjiListBean);
                                mDeptErjiList.get(groupPosition).getList().get(childPosition).setNeedCheck(true);

                                if (listCheckItem.size() > 0) {
                                    mRl_disease_commit.setVisibility(View.VISIBLE);
                                    mTv_disease_commit.setText("确定(" + listCheckItem.size() + ")");
                                } else {
                                    mTv_disease_commit.setText("确定");
                                    mRl_disease_commit.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                checkItemAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Rebinding puts the checkbox the click just ticked back in line with
                            // needCheck, which is still false.
                            adapter.notifyDataSetChanged();
                            Toast.makeText(DiseaseListActivity.this, "最多只可选择3个疾病！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            return convertView;
        }

        @Override
        //子项可选中
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    public boolean isContain(DiseaseErJiEntity.ListBean listBeanCurrent, List<DiseaseErJiEntity.ListBean> listCheckItem) {
        // Items match by id with equals, not by object identity, so a preloaded bean counts as the
        // same disease as the fetched bean with that id.
        for (int i = 0; i < listCheckItem.size(); i++) {
            if (listCheckItem.get(i).getId().equals(listBeanCurrent.getId())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Selecting a top-level row records its id and subCatName and swaps its diseases into
     * mDiseaseList, which the disease-row listener below reads.
     */
    private AdapterView.OnItemClickListener mOnItemClickListenerDept = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int
                position, long id) {
            // 该科室下的几个疾病名
            List<DiseaseEntity.DiseaseNameEntity> diseaseList = mDeptYijiList.get(position).getDiseaseName();
            mDept_id = mDeptYijiList.get(position).getId();
            mSubCatName = mDeptYijiList.get(position).getSubCatName();
            mDiseaseList.clear();
            mDiseaseList.addAll(diseaseList);
        }
    };


    /**
     * 疾病列表的Item的点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickListenerDisease =
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int
                        position, long id) {
                    // Returns a single disease choice: the stored category id, the category name
                    // and the tapped name are added to mBundle and sent back as RESULT_OK.
                    String name = mDiseaseList.get(position).getName();
                    Intent intent = new Intent();
                    mBundle.putString("mDept_id", mDept_id);
                    mBundle.putString("subCatName", mSubCatName);
                    mBundle.putString("name", name);
                    intent.putExtras(mBundle);
                    // 返回结果
                    setResult(Activity.RESULT_OK, intent);
                    finish();

                }
            };

    /**
     * 内部广播类
     */
    public class DiseaseSelectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Expects the "disease_name" and "add_or_remove" extras; any other action value
            // changes nothing but still refreshes the adapter.
            String disease_name = intent.getStringExtra("disease_name");
            String add_or_remove = intent.getStringExtra("add_or_remove");
            if ("add".equals(add_or_remove)) {
                mDiseaseNameList.add(disease_name);
            } else if ("remove".equals(add_or_remove)) {
                // List.remove(Object) removes only the first matching name, so a name added twice
                // needs two removals.
                mDiseaseNameList.remove(disease_name);
            }
            // The selected-disease adapter may be null, so the refresh is skipped when it is
            // absent.
            if (mDiseaseSelectedAdapter != null) {
                mDiseaseSelectedAdapter.notifyDataSetChanged();
            }
        }
    }
}

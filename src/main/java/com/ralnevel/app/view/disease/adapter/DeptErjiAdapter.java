/*
 * A list adapter for second-level categories in which at most one row is open at a time. Tapping a
 * row's header sets the static currentItem and redraws the list. getView then shows the nested
 * third-level list under the open row only. That nested list uses one shared DiseaseSanjiAdapter
 * whose backing list is refilled with the open row's children as the row is drawn. Because
 * currentItem and mDiseaseAllList are static, every instance of this class shares them.
 */
package com.ralnevel.app.view.disease.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity;
import com.ralnevel.app.widget.ScrollListView;

import java.util.ArrayList;

public class DeptErjiAdapter extends BaseAdapter {
    private ArrayList<DiseaseErJiEntity> mDeptErjiList;
    private ArrayList<DiseaseErJiEntity.ListBean> mDiseaseSanjiList;
    private ArrayList<DiseaseErJiEntity.ListBean> mDiseaseSanjiTempList;
    private DiseaseSanjiAdapter diseaseSanjiAdapter;
    private LayoutInflater layoutInflater;
    private Context context;
    // 当前选中的Item
    public static int currentItem = -1;
    /**
     * Static; each new DeptErjiAdapter replaces it.
     */
    public static ArrayList<ArrayList<DiseaseErJiEntity.ListBean>> mDiseaseAllList;
    /**
     * Set through setOnChildChangeListener.
     */
    public OnChildChangeListener mOnChildChangeListener;

    public DeptErjiAdapter(Context context, ArrayList<DiseaseErJiEntity> deptErjiList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.mDeptErjiList = deptErjiList;
        mDiseaseSanjiList = new ArrayList<>();
        // Replaces the shared static list whenever a new adapter is built.
        mDiseaseAllList = new ArrayList<>();
        // One third-level adapter for all rows; its list is refilled when the open row is drawn,
        // so it holds the children of the open row.
        diseaseSanjiAdapter = new DiseaseSanjiAdapter(context, mDiseaseSanjiList);
    }

    @Override
    public int getCount() {
        return mDeptErjiList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeptErjiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Dept2ViewHolder dept2ViewHolder;
        // Each call to getView adds a copy of this row's children to mDiseaseAllList.
        mDiseaseSanjiTempList = new ArrayList<>();
        mDiseaseSanjiTempList.addAll(mDeptErjiList.get(position).getList());
        mDiseaseAllList.add(mDiseaseSanjiTempList);

        if (convertView == null) {
            dept2ViewHolder = new Dept2ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_dept2, parent, false);
            dept2ViewHolder.ll_dept2_showarea = (LinearLayout) convertView.findViewById(R.id.ll_dept2_showarea);
            dept2ViewHolder.tv_dept2_name = (TextView) convertView.findViewById(R.id.tv_dept2_name);
            dept2ViewHolder.iv_arrow_dept2 = (ImageView) convertView.findViewById(R.id.iv_arrow_dept2);
            dept2ViewHolder.lv_disease_sanji = (ScrollListView) convertView.findViewById(R.id.lv_disease_sanji);
            convertView.setTag(dept2ViewHolder);
            // The position tag is set on every bind, so a recycled view opens or closes the row it
            // now shows.
            dept2ViewHolder.ll_dept2_showarea.setTag(position);
            dept2ViewHolder.ll_dept2_showarea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag gives the row the view shows now; the position parameter was fixed
                    // when the view was first made.
                    int position = (Integer) view.getTag();
                    // Tapping the open row closes it; tapping any other row opens that one and
                    // closes the previous one. For example, with row 2 open, tapping 2 gives -1
                    // and tapping 4 gives 4.
                    if (position == currentItem) {
                        currentItem = -1;
                    } else {
                        currentItem = position;
                    }
                    // A full redraw makes every visible row check currentItem again, so the old
                    // open row hides its nested list.
                    notifyDataSetChanged();

                }
            });
        } else {
            dept2ViewHolder = (Dept2ViewHolder) convertView.getTag();
            dept2ViewHolder.ll_dept2_showarea.setTag(position);
        }

        // Only the open row refills the shared child list and attaches the shared adapter; all
        // other rows hide their nested list.
        if (currentItem == position) {
            mDiseaseSanjiList.clear();
            mDiseaseSanjiList.addAll(mDeptErjiList.get(position).getList());
            dept2ViewHolder.lv_disease_sanji.setVisibility(View.VISIBLE);
            dept2ViewHolder.lv_disease_sanji.setAdapter(diseaseSanjiAdapter);
        } else {
            dept2ViewHolder.lv_disease_sanji.setVisibility(View.GONE);
        }
        dept2ViewHolder.tv_dept2_name.setText(mDeptErjiList.get(position).getName());

        return convertView;
    }

    public void setOnChildChangeListener(OnChildChangeListener mOnChildChangeListener) {
        this.mOnChildChangeListener = mOnChildChangeListener;
    }

    public interface OnChildChangeListener {
        void onChildChange(int position);
    }

    class Dept2ViewHolder {
        TextView tv_dept2_name;
        LinearLayout ll_dept2_showarea;
        ImageView iv_arrow_dept2;
        ScrollListView lv_disease_sanji;
    }
}

/*
 * Shows a list of disease name strings in a RecyclerView, one row per string, each inflated from
 * item_disease_selected with the name put into its text view. The constructor keeps the caller's
 * list reference as it is, so the row count and row text follow whatever that list holds when the
 * RecyclerView next asks for a count or binds a row.
 */
package com.ralnevel.app.view.disease.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevel.app.R;

import java.util.ArrayList;

/**
 * 已选择疾病名称列表
 */
public class DiseaseSelectedAdapter extends RecyclerView.Adapter<DiseaseSelectedAdapter.DiseaseSelectedViewHolder> {
    /**
     * Stays null until setOnItemClickLitener is called.
     */
    private OnItemClickLitener mOnItemClickLitener;
    LayoutInflater layoutInflater;
    ArrayList<String> mDiseaseNameList;

    public DiseaseSelectedAdapter(Context context, ArrayList<String> mDiseaseNameList) {
        layoutInflater = LayoutInflater.from(context);
        this.mDiseaseNameList = mDiseaseNameList;
    }


    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @Override
    public DiseaseSelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it, because the RecyclerView attaches rows itself.
        View view = layoutInflater.inflate(R.layout.item_disease_selected, parent, false);
        DiseaseSelectedViewHolder holder = new DiseaseSelectedViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DiseaseSelectedViewHolder holder, int position) {
        // Position comes from the range given by getItemCount, so it indexes the list directly;
        // the list must not shrink without the adapter being told.
        holder.tv_disease_name_selected.setText(mDiseaseNameList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor fails here on the first count.
        return mDiseaseNameList.size();
    }

    class DiseaseSelectedViewHolder extends RecyclerView.ViewHolder {
        TextView tv_disease_name_selected;
        public DiseaseSelectedViewHolder(View view) {
            super(view);
            // The text view is looked up once per holder, so each later bind only sets the text.
            tv_disease_name_selected = (TextView)view.findViewById(R.id.tv_disease_name_selected);
        }
    }

    // RecyclerView的Item的点击事件回调接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


}

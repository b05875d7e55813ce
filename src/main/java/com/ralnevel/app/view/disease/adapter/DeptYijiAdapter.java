/*
 * A RecyclerView adapter that lists the names of top-level disease categories. A tap anywhere on a
 * row is passed, with the row's view and position, to the listener given through
 * setOnItemClickLitener. The adapter keeps the caller's list without copying it, so the caller
 * must notify it after changing that list.
 */
package com.ralnevel.app.view.disease.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevel.app.R;
import com.ralnevel.app.view.disease.bean.DiseaseEntity;

import java.util.ArrayList;

public class DeptYijiAdapter extends RecyclerView.Adapter<DeptYijiAdapter.Dept1ViewHolder> {
    /**
     * Called from each row tap; it must be set before rows are tapped, since the click calls it
     * directly.
     */
    private OnItemClickLitener mOnItemClickLitener;
    LayoutInflater layoutInflater;
    ArrayList<DiseaseEntity> mDeptYijiList;

    public DeptYijiAdapter(Context context, ArrayList<DiseaseEntity> deptYijiList) {
        layoutInflater = LayoutInflater.from(context);
        this.mDeptYijiList = deptYijiList;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public Dept1ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_dept1, parent, false);
        Dept1ViewHolder holder = new Dept1ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Dept1ViewHolder holder, final int position) {
        holder.tv_dept1_name.setText(mDeptYijiList.get(position).getName());
        // The whole row is clickable, and the position captured when the row was bound is what the
        // listener receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets the row's root view, not the name text.
                mOnItemClickLitener.onItemClick(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeptYijiList.size();
    }

    class Dept1ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dept1_name;

        public Dept1ViewHolder(View view) {
            super(view);
            tv_dept1_name = (TextView) view.findViewById(R.id.tv_dept1_name);
        }
    }
}

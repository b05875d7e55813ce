/*
 * A RecyclerView adapter that shows the disease name of each entry in a list of chosen disease
 * items. A tap on a name is passed to the listener given through setOnItemClickLitener, together
 * with the row's position. The adapter keeps the caller's list without copying it, so the caller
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
import com.ralnevel.app.view.disease.bean.DiseaseErJiEntity;

import java.util.List;

public class DeptCheckAdapter extends RecyclerView.Adapter<DeptCheckAdapter.Dept1ViewHolder> {
    /**
     * Called from each name tap; it has to be set before any row is tapped, since the click calls
     * it directly.
     */
    private OnItemClickLitener mOnItemClickListener;
    LayoutInflater layoutInflater;
    List<DiseaseErJiEntity.ListBean> listCheckItem;

    public DeptCheckAdapter(Context context, List<DiseaseErJiEntity.ListBean> listCheckItem) {
        layoutInflater = LayoutInflater.from(context);
        this.listCheckItem = listCheckItem;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    @Override
    public Dept1ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so RecyclerView can place the row and the
        // layout params still apply.
        View view = layoutInflater.inflate(R.layout.item_dept_check, parent, false);
        Dept1ViewHolder holder = new Dept1ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Dept1ViewHolder holder, final int position) {
        holder.tv_dept1_name.setText(listCheckItem.get(position).getDisease_name());

        // The listener is on the name text rather than the whole row, and it captures the position
        // this row was bound with.
        holder.tv_dept1_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return listCheckItem.size();
    }

    class Dept1ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_dept1_name;

        public Dept1ViewHolder(View view) {
            super(view);
            tv_dept1_name = (TextView) view.findViewById(R.id.tv_dept1_name);
        }
    }
}

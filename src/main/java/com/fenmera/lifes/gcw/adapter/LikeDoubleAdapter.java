/*
 * Binds liked HomeBean items into the same two-column card layout the home grid uses, and
 * implements the touch-helper callback so swipes delete and drags reorder the inherited data list.
 * Click positions are read from the holder at tap time, and each list change is followed by its
 * notify call.
 */
package com.fenmera.lifes.gcw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.fenmera.lifes.gcw.other.RecycleItemTouchHelper;

public class LikeDoubleAdapter extends BaseAdapter<HomeBean, LikeDoubleAdapter.ViewHolder>
    implements RecycleItemTouchHelper.ItemTouchHelperCallback {


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_home_double,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeBean bean = data.get(position);
        Glide.with(holder.cover).load(bean.getImgUrl()).into(holder.cover);
        holder.name.setText(bean.getName()==null?"":bean.getName());
        holder.itemView.setOnClickListener(v->{
            if (listener!=null){
                listener.onItemClick(v,bean,holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public void onItemDelete(int position) {
        // Runs the bean's own delete before dropping it from the list. A position out of range
        // throws before any change is made.
        HomeBean homeBean = data.get(position);
        homeBean.delete();
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMove(int from, int to) {
        // Removing and then inserting moves one entry and shifts the rest, which matches
        // notifyItemMoved at any distance, e.g. from 0 to 2 turns [A,B,C] into [B,C,A].
        data.add(to, data.remove(from));
        notifyItemMoved(from,to);
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView cover;

        private TextView name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.fj_cover);
            name = itemView.findViewById(R.id.fj_name);
        }
    }


}

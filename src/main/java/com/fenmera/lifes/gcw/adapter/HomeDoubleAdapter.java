/*
 * Binds HomeBean items to a cover-image-and-name card for a RecyclerView, using the data list and
 * click listener inherited from BaseAdapter. onCreateViewHolder inflates the card,
 * onBindViewHolder fills it and wires the click, and release drops the cached inflater after the
 * superclass cleanup.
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

public class HomeDoubleAdapter extends BaseAdapter<HomeBean, HomeDoubleAdapter.ViewHolder> {

    private LayoutInflater inflater;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater is fetched again from the parent's context on each create, so the field
        // only holds the latest one until release clears it.
        inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.item_home_double,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeBean homeBean = data.get(position);
        // The click reports the bean and the position as they were when this holder was bound.
        holder.itemView.setOnClickListener(v->{
            if (listener!=null){
                listener.onItemClick(v,homeBean,position);
            }
        });
        Glide.with(holder.cover).load(homeBean.getImgUrl()).into(holder.cover);
        // A null name becomes an empty string, so a recycled holder never keeps the previous
        // item's text.
        holder.name.setText(homeBean.getName()==null?"":homeBean.getName());
    }

    @Override
    public void release() {
        super.release();
        inflater = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView name;
        private ImageView cover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fj_name);
            cover = itemView.findViewById(R.id.fj_cover);
        }
    }
}

/*
 * Fills a video list row from a HomeBean with a cover image, a name, a count and a love count.
 * Clicks go to the inherited listener along with the bind-time position.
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

public class VideoAdapter extends BaseAdapter<HomeBean,VideoAdapter.ViewHolder> {


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_video_recycler,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeBean homeBean = data.get(position);
        Glide.with(holder.itemView).load(homeBean.getImgUrl()).into(holder.cover);
        holder.name.setText(homeBean.getName()==null?"":homeBean.getName());
        // Both counters fall back to "0" when missing, so the row shows a zero instead of an empty
        // label or a recycled row's figure.
        holder.count.setText(homeBean.getCount()==null?"0":homeBean.getCount());
        holder.loveCount.setText(homeBean.getLoveCount()!=null?homeBean.getLoveCount():"0");
        // The lambda captures position as it was when this row was bound.
        holder.itemView.setOnClickListener(view -> {
            if (listener!=null){
                listener.onItemClick(view,homeBean,position);
            }
        });
    }

    /**
     * Looks up the four views once per inflated row, so binding does no findViewById work.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        private TextView name;
        private TextView count;
        private ImageView cover;
        private TextView loveCount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fj_name);
            count = itemView.findViewById(R.id.fj_count);
            cover = itemView.findViewById(R.id.fj_cover);
            loveCount = itemView.findViewById(R.id.fj_love);
        }
    }
}

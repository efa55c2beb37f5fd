/*
 * Binds HomeBean items into cards showing a cover image, a play-count line, a name and a row of
 * inflated tag views. Whole-card clicks go to the listener inherited from BaseAdapter. The
 * LayoutInflater cached in onCreateViewHolder is reused in onBindViewHolder for the tag views, and
 * release clears it.
 */
package com.fenmera.lifes.gcw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenmera.comms.util.YySdkLog;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.bean.HomeBean;

import java.util.Locale;

public class HomeAdapter extends BaseAdapter<HomeBean, HomeAdapter.ViewHolder> {

    private LayoutInflater inflater;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cached from the parent's context so that onBindViewHolder can inflate tag views with it.
        // It is set again each time a holder is created.
        inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(
                R.layout.item_home_recycler, parent, false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeBean homeBean = data.get(position);
        // 点击事件
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, homeBean, position);
            }
        });
        // 封面
        Glide.with(holder.cover).load(homeBean.getImgUrl()).into(holder.cover);
        // 从属信息
        holder.detail.setText(String.format(Locale.CHINA, "%s次播放",
                homeBean.getCount() == null ? "0" : homeBean.getCount()));
        // 视频名称
        holder.name.setText(homeBean.getName() == null ? "" : homeBean.getName());
        // 标签展示
        holder.tags.removeAllViews();
        // The tag row is emptied first because holders are recycled. One view_tag view is added
        // per tag, so 3 tags give 3 child views. Tags are skipped when the inflater is null, for
        // example after release.
        if (inflater != null && homeBean.getTags() != null) {
            for (String tag : homeBean.getTags()) {
                View tagView = inflater.inflate(R.layout.view_tag, holder.tags, false);
                ((TextView)tagView.findViewById(R.id.fj_tag)).setText(tag);
                holder.tags.addView(tagView);
            }
            YySdkLog.d("add tag("+homeBean.getTags().size()+") view to " + position);
        }
    }

    // 销毁
    @Override
    public void release() {
        super.release();
        // Dropping the inflater makes later binds skip tag views instead of inflating them.
        inflater = null;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private TextView detail;
        private LinearLayout tags;
        private ImageView cover;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fj_name);
            detail = itemView.findViewById(R.id.fj_detail);
            tags = itemView.findViewById(R.id.fj_tags);
            cover = itemView.findViewById(R.id.fj_cover);
        }
    }
}

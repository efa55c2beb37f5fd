/*
 * Generic RecyclerView adapter base that keeps its items in a list and lets subclasses read them
 * through data. Callers replace, append or clear items and then send the matching notify call
 * themselves. Subclasses report clicks through listener, which release drops together with the
 * items.
 */
package com.fenmera.lifes.gcw.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<B, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<B> data;

    public BaseAdapter() {
        data = new ArrayList<>();
    }

    // 重置并设置项目
    public void setItem(List<B> items) {
        resetItem();
        addItem(items);
    }
    // 添加项目
    public void addItem(List<B> items) {
        if (data == null) {
            // This branch runs only if data was set to null, and it copies the given items into a
            // new list. A null items argument makes either branch throw.
            data = new ArrayList<>(items);
        } else {
            data.addAll(items);
        }
    }

    // 重置
    public void resetItem() {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public int getItemCount() {
        // Reports 0 when data is null, so callers never need a null check.
        return data == null ? 0 : data.size();
    }

    // 销毁释放
    public void release() {
        if (data != null) {
            data.clear();
        }
        listener = null;
    }

    // 自定义监听器
    protected OnItemClickListener<B> listener;
    public interface OnItemClickListener<B> {
        void onItemClick(View v, B bean, int position);
    }
    public void setListener(OnItemClickListener<B> listener) {
        this.listener = listener;
    }
}

/*
 * Shows liked HomeBean items as a list of cover-and-name rows and also serves as the
 * RecycleItemTouchHelper callback, so drag and swipe gestures edit the inherited data list. Each
 * edit changes the list first and then calls the matching notify method, which keeps
 * RecyclerView's rows in step with data.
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

import java.util.Collections;

public class LikeAdapter extends BaseAdapter<HomeBean,LikeAdapter.ViewHolder>
        implements RecycleItemTouchHelper.ItemTouchHelperCallback {


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_like_recycler,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
       final HomeBean bean = data.get(position);
        Glide.with(holder.cover).load(bean.getImgUrl()).into(holder.cover);
        holder.name.setText(bean.getName()==null?"":bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    // The position is read at click time, so it stays right after moves and deletes.
                    listener.onItemClick(view,bean,holder.getBindingAdapterPosition());
                }
            }
        });
    }


    @Override
    public void onItemDelete(int position) {
        // The bean is fetched before removal so its delete can run first. The position must be a
        // valid index, or get throws IndexOutOfBoundsException before anything is removed.
        HomeBean bean = data.get(position);
        bean.delete();
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onMove(int from, int to) {
        // Swaps the two entries. With neighbouring positions this is the same as a one-step move,
        // e.g. from 1 to 2 turns [A,B,C] into [A,C,B].
        Collections.swap(data,from,to);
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

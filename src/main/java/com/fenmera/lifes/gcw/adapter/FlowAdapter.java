/*
 * Plays one looping video at a time through a single SimpleExoPlayer that moves between item views
 * as they attach to and detach from the window. The first attached holder gets the player and
 * starts its item, later holders wait in newViewHolder, and when the playing holder detaches,
 * PlayerView.switchTargetView hands the player to the waiting one. setStartPlayPosition switches
 * playback to another item. Slow mode and playback speed are shared by all items. Likes are stored
 * through LitePal, keyed by video URL. After release the player is null, so the adapter can no
 * longer play.
 */
package com.fenmera.lifes.gcw.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.fenmera.comms.util.YySdkLog;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.fenmera.lifes.gcw.other.DataHelper;

import java.util.List;

import org.litepal.LitePal;

public class FlowAdapter extends BaseAdapter<HomeBean, FlowAdapter.ViewHolder> {

    // 播放器
    private SimpleExoPlayer player;
    // 播放源
    private DataSource.Factory dataSourceFactory;
    // 当前显示item位置
    private int currentPosition;
    // 用于video view切换
    private ViewHolder currentViewHolder;
    /**
     * Most recently attached holder that is not playing. It becomes the player's target when the
     * current holder detaches, and may be null.
     */
    private ViewHolder newViewHolder;

    // 播放的速度
    private PlaybackParameters param;
    // 慢镜头是否开启
    private boolean isSlowModeOn;

    /**
     * One player is built for each adapter. It starts at normal speed and loops the current item,
     * and the data source factory is shared by every media source created later.
     */
    public FlowAdapter(Context context) {
        super();

        player = new SimpleExoPlayer.Builder(context).build();
        param = new PlaybackParameters(1.0f); // 播放速度
        player.setPlaybackParameters(param);
        player.setRepeatMode(Player.REPEAT_MODE_ONE); // 设置循环
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "SquareDance"));

        // Loaded once and reused each time a first frame hides a cover.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_alpha);
        // 给播放器添加事件
        player.addListener(new Player.Listener() {
            // 播放器开始播放第一帧
            @Override
            public void onRenderedFirstFrame() {
                // Hides the cover once video is actually drawn, so the image stays visible until
                // then.
                if (currentViewHolder != null) {
                    currentViewHolder.cover.setVisibility(View.GONE);
                    currentViewHolder.cover.startAnimation(animation);
                }
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                YySdkLog.d("SurfaceSize " + width + "," + height);
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                if (currentViewHolder != null && currentViewHolder.playerView != null) {
                    // Videos wider than tall are fitted to the width, all others are zoomed to
                    // fill. Example: 1920x1080 uses fixed width, and 720x1280 uses zoom.
                    if (videoSize.width > videoSize.height) {
                        // 横屏
                        currentViewHolder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                    } else {
                        // 竖屏
                        currentViewHolder.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    }
                    // 重新布局
                    notifyItemChanged(currentPosition, "update");
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload, as sent by onVideoSizeChanged with "update", skips the full bind
        // and only asks the playing holder's player view to lay itself out again.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            currentViewHolder.playerView.requestLayout();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_flow_recycler, parent, false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final HomeBean bean = data.get(position);
        // 视频名称
        holder.name.setText(bean.getName() == null ? "" : bean.getName());

        // 判断横竖屏
        if (DataHelper.isPort(bean)) {
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // 加载封面
            Glide.with(holder.cover)
                    .load(bean.getImgUrl2())
                    .into(holder.cover);
            YySdkLog.d("加载竖屏图片" + bean.getImgUrl2());
        } else {
            holder.cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // 加载封面
            Glide.with(holder.cover)
                    .load(bean.getImgUrl())
                    .into(holder.cover);
            YySdkLog.d("加载横屏图片" + bean.getImgUrl());
        }

        holder.slow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between 1.0 and 0.5 speed. Because param and isSlowModeOn are fields,
                // the choice applies to the player itself and so to every item.
                if (isSlowModeOn) {
                    param = param.withSpeed(1.0f);
                    holder.slow.setImageResource(R.drawable.ic_slow);
                } else {
                    param = param.withSpeed(0.5f);
                    holder.slow.setImageResource(R.drawable.ic_slow_s);
                }
                isSlowModeOn = !isSlowModeOn;
                player.setPlaybackParameters(param);
            }
        });

        holder.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is reported along with the bean.
                if (listener != null) {
                    listener.onItemClick(v, bean, position);
                }
            }
        });

        // 添加喜欢
        holder.like.setOnClickListener(v -> {
            // Toggles the like: a stored row with the same video URL is deleted, otherwise a new
            // HomeBean copying image, video URL, name, tags and count is saved.
            HomeBean likedBean = isLikeVideo(bean);
            if (likedBean != null) {
                ((ImageView)v).setImageResource(R.drawable.ic_like_blank);
                // 删除
                likedBean.delete();
            } else {
                // 添加动画
                Animation beat = AnimationUtils.loadAnimation(holder.itemView.getContext(),
                        R.anim.anim_beat);
                v.startAnimation(beat);
                ((ImageView)v).setImageResource(R.drawable.ic_like_pink);

                // 添加
                HomeBean homeBean = new HomeBean();
                homeBean.setImgUrl(bean.getImgUrl());
                homeBean.setVideoUrl(bean.getVideoUrl());
                homeBean.setName(bean.getName());
                homeBean.setTags(bean.getTags());
                homeBean.setCount(bean.getCount());
                homeBean.save();
            }
        });

        // The icon is set from the database on every bind, because recycled holders may still show
        // another item's state.
        if (isLikeVideo(bean) != null) {
            holder.like.setImageResource(R.drawable.ic_like_pink);
        } else {
            holder.like.setImageResource(R.drawable.ic_like_blank);
        }
    }

    // onBindViewHolder 之后
    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 显示封面
        holder.cover.setVisibility(View.VISIBLE);

        // Re-syncs the slow icon, since slow mode may have changed while this view was off screen.
        if (isSlowModeOn) {
            holder.slow.setImageResource(R.drawable.ic_slow_s);
        } else {
            holder.slow.setImageResource(R.drawable.ic_slow);
        }

        // The first holder to attach takes the player and starts its own item. Later holders are
        // kept as newViewHolder, the next target when the current one leaves.
        if (currentViewHolder == null) {
            currentViewHolder = holder;
            holder.playerView.setPlayer(player);
            currentPosition = holder.getLayoutPosition();

            // Playback starts only if the layout position is inside the data list.
            if (data != null && data.size() > currentPosition)
                startPlay(data.get(currentPosition));
        } else {
            newViewHolder = holder;
        }
    }

    // 滑动成功时调用
    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        YySdkLog.d("view detach");

        // When the playing holder leaves the screen, the player moves to the most recently
        // attached holder. Without one, the player is only taken off the leaving view.
        if (holder == currentViewHolder) {
            YySdkLog.d("切换");
            // The player is stopped before it is moved, and nothing here restarts it. If
            // newViewHolder was null, currentViewHolder becomes null and the next attached holder
            // takes the player and starts its own item.
            player.stop();
            PlayerView.switchTargetView(player, currentViewHolder.playerView,
                    newViewHolder == null ? null : newViewHolder.playerView);
            currentViewHolder.playerView.destroyDrawingCache(); // 销毁缓存
            currentViewHolder = newViewHolder;
        }
    }

    // 设置播放位置
    public void setStartPlayPosition(int position) {
        // Ignores repeated positions and positions outside the list. The first attach sets
        // currentPosition to the item it starts.
        if (currentPosition != position && position >= 0 && position < getItemCount()) {
            // Stops the current item before preparing the new source.
            currentPosition = position;
            player.stop();
            startPlay(data.get(position));
        }
    }

    // 播放器预加载
    private void playerPrepare(HomeBean bean) {
        // An empty or null URL returns without setting a new media source.
        if (TextUtils.isEmpty(bean.getVideoUrl())) {
            return;
        }
        MediaItem item = MediaItem.fromUri(Uri.parse(bean.getVideoUrl()));
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(item);
        player.setMediaSource(source);
        player.prepare();
    }

    // 播放器开始
    public void playerStart() {
        // Playback begins once the prepared source is ready. playerStop clears the same flag to
        // pause without dropping the source.
        player.setPlayWhenReady(true);
        player.getPlaybackState();
    }

    // 播放器暂停
    public void playerStop() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    // 开始播放
    private void startPlay(HomeBean bean) {
        playerPrepare(bean);
        playerStart();
    }

    // 查询喜欢的视频
    private HomeBean isLikeVideo(HomeBean bean) {
        // Returns null for a null bean or URL. Otherwise it queries for at most one stored row
        // with the same videoUrl and returns it, or null if there is none.
        if (bean != null && bean.getVideoUrl() != null) {
            // 查询
            List<HomeBean> homeBeans = LitePal.where("videoUrl = ? ", bean.getVideoUrl())
                    .limit(1).find(HomeBean.class);
            YySdkLog.d("查询到数据：" + homeBeans.size());
            if (homeBeans.size() > 0) {
                return homeBeans.get(0);
            }
        }
        return null;
    }

    // 销毁
    @Override
    public void release() {
        // The base release clears items and listener, then the player is released and set to null.
        // Any later playback call would then throw.
        super.release();
        player.release();
        player = null;
        dataSourceFactory = null;
        currentViewHolder = null;
        newViewHolder = null;
    }

    /**
     * Views are looked up once per holder and reused when the holder is recycled.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private PlayerView playerView;
        private ImageView cover;
        private ImageView like;
        private ImageView back;
        private ImageView slow;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.fj_name);
            playerView = itemView.findViewById(R.id.fj_player_view);
            cover = itemView.findViewById(R.id.fj_cover);
            like = itemView.findViewById(R.id.fj_like);
            back = itemView.findViewById(R.id.back);
            slow = itemView.findViewById(R.id.fj_slow);
        }
    }
}

/*
 * Plays one video with ExoPlayer above a list of related videos fetched from the list API, and
 * lets the user mark the current video as liked in a local LitePal table. init builds the player
 * and reads the HomeBean and page number from the launching Intent, finishing the activity on
 * failure; onCreate then loads a banner ad, sets up the status bar and views, wires listeners,
 * requests the list and starts playback. Tapping a list item replaces bean and replays in the same
 * player, while the player listener resizes the player area from the video size and records
 * whether the video is portrait. Full screen either swaps in a portrait full-screen layout or
 * forces landscape, and every re-inflation reruns initView and initListener because the old views
 * are gone.
 */
package com.fenmera.lifes.gcw.acui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.fenmera.comms.ap.YySdk;
import com.fenmera.comms.ap.csj.BlsBean;
import com.fenmera.comms.http.HttpUtil;
import com.fenmera.comms.http.ResCallBack;
import com.fenmera.comms.util.YySdkLog;
import com.fenmera.lifes.gcw.MData;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.adapter.VideoAdapter;
import com.fenmera.lifes.gcw.bean.HomeBean;
import com.fenmera.lifes.gcw.decoration.OneLineDecoration;
import com.fenmera.lifes.gcw.other.DataHelper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import org.litepal.LitePal;

public class VideoListActivity extends AppCompatActivity {
    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ImageView cover;//封面
    // 播放器控制布局中的控件
    private ImageView back;
    private ImageButton full;
    private TextView title;
    private TextView count;
    private ImageView like;
    private TextView loveCount;
    /**
     * The video currently playing and shown in the labels; onItemClick replaces it.
     */
    private HomeBean bean;
    private RecyclerView recyclerView;
    private VideoAdapter adapter;
    private List<HomeBean> beanList;
    /**
     * Page number sent to the list API, taken from the Intent and never below 1 when the extra is
     * absent or 0.
     */
    private int currentPage;
    private final int PAGE_SIZE = 10;

    private boolean isFullScreen = false;//是否是全屏，记录开关状态
    /**
     * Set from each reported video size; decides whether full screen swaps the layout or rotates
     * the screen.
     */
    private boolean videoIsPort = false;//视频是否为竖屏视频

    private void loadAd() {
        try {
            // Returns without loading when YySdk reports ads as off; any exception from the ad
            // code is swallowed so it cannot stop onCreate.
            if (!YySdk.instance().isad()) {
                return;
            }
            ViewGroup bls = findViewById(R.id.act_video_bls_ll);
            BlsBean blsBean = new BlsBean();
            blsBean.loadAd(this, bls, YySdk.instance().gother("bann_code"), 600,100);

        } catch (Exception ex) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acui_video);
        Log.d("TAG", "onCreate: innn");
        YySdkLog.d("videoActivity 创建");
        // A missing extras bundle or a null bean throws here; the toast and finish with an early
        // return keep the view setup from running without data.
        try{
            init();
        }catch (Exception e){
            Toast.makeText(this,"无法加载视频数据:"+e.toString(),Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Order matters: initView attaches the player built in init and reads bean, and playback
        // starts only after the views exist.
        loadAd();
        initStatusBar(isFullScreen);
        initView(isFullScreen);
        initListener();
        loadRecyclerData();
        startPlay();

    }

    /**
     * 初始化数据
     */
    private void init() {
        player = new SimpleExoPlayer.Builder(this).build();
        // Loops the current video until another one is chosen.
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "SquareDance"));
        adapter = new VideoAdapter();
        bean = (HomeBean) getIntent().getExtras().getSerializable("data");
        currentPage = getIntent().getIntExtra("page", 1);
        // getIntExtra already defaults to 1 when the extra is absent; an explicit 0 is also turned
        // into 1.
        if (currentPage == 0) currentPage = 1;
        Objects.requireNonNull(bean, "缺少Bean数据");
        player.addListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                // The cover thumbnail stays over the player until the first frame is drawn.
                if (cover != null) {
                    cover.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                Toast.makeText(VideoListActivity.this, "播放出错:" + error.getErrorCodeName(), Toast.LENGTH_SHORT).show();
                YySdkLog.d("播放出错" + error.getMessage());
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // 播放时保持屏幕常亮
                if (playerView == null) return;
                // The screen is kept on only while playback is actually running.
                playerView.setKeepScreenOn(isPlaying);

            }

            // 视频尺寸变化时调整播放区域
            @Override
            public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                YySdkLog.d("width = " + videoSize.width + ",height=" + videoSize.height + ",ration=" + videoSize.pixelWidthHeightRatio);
                // A square video counts as landscape, since width must be strictly smaller than
                // height.
                videoIsPort = videoSize.width < videoSize.height;
                // Only the windowed player area is resized; in full screen the layout fills the
                // screen.
                if (!isFullScreen) {
                    // 非全屏播放时 宽高根据视频宽高调整
                    int pw = playerView.getWidth();
                    int ph;
                    // A width of 0 means the size is not yet known and takes the fixed height,
                    // which also keeps the else branch from dividing by zero.
                    if (videoSize.width == 0 || videoIsPort) {
                        //如果是竖屏视频，固定设置基础高度
                        ph = (int) getResources().getDimension(R.dimen.dp_422);
                        YySdkLog.d("up----" + ph);
                    } else {
                        // Height scaled to the player width, multiplied before dividing to keep
                        // precision; example: a 1920x1080 video in a 1080 px wide view gives
                        // 1080*1080/1920 = 607 (607.5 truncated).
                        ph = videoSize.height * playerView.getWidth() / videoSize.width;
                        YySdkLog.d("vw=" + videoSize.width + ",vh=" + videoSize.height + ",rt=" + (((float) videoSize.width) / videoSize.height));
                        YySdkLog.d("pw=" + pw + ",ph=" + ph + ",pt=" + (((float) pw) / ph));
                    }
                    // The player view's parent gets new RelativeLayout params, so its own
                    // container must be a RelativeLayout.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pw, ph);
                    ((ViewGroup) playerView.getParent()).setLayoutParams(lp);
                }

                // Portrait videos fill the width; landscape videos are fitted whole inside the
                // view.
                if (videoIsPort) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
            }
        });
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar(boolean fullScreen) {
        Window w = getWindow();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Entering full screen lets content draw into the display cutout on Android 9+, lays out
        // under the status bar, hides it and hides the action bar; the else branch undoes each of
        // these.
        if (fullScreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                YySdkLog.d("in----");
                //9.0设置全屏，此特性
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                w.setAttributes(lp);
            }
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                //9.0取消全屏，此特性
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            // FLAG_FULLSCREEN is removed on the attributes object so the single setAttributes call
            // applies both the flag and the cutout mode.
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            w.setAttributes(lp);
            // Clears the layout-fullscreen flags set on entry, so content is laid out below the
            // status bar again.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            //清除透明Flag
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加颜色Flag
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //应用颜色
            w.setStatusBarColor(getResources().getColor(R.color.black));
            if (getSupportActionBar() != null) {
                getSupportActionBar().show();
            }

        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void initView(boolean fullScreen) {
        // Runs again after every setContentView, so all view references are looked up anew from
        // the current layout.
        playerView = findViewById(R.id.fj_player_view);
        playerView.setPlayer(player);
        cover = findViewById(R.id.fj_cover);
        title = findViewById(R.id.fj_title);
        like = findViewById(R.id.fj_like);
        count = findViewById(R.id.fj_count);
        loveCount = findViewById(R.id.fj_love);
        recyclerView = findViewById(R.id.fj_recyclerView);
        // 控制控件初始化
        back = playerView.findViewById(R.id.back);
        full = playerView.findViewById(R.id.exo_fullscreen);
        // In full screen only the overlay title and the exit icon are set; counts, like state and
        // the list are set up only in windowed mode.
        if (fullScreen) {
            title = playerView.findViewById(R.id.title);
            full.setImageResource(R.drawable.exo_ic_fullscreen_exit);
        } else {
            YySdkLog.d("is not full");
            title = findViewById(R.id.fj_title);
            full.setImageResource(R.drawable.exo_ic_fullscreen_enter);
            // Missing counts are shown as "0".
            count.setText((bean.getCount() == null ? "0" : bean.getCount()));
            loveCount.setText((bean.getLoveCount() != null ? bean.getLoveCount() : "0"));
            if (isLikeVideo() != null) {
                like.setImageResource(R.drawable.ic_like_pink);
            } else {
                like.setImageResource(R.drawable.ic_love_black);
            }
            // The new RecyclerView gets the adapter, listener and decoration each time; the
            // adapter instance and its items are kept.
            adapter.setListener(this::onItemClick);
            recyclerView.addItemDecoration(new OneLineDecoration(((int) getResources().getDimension(R.dimen.dp_10)), (int) getResources().getDimension(R.dimen.dp_10)));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            if (beanList != null) {
                adapter.notifyDataSetChanged();
            } else {
                loadRecyclerData();
            }
        }
        title.setText(bean.getName() == null ? "" : bean.getName());
        // After a full-screen switch showCover is false, so the same video continues without its
        // thumbnail popping back.
        if (showCover) {
            cover.setVisibility(View.VISIBLE);
            Glide.with(this).load(bean.getImgUrl()).into(cover);
        } else {
            cover.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // Flips the flag first so setPlayerOrientation receives the new state.
        full.setOnClickListener(v -> {
            isFullScreen = !isFullScreen;
            //全屏时 让 布局全屏
            setPlayerOrientation(isFullScreen);
        });
        back.setOnClickListener(v -> {
            // Routes through onBackPressed so in full screen the back button leaves full screen
            // instead of closing the activity.
            onBackPressed();
        });
        // findViewById gives null when the current layout has no like button, so the listener is
        // only bound when one exists.
        if (like != null) {
            like.setOnClickListener(this::onLikeClick);
        }
    }

    /**
     * 横竖屏规则
     *
     * @param fullScreen 是否全屏
     *                   视频为竖屏？
     *                   true：竖屏则全屏时显示布局，
     *                   false：切换到横屏
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private void setPlayerOrientation(boolean fullScreen) {
        showCover = false; //切换方向时不显示加载Cover
        // Detaches the player from the old view before its layout is replaced; initView attaches
        // it to the new view.
        playerView.setPlayer(null);
        YySdkLog.d("更改方向 ");
        YySdkLog.d("全屏？" + fullScreen);
        if (fullScreen) {
            YySdkLog.d("视频为竖屏？" + videoIsPort);
            // Portrait videos stay in portrait orientation and only swap to the full-screen
            // layout; landscape videos instead request a screen rotation.
            if (videoIsPort) {
                setContentView(R.layout.acui_video_full_port);
                initView(true);
                initStatusBar(true);
                initListener();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        } else {
            if (videoIsPort) {
                setContentView(R.layout.acui_video);
                initView(false);
                initStatusBar(false);
                initListener();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * 记录当前视频是否是喜欢
     */
    private HomeBean isLikeVideo() {
        // Returns the stored record for the current video URL, or null when it is not liked or the
        // bean has no URL; the record is what onLikeClick deletes.
        if (bean != null && bean.getVideoUrl() != null) {
            List<HomeBean> homeBeans = LitePal.where("videoUrl = ? ", bean.getVideoUrl()).limit(1).find(HomeBean.class);
            YySdkLog.d("查询到数据：" + homeBeans.size());
            if (homeBeans.size() > 0) {//有喜欢的视频
                return homeBeans.get(0);
            }
        }
        return null;
    }

    /**
     * 加载相关推荐
     */
    private void loadRecyclerData() {
        // Sends the page and page size as form pairs, e.g. page 1 posts "page"="1",
        // "pagesize"="10".
        HttpUtil.get().post(MData.getListApi(), new ResCallBack() {
            @Override
            public void resData(Object data) {
                // Only a byte[] response is decoded as UTF-8 and parsed; other results are ignored
                // and parse errors are swallowed, leaving the previous list in place.
                if (data instanceof byte[]) {
                    try {
                        String txt = new String((byte[]) data, StandardCharsets.UTF_8);
                        YySdkLog.d(">>>>" + txt);
                        List<HomeBean> homeBeans = DataHelper.json2BeanList(txt);
                        adapter.setItem(homeBeans);
                        adapter.notifyDataSetChanged();
                    } catch (Exception exception) {

                    }

                }
            }
        }, "page", String.valueOf(currentPage), "pagesize", String.valueOf(PAGE_SIZE));
    }

    private void playerPrepare() {
        // With an empty URL the player keeps its previous source and the later start call resumes
        // that.
        if (TextUtils.isEmpty(bean.getVideoUrl())) return;
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(bean.getVideoUrl()));
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        // Setting a new source replaces the previous one, so choosing another video discards the
        // old item.
        player.setMediaSource(videoSource);
        player.prepare();
        YySdkLog.d("播放" + bean.getVideoUrl());
    }

    private void playerStart() {
        // Playback begins once the prepared source has buffered enough.
        player.setPlayWhenReady(true);
        player.getPlaybackState();

    }

    private void playerStop() {
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    /**
     * 是否显示封面
     */
    private boolean showCover = true;

    private void startPlay() {
        playerPrepare();
        playerStart();
    }

    /**
     * 点击喜欢按钮，对应的数据列表起到实时更新的作用
     *
     * @param v v
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void onLikeClick(View v) {
        if (!(v instanceof ImageView)) return;
        // Toggles the like state: an existing record is deleted and the icon goes black, otherwise
        // a new record is saved with a beat animation.
        HomeBean homeBean = isLikeVideo();
        if (homeBean != null) { //有喜欢的视频
            //切换图标
            ((ImageView) v).setImageResource(R.drawable.ic_love_black);
            //数据库删除
            homeBean.delete();
        } else {
            v.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_beat));
            //切换图标
            ((ImageView) v).setImageResource(R.drawable.ic_like_pink);
            // The saved record copies image, video URL, name, tags and count from the current
            // bean; the video URL is what isLikeVideo later matches on.
            HomeBean loveVideo = new HomeBean();
            loveVideo.setImgUrl(bean.getImgUrl());
            loveVideo.setVideoUrl(bean.getVideoUrl());
            loveVideo.setName(bean.getName());
            loveVideo.setTags(bean.getTags());
            loveVideo.setCount(bean.getCount());
            //数据库增加
            loveVideo.save();
        }
    }

    /**
     * 处理view相关数据
     *
     * @param homeBean 点击的视频数据
     */
    public void onItemClick(View v, HomeBean homeBean, int pos) {
        // Switches videos in place: bean is replaced, labels refreshed with "" or "0" for missing
        // fields, the cover shown, the like icon re-read from the database, and playback
        // restarted.
        bean = homeBean;
        showCover = true; //有加载遮挡view标识位
        if (title != null) {
            title.setText(homeBean.getName() == null ? "" : homeBean.getName());
        }
        if (count != null) {
            count.setText((homeBean.getCount() == null ? "0" : homeBean.getCount()));
        }
        if (loveCount != null) {
            loveCount.setText((bean.getLoveCount() != null ? bean.getLoveCount() : "0"));
        }
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
            Glide.with(cover).load(homeBean.getImgUrl()).into(cover);
        }
        //处理喜欢图标
        if (like != null) {
            if (isLikeVideo() != null) {
                like.setImageResource(R.drawable.ic_like_pink);
            } else {
                like.setImageResource(R.drawable.ic_love_black);
            }
        }
        //处理播放内容
        if (player != null) {
            startPlay();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YySdkLog.d("config change");
        // Each orientation change reinflates the layout and rebinds views and listeners; the
        // status bar is set before setContentView here, and only the flag passed to the setup
        // methods differs between the branches.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            YySdkLog.d("change");
            initStatusBar(false);
            setContentView(R.layout.acui_video);
            initView(false);
            initListener();
        } else {
            initStatusBar(true);
            setContentView(R.layout.acui_video);
            initView(true);
            initListener();
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back leaves full screen instead of closing; e.g. one press exits full
        // screen and a second press finishes the activity.
        if (isFullScreen) {
            isFullScreen = false;
            setPlayerOrientation(isFullScreen);
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_slight, R.anim.slide_out);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player frees its decoder and network resources when the activity goes
        // away.
        if (player != null) player.release();
        if (beanList != null) beanList.clear();
        if (adapter != null) adapter.release();
    }
}

/*
 * Hosts the main screen, a bottom navigation bar over a frame container that holds the home
 * fragment. onCreate styles the status bar before inflating the layout, then initView wires the
 * bar and adds the home fragment unless the fragment manager has already restored one. The home
 * tab swaps fragments with hide/show transactions in switchFragment, while the other two tabs open
 * separate activities with their own transition animations. Back presses go through a two-second
 * double-press check before the app exits.
 */
package com.fenmera.lifes.gcw.acui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.fenmera.lifes.gcw.R;
import com.fenmera.lifes.gcw.acuifra.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private BottomNavigationView navigation;
    private List<Fragment> fraList;
    private FrameLayout frameContainer;
    private Fragment currentFragment;
    /**
     * Only ever set to the home item id, since the tabs that open activities never update it, so
     * onResume always moves the highlight back to home.
     */
    private int lastMenuItemId = 0;

    /**
     * Time in milliseconds of the last back press that showed the toast; starting at 0 makes the
     * first press always exceed the 2000 ms window.
     */
    private long mPressedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the window flags are in place before the layout is
        // inflated.
        initStatusBar();
        setContentView(R.layout.acui_main);
        initView();
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        Window w = getWindow();
        //清除透明Flag
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加颜色Flag
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //应用颜色
        w.setStatusBarColor(getResources().getColor(R.color.primary));
        // Passing no flags clears any system UI visibility flags set earlier, such as fullscreen
        // or light status bar.
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // 设置根布局
        ViewGroup mContentView = w.findViewById(Window.ID_ANDROID_CONTENT);
        // 设置子布局不为系统窗口预留空间
        View mFirstChildView = mContentView.getChildAt(0);
        // The content frame may have no child yet, in which case the inset change is skipped.
        if (mFirstChildView != null) {
            ViewCompat.setFitsSystemWindows(mFirstChildView, false);
            ViewCompat.requestApplyInsets(mFirstChildView);
        }
    }

    private void initView() {
        navigation = findViewById(R.id.fj_navigation);
        navigation.setItemTextAppearanceActive(R.style.nv_selected_text);
        navigation.setItemTextAppearanceInactive(R.style.nv_normal_text);
        navigation.setItemIconTintList(null);
        navigation.setOnNavigationItemSelectedListener(this);
        frameContainer = findViewById(R.id.fj_container);
        // The list is built once. Index 0 is the home page and index 1 is an empty placeholder.
        // Navigation only ever reaches index 0.
        // After a configuration change the fragment manager has already restored the home page.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fj_container);
        if (fraList == null) {
            fraList = new ArrayList<>();
            // Reusing the restored instance keeps index 0 identical to the fragment already in the
            // container, which the identity check in switchFragment depends on.
            fraList.add(restored != null ? restored : new HomeFragment());
            fraList.add(new Fragment());
            fraList.add(new HomeFragment());
        }
        // Adding only when nothing was restored avoids stacking a second home fragment in the
        // container after a configuration change.
        if (restored == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fj_container, fraList.get(0)) // 将新的fragment添加到frameContainer容器中
                    .commit();// 提交修改
        }
        currentFragment = fraList.get(0);
        lastMenuItemId = R.id.nv_home;
    }

    private void switchFragment(Fragment targetFragment) {
        // Selecting the tab that is already showing, including the reselection in onResume,
        // returns here without starting a transaction.
        if (targetFragment == currentFragment) return;
        // 开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {// 判断frament是否已经添加
            // The current fragment is hidden in the same transaction so only the target stays
            // visible.
            transaction.hide(currentFragment).add(R.id.fj_container, targetFragment).commit();// 添加frament
        } else {
            transaction.hide(currentFragment).show(targetFragment).commit();// 显示frament
        }
        currentFragment = targetFragment;
    }

    /**
     * 从其他页面返回应用时重设 底部栏选项为上次
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Tapping an activity tab leaves that tab highlighted, so the bar is reset to home when
        // the user comes back.
        navigation.setSelectedItemId(lastMenuItemId);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.nv_home) {
            switchFragment(fraList.get(0));
            lastMenuItemId = R.id.nv_home;
        } else if (item.getItemId() == R.id.nv_2) {
            Intent intent = new Intent(this, FlowXueActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_top, R.anim.slide_none);
        } else if (item.getItemId() == R.id.nv_my) {
            startActivity(new Intent(this, LoveActivity.class));
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out_slight);
        }
        // Returning true lets the bar mark the tapped item as selected, even for the tabs that
        // only launch an activity.
        return true;
    }

    @Override
    public void onBackPressed() {
        // 双击退出
        doubleClickQuit();

    }

    /**
     * 双击退出应用程序
     */
    private void doubleClickQuit() {
        long mNowTime = System.currentTimeMillis();//获取当前按键时间

        // Example: presses at 10000 and 11500 ms differ by 1500, which is not over 2000, so the
        // app exits; presses at 10000 and 12500 differ by 2500, so the toast shows again and the
        // timestamp moves to 12500.
        if ((mNowTime - mPressedTime) > 2000) {//比较两次按键时间差
            Toast.makeText(this, "再按一次退出应用^_^!", Toast.LENGTH_SHORT).show();
            mPressedTime = mNowTime;
        } else {//退出程序
            this.finish();
            System.exit(0);
        }
    }
}

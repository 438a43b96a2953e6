/*
 * Runs the main screen: a bottom bar of four tabs that swap fragments into one container, a
 * publish button, and a sliding side menu behind the content. onCreate binds the views, then init
 * wires the tab listeners, clicks the event tab so a fragment is shown first, builds the menu, and
 * fetches common data when a user id exists. The uid field is shared: init reads it once, the
 * group and me tab handlers reread it on each click, and toggle checks it before filling the menu
 * header. Touch events go to registered listeners before normal dispatch, and the back key either
 * closes the menu or applies a two-press exit.
 */
package com.daldarex.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldarex.R;
import com.daldarex.config.ImageLoadOptions;
import com.daldarex.fragment.EventFragment;
import com.daldarex.fragment.FunFragment;
import com.daldarex.fragment.GroupFragment;
import com.daldarex.fragment.MyInfoFragment;
import com.daldarex.manager.CommonManager;
import com.daldarex.manager.UserManager;
import com.daldarex.utils.UserSharePreferenceUtil;
import com.daldarex.view.CircleImageView;
import com.daldarex.view.TopView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * getSlidingMenu, setBehindContentView and the overridden toggle come from the
 * SlidingFragmentActivity base class.
 */
public class HomeActivity extends SlidingFragmentActivity {

    /**
     * Used as the fragment tag in every tab transaction; replace clears the container first, so
     * the tab handlers never leave two fragments with this tag side by side.
     */
    protected static final String TAG = "HomeActivity";
    // topView
    private TopView topView;

    /**
     * 四个选项
     */
    private RelativeLayout layout_event;
    private RelativeLayout layout_fun;
    private RelativeLayout layout_group;
    private RelativeLayout layout_me;
    //发布
    private RelativeLayout layout_publish;

    /**
     * Opens the publish flow without a login check, unlike the group and me tabs;
     * overridePendingTransition is called right after startActivity so the slide-up animation
     * applies to that transition.
     */
    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startActivity(new Intent().setClass(HomeActivity.this, ChooseClassifyActivity.class));
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    };
    private View.OnClickListener eventClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each click builds a new fragment and replaces whatever is in R.id.container, so
            // fragment state is lost on tab switches, and clicking the active tab again recreates
            // it.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            EventFragment eventFragment = new EventFragment();
            ft.replace(R.id.container, eventFragment, TAG);
            ft.commit();
            // The selected tab is shown through enabled state: its icon and label are disabled and
            // the previously selected pair is enabled again.
            setButton(findViewById(R.id.iv_event));
            setText(findViewById(R.id.tv_event));
        }
    };
    private View.OnClickListener funClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FunFragment funFragment = new FunFragment();
            ft.replace(R.id.container, funFragment, TAG);
            ft.commit();
            setButton(findViewById(R.id.iv_fun));
            setText(findViewById(R.id.tv_fun));
        }
    };
    private View.OnClickListener groupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The id is reread on every click rather than taken from init, so a login finished
            // after onCreate is seen here.
            uid = UserManager.getInstance(HomeActivity.this).getCurrentUserId();
            // A null or empty id counts as logged out: LoginActivity starts with DIRECT_FINISH set
            // to "1", and the tab is not switched, so the old tab stays selected.
            if (uid == null || uid.equals("")) {
                Toast.makeText(HomeActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("DIRECT_FINISH", "1");
                intent.setClass(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                GroupFragment groupFragment = new GroupFragment();
                ft.replace(R.id.container, groupFragment, TAG);
                ft.commit();
                setButton(findViewById(R.id.iv_group));
                setText(findViewById(R.id.tv_group));
            }
        }
    };
    private View.OnClickListener myInfoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same login gate as the group tab; only a non-empty id reaches the fragment switch.
            uid = UserManager.getInstance(HomeActivity.this).getCurrentUserId();
            if (uid == null || uid.equals("")) {
                Toast.makeText(HomeActivity.this, R.string.login_first, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("DIRECT_FINISH", "1");
                intent.setClass(HomeActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                MyInfoFragment myInfoFragment = new MyInfoFragment();
                ft.replace(R.id.container, myInfoFragment, TAG);
                ft.commit();
                setButton(findViewById(R.id.iv_me));
                setText(findViewById(R.id.tv_me));
            }
        }
    };
    // 导航选项
    private String uid = null;
    /**
     * Hold the last icon and label disabled by setButton and setText; they are null until the
     * first selection made by performClick in init.
     */
    private View currentButton;
    private View currentText;
    //Context
    private Context mContext;
    // 侧边菜单项布局
    private RelativeLayout homeLayout;//首页
    private RelativeLayout draftsLayout;//草稿箱
    private RelativeLayout messageLayout;//消息箱
    private RelativeLayout helpLayout;//帮助
    private RelativeLayout aboutLayout;//关于我们
    private RelativeLayout setLayout;//设置
    private RelativeLayout exitLayout;//退出
    // 用户基本信息布局
    private TextView tv_nick;
    private CircleImageView iv_photo;
    private String nickname;
    private String photoUrl;

    /**
     * Asks for confirmation before logging out; the negative button only closes the dialog and
     * nothing else changes.
     */
    private View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage("确认退出？");
            builder.setTitle("提示");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Logout runs before MainActivity starts. This activity is then
                            // finished, so back does not return to the logged-in home screen.
                            UserManager.getInstance(mContext).logout();
                            startActivity(new Intent().setClass(HomeActivity.this, MainActivity.class));
                            finish();
                        }
                    }
            );
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            builder.create().show();
        }
    };

    //再按一次退出程序
    private long mExitTime;
    private CustomApplication mApplication;
    /**
     * Supplies the nickname and photo URL that toggle writes into the menu header.
     */
    private UserSharePreferenceUtil mUserSharedUtil;
    //侧滑菜单
    public SlidingMenu slidingMenu;
    //事件监听
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>(10);

    /**
     * The boolean each listener returns is ignored by dispatchTouchEvent below, so a listener can
     * observe events but cannot consume them.
     */
    public interface MyOnTouchListener {
        public boolean dispatchTouchEvent(MotionEvent ev);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findView, or the findViewById calls in findView would
        // find nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        CustomApplication.getInstance().addActivity(this);
        mContext = this;
        mApplication = CustomApplication.getInstance();
        mUserSharedUtil = mApplication.getmUserSpUtil();
        // findView must run before init, because init attaches listeners to the layouts found
        // here.
        findView();
        init();
    }

    /**
     * 初始化界面控件
     */
    private void findView() {
        topView = (TopView) this.findViewById(R.id.topView);
        layout_event = (RelativeLayout) findViewById(R.id.layout_event);
        layout_fun = (RelativeLayout) findViewById(R.id.layout_fun);
        layout_publish = (RelativeLayout) findViewById(R.id.layout_publish);
        layout_group = (RelativeLayout) findViewById(R.id.layout_group);
        layout_me = (RelativeLayout) findViewById(R.id.layout_me);
    }


    /**
     * 初始化侧边滑动菜单
     */
    private void initMenu() {
        // 初始化侧边滑动菜单布局
        setBehindContentView(R.layout.fragment_menu);
        //获得SlidingMenu 实例对象
        slidingMenu = getSlidingMenu();
        // With TOUCHMODE_NONE, swiping on the content does not open the menu; it opens through
        // calls such as toggle.
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        //设置滑动菜单距离右边屏幕的距离
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        //用户基本信息布局
        tv_nick = (TextView) slidingMenu.findViewById(R.id.tv_nick);
        iv_photo = (CircleImageView) slidingMenu.findViewById(R.id.iv_photo);
        //菜单项
        homeLayout = (RelativeLayout) slidingMenu.findViewById(R.id.homeLayout);
        draftsLayout = (RelativeLayout) slidingMenu.findViewById(R.id.draftsLayout);
        aboutLayout = (RelativeLayout) slidingMenu.findViewById(R.id.aboutLayout);
        messageLayout = (RelativeLayout) slidingMenu.findViewById(R.id.messageLayout);
        helpLayout = (RelativeLayout) slidingMenu.findViewById(R.id.helpLayout);
        setLayout = (RelativeLayout) slidingMenu.findViewById(R.id.setLayout);
        exitLayout = (RelativeLayout) slidingMenu.findViewById(R.id.exitLayout);
        //添加各个菜单项点击事件
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No intent flags are set, so this starts HomeActivity again and its onCreate
                // reloads the event tab.
                startActivity(new Intent().setClass(HomeActivity.this, HomeActivity.class));
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(HomeActivity.this, MessageActivity.class));
            }
        });
        draftsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(HomeActivity.this, DraftsActivity.class));
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(HomeActivity.this, AboutUsActivity.class));
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(HomeActivity.this, HelpActivity.class));
            }
        });
        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(HomeActivity.this, SetActivity.class));
            }
        });
        // The exit item reuses exitListener, so it gets the same confirm, logout, then
        // MainActivity sequence.
        exitLayout.setOnClickListener(exitListener);
    }

    @Override
    public void toggle() {
        // Only null is checked here; uid holds the value from init or from the latest group or me
        // tab click. When the photo is null or empty, no image is loaded and the view keeps
        // whatever it last showed.
        if (this.uid != null) {
            tv_nick.setText(mUserSharedUtil.getNickname());
            String photo = mUserSharedUtil.getPhoto();
            if (photo != null && !photo.equals("")) {
                ImageLoader.getInstance().displayImage(photo, iv_photo, ImageLoadOptions.getOptions());
            }
        }
        getSlidingMenu().toggle();
    }

    /**
     * 初始化界面数据
     */
    private void init() {
        // This value decides, a few lines below, whether common data is fetched, and later whether
        // toggle fills the menu header.
        uid = UserManager.getInstance(this).getCurrentUserId();
        // 导航点击事件
        layout_event.setOnClickListener(eventClickListener);
        layout_fun.setOnClickListener(funClickListener);
        // The publish button has no selected state; setButton and setText are never called for it.
        layout_publish.setOnClickListener(publishClickListener);
        layout_group.setOnClickListener(groupClickListener);
        layout_me.setOnClickListener(myInfoClickListener);
        // 执行点击操作
        layout_event.performClick();
        //初始化侧边滑动菜单
        initMenu();
        // Runs after initMenu, passing the id and this activity to CommonManager; with a null id
        // nothing is requested.
        if (uid != null) {
            CommonManager.getInstance(this).getCommon(uid, this);
        }
    }

    /**
     * Example: the first call finds currentButton null and only disables v. Moving from iv_event
     * to iv_fun enables iv_event again and disables iv_fun. Passing the same id twice leaves v
     * disabled and enables nothing.
     */
    private void setButton(View v) {
        if (currentButton != null && currentButton.getId() != v.getId()) {
            currentButton.setEnabled(true);
        }
        v.setEnabled(false);
        currentButton = v;
    }

    /**
     * Same rule as setButton but with its own field, so icons and labels are tracked separately.
     */
    private void setText(View v) {
        if (currentText != null && currentText.getId() != v.getId()) {
            currentText.setEnabled(true);
        }
        v.setEnabled(false);
        currentText = v;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed;
        // 返回键被按下时，SlidingMenu处于打开状态则先关闭菜单
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // slidingMenu is set in initMenu during onCreate, so it is non-null by the time a key
            // arrives.
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.showContent();
            } else {
                // mExitTime starts at 0, so the first press always shows the toast. Pressed at t,
                // the toast shows and mExitTime becomes t; a second press at t+1500 gives 1500,
                // not over 2000, and exits; a press at t+2500 shows the toast again and restarts
                // the window.
                if (System.currentTimeMillis() - mExitTime > 2000) {
                    Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    // The home screen is brought forward first, then System.exit(0) ends the whole
                    // process, not just this activity.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    System.exit(0);
                }
            }
            // Back is always consumed here, so the default handling in super never runs for it.
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners run in registration order, each sees every event, and super still dispatches
        // afterwards. A listener must not register or unregister from inside its callback, because
        // that changes the list during this loop.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Duplicates are not checked: registering the same listener twice makes it run twice per
     * event.
     */
    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    /**
     * Removes one occurrence; a listener registered twice needs two calls to stop receiving
     * events.
     */
    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }
}

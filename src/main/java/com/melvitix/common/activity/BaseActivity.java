/*
 * Base screen that wraps each subclass layout in a shared frame with an action bar and keeps track
 * of pushed fragments. onCreate loads the frame, onContentChanged caches its views, the subclass
 * layout is inflated into the content frame, and the init hooks run. Fragments use their class
 * name as both tag and back stack name, which lets the back stack listener find the top fragment
 * and reset currentTag. initListener registers a finish receiver that onDestroy unregisters.
 */
package com.melvitix.common.activity;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.melvitix.common.R;
import com.melvitix.common.actionbar.CommonActionBar;
import com.melvitix.common.fragment.BaseFragment;
import com.melvitix.common.utils.FinishReceiver;
import com.melvitix.net.core.CSIIHttpCore;

/**
 * 描述：Activity基类.类名：<br>
 * BaseActivity
 */
public abstract class BaseActivity extends FragmentActivity {
    /** 通用ActionBar **/
    private CommonActionBar actionBar;

    /** 主界面 **/
    public LinearLayout rootView;

    /** 内容展示框 **/
    private FrameLayout contentView;

    /** 通用广播 **/
    private FinishReceiver receiver;

    /** 当前fragment标记 **/
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 没有标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature. It triggers onContentChanged, which fills
        // contentView, and setContentViewResId relies on that; run earlier, the subclass layout
        // would not be inflated.
        setContentView(createLayout());
        // 设置内容
        setContentViewResId(getLayoutResId());
        // Hooks run in a fixed order: bundle, views, data, listeners, receivers, action bar.
        initBundle(savedInstanceState);
        initView();
        initData();
        initListener();
        initReceiver();
        setActionBar();
    }

    /**
     * 
     * @description 创建布局
     * @return
     */
    private int createLayout() {
        return R.layout.activity_base;
    }

    /**
     * 获取布局id
     * 
     * @return
     */
    public abstract int getLayoutResId();

    /**
     * 
     * @description 设置内容区域布局资源。
     * @param resId 布局资源id
     */
    private void setContentViewResId(int resId) {
        // If the frame has no content_view, the subclass layout is skipped. Otherwise old content
        // is removed and the new layout is inflated and attached inside the frame.
        if (null != contentView) {
            contentView.removeAllViews();
            LayoutInflater.from(this).inflate(resId, contentView);
        }
    }

    /**
     * 描述：初始化View。 子类需要实现此方法。<br>
     * 注意：建议不要在子类的onCreate方法中调用此方法
     * 
     * @see {@link android.app.Activity#onCreate(Bundle)}
     */
    public void initView() {

    }

    /**
     * 描述：初始化数据。<br>
     * 子类实现此方法可以提供处理初始化。通常用于设置从上一个Activity传递过来的数据，<br>
     * 或者从网络服务中获取的数据，以便进行初始化。<br>
     * 此方法被调用的时机是在initView()方法<b>之后</b>
     * 
     * @see {@link #initView()}
     */
    public void initData() {

    }

    /**
     * 描述：初始化获取的bundle参数。<br>
     * 子类实现此方法可以提供处理初始化。通常用于设置从上一个Activity传递过来的数据。
     */
    public void initBundle(Bundle savedInstanceState) {

    }

    /**
     * 描述：初始化监听事件。<br>
     */
    public void initListener() {
        // Subclasses overriding initListener must call super, or neither this listener nor the
        // finish receiver is set up; onDestroy's null check then skips unregistering.
        getSupportFragmentManager().addOnBackStackChangedListener(
                new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        // Runs after pushes and pops. Example: popping from [A, B] to [A] makes A
                        // the top entry, so A's action bar and refresh hooks run and currentTag
                        // becomes A's class name. An empty stack leaves currentTag at its last
                        // value.
                        int size = getSupportFragmentManager()
                                .getBackStackEntryCount();
                        if (size > 0) {
                            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager()
                                    .getBackStackEntryAt(size - 1);
                            String tag = backEntry.getName();
                            Fragment fragment = getSupportFragmentManager()
                                    .findFragmentByTag(tag);
                            if (fragment instanceof BaseFragment) {
                                BaseFragment newBase = (BaseFragment) fragment;
                                newBase.setActionBar();
                                newBase.backStackRefresh();
                                // 重置当前fragment标记为栈顶的fragment
                                currentTag = fragment.getClass().getName();
                            }
                        }
                    }
                });

        // 注册BroadcastReceiver
        receiver = new FinishReceiver(new Handler() {
            // Any message delivered to this handler finishes the activity; FinishReceiver gets
            // this handler and is registered for the finishReceiver action below.
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                finish();
            };
        });
        registerReceiver(receiver, new IntentFilter(
                "com.melvitix.receiver.finishReceiver"));

    }

    /**
     * 注册或者配置receiver
     */
    public void initReceiver() {

    }

    /**
     * 描述：初始化ActionBar。<br>
     */
    public void setActionBar() {
    }

    /*
     * （非 Javadoc）
     * 
     * @see android.app.Activity#onContentChanged()
     */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs on each setContentView, so these fields follow the current frame; a missing id
        // leaves the field null.
        rootView = (LinearLayout) this.findViewById(R.id.root_view);
        actionBar = (CommonActionBar) this.findViewById(R.id.action_bar_view);
        contentView = (FrameLayout) this.findViewById(R.id.content_view);
    }

    /**
     * 描述：获取当前Activity，返回this。<br>
     * 
     * @return
     */
    public Activity getActivity() {
        return this;
    }

    /**
     * 
     * @description 获取主界面布局
     * @return
     */
    public LinearLayout getRootView() {
        return rootView;
    }

    /**
     * 描述：获取CommonActionBar对象。<br>
     * 
     * @return
     */
    public CommonActionBar getCommonActionBar() {
        return actionBar;
    }

    /**
     * 
     * 描述：添加显示内部fragment. 其中tag标记为fragment类名。<br>
     * 
     * @param resid 显示的子容器ID
     * @param fragment
     */
    public void addFragment(int resid, Fragment fragment) {
        if (null != fragment) {
            // currentTag changes at once, but the commit runs later, so getCurrentFragmnet can
            // return null until the transaction executes.
            currentTag = fragment.getClass().getName();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // If a fragment of the same class is present, replace removes every fragment in the
            // container; otherwise the new one is added on top. Either way an entry named after
            // the class is pushed, so adding one class twice leaves two entries with that name.
            Fragment tempFragment = fm.findFragmentByTag(currentTag);
            if (tempFragment != null) {
                ft.replace(resid, fragment, currentTag);
            } else {
                ft.add(resid, fragment, currentTag);
            }
            ft.addToBackStack(currentTag);
            // Unlike commit, this does not throw after the activity state is saved, but the change
            // may be lost on restore.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 描述：弹出栈 (返回到上一个) 注意：只有是由该Activity控制的fragment压栈，才有效。<br>
     */
    public void backStackFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Does nothing when the back stack is empty; the boolean result is discarded.
        fm.popBackStackImmediate();
    }

    /**
     * 描述：弹出至指定的Fragnment状态。<br>
     * 
     * @param tag
     */
    public void backStackFragment(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // Pops the named entry and everything above it; pass a fragment class name, since
        // addFragment records that.
        fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * 描述：隐藏输入法。<br>
     */
    public void hideSoftInput() {
        try {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
            // Acts only while the soft input mode is unspecified: it asks for the keyboard to be
            // hidden, then writes 0 back into the attribute field. Any exception is swallowed.
            if ((imm != null)
                    && (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)) {
                getWindow()
                        .setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                getWindow().getAttributes().softInputMode = 0;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 
     * @description 获取当前fragmnet.<br>
     *              注意：只有是由该Activity控制的fragment压栈，才有效。
     * @return
     */
    public BaseFragment getCurrentFragmnet() {
        BaseFragment base = null;
        FragmentManager fm = getSupportFragmentManager();
        // Returns null when no fragment carries currentTag or it is not a BaseFragment.
        Fragment fragment = fm.findFragmentByTag(currentTag);
        if (fragment instanceof BaseFragment) {
            base = (BaseFragment) fragment;
        } else {
            base = null;
        }
        return base;
    }

    /**
     * 描述：获取指定标识的fragmnet.<br>
     * 注意：只有是由该Activity控制的fragment压栈，才有效。
     * 
     * @param tag
     * @return
     */
    public BaseFragment getTagFragment(String tag) {
        BaseFragment base = null;
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment instanceof BaseFragment) {
            base = (BaseFragment) fragment;
        } else {
            base = null;
        }
        return base;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The keyboard is hidden and the HTTP core disconnected on each destroy; the receiver is
        // unregistered only if initListener registered it.
        hideSoftInput();
        CSIIHttpCore.disconnect();
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

}

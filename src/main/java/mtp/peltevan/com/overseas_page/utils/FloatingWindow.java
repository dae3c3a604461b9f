/*
 * Implements a draggable floating button (a Buoy) over an Activity, either added directly to the
 * Activity's WindowManager or, when one of the static host groups is set, placed inside that
 * FrameLayout or RelativeLayout. init() inflates the button view and a separate close-area view,
 * measures the screen, adds both views hidden and wires the listeners; showFloating() then places
 * the button and makes it visible. One static Handler drives all timed behaviour: releasing a drag
 * posts PROCESS_MOVE_SIDE, whose runnable steps x by 70 px every 10 ms until the button reaches an
 * edge, and time2hide counts down before PROCESS_TO_HIDE halves and dims the button. The position
 * lives in wmParams and is mirrored into the two group LayoutParams, and every change is pushed
 * through updateFloatViewLayout().
 */
package mtp.peltevan.com.overseas_page.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltevan.mtsdk.ActivityRootViewGetter;
import com.peltevan.mtsdk.model.MtConfig;
import com.peltevan.storage.MTCache;
import com.peltevan.storage.util.SPUtil;
import com.peltevan.utils.HandleException;
import com.peltevan.utils.MTClickListener;
import com.peltevan.utils.NavigationBarTool;
import com.peltevan.utils.ResUtil;
import com.peltevan.utils.Utils;
import com.peltevan.utils.observer.EventBus;
import com.peltevan.view.Buoy;
import com.peltevan.view.util.MTPDialog;

import mtp.peltevan.com.overseas_page.view.activity.MTPUsercenterRootActivity;

/**
 * <p>
 * *提供可拖动到指定位置浮窗
 * </p>
 */
public class FloatingWindow extends FrameLayout implements View.OnTouchListener, Buoy {
    private static final String TAG = "FloatingWindow";
    /**
     * 水滴大小
     */
    public static final int SIZE = 43;
    /**
     * Size in dp; init() converts it to pixels as _d2pFloatSize, and setHalf/resetHalf compare the
     * button's width against it to tell a full-size button from a halved one.
     */
    public static final int FLOAT_BUTTON_SIZE = 43;
    /**
     * Filled by casting the constructor's Context, so callers must pass an Activity;
     * refreshActivity replaces it when the button follows the user into another Activity.
     */
    private Activity mContext;
    /**
     * Static, so every instance shares the WindowManager of the Activity most recently passed to
     * initRootView; views are added to it only when neither host group is set.
     */
    private static WindowManager mWindowManager;
    /**
     * When this or the frame group is non-null, the floating views go into that host instead of
     * the WindowManager; getIsRootViewShow() checks exactly these two fields.
     */
    private static RelativeLayout mShowFloatRelativeGroup;
    /**
     * Mirror of wmParams written as margins and alignment rules; created in getViewGroupParams and
     * updated next to wmParams on every move, snap and resize.
     */
    private static RelativeLayout.LayoutParams mRelativeGroupParams;//用于在其他Activity中显示
    /**
     * Frame-layout counterpart of the relative host group; the two are handled side by side in
     * every add and update.
     */
    private static FrameLayout mShowFloatFrameGroup;
    /**
     * Mirror of wmParams as margins plus gravity; on the right side it is anchored with
     * rightMargin instead of leftMargin.
     */
    private static FrameLayout.LayoutParams mFrameGroupParams;//用于在其他Activity中显示
    /**
     * Starting value of the time2hide countdown: the first run at 0 ms drops 3 to 2, and runs at 1
     * s, 2 s and 3 s drop it to 1, 0 and -1, so the hide message goes out about 3 s after
     * timerForHide.
     */
    private static final int HIDE_WAIT_TIME = 3;
    /**
     * Window coordinates of the button; x and y are the position every other layout param is
     * derived from, rebuilt by getParams() and overwritten by init, initShowing and
     * initFloatingShow.
     */
    WindowManager.LayoutParams wmParams;
    /**
     * Root of the inflated mtp_float_window layout holding the round button and the sub-button
     * bar; this is the view added to the window or to the host group.
     */
    FrameLayout viewFloating;
    /**
     * viewHiddenArea is the separately added close zone that is visible only while dragging;
     * viewShadow is its background view.
     */
    View viewShadow, viewHiddenArea;
    /**
     * The on-screen bounds of this icon are the drop target that closes the button in onTouch.
     */
    ImageView ivCloseFloating;
    /**
     * Container of the expandable sub-buttons; showSubButtons makes it visible, and hiding goes
     * either through an animation or directly to GONE.
     */
    FrameLayout relButtonBox;
    /**
     * Its gravity is switched between LEFT and RIGHT in refreshFloatSubButtons so the bar opens
     * toward the side of the screen away from the edge.
     */
    FrameLayout relButtonWrapper;
    //左右按钮布局
    LinearLayout linButtons, linPlaceHolder0, linPlaceHolder1;
    //左右真实姓名布局
    LinearLayout lin_placeholder_left_realname, lin_placeholder_right_realname;
    /**
     * realName is built in code by createSubButton, while the two split images are looked up in
     * the inflated layout.
     */
    ImageView realName, iv_split_left_realname, iv_split_right_realname;
    //桌面水滴按钮
    ImageView ivFloat, ivButForum, ivSplit0, ivSplit1, ivOutFrame;
    //左右按钮控件
    ImageView ivButUser, ivButShot, ivButCamera;
    /**
     * Close-area params: full width, wrap height, placed at the bottom of the relative host or
     * centered horizontally in the frame host.
     */
    private static RelativeLayout.LayoutParams mRelativeHideGroupParams;
    private static FrameLayout.LayoutParams mFrameHideGroupParams;
    private static ActivityRootViewGetter mRootViewGetter;


    //是否处于摄影模式
    boolean _camMode = false;
    //是否检测过下一次点击忽略
    boolean _subBack = false;
    //屏幕分辨率
    int _screenWidth, _screenHeight;
    //隐藏，或展示
    boolean _subButtonsShown;
    // 是否可以执行点击方法
    boolean _floatCanClick = true;
    //初始化位置，令floatingwindow显示在右下角
    boolean _initShow;
    /**
     * System.nanoTime() of the last ACTION_DOWN; presses shorter than 0.3 s count as taps, and a
     * drag lasting longer than that collapses open sub-buttons.
     */
    long st;
    //贴边位置
    private int targetPos;
    /**
     * Coordinate at which the snap runnables stop; autoBySide and autoBySide_Y store it here
     * before sending their message so the runnable can read it on later ticks.
     */
    private int endPos;
    //真实位置
    int left, top;
    //是否处于bar左侧,是否处于手机左侧
    boolean isLeft = false;
    /**
     * True from the start to the end of a sub-button show or hide animation; floatAnim sets and
     * clears it.
     */
    boolean isAnimation = false;
    private int mStopX;
    private int mStopY;
    /**
     * Set once a drag moves the button; it blocks showSubButtons and the auto-hide, and it is
     * cleared by ACTION_DOWN, by a snap that reaches its edge, or by a release that is already at
     * the right edge.
     */
    private boolean isMove;
    //是否位于上层
    boolean isTop = false;
    //悬浮窗显示数据是否已初始化
    private boolean isFloatingShowDataInit = false;
    //rootView是否存在，用于在其他Activity也可显示悬浮窗
    private boolean showRootView = true;
    /**
     * Set once initRootView has run; refreshActivity re-initialises only after this point.
     */
    private boolean rootViewInit = false;


    /**
     * The Handler is created on the constructing thread's Looper and kept in a static field, so
     * the newest instance's handler serves every code path. It must exist before init(), because
     * init reaches resetFloatButton, which sends PROCESS_TO_RESET_ALPHA.
     */
    public FloatingWindow(Context context, WindowManager windowManager) {
        super(context);
        mContext = (Activity) context;
        mRootViewGetter = new ActivityRootViewGetter();
        initRootView(mContext);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PROCESS_MOVE_SIDE_Y:
                        // obj holds the starting y; the group params copy x and the side alignment
                        // before move2Side_Y begins stepping.
                        targetPos = (int) msg.obj;
                        //设置wmParams坐标
                        wmParams.y = targetPos;
                        //设置mRootViewGetter坐标
                        if (mFrameGroupParams != null) {
                            mFrameGroupParams.leftMargin = wmParams.x;
                            if (isLeft) {
                                mFrameGroupParams.gravity = Gravity.LEFT;
                            } else {
                                // A right-side button is anchored by its right margin, e.g. screen
                                // 1080, x 900 and button width 120 give rightMargin 60.
                                mFrameGroupParams.gravity = Gravity.RIGHT;
                                mFrameGroupParams.rightMargin = _screenWidth - wmParams.x - ivFloat.getWidth();
                            }
                        }
                        if (mRelativeGroupParams != null) {
                            mRelativeGroupParams.leftMargin = wmParams.x;
                            if (isTop) {
                                mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            } else {
                                mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            }
                        }
                        // Clearing reachPoint lets the runnable keep reposting itself every 10 ms
                        // until it sets reachPoint on arrival.
                        reachPoint = false;
                        handler.postDelayed(move2Side_Y, 10);
                        break;
                    case PROCESS_MOVE_SIDE:
                        // obj is the raw x of the touch at release, so the horizontal snap starts
                        // from where the finger lifted and moves toward endPos.
                        targetPos = (int) msg.obj;
                        //设置wmParams坐标
                        wmParams.x = targetPos;
                        //设置mRootViewGetter坐标
                        if (mFrameGroupParams != null) {
                            mFrameGroupParams.leftMargin = wmParams.x;
                            if (isLeft) {
                                mFrameGroupParams.gravity = Gravity.LEFT;
                            } else {
                                mFrameGroupParams.gravity = Gravity.RIGHT;
                                mFrameGroupParams.rightMargin = _screenWidth - wmParams.x - ivFloat.getWidth();
                            }
                        }
                        if (mRelativeGroupParams != null) {
                            mRelativeGroupParams.leftMargin = wmParams.x;
                            if (isLeft) {
                                mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            } else {
                                mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            }
                        }
                        reachPoint = false;
                        handler.postDelayed(move2Side, 10);
                        break;
                    // Auto-hide step: pins the button to its current side, halves its size and
                    // drops the whole view to 70 % opacity.
                    case PROCESS_TO_HIDE:
                        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) ivFloat.getLayoutParams();
                        if (isLeft) {
                            param.gravity = Gravity.LEFT;
                        } else {
                            param.gravity = Gravity.RIGHT;
                        }
                        // setHalf changes this same LayoutParams object, so the gravity set above
                        // is kept when the halved size is applied.
                        setHalf(ivFloat);
                        ivFloat.setLayoutParams(param);
                        viewFloating.setAlpha(0.7f);
                        updateFloatViewLayout();
                        break;
                    // Restores full opacity; resetFloatButton sends this on every touch-down and
                    // during init.
                    case PROCESS_TO_RESET_ALPHA:
                        viewFloating.setAlpha(1.0f);
                        updateFloatViewLayout();
                        break;
                    // Starts the fadeIn loop for the sub-button box after a 100 ms delay.
                    case PROCESS_FADE_SHOW:
                        handler.postDelayed(fadeIn, 100);
                        break;
                    // screenChange sends this after writing the new coordinates, so the layout
                    // update runs on a later turn of the handler's queue.
                    case PROCESS_TO_RESET_FLOAT:
                        updateFloatViewLayout();
                        break;
                    case PROCESS_TO_SET_FLOAT_SIZE:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Re-reads the WindowManager from the given Activity and records in showRootView whether a
     * host group exists. It is called from the constructor, from refreshActivity and, as a
     * recovery step, from updateFloatViewLayout after an update throws.
     */
    private void initRootView(Activity activity) {
        mContext = activity;
        mWindowManager = mContext.getWindowManager();
        if (mShowFloatFrameGroup == null && mShowFloatRelativeGroup == null) {
            showRootView = false;
        }
        rootViewInit = true;
    }

    /**
     * Swaps the Activity used for dialogs, intents and the WindowManager. Re-initialisation
     * happens only when the Activity really changed and initRootView has already run once. Views
     * that were added earlier are not moved here.
     */
    public void refreshActivity(Activity activity) {
        Activity previous = mContext;
        mContext = activity;
        if (previous != activity && rootViewInit) {
            initRootView(mContext);
        }

        if (!getIsRootViewShow()) {
            mContext = activity;
        }
    }

    /**
     * Pins the button to its side, then restarts the auto-hide countdown: the count goes back to
     * HIDE_WAIT_TIME and any pending time2hide is removed before a fresh one is posted, so a call
     * restarts the countdown instead of running a second one in parallel. The restart is skipped
     * while a PROCESS_TAKE_UP message is still queued.
     */
    private void timerForHide() {
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) ivFloat.getLayoutParams();
        if (isLeft) {
            param.gravity = Gravity.LEFT;
        } else {
            param.gravity = Gravity.RIGHT;
        }
        ivFloat.setLayoutParams(param);
        if (!handler.hasMessages(PROCESS_TAKE_UP)) {
            hideTime = HIDE_WAIT_TIME;
            handler.removeCallbacks(time2hide);
            handler.sendEmptyMessage(PROCESS_TAKE_UP);
            handler.postDelayed(time2hide, 0);
        }
    }

    /**
     * Removes pending move2Side, time2hide and fadeIn callbacks so none of these loops goes on
     * changing the views after teardown.
     */
    @Override
    public void destroyFloating() {
        handler.removeCallbacks(move2Side);
        handler.removeCallbacks(time2hide);
        handler.removeCallbacks(fadeIn);
    }

    /**
     * Builds fresh window params on every call and stores them in wmParams, which throws away
     * earlier coordinates. The flags keep the overlay from taking focus and let touches outside it
     * reach the Activity below. Width and height start as MATCH_PARENT; init narrows the width
     * before the button view is added.
     */
    public WindowManager.LayoutParams getParams() {
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.gravity = Gravity.LEFT;
        wmParams.windowAnimations = android.R.style.Animation_Translucent;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.alpha = 1f;
        return wmParams;
    }

    /**
     * Creates the mirror params for both host kinds: the button params start wrap-sized with no
     * rules, and the close-area params span the full width.
     */
    private void getViewGroupParams() {
        mFrameGroupParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mRelativeGroupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mFrameHideGroupParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mFrameHideGroupParams.gravity = Gravity.CENTER_HORIZONTAL;
        mRelativeHideGroupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelativeHideGroupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Must run once before showFloating. It registers this object with EventBus, reads the touch
     * slop and screen size, adds both views to the window or host group in a hidden state, and
     * then binds images and listeners. MtConfig.isShowG is forced to false here, and
     * refreshFloatSubButtons reads that flag.
     */
    @Override
    public void init() {
        EventBus.getInstance().register(this);
        MtConfig.isShowG = false;
        // Touch slop in px; on release a snap runs only when the button is farther than this from
        // the right edge of the screen.
        mMoveJudgeValue = ViewConfiguration.get(mContext).getScaledTouchSlop();
        DisplayMetrics display = new DisplayMetrics();
        Display defaultDisplay = mWindowManager.getDefaultDisplay();
        defaultDisplay.getMetrics(display);
        _screenWidth = display.widthPixels;
        _screenHeight = display.heightPixels;
        try {
            if (NavigationBarTool.isHighThanOrEqual4point0()) {
                // The navigation-bar height is added, so _screenWidth can exceed the metrics
                // width, e.g. 1080 + 126 = 1206. If the check throws, the plain metrics width
                // stays.
                _screenWidth = display.widthPixels + (NavigationBarTool.getNavigationBarHeight(mContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // wmParams has to exist before the views are added; getParams resets it to full screen.
        wmParams = getParams();
        getViewGroupParams();
        viewHiddenArea = LayoutInflater.from(getContext()).inflate(ResUtil.getLayout("mtp_module_float_button_hide_view"), null);
        viewShadow = viewHiddenArea.findViewById(ResUtil.getId("view_shadow"));
        ivCloseFloating = viewHiddenArea.findViewById(ResUtil.getId("iv_float_close"));
        // The close area is added at full width; the width changes to WRAP_CONTENT further down,
        // before the button view is added.
        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        if (mFrameGroupParams != null) {
            mFrameGroupParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (mRelativeGroupParams != null) {
            mRelativeGroupParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // Added first and hidden at once; onTouch shows it only during a drag.
        addFloatHidenView();
        viewHiddenArea.setVisibility(View.GONE);
        hideAreaShow = false;

        viewFloating = (FrameLayout) LayoutInflater.from(getContext()).inflate(ResUtil.getLayout("mtp_float_window"), null);
        relButtonBox = viewFloating.findViewById(ResUtil.getId("rel_button_box"));
        relButtonWrapper = viewFloating.findViewById(ResUtil.getId("rel_float_but_wrapper"));
        linButtons = viewFloating.findViewById(ResUtil.getId("lin_buttons"));
        linPlaceHolder0 = viewFloating.findViewById(ResUtil.getId("lin_placeholder_0"));
        linPlaceHolder1 = viewFloating.findViewById(ResUtil.getId("lin_placeholder_1"));

        // The sub-buttons are built in code; refreshFloatSubButtons later removes them and re-adds
        // them to the placeholders according to side and camera mode.
        ivButUser = createSubButton(ResUtil.getDrawable("usercenter"));
        ivButShot = createSubButton(ResUtil.getDrawable("screenshot"));
        ivButCamera = createSubButton(ResUtil.getDrawable("camera"));
        linPlaceHolder0.addView(ivButUser);

        //左右实名控件初始化
        lin_placeholder_left_realname = viewFloating.findViewById(ResUtil.getId("lin_placeholder_left_realname"));
        lin_placeholder_right_realname = viewFloating.findViewById(ResUtil.getId("lin_placeholder_right_realname"));

        iv_split_left_realname = viewFloating.findViewById(ResUtil.getId("iv_split_left_realname"));
        iv_split_right_realname = viewFloating.findViewById(ResUtil.getId("iv_split_right_realname"));

        realName = createSubButton(ResUtil.getDrawable("realname_icon"));
        // 34 dp squares for the real-name and user buttons, replacing the MATCH_PARENT params that
        // createSubButton set.
        ViewGroup.LayoutParams realName_Params = new ViewGroup.LayoutParams(Utils.dip2px(mContext, 34), Utils.dip2px(mContext, 34));
        realName.setLayoutParams(realName_Params);
        ViewGroup.LayoutParams user_Params = new ViewGroup.LayoutParams(Utils.dip2px(mContext, 34), Utils.dip2px(mContext, 34));
        ivButUser.setLayoutParams(user_Params);


        linPlaceHolder1.addView(ivButShot);
        ivFloat = viewFloating.findViewById(ResUtil.getId("iv_float"));
        ivButForum = viewFloating.findViewById(ResUtil.getId("iv_item_forum"));
        ivSplit0 = viewFloating.findViewById(ResUtil.getId("iv_split_line0"));
        ivSplit1 = viewFloating.findViewById(ResUtil.getId("iv_split_line1"));
        ivOutFrame = viewFloating.findViewById(ResUtil.getId("iv_out_frame"));
        // Wrap width so the button window covers only the button instead of the whole screen
        // width.
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (mFrameGroupParams != null) {
            mFrameGroupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (mRelativeGroupParams != null) {
            mRelativeGroupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        addFloatView();
        viewFloating.setVisibility(GONE);

        // These sizes are computed before initView runs, because resetFloatButton, called from
        // initView, builds the button params from _d2pFloatSize.
        _d2pFloatSize = Utils.dip2px(getContext(), FLOAT_BUTTON_SIZE);
        _d2pSize = Utils.dip2px(getContext(), SIZE);

        initView();
        initEvent();
    }

    /**
     * Creates a borderless image button that fills its parent and fits the drawable inside it;
     * callers may replace the params afterwards.
     */
    private ImageView createSubButton(int resImageResource) {
        ImageView iv = new ImageView(getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageResource(resImageResource);
        return iv;
    }

    /**
     * Adds the close area to the WindowManager only when no host group is set; otherwise it goes
     * into each host group that exists.
     */
    private void addFloatHidenView() {
        if (!getIsRootViewShow()) {
            mWindowManager.addView(viewHiddenArea, wmParams);
        }
        if (mShowFloatFrameGroup != null) {
            mShowFloatFrameGroup.addView(viewHiddenArea, mFrameHideGroupParams);
        }
        if (mShowFloatRelativeGroup != null) {
            mShowFloatRelativeGroup.addView(viewHiddenArea, mRelativeHideGroupParams);
        }
    }

    /**
     * Same routing as the close area, using the button's own mirror params for the host groups.
     */
    private void addFloatView() {
        if (!getIsRootViewShow()) {//如果rootView没有显示，就放到mWindowManager中显示
            mWindowManager.addView(viewFloating, wmParams);
        }
        if (mShowFloatFrameGroup != null) {
            mShowFloatFrameGroup.addView(viewFloating, mFrameGroupParams);
        }
        if (mShowFloatRelativeGroup != null) {
            mShowFloatRelativeGroup.addView(viewFloating, mRelativeGroupParams);
        }
    }

    /**
     * Sets the images for every part of the button and the close area and starts with the
     * sub-button bar collapsed; it needs the views found in init.
     */
    private void initView() {
        resetFloatButton();
        setLanguageIcon();
        ivButForum.setImageResource(ResUtil.getDrawable("gring"));
        ivButShot.setImageResource(ResUtil.getDrawable("screenshot"));
        ivSplit0.setImageResource(ResUtil.getDrawable("line"));
        ivSplit1.setImageResource(ResUtil.getDrawable("line"));
        //- 左右实名控件图片置入 -
        iv_split_left_realname.setImageResource(ResUtil.getDrawable("line"));
        iv_split_right_realname.setImageResource(ResUtil.getDrawable("line"));
        ivOutFrame.setImageResource(ResUtil.getDrawable("box_left_outside"));
        relButtonBox.setVisibility(View.GONE);
        viewShadow.setBackgroundResource(ResUtil.getDrawable("close_float_button_view_bg"));
        ivCloseFloating.setImageResource(ResUtil.getDrawable("close2"));
        realName.setImageResource(ResUtil.getDrawable("realname_icon"));
    }

    /**
     * Brings back a full-size, horizontally centered button with the default image and full
     * opacity; it runs on every ACTION_DOWN, so a halved, dimmed button grows back when touched.
     * resetHalf doubles the current params only if they were halved, and the new full-size params
     * are applied either way.
     */
    private void resetFloatButton() {
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(_d2pFloatSize, _d2pFloatSize);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        ivFloat.setImageResource(ResUtil.getDrawable("tip1"));
        resetHalf(ivFloat);
        ivFloat.setLayoutParams(param);
        handler.sendEmptyMessage(PROCESS_TO_RESET_ALPHA);
    }

    /**
     * FloatingWindow 必须显示时调用
     */
    private void refreshFloatSubButtons() {
        // Both account states hide the real-name button and its separators.
        if (!MTCache.getInstance().isGuest()) {
            lin_placeholder_right_realname.setVisibility(View.GONE);
            lin_placeholder_left_realname.setVisibility(View.GONE);
            iv_split_right_realname.setVisibility(View.GONE);
            iv_split_left_realname.setVisibility(View.GONE);
        } else {
            lin_placeholder_right_realname.setVisibility(View.GONE);
            lin_placeholder_left_realname.setVisibility(View.GONE);
            iv_split_right_realname.setVisibility(View.GONE);
            iv_split_left_realname.setVisibility(View.GONE);
        }

        // These params are applied to the round button only at the end, after the side-specific
        // layout.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(_d2pSize, _d2pSize);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        // The placeholders are emptied first because a view can have only one parent; adding a
        // sub-button again without removing it would throw.
        linPlaceHolder0.removeAllViews();
        linPlaceHolder1.removeAllViews();
        // Camera mode shows only the camera button in the first slot and hides the rest.
        if (_camMode) {
            linPlaceHolder0.addView(ivButCamera);
            linPlaceHolder1.setVisibility(View.GONE);
            ivButForum.setVisibility(View.GONE);
            ivSplit0.setVisibility(View.GONE);
            ivSplit1.setVisibility(View.GONE);
        } else {
            linPlaceHolder1.setVisibility(View.VISIBLE);
            ivButForum.setVisibility(View.VISIBLE);
            ivSplit0.setVisibility(View.VISIBLE);
            ivSplit1.setVisibility(View.VISIBLE);
        }

        //统一处理G房功能是否接入
        if (!MtConfig.isShowG) {
            ivButForum.setVisibility(View.GONE);
            ivButShot.setVisibility(View.GONE);
            ivSplit0.setVisibility(View.GONE);
            ivSplit1.setVisibility(View.GONE);
            if (!isLeft) {
                linPlaceHolder0.setVisibility(View.GONE);
                if (!_camMode) {
                    linPlaceHolder1.setVisibility(View.VISIBLE);
                }
            } else {
                linPlaceHolder1.setVisibility(View.GONE);
                linPlaceHolder0.setVisibility(View.VISIBLE);
            }
        } else {
            //处理不同状态下论坛按钮显示与否
            if (!_camMode) {
                ivButForum.setVisibility(View.VISIBLE);
                ivSplit0.setVisibility(View.VISIBLE);
                ivSplit1.setVisibility(View.VISIBLE);
            }
            ivButShot.setVisibility(View.VISIBLE);
            if (!isLeft) {
                linPlaceHolder0.setVisibility(View.VISIBLE);
            } else {
                if (!_camMode) {
                    linPlaceHolder1.setVisibility(View.VISIBLE);
                }
            }
        }

        //处理不同状态下摄影按钮显示与否
        if (!MtConfig.isShowCamera) {
            ivButShot.setVisibility(View.GONE);
            if (!isLeft) {
                linPlaceHolder0.setVisibility(View.GONE);
                if (!_camMode) {
                    linPlaceHolder1.setVisibility(View.VISIBLE);
                }
                ivSplit0.setVisibility(View.GONE);
                if (MtConfig.isShowG) {
                    ivSplit1.setVisibility(View.VISIBLE);
                }
            } else {
                linPlaceHolder0.setVisibility(View.VISIBLE);
                linPlaceHolder1.setVisibility(View.GONE);
                if (MtConfig.isShowG) {
                    ivSplit0.setVisibility(View.VISIBLE);
                }
                ivSplit1.setVisibility(View.GONE);
            }
        }
        // Left side: user button first, then screenshot, with the bar anchored left and the outer
        // frame on its right. The right branch mirrors this, and margins in dp are 25 on the
        // button side and 21 on the frame side.
        if (isLeft) {
            ivFloat.setImageResource(ResUtil.getDrawable("mode_back_left"));
            if (!_camMode) {
                linPlaceHolder0.addView(ivButUser);
                linPlaceHolder1.addView(ivButShot);
            }

            // Changes the layout's own params object, so these margins stay in force until the
            // next call; the height is fixed to the button size.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linButtons.getLayoutParams();
            params.setMargins(Utils.dip2px(getContext(), floatButtonSideMargin), 0, Utils.dip2px(getContext(), floatOutFrameMargin), 0);
            params.height = Utils.dip2px(getContext(), FLOAT_BUTTON_SIZE);
            linButtons.setLayoutParams(params);
            linButtons.setBackgroundResource(ResUtil.getDrawable("box_left_middle"));
            linButtons.setPadding(Utils.dip2px(getContext(), floatLeftPadding), 0, 0, 0);
            FrameLayout.LayoutParams wParams = (FrameLayout.LayoutParams) relButtonWrapper.getLayoutParams();
            wParams.gravity = Gravity.LEFT;
            relButtonWrapper.setLayoutParams(wParams);

            FrameLayout.LayoutParams outParams = (FrameLayout.LayoutParams) ivOutFrame.getLayoutParams();
            outParams.gravity = Gravity.RIGHT;
            ivOutFrame.setImageResource(ResUtil.getDrawable("box_left_outside"));
            ivOutFrame.setLayoutParams(outParams);
        } else {
            ivFloat.setImageResource(ResUtil.getDrawable("mode_back_right"));
            Log.d(TAG, "rightShow:" + _camMode);
            if (!_camMode) {
                linPlaceHolder0.addView(ivButShot);
                linPlaceHolder1.addView(ivButUser);
            }

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) linButtons.getLayoutParams();
            params.setMargins(Utils.dip2px(getContext(), floatOutFrameMargin), 0, Utils.dip2px(getContext(), floatButtonSideMargin), 0);
            params.height = Utils.dip2px(getContext(), FLOAT_BUTTON_SIZE);
            linButtons.setLayoutParams(params);
            linButtons.setBackgroundResource(ResUtil.getDrawable("box_right_middle"));
            linButtons.setPadding(0, 0, Utils.dip2px(getContext(), floatRightPadding), 0);

            FrameLayout.LayoutParams wParams = (FrameLayout.LayoutParams) relButtonWrapper.getLayoutParams();
            wParams.gravity = Gravity.RIGHT;
            relButtonWrapper.setLayoutParams(wParams);

            FrameLayout.LayoutParams outParams = (FrameLayout.LayoutParams) ivOutFrame.getLayoutParams();
            outParams.gravity = Gravity.LEFT;
            ivOutFrame.setImageResource(ResUtil.getDrawable("box_right_outside"));
            ivOutFrame.setLayoutParams(outParams);
        }
        ivFloat.setLayoutParams(param);
    }

    /**
     * Ignored while a drag is in progress. The order matters: the buttons are arranged for the
     * current side before the box becomes visible and animates.
     */
    private void showSubButtons() {
        if (isMove) {
            return;
        }
        Message message = handler.obtainMessage();
        message.what = PROCESS_TO_SET_FLOAT_SIZE;
        message.obj = Utils.dip2px(getContext(), 212);
        handler.sendMessage(message);
        refreshFloatSubButtons();
        showSubButtonsAnim();
        relButtonBox.setVisibility(VISIBLE);
        _subButtonsShown = true;
    }

    /**
     * 展示动画
     */
    private void showSubButtonsAnim() {
        relButtonBox.clearAnimation();
        // Horizontal scale from half to full width, added only on the left side; the right side
        // only fades in.
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1f, 1f, 1f);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        AnimationSet as = new AnimationSet(true);
        if (isLeft) {
            as.addAnimation(sa);
        }
        as.addAnimation(aa);
        as.setDuration(200);
        as.setAnimationListener(floatAnim);
        relButtonBox.startAnimation(as);
    }

    /**
     * 隐藏子按钮
     */
    private void hideSubButtons() {
        // Resets fadeVal so a later fadeIn starts from 0. On the left the box animates out and
        // floatAnim hides it when the animation ends; on the right it disappears at once.
        fadeVal = 0;
        _subButtonsShown = false;
        if (isLeft) {
            hideSubButtonsAnim();
            Message message = handler.obtainMessage();
            message.what = PROCESS_TO_SET_FLOAT_SIZE;
            message.obj = ivFloat.getWidth();
            handler.sendMessage(message);
        } else {
            relButtonBox.setVisibility(GONE);
        }
    }

    /**
     * Animates the view's width from its current value to the round button's width over 5 s and
     * reports each width to the handler, then hides the view and restores its original width. The
     * animator has no target, so only the update listener applies the values.
     */
    private void blowupAnim(final View view) {
        final int defaultWidth = view.getWidth();
        ObjectAnimator animator = new ObjectAnimator();
        animator.setFloatValues(view.getWidth(), ivFloat.getWidth());
        animator.setDuration(5000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) value;
                view.setLayoutParams(params);
                Log.d(TAG, "onAnimationUpdate:" + value);
                Message message = handler.obtainMessage();
                message.what = PROCESS_TO_SET_FLOAT_SIZE;
                message.obj = params.width;
                handler.sendMessage(message);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(GONE);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = defaultWidth;
                view.setLayoutParams(params);
                Message message = handler.obtainMessage();
                message.what = PROCESS_TO_SET_FLOAT_SIZE;
                message.obj = ViewGroup.LayoutParams.WRAP_CONTENT;
                handler.sendMessage(message);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void hideSubButtonsAnim() {
        // Shrinks both axes to zero while fading out; floatAnim then removes the box from layout.
        ScaleAnimation sa = new ScaleAnimation(1f, 0, 0, 0);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        AnimationSet as = new AnimationSet(true);
        as.addAnimation(sa);
        as.addAnimation(aa);
        as.setDuration(200);
        as.setAnimationListener(floatAnim);
        relButtonBox.startAnimation(as);
    }

    /**
     * 事件初始化
     */
    private void initEvent() {
        ivFloat.setOnTouchListener(this);
        ivFloat.setOnClickListener(clickFloat);
        ivFloat.setLongClickable(true);
        ivFloat.setOnLongClickListener(clickFloatLong);
        ivButUser.setOnClickListener(clickUser);
        ivButForum.setOnClickListener(clickForum);

        //左右实名控件事件绑定
        realName.setOnClickListener(clickRealName);
    }

    /**
     * For a guest account it shows the upgrade dialog and returns true; callers go on with their
     * action only when it returns false. Confirming runs an empty Runnable, so the dialog just
     * closes.
     */
    private boolean accountUpgrade() {
        if (MTCache.getInstance().isGuest()) {
            Log.d(TAG, "account upgrade tips. show");
            showDialog(mContext, mContext.getString(ResUtil.getString("tips_dialog_account_upgrade")), mContext.getString(ResUtil.getString("mtp_bind_upgrade_text")), true, new Runnable() {
                @Override
                public void run() {
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Keeps at most one dialog open: any earlier one is dismissed before the new one is shown. A
     * null context falls back to mContext, and an exception from funcYes is caught and printed.
     */
    public void showDialog(final Context context, String title, String contentStr, boolean cancelable, final Runnable funcYes) {

        if (mtpDialog != null) {
            mtpDialog.dismiss();
            mtpDialog = null;
        }

        mtpDialog = new MTPDialog(context == null ? mContext : context, title, contentStr, cancelable);
        mtpDialog.show();

        mtpDialog.setClickListener(new MTPDialog.ClickListenerInterface() {

            @Override
            public void doConfirm() {
                mtpDialog.dismiss();
                try {
                    if (funcYes == null) {
                        return;
                    }
                    funcYes.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private MTClickListener clickRealName = new MTClickListener() {
        @Override
        public void onMTClick(View v) {
            try {
                // The returned flag is not needed here: guests see the dialog and other accounts
                // see nothing.
                accountUpgrade();
            } catch (Exception e) {
                e.printStackTrace();
                HandleException.showWrong(mContext, e.toString());
            }
        }
    };

    /**
     * Handles taps, gated by _floatCanClick, which ACTION_UP sets from the press length before
     * this listener runs. In camera mode a tap leaves camera mode and rebuilds the buttons;
     * otherwise it toggles the sub-buttons. Clearing the flag lets each touch produce at most one
     * accepted tap.
     */
    private MTClickListener clickFloat = new MTClickListener() {
        @Override
        public void onMTClick(View v) {
            if (_floatCanClick) {
                if (_camMode) {
                    _camMode = false;
                    _subBack = true;
                    switchCamMode();
                } else {
                    if (!_subButtonsShown) {
                        showSubButtons();
                    } else {
                        hideSubButtons();
                    }
                }
                _floatCanClick = false;
            }
        }
    };

    /**
     * Screen position of the close icon, measured once on the first drop onto the close area and
     * reused after that.
     */
    int hiddenArealocation[] = new int[2];
    private boolean hideAreaShow = false;
    private int hiddenArealocationWidth = 0;
    private int hiddenArealocationHeight = 0;
    private OnLongClickListener clickFloatLong = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            Log.d(TAG, "long click.");
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };


    MTPDialog mtpDialog = null;

    private MTClickListener clickUser = new MTClickListener() {
        @Override
        public void onMTClick(View v) {
            try {

                // Non-guest users open the user-center Activity; any failure is shown through
                // HandleException instead of being thrown.
                if (accountUpgrade() == false) {
                    Intent intent = new Intent(getContext(), MTPUsercenterRootActivity.class);
                    getContext().startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
                HandleException.showWrong(mContext, e.toString());
            }
        }
    };

    private MTClickListener clickCam = new MTClickListener() {
        @Override
        public void onMTClick(View v) {
            // Reports a destroyed Activity through HandleException.
            if (HandleException.getActivityDestoryed(mContext)) {
                Log.d(TAG, "activity destoryed");
                HandleException.showWrong(mContext, "activity destoryed");
            }
        }
    };

    private MTClickListener clickForum = new MTClickListener() {
        @Override
        public void onMTClick(View v) {
            // A non-guest tap makes the forum button unclickable; hideFloating makes it clickable
            // again.
            if (!accountUpgrade()) {
                try {
                    ivButForum.setClickable(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Paddings and margins in dp for the sub-button bar, used by refreshFloatSubButtons for each
     * side.
     */
    private static int floatLeftPadding = 28;
    private static int floatOutFrameMargin = 21;
    private static int floatButtonSideMargin = 25;
    private static int floatRightPadding = 28;

    /**
     * Rebuilds the bar by hiding and then showing it; clickFloat clears _camMode first, so the
     * normal buttons come back.
     */
    private void switchCamMode() {
        hideSubButtons();
        showSubButtons();
    }

    int _d2pFloatSize;
    int _d2pSize;
    /**
     * Used only as a queue marker that timerForHide checks with hasMessages.
     */
    private static final int PROCESS_TAKE_UP = 99;
    //贴边标志
    boolean reachPoint;
    /**
     * Filled in init from ViewConfiguration.
     */
    private int mMoveJudgeValue = 0;
    /**
     * record the position of touch down event
     */
    private int mStartX;
    private int mStartY;
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;

    /**
     * Handler 消息类型
     */
    private static final int PROCESS_MOVE_SIDE = 0;
    private static final int PROCESS_TO_HIDE = 1;
    private static final int PROCESS_TO_RESET_ALPHA = 2;
    private static final int PROCESS_FADE_SHOW = 3;
    private static final int PROCESS_TO_RESET_FLOAT = 4;
    private static final int PROCESS_TO_SET_FLOAT_SIZE = 5;
    //上下贴边
    private static final int PROCESS_MOVE_SIDE_Y = 100001;
    /**
     * Static, so every instance posts to the handler created by the most recent constructor.
     */
    private static Handler handler;

    private boolean sizeChangeInit = false;

    /**
     * Drives dragging. DOWN records the raw and local start points and resets the button; MOVE
     * shifts wmParams by the raw delta and mirrors it into the group params; UP and CANCEL check
     * for a drop on the close icon, choose the nearer screen side, snap to it and restart the hide
     * timer. Returning false leaves the click handling to the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "ACTION_DOWN.Floating");
                isMove = false;
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();

                mStartX = (int) event.getX();
                mStartY = (int) event.getY();
                resetFloatButton();
                st = System.nanoTime();
                break;

            case MotionEvent.ACTION_MOVE:
                mTouchCurrentX = (int) event.getRawX();
                mTouchCurrentY = (int) event.getRawY();
                // A step is applied only when both x and y changed by more than 1 px since the
                // last applied step; x movement alone is enough to clear floatingKeepBySide.
                if (Math.abs(mTouchStartX - mTouchCurrentX) > 1) {
                    floatingKeepBySide = false;
                    if (Math.abs(mTouchStartY - mTouchCurrentY) > 1) {
                        isMove = true;
                        // While the button is dragged the close area shows; releasing on it closes the button.
                        viewHiddenArea.setVisibility(View.VISIBLE);
                        hideAreaShow = true;
                        // Incremental: the delta since the last applied step is added, and the
                        // start point moves forward below, e.g. start 500 and current 520 move x
                        // by 20, and the next delta is measured from 520.
                        wmParams.x += mTouchCurrentX - mTouchStartX;
                        wmParams.y += mTouchCurrentY - mTouchStartY;


                        if (mFrameGroupParams != null) {
                            if (isLeft) {
                                mFrameGroupParams.leftMargin = wmParams.x;
                                mFrameGroupParams.rightMargin = 0;
                            } else {
                                mFrameGroupParams.leftMargin = 0;
                                // Right-side anchoring by right margin, e.g. width 1206, x 1000
                                // and button 129 give rightMargin 77.
                                mFrameGroupParams.rightMargin = _screenWidth - wmParams.x - ivFloat.getWidth();
                            }
                            mFrameGroupParams.topMargin = wmParams.y;
                        }
                        if (mRelativeGroupParams != null) {
                            if (isLeft) {
                                mRelativeGroupParams.leftMargin = wmParams.x;
                                mRelativeGroupParams.rightMargin = 0;
                            } else {
                                mRelativeGroupParams.rightMargin = _screenWidth - wmParams.x - ivFloat.getWidth();
                                mRelativeGroupParams.leftMargin = 0;
                            }
                            mRelativeGroupParams.topMargin = wmParams.y;
                        }

                        updateFloatViewLayout();
                        mTouchStartX = mTouchCurrentX;
                        mTouchStartY = mTouchCurrentY;
                    }
                }
                // Once a press has lasted more than 0.3 s, moving collapses any open sub-buttons.
                if (((System.nanoTime() - st) / 1e9f) > 0.3f && _subButtonsShown) {
                    hideSubButtons();
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //只有抬起时才判断是否落在关闭区域
                if (event.getAction() == MotionEvent.ACTION_UP && hideAreaShow) {
                    // The icon's bounds are measured once; a width of 0 means no measurement has
                    // been taken yet.
                    if (hiddenArealocationWidth == 0) {
                        hiddenArealocationWidth = ivCloseFloating.getWidth();
                        hiddenArealocationHeight = ivCloseFloating.getHeight();
                        ivCloseFloating.getLocationOnScreen(hiddenArealocation);
                    }
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();

                    // Strict comparisons, so a release exactly on the icon's border does not close
                    // the button.
                    if (mTouchCurrentX > hiddenArealocation[0] && mTouchCurrentX < hiddenArealocation[0] + hiddenArealocationWidth &&
                            mTouchCurrentY > hiddenArealocation[1] && mTouchCurrentY < hiddenArealocation[1] + hiddenArealocationHeight) {
                        // Records that the button is closed and hides it; the side snap below
                        // still runs on the hidden view.
                        MtConfig.isShowFloat = false;
                        hideFloating();
                        if (viewHiddenArea != null) {
                            viewHiddenArea.setVisibility(View.GONE);
                        }
                    }
                }

                Log.d(TAG, "ACTION_UP.Floating");
                float halfScreen = _screenWidth / 2;
                Log.d(TAG, "halfScreen: " + halfScreen);
                // Distance from each edge, e.g. width 1080 and release at 300 give 300 against
                // 780, so the left side wins; a tie goes to the left because leftMin is checked
                // first.
                float leftMin = event.getRawX() - 0;
                float rightMin = _screenWidth - event.getRawX();
                //计算距离屏幕最近的一边
                float min = Math.min(leftMin, rightMin);
                if (leftMin == min) {
                    isLeft = true;
                    if (!floatingKeepBySide) {
                        // Snaps only after a drag has cleared floatingKeepBySide, and only when
                        // the button's right edge is more than the touch slop away from the
                        // screen's right edge.
                        if (_screenWidth - (wmParams.x + viewFloating.getWidth()) > mMoveJudgeValue) {
                            Log.d(TAG, "autoBySide");
                            autoBySide((int) event.getRawX(), 0);
                        }
                    }
                } else if (rightMin == min) {
                    isLeft = false;
                    // Right-side snap target: the screen width minus the touched view's width,
                    // e.g. 1206 − 129 = 1077.
                    int leftPos = _screenWidth - v.getWidth();
                    if (!floatingKeepBySide) {
                        if (_screenWidth - (wmParams.x + viewFloating.getWidth()) > mMoveJudgeValue) {
                            Log.d(TAG, "autoBySide");
                            autoBySide((int) event.getRawX(), leftPos);
                        } else {
                            // Already at the edge: no snap runs to end the drag, so it ends here.
                            isMove = false;
                        }
                    }
                }
                // Presses shorter than 0.3 s count as taps for clickFloat, which runs after this
                // listener.
                _floatCanClick = ((System.nanoTime() - st) / 1e9f) < 0.3;
                timerForHide();

                viewHiddenArea.setVisibility(View.GONE);
                hideAreaShow = false;
                // Zeroing the start point makes the next MOVE measure from a fresh DOWN.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return false;
    }

    /**
     * True while the button rests at an edge; horizontal movement clears it and a finished snap
     * sets it again, so a plain tap does not start a snap.
     */
    boolean floatingKeepBySide = true;

    /**
     * Stores endPos on the instance before sending, because move2Side reads it on every tick;
     * position becomes the starting x.
     */
    private void autoBySide(Object position, final int endPos) {
        Message message = handler.obtainMessage();
        message.what = PROCESS_MOVE_SIDE;
        message.obj = position;
        this.endPos = endPos;
        Log.d(TAG, "moveToSideTarget:" + this.endPos);
        message.sendToTarget();
    }

    /**
     * Vertical counterpart of autoBySide; it shares endPos with the horizontal snap.
     */
    private void autoBySide_Y(Object position, final int endPos) {
        Message message = handler.obtainMessage();
        message.what = PROCESS_MOVE_SIDE_Y;
        message.obj = position;
        this.endPos = endPos;
        Log.d(TAG, "moveToSideTarget:" + this.endPos);
        message.sendToTarget();
    }

    /**
     * Tracks the sub-button animations: it marks isAnimation and tidies the views up once a hide
     * has finished.
     */
    private Animation.AnimationListener floatAnim = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            Log.d(TAG, "anim start.");
            isAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Log.d(TAG, "anim end.");
            isAnimation = false;

            // After a hide animation the box is removed from layout and the round button is shown;
            // after a show animation the box stays visible.
            if (!_subButtonsShown) {
                relButtonBox.setVisibility(GONE);
                ivFloat.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * Each tick moves x by 70 px toward the chosen side until x passes endPos, then clamps to the
     * edge, zeroes the margins with gravity on that side, and marks the snap done. E.g. left side
     * from 300 with endPos 0: 230, 160, 90, 20, −50, and the sixth tick sees −50 < 0 and clamps to
     * 0, about 60 ms in.
     */
    private Runnable move2Side = new Runnable() {
        @Override
        public void run() {
            if (!reachPoint) {
                Log.d(TAG, "move2Side." + targetPos);


                if (isLeft && wmParams.x < endPos) {
                    wmParams.x = endPos;
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.leftMargin = 0;
                        mFrameGroupParams.rightMargin = 0;
                        mFrameGroupParams.gravity = Gravity.LEFT;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.leftMargin = 0;
                        mRelativeGroupParams.rightMargin = 0;
                        mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    }
                    reachPoint = true;
                    isMove = false;
                    floatingKeepBySide = true;
                } else if (!isLeft && wmParams.x > endPos) {
                    // The right clamp uses the display width from resources, which does not
                    // include the navigation-bar width added in init.
                    wmParams.x = getScreenWidth() - ivFloat.getWidth();
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.leftMargin = 0;
                        mFrameGroupParams.rightMargin = 0;
                        mFrameGroupParams.gravity = Gravity.RIGHT;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.leftMargin = 0;
                        mRelativeGroupParams.rightMargin = 0;
                        mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                    reachPoint = true;
                    isMove = false;
                    floatingKeepBySide = true;
                } else {
                    if (isLeft) {
                        wmParams.x -= 70;
                        if (mFrameGroupParams != null) {
                            if (mFrameGroupParams.gravity != Gravity.LEFT) {
                                mFrameGroupParams.gravity = Gravity.LEFT;
                            }
                            mFrameGroupParams.leftMargin = wmParams.x;
                            mFrameGroupParams.rightMargin = 0;
                        }
                        if (mRelativeGroupParams != null) {
                            mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                            mRelativeGroupParams.leftMargin = wmParams.x;
                            mRelativeGroupParams.rightMargin = 0;
                        }
                    } else {
                        wmParams.x += 70;
                        if (mFrameGroupParams != null) {
                            if (mFrameGroupParams.gravity != Gravity.RIGHT) {
                                mFrameGroupParams.gravity = Gravity.RIGHT;
                            }
                            mFrameGroupParams.rightMargin = _screenWidth - wmParams.x;
                            mFrameGroupParams.leftMargin = 0;
                        }
                        if (mRelativeGroupParams != null) {
                            mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            mFrameGroupParams.rightMargin = _screenWidth - wmParams.x;
                            mFrameGroupParams.leftMargin = 0;
                        }
                    }
                }
                updateFloatViewLayout();
                handler.postDelayed(move2Side, 10);
            } else {
                handler.removeCallbacksAndMessages(PROCESS_MOVE_SIDE);
                handler.removeCallbacksAndMessages(move2Side);
            }
        }
    };
    /**
     * Vertical counterpart of move2Side, driven by isTop and PROCESS_MOVE_SIDE_Y; it clamps to
     * endPos at the top or to screen height minus button height at the bottom.
     */
    private Runnable move2Side_Y = new Runnable() {
        @Override
        public void run() {
            if (!reachPoint) {
                Log.d(TAG, "move2Side." + targetPos);

                if (isTop && wmParams.y < endPos) {
                    wmParams.y = endPos;
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.topMargin = 0;
                        mFrameGroupParams.bottomMargin = 0;
                        mFrameGroupParams.gravity = Gravity.LEFT;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.topMargin = 0;
                        mRelativeGroupParams.bottomMargin = 0;
                        mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    reachPoint = true;
                    isMove = false;
                    floatingKeepBySide = true;
                } else if (!isTop && wmParams.y > endPos) {
                    wmParams.y = _screenHeight - ivFloat.getHeight();
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.leftMargin = 0;
                        mFrameGroupParams.rightMargin = 0;
                        mFrameGroupParams.gravity = Gravity.RIGHT;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.topMargin = 0;
                        mRelativeGroupParams.bottomMargin = 0;
                        mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    reachPoint = true;
                    isMove = false;
                    floatingKeepBySide = true;
                } else {
                    if (isTop) {
                        wmParams.y -= 70;
                        if (mFrameGroupParams != null) {
                            if (mFrameGroupParams.gravity != Gravity.LEFT) {
                                mFrameGroupParams.gravity = Gravity.LEFT;
                            }
                            mFrameGroupParams.topMargin = wmParams.y;
                            mFrameGroupParams.bottomMargin = 0;
                        }
                        if (mRelativeGroupParams != null) {
                            mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                            mRelativeGroupParams.topMargin = wmParams.y;
                            mRelativeGroupParams.bottomMargin = 0;
                        }
                    } else {
                        wmParams.x += 70;
                        if (mFrameGroupParams != null) {
                            if (mFrameGroupParams.gravity != Gravity.RIGHT) {
                                mFrameGroupParams.gravity = Gravity.RIGHT;
                            }
                            mFrameGroupParams.bottomMargin = _screenHeight - wmParams.y;
                            mFrameGroupParams.topMargin = 0;
                        }
                        if (mRelativeGroupParams != null) {
                            mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                            mFrameGroupParams.bottomMargin = _screenHeight - wmParams.y;
                            mFrameGroupParams.topMargin = 0;
                        }
                    }
                }
                updateFloatViewLayout();
                handler.postDelayed(move2Side_Y, 10);
            } else {
                handler.removeCallbacksAndMessages(PROCESS_MOVE_SIDE_Y);
                handler.removeCallbacksAndMessages(move2Side_Y);
            }
        }
    };

    private int hideTime = HIDE_WAIT_TIME;
    /**
     * When the count runs out with the sub-buttons open or a drag in progress, no hide message is
     * sent and the count resets; the next timerForHide starts a new countdown.
     */
    private Runnable time2hide = new Runnable() {
        @Override
        public void run() {

            hideTime--;
            if (hideTime < 0) {
                hideTime = HIDE_WAIT_TIME;
                if (!_subButtonsShown && !isMove) {
                    Message message = handler.obtainMessage();
                    message.what = PROCESS_TO_HIDE;
                    message.sendToTarget();
                }

                handler.removeMessages(PROCESS_TAKE_UP);
                handler.removeCallbacksAndMessages(time2hide);
            } else {
                handler.postDelayed(time2hide, 1000);
            }
        }
    };
    /**
     * Alpha of the sub-button box during fadeIn, raised by 0.1 per 10 ms tick; the loop ends once
     * the value passes 1.
     */
    float fadeVal = 0;
    private Runnable fadeIn = new Runnable() {
        @Override
        public void run() {
            fadeVal += 0.1;
            Log.d(TAG, "fade: " + fadeVal);

            if (fadeVal > 1) {
                handler.removeCallbacks(fadeIn);
            } else {
                // setHalf returns early once the button is below full size, so repeated ticks
                // halve it only once.
                setHalf(ivFloat);
                relButtonBox.setAlpha(fadeVal);
                handler.postDelayed(fadeIn, 10);
            }
        }
    };


    /**
     * First placement: x at the right edge (screen width minus button size) and y at 80 % of the
     * free height, e.g. height 2340 and button 129 give (2340 − 129) × 0.8 = 1768. The window
     * height is fixed to the button size. The side comes from comparing left with the screen
     * center; then the button is reset, the bar collapsed, the layout pushed and the hide timer
     * started, and _initShow keeps this from running again.
     */
    public void initShowing() {
        left = _screenWidth - _d2pFloatSize;
        top = (int) ((_screenHeight - _d2pFloatSize) * 0.8f);
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = _d2pFloatSize;
        wmParams.x = left;
        wmParams.y = top;
        float xCenter = _screenWidth / 2;
        if (mFrameGroupParams != null) {
            mFrameGroupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFrameGroupParams.height = _d2pFloatSize;
            mFrameGroupParams.topMargin = top;
            if (left < xCenter) {
                mFrameGroupParams.gravity = Gravity.LEFT;
            } else {
                mFrameGroupParams.gravity = Gravity.RIGHT;
            }
            mFrameGroupParams.leftMargin = 0;
        }
        if (mRelativeGroupParams != null) {
            mRelativeGroupParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mRelativeGroupParams.height = _d2pFloatSize;
            mRelativeGroupParams.topMargin = top;
            if (left < xCenter) {
                mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            mRelativeGroupParams.leftMargin = 0;
        }
        if (left < xCenter) {
            //更新水滴按钮位置
            isLeft = true;
        } else {
            isLeft = false;
        }
        resetFloatButton();
        hideSubButtons();
        updateFloatViewLayout();
        timerForHide();
        _initShow = true;
    }

    /**
     * Runs initShowing only the first time, then forces the button to full size and makes it
     * visible. initFloatingShow may then move it to the right edge at vertical center, once until
     * clearFloatLocation resets the flag.
     */
    @Override
    public void showFloating() {
        if (!_initShow) {
            initShowing();
        }
        if (viewHiddenArea != null) {
            viewHiddenArea.setVisibility(View.GONE);
        }
        Log.d(TAG, "showFloating:" + _d2pFloatSize);
        // Fresh params with no gravity replace the side gravity set earlier on the button.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(_d2pFloatSize, _d2pFloatSize);
        ivFloat.setLayoutParams(param);
        viewFloating.setVisibility(VISIBLE);
        initFloatingShow();
        sizeChangeInit = true;
        resetHalf(ivFloat);
        //开始隐藏计时
        timerForHide();
    }

    /**
     * 仅在悬浮窗数据未初始化时（第一次显示悬浮窗时）初始化数据
     */
    private void initFloatingShow() {
        // Runs only once per registration cycle; clearFloatLocation clears the flag.
        if (isFloatingShowDataInit) {
            return;
        }
        isFloatingShowDataInit = true;
        wmParams.x = getScreenWidth() - ivFloat.getWidth();
        wmParams.y = 0;
        isLeft = false;
        if (mFrameGroupParams != null) {
            mFrameGroupParams.leftMargin = 0;
            mFrameGroupParams.rightMargin = 0;
            // The frame host centers the button vertically on the right; for the window, LEFT
            // gravity with no vertical part centers it vertically, so y = 0 gives the same spot.
            mFrameGroupParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }
        if (mRelativeGroupParams != null) {
            mRelativeGroupParams.leftMargin = 0;
            mRelativeGroupParams.rightMargin = 0;
            mRelativeGroupParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRelativeGroupParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        try {
            ivFloat.setImageResource(ResUtil.getDrawable("tip1"));
            resetHalf(ivFloat);
            viewFloating.setAlpha(1.0f);
            timerForHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateFloatViewLayout();
    }

    /**
     * Hides the button, collapses the bar and queues PROCESS_TO_HIDE so the button is already
     * halved and dimmed when it comes back. The close area becomes INVISIBLE, which still takes
     * space in the layout. The forum button that clickForum disabled becomes clickable again.
     */
    @Override
    public void hideFloating() {
        viewFloating.setVisibility(GONE);
        ivFloat.setImageResource(ResUtil.getDrawable("tip1"));
        hideSubButtons();
        Message message = handler.obtainMessage();
        message.what = PROCESS_TO_HIDE;
        handler.sendMessage(message);
        if (viewHiddenArea != null) {
            viewHiddenArea.setVisibility(View.INVISIBLE);
        }
        try {
            ivButForum.setClickable(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters from EventBus and lets initFloatingShow place the button again on the next show;
     * init registers again.
     */
    @Override
    public void clearFloatLocation() {
        EventBus.getInstance().unregister(this);
        isFloatingShowDataInit = false;
    }

    /**
     * Re-reads the metrics without the navigation-bar addition made in init. A right-side button
     * gets x equal to the full new width and a left-side one keeps its coordinates; both
     * orientations are handled the same way. The layout update goes through the handler.
     */
    public void screenChange(Configuration newConfig) {
        DisplayMetrics display = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(display);
        _screenWidth = display.widthPixels;
        _screenHeight = display.heightPixels;
        Log.d(TAG, "onConfigurationChanged, sw:" + _screenWidth + ", sh:" + _screenHeight);
        int x = wmParams.x;
        int y = wmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: { // 横屏
                if (!isLeft) {
                    wmParams.x = _screenWidth;
                    wmParams.y = y;
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.leftMargin = _screenWidth;
                        mFrameGroupParams.topMargin = y;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.leftMargin = _screenWidth;
                        mRelativeGroupParams.topMargin = y;
                    }
                } else {
                    wmParams.x = x;
                    wmParams.y = y;
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.leftMargin = x;
                        mFrameGroupParams.topMargin = y;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.leftMargin = x;
                        mRelativeGroupParams.topMargin = y;
                    }
                }
            }
            break;

            case Configuration.ORIENTATION_PORTRAIT: { // 竖屏
                if (!isLeft) {
                    wmParams.x = _screenWidth;
                    wmParams.y = y;
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.leftMargin = _screenWidth;
                        mFrameGroupParams.topMargin = y;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.leftMargin = _screenWidth;
                        mRelativeGroupParams.topMargin = y;
                    }
                } else {
                    wmParams.x = x;
                    wmParams.y = y;
                    if (mFrameGroupParams != null) {
                        mFrameGroupParams.leftMargin = x;
                        mFrameGroupParams.topMargin = y;
                    }
                    if (mRelativeGroupParams != null) {
                        mRelativeGroupParams.leftMargin = x;
                        mRelativeGroupParams.topMargin = y;
                    }
                }
            }
            break;
        }
        mTouchStartX = mTouchStartY = 0;
        handler.sendEmptyMessage(PROCESS_TO_RESET_FLOAT);
    }

    /**
     * Live width from the current Activity's resources, read fresh on each call instead of using
     * the value cached in _screenWidth.
     */
    private int getScreenWidth() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Pushes the current params to every place the button lives. If an update throws, for example
     * because the view is not attached to the current WindowManager, it re-reads the WindowManager
     * from mContext and tries once more; a second failure is only printed.
     */
    private void updateFloatViewLayout() {
        try {
            if (!getIsRootViewShow()) {
                mWindowManager.updateViewLayout(viewFloating, wmParams);
            }
            if (mShowFloatFrameGroup != null) {
                mShowFloatFrameGroup.updateViewLayout(viewFloating, mFrameGroupParams);
            }
            if (mShowFloatRelativeGroup != null) {
                mShowFloatRelativeGroup.updateViewLayout(viewFloating, mRelativeGroupParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            initRootView(mContext);
            try {
                if (!getIsRootViewShow()) {
                    mWindowManager.updateViewLayout(viewFloating, wmParams);
                }
                if (mShowFloatFrameGroup != null) {
                    mShowFloatFrameGroup.updateViewLayout(viewFloating, mFrameGroupParams);
                }
                if (mShowFloatRelativeGroup != null) {
                    mShowFloatRelativeGroup.updateViewLayout(viewFloating, mRelativeGroupParams);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * True when either host group is set; in that case the WindowManager is skipped for adds and
     * updates.
     */
    private boolean getIsRootViewShow() {
        if (mShowFloatFrameGroup != null) {
            return true;
        }
        if (mShowFloatRelativeGroup != null) {
            return true;
        }

        return false;
    }

    /**
     * False before init or when the view is GONE or INVISIBLE; an exception while reading the
     * visibility also gives false.
     */
    @Override
    public boolean getIsFloatingShowing() {
        if (viewFloating == null) {
            return false;
        }
        int vis;
        try {
            vis = viewFloating.getVisibility();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (vis == VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 缩为一半大小
     */
    private void setHalf(View btn) {
        try {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) btn.getLayoutParams();
            if (param.width < Utils.dip2px(getContext(), FLOAT_BUTTON_SIZE)) {
                return;
            }
            param.width /= 2;
            param.height /= 2;
            btn.setTag(-1, "half");
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) relButtonWrapper.getLayoutParams();
            Log.d(TAG, "margin:" + params.leftMargin + ",,," + params.rightMargin);
            btn.setLayoutParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses setHalf by doubling, e.g. 65 px back to 130 px, and does nothing when the width is
     * already at least the full size.
     */
    private void resetHalf(View btn) {
        try {
            FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) btn.getLayoutParams();
            if (param.width >= Utils.dip2px(getContext(), FLOAT_BUTTON_SIZE)) {
                return;
            }
            param.width *= 2;
            param.height *= 2;
            btn.setTag(-1, "nothalf");
            Log.d(TAG, "margin:" + ivFloat.getPaddingLeft() + ",,," + relButtonWrapper.getPaddingRight());
            btn.setLayoutParams(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用于更换按钮语言
     *
     * @param cut
     */
    public void onEventCut(Boolean cut) {
        if (cut) {
            setLanguageIcon();
        }
    }

    private void setLanguageIcon() {
        // The stored setting takes precedence, and an empty value falls back to the
        // accept_language string resource. A tag that matches none of the branches keeps the
        // current icon.
        String tag = SPUtil.getInstance().getString("language_setting", "");
        if (tag.isEmpty()) {//没有设置使用accept-language解析出来的语言
            tag = mContext.getResources().getString(ResUtil.getString("accept_language"));
        }

        if (tag.equals("zh-cn")) {
            ivButUser.setImageResource(ResUtil.getDrawable("icon_user_ch"));
        } else if (tag.equals("en-us")) {
            ivButUser.setImageResource(ResUtil.getDrawable("icon_user_en"));
        } else if (tag.equals("zh-hk")) {
            ivButUser.setImageResource(ResUtil.getDrawable("icon_user_fanti"));
        } else if (tag.equals("ja-jp")) {
            ivButUser.setImageResource(ResUtil.getDrawable("icon_user_jap"));
        } else if (tag.equals("ko-kr")) {
            ivButUser.setImageResource(ResUtil.getDrawable("icon_user_kor"));
        }
    }
}

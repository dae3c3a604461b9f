/*
 * Intercepts clicks across a view tree by replacing each view's stored OnClickListener with a
 * WrapClickListener that asks the proxy first. The listener is reached by reflection through
 * View.getListenerInfo and ListenerInfo.mOnClickListener. initClickListener caches these
 * reflective handles in init. Then, on every global layout pass, hookViews walks the tree from the
 * root and hookClickListener decides, view by view, whether to wrap it. An int flag passed down
 * the recursion marks views below a list container, so list items get wrapped even when they are
 * not clickable.
 */
package com.peltevan.developtools.statistics.statisticstools;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.peltevan.utils.HandleException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewClickListenerTool {
    private static final int mPrivateTagKey = com.valvinor.mtjp.R.id.morstatistics_view_tag;

    public interface IProxyClickListener {
        /**
         * @return true：代表事件已经被拦截，不继续分发。 false:代表拦截后需要继续分发。
         */
        boolean onProxyClick(WrapClickListener wrapClickListener, View view);

        class WrapClickListener implements View.OnClickListener {
            View.OnClickListener mBaseListener;
            IProxyClickListener mProxyListener;

            public WrapClickListener(View.OnClickListener base, IProxyClickListener iProxyClickListener) {
                mBaseListener = base;
                mProxyListener = iProxyClickListener;
            }

            @Override
            public void onClick(View v) {
                // A null proxy behaves like one that returns false, so the original listener still
                // runs.
                if (mProxyListener == null ? true : !mProxyListener.onProxyClick(this, v)) {
                    if (mBaseListener != null) {
                        mBaseListener.onClick(v);
                    }
                }
            }
        }
    }

    private IProxyClickListener mIProxyClickListener;

    private Method sHookMethod = null;
    private Field sHookField = null;

    /**
     * Each lookup runs only while its handle is still null. A failed lookup is reported to
     * HandleException and tried again on the next initClickListener call.
     */
    private void init() {
        if (sHookMethod == null) {
            try {
                Class viewClass = Class.forName("android.view.View");
                if (viewClass != null) {
                    sHookMethod = viewClass.getDeclaredMethod("getListenerInfo");
                    if (sHookMethod != null) {
                        sHookMethod.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                HandleException.getInstance().onException(e);
            }
        }

        if (sHookField == null) {
            try {
                Class listenerinfo = Class.forName("android.view.View$ListenerInfo");
                if (listenerinfo != null) {
                    sHookField = listenerinfo.getDeclaredField("mOnClickListener");
                    if (sHookField != null) {
                        sHookField.setAccessible(true);
                    }
                }
            } catch (Exception e) {
                HandleException.getInstance().onException(e);
            }
        }

    }

    private void hookViews(View view, int flag) {
        // A view that is not VISIBLE is skipped together with its whole subtree; a later global
        // layout pass can reach it once it is shown.
        if (view.getVisibility() == View.VISIBLE) {
            // Flag meanings: 0 is outside any list, 1 is a direct list item, and 2 or more is a
            // view nested inside an item. For example: root(0) > ListView(0) > item(1) >
            // button(2).
            boolean isClickableTop = flag == 1 ? true : false;
            if (view instanceof ViewGroup) {
                boolean isCustomView = flag > 0;
                ViewGroup vg = (ViewGroup) view;

                //专门对RecyclerView，ListView列表子项做处理【只hook子项，不hook列表】
                Class<?> cls = initRecyclerViewClass();
                boolean isList = vg instanceof AbsListView || cls.isInstance(vg);

                if (!isList || isCustomView) {
                    hookClickListener(view, flag, isClickableTop);

                    if (isCustomView) {
                        flag++;//让子View的flag设置为大于1
                    }
                } else {//只对列表子项设置hook
                    // A list found outside any item is not wrapped itself; its children start at
                    // flag 1.
                    flag = 1;
                }

                int cnt = vg.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    View childView = vg.getChildAt(i);
                    hookViews(childView, flag);
                }
            } else {
                hookClickListener(view, flag, isClickableTop);
            }
        }
    }

    private Class<?> initRecyclerViewClass() {
        Class<?> cls = null;
        try {
            // When the support RecyclerView class is absent, this falls back to AbsListView, so
            // the second list test only repeats the first.
            cls = Class.forName("android.support.v7.widget.RecyclerView");
        } catch (Exception e) {
            e.printStackTrace();
            cls = AbsListView.class;
        }
        return cls;
    }

    private void hookClickListener(View view, int currentFlag, boolean isClickableTop) {
        // Direct list items are wrapped whether or not they are clickable. Deeper views are
        // wrapped only when clickable. Views outside lists are wrapped only when clickable and not
        // yet tagged, so once tagged they are skipped on later passes.
        boolean isHook = isClickableTop || view.isClickable() && (currentFlag != 0 || view.getTag(mPrivateTagKey) == null);
        if (isHook) {
            try {
                Object obj = sHookMethod.invoke(view);
                View.OnClickListener listener = null;
                //如果该view没有OnClickListener对象，ListenterInfo就不会生成，返回null
                //常见于View#setOnClickListener还没有来得及设置的时候
                listener = obj == null ? null : (View.OnClickListener) sHookField.get(obj);

                // A listener that is already wrapped is left alone, so repeated layout passes
                // never nest wrappers.
                if (listener != null && !(listener instanceof IProxyClickListener.WrapClickListener)) {
                    sHookField.set(obj, new IProxyClickListener.WrapClickListener(listener, mIProxyClickListener));
                    view.setTag(mPrivateTagKey, currentFlag);
                }
            } catch (Exception e) {
                HandleException.getInstance().onException(e);
            }
        }
    }

    public void initClickListener(Activity activity, IProxyClickListener iProxyClickListener){
        initClickListener(getRootView(activity),iProxyClickListener);
    }

    public void initClickListener(final View rootView, IProxyClickListener iProxyClickListener) {
        if (rootView == null) {
            return;
        }

        // The proxy is read from this field at the moment a view is wrapped, so views wrapped
        // earlier keep the proxy they got then. Each call also adds another global layout
        // listener, and none is ever removed.
        mIProxyClickListener = iProxyClickListener;
        //获取ListenerInfo
        init();
        //根据rootView获得根布局，遍历Activity上view的层级，Hook每个控件的点击事件
        //利用GlobalLayout事件可以在结束前获取未完成的遍历结果，尽早对后续点击事件进行hook
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                /**
                 * 如果onGlobalLayout回调被触发，此时可能rootview 的遍历还没有结束
                 * 此时，内部的child view 可能因为没有显示而未被遍历到。但是尽管如此，我们拿到未被遍历的child后，仍然需要对其做遍历，设置点击事件的监听。
                 **/
                hookViews(rootView, 0);

            }
        });
    }

    private View getRootView(Activity activity) {
        // Returns the first child of the content frame, the view set through setContentView. It
        // returns null when the frame is empty, and initClickListener ignores a null root.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}

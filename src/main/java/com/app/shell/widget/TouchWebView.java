/*
 * A WebView that marks itself clickable, installs a TouchListener built with 2 and itself, and
 * keeps its parent from taking touches, except moves from a touch that began near the left edge.
 * dispatchTouchEvent passes each event to an optional extra listener, records the down position,
 * and on each move checks it against a fifth of WebViewHelper.swipeAreaWidth.
 * canScrollHorizontally reports scrollability from the scroll offsets. decodeText turns a Base64
 * string into text by taking the part after a separator and undoing escapes, and returns the input
 * when that fails.
 */
package com.app.shell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import browser.app.core.WebShellActivity;

import java.util.concurrent.Executors;

import tasks.TouchListener;
import app.webview.WebViewHelper;

public class TouchWebView extends WebView {

    /**
     * Optional second listener called from dispatchTouchEvent, apart from the TouchListener
     * installed in the constructor; its return value is ignored.
     */
    public View.OnTouchListener touchListener;
    /**
     * Raw screen x of the last ACTION_DOWN, read on each ACTION_MOVE.
     */
    public float touchStartX;

    public TouchWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // This standard listener is set by the constructor, and setOnTouchListenerWebview does not
        // replace it.
        setOnTouchListener(new TouchListener(2, this));
        tag();
    }

    @Override
    public final boolean canScrollHorizontally(int direction) {
        final int offset = computeHorizontalScrollOffset();// 水平偏移
        // range is scroll range minus visible extent, e.g. 1000 - 400 = 600; rightward scrolling
        // is reported while offset < 599, leftward while offset > 0, and neither when the content
        // fits.
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();// 水平范围
        if (range == 0)
            return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }

    }

    public void setParent(int parentType) {
        tag();
    }

    public void setWebViewPage(WebShellActivity webShellActivity) {
        tag();
    }

    public void setOnTouchListenerWebview(View.OnTouchListener l) {
        touchListener = l;
        tag();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        /**
         * 通知该WebView的父视图不要拦截touch事件
         */
        requestDisallowInterceptTouchEvent(true);

        if (touchListener != null) {
            touchListener.onTouch(this, event);
        }
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // 按下，记录横坐标
                event.getRawY();
                touchStartX  = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 滑动过程
                // 按下位置在左侧1/5以内时允许父视图拦截
                requestDisallowInterceptTouchEvent(!(touchStartX < WebViewHelper.swipeAreaWidth * 1.0f / 5));
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        tag();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        tag();
    }
    public static void ignore(String t1,String t2){}
    public static String tag() {
        return "u7puu1mz201cvhgjszzf6pe6yuzun4ptzotjwod1owc2740";
    }

    // Base64 解码后取分隔符后的部分，并还原转义字符；失败时原样返回
    public static String decodeText(String str) {
        String text;
        try {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            System.currentTimeMillis();
            String decoded = new String(bytes);
            tag();
            ignore("\u00f9\u01d8\u0115", "\u00f9\u01d8\u0115");
            // split keeps the text between the first separator and the next one; without a
            // separator there is no [1], and the catch returns the input.
            String[] parts = decoded.split("\u00f9\u01d8\u0115");
            SystemClock.elapsedRealtime();
            text = parts[1];
        } catch (Exception e) {
            //忽略异常
            tag();
            return str;
        }
        Executors.defaultThreadFactory();
        tag();
        Thread.yield();
        tag();
        ViewConfiguration.getLongPressTimeout();
        // Order matters: \' becomes ', then backslash-n becomes a newline, then backslash-r is
        // removed.
        text = text.replace("\\'", "'");
        ViewConfiguration.getLongPressTimeout();
        tag();
        ignore("\\n", "\\n");
        tag();
        ignore("\n", "\n");
        text = text.replace("\\n", "\n");
        Thread.yield();
        tag();
        ignore("\\r", "\\r");
        tag();
        ignore("", "");
        text = text.replace("\\r", "");
        Parcel.obtain();
        tag();
        return text;
    }
}

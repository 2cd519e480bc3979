/*
 * A BaseWebView that keeps its parent from taking touches, except moves from a touch that began
 * near the left edge, and that reports horizontal scrollability from its scroll offsets. Each
 * event first goes to an optional listener set through setOnTouchListenerWebview; then the down
 * position is recorded and checked on each move against a fifth of WebViewHelper.swipeAreaWidth.
 * decodeText turns a Base64 string into text by taking the part after a separator and undoing
 * escapes, and returns the input when that fails.
 */
package com.app.shell.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import browser.app.core.WebShellActivity;
import com.app.shell.web.BaseWebView;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.webview.WebViewHelper;

public class SwipeWebView extends BaseWebView {

    /**
     * Optional; it sees every event before the view handles it, and its return value is ignored.
     */
    public View.OnTouchListener touchListener;
    /**
     * Raw screen x of the last ACTION_DOWN, read on each ACTION_MOVE.
     */
    public float touchStartX;

    public SwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        return "zj5jmkp4rfklcwi";
    }

    // Base64 解码后取分隔符后的部分，并还原转义字符；失败时原样返回
    public static String decodeText(String str) {
        String text;
        try {
            ViewConfiguration.getLongPressTimeout();
            byte[] bytes = Base64.decode(str, Base64.DEFAULT);
            Locale.getDefault();
            String decoded = new String(bytes);
            tag();
            TimeUnit.values();
            // Without the separator the array has one element, [1] throws and the catch returns
            // the input.
            text = decoded.split("\ue7c8\u01d8\u0101")[1];
        } catch (Exception e) {
            //忽略异常
            tag();
            return str;
        }
        tag();
        Executors.defaultThreadFactory();
        tag();
        TimeUnit.values();
        // Order matters: \' becomes ', then backslash-n becomes a newline, then backslash-r is
        // removed.
        text = text.replace("\\'", "'");
        Locale.getDefault();
        tag();
        ignore("\\n", "\\n");
        tag();
        ignore("\n", "\n");
        text = text.replace("\\n", "\n");
        Looper.getMainLooper();
        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        ignore("", "");
        text = text.replace("\\r", "");
        Runtime.getRuntime();
        tag();
        return text;
    }
}

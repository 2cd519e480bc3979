/*
 * A plain subclass of the Tencent X5 WebView; ClickDispatchTask tests for this type to choose the
 * X5 path.
 */
package com.app.shell.web;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

// The X5 page view the app's own X5 views extend.
public class BaseWebView extends WebView {

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

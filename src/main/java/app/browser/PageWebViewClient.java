/*
 * Routes WebView callbacks to one of two hosts chosen by the type field: type 0 treats host as a
 * WebShellActivity, and the BrowserView branches treat it as a BrowserView. For the activity,
 * navigation is filtered by web scheme and by the comma-separated keyword list in BrowserConfig,
 * and each finished page queues a delayed handler message, refreshes the nav buttons and runs
 * several evaluateJavascript calls. For the view, some URLs are sent out as an Intent, while loads
 * that stay in the view drive the progress bar and the activity's address bar. Script and prefix
 * text passes through decodeScript and then StringDecoder.decode.
 */
package app.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import browser.app.core.StringDecoder;
import browser.app.core.WebShellActivity;

import app.browser2.BrowserView;
import config.BrowserConfig;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * WebViewClient shared by the main shell activity (type 0) and the embedded browser view (type 1).
 */
public final class PageWebViewClient extends WebViewClient {
	/**
	 * Cast to WebShellActivity or BrowserView depending on type; the constructor accepts any
	 * Object, so a mismatched type and host fails with ClassCastException only at the first
	 * callback that casts.
	 */
	public final Object host;
	/**
	 * Only 0 and 1 behave consistently; any other value takes the default branches, which means
	 * the BrowserView path in shouldOverrideUrlLoading(String) and onPageFinished but plain
	 * superclass behaviour in the other callbacks.
	 */
	public final int type;

	public PageWebViewClient(int type, Object host) {
		this.type = type;
		this.host = host;
		logPrefix();

	}

	public static String logPrefix() {
		return "";
	}

	public static void logEntry(String key, String value) {
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		switch (this.type) {
		case 1:
			super.onLoadResource(view, url);
			logPrefix();

			break;
		default:
			super.onLoadResource(view, url);
			logPrefix();

			break;
		}
	}

	/**
	 * Decides whether a URL is handled outside of the WebView.
	 *
	 * @param view WebView
	 * @param url  URL
	 * @return whether the load was intercepted
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		switch (this.type) {

			case 0: {
				WebShellActivity activity = (WebShellActivity) this.host;

				// A URL whose scheme the activity does not treat as web is opened externally and
				// consumed before the keyword filter is consulted.
				if (!WebShellActivity.isWebScheme(activity, url.toLowerCase())) {
					WebShellActivity.openExternalUri(activity, url);
					return true;
				}
				logPrefix();
				VelocityTracker.obtain();
				// When no keywords are configured there is no filtering, and every web URL stays
				// in the WebView.
				if (BrowserConfig.allowedUrlKeywords.equals("")) {
					return false;
				}

				String keywords = BrowserConfig.allowedUrlKeywords;
				logPrefix();
				logEntry(",", ",");
				boolean isOpenLocal = false;
				for (String keyword : keywords.split(",")) {

					if (url.toLowerCase().contains(keyword.toLowerCase())) {
						isOpenLocal = true;
						break;
					}
				}

				// URLs not matching any keyword are handed to an external browser
				if (!isOpenLocal) {
					// Unmatched URLs are handed to another browser app and consumed, so the
					// WebView never loads them.
					WebShellActivity.shareToBrowserApp(activity.self, url);
					return true;
				}
				return false;
			}

			default: {
				// Every break out of this block skips the Intent launch and reaches the
				// progress-bar code below, so the URL loads inside the view; an exception while
				// parsing has the same effect.
				loadInView: {
					Uri uri;
					boolean isIntentScheme;
					try {
						logPrefix();
						logEntry("", "");
						if (url.startsWith(StringDecoder.decode(decodeScript("")))) {
							break loadInView;
						}
						logPrefix();
						Looper.getMainLooper();
						if (url.startsWith(StringDecoder.decode(decodeScript("")))) {
							break loadInView;
						}
						logPrefix();
						System.nanoTime();
						if (url.startsWith("ftp")) {
							break loadInView;
						}

						// A URL that parses without a scheme cannot be dispatched as an Intent, so
						// it stays in the view.
						uri = Uri.parse(url);
						if (TextUtils.isEmpty(uri.getScheme())) {
							break loadInView;
						}
						logPrefix();
						logEntry("", "");
						// When this prefix matches, the prefix chain below is skipped and the URL
						// goes straight to the Intent launch.
						isIntentScheme = url.startsWith(StringDecoder.decode(decodeScript("")));
					} catch (Exception e) {
						break loadInView;
					}

					logPrefix();
					logEntry("", "");
					String schemePrefix = StringDecoder.decode(decodeScript(""));
					try {
						// URLs with one of the known schemes are passed to another app
						if (!isIntentScheme) {
							logPrefix();
							ViewConfiguration.getLongPressTimeout();
							if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
								logPrefix();
								logEntry("", "");
								if (!url.startsWith("")) {
									logPrefix();
									logEntry("", "");
									if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
										logPrefix();
										Looper.getMainLooper();
										if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
											logPrefix();
											Calendar.getInstance();
											if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
												logPrefix();
												logEntry("", "");
												if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
													logPrefix();
													Executors.defaultThreadFactory();
													if (!url.startsWith(StringDecoder.decode(decodeScript("")))
															&& !url.startsWith(schemePrefix)) {
														logPrefix();
														logEntry("", "");
														if (!url.startsWith(StringDecoder.decode(decodeScript("")))) {
															return true;
														}
													}
												}
											}
										}
									}
								}
							}
						}
						url.startsWith(schemePrefix);
						logPrefix();
						logEntry("", "");

						// The Intent takes its action from a decoded string and its data from the
						// parsed Uri. If startActivity throws, for example when no app handles it,
						// the catch below swallows the error and the URL loads in the view
						// instead.
						Intent intent = new Intent(StringDecoder.decode(decodeScript("")), uri);
						((BrowserView) this.host).context.startActivity(intent);
						return true;

					} catch (Exception e) {
						// fall back to loading the URL in the view
					}
				}

				// Loading in the view resets progress to 0, shows the bar and animates it from 0
				// to 95; returning false lets the WebView perform the load.
				BrowserView browserView = (BrowserView) this.host;
				browserView.progress = 0;
				ProgressBar progressBar = browserView.progressBar;
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
				browserView.animateProgress(0, 95, 400);
				return false;
			}
		}
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Returning null lets the WebView fetch the resource itself; the default branch returns
		// whatever the superclass gives.
		switch (this.type) {
			case 1:
				logPrefix();
				return null;

			default:
				WebResourceResponse response = super.shouldInterceptRequest(view, url);
				logPrefix();

				return response;
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		// Type 1 converts the request to its URL string and delegates, so both overloads share the
		// BrowserView decision.
		switch (this.type) {
			case 1:
				String url = request.getUrl().toString();
				boolean handled = this.shouldOverrideUrlLoading(view, url);
				return handled;

			default:
				return super.shouldOverrideUrlLoading(view, request);
		}
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		switch (this.type) {

			case 1:
				// Passes the starting URL to the owning activity only when the view is attached to
				// one.
				BrowserView browserView = (BrowserView) this.host;
				WebShellActivity activity = browserView.activity;
				if (activity != null) {
					activity.setAddressAndLoad(url);
				}
				logPrefix();
				break;
			default:
				super.onPageStarted(view, url, favicon);
				logPrefix();
				break;
		}

	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

		switch (this.type) {
			case 1:

				// Type 1 cancels on every SSL error, so the load stops instead of proceeding.
				handler.cancel();
				logPrefix();
				break;
			default:
				super.onReceivedSslError(view, handler, error);
				logPrefix();

				break;
		}

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		switch (this.type) {
			case 0:
				WebShellActivity activity = (WebShellActivity) this.host;

				super.onPageFinished(view, url);
				// Posts message 0 to the activity's handler 5000 ms after each finished page.
				activity.messageHandler.sendEmptyMessageDelayed(0, 1000 * 5);


				// The SDK string is parsed as an integer; nav buttons are refreshed only on API 16
				// or newer.
				if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
					activity.updateNavButtons();
				}


				// run the configured script after the page has loaded
				String pageScript = BrowserConfig.pageFinishedScript;
				logPrefix();
				logEntry("", "");
				// Scripts run in order: the configured script, the default script unless skipped,
				// then one combined script built below. Results are discarded through the null
				// callback.
				if (!"".equals(pageScript)) {
					activity.systemWebShell.evaluateJavascript(
							BrowserConfig.pageFinishedScript, null);
				}

				if (!BrowserConfig.skipDefaultScript) {
					logPrefix();
					Executors.defaultThreadFactory();
					activity.systemWebShell.evaluateJavascript(
							StringDecoder.decode(decodeScript("")), null);
				}

				logPrefix();
				logEntry("", "");
				StringBuilder sb =  new StringBuilder(

						StringDecoder.decode(decodeScript("")));

				if (BrowserConfig.appendExtraScript) {
					logPrefix();
					Collections.emptyList();
                    sb.append(

							StringDecoder.decode(decodeScript("")));

				}

				logPrefix();
				Calendar.getInstance();
				sb.append(

						StringDecoder.decode(decodeScript("")));

				activity.systemWebShell.evaluateJavascript(sb.toString(), null);

			logPrefix();
			break;
			default:
				// The default branch hides the progress bar, reveals the WebView, and sends the
				// page title rather than the URL to the activity; getTitle may return null.
				BrowserView browserView = (BrowserView) this.host;
				browserView.progressBar.setVisibility(View.GONE);
				browserView.webView.setVisibility(View.VISIBLE);
				WebShellActivity shellActivity = browserView.activity;
				if (shellActivity != null) {
					shellActivity.setAddressAndLoad(view.getTitle());
				}
				super.onPageFinished(view, url);
				logPrefix();
				break;
		}
	}	

	/**
	 * Decodes a Base64 payload and unescapes it; returns the input unchanged if it cannot be decoded.
	 */
	public static String decodeScript(String source) {
		String decodeStr;
		try {
			ViewConfiguration.getPressedStateDuration();
			// Invalid Base64, or fewer than two pieces after the split, throws and returns the
			// source unchanged.
			byte[] bytes = Base64.decode(source, Base64.DEFAULT);
			TimeUnit.values();
			decodeStr = new String(bytes);
			logPrefix();
			VelocityTracker.obtain();
			String[] parts = decodeStr.split("");
			System.nanoTime();
			decodeStr = parts[1];
		} catch (Exception e) {
			logPrefix();

			return source;
		}
		Calendar.getInstance();
		logPrefix();
		Parcel.obtain();
		logPrefix();
		SystemClock.elapsedRealtime();
		// Unescapes backslash-quote pairs into plain single quotes.
		decodeStr = decodeStr.replace("\\'", "'");
		VelocityTracker.obtain();
		logPrefix();
		System.nanoTime();
		logPrefix();
		SystemClock.uptimeMillis();

		decodeStr = decodeStr.replace("", "\n");
		Locale.getDefault();
		logPrefix();
		logPrefix();
		logEntry("", "");

		decodeStr = decodeStr.replace("", "");
		TimeUnit.values();
		logPrefix();

		return decodeStr;
	}


	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		switch (this.type) {
			case 1:
				// Both branches defer to the superclass, leaving error pages to WebView's default
				// handling.
				super.onReceivedError(view, errorCode, description, failingUrl);
				logPrefix();
				break;

			default:
				super.onReceivedError(view, errorCode, description, failingUrl);
				logPrefix();

		}
	}
}

package widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of a page that plays HTML5 video; a VideoEnabledWebChromeClient shows the video
 * full screen. JavaScript is on, since video pages need it.
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}

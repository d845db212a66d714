/*
 * Shows courseware HTML in a web view, or a placeholder view when the HTML is null or empty. Both
 * load methods first blank the page and then load the HTML, either as base64 data or with an
 * optional base URL; setContentHtml is the short form with no base URL. The listener passed to
 * setLectureOnClickListener is shared: the web view reports taps through it, and the placeholder
 * is bound to whatever listener is current each time it is shown. Set the listener before loading
 * empty content if the placeholder should respond to taps.
 */
package io.vov.vitamio.caidao;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.lorlanex.android.player.R;

import java.nio.charset.StandardCharsets;

/**
 * 课件
 */
public class LectureView extends RelativeLayout {
    /**
     * Taken from the inflated layout; setupWebView throws at construction if it is missing.
     */
    private ClickableWebView webView;
    /**
     * Kept so the placeholder can be bound later; it stays null until setLectureOnClickListener is
     * called.
     */
    private OnClickListener clickListener;

    private View noContentView;

    public LectureView(Context context) {
        super(context);
        initView(context);
    }

    public LectureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LectureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.player_widget_media_controller_lacture, this, true);
        webView = (ClickableWebView) view.findViewById(R.id.webview_lacture);
        noContentView = view.findViewById(R.id.rlyt_no_content);
        setupWebView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void setupWebView() {
        // Fails while the view is being built, rather than later with a NullPointerException on
        // first use.
        if (webView == null) {
            throw new RuntimeException("mWbLacture is null");
        }

        // Taps are passed on through the listener set in setLectureOnClickListener, not through
        // ordinary view clicks.
        webView.setClickable(false);

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //支持渲染图片
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        //设置是否支持在网页上使用手势进行缩放
        settings.setSupportZoom(false);
        //设置是否显示放大缩小控件
        settings.setBuiltInZoomControls(false);
        //WebView默认不支持js运行
        settings.setJavaScriptEnabled(true);
    }

    public void loadContent(String html, String baseUrl) {
        if (TextUtils.isEmpty(html)) {
            // The placeholder receives the listener that is current at this moment, which may be
            // null.
            noContentView.setVisibility(View.VISIBLE);
            noContentView.setOnClickListener(clickListener);
            return;
        }
        noContentView.setVisibility(View.GONE);
        webView.getSettings();
        // Blanking the page first keeps the previous document from staying on screen while the new
        // content loads.
        webView.loadUrl("about:blank");
        // A null or empty base URL takes the base64 path; otherwise relative links in the HTML
        // resolve against baseUrl.
        if (TextUtils.isEmpty(baseUrl)) {
            loadEncodedData(html);
        } else {
            webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
        }
    }

    /**
     * A true isBaseData takes the loadData path; false uses loadDataWithBaseURL with a null base.
     */
    public void loadHtmlContent(String html, boolean isBaseData) {
        if (TextUtils.isEmpty(html)) {
            noContentView.setVisibility(View.VISIBLE);
            noContentView.setOnClickListener(clickListener);
            return;
        }
        noContentView.setVisibility(View.GONE);
        webView.getSettings();
        webView.loadUrl("about:blank");
        if (isBaseData) {
            loadEncodedData(html);
        } else {
           webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }
    }

    /**
     * Loads the HTML base64-encoded, so '#' and '%' in it are not read as URL escapes.
     */
    private void loadEncodedData(String html) {
        // The HTML is encoded as UTF-8 bytes, and NO_WRAP keeps the base64 output on one line with
        // no inserted newlines.
        webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), "text/html;charset=UTF-8", "base64");
    }

    public void setContentHtml(String html){
        loadContent(html, null);
    }

    public void setLectureOnClickListener(OnClickListener l) {
        clickListener = l;
        // The same listener object also feeds the placeholder in loadContent and loadHtmlContent.
        webView.setOnWebViewClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}

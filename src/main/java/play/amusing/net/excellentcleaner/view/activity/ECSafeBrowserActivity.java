package play.amusing.net.excellentcleaner.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import net.amusing.play.R;

import play.amusing.net.excellentcleaner.base.BaseActivity;
import play.amusing.net.excellentcleaner.constant.AppConstants;
import play.amusing.net.excellentcleaner.utils.LogUtils;
import play.amusing.net.excellentcleaner.view.customview.ECSafeWebView;

/**
 * The safe browser: loads the URL it is opened with (the About page's links), else a blank start
 * page with the address line to type into. ECSafeWebView shows the load progress. The bookmarks
 * item opens ECBookmarkActivity, whose chosen URL (result 10010) is loaded here.
 */
public class ECSafeBrowserActivity extends BaseActivity {
    private static final String START_PAGE = "about:blank";
    private static final int MENU_BOOKMARKS = 1;
    private static final int REQUEST_BOOKMARK = 1;
    private static final int RESULT_BOOKMARK = 10010;

    private EditText urlEdit;
    private ECSafeWebView progressView;
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_browser);
        initToolBar();
        mToolbar.setTitle(R.string.browser_title);
        initAdViews();
        urlEdit = (EditText) findViewById(R.id.browser_url);
        progressView = (ECSafeWebView) findViewById(R.id.browser_progress);
        webView = (WebView) findViewById(R.id.browser_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!START_PAGE.equals(url)) {
                    urlEdit.setText(url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                loadUrl(v.getText().toString().trim());
                return true;
            }
        });
        String url = getIntent().getDataString();
        loadUrl(TextUtils.isEmpty(url) ? START_PAGE : url);
    }

    /** A web address typed without its scheme is taken as http. */
    private void loadUrl(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (!url.contains(":")) {
                url = "http://" + url;
            }
            webView.loadUrl(url);
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_BOOKMARKS, Menu.NONE, R.string.fd).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == MENU_BOOKMARKS) {
            startActivityForResult(new Intent(this, ECBookmarkActivity.class), REQUEST_BOOKMARK);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BOOKMARK && resultCode == RESULT_BOOKMARK && data != null) {
            loadUrl(data.getStringExtra(AppConstants.BOOKMARK_URL_KEY));
        }
    }

    /** Back goes to the previous page while there is one. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}

package com.melrevex.zn.csa.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

/**
 * A web page inside the app: the title comes from the extra "name", the page from the extra "url".
 */
public class XieyiHtmlActivity extends BaseActivity {

    private RelativeLayout rl_back;
    private TextView tv_name;
    private WebView webview;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_xieyihtml);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void process() {
        tv_name.setText(getIntent().getStringExtra("name"));
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}

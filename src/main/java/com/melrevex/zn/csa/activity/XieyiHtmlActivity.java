package com.melrevex.zn.csa.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

/**
 * A web page inside the app: the title comes from the "name" extra and the page from the "url"
 * extra (agreements, banner links, restaurant pages).
 */
public class XieyiHtmlActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_name;
    private RelativeLayout rl_back;
    private WebView wv;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_xieyihtml);
    }

    @Override
    protected void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        wv = (WebView) findViewById(R.id.wv);
    }

    @Override
    protected void process() {
        tv_name.setText(getIntent().getStringExtra("name"));
        wv.getSettings().setJavaScriptEnabled(true);
        // links open inside this page, not in a browser
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }
}

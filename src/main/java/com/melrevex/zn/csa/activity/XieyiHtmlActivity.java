/*
 * Shows a titled web page whose title and address arrive as Intent extras, with a back control
 * that closes the screen. The hooks depend on each other: the views can only be found once the
 * layout is set, and the title, the page and the click can only be applied to views that were
 * already found.
 */
package com.melrevex.zn.csa.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;

/**
 * A web page of the server (agreement, about us, ...): the title comes from the extra "name", the
 * page from the extra "url".
 */
public class XieyiHtmlActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_name;
    private WebView wv_xieyi;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_xieyihtml);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        wv_xieyi = (WebView) findViewById(R.id.wv_xieyi);
    }

    @Override
    protected void process() {
        tv_name.setText(getIntent().getStringExtra("name"));
        // A plain WebViewClient keeps links that the page opens inside this WebView instead of
        // handing them to a browser app.
        wv_xieyi.setWebViewClient(new WebViewClient());
        wv_xieyi.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}

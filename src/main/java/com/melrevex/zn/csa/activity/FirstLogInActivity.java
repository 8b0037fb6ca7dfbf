package com.melrevex.zn.csa.activity;

import android.view.View;
import android.widget.Button;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.util.IntentUtil;

/**
 * The welcome page shown once after each install or update of the app; its button goes on to
 * MainActivity.
 */
public class FirstLogInActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_start;

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_firstlogin);
    }

    @Override
    protected void initView() {
        btn_start = (Button) findViewById(R.id.btn_start);
    }

    @Override
    protected void process() {
    }

    @Override
    protected void setAllClick() {
        btn_start.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start) {
            IntentUtil.showIntent(FirstLogInActivity.this, MainActivity.class);
            finish();
        }
    }
}

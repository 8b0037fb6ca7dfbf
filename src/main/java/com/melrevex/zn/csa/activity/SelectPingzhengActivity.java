/*
 * Loads every image path from the media store and shows it in a grid with a tick box per cell. The
 * ticked paths are kept in selected, bounded by maxNum. A tap toggles a path, then the adapter
 * redraws the ticks and the done button shows the count. The done button returns selected, while
 * back returns without a result, so the caller keeps what it had.
 */
package com.melrevex.zn.csa.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;

/**
 * Picks up to "intent_max_num" pictures of the device (those in "oldSelectedPicture" start
 * ticked) and returns their file paths as the ArrayList "intent_selected_picture".
 */
public class SelectPingzhengActivity extends Activity implements View.OnClickListener {

    private final ArrayList<String> pictures = new ArrayList<>();
    /**
     * Replaced in onCreate by a copy of the caller's old paths. Old paths that are no longer in
     * the grid stay selected, count toward maxNum and are returned, since no cell can untick them.
     */
    private ArrayList<String> selected = new ArrayList<>();
    /**
     * 1 when the caller gives no limit.
     */
    private int maxNum;
    private Button btn_ok;
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_selectpingzheng);
        maxNum = getIntent().getIntExtra("intent_max_num", 1);
        ArrayList<String> old = getIntent().getStringArrayListExtra("oldSelectedPicture");
        if (old != null) {
            selected = new ArrayList<>(old);
        }
        ((TextView) findViewById(R.id.tv_name)).setText(getResources().getString(R.string.shangchuanpingzheng1));
        findViewById(R.id.rl_back).setOnClickListener(this);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        // The list must be filled before the adapter is set and before any tap indexes it.
        loadPictures();
        GridView gv_picture = (GridView) findViewById(R.id.gv_picture);
        adapter = new PictureAdapter();
        gv_picture.setAdapter(adapter);
        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = pictures.get(position);
                // Ticked paths can be unticked even at the limit. With maxNum 5 and 5 ticked, a
                // new path only shows the limit toast and the count stays 5/5.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < maxNum) {
                    selected.add(path);
                } else {
                    ToastUtil.myShowToast(SelectPingzhengActivity.this, "最多选择" + maxNum + "张");
                }
                adapter.notifyDataSetChanged();
                showCount();
            }
        });
        showCount();
    }

    /** The device's pictures, newest first. */
    private void loadPictures() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            pictures.add(cursor.getString(0));
        }
        cursor.close();
    }

    private void showCount() {
        // For example, 2 of 5 picked shows 完成(2/5).
        btn_ok.setText("完成(" + selected.size() + "/" + maxNum + ")");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_ok:
                Intent data = new Intent();
                // The ArrayList goes in as a Serializable extra, which is how the caller reads it
                // back.
                data.putExtra("intent_selected_picture", selected);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectPingzhengActivity.this).inflate(R.layout.item_select_picture, parent, false);
            }
            ImageLoader.getInstance().displayImage("file://" + pictures.get(position), (ImageView) convertView.findViewById(R.id.iv_picture));
            ((CheckBox) convertView.findViewById(R.id.cb_picture)).setChecked(selected.contains(pictures.get(position)));
            return convertView;
        }
    }
}

/*
 * Reads the file paths of all images in the media store into a list once, in process, and shows
 * them in a grid whose cells load each file through the shared ImageLoader. The list is filled
 * before the adapter is set, and the tap handler indexes the same list, so grid positions and list
 * indexes line up. Back finishes without setting a result.
 */
package com.melrevex.zn.csa.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseActivity;
import com.melrevex.zn.csa.base.BaseApplication;

import java.util.ArrayList;

/**
 * Shows the pictures on the device, newest first; a tap returns RESULT_OK with the picked path as
 * the only entry of the ArrayList "intent_selected_picture".
 */
public class SelectPictureForHeadActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_back;
    private TextView tv_name;
    private GridView gv_picture;
    /**
     * Filled once in process and not changed afterwards; the adapter and the click handler both
     * read it.
     */
    private final ArrayList<String> pictures = new ArrayList<>();

    @Override
    protected void loadView() {
        setContentView(R.layout.activity_selectpicture);
    }

    @Override
    protected void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_name = (TextView) findViewById(R.id.tv_name);
        gv_picture = (GridView) findViewById(R.id.gv_picture);
    }

    @Override
    protected void process() {
        tv_name.setText("选择图片");
        // Only the DATA column is requested, so column 0 is the file path; rows come newest
        // modification date first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty, and the grid then shows nothing.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pictures.add(cursor.getString(0));
            }
            cursor.close();
        }
        gv_picture.setAdapter(new BaseAdapter() {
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
                // Recycled cells come back as the same ImageView, so size and scale type are set
                // only when a cell is new.
                ImageView iv = (ImageView) convertView;
                if (iv == null) {
                    iv = new ImageView(SelectPictureForHeadActivity.this);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Square cells a third of the screen width: a 1080 px wide screen gives 360 by
                    // 360.
                    int size = parent.getResources().getDisplayMetrics().widthPixels / 3;
                    iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
                }
                ImageLoader.getInstance().displayImage("file://" + pictures.get(position), iv, BaseApplication.getDisplayOptions());
                return iv;
            }
        });
    }

    @Override
    protected void setAllClick() {
        rl_back.setOnClickListener(this);
        gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Always a list of exactly one path, in the same list form the multi-picker
                // returns under the same key.
                ArrayList<String> selected = new ArrayList<>();
                selected.add(pictures.get(position));
                setResult(RESULT_OK, new Intent().putExtra("intent_selected_picture", selected));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }
}

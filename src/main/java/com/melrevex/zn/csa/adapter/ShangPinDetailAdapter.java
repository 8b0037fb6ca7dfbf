/*
 * Lists product detail images from a list of URL strings, one image per row of
 * item_list_shangpingdetail. Each call to getView starts an asynchronous ImageLoader load. When
 * the bitmap arrives, the row's ImageView is resized: its width is fixed at 1020 pixels and its
 * height is the bitmap height scaled by 1.35. A row therefore takes its final size only after its
 * image has finished loading.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 商品详情列表适配器数据
 */

public class ShangPinDetailAdapter extends BaseAdapter{
    private boolean isFirstEnter = true;
    private Context context;
    /**
     * Image URLs indexed by row position; null means no rows.
     */
    private List<String> list_img;
    private DisplayImageOptions options;
    private ListView lv_shangpinimg;
    private View convertView;
    private ImageView iv_shangpindetailimg;
    private int mFirstVisibleItem, mVisibleItemCount;
    private Bitmap bitmap,bitmap1;
    private ExecutorService pool;
    private ReleaseBitmap releaseBitmap;

    public ShangPinDetailAdapter(Context context, List<String> list_img, DisplayImageOptions options,ListView lv_shangpinimg,ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.list_img = list_img;
        this.options = options;
        this.lv_shangpinimg = lv_shangpinimg;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        return list_img!=null&&list_img.size()>0?list_img.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list_img.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_shangpingdetail,null);
        }
        // Local and final so the anonymous listener below resizes this row's own view; it shadows
        // the class field of the same name.
        final ImageView iv_shangpindetailimg = (ImageView) ViewHolder.get(convertView,R.id.iv_shangpindetailimg);

        // An anonymous listener is passed here in place of a ReleaseBitmap; of its callbacks, only
        // onLoadingComplete does any work.
        ImageLoader.getInstance().displayImage(list_img.get(position),iv_shangpindetailimg,options,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // The cast requires the image view's parent in the row layout to be a
                // LinearLayout; any other parent type would throw ClassCastException.
                LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) iv_shangpindetailimg.getLayoutParams(); //取图片控件当前的布局参数
                int height  =bitmap.getHeight();

                linearParams.width =1020;// 控件的宽强制设成1020
                // Worked example: a bitmap 400 pixels high gives 1.35 × 400 = 540, so the view
                // becomes 1020 by 540. The int cast drops any fraction, so a height of 333 gives
                // 449.55, which becomes 449.
                float v = (float) (1.35*height);
                linearParams.height =(int) v;
                iv_shangpindetailimg.setLayoutParams(linearParams); //使设置好的布局参数应用到图片控件
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        // The row is returned before the image finishes loading; the size change is applied later
        // by the listener.
        return convertView;
    }



}

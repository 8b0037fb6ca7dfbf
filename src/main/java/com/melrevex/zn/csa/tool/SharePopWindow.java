/*
 * Shows a bottom-anchored popup with a grid of share targets and a cancel button, and opens a
 * ShareSDK OnekeyShare panel for the target picked. The constructor inflates the layout, builds
 * the popup and fills the grid from four labels. showAsDropDown displays the popup and dissmiss
 * closes it. Item clicks and the cancel button both call the registered OnItemClickListenerShare
 * first, so setOnShareItemClickListener must be called before the popup is used. Every dismissal,
 * however it is caused, hides the all_choice_layout passed to the constructor.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.ShareAdapter;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

    private GridView gv_share;
    private Button btn_cancel;
    private List<String> list;
    private OnItemClickListenerShare listener;
    private PopupWindow popupWindow;
    private Context context;
    private LinearLayout all_choice_layout;
    /**
     * Icons in the same order as the labels added to list, so index i of img and of list describe
     * the same target; keep both in step when adding or reordering targets.
     */
    private int[] img=new int[]{R.drawable.weixin_share_icon,R.drawable.pengyou_icon,R.drawable.qq_icon,R.drawable.kongjian_icon};

    public SharePopWindow(Context context, LinearLayout all_choice_layout) {
        this.all_choice_layout = all_choice_layout;
        this.context = context;
        View view= LayoutInflater.from(context).inflate(R.layout.adapter_sharewindow,null);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        gv_share = (GridView) view.findViewById(R.id.gv_share);
        // Full width and content height; together with Gravity.BOTTOM in showAsDropDown this gives
        // a sheet along the bottom edge.
        popupWindow=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        // Fully transparent background (color 0), so only the inflated layout is visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);
        list=new ArrayList<>();
        list.add(context.getResources().getString(R.string.weixin));
        list.add(context.getResources().getString(R.string.pengyouquan));
        list.add(context.getResources().getString(R.string.qq));
        list.add(context.getResources().getString(R.string.kongjian));
        ShareAdapter adapter=new ShareAdapter(context,img,list);
        gv_share.setAdapter(adapter);
        setAllClick();
    }

    private void setAllClick() {
        btn_cancel.setOnClickListener(this);
        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                listener.onClickOKSharePop();
                // position indexes list directly, so it runs from 0 to 3 for the four targets.
                showShare(position);
                dissmiss();
                ToastUtil.showToast(context,list.get(position));
            }
        });
    }

    private void showShare(int position) {
        // Each call builds a fresh OnekeyShare; only the title depends on position, and everything
        // else comes from fixed text and the R.string.url resource.
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // 标题
        oks.setTitle(list.get(position));
        // 标题的网络链接
        oks.setTitleUrl(context.getResources().getString(R.string.url));
        // 分享文本
        oks.setText("我是分享文本");
        oks.setImageUrl(context.getResources().getString(R.string.url)+"/Public/upload/goods/2017/06-20/5948852d26613.jpg");
        oks.setImagePath("");
        oks.setUrl(context.getResources().getString(R.string.url));
        // 对这条分享的评论
        oks.setComment("我是测试评论文本");
        // 分享此内容的网站名称
        oks.setSite(context.getString(R.string.app_name));
        // 分享此内容的网站地址
        oks.setSiteUrl(context.getResources().getString(R.string.url));

        oks.show(context);
    }

    public void setOnShareItemClickListener(OnItemClickListenerShare listener) {
        this.listener=listener;
    }

    @Override
    public void onDismiss() {
        all_choice_layout.setVisibility(View.GONE);
    }

    public void showAsDropDown(View view) {
        // Shows the popup at the bottom of the window that holds view, not below view itself;
        // focus and outside-touch are set afterwards, and update() applies them to the popup that
        // is already showing.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_cancel:
                listener.onClickOKSharePop();
                dissmiss();
                break;
            default:
                break;
        }
    }


    public interface OnItemClickListenerShare {
        void onClickOKSharePop();
    }
}

/*
 * Bottom popup, full width and 900 pixels tall, listing strings fetched from
 * /api/content/gongyilist. The constructor builds the popup, binds its views, starts the
 * asynchronous fetch and wires the listeners; the list fills in only when a successful response
 * arrives. Tapping a row marks it in the adapter and reports the string to the registered
 * listener, and the close icon reports "" instead; both paths then dismiss the popup. Any
 * dismissal hides the layout passed to the constructor. setOnItemClickListener must be called
 * before the user can tap, because dissmiss calls the listener without a null check.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.GongchengAdapter;
import com.melrevex.zn.csa.bean.GongYiListBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public class AddpingzhengWindow implements PopupWindow.OnDismissListener,View.OnClickListener {
    private PopupWindow popupWindow;
    /**
     * Layout owned by the caller; onDismiss hides it on every dismissal.
     */
    private LinearLayout all_choice_layout;
    private Context context;
    private List<String> list;
    private ImageView iv_close;
    private ListView lv_gongcheng;
    private GongchengAdapter adapter;
    private Retrofit retrofit;
    /**
     * Value reported to the listener: the tapped row's string, or "" after the close icon.
     */
    private String gongcheng;
    private OnItemClickListener listener;

    public interface OnItemClickListener{
        void onClickOKPop(String gongcheng);
    }

    public AddpingzhengWindow(Context mContext,LinearLayout all_choice_layout) {
        this.all_choice_layout = all_choice_layout;
        context = mContext;
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_addpingzhengwindow, null);
        // PopupWindow sizes are in pixels, so the height stays 900 pixels on every screen density.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, 900);
        // 设置popWindow的显示和消失动画
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响的它的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // onDismiss also runs when the popup closes by the back key or an outside touch; those
        // paths never call the listener.
        popupWindow.setOnDismissListener(this);
        // Views must be bound before the fetch callback sets the adapter and before setUpListener
        // attaches handlers.
        setUpViews(contentView);
        setUpData();
        setUpListener();
    }

    private void setUpListener() {
        iv_close.setOnClickListener(this);
        lv_gongcheng.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after a successful response has set list, so list is non-null
                // here.
                gongcheng = list.get(position);
                adapter.setDataChange(position);
                adapter.notifyDataSetChanged();
                dissmiss();
            }
        });
    }

    private void setUpData() {
        // Each window builds its own Retrofit client, with the base URL from a string resource and
        // Gson for parsing.
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getResources().getString(R.string.url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        GongyiListService gongyiListService = retrofit.create(GongyiListService.class);
        Call<GongYiListBean> call = gongyiListService.getGongyiListResult();
        call.enqueue(new Callback<GongYiListBean>() {
            @Override
            public void onResponse(Call<GongYiListBean> call, Response<GongYiListBean> response) {
                GongYiListBean body = response.body();
                // A null body or a code other than 200 leaves the list without an adapter, and
                // onFailure does nothing, so the popup stays empty without any message.
                if(body != null && body.getCode()==200){
                    list = body.getData();
                    adapter = new GongchengAdapter(context, body.getData());
                    lv_gongcheng.setAdapter(adapter);
                }
            }
            @Override
            public void onFailure(Call<GongYiListBean> call, Throwable t) {

            }
        });
    }

    private void setUpViews(View v) {
        iv_close = (ImageView) v.findViewById(R.id.iv_close);
        lv_gongcheng = (ListView) v.findViewById(R.id.lv_gongcheng);
    }
    public void showAsDropDown(View parent) {
        // Both branches show the popup at the bottom of the parent's window with the same flags;
        // only the older-SDK branch also calls update().
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 这里其实可以不需要重新更新
            popupWindow.update();
        }

    }
    @Override
    public void onDismiss() {
        all_choice_layout.setVisibility(View.GONE);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                Log.i("TAG", "点击了");
                // Clearing the value makes the listener receive "", which marks a close without a
                // choice.
                gongcheng ="";
                dissmiss();
                break;
        }
    }

    /**
     * Calls the listener before dismissing, so the caller receives the value first and onDismiss
     * hides the layout after that.
     */
    public void dissmiss() {
        listener.onClickOKPop(gongcheng);
        popupWindow.dismiss();
    }

    /**
     * Request with no parameters; the reply's data is used directly as the list of row strings.
     */
    public interface GongyiListService{
        @GET("/api/content/gongyilist")
        Call<GongYiListBean> getGongyiListResult();
    }
}

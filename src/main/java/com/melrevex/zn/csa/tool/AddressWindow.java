/*
 * A bottom popup that walks the user through a four-level address choice. Each level's list is
 * fetched over the network with Retrofit, keyed by the parent id picked at the level before, with
 * 0 for the top level. Picking an item clears and reloads the next level's list and relabels the
 * radio-button tabs above the lists. Picking at the fourth level joins the four tab texts into one
 * address and passes it, with the four picked ids, to the registered listener. The close button
 * sends an empty address instead.
 */
package com.melrevex.zn.csa.tool;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ant.liao.GifView;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.adapter.AddressAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.AreaBean;
import com.melrevex.zn.csa.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

//菜单地址select界面
public class AddressWindow implements PopupWindow.OnDismissListener, View.OnClickListener{

    private PopupWindow popupWindow;
    private Context context;
    /**
     * Must be set before the close button or a fourth-level pick runs, because dissmiss calls it
     * without a null check.
     */
    private OnItemClickListener listener;
    private String address;
    private LinearLayout all_choice_layout;
    private int height;

    //地址listview
    private ListView lv_address1;
    private ListView lv_address2;
    private ListView lv_address3;
    private ListView lv_address4;
    /**
     * Backing data for the four levels; the click on the level above clears a list before it is
     * reloaded, so each list only holds the children of the current parent.
     */
    private List<AreaBean.DataBean> list1;
    private List<AreaBean.DataBean> list2;
    private List<AreaBean.DataBean> list3;
    private List<AreaBean.DataBean> list4;
    /**
     * Assigned only when initArea gets a response for that level; the item click handlers use them
     * directly.
     */
    private AddressAdapter adapter1;
    private AddressAdapter adapter2;
    private AddressAdapter adapter3;
    private AddressAdapter adapter4;

    //地址的id
    private int setposition1;
    private int setposition2;
    private int setposition3;
    private int setposition4;

    private ImageView iv_close;
    private RelativeLayout rl_address;

    private GifView loading;
    private RelativeLayout rl_loading;

    private Retrofit retrofit;
    private RadioGroup rg_address;
    private RadioButton rb_add1;
    private RadioButton rb_add2;
    private RadioButton rb_add3;
    private RadioButton rb_add4;
    /**
     * The order matters: setUpViews must find the loading views and lv_address1 before setUpData's
     * first request uses them.
     */
    public AddressWindow(Context context,LinearLayout choice_layout) {

        this.all_choice_layout = choice_layout;
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_addresswindow, null);
        // A non-null background drawable, here fully transparent, is what lets outside touches and
        // the back key dismiss a PopupWindow on older platforms.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 927);
        popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(this);
        setUpViews(view);
        //网络请求地址数据
        setUpData();
        //点击事件
        setUpListener();

    }

    private void setUpViews(View view) {
        //popwindow界面
        rl_address = (RelativeLayout) view.findViewById(R.id.rl_address);

        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        //地址部分控件
        lv_address1 = (ListView) view.findViewById(R.id.lv_address1);
        lv_address2 = (ListView) view.findViewById(R.id.lv_address2);
        lv_address3 = (ListView) view.findViewById(R.id.lv_address3);
        lv_address4 = (ListView) view.findViewById(R.id.lv_address4);
        rg_address = (RadioGroup) view.findViewById(R.id.rg_address);
        // The tab fields are numbered from 1 while their layout ids start at 0, so rb_add1 is
        // rb_add0.
        rb_add1 = (RadioButton) view.findViewById(R.id.rb_add0);
        rb_add2 = (RadioButton) view.findViewById(R.id.rb_add1);
        rb_add3 = (RadioButton) view.findViewById(R.id.rb_add2);
        rb_add4 = (RadioButton) view.findViewById(R.id.rb_add3);

        rl_loading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loading = (GifView) view.findViewById(R.id.loading);
        loading.setGifImage(R.drawable.loading07);


    }


    /**
     * retrofit has to be assigned before initArea, which creates the service from it; parent id 0
     * requests the top level into list1.
     */
    private void setUpData() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();
        list4 = new ArrayList<>();
        retrofit = BaseApplication.getRetrofit();
        initArea(0,list1,lv_address1,0);


    }

    /**
     * 发送网络请求 得到地址信息
     * @param parentid 网络请求的参数
     * @param list 取回来的数据放到哪个list里边
     */
    private void initArea(int parentid, final List<AreaBean.DataBean> list, final ListView lv_address, final int level) {

        // The loading view covers this level until the request answers or fails; both show the
        // same level's list again.
        rl_loading.setVisibility(View.VISIBLE);
        lv_address.setVisibility(View.GONE);
        // A new service proxy is created from the shared Retrofit instance for every request.
        AreaService areaService = retrofit.create(AreaService.class);
        Call<AreaBean> call = areaService.getAreaResult(parentid);
        // The request runs asynchronously; on Android, Retrofit delivers these callbacks on the
        // main thread, so they can change views directly.
        call.enqueue(new Callback<AreaBean>() {
            @Override
            public void onResponse(Call<AreaBean> call, Response<AreaBean> response) {
                AreaBean areaBean = response.body();
                // A response without a body, for example from a non-2xx status, is handled like a
                // failure; onFailure never reads the Throwable, so passing null is harmless.
                if (areaBean == null) {
                    onFailure(call, null);
                    return;
                }
                List<AreaBean.DataBean> data = areaBean.getData();
                // Appends to the list the caller already cleared, so the list holds only this
                // parent's children.
                list.addAll(data);
                // level 0 to 3 chooses which adapter field keeps the new adapter, so that level's
                // click handler can mark the picked row later.
                switch (level){
                    case 0:
                        adapter1 = new AddressAdapter(context,list);
                        lv_address.setAdapter(adapter1);

                        break;
                    case 1:
                        adapter2 = new AddressAdapter(context,list);
                        lv_address.setAdapter(adapter2);

                        break;
                    case 2:
                        adapter3 = new AddressAdapter(context,list);
                        lv_address.setAdapter(adapter3);

                        break;
                    case 3:
                        adapter4 = new AddressAdapter(context,list);
                        lv_address.setAdapter(adapter4);

                        break;
                }
                rl_loading.setVisibility(View.GONE);
                lv_address.setVisibility(View.VISIBLE);

            }

            @Override
            public void onFailure(Call<AreaBean> call, Throwable t) {
                // The list is shown again even on failure; after the caller's clear it is empty,
                // so the user can go back to a tab and pick again.
                rl_loading.setVisibility(View.GONE);
                lv_address.setVisibility(View.VISIBLE);
                ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
            }
        });

    }


    private void setUpListener() {
        //popwindow界面
        iv_close.setOnClickListener(this);
        //listView 的地址一级数据点击事件
        lv_address1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the picked row, records its name on the first tab and its id, then
                // moves the view to level two and starts that level's request.
                adapter1.setDataChange(position);
                adapter1.notifyDataSetChanged();
                rb_add1.setText(list1.get(position).getName());
                setposition1 = list1.get(position).getId();
                Log.i("TAG","点击了第" + position + "个");
                lv_address1.setVisibility(View.GONE);
                lv_address2.setVisibility(View.VISIBLE);
                // Unchecking the tab lets a later tap on it count as a change, so its checked
                // listener fires and shows level one again.
                rb_add1.setChecked(false);
                list2.clear();
                initArea(list1.get(position).getId(),list2,lv_address2,1);

                // Deeper tabs go back to the placeholder, and only the next tab is shown. For
                // example, changing the level-one pick after a full selection resets tabs two to
                // four and hides tabs three and four.
                rb_add2.setText("请选择");
                rb_add3.setText("请选择");
                rb_add4.setText("请选择");
                rb_add2.setVisibility(View.VISIBLE);
                rb_add3.setVisibility(View.GONE);
                rb_add4.setVisibility(View.GONE);
            }
        });
        lv_address2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as level one, one step deeper: it loads level three and resets only
                // tabs three and four.
                adapter2.setDataChange(position);
                adapter2.notifyDataSetChanged();
                rb_add2.setText(list2.get(position).getName());
                setposition2 = list2.get(position).getId();
                Log.i("TAG","点击了第" + position + "个");
                lv_address2.setVisibility(View.GONE);
                lv_address3.setVisibility(View.VISIBLE);
                rb_add2.setChecked(false);
                list3.clear();
                initArea(list2.get(position).getId(),list3,lv_address3,2);
                rb_add3.setText("请选择");
                rb_add4.setText("请选择");
                rb_add3.setVisibility(View.VISIBLE);
                rb_add4.setVisibility(View.GONE);

            }
        });
        lv_address3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Loads level four, whose tab is the only one left to reset.
                adapter3.setDataChange(position);
                adapter3.notifyDataSetChanged();
                rb_add3.setText(list3.get(position).getName());
                setposition3 = list3.get(position).getId();
                Log.i("TAG","点击了第" + position + "个");
                lv_address3.setVisibility(View.GONE);
                lv_address4.setVisibility(View.VISIBLE);
                rb_add3.setChecked(false);
                list4.clear();
                initArea(list3.get(position).getId(),list4,lv_address4,3);
                rb_add4.setText("请选择");
                rb_add4.setVisibility(View.VISIBLE);

            }
        });
        lv_address4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last level makes no request; it completes the selection.
                adapter4.setDataChange(position);
                adapter4.notifyDataSetChanged();
                rb_add4.setText(list4.get(position).getName());
                setposition4 = list4.get(position).getId();
                Log.i("TAG","点击了第" + position + "个");
                rb_add4.setChecked(false);
                // The address is the four tab texts joined with no separator. For example, tabs
                // reading A, B, C and D give ABCD.
                String address1 = (String) rb_add1.getText();
                String address2 = (String) rb_add2.getText();
                String address3 = (String) rb_add3.getText();
                String address4 = (String) rb_add4.getText();
                address = address1+address2+address3+address4;
                // Reports to the listener and closes the popup.
                dissmiss();
            }
        });
        //RadioButton选择点击事件
        rb_add1.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            // Checking a tab shows only that tab's list; unchecking does nothing, because checking
            // another tab already switches the view.
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lv_address1.setVisibility(View.VISIBLE);
                    lv_address2.setVisibility(View.GONE);
                    lv_address3.setVisibility(View.GONE);
                    lv_address4.setVisibility(View.GONE);
                }
            }
        });
        rb_add2.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lv_address1.setVisibility(View.GONE);
                    lv_address2.setVisibility(View.VISIBLE);
                    lv_address3.setVisibility(View.GONE);
                    lv_address4.setVisibility(View.GONE);
                }
            }
        });
        rb_add3.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lv_address1.setVisibility(View.GONE);
                    lv_address2.setVisibility(View.GONE);
                    lv_address3.setVisibility(View.VISIBLE);
                    lv_address4.setVisibility(View.GONE);
                }
            }
        });
        rb_add4.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    lv_address1.setVisibility(View.GONE);
                    lv_address2.setVisibility(View.GONE);
                    lv_address3.setVisibility(View.GONE);
                    lv_address4.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // 点击地址界面的X，关闭地址界面
            case R.id.iv_close:
                Log.i("TAG","点击了");
                // Closing reports an empty address, but the ids keep whatever levels were already
                // picked.
                address = "";
                dissmiss();
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Runs however the popup closes, including outside touches, which do not notify the listener;
     * it always hides the choice layout passed to the constructor.
     */
    @Override
    public void onDismiss() {
        all_choice_layout.setVisibility(View.GONE);
    }

    /**
     * Despite the name, it shows the popup at the bottom of the window that holds parent, not
     * anchored under it.
     */
    public void showAsDropDown(View parent) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            popupWindow.showAtLocation(parent,Gravity.BOTTOM,0,0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        } else {
            popupWindow.showAtLocation(parent,Gravity.BOTTOM,0,0);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Focusable and outside-touch settings changed after showing take effect on the next
            // show or update(); only this branch calls update().
            popupWindow.update();
        }
    }
    /**
     * The listener is notified before dismiss, and onDismiss then hides the choice layout.
     */
    public void dissmiss() {
        listener.onClickOKPop(address,setposition1,setposition2,setposition3,setposition4);
        popupWindow.dismiss();
    }
    /**
     * Receives the joined address and the ids of the four levels, from the top level down.
     */
    public interface OnItemClickListener {
        void onClickOKPop(String address, int setposition1, int setposition2, int setposition3, int setposition4);
    }
    /**
     * 获取地址的数据
     */
    public interface AreaService{
        /**
         * The leading slash makes the path resolve from the root of the base URL's host rather
         * than from the base URL's own path.
         */
        @GET("/api/area/lists")
        Call<AreaBean> getAreaResult(@Query("parentid") int parentid);
    }
}

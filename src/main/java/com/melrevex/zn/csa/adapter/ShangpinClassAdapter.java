/*
 * Binds product entries to rows of item_list_shangpin and handles the cart button on each row.
 * getView fills in the image, name, weight and price. It shows the points count and its two
 * companion views only when the product has a non-zero exchange_integral. When the cart button is
 * clicked and the product's spec_status is 1, the adapter makes all_choice_layout visible and
 * opens the supplied BabyPopWindow. For any other product it sends an add-to-cart GET request
 * using the stored user id and token. The result and each failure case reach the user only as a
 * toast.
 */
package com.melrevex.zn.csa.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.tool.BabyPopWindow;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.melrevex.zn.csa.util.MyUtil;
import com.melrevex.zn.csa.util.ToastUtil;
import com.melrevex.zn.csa.util.ViewHolder;

import java.util.List;
import java.util.concurrent.ExecutorService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 商品分类Adapter数据
 */

public class ShangpinClassAdapter extends BaseAdapter{

    private Context context;
    /**
     * Products indexed by row position; getCount treats null as empty.
     */
    private List<ProductBean.DataBean> list;
    private DisplayImageOptions options;
    /**
     * Shared pop-up for products with spec_status 1; it receives the product name and id before it
     * is shown.
     */
    private BabyPopWindow popWindow;
    private Bitmap bitmap,bitmap1;
    private ExecutorService pool;
    /**
     * Made visible through setBackgroundBlack just before the pop-up opens.
     */
    private LinearLayout all_choice_layout = null;
    private ReleaseBitmap releaseBitmap;

    public ShangpinClassAdapter(Context context, List<ProductBean.DataBean> list, BabyPopWindow window, LinearLayout all_choice_layout, DisplayImageOptions options, ReleaseBitmap releaseBitmap) {
        this.context = context;
        this.list = list;
        this.popWindow = window;
        this.all_choice_layout = all_choice_layout;
        this.options = options;
        this.releaseBitmap = releaseBitmap;
    }

    @Override
    public int getCount() {
        return list!=null&&list.size()>0?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_list_shangpin,null);
        }
        ImageView iv_shangpin = (ImageView) ViewHolder.get(convertView,R.id.iv_shangpin);
        TextView tv_shangpin_name = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_name);
        TextView tv_shangpin_show = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_show);
        TextView tv_shangpin_kg = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_kg);
        TextView tv_shangpin_danjia = (TextView) ViewHolder.get(convertView,R.id.tv_shangpin_danjia);
        TextView tv_lovenum = (TextView) ViewHolder.get(convertView,R.id.tv_lovenum);
        ImageView love = (ImageView) ViewHolder.get(convertView,R.id.love);
        TextView tv_jia = (TextView) ViewHolder.get(convertView,R.id.tv_jia);

        ImageLoader.getInstance().displayImage(list.get(position).getOriginal_img() ,iv_shangpin,options, releaseBitmap);
        tv_shangpin_name.setText(list.get(position).getGoods_name());
        tv_shangpin_show.setText(list.get(position).getComname());
        tv_shangpin_kg.setText(list.get(position).getWeight());
        tv_shangpin_danjia.setText(list.get(position).getLove_price());
        // A zero value hides the points views; both branches set visibility because a recycled row
        // may still show the state of an earlier product.
        if(list.get(position).getExchange_integral()!=0){
            tv_lovenum.setVisibility(View.VISIBLE);
            love.setVisibility(View.VISIBLE);
            tv_jia.setVisibility(View.VISIBLE);
            // Appending "" turns the int into text; passing the int directly would make setText
            // treat it as a string resource id.
            tv_lovenum.setText(list.get(position).getExchange_integral()+"");
        }else{
            tv_lovenum.setVisibility(View.GONE);
            love.setVisibility(View.GONE);
            tv_jia.setVisibility(View.GONE);
        }
        final View iv_shangpin_car = ViewHolder.get(convertView,R.id.iv_shangpin_car);
        // A new listener replaces the old one on each bind, so a recycled button always acts on
        // the position captured here.
        iv_shangpin_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有规格的商品弹出选择窗口，否则直接加入购物车
                if(list.get(position).getSpec_status()==1){
                    popWindow.setproid(list.get(position).getGoods_name(),list.get(position).getGoods_id());
                    setBackgroundBlack(all_choice_layout,0);
                    popWindow.showAsDropDown(v);
                }else {

                    // Login state is read when the button is clicked, not when the row is bound; a
                    // missing user id reads as 0 and a missing token as an empty string.
                    SharedPreferences MySp = MyUtil.getMySp(context);
                    int userid = MySp.getInt(context.getResources().getString(R.string.userid), 0);
                    String _token = MySp.getString(context.getResources().getString(R.string._token), "");
                    // A user id of 0 counts as not logged in and only shows the ninweidenglu
                    // toast.
                    if(userid!=0){
                        // A new Retrofit client is built on every click, using the base URL from
                        // the url string resource and Gson to parse the reply.
                        Retrofit retrofit=new Retrofit.Builder()
                                .baseUrl(context.getResources().getString(R.string.url))
                                .addConverterFactory(GsonConverterFactory.create())
                                .build();
                        AddCartService addCartService = retrofit.create(AddCartService.class);
                        // Sends userid, _token and the product's goods_id as the proid query
                        // parameter.
                        Call<DefultCallBackBean> call = addCartService.getAddCartResult(userid, _token, list.get(position).getGoods_id());
                        call.enqueue(new Callback<DefultCallBackBean>() {
                            @Override
                            public void onResponse(Call<DefultCallBackBean> call, Response<DefultCallBackBean> response) {
                                DefultCallBackBean body = response.body();
                                // A null body, which Retrofit returns for non-2xx responses, shows
                                // the generic qingqiushibai toast.
                                if (body == null) {
                                    ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
                                    return;
                                }
                                // Otherwise the server's message is shown exactly as returned; the
                                // code does not check any success flag in the body.
                                ToastUtil.myShowToast(context,body.getMsg());
                            }

                            @Override
                            public void onFailure(Call<DefultCallBackBean> call, Throwable t) {
                                // Network errors and replies Gson cannot parse end here, with the
                                // same toast as a null body.
                                ToastUtil.myShowToast(context, context.getResources().getString(R.string.qingqiushibai));
                            }
                        });
                    }else{
                        ToastUtil.myShowToast(context,context.getResources().getString(R.string.ninweidenglu));
                    }
                }
            }
        });
        return convertView;
    }

    /**
     * Maps 0 to VISIBLE and 1 to GONE; any other value leaves the view unchanged. This adapter
     * only ever passes 0.
     */
    public void setBackgroundBlack(View view, int what) {
        switch (what) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }
    /**
     * Retrofit interface for the add-to-cart call; the leading slash makes the path resolve from
     * the host root of the base URL, replacing any path the base URL carries.
     */
    public interface AddCartService{
        @GET("/api/cart/cartadd")
        Call<DefultCallBackBean> getAddCartResult(@Query("userid")int userid, @Query("_token")String token, @Query("proid")int proid);
    }
}

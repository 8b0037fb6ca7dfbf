/*
 * Shows a supplier's details: contact person, phone, address, two groups of tags and a horizontal
 * row of photos. onCreateView reads suppliers_id from the arguments and finds the views, then
 * sends one Retrofit request. A 200 response fills the three text fields, gives the main and
 * service lists to the two NongchangViewGroup instances and turns the picture URLs into ImageViews
 * that Picasso loads into ll_xiangce. A failed or non-200 response leaves the layout as it was
 * inflated.
 */
package com.melrevex.zn.csa.fragment;

import android.app.MediaRouteButton;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.NongchangDetailBean;
import com.melrevex.zn.csa.tool.NongchangViewGroup;
import com.melrevex.zn.csa.tool.ReleaseBitmap;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class NongchangxiangxiFragment extends Fragment {

    private View view;
    private NongchangViewGroup<TextView> mygroup;

    private TextView tv_fuzeren;
    private TextView tv_lianxifangshi;
    private TextView tv_gongsidizhi;


    private MediaRouteButton rl_loading;
    private DisplayImageOptions options;
    private Retrofit retrofit;
    private ReleaseBitmap releaseBitmap;
    private String suppliers_id;
    private NongchangViewGroup<TextView> mygroup1;
    private LinearLayout ll_xiangce;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_nongchang3,null);
        // Sent as the comid query of the detail request; a missing arguments bundle would throw
        // here.
        suppliers_id = getArguments().getString("suppliers_id");

        initView();
        // Runs after initView() because the response callback writes into the views found there.
        process();
        setAllClick();

        return view;
    }

    private void setAllClick() {

    }

    private void process() {
        options = BaseApplication.getDisplayOptions();
        retrofit = BaseApplication.getRetrofit();
        releaseBitmap = BaseApplication.getReleaseBitmap();

        NongchangxiangqingService nongchangxiangqingService = retrofit.create(NongchangxiangqingService.class);
        Call<NongchangDetailBean> call = nongchangxiangqingService.getNongchangxiangqingResult(suppliers_id);
        call.enqueue(new Callback<NongchangDetailBean>() {
            @Override
            public void onResponse(Call<NongchangDetailBean> call, Response<NongchangDetailBean> response) {
                NongchangDetailBean body = response.body();
                // Only a 200 code fills the views; a null body, another code or a network failure
                // changes nothing on screen.
                if(body != null && body.getCode()==200){
                    tv_fuzeren.setText(body.getData().getSuppliers_contacts());
                    tv_lianxifangshi.setText(body.getData().getSuppliers_phone());
                    tv_gongsidizhi.setText(body.getData().getSuppliers_address());

                    // Raw ArrayList casts hand the bean's lists to the tag groups and to
                    // addImageItem without element type checks.
                    mygroup.addItemViews((ArrayList) body.getData().getMain(),"TEVMODE");
                    mygroup1.addItemViews((ArrayList) body.getData().getService(),"TEVMODE");
                    addImageItem((ArrayList) body.getData().getPics());

                }

            }

            @Override
            public void onFailure(Call<NongchangDetailBean> call, Throwable t) {

            }
        });
    }

    private void initView() {
        tv_fuzeren = (TextView) view.findViewById(R.id.tv_fuzeren);
        tv_lianxifangshi = (TextView) view.findViewById(R.id.tv_lianxifangshi);
        tv_gongsidizhi = (TextView) view.findViewById(R.id.tv_gongsidizhi);
        mygroup = (NongchangViewGroup<TextView>) view.findViewById(R.id.mygroup);
        mygroup1 = (NongchangViewGroup<TextView>) view.findViewById(R.id.mygroup1);
        ll_xiangce = (LinearLayout) view.findViewById(R.id.ll_xiangce);






    }
    /**
     * Adds one ImageView per URL to ll_xiangce, so a second call would add the photos again; it
     * returns early without an activity because each ImageView needs it as its context.
     */
    private void addImageItem(ArrayList<String> imageurl) {
        if (getActivity() == null) {
            return;
        }

        for (int i = 0; i < imageurl.size(); i++) {
            ImageView childView = new ImageView(getActivity());

            // Each photo is 500 px wide and as tall as the container, stretched by FIT_XY; the 35
            // px left padding spaces the photos apart.
            childView.setLayoutParams(new ViewGroup.LayoutParams(500, ViewGroup.LayoutParams.MATCH_PARENT));
            childView.setScaleType(ImageView.ScaleType.FIT_XY);
            childView.setPadding(35, 0, 0, 0);


            // Picasso loads asynchronously, so the view is added to the row before its image
            // arrives.
            Picasso.with(getActivity()).load(imageurl.get(i)).into(childView);
            // The container padding is set to the same values on each pass, giving 35 px at the
            // top, right and bottom of the row.
            ll_xiangce.setPadding(0, 35, 35, 35);
            ll_xiangce.addView(childView);


        }
    }

    /**
     * Retrofit endpoint for the detail screen; the supplier id is sent as the comid query
     * parameter.
     */
    public interface NongchangxiangqingService {
        @GET("/api/com/details")
        public Call<NongchangDetailBean> getNongchangxiangqingResult (@Query("comid") String comid);
    }
}

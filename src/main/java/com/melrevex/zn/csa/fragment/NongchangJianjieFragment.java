/*
 * Shows one farm's description in a single text view. onCreateView inflates the layout, reads the
 * supplier id from the fragment's arguments and asks the farm-details service (the interface
 * declared in NongchangxiangxiFragment) for that farm. The answer arrives later on the Retrofit
 * callback, which fills the text.
 */
package com.melrevex.zn.csa.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.NongchangDetailBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The farm-introduction tab of NongChangDetailActivity: the farm's description from
 * /api/com/details (argument "suppliers_id").
 */
public class NongchangJianjieFragment extends Fragment {
    private TextView tv_jianjie;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nongchang1, null);
        tv_jianjie = (TextView) view.findViewById(R.id.tv_jianjie);
        // The fragment must be given an arguments bundle before it is shown, because
        // getArguments() returns null without one and this line then throws.
        String suppliers_id = getArguments().getString("suppliers_id");
        NongchangxiangxiFragment.NongchangxiangqingService service =
                BaseApplication.getRetrofit().create(NongchangxiangxiFragment.NongchangxiangqingService.class);
        service.getNongchangxiangqingResult(suppliers_id).enqueue(new Callback<NongchangDetailBean>() {
            @Override
            public void onResponse(Call<NongchangDetailBean> call, Response<NongchangDetailBean> response) {
                NongchangDetailBean body = response.body();
                // Only a non-null body with code 200 changes the text. Any other answer, and a
                // failed call (whose onFailure is empty), leave the layout's own text in place.
                if (body != null && body.getCode() == 200) {
                    tv_jianjie.setText(body.getData().getSuppliers_desc());
                }
            }

            @Override
            public void onFailure(Call<NongchangDetailBean> call, Throwable t) {
            }
        });
        return view;
    }
}

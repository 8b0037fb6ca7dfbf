/*
 * Loads the full category list once, shows it as a single-choice list, and reports each choice to
 * the hosting activity through CallBack. onCreateView queues an asynchronous request with "all".
 * On a 200 response it fills the adapter, marks row 0 and reports "0" to the host. Later taps
 * report the tapped row's typeid, move the mark and redraw the list.
 */
package com.melrevex.zn.csa.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.ClassificationActivity;
import com.melrevex.zn.csa.adapter.ClassTextAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ClassificationBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Classificationfragment1 extends Fragment {
    private ListView lv_list1;
    private Retrofit retrofit;
    private List<ClassificationBean.DataBean> data;
    private ClassTextAdapter adapter;
    CallBack host;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallBack, or this cast throws ClassCastException when
        // the fragment attaches.
        host = (CallBack) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classification1, container, false);
        lv_list1 = (ListView) view.findViewById(R.id.lv_list1);
        retrofit = BaseApplication.getRetrofit();
        ClassificationActivity.ClassificationService classificationService = retrofit.create(ClassificationActivity.ClassificationService.class);
        Call<ClassificationBean> classificationBeanCall = classificationService.getclasssificationResult("all");
        classificationBeanCall.enqueue(new Callback<ClassificationBean>() {
            @Override
            public void onResponse(Call<ClassificationBean> call, Response<ClassificationBean> response) {
                ClassificationBean body = response.body();
                // A null body or a code other than 200 leaves the list empty and reports nothing,
                // and onFailure does nothing either.
                if (null != body && 200 == body.getCode()) {
                    data = body.getData();
                    adapter = new ClassTextAdapter(getActivity(), data);
                    adapter.setData(0);
                    lv_list1.setAdapter(adapter);
                    // The first report is the literal "0", not the typeid of row 0.
                    host.onCategorySelected("0");
                }
            }

            @Override
            public void onFailure(Call<ClassificationBean> call, Throwable t) {

            }
        });
        lv_list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // data is set before setAdapter, so rows can only be tapped once it is filled; the
                // typeid becomes text by concatenation, e.g. 12 gives "12".
                host.onCategorySelected(data.get(position).getTypeid()+"");
                adapter.setData(position);
                adapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Receives "0" for the initial selection, or the chosen row's typeid as text.
     */
    public interface CallBack {
        void onCategorySelected(String data);
    }
}

/*
 * Shows a grid of subcategories chosen by the "mes" argument and opens a screen for a tapped cell.
 * When mes is "0" it fetches the full category list with "all" and shows the subtypes of the first
 * entry. Any other value is sent as pid to ClassTypeService, and the returned list is shown. The
 * request sets the field the click listener later reads: data in "0" mode, data_type otherwise. A
 * tap builds typeid, ptypeid and title extras and opens TourismActivity for parent id 1,
 * CsaRenyangActivity for 918, and ShangpinActivity for any other.
 */
package com.melrevex.zn.csa.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melrevex.zn.csa.R;
import com.melrevex.zn.csa.activity.ClassificationActivity;
import com.melrevex.zn.csa.activity.CsaRenyangActivity;
import com.melrevex.zn.csa.activity.ShangpinActivity;
import com.melrevex.zn.csa.activity.TourismActivity;
import com.melrevex.zn.csa.adapter.ClassGrid1Adapter;
import com.melrevex.zn.csa.adapter.ClassGridAdapter;
import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ClassificationBean;
import com.melrevex.zn.csa.bean.ClassificationTypeBean;
import com.melrevex.zn.csa.util.IntentUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class Classificationfragment2 extends Fragment {
    private GridView nav_class;
    /**
     * Parent id from the arguments; "0" selects full-list mode, and any other value is both the
     * pid query and the ptypeid extra.
     */
    private String mes;
    private Retrofit retrofit;
    private List<ClassificationBean.DataBean> data;
    private List<ClassificationTypeBean.DataBean> data_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classification2, container, false);
        nav_class = (GridView) view.findViewById(R.id.nav_class);
        retrofit = BaseApplication.getRetrofit();
        Bundle bundle = getArguments();
        // With no arguments no request is made and mes stays null, so the grid stays empty.
        if (null != bundle) {
            mes = bundle.getString("mes");
            if ("0".equals(mes)) {
                inivClassView();
            } else {
                ClassTypeService classTypeService = retrofit.create(ClassTypeService.class);
                Call<ClassificationTypeBean> classTypeResult = classTypeService.getClassTypeResult(mes);
                classTypeResult.enqueue(new Callback<ClassificationTypeBean>() {
                    @Override
                    public void onResponse(Call<ClassificationTypeBean> call, Response<ClassificationTypeBean> response) {
                        ClassificationTypeBean body = response.body();
                        if (null != body && 200 == body.getCode()) {
                            data_type = body.getData();
                            ClassGrid1Adapter adapter = new ClassGrid1Adapter(getActivity(), data_type);
                            nav_class.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<ClassificationTypeBean> call, Throwable t) {

                    }
                });
            }
        }
        // The listener is set whether or not a request was made; the mode check inside repeats the
        // one above so each branch reads the list its own request filled.
        nav_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("0".equals(mes)) {
                    String[] key = {"typeid", "ptypeid", "title"};
                    // Values follow the keys in order: the subtype's typeid, parent_id and name,
                    // with ids made text by concatenation.
                    String value[] = {data.get(0).getSubtypes().get(position).getTypeid() + "", data.get(0).getSubtypes().get(position).getParent_id() + "", data.get(0).getSubtypes().get(position).getName()};
                    // In "0" mode the target screen is chosen from each subtype's own parent_id.
                    if (data.get(0).getSubtypes().get(position).getParent_id() == 1) {
                        IntentUtil.showIntent(getActivity(), TourismActivity.class, key, value);
                    } else {
                        if (data.get(0).getSubtypes().get(position).getParent_id() == 918) {
                            IntentUtil.showIntent(getActivity(), CsaRenyangActivity.class, key, value);
                        } else {
                            IntentUtil.showIntent(getActivity(), ShangpinActivity.class, key, value);
                        }
                    }

                } else {
                    String[] key = {"typeid", "ptypeid", "title"};
                    // The ptypeid extra is mes itself, since every item came from the request made
                    // with pid = mes.
                    String value[] = {data_type.get(position).getTypeid() + "", mes, data_type.get(position).getName()};
                    // Same routing as in "0" mode, but compared as strings: "1" opens
                    // TourismActivity, "918" CsaRenyangActivity, anything else ShangpinActivity.
                    if ("1".equals(mes)) {
                        IntentUtil.showIntent(getActivity(), TourismActivity.class, key, value);
                    } else {
                        if ("918".equals(mes)) {
                            IntentUtil.showIntent(getActivity(), CsaRenyangActivity.class, key, value);
                        } else {
                            IntentUtil.showIntent(getActivity(), ShangpinActivity.class, key, value);
                        }
                    }
                }
            }
        });
        return view;
    }

    /**
     * Fetches the whole category tree with "all" and shows only the subtypes of its first entry;
     * the full list stays in data for the click listener.
     */
    private void inivClassView() {
        ClassificationActivity.ClassificationService classificationService = retrofit.create(ClassificationActivity.ClassificationService.class);
        Call<ClassificationBean> classificationBeanCall = classificationService.getclasssificationResult("all");
        classificationBeanCall.enqueue(new Callback<ClassificationBean>() {
            @Override
            public void onResponse(Call<ClassificationBean> call, Response<ClassificationBean> response) {
                ClassificationBean body = response.body();
                // A null body or a code other than 200 leaves the grid empty, and failures are
                // ignored.
                if (null != body && 200 == body.getCode()) {
                    data = body.getData();
                    ClassGridAdapter adapter = new ClassGridAdapter(getActivity(), data.get(0).getSubtypes());
                    nav_class.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<ClassificationBean> call, Throwable t) {

            }
        });
    }

    /**
     * 根据父分类获取子分类
     */
    public interface ClassTypeService {
        /**
         * Sends GET /api/type/lists with the parent id as pid, e.g. "918" gives
         * /api/type/lists?pid=918.
         */
        @GET("/api/type/lists")
        Call<ClassificationTypeBean> getClassTypeResult(@Query("pid") String ptypeid);
    }
}

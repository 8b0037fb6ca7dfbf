/*
 * Retrofit interface that sends a GET to /api/collect/add with the user id, token and product id
 * as query parameters, and parses the reply as DefultCallBackBean.
 */
package com.melrevex.zn.csa.inter;

import com.melrevex.zn.csa.bean.DefultCallBackBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CollectAddService {
    @GET("/api/collect/add")
    Call<DefultCallBackBean> getCollectResult(@Query("userid") int userid,@Query("_token") String _token,@Query("proid") int proid);
}

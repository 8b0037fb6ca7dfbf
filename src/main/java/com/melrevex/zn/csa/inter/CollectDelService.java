/*
 * Retrofit interface that sends a GET to /api/collect/del with the user id, the token under the
 * "_token" key and the product id, and parses the reply as DefultCallBackBean.
 */
package com.melrevex.zn.csa.inter;

import com.melrevex.zn.csa.bean.DefultCallBackBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CollectDelService {

    @GET("/api/collect/del")
    Call<DefultCallBackBean> getCollectDelResult(@Query("userid")int userid,@Query("_token")String token,@Query("proid")int proid);
}

/*
 * Retrofit interface that fetches /api/product/lists filtered by the ptypeid and typeid query
 * parameters and parses the reply into ProductBean.
 */
package com.melrevex.zn.csa.inter;

import com.melrevex.zn.csa.bean.ProductBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ProductService {

    @GET("/api/product/lists")
    Call<ProductBean> getProductResult(@Query("ptypeid") int ptypeid, @Query("typeid") int typeid);
}

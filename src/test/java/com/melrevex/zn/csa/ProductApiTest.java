package com.melrevex.zn.csa;

import static com.melrevex.zn.csa.ProductsTest.fetch;
import static com.melrevex.zn.csa.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrevex.zn.csa.base.BaseApplication;
import com.melrevex.zn.csa.bean.ClassificationBean;
import com.melrevex.zn.csa.bean.ClassificationTypeBean;
import com.melrevex.zn.csa.bean.CollectionBean;
import com.melrevex.zn.csa.bean.CommentListBean;
import com.melrevex.zn.csa.bean.DefultCallBackBean;
import com.melrevex.zn.csa.bean.GongxiaoBean;
import com.melrevex.zn.csa.bean.ProductBean;
import com.melrevex.zn.csa.bean.ProductDetailBean;
import com.melrevex.zn.csa.bean.SpecListBean;
import com.melrevex.zn.csa.inter.CollectAddService;
import com.melrevex.zn.csa.inter.CollectDelService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The stand-in server's rules that the product screens rest on, called with the app's own beans. */
@RunWith(RobolectricTestRunner.class)
public class ProductApiTest {

    interface Calls {
        @GET("/api/product/details")
        Call<ProductDetailBean> details(@Query("proid") int proid);

        @GET("/api/spec/lists")
        Call<SpecListBean> specs(@Query("proid") int proid);

        @GET("/api/comment/comment_lists")
        Call<CommentListBean> comments(@Query("proid") int proid, @Query("page") int page);

        @GET("/api/type/lists")
        Call<ClassificationBean> all(@Query("all") String all);

        @GET("/api/type/lists")
        Call<ClassificationTypeBean> sub(@Query("all") String all, @Query("pid") String pid);

        @GET("/api/collect/lists")
        Call<CollectionBean> favourites(@Query("userid") int userid, @Query("_token") String token, @Query("type") int type, @Query("page") int page);

        @GET("/api/collect/del")
        Call<DefultCallBackBean> delByIds(@Query("userid") int userid, @Query("_token") String token, @Query("collectid") String collectid);

        @GET("/api/bazaarproduct/lists")
        Call<ProductBean> linked(@Query("article_id") String articleId);

        @GET("/api/effect/lists")
        Call<GongxiaoBean> effects();
    }

    private Retrofit retrofit;
    private Calls calls;

    @Before
    public void setUp() {
        server();
        retrofit = BaseApplication.getRetrofit();
        calls = retrofit.create(Calls.class);
    }

    @Test
    public void aProductsDetailCarriesItsPicturesAndPageAndAnUnknownOneFails() {
        ProductDetailBean.DataBean p = fetch(calls.details(16)).getData();
        assertEquals("红富士苹果", p.getGoods_name());
        assertEquals(1, p.getSpec_status());
        assertEquals(1, p.getPics().size());
        assertTrue(p.getGoods_linkurl().endsWith("/H5/Goodsdetail/index?id=16"));
        try (java.io.InputStream page = new java.net.URL(p.getGoods_linkurl()).openStream()) {
            assertTrue(new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("红富士苹果"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        ProductDetailBean missing = fetch(calls.details(999));
        assertEquals(104, missing.getCode());
        assertNull(missing.getData());
    }

    @Test
    public void specsComeWithTheirKeysAndAProductWithoutSpecsHasNone() {
        SpecListBean specs = fetch(calls.specs(405));
        assertEquals(200, specs.getCode());
        assertEquals(3, specs.getData().size());
        assertEquals("正红色", specs.getData().get(1).getGuige_name());
        Integer.parseInt(specs.getData().get(1).getKey());
        assertEquals(0, specs.getData().get(2).getStore_count());
        assertEquals(104, fetch(calls.specs(401)).getCode());
    }

    @Test
    public void commentsComeNewestFirstTenAPage() {
        assertEquals("会推荐给朋友", fetch(calls.comments(16, 1)).getData().get(0).getContent());
        CommentListBean second = fetch(calls.comments(16, 2));
        assertEquals(2, second.getData().size());
        assertEquals("苹果很甜，包装也好", second.getData().get(1).getContent());
        assertEquals(104, fetch(calls.comments(16, 3)).getCode());
        assertEquals(104, fetch(calls.comments(402, 1)).getCode());
    }

    @Test
    public void categoriesComeAsATreeOrAsTheChildrenOfOne() {
        ClassificationBean tree = fetch(calls.all("all"));
        assertEquals("农事体验", tree.getData().get(0).getName());
        for (ClassificationBean.DataBean top : tree.getData()) {
            for (ClassificationBean.DataBean.SubtypesBean sub : top.getSubtypes()) {
                assertEquals(top.getTypeid(), sub.getParent_id());
                assertFalse(sub.getImage().isEmpty());
            }
        }
        assertEquals(2, fetch(calls.sub(null, "1")).getData().size());
        assertEquals(2, fetch(calls.sub("recommend", "2")).getData().size());
        assertEquals(104, fetch(calls.sub("recommend", "1")).getCode());
    }

    @Test
    public void favouritesNeedALoginAreKeptOncePerProductAndAreDeletedByProductOrByIds() {
        CollectAddService add = retrofit.create(CollectAddService.class);
        CollectDelService del = retrofit.create(CollectDelService.class);
        assertEquals(103, fetch(add.getCollectResult(2, "token-1", 401)).getCode());
        assertEquals(200, fetch(add.getCollectResult(2, "token-2", 401)).getCode());
        DefultCallBackBean twice = fetch(add.getCollectResult(2, "token-2", 401));
        assertEquals(104, twice.getCode());
        assertEquals("您已收藏过了", twice.getMsg());
        assertEquals(200, fetch(add.getCollectResult(2, "token-2", 2)).getCode());

        CollectionBean goods = fetch(calls.favourites(2, "token-2", 0, 1));
        assertEquals(2, goods.getData().size());
        assertEquals(401, goods.getData().get(0).getGoods_id());
        CollectionBean events = fetch(calls.favourites(2, "token-2", 1, 1));
        assertEquals(1, events.getData().get(0).getType());

        assertEquals(200, fetch(del.getCollectDelResult(2, "token-2", 401)).getCode());
        assertEquals(104, fetch(del.getCollectDelResult(2, "token-2", 401)).getCode());
        // another user's favourite (1) is not touched by user 2's delete
        String ids = "1," + events.getData().get(0).getCollect_id();
        assertEquals(200, fetch(calls.delByIds(2, "token-2", ids)).getCode());
        assertEquals(104, fetch(calls.favourites(2, "token-2", 1, 1)).getCode());
        assertEquals(2, fetch(calls.favourites(1, "token-1", 0, 1)).getData().size());
        assertEquals(1, fetch(calls.favourites(2, "token-2", 0, 1)).getData().size());
    }

    @Test
    public void anArticlesLinkedProductsAndTheEfficacyTabsAreListed() {
        ProductBean linked = fetch(calls.linked("400"));
        assertEquals(3, linked.getData().size());
        assertEquals("红富士苹果", linked.getData().get(1).getGoods_name());
        assertEquals(104, fetch(calls.linked("999")).getCode());
        assertEquals("补水", fetch(calls.effects()).getData().get(0).getEfficacy());
    }
}

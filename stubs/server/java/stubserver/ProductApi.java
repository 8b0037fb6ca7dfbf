// Part of the stand-in backend (see StubServer): the endpoints of products, categories, product detail, favourites and fashion pages (issue 4).
package stubserver;

public class ProductApi {

    static void register(StubServer s) {
    }
}

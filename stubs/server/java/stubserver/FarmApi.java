// Part of the stand-in backend (see StubServer): the endpoints of farms, farm activities, adoption, vouchers, participation and culture-tourism orders (issue 8).
package stubserver;

public class FarmApi {

    static void register(StubServer s) {
    }
}

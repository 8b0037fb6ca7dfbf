// Part of the stand-in backend (see StubServer): the endpoints of love value, balance, recharge, withdrawal and addresses (issue 7).
package stubserver;

public class WalletApi {

    static void register(StubServer s) {
    }
}

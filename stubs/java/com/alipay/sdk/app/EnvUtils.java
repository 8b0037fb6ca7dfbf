// Stand-in for the Alipay client SDK's environment switch (sandbox or live), which no package
// registry serves. It only remembers the choice; the stand-in SDK pays in neither.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        ONLINE, SANDBOX
    }

    private static EnvEnum env = EnvEnum.ONLINE;

    public static void setEnv(EnvEnum value) {
        env = value;
    }
}

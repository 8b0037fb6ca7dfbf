/*
 * Collects the authorization parameters into a map and then turns that map into two strings, the
 * URL-encoded parameter list and the signature part. Both strings come from the same join, which
 * sorts the keys, so the signed text and the sent text list the pairs in the same order. The
 * signature covers the raw values, not the encoded ones.
 */
package com.melrevex.zn.csa.alipay.util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and signs the parameter string of an Alipay sign-in authorization request.
 */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildAuthInfoMap(String pid, String app_id, String target_id, boolean rsa2, String notify_url) {
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("app_id", app_id);
        keyValues.put("pid", pid);
        keyValues.put("apiname", "com.alipay.account.auth");
        keyValues.put("app_name", "mc");
        keyValues.put("biz_type", "openservice");
        keyValues.put("product_id", "APP_FAST_LOGIN");
        keyValues.put("scope", "kuaijie");
        keyValues.put("target_id", target_id);
        keyValues.put("auth_type", "AUTHACCOUNT");
        // sign_type is part of the signed map, so the rsa2 flag given here has to match the one
        // given to getSign; otherwise the declared algorithm and the one actually used differ.
        keyValues.put("sign_type", rsa2 ? "RSA2" : "RSA");
        keyValues.put("notify_url", notify_url);
        // The timestamp uses the device's default time zone. Locale.CHINA only affects
        // locale-dependent formatting, and the numeric pattern yields a zero-padded text of 19
        // characters.
        keyValues.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        return keyValues;
    }

    /** key=value pairs joined by &, values URL-encoded, in key order. */
    public static String buildOrderParam(Map<String, String> map) {
        return join(map, true);
    }

    /** "sign=" and the URL-encoded signature of the unencoded pairs with the PKCS8 private key. */
    public static String getSign(Map<String, String> map, String rsaKey, boolean rsa2) {
        String signed = "";
        try {
            // rsaKey is the Base64 text of a PKCS#8-encoded RSA private key. Any failure here,
            // whether in decoding, key parsing or signing, is caught below, and the method then
            // returns just "sign=" with an empty signature.
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.decode(rsaKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(rsa2 ? "SHA256WithRSA" : "SHA1WithRSA");
            signature.initSign(key);
            signature.update(join(map, false).getBytes("UTF-8"));
            // NO_WRAP keeps the Base64 on one line, and URL encoding then turns its '+', '/' and
            // '=' into percent escapes so the signature survives as a parameter value.
            signed = URLEncoder.encode(Base64.encodeToString(signature.sign(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "sign=" + signed;
    }

    private static String join(Map<String, String> map, boolean encode) {
        List<String> keys = new ArrayList<String>(map.keySet());
        // Keys are sorted in String natural order. For example, {scope=a b, app_id=1} joins to
        // app_id=1&scope=a+b when encoded, because URLEncoder turns a space into '+'.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // A null value is written as an empty string, giving key= rather than dropping the
            // key.
            String value = map.get(key) == null ? "" : map.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(key).append('=').append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            } catch (Exception e) {
                sb.append(key).append('=').append(value);
            }
        }
        return sb.toString();
    }
}

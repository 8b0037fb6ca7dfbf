// Part of the QQ sign-in stand-in (see com.tencent.tauth.Tencent): the session token, never
// filled because nobody signs in.
package com.tencent.connect.auth;

public class QQToken {
}

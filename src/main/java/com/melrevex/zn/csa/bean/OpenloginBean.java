package com.melrevex.zn.csa.bean;

/**
 * The answer of a QQ or WeChat sign-in: the same user fields as a login; mobile "0" means no
 * phone is bound yet.
 */
public class OpenloginBean extends LoginBean {
}

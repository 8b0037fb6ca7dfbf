package com.melrevex.zn.csa.bean;

/**
 * Only named as a list type by the order screens; it holds nothing.
 */
public class ShangPinBean {
}

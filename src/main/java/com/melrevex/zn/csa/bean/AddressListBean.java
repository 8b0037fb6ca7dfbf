/*
 * Carries the list of the user's addresses as the server returns them, each entry with its id,
 * contact name, phone, address text, detail text and status flag.
 */
package com.melrevex.zn.csa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's shipping addresses; status 1 marks the default one. An item travels in an Intent to
 * the edit screen, hence Serializable.
 */
public class AddressListBean implements Serializable {

    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The nested entry implements Serializable on its own because it is the object placed in the
     * Intent; the outer class being Serializable would not cover it.
     */
    public static class DataBean implements Serializable {
        private int addressid;
        private String username;
        private String mobile;
        private String address;
        private String address_detail;
        private int status;

        public int getAddressid() {
            return addressid;
        }

        public String getUsername() {
            return username;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getAddress_detail() {
            return address_detail;
        }

        public int getStatus() {
            return status;
        }
    }
}

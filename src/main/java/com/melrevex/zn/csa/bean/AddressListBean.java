package com.melrevex.zn.csa.bean;

import java.util.List;

public class AddressListBean {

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

    public static class DataBean {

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

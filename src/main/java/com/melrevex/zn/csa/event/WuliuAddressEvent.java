/*
 * Event carrying one AddressListBean.DataBean; getMsg returns the very object passed in, so
 * changes to it are visible to the sender.
 */
package com.melrevex.zn.csa.event;

import com.melrevex.zn.csa.bean.AddressListBean;

public class WuliuAddressEvent {
    private AddressListBean.DataBean dataBean;

    public WuliuAddressEvent(AddressListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public AddressListBean.DataBean getMsg() {
        return dataBean;
    }
}

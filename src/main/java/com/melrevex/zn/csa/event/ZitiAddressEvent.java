/*
 * Event carrying two references, a ZitiBean.DataBean and an AddressListBean.DataBean, both stored
 * as given; getMsg returns the first and getMsg1 the second.
 */
package com.melrevex.zn.csa.event;

import com.melrevex.zn.csa.bean.AddressListBean;
import com.melrevex.zn.csa.bean.ZitiBean;

public class ZitiAddressEvent {
    private ZitiBean.DataBean dataBean;
    private AddressListBean.DataBean dataBean1;

    /**
     * Neither argument is checked, so either may be null, and a receiver must test each getter's
     * result before using it.
     */
    public ZitiAddressEvent(ZitiBean.DataBean dataBean,AddressListBean.DataBean dataBean1) {
        this.dataBean = dataBean;
        this.dataBean1 = dataBean1;
    }

    public ZitiBean.DataBean getMsg() {
        return dataBean;
    }

    public AddressListBean.DataBean getMsg1() {
        return  dataBean1;
    }
}

/*
 * Holds a tracking answer: state name, tracking number, carrier name and a list of TracesBean
 * steps, each with a station text and a time.
 */
package com.melrevex.zn.csa.bean;

import java.util.List;

/**
 * A shipment's track, as the tracking service gives it: no code/msg envelope.
 */
public class LogisticsDetailBean {

    private String statename;
    /**
     * LogisticCode, Traces, AcceptStation and AcceptTime keep their capitals as they stand.
     * Renaming them can break any mapping that matches by field name.
     */
    private String LogisticCode;
    private String shippername;
    private List<TracesBean> Traces;

    public String getStatename() {
        return statename;
    }

    public String getLogisticCode() {
        return LogisticCode;
    }

    public String getShippername() {
        return shippername;
    }

    public List<TracesBean> getTraces() {
        return Traces;
    }

    public static class TracesBean {
        private String AcceptStation;
        private String AcceptTime;

        public String getAcceptStation() {
            return AcceptStation;
        }

        public String getAcceptTime() {
            return AcceptTime;
        }
    }
}

/*
 * Mutable holder for a name and a comme string, both null until their setters run.
 */
package com.melrevex.zn.csa.bean;

public class CantingBean {

    private String comme;
    private String name;

    public String getComme() {
        return comme;
    }

    public void setComme(String comme) {
        this.comme = comme;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

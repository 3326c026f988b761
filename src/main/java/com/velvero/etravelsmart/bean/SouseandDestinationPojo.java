/*
 * Wraps one string given to the sole constructor, so creation needs that value, though null
 * passes.
 */
package com.velvero.etravelsmart.bean;

public class SouseandDestinationPojo {
    String sourse;

    public String getSourse() {
        return sourse;
    }

    public void setSourse(String sourse) {
        this.sourse = sourse;
    }

    public SouseandDestinationPojo(String sourse) {
        this.sourse = sourse;
    }
}

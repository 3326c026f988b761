/*
 * Carries one service record with its ticket status as eight text fields, each read and written
 * unchanged through its own accessor pair, with no validation or conversion.
 */
package com.velvero.etravelsmart.bean;

public class ServiceCancelledBean {

    /**
     * doj and busstarttime are Strings, so their date and time formats, like the ticketstatus
     * values, are whatever the caller supplies; every field is null until set, since the implicit
     * no-argument constructor assigns nothing.
     */
    private String operatorName, serviceid, fromlocation, tolocation,
            bustype, busstarttime, doj, ticketstatus;


    public String getdoj() {
        return doj;
    }

    public void setdoj(String doj) {
        this.doj = doj;
    }

    public String getbustype() {
        return bustype;
    }

    public void setbustype(String bustype) {
        this.bustype = bustype;
    }

    /**
     * Here the field is serviceid in lowercase, unlike serviceId in SearchBusesBean, so code
     * copying values between the two beans must map the names explicitly.
     */
    public String getserviceid() {
        return serviceid;
    }

    public void setserviceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public String gettolocation() {
        return tolocation;
    }

    public void settolocation(String tolocation) {
        this.tolocation = tolocation;
    }

    public String getfromlocation() {
        return fromlocation;
    }

    public void setfromlocation(String fromlocation) {
        this.fromlocation = fromlocation;
    }

    public String getbusstarttime() {
        return busstarttime;
    }

    public void setbusstarttime(String busstarttime) {
        this.busstarttime = busstarttime;
    }

    public String getticketstatus() {
        return ticketstatus;
    }

    public void setticketstatus(String ticketstatus) {
        this.ticketstatus = ticketstatus;
    }

    public String getoperatorName() {
        return operatorName;
    }

    public void setoperatorName(String operatorName) {
        this.operatorName = operatorName;
    }
}

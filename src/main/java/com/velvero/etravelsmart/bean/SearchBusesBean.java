/*
 * Holds one bus search result as flat text values, each stored and returned unchanged through its
 * own getter and setter pair. Nothing is parsed, computed or checked: seat counts, fares, times,
 * percentages and flag-like values are all kept as String, so parsing and formatting are left to
 * the code that fills or reads the bean. With no declared constructor, the class gets the implicit
 * no-argument one, and every field is null until its setter runs. Setters can be called in any
 * order and any number of times; the last value written is what the getter returns.
 */
package com.velvero.etravelsmart.bean;

public class SearchBusesBean {

    /**
     * Each field here is independent: setting one never changes another, and null or empty strings
     * are stored exactly as passed.
     */
    private String availableSeats, boardingPoints, busType, departureTime, operatorId, mTicketAllowed,
            partialCancellationAllowed, routeScheduleId, serviceId, fare, operatorName, arrivalTime,
            cancellationPolicy_cutoffTime, cancellationPolicy_refundInPercentage, commPCT, idProofRequired, filter_flag;

    /**
     * boardingPoints and droppingPoints sit beside separate _time, _id and _location fields for
     * each, with no link between them, so whoever fills the bean must set every one of them that
     * readers rely on.
     */
    private String droppingPoints, inventoryType, droppingPoints_time, droppingPoints_id, droppingPoints_location,
            boardingPoints_time, boardingPoints_id, boardingPoints_location,
            cancellationPolicy, rating, promotionalCouponApplicable, etsGivenCommissionPrepaidRechargeUser, filterbusType, busType11;

    private String filter_name, filter_type, isRtc;
    private String filter_duplicatename;

    /**
     * For a String getter only the get prefix counts under java.beans naming, so the property
     * derived from getIsRtc is isRtc, matching the field name.
     */
    public String getIsRtc() {
        return isRtc;
    }

    public void setIsRtc(String isRtc) {
        this.isRtc = isRtc;
    }

    /**
     * Most accessors keep a lowercase letter after get and set, and Java method names are
     * case-sensitive, so callers must use exactly this spelling; getFilter_type would be a
     * different, nonexistent method.
     */
    public String getfilter_type() {
        return filter_type;
    }

    public void setfilter_type(String filter_type) {
        this.filter_type = filter_type;
    }

    public String getfilter_name() {
        return filter_name;
    }

    public void setfilter_name(String filter_name) {
        this.filter_name = filter_name;
    }

    public String getfilter_flag() {
        return filter_flag;
    }

    public void setfilter_flag(String filter_flag) {
        this.filter_flag = filter_flag;
    }

    /**
     * busType11, busType and filterbusType are three separate fields; none is derived from or
     * updated with another.
     */
    public String getbusType11() {
        return busType11;
    }

    public void setbusType11(String busType11) {
        this.busType11 = busType11;
    }

    public String getfilterbusType() {
        return filterbusType;
    }

    public void setfilterbusType(String filterbusType) {
        this.filterbusType = filterbusType;
    }

    public String getetsGivenCommissionPrepaidRechargeUser() {
        return etsGivenCommissionPrepaidRechargeUser;
    }

    public void setetsGivenCommissionPrepaidRechargeUser(String etsGivenCommissionPrepaidRechargeUser) {
        this.etsGivenCommissionPrepaidRechargeUser = etsGivenCommissionPrepaidRechargeUser;
    }

    public String getpromotionalCouponApplicable() {
        return promotionalCouponApplicable;
    }

    public void setpromotionalCouponApplicable(String promotionalCouponApplicable) {
        this.promotionalCouponApplicable = promotionalCouponApplicable;
    }

    public String getrating() {
        return rating;
    }

    public void setrating(String rating) {
        this.rating = rating;
    }

    /**
     * The bean does not derive cancellationPolicy_cutoffTime or
     * cancellationPolicy_refundInPercentage from this value; all three must be set on their own.
     */
    public String getcancellationPolicy() {
        return cancellationPolicy;
    }

    public void setcancellationPolicy(String cancellationPolicy) {
        this.cancellationPolicy = cancellationPolicy;
    }

    public String getboardingPoints() {
        return boardingPoints;
    }

    public void setboardingPoints(String boardingPoints) {
        this.boardingPoints = boardingPoints;
    }

    public String getdroppingPoints() {
        return droppingPoints;
    }

    public void setdroppingPoints(String droppingPoints) {
        this.droppingPoints = droppingPoints;
    }

    public String getinventoryType() {
        return inventoryType;
    }

    public void setinventoryType(String inventoryType) {
        this.inventoryType = inventoryType;
    }

    public String getdroppingPoints_time() {
        return droppingPoints_time;
    }

    public void setdroppingPoints_time(String droppingPoints_time) {
        this.droppingPoints_time = droppingPoints_time;
    }

    public String getdroppingPoints_id() {
        return droppingPoints_id;
    }

    public void setdroppingPoints_id(String droppingPoints_id) {
        this.droppingPoints_id = droppingPoints_id;
    }

    public String getdroppingPoints_location() {
        return droppingPoints_location;
    }

    public void setdroppingPoints_location(String droppingPoints_location) {
        this.droppingPoints_location = droppingPoints_location;
    }

    public String getboardingPoints_time() {
        return boardingPoints_time;
    }

    public void setboardingPoints_time(String boardingPoints_time) {
        this.boardingPoints_time = boardingPoints_time;
    }

    public String getboardingPoints_id() {
        return boardingPoints_id;
    }

    public void setboardingPoints_id(String boardingPoints_id) {
        this.boardingPoints_id = boardingPoints_id;
    }

    public String getboardingPoints_location() {
        return boardingPoints_location;
    }

    public void setboardingPoints_location(String boardingPoints_location) {
        this.boardingPoints_location = boardingPoints_location;
    }

    public String getrouteScheduleId() {
        return routeScheduleId;
    }

    public void setrouteScheduleId(String routeScheduleId) {
        this.routeScheduleId = routeScheduleId;
    }

    public String getbusType() {
        return busType;
    }

    public void setbusType(String busType) {
        this.busType = busType;
    }

    /**
     * The fare comes back exactly as set, with no rounding or number formatting: after
     * setfare("450.00"), getfare() returns "450.00", and after setfare("450") it returns "450".
     */
    public String getfare() {
        return fare;
    }

    public void setfare(String fare) {
        this.fare = fare;
    }

    public String getserviceId() {
        return serviceId;
    }

    public void setserviceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getidProofRequired() {
        return idProofRequired;
    }

    public void setidProofRequired(String idProofRequired) {
        this.idProofRequired = idProofRequired;
    }

    /**
     * Like the other flag-like fields, this is a String, so the class fixes no true or false
     * spelling; readers must compare against whatever values the writer used.
     */
    public String getmTicketAllowed() {
        return mTicketAllowed;
    }

    public void setmTicketAllowed(String mTicketAllowed) {
        this.mTicketAllowed = mTicketAllowed;
    }

    public String getdepartureTime() {
        return departureTime;
    }

    public void setdepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getoperatorName() {
        return operatorName;
    }

    public void setoperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getcancellationPolicy_refundInPercentage() {
        return cancellationPolicy_refundInPercentage;
    }

    public void setcancellationPolicy_refundInPercentage(String cancellationPolicy_refundInPercentage) {
        this.cancellationPolicy_refundInPercentage = cancellationPolicy_refundInPercentage;
    }

    public String getcancellationPolicy_cutoffTime() {
        return cancellationPolicy_cutoffTime;
    }

    public void setcancellationPolicy_cutoffTime(String cancellationPolicy_cutoffTime) {
        this.cancellationPolicy_cutoffTime = cancellationPolicy_cutoffTime;
    }

    public String getarrivalTime() {
        return arrivalTime;
    }

    public void setarrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getpartialCancellationAllowed() {
        return partialCancellationAllowed;
    }

    public void setpartialCancellationAllowed(String partialCancellationAllowed) {
        this.partialCancellationAllowed = partialCancellationAllowed;
    }

    /**
     * The seat count is text, so it must be parsed before arithmetic; on an unset bean this
     * returns null, and Integer.parseInt(null) throws NumberFormatException.
     */
    public String getavailableSeats() {
        return availableSeats;
    }

    public void setavailableSeats(String availableSeats) {
        this.availableSeats = availableSeats;
    }

    public String getcommPCT() {
        return commPCT;
    }

    public void setcommPCT(String commPCT) {
        this.commPCT = commPCT;
    }

    public String getoperatorId() {
        return operatorId;
    }

    public void setoperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /**
     * These are the only accessors with a capital after get and set, yet java.beans
     * decapitalization still yields filter_duplicatename, because an uppercase first letter
     * followed by a lowercase one is lowered.
     */
    public String getFilter_duplicatename() {
        return filter_duplicatename;
    }

    public void setFilter_duplicatename(String filter_duplicatename) {
        this.filter_duplicatename = filter_duplicatename;
    }

}

/*
 * Holds one flat record of strings, four doubles and one boolean, each reached through its own
 * getter and setter with no other logic. Nothing is computed or checked: every setter stores its
 * argument as given, null included, and every getter returns what was stored, so any parsing,
 * totalling or consistency between fields is left to the caller. Fields that are never set read
 * back as null for strings, 0.0 for doubles and false for the boolean.
 */
package com.velvero.etravelsmart.bean;

/**
 * Declares no constructor, so only the implicit no-argument one exists. An instance starts empty
 * and its fields can be filled in any order, because no setter reads or changes another field.
 */
public class BlockTicketBean
{
	private String address1;

	private String address2;

	private String firstName;

	private String lastName;

	private String mobile;

	private String title;

	private String bustype;

	private String etsGivenCommissionPrepaidRechargeUser;

	private String boardingPoint;

	private String promotionalCouponApplicable;
	private String operator_name_str;

	private String customerAddress;

	private String inventoryType;

	private String emergencyPhNumber;

	private String customerPhone;

	private String customerEmail;

	private String customerLastName;

	private String customerName;

	private String routeScheduleId;

	private String doj;

	private String destinationCity;

	private String sourceCity;

	private String age;

	private String location;

	private String time;

	private String id;

	private String name;

	/**
	 * Seat number is kept as a string, so whatever text is set, including letters or a leading
	 * zero, is returned unchanged.
	 */
	private String seatNbr;
	private String sex;

	/**
	 * A primitive boolean, so it has no unset state: it reads false until
	 * setServiceTaxApplicable(true) is called.
	 */
	private boolean serviceTaxApplicable;
	/**
	 * fare is a string while the amounts below are doubles, and nothing converts between them, so
	 * fare "450" and totalFareWithTaxes 472.5 can sit side by side without any check.
	 */
	private String fare;

	/**
	 * No method derives this total from fare, serviceTaxAmount, serviceTaxPer or
	 * operatorServiceChargeAbsolute. Each double is set on its own and reads 0.0 until then.
	 */
	private double totalFareWithTaxes;

	private double serviceTaxAmount;

	private double serviceTaxPer;

	private double operatorServiceChargeAbsolute;

	private String ladiesSeat;

	private String sleeper;

	private String ac;
	private String primary;
	private String nameOnId;
	private String idNumber;
	private String idType;
	private String email;

	/**
	 * Accessors for the string fields keep the field's lowercase first letter after get or set, as
	 * in getaddress1, while the double and boolean accessors capitalize, as in
	 * getServiceTaxAmount. Callers and any code that looks up accessors by name must use these
	 * exact spellings.
	 */
	public String getaddress1()
	{
		return address1;
	}

	public void setaddress1(String address1)
	{
		this.address1 = address1;
	}

	public String getaddress2()
	{
		return address2;
	}

	public void setaddress2(String address2)
	{
		this.address2 = address2;
	}

	public String getfirstName()
	{
		return firstName;
	}

	public void setfirstName(String firstName)
	{
		this.firstName = firstName;
	}
	
	public String getbustype()
	{
		return bustype;
	}

	public void setbustype(String bustype)
	{
		this.bustype = bustype;
	}

	public String getetsGivenCommissionPrepaidRechargeUser()
	{
		return etsGivenCommissionPrepaidRechargeUser;
	}

	public void setetsGivenCommissionPrepaidRechargeUser(String etsGivenCommissionPrepaidRechargeUser)
	{
		this.etsGivenCommissionPrepaidRechargeUser = etsGivenCommissionPrepaidRechargeUser;
	}

	public String getpromotionalCouponApplicable()
	{
		return promotionalCouponApplicable;
	}

	public void setpromotionalCouponApplicable(String promotionalCouponApplicable)
	{
		this.promotionalCouponApplicable = promotionalCouponApplicable;
	}
	
	public String getoperator_name_str()
	{
		return operator_name_str;
	}

	public void setoperator_name_str(String operator_name_str)
	{
		this.operator_name_str = operator_name_str;
	}

	public String getsleeper()
	{
		return sleeper;
	}

	public void setsleeper(String sleeper)
	{
		this.sleeper = sleeper;
	}

	public String getac()
	{
		return ac;
	}

	public void setac(String ac)
	{
		this.ac = ac;
	}

	public String getprimary()
	{
		return primary;
	}

	public void setprimary(String primary)
	{
		this.primary = primary;
	}

	public String getnameOnId()
	{
		return nameOnId;
	}

	public void setnameOnId(String nameOnId)
	{
		this.nameOnId = nameOnId;
	}

	public String getidNumber()
	{
		return idNumber;
	}

	public void setidNumber(String idNumber)
	{
		this.idNumber = idNumber;
	}

	public String getidType()
	{
		return idType;
	}

	public void setidType(String idType)
	{
		this.idType = idType;
	}

	public String getemail()
	{
		return email;
	}

	public void setemail(String email)
	{
		this.email = email;
	}

	public String gettitle()
	{
		return title;
	}

	public void settitle(String title)
	{
		this.title = title;
	}

	public String getmobile()
	{
		return mobile;
	}

	public void setmobile(String mobile)
	{
		this.mobile = mobile;
	}

	public String getlastName()
	{
		return lastName;
	}

	public void setlastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getladiesSeat()
	{
		return ladiesSeat;
	}

	public void setladiesSeat(String ladiesSeat)
	{
		this.ladiesSeat = ladiesSeat;
	}

	public String getfare()
	{
		return fare;
	}

	public void setfare(String fare)
	{
		this.fare = fare;
	}

	public String getsex()
	{
		return sex;
	}

	public void setsex(String sex)
	{
		this.sex = sex;
	}

	public String getseatNbr()
	{
		return seatNbr;
	}

	public void setseatNbr(String seatNbr)
	{
		this.seatNbr = seatNbr;
	}

	public String getname()
	{
		return name;
	}

	public void setname(String name)
	{
		this.name = name;
	}

	public String getage()
	{
		return age;
	}

	public void setage(String age)
	{
		this.age = age;
	}

	public String getsourceCity()
	{
		return sourceCity;
	}

	/**
	 * The parameter is named source but the value goes into sourceCity; setdestinationCity below
	 * does the same with destination.
	 */
	public void setsourceCity(String source)
	{
		this.sourceCity = source;
	}

	public String getdestinationCity()
	{
		return destinationCity;
	}

	public void setdestinationCity(String destination)
	{
		this.destinationCity = destination;
	}

	public String getdoj()
	{
		return doj;
	}

	/**
	 * doj is stored as raw text and no date format is checked here, so callers must agree on one.
	 */
	public void setdoj(String doj)
	{
		this.doj = doj;
	}

	public String getrouteScheduleId()
	{
		return routeScheduleId;
	}

	public void setrouteScheduleId(String routeScheduleId)
	{
		this.routeScheduleId = routeScheduleId;
	}

	public String getcustomerName()
	{
		return customerName;
	}

	public void setcustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public String getcustomerLastName()
	{
		return customerLastName;
	}

	public void setcustomerLastName(String customerLastName)
	{
		this.customerLastName = customerLastName;
	}

	public String getcustomerEmail()
	{
		return customerEmail;
	}

	public void setcustomerEmail(String customerEmail)
	{
		this.customerEmail = customerEmail;
	}

	public String getcustomerPhone()
	{
		return customerPhone;
	}

	public void setcustomerPhone(String customerPhone)
	{
		this.customerPhone = customerPhone;
	}

	public String getemergencyPhNumber()
	{
		return emergencyPhNumber;
	}

	public void setemergencyPhNumber(String emergencyPhNumber)
	{
		this.emergencyPhNumber = emergencyPhNumber;
	}

	public String getcustomerAddress()
	{
		return customerAddress;
	}

	public void setcustomerAddress(String customerAddress)
	{
		this.customerAddress = customerAddress;
	}

	public String getinventoryType()
	{
		return inventoryType;
	}

	public void setinventoryType(String inventoryType)
	{
		this.inventoryType = inventoryType;
	}

	public String getboardingPoint()
	{
		return boardingPoint;
	}

	public void setboardingPoint(String boardingPoint)
	{
		this.boardingPoint = boardingPoint;
	}

	public String getid()
	{
		return id;
	}

	public void setid(String id)
	{
		this.id = id;
	}

	public String getlocation()
	{
		return location;
	}

	public void setlocation(String location)
	{
		this.location = location;
	}

	public String gettime()
	{
		return time;
	}

	public void settime(String time)
	{
		this.time = time;
	}

	/**
	 * The double getters return primitives, so they never return null; an unset amount reads 0.0.
	 */
	public double getTotalFareWithTaxes()
	{
		return totalFareWithTaxes;
	}

	public void setTotalFareWithTaxes(double totalFareWithTaxes)
	{
		this.totalFareWithTaxes = totalFareWithTaxes;
	}

	public double getServiceTaxAmount()
	{
		return serviceTaxAmount;
	}

	/**
	 * Any double is accepted, including zero, negatives and NaN, and it is kept without rounding.
	 */
	public void setServiceTaxAmount(double serviceTaxAmount)
	{
		this.serviceTaxAmount = serviceTaxAmount;
	}

	public double getOperatorServiceChargeAbsolute()
	{
		return operatorServiceChargeAbsolute;
	}

	public void setOperatorServiceChargeAbsolute(double operatorServiceChargeAbsolute)
	{
		this.operatorServiceChargeAbsolute = operatorServiceChargeAbsolute;
	}

	public double getServiceTaxPer()
	{
		return serviceTaxPer;
	}

	/**
	 * Setting the percentage does not recompute serviceTaxAmount, and setting the amount does not
	 * change this, so the two can disagree.
	 */
	public void setServiceTaxPer(double serviceTaxPer)
	{
		this.serviceTaxPer = serviceTaxPer;
	}

	public boolean isServiceTaxApplicable()
	{
		return serviceTaxApplicable;
	}

	/**
	 * Setting this to false leaves serviceTaxAmount and serviceTaxPer as they were; it is only a
	 * flag.
	 */
	public void setServiceTaxApplicable(boolean serviceTaxApplicable)
	{
		this.serviceTaxApplicable = serviceTaxApplicable;
	}
}

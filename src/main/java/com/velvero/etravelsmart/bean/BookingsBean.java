/*
 * Holds one booking record entirely as strings, amounts included, with a getter and setter per
 * field and no other logic. Because refundAmount, commPCT, paymentID and the fare totals are all
 * text, the bean does no arithmetic or formatting, and callers must parse amounts before comparing
 * or adding them. Setters store what they get, null included, and fields never set read back as
 * null.
 */
package com.velvero.etravelsmart.bean;

/**
 * Only the implicit no-argument constructor exists, so a record is built empty and filled field by
 * field in any order.
 */
public class BookingsBean
{
	private String insuranceResponse;
	private String travelInsured;

	private String chbookings;
	private String serviceProvider;
	private String opPNR;
	private String serviceProviderContact;
	private String inventoryType;
	private String ticketStatus;
	private String travelerDetails;
	/**
	 * bookingDate, cancelDate and journeyDate are raw strings. No format or ordering between them
	 * is checked, so a cancelDate earlier than bookingDate is stored as given.
	 */
	private String bookingDate;
	private String cancelDate;
	private String journeyDate;
	/**
	 * refundAmount is not tied to ticketStatus or cancelDate; nothing here sets or clears it when
	 * those change.
	 */
	private String refundAmount;
	private String droppingPoint;
	private String routeScheduleId;
	private String boardingPoint;
	private String destinationCity;
	private String sourceCity;
	private String etstnumber;
	private String serviceId;
	private String service_type;
	private String departureTime;
	private String cancellationPolicy;

	/**
	 * commPCT is text like every other field here, so a percentage must be parsed before use, and
	 * the bean applies it to no amount.
	 */
	private String commPCT;

	/**
	 * Amounts from here down are independent strings. No method relates totalDicountAmount,
	 * totalActualAPIFare, totalFareWithTaxes, totaleTSFare and serviceTaxAmount, so keeping them
	 * consistent is up to whoever sets them.
	 */
	private String totalDicountAmount;
	private String paymentID;

	private String totalActualAPIFare;
	private String totalFareWithTaxes;

	private String totaleTSFare;

	private String serviceTaxAmount;
	
	public String gettravelInsured()
	{
		return travelInsured;
	}

	public void settravelInsured(String travelInsured)
	{
		this.travelInsured = travelInsured;
	}
	
	public String getinsuranceResponse()
	{
		return insuranceResponse;
	}

	public void setinsuranceResponse(String insuranceResponse)
	{
		this.insuranceResponse = insuranceResponse;
	}
	
	public String getchbookings()
	{
		return chbookings;
	}

	public void setchbookings(String chbookings)
	{
		this.chbookings = chbookings;
	}

	public String getserviceProvider()
	{
		return serviceProvider;
	}

	public void setserviceProvider(String serviceProvider)
	{
		this.serviceProvider = serviceProvider;
	}

	public String getopPNR()
	{
		return opPNR;
	}

	public void setopPNR(String opPNR)
	{
		this.opPNR = opPNR;
	}

	public String getserviceProviderContact()
	{
		return serviceProviderContact;
	}

	public void setserviceProviderContact(String serviceProviderContact)
	{
		this.serviceProviderContact = serviceProviderContact;
	}

	public String getinventoryType()
	{
		return inventoryType;
	}

	public void setinventoryType(String inventoryType)
	{
		this.inventoryType = inventoryType;
	}

	public String getticketStatus()
	{
		return ticketStatus;
	}

	public void setticketStatus(String ticketStatus)
	{
		this.ticketStatus = ticketStatus;
	}

	public String gettravelerDetails()
	{
		return travelerDetails;
	}

	public void settravelerDetails(String travelerDetails)
	{
		this.travelerDetails = travelerDetails;
	}

	public String getbookingDate()
	{
		return bookingDate;
	}

	public void setbookingDate(String bookingDate)
	{
		this.bookingDate = bookingDate;
	}

	public String getcancelDate()
	{
		return cancelDate;
	}

	public void setcancelDate(String cancelDate)
	{
		this.cancelDate = cancelDate;
	}

	public String getjourneyDate()
	{
		return journeyDate;
	}

	public void setjourneyDate(String journeyDate)
	{
		this.journeyDate = journeyDate;
	}

	public String getrefundAmount()
	{
		return refundAmount;
	}

	public void setrefundAmount(String refundAmount)
	{
		this.refundAmount = refundAmount;
	}

	public String getdroppingPoint()
	{
		return droppingPoint;
	}

	public void setdroppingPoint(String droppingPoint)
	{
		this.droppingPoint = droppingPoint;
	}

	public String getrouteScheduleId()
	{
		return routeScheduleId;
	}

	public void setrouteScheduleId(String routeScheduleId)
	{
		this.routeScheduleId = routeScheduleId;
	}

	public String getboardingPoint()
	{
		return boardingPoint;
	}

	public void setboardingPoint(String boardingPoint)
	{
		this.boardingPoint = boardingPoint;
	}

	public String getdestinationCity()
	{
		return destinationCity;
	}

	/**
	 * Stores the parameter named destination into destinationCity; setsourceCity does the same
	 * with source.
	 */
	public void setdestinationCity(String destination)
	{
		this.destinationCity = destination;
	}

	public String getsourceCity()
	{
		return sourceCity;
	}

	public void setsourceCity(String source)
	{
		this.sourceCity = source;
	}

	public String getetstnumber()
	{
		return etstnumber;
	}

	public void setetstnumber(String etstnumber)
	{
		this.etstnumber = etstnumber;
	}

	public String getserviceId()
	{
		return serviceId;
	}

	public void setserviceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	/**
	 * service_type keeps its underscore in the accessor names getservice_type and setservice_type,
	 * so callers must use that exact spelling.
	 */
	public String getservice_type()
	{
		return service_type;
	}

	public void setservice_type(String service_type)
	{
		this.service_type = service_type;
	}

	public String getdepartureTime()
	{
		return departureTime;
	}

	public void setdepartureTime(String departureTime)
	{
		this.departureTime = departureTime;
	}

	public String getcancellationPolicy()
	{
		return cancellationPolicy;
	}

	public void setcancellationPolicy(String cancellationPolicy)
	{
		this.cancellationPolicy = cancellationPolicy;
	}

	public String getcommPCT()
	{
		return commPCT;
	}

	public void setcommPCT(String commPCT)
	{
		this.commPCT = commPCT;
	}

	public String gettotalDicountAmount()
	{
		return totalDicountAmount;
	}

	public void settotalDicountAmount(String totalDicountAmount)
	{
		this.totalDicountAmount = totalDicountAmount;
	}

	public String getpaymentID()
	{
		return paymentID;
	}

	public void setpaymentID(String paymentID)
	{
		this.paymentID = paymentID;
	}

	public String gettotalActualAPIFare()
	{
		return totalActualAPIFare;
	}

	public void settotalActualAPIFare(String totalActualAPIFare)
	{
		this.totalActualAPIFare = totalActualAPIFare;
	}

	public String gettotaleTSFare()
	{
		return totaleTSFare;
	}

	public void settotaleTSFare(String totaleTSFare)
	{
		this.totaleTSFare = totaleTSFare;
	}

	/**
	 * Returns a String here, whereas the same-named getServiceTaxAmount in BlockTicketBean and
	 * BusLayoutBean returns a double. Moving the value between these beans therefore needs parsing
	 * or formatting, for example "22.50" to 22.5.
	 */
	public String getServiceTaxAmount()
	{
		return serviceTaxAmount;
	}

	public void setServiceTaxAmount(String serviceTaxAmount)
	{
		this.serviceTaxAmount = serviceTaxAmount;
	}

	/**
	 * Also a String, unlike the double getTotalFareWithTaxes of the other two beans, so the same
	 * conversion applies in both directions.
	 */
	public String getTotalFareWithTaxes()
	{
		return totalFareWithTaxes;
	}

	public void setTotalFareWithTaxes(String totalFareWithTaxes)
	{
		this.totalFareWithTaxes = totalFareWithTaxes;
	}
}

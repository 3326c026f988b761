/*
 * Holds a source city, destination city and travel date as three strings, with getters and setters
 * that store and return values as given, null included.
 */
package com.velvero.etravelsmart.bean;

public class RecentSearchBean {

	private String sourceCity;
	private String destinationCity;
	private String traveldate;
	
	public String getsourceCity() {
		return sourceCity;
	}
	public void setsourceCity (String source) {
		this.sourceCity = source;
	}
	public String getdestinationCity() {
		return destinationCity;
	}
	public void setdestinationCity (String destination) {
		this.destinationCity = destination;
	}
	public String gettraveldate()
	{
		return traveldate;
	}
	public void settraveldate(String traveldate)
	{
		this.traveldate = traveldate;
	}
}

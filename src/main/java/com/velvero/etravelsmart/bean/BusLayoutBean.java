/*
 * Holds one record of layout and seat strings, fare and tax doubles and two flags, and lets
 * Android copy it between components through a Parcel. writeToParcel flattens the fields into the
 * Parcel, and CREATOR rebuilds an instance by handing that Parcel to the Parcel constructor, so
 * the two sides form one format that must change together. The no-argument constructor leaves
 * every field at its default for filling through the setters, which store values as given.
 */
package com.velvero.etravelsmart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusLayoutBean implements Parcelable
{
	private String width;

	private String ladiesSeat;

	private String fare;

	private String zIndex;

	private String commission;

	private String bookedBy;

	private String ac;

	private String sleeper;

	private String id;

	private String available;

	private String row;

	private String column;

	private String selected;

	private String length;

	/**
	 * Written and read as a single byte, 1 for true and 0 for false. Its accessors are
	 * isSeatsSelected and setSeatsSelected.
	 */
	private boolean isSeatsSelected;

	/**
	 * The five doubles are independent: nothing computes totalFareWithTaxes from fare or from the
	 * tax and charge fields, and each reads 0.0 until set.
	 */
	private double totalFareWithTaxes;

	private double serviceTaxAmount;

	private double operatorServiceChargeAbsolute;

	private boolean serviceTaxApplicable;

	private double serviceTaxPer;

	/**
	 * Exists here but not in BlockTicketBean, so copying a seat's charges into that bean leaves no
	 * place for this percentage.
	 */
	private double operatorServiceChargePercent;

	/**
	 * Reads must follow exactly the order writeToParcel writes: thirteen strings, then five
	 * doubles, then serviceTaxApplicable as a byte, length, and isSeatsSelected as a byte. Adding,
	 * removing or reordering a field on one side and not the other shifts every later value into
	 * the wrong field.
	 */
	public BusLayoutBean(Parcel in)
	{
		width = in.readString();
		ladiesSeat = in.readString();
		fare = in.readString();
		zIndex = in.readString();
		commission = in.readString();
		bookedBy = in.readString();
		ac = in.readString();
		sleeper = in.readString();
		id = in.readString();
		available = in.readString();
		row = in.readString();
		column = in.readString();
		selected = in.readString();
		totalFareWithTaxes = in.readDouble();
		serviceTaxAmount = in.readDouble();
		serviceTaxPer = in.readDouble();
		operatorServiceChargeAbsolute = in.readDouble();
		operatorServiceChargePercent = in.readDouble();
		// Any nonzero byte becomes true. Since writeToParcel writes only 1 or 0, true and false
		// round-trip unchanged.
		serviceTaxApplicable = in.readByte() != 0;
		length = in.readString();
		isSeatsSelected = in.readByte() != 0;
	}

	/**
	 * Declaring the Parcel constructor removes Java's implicit no-argument one, so this empty
	 * constructor is what lets callers create a blank instance.
	 */
	public BusLayoutBean()
	{
	}

	public String getselected()
	{
		return selected;
	}

	public double getOperatorServiceChargeAbsolute()
	{
		return operatorServiceChargeAbsolute;
	}

	public void setOperatorServiceChargeAbsolute(double operatorServiceChargeAbsolute)
	{
		this.operatorServiceChargeAbsolute = operatorServiceChargeAbsolute;
	}

	public void setselected(String selected)
	{
		this.selected = selected;
	}

	public String getcolumn()
	{
		return column;
	}

	public void setcolumn(String column)
	{
		this.column = column;
	}

	public String getrow()
	{
		return row;
	}

	public void setrow(String row)
	{
		this.row = row;
	}

	public String getavailable()
	{
		return available;
	}

	public void setavailable(String available)
	{
		this.available = available;
	}

	public String getid()
	{
		return id;
	}

	public void setid(String id)
	{
		this.id = id;
	}

	public String getlength()
	{
		return length;
	}

	public void setlength(String length)
	{
		this.length = length;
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

	public String getbookedBy()
	{
		return bookedBy;
	}

	public void setbookedBy(String bookedBy)
	{
		this.bookedBy = bookedBy;
	}

	public String getcommission()
	{
		return commission;
	}

	public void setcommission(String commission)
	{
		this.commission = commission;
	}

	public String getzIndex()
	{
		return zIndex;
	}

	public void setzIndex(String zIndex)
	{
		this.zIndex = zIndex;
	}

	public String getfare()
	{
		return fare;
	}

	public void setfare(String fare)
	{
		this.fare = fare;
	}

	public String getladiesSeat()
	{
		return ladiesSeat;
	}

	public void setladiesSeat(String ladiesSeat)
	{
		this.ladiesSeat = ladiesSeat;
	}

	public String getwidth()
	{
		return width;
	}

	public void setwidth(String width)
	{
		this.width = width;
	}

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

	public void setServiceTaxAmount(double serviceTaxAmount)
	{
		this.serviceTaxAmount = serviceTaxAmount;
	}

	public double getServiceTaxPer()
	{
		return serviceTaxPer;
	}

	public void setServiceTaxPer(double serviceTaxPer)
	{
		this.serviceTaxPer = serviceTaxPer;
	}

	public boolean isServiceTaxApplicable()
	{
		return serviceTaxApplicable;
	}

	public void setServiceTaxApplicable(boolean serviceTaxApplicable)
	{
		this.serviceTaxApplicable = serviceTaxApplicable;
	}

	public double getOperatorServiceChargePercent()
	{
		return operatorServiceChargePercent;
	}

	public void setOperatorServiceChargePercent(double operatorServiceChargePercent)
	{
		this.operatorServiceChargePercent = operatorServiceChargePercent;
	}

	public boolean isSeatsSelected()
	{
		return isSeatsSelected;
	}

	public void setSeatsSelected(boolean isSeatsSelected)
	{
		this.isSeatsSelected = isSeatsSelected;
	}

	/**
	 * Android finds this public static field by the name CREATOR when unparceling, so its name and
	 * modifiers must stay as they are. createFromParcel only delegates to the Parcel constructor.
	 */
	public static final Creator CREATOR = new Creator()
	{
		@Override
		public BusLayoutBean createFromParcel(Parcel in)
		{
			return new BusLayoutBean(in);
		}

		@Override
		public BusLayoutBean[] newArray(int size)
		{
			// Returns an array of the requested size whose slots are all null until filled.
			return new BusLayoutBean[size];
		}
	};

	/**
	 * Returns 0 because the parcel holds only strings, doubles and bytes, with no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Every field is written. Null strings are fine, since Parcel.writeString accepts null and
	 * readString returns it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(width);
		dest.writeString(ladiesSeat);
		dest.writeString(fare);
		dest.writeString(zIndex);
		dest.writeString(commission);
		dest.writeString(bookedBy);
		dest.writeString(ac);
		dest.writeString(sleeper);
		dest.writeString(id);
		dest.writeString(available);
		dest.writeString(row);
		dest.writeString(column);
		dest.writeString(selected);
		dest.writeDouble(totalFareWithTaxes);
		dest.writeDouble(serviceTaxAmount);
		dest.writeDouble(serviceTaxPer);
		dest.writeDouble(operatorServiceChargeAbsolute);
		dest.writeDouble(operatorServiceChargePercent);
		// For example, serviceTaxApplicable true is written as byte 1, which the constructor reads
		// back as true because 1 != 0.
		dest.writeByte((byte) (serviceTaxApplicable ? 1 : 0));
		// length goes after the flag byte rather than with the other strings. The constructor
		// reads it from this same slot, so moving it on this side alone would misread every later
		// value.
		dest.writeString(length);
		dest.writeByte((byte) (isSeatsSelected ? 1 : 0));
	}
}

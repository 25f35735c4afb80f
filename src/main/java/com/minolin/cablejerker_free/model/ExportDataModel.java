/*
 * Holds the values of one bill-of-materials row, all as strings, set and read through plain
 * getters and setters with no conversion or checks.
 */
package com.minolin.cablejerker_free.model;

public class ExportDataModel {
	
	String LugCableSize;
	String LugNo;
	String CableSize;
	String CableType;
	/**
	 * Kept as text: the adapter compares it against "2", "3" and "4" to decide on the earth
	 * lookup.
	 */
	String Cores;	
	String PartNo;
	/**
	 * Filled from the schedule's EastMtr column rather than the sheet row.
	 */
	String Meters;
	String ShroudNo;
	String NoOfGlands;
	
	/**
	 * Set by the adapter only for 2 to 4 core cables; otherwise it stays null.
	 */
	String EarthNo;
	String EarthSize;
	
	
	public String getLugCableSize() {
		return LugCableSize;
	}
	public void setLugCableSize(String lugCableSize) {
		LugCableSize = lugCableSize;
	}
	public String getLugNo() {
		return LugNo;
	}
	public void setLugNo(String lugNo) {
		LugNo = lugNo;
	}
	public String getCableSize() {
		return CableSize;
	}
	public void setCableSize(String cableSize) {
		CableSize = cableSize;
	}
	public String getCableType() {
		return CableType;
	}
	public void setCableType(String cableType) {
		CableType = cableType;
	}
	public String getCores() {
		return Cores;
	}
	public void setCores(String cores) {
		Cores = cores;
	}
	public String getPartNo() {
		return PartNo;
	}
	public void setPartNo(String partNo) {
		PartNo = partNo;
	}
	public String getMeters() {
		return Meters;
	}
	public void setMeters(String meters) {
		Meters = meters;
	}
	public String getShroudNo() {
		return ShroudNo;
	}
	public void setShroudNo(String shroudNo) {
		ShroudNo = shroudNo;
	}
	public String getNoOfGlands() {
		return NoOfGlands;
	}
	public void setNoOfGlands(String noOfGlands) {
		NoOfGlands = noOfGlands;
	}
	public String getEarthSize() {
		return EarthSize;
	}
	public void setEarthSize(String earthSize) {
		EarthSize = earthSize;
	}
	public String getEarthNo() {
		return EarthNo;
	}
	public void setEarthNo(String earthNo) {
		EarthNo = earthNo;
	}
	
}

/*
 * Date helpers for the current month and the two months before it, giving month numbers and
 * yyyyMMdd first-day and last-day strings. Every value comes from one Calendar read when the
 * object is created, so an instance keeps reporting the month in which it was made. End dates are
 * built from the year, a zero-padded month and getEndDateOfMonth. Start dates reuse the end-date
 * string and swap its last two digits for "01". Months before January roll back into the previous
 * year.
 */
package com.bravanix.jsActivity.query;

import java.util.Calendar;

public class DateUtil {
	/**
	 * Snapshot taken at construction and never refreshed; every getter reads it.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	public int getCurrentYear(){
		return calendar.get(Calendar.YEAR);
	}
	
	public int getCurrentMonth(){
		// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
		return calendar.get(Calendar.MONTH)+1;
	}
	
	public int getPreOneMonth(){
		return getCurrentMonth() == 1 ? 12 : (getCurrentMonth() - 1);
	}
	
	public int getPreTwoMonth(){
		// Wraps into the previous year: current month 1 gives 11, 2 gives 12, 5 gives 3.
		return getCurrentMonth() == 1 ? 11 : ( getCurrentMonth() == 2 ? 12 : (getCurrentMonth() - 2));
	}

	public String getCurrentMonthEndDate(){
		String month = getCurrentMonth() + "";
		month = addZero(month);
		String day = getEndDateOfMonth(getCurrentYear(), getCurrentMonth())+"";
		day = addZero(day);
		// For February 2024 this is "2024" + "02" + "29", i.e. "20240229".
		return new StringBuilder().append(getCurrentYear()).append(month).append(day).toString();
	}
	
	//为一位数字补零
	private String addZero(String time) {
		return time.length() == 1 ? "0" + time : time;
	}
	
	public String getPreOneMonthEndDate(){
		String preOneMonthEndDate = "";
		if(getCurrentMonth() == 1){
			// January wraps to December of the year before. The day needs no padding because month
			// lengths are 28 to 31.
			preOneMonthEndDate = new StringBuilder().append(getCurrentYear() - 1).append("12").append(getEndDateOfMonth((getCurrentYear() - 1), 12)).toString();
		}else{
			String month = (getCurrentMonth() - 1)+"";
			month = addZero(month);
			preOneMonthEndDate = new StringBuilder().append(getCurrentYear()).append(month).append(getEndDateOfMonth(getCurrentYear(), (getCurrentMonth() - 1))).toString();
		}
		return preOneMonthEndDate ;
	}
	
	public String getPreTwoMonthEndDate(){
		String preTwoMonthEndDate = "";
		if(getCurrentMonth() == 1){
			preTwoMonthEndDate = new StringBuilder().append(getCurrentYear() - 1).append("11").append(getEndDateOfMonth((getCurrentYear() - 1), 11)).toString();
		}else if(getCurrentMonth() == 2){
			// February looks back two months to December of the previous year.
			preTwoMonthEndDate = new StringBuilder().append(getCurrentYear() - 1).append("12").append(getEndDateOfMonth((getCurrentYear() - 1), 12)).toString();
		}else{
			String month = (getCurrentMonth() - 2) + "";
			month = addZero(month);
			preTwoMonthEndDate = new StringBuilder().append(getCurrentYear()).append(month).append(getEndDateOfMonth(getCurrentYear(), (getCurrentMonth() - 2))).toString();
		}
		return preTwoMonthEndDate ;
	}
	
	public String getCurrentMonthStartDate(){
		String currentMonthEndDate = getCurrentMonthEndDate();
		// Drops the day from the end date and appends "01", so "20240229" becomes "20240201".
		String currentMonthStartDate = new StringBuilder().append(getCurrentMonthEndDate().substring(0, currentMonthEndDate.length() - 2)).append("01").toString();
		return currentMonthStartDate;
	}
	
	public String getPreOneMonthStartDate(){
		String preOneMonthEndDate = getPreOneMonthEndDate();
		String preOneMonthStartDate = new StringBuilder().append(getPreOneMonthEndDate().substring(0, preOneMonthEndDate.length() - 2)).append("01").toString();
		return preOneMonthStartDate;
	}
	
	public String getPreTwoMonthStartDate(){
		String preTwoMonthEndDate = getPreTwoMonthEndDate();
		String preTwoMonthStartDate = new StringBuilder().append(getPreTwoMonthEndDate().substring(0, preTwoMonthEndDate.length() - 2)).append("01").toString();
		return preTwoMonthStartDate;
	}
	
	/**
	 * Returns the number of days, 28 to 31. Any month not in the two lists falls to the default
	 * leap-year test, February included: 2024 and 2000 give 29, 1900 and 2023 give 28.
	 */
	public int getEndDateOfMonth(int year,int month){
		int day = 1;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			day =30;
			break;
		default:
			if( (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)){
				day = 29;
			}else{
				day = 28;
			}
			break;
		}
		return day;
		
	}
	
	
}

/*
 * Splits a serial day count with a fractional time part into calendar, week and clock fields,
 * which setSerial stores in the public fields. Whole days are counted forward or backward from a
 * base of 30 December 1899, with daysInMonth supplying month lengths under the Gregorian leap
 * rule. The fraction becomes hours, minutes and seconds. Each call overwrites the fields, so read
 * them only after setSerial returns.
 */
package unnamed;

import halc.exception.halcexcep;

/*
 * Class DateParts
 * This class sets the date and time parts from a serial date.
 */

public class DateParts {

	public int year;
	public int month;
	public int quarter;
	public int day;
	public int dayOfYear;
	public int weekday;
	public int weekOfYear;
	public int hours;
	public int minutes;
	public int seconds;
	
	/**
	 * Values above the limit throw error 13, and there is no lower limit. Example: serial 2 gives
	 * day 2 and this.day 30 + 2 = 32, which exceeds December's 31, so the date rolls over to 1
	 * January 1900.
	 */
	public void setSerial(double serial) throws halcexcep {
		/*
		 * The serial argument is a serial date.  If it is greater than limit, error
		 */
		if (serial > 2.95846599998843E6) throw new halcexcep(13, null, null);
		long dayint = (long)serial;
		double timeDouble = serial - dayint;
		long day;
		if (timeDouble > 0.0) {
			day = (long)(serial - timeDouble);
		} else if (timeDouble < -0.5) {
			day = (long)(serial + timeDouble + 1.0);
		} else {
			day = (long)(serial + timeDouble);
		}
		double time;
		// The time is the absolute value of the fraction, so 1.25 and -1.25 both give a time of
		// 0.25, which is six hours.
		if (timeDouble >= 0.0) {
			time = timeDouble;
		} else {
			time = -timeDouble;
		}
		year = 1899;
		month = 12;
		this.day = 30;
		dayOfYear = 0;
		weekOfYear = 1;
		if (serial >= 0.0) {
			while (day > 366) {
				year++;
				if (((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)) {
					day = day - 366;
				} else {
					day = day - 365;
				}
			}
			while (day > daysInMonth(year,month)) {
				day = day - daysInMonth(year,month);
				month++;
				if (month > 12) {
					month = 1;
					year++;
				}
			}
			this.day = (int)(this.day + day);
			while (this.day > daysInMonth(year, month)) {
				this.day = this.day - daysInMonth(year, month);
				month++;
				if (month > 12) {
					month = 1;
					year++;
				}
			}
		} else {
			while (day <= -366) { //  day is negative
				if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
					day = day + 366;
				} else {
					day = day + 365;
				}
				year--;
			}
			while (-day >= daysInMonth(year, month)) {
				if (month == 12) {
					day+=30;
				} else {
					day+= daysInMonth(year,month);
				}
				month--;
				if (month < 1) {
					month = 12;
					year--;
				}
				this.day = daysInMonth(year, month);
			}
			this.day = (int)(this.day + day);
			if (this.day <= 0) {
				month--;
				this.day+= daysInMonth(year, month);
				if (month < 1) {
					month = 12;
					year--;
				}
			}
		}
		if (month > 0 && month <= 3) quarter = 1;
		if (month > 3 && month <= 6) quarter = 2;
		if (month > 6 && month <= 9) quarter = 3;
		if (month > 9 && month <= 12) quarter = 4;
		for (int i = 1; i < month; i++) {
			dayOfYear+= daysInMonth(year, i);
		}
		dayOfYear+= this.day;
		// The weekday is the serial modulo 7, shifted into the range 1 to 7: serial 2 gives 2, and
		// serial 0 or 7 gives 7.
		weekday = (int)(serial % 7);
		if (weekday <= 0)  weekday = 7 + weekday;
		if (weekday == 7 && dayOfYear % 7 == 0) {
			weekOfYear+= dayOfYear / 7 - 1;
		} else {
			weekOfYear+= dayOfYear / 7;
		}
		if (weekday < dayOfYear % 7) weekOfYear++;
		// The small constants absorb floating error before truncation, and seconds are rounded, so
		// a time of 0.75 gives 18:00:00.
		hours = (int)(time * 24.0 + 0.00013);
		minutes = (int)((time * 24.0 - hours) * 60.0 + 0.001);
		seconds = (int)(((time * 24.0 - hours) * 60.0 - minutes) * 60.0 + 0.5);

	}

	/**
	 * Months outside 1 to 12 give 0. February follows the Gregorian rule, so 1900 has 28 days and
	 * 2000 has 29.
	 */
	public int daysInMonth(int year, int month) {
		int days = 0;
		switch (month) {
			case 1:
			case 3: 
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				days = 31; break;
			case 4:
			case 6: 
			case 9:
			case 11:
				days = 30; break;
			case 2:
				if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) { 
					days = 29;
				} else {
					days = 28;
				}
		}
		return days;
	}

}

/*
 * Formats a number as text for a numeric Windows locale ID, using the locale's plain number format
 * with no currency symbol. The shorter overloads fill in defaults and call the six-argument
 * method. That method picks a Locale, sets grouping and fraction digits on a NumberFormat, formats
 * the value, and then applies the negative-number style and optional removal of a leading zero. A
 * bad decimal-place count throws a halcexcep with code 5.
 */
package unnamed;

import halc.exception.halcexcep;

import java.text.NumberFormat;
import java.util.Locale;

/* Class NumberFormatter
 * Formats a number for a Windows locale ID, like CurrencyFormatter but
 *    without a currency symbol.
 */
public class NumberFormatter {
	
	/**
	 * The defaults are two decimals, leading zero kept, a minus sign rather than parentheses, and
	 * digit grouping on.
	 */
	public static String formatNumber(int locID, double num) throws halcexcep {
		return formatNumber(locID, num, 2, -1, 0, -1);
	}

	public static String formatNumber(int locID, double num, int decimalplaces) throws halcexcep {
		return formatNumber(locID, num, decimalplaces, -1, 0, -1);
	}

	public static String formatNumber(int locID, double num, int decimalplaces, int incLead) throws halcexcep {
		return formatNumber(locID, num, decimalplaces, incLead, 0, -1);
	}
	
	public static String formatNumber(int locID, double num, int decimalplaces, int incLead, int useParensForNegNum) throws halcexcep {
		return formatNumber(locID, num, decimalplaces, incLead, useParensForNegNum, -1);
	}
	
	public static String formatNumber(int locID, double num, int decimalplaces, int incLead, int useParensForNegNum, int useGroupDigits) throws halcexcep {		
		String out = "";
		Locale loc;
		// Each listed ID builds a fixed language and country Locale. Any other ID, including 0 or
		// a negative value, falls back to the JVM default locale.
		switch (locID) {
			case 1026:
				loc = new Locale("bg","BG");
				break;
			case 1027:
				loc = new Locale("ca","ES");
				break;
			case 1028:
				loc = new Locale("zh","TW");
				break;
			case 1029:
				loc = new Locale("cs","CZ");
				break;
			case 1030:
				loc = new Locale("da","DK");
				break;
			case 1031:
				loc = new Locale("de","DE");
				break;
			case 1032:
				loc = new Locale("el","GR");
				break;
			case 1033:
				loc = new Locale("en","US");
				break;
			case 1034:
				loc = new Locale("es","ES");
				break;
			case 1035:
				loc = new Locale("fi","FI");
				break;
			case 1036:
				loc = new Locale("fr","FR");
				break;
			case 1037:
				loc = new Locale("iw","IL");
				break;
			case 1038:
				loc = new Locale("hu","HU");
				break;
			case 1039:
				loc = new Locale("is","IS");
				break;
			case 1040:
				loc = new Locale("it","IT");
				break;
			case 1041:
				loc = new Locale("ja","JP");
				break;
			case 1042:
				loc = new Locale("ko","KR");
				break;
			case 1043:
				loc = new Locale("nl","NL");
				break;
			case 1044:
				loc = new Locale("no","NO","B");
				break;
			case 1045:
				loc = new Locale("pl","PL");
				break;
			case 1046:
				loc = new Locale("pt","BR");
				break;
			case 1048:
				loc = new Locale("ro","RO");
				break;
			case 1049:
				loc = new Locale("ru","RU");
				break;
			case 1050:
				loc = new Locale("hr","HR");
				break;
			case 1051:
				loc = new Locale("sk","SK");
				break;
			case 1052:
				loc = new Locale("sq","AL");
				break;
			case 1053:
				loc = new Locale("sv","SE");
				break;
			case 1054:
				loc = new Locale("th","TH");
				break;
			case 1055:
				loc = new Locale("tr","TR");
				break;
			case 1058:
				loc = new Locale("uk","UA");
				break;
			case 1060:
				loc = new Locale("sl","SI");
				break;
			case 1061:
				loc = new Locale("et","EE");
				break;
			case 1062:
				loc = new Locale("lv","LV");
				break;
			case 1063:
				loc = new Locale("lt","LT");
				break;
			case 1071:
				loc = new Locale("mk","MK");
				break;
			case 2052:
				loc = new Locale("zh","CN");
				break;
			case 2055:
				loc = new Locale("de","CH");
				break;
			case 2057:
				loc = new Locale("en","GB");
				break;
			case 2058:
				loc = new Locale("es","MX");
				break;
			case 2060:
				loc = new Locale("fr","BE");
				break;
			case 2064:
				loc = new Locale("it","CH");
				break;
			case 2066:
				loc = new Locale("ko","KR");
				break;
			case 2067:
				loc = new Locale("nl","BE");
				break;
			case 2068:
				loc = new Locale("no","NO","NY");
				break;
			case 2070:
				loc = new Locale("pt","PT");
				break;
			case 3073:
				loc = new Locale("ar","EG");
				break;
			case 3079:
				loc = new Locale("de","AT");
				break;
			case 3081:
				loc = new Locale("en","AU");
				break;
			case 3082:
				loc = new Locale("es","ES");
				break;
			case 3084:
				loc = new Locale("fr","CA");
				break;
			case 3098:
				loc = new Locale("sr","YU");
				break;
			case 4105:
				loc = new Locale("en","CA");
				break;
			case 4106:
				loc = new Locale("es","GT");
				break;	
			case 4108:
				loc = new Locale("fr","CH");
				break;
			case 5129:
				loc = new Locale("en","NZ");
				break;
			case 5130:
				loc = new Locale("es","CR");
				break;
			case 6153:
				 loc = new Locale("en","IE");
				 break;
			case 6154:
				loc = new Locale("es","PA");
				break;
			case 7177:
				loc = new Locale("en","ZA");
				break;
			case 7178:
				loc = new Locale("es","DO");
				break;
			case 8202:
				loc = new Locale("es","VE");
				break;
			case 9226:
				loc = new Locale("es","CO");
				break;
			case 10250:
				loc = new Locale("es","PE");
				break;
			case 11274:
				loc = new Locale("es","AR");
				break;
			case 12298:
				loc = new Locale("es","EC");
				break;
			case 13322:
				loc = new Locale("es","CL");
				break;
			case 14346:
				loc = new Locale("es","UY");
				break;
			case 15370:
				loc = new Locale("es","PY");
				break;
			case 16394:
				loc = new Locale("es","BO");
				break;
			case 17418:
				loc = new Locale("es","SV");
				break;
			case 18442:
				loc = new Locale("es","HN");
				break;
			case 19466:
				loc = new Locale("es","NI");
				break;
			case 20490:
				loc = new Locale("es","PR");
				break;
			default: // Use current locale
				loc = Locale.getDefault();
		}
		if (loc == null) return "";
		
		NumberFormat fm = NumberFormat.getNumberInstance(loc);
		
		// Grouping is on only when useGroupDigits is exactly -1; 0 or any other value turns it
		// off.
		if (useGroupDigits == -1) {
			fm.setGroupingUsed(true);
		} else {
			fm.setGroupingUsed(false);
		}
		// The int is compared with -1.5, so -2 and below throw and -1 means two decimals. A value
		// of 0 or more fixes both the minimum and maximum fraction digits, so with 3, the value
		// 1.5 formats as 1.500 in en_US.
		if (decimalplaces <= -1.5) {
			throw new halcexcep(5, "Invalid procedure call or argument: 'FormatNumber' ", "");
		} else if (decimalplaces >= 0) {
			fm.setMaximumFractionDigits(Math.abs(decimalplaces));
			fm.setMinimumFractionDigits(Math.abs(decimalplaces));
		} else { // -1
			fm.setMaximumFractionDigits(2);
			fm.setMinimumFractionDigits(2);
		}
		
		// Negative values shown in parentheses are formatted from their absolute value, so the
		// format adds no sign of its own. With en_US and incLead 0, -0.5 gives 0.50, then .50,
		// then (.50).
		if (useParensForNegNum != 0 && num < 0.0) {
			num = Math.abs(num);
			out = fm.format(num);
			// Only incLead 0 drops the zero. The test is on the formatted text, so 0.999 with two
			// decimals rounds to 1.00 and keeps its 1.
			if (incLead == 0 && num < 1.0 && out.length() > 1 && Character.digit(out.charAt(0), 10) == 0) {
				// The first character, a leading zero, is dropped, as in "0.50" becoming ".50".
				out = out.substring(1, out.length());
			}
			out = (new StringBuffer("(")).append(out).append(")").toString();
		} else {
			out = fm.format(num);
			// For a negative result, lead is 1, so the zero-digit test looks at the character just
			// past a leading minus sign.
			int lead = num < 0.0 ? 1 : 0;
			if (incLead == 0 && num > -1 && num < 1 && out.length() > lead + 1
					&& Character.digit(out.charAt(lead), 10) == 0) {
				if (num < 0.0) {
					// Skipping two characters removes both the sign and the zero, so the sign is
					// put back: -0.5 becomes -0.50, then .50, then -.50.
					out = out.substring(2, out.length());
					out = (new StringBuffer("-")).append(out).toString();
				} else {
					out = out.substring(1, out.length());
				}
			}
		}
		
	return out;
	}
}

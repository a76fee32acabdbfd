package unnamed;

import halc.exception.halcexcep;

import java.text.NumberFormat;
import java.util.Locale;

import java.nio.charset.Charset;

/*
 * Class CurrencyFormatter 
 * Formats a number as currency for a Windows locale ID.
 */
public class CurrencyFormatter {
	
	/**
	 * By default two decimal places, leading digit and digit grouping are on, and parentheses are
	 * requested for negatives.
	 */
	public static String formatCurrency(int locID, double num) throws halcexcep {
		return formatCurrency(locID, num, 2, -1, -1, -1);
	}

	public static String formatCurrency(int locID, double num, int decimalplaces) throws halcexcep {
		return formatCurrency(locID, num, decimalplaces, -1, 0, -1);
	}

	public static String formatCurrency(int locID, double num, int decimalplaces, int incLead) throws halcexcep {
		return formatCurrency(locID, num, decimalplaces, incLead, 0, -1);
	}
	
	public static String formatCurrency(int locID, double num, int decimalplaces, int incLead, int useParensForNegNum) throws halcexcep {
		return formatCurrency(locID, num, decimalplaces, incLead, useParensForNegNum, -1);
	}
	
	/**
	 * Flags use -1 for on and 0 for off; for grouping, any value other than -1 turns it off.
	 */
	public static String formatCurrency(int locID, double num, int decimalplaces, int incLead, int useParensForNegNum, int useGroupDigits) throws halcexcep {
		
		boolean signal = false;
		// The code names a converter used to re-encode the output; an empty value is passed
		// unchanged to the converter lookup.
		String code = "";
		Locale loc;
		switch (locID) {
			case 1026: //Bulgarian
				loc = new Locale("bg","BG");
				break;
			case 1027: // Catalan
				loc = new Locale("ca","ES");
				break;
			case 1028: // Chinese (Taiwan)
				code = "Cp948";
				loc = new Locale("zh","TW");
				break;
			case 1029: // Czech
				loc = new Locale("cs","CZ");
				break;
			case 1030: // Danish
				loc = new Locale("da","DK");
				break;
			case 1031: // German
				code = "Cp273"; //IBM Austria, Germany, code
				loc = new Locale("de","DE");
				break;
			case 1032: // Greek
				code = "Cp1253"; //Greek code
				loc = new Locale("el","GR");
				break;
			case 1033: // English United States
				code = "Cp437";
				loc = new Locale("en","US");
				break;
			case 1034: // Spanish
				code = "Cp284"; //Spanish code
				loc = new Locale("es","ES");
				break;
			case 1035: // Finnish
				loc = new Locale("fi","FI");
				break;
			case 1036: // French
				loc = new Locale("fr","FR");
				break;
			case 1037: // Hebrew
				loc = new Locale("iw","IL");
				break;
			case 1038: // Hungarian
				loc = new Locale("hu","HU");
				break;
			case 1039: // Icelandic 
				loc = new Locale("is","IS");
				break;
			case 1040: // Italian
				code = "Cp280"; //Italian code
				loc = new Locale("it","IT");
				break;
			case 1041: // Japanese 
				code = "SJIS"; //Shift JIS
				loc = new Locale("ja","JP");
				break;
			case 1042: // Korean
				code = "ISO2022KR"; //Korean code
				loc = new Locale("ko","KR");
				break;
			case 1043: // Dutch (Standard)
				loc = new Locale("nl","NL");
				break;
			case 1044: // Norwegian (Bokmal)
				code = "Cp277"; //IBM Denmark, Norway code
				loc = new Locale("no","NO","B");
				break;
			case 1045: // Polish
				loc = new Locale("pl","PL");
				break;
			case 1046: // Portuguese (Brazilian)
				loc = new Locale("pt","BR");
				break;
			case 1048: // Romanian
				loc = new Locale("ro","RO");
				break;
			case 1049: // Russian
				code = "ru";
				loc = new Locale("ru","RU");
				break;
			case 1050: // Croatian
				loc = new Locale("hr","HR");
				break;
			case 1051: // Slovak
				loc = new Locale("sk","SK");
				break;
			case 1052: // Albanian
				loc = new Locale("sq","AL");
				break;
			case 1053: // Swedish
				loc = new Locale("sv","SE");
				break;
			case 1054: // Thai
				loc = new Locale("th","TH");
				break;
			case 1055: // Turkish
				loc = new Locale("tr","TR");
				break;
			case 1058: // Ukrainian
				loc = new Locale("uk","UA");
				break;
			case 1060: // Slovene
				loc = new Locale("sl","SI");
				break;
			case 1061: // Estonian
				loc = new Locale("et","EE");
				break;
			case 1062: // Latvian
				code = "Cp921"; //Latvian code
				loc = new Locale("lv","LV");
				break;
			case 1063: // Lithuanian
				loc = new Locale("lt","LT");
				break;
			case 1071: // FYRO Macedonian
				loc = new Locale("mk","MK");
				break;
			case 2052: // Chinese (PRC)
				code = "GBK";
				loc = new Locale("zh","CN");
				break;
			case 2055: // German (Swiss)
				code = "Cp273"; //IBM Austria, Germany code
				loc = new Locale("de","CH");
				break;
			case 2057: // English (UK)
				code = "en_GB";
				loc = new Locale("en","GB");
				break;
			case 2058: // Spanish (Mexican)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","MX");
				break;
			case 2060: // French (Belgian)
				loc = new Locale("fr","BE");
				break;
			case 2064: // Italian (Swiss)
				code = "Cp280"; //Italian code
				loc = new Locale("it","CH");
				break;
			case 2066: // Korean (Johab)
				code = "ISO2022KR";
				loc = new Locale("ko","KR");
				break;
			case 2067: // Dutch (Belgian)
				loc = new Locale("nl","BE");
				break;
			case 2068: // Norwegian (Nynorsk)
				code = "Cp277"; //IBM Denmark, Norway code
				loc = new Locale("no","NO","NY");
				break;
			case 2070: // Portuguese (Standard)
				loc = new Locale("pt","PT");
				break;
			case 3073: // Arabic (Egypt)
				loc = new Locale("ar","EG");
				break;
			case 3079: // German (Austrian)
				code = "Cp273"; //IBM Austria, Germany code
				loc = new Locale("de","AT");
				break;
			case 3081: // English (Australia)
				code = "Cp437";
				loc = new Locale("en","AU");
				break;
			case 3082: // Spanish (Modern Sort)
				code = "Cp284";
				loc = new Locale("es","ES");
				break;
			case 3084: // French (Canadian)
				code = "Cp037"; //IBM French, OSF/1 Canada code
				loc = new Locale("fr","CA");
				break;
			case 3098: // Serbian (Latin)
				loc = new Locale("sr","YU");
				break;
			case 4105: // English (Canadian)
				code = "Cp437";
				loc = new Locale("en","CA");
				break;
			case 4106: // Spanish (Guatemala) 
				code = "Cp284"; //Spanish code
				loc = new Locale("es","GT");
				break;	
			case 4108: // French (Swiss)
				loc = new Locale("fr","CH");
				break;
			case 5129: //English (New Zealand)
				code = "Cp437";
				loc = new Locale("en","NZ");
				break;
			case 5130: // Spanish (Costa Rica)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","CR");
				break;
			case 6153: //English (Ireland)
				 code = "Cp285"; //IBM United Kingdom code
				 loc = new Locale("en","IE");
				 break;
			case 6154: // Spanish (Panama)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","PA");
				break;
			case 7177: //English (South Africa)
				code = "Cp437";
				loc = new Locale("en","ZA");
				break;
			case 7178: // Spanish (Dominican Republic)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","DO");
				break;
			case 8202: // Spanish (Venezuela)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","VE");
				break;
			case 9226: // Spanish (Colombia)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","CO");
				break;
			case 10250: // Spanish (Peru)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","PE");
				break;
			case 11274: // Spanish (Argentina)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","AR");
				break;
			case 12298: // Spanish (Ecuador)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","EC");
				break;
			case 13322: // Spanish (Chile)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","CL");
				break;
			case 14346: // Spanish (Uruguay)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","UY");
				break;
			case 15370: // Spanish (Paraguay)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","PY");
				break;
			case 16394: // Spanish (Bolivia)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","BO");
				break;
			case 17418: // Spanish (El Salvador)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","SV");
				break;
			case 18442: // Spanish (Honduras)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","HN");
				break;
			case 19466: // Spanish (Nicaragua)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","NI");
				break;
			case 20490: // Spanish (Puerto Rico)
				code = "Cp284"; //Spanish code
				loc = new Locale("es","PR");
				break;
			// Unlisted IDs fall back to the default locale and the default converter's encoding.
			default: // Use current locale
				code = Charset.defaultCharset().name();
				loc = Locale.getDefault();
		}
		// Negative amounts are formatted as their absolute value, so the sign is rebuilt below
		// from num itself.
		if (loc == null) return "";
		if (num < 0.0) {
			signal = true;
		}
		
		NumberFormat fm = NumberFormat.getCurrencyInstance(loc);

		String out = "";

		if (useGroupDigits == -1) {
			fm.setGroupingUsed(true);
		} else {
			fm.setGroupingUsed(false);
		}
		// Only -1 is accepted as a negative count and means two places; -2 or lower raises error
		// 5.
		if (decimalplaces <= -1.5) {
			throw new halcexcep(5, "Invalid procedure call or argument: 'FormatCurrency' ", "");
		} else if (decimalplaces >= 0) {
			fm.setMaximumFractionDigits(Math.abs(decimalplaces));
			fm.setMinimumFractionDigits(Math.abs(decimalplaces));
		} else { // -1
			fm.setMaximumFractionDigits(2);
			fm.setMinimumFractionDigits(2);
		}
		if (signal) {
			out = fm.format(Math.abs(num));
		} else {
			out = fm.format(num);
		}
		// Re-encode the formatted string with the assigned code
		try {
			// Re-encoding into the chosen encoding can alter non-ASCII symbols; any failure is
			// ignored, so the unconverted text is kept.
			out = new String(out.getBytes(Charset.forName(code)), Charset.forName(code));
		} catch (Exception e) {}
		if (useParensForNegNum != 0 && num < 0.0) {
			// Dropping the leading zero removes the first digit when it is a zero, as in "$0.50"
			// becoming "$.50".
			if (incLead == 0 && num > -1.0) {
				out = dropLeadingZero(out);
			}
			out = (new StringBuffer("(").append(out).append(")")).toString();
		} else {
			if (incLead == 0 && num > -1 && num < 1) {
				out = dropLeadingZero(out);
			}
			// Negative amounts get a minus sign here, since the absolute value was formatted.
			if (num < 0.0) {
				out = new StringBuffer("-").append(out).toString();
			}
		}
		return out;
	}

	private static String dropLeadingZero(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isDigit(s.charAt(i))) {
				return Character.digit(s.charAt(i), 10) == 0 ? s.substring(0, i) + s.substring(i + 1) : s;
			}
		}
		return s;
	}

}

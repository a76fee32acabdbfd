/*
 * Formats a number as a percentage string, picking the locale from a numeric language id and
 * accepting arguments in the style of a FormatPercent call. The shorter overloads fill in defaults
 * and delegate to the six-argument method. That method maps the id to a Locale and an encoding
 * name, then sets up a percent NumberFormat for grouping and fraction digits. It formats the
 * value, or its absolute value, and passes the text through the encoding. When showAsPositive is
 * -1 it wraps negative results in parentheses. The class holds no fields, and each call builds its
 * own formatter.
 */
package unnamed;

import halc.exception.halcexcep;

import java.text.NumberFormat;
import java.util.Locale;

import java.nio.charset.Charset;

/**
 * Percent formatter that uses international default locale by default
 */

public class PercentFormatter
{
  // pass through method for formatPercent(int, double, int, int, int, int)
  public static String formatPercent(int langID, double number)
  throws halcexcep
  {
	  // Defaults to two fraction digits, an unused leading-digit count, signed output and grouping
	  // on; for example 0.5 in the US locale gives "50.00%".
	  return formatPercent(langID, number, 2, -1, 0, -1);
  }
  
  // pass through method for formatPercent(int, double, int, int, int, int)
  public static String formatPercent(int langID, double number, int numDigits)
  throws halcexcep
  {
	  // A negative numDigits of -1 also means two digits, but -2 or lower makes the full method
	  // throw.
	  return formatPercent(langID, number, numDigits, -1, 0, -1);
  }
  
  // pass through method for formatPercent(int, double, int, int, int, int)
  public static String formatPercent(int langID, double number, int numDigits, int 
		  numLeadingDigits)
  throws halcexcep
  {
	  // numLeadingDigits is only forwarded; the full method never reads it.
	  return  formatPercent(langID, number, numDigits, numLeadingDigits, 0, -1);
  }
  
  // pass through method for formatPercent(int, double, int, int, int, int)
  public static String formatPercent(int langID, double number, int numDigits, int 
		  numLeadingDigits, int showAsPositive)
  throws halcexcep
  {
	  // Grouping stays on here because UseCommas is passed as -1.
	  return  formatPercent(langID, number, numDigits, numLeadingDigits, showAsPositive, -1);
  }
  
  /**
   * number is a fraction, so 0.125 formats as about 12.5 percent. Each flag is checked against
   * specific values: UseCommas -1 means grouping, showAsPositive -1 means parentheses and any
   * other non-zero value means the sign is dropped. An invalid numDigits raises a halcexcep with
   * code 5.
   */
  public static String formatPercent(int langID, double number, int numDigits, 
		  int numLeadingDigits, int showAsPositive, int UseCommas)
  throws halcexcep
  {
    // Cases that set no encoding keep this initial value into the conversion step near the end.
    String htmlTagEncoding = "";
    Locale locale;
//  Determine which locale to use based on PC language id
    switch(langID)
    {

	        case 1026://Bulgaria
            locale = new Locale("bg", "BG");
            break;

	        case 1027://Catalan
            locale = new Locale("ca", "ES");
            break;

	        case 1028://Chinese
            locale = new Locale("zh", "TW");
            // The encoding names chosen in these cases feed only the encode-and-decode step after
            // formatting; they do not change the locale's symbols.
            htmlTagEncoding="Cp948";
            break;

	        case 1029://Czech
            locale = new Locale("cs", "CZ");
            break;

	        case 1030://Danish
            locale = new Locale("da", "DK");
            break;

	        case 1031://German (Standard)
            locale = new Locale("de", "DE");
            htmlTagEncoding="Cp273";
            break;

	        case 1032://Greek
        	locale = new Locale("el", "GR");
            htmlTagEncoding="Cp1253";
            break;

	        case 1033://English (US)
            locale = new Locale("en", "US");
            htmlTagEncoding="Cp437";
            break;

	        case 1034://Spanish (Traditional Sort)
            locale = new Locale("es", "ES");
            htmlTagEncoding="Cp284";
            break;

	        case 1035://Finnish
            locale = new Locale("fi", "FI");
            break;

	        case 1036://French (Standard)
            locale = new Locale("fr", "FR");
            break;

	        case 1037://Hebrew
            locale = new Locale("iw", "IL");
            break;

	        case 1038://Hungarian
            locale = new Locale("hu", "HU");
            break;

	        case 1039://Icelandic
            locale = new Locale("is", "IS");
            break;

	        case 1040://Italian (Standard)
            locale = new Locale("it", "IT");
            htmlTagEncoding="Cp280";
            break;

	        case 1041://Japanese
            locale = new Locale("ja", "JP");
            htmlTagEncoding="SJIS";
            break;

	        case 1042://Korean
            locale = new Locale("ko", "KR");
            htmlTagEncoding="ISO2022KR";
            break;

	        case 1043://Dutch (Standard)
            locale = new Locale("nl", "NL");
            break;

	        case 1044://Norwegian (Bokmal)
            // The third Locale argument is a variant, and it is the only thing that separates this
            // locale from the Nynorsk case, which uses "NY".
            locale = new Locale("no", "NO", "B");
            htmlTagEncoding="Cp277";
            break;

	        case 1045://Polish
            locale = new Locale("pl", "PL");
            break;

	        case 1046://Brazilian Portuguese
            locale = new Locale("pt", "BR");
            break;

	        case 1048://Romanian
            locale = new Locale("ro", "RO");
            break;

	        case 1049://Russian
            locale = new Locale("ru", "RU");
            htmlTagEncoding="ru";
            break;

	        case 1050://Croatian
            locale = new Locale("hr", "HR");
            break;

	        case 1051://Slovak
            locale = new Locale("sk", "SK");
            break;

	        case 1052://Albanian
            locale = new Locale("sq", "AL");
            break;

	        case 1053://Swedish
            locale = new Locale("sv", "SE");
            break;

	        case 1054://Thai
            locale = new Locale("th", "TH");
            break;

	        case 1055://Turkish
        	locale = new Locale("tr", "TR");
            break;

	        case 1058://Ukrainian
        	locale = new Locale("uk", "UA");
            break;

	        case 1060://Slovenian
        	locale = new Locale("sl", "SI");
            break;

	        case 1061://Estonian
        	locale = new Locale("et", "EE");
            break;

	        case 1062://Latvian
        	locale = new Locale("lv", "LV");
            htmlTagEncoding="Cp921";
            break;

	        case 1063://Lithuanian
        	locale = new Locale("lt", "LT");
            break;

	        case 1071://Macedonian RTM
        	locale = new Locale("mk", "MK");
            break;

	       case 2052://PRC
        	locale = new Locale("zh", "CN");
            htmlTagEncoding="GBK";
            break;

	       case 2055://German (Swiss)
        	locale = new Locale("de", "CH");
            htmlTagEncoding="Cp273";
            break;

	       case 2057://English (United Kingdom)
        	locale = new Locale("en", "GB");
            htmlTagEncoding="en_GB";
            break;
            
	       case 2058://Spanish (Mexico)
        	locale = new Locale("es", "MX");
            htmlTagEncoding="Cp284";
            break;

	       case 2060://French (Belgian)
        	locale = new Locale("fr", "BE");
            break;

	       case 2064://Italian (Swiss)
        	locale = new Locale("it", "CH");
            htmlTagEncoding="Cp280";
            break;

	       case 2066://Korean
        	// This id produces exactly the same locale and encoding as 1042, so both ids format
        	// identically.
        	locale = new Locale("ko", "KR");
            htmlTagEncoding="ISO2022KR";
            break;

	       case 2067://Dutch (Belgium)
        	locale = new Locale("nl", "BE");
            break;

	       case 2068://Norwegian Nynorsk
        	locale = new Locale("no", "NO", "NY");
            htmlTagEncoding="Cp277";
            break;

	       case 2070://Portuguese
        	locale = new Locale("pt", "PT");
            break;

	       case 3073://Arabic (Egypt)
        	locale = new Locale("ar", "EG");
            break;

	       case 3079://German (Austria)
        	locale = new Locale("de", "AT");
            htmlTagEncoding="Cp273";
            break;

	       case 3081://English (Australia)
        	locale = new Locale("en", "AU");
            htmlTagEncoding="Cp437";
            break;

	       case 3082://Spanish (Modern Sort)
        	// Modern and traditional sort (1034) map to the same locale and encoding, so their
        	// output cannot differ.
        	locale = new Locale("es", "ES");
            htmlTagEncoding="Cp284";
            break;

	       case 3084://French (Canada)
        	locale = new Locale("fr", "CA");
            htmlTagEncoding="Cp037";
            break;

	       case 3098: //Serbian Cyrillic
        	locale = new Locale("sr", "YU");
            break;

	       case 4105://English (Canada)
        	locale = new Locale("en", "CA");
            htmlTagEncoding="Cp437";
            break;

	       case 4106://Spanish (Guatemala)
        	locale = new Locale("es", "GT");
            htmlTagEncoding="Cp284";
            break;

	       case 4108://French (Swiss)
        	locale = new Locale("fr", "CH");
            break;

	       case 5129://English (New Zealand)
        	locale = new Locale("en", "NZ");
            htmlTagEncoding="Cp437";
            break;

	       case 5130://Spanish (Costa Rica)
        	locale = new Locale("es", "CR");
            htmlTagEncoding="Cp284";
            break;

	       case 6153://English (Ireland)
        	locale = new Locale("en", "IE");
            htmlTagEncoding="Cp285";
            break;

	       case 6154://Spanish (Panama)
        	locale = new Locale("es", "PA");
            htmlTagEncoding="Cp284";
            break;

	       case 7177://English (South Africa)
        	locale = new Locale("en", "ZA");
            htmlTagEncoding="Cp437";
            break;

	       case 7178://Spanish (Dominican Republic)
        	locale = new Locale("es", "DO");
            htmlTagEncoding="Cp284";
            break;

	       case 8202://Spanish (Venezuela)
        	locale = new Locale("es", "VE");
            htmlTagEncoding="Cp284";
            break;

	       case 9226://Spanish (Colombia)
        	locale = new Locale("es", "CO");
            htmlTagEncoding="Cp284";
            break;

	       case 10250://Spanish (Peru)
        	locale = new Locale("es", "PE");
            htmlTagEncoding="Cp284";
            break;

	       case 11274://Spanish (Argentina)
        	locale = new Locale("es", "AR");
            htmlTagEncoding="Cp284";
            break;

	       case 12298://Spanish (Ecuador)
        	locale = new Locale("es", "EC");
            htmlTagEncoding="Cp284";
            break;

	       case 13322://Spanish (Chile)
        	locale = new Locale("es", "CL");
            htmlTagEncoding="Cp284";
            break;

	       case 14346://Spanish (Uruguay)
        	locale = new Locale("es", "UY");
            htmlTagEncoding="Cp284";
            break;

	       case 15370://Spanish (Paraguay)
        	locale = new Locale("es", "PY");
            htmlTagEncoding="Cp284";
            break;

	       case 16394://Spanish (Bolivia)
        	locale = new Locale("es", "BO");
            htmlTagEncoding="Cp284";
            break;

	       case 17418://Spanish (El Salvador)
        	locale = new Locale("es", "SV");
            htmlTagEncoding="Cp284";
            break;

	       case 18442://Spanish (Honduras)
        	locale = new Locale("es", "HN");
            htmlTagEncoding="Cp284";
            break;

	       case 19466://Spanish (Nicaragua)
        	locale = new Locale("es", "NI");
            htmlTagEncoding="Cp284";
            break;

	       case 20490://Spanish (Puerto Rico)
        	locale = new Locale("es", "PR");
            htmlTagEncoding="Cp284";
            break;

	       default:
        	// Any id not listed, including negative or zero ids, falls back to the JVM's default
        	// locale and default charset. Results then vary with the machine's settings.
        	locale = Locale.getDefault();
            htmlTagEncoding = Charset.defaultCharset().name();
            break;

      }

      // to format percent per locale
      NumberFormat percentFormatter = 
    	  NumberFormat.getPercentInstance(locale);
      
      // Both branches below assign this, so the empty value is never returned as it stands.
      String retStr = "";
      
      // Only -1 turns grouping on, so 1234.5 gives "123,450.00%" in the US locale. Zero, 1 or any
      // other value gives "123450.00%".
      if(UseCommas == -1)
      {
    	  percentFormatter.setGroupingUsed(true);
      }
      else
      {
    	  // Every value of UseCommas other than -1 lands here, including the positive values a
    	  // caller might expect to enable grouping.
    	  percentFormatter.setGroupingUsed(false);
      }
      
      
      /* numLeadingDigits is not used */
      
      // determine how many decimal digits to use
      
      if (numDigits <= -1.5)
    	  throw new halcexcep(5,"Invalid procedure call or argument: " +
    			  "'FormatPercent' " , "");
      else if (numDigits >= 0)
      {
	      // Because numDigits is an int, the check above rejects -2 and lower, so this branch
	      // covers 0 and up. Setting both the minimum and the maximum fixes the count exactly; for
	      // example numDigits 0 turns 0.1234 into "12%". Math.abs has no effect here since the
	      // value is already non-negative.
	      percentFormatter.setMaximumFractionDigits(Math.abs(numDigits));
	      percentFormatter.setMinimumFractionDigits(Math.abs(numDigits));
      }
      else
      {
	      // Only numDigits == -1 reaches here, which gives the same two digits as the default
	      // overload.
	      percentFormatter.setMaximumFractionDigits(2);
	      percentFormatter.setMinimumFractionDigits(2);      
      }
      
      // format number according to specification
      if(showAsPositive != 0 && number < 0)
      {
    	  // Any non-zero showAsPositive drops the minus sign, so -0.25 with showAsPositive 1
    	  // becomes "25.00%". Positive numbers never take this branch and are formatted as given.
    	  retStr = percentFormatter.format(Math.abs(number));
      }
      else
      {
    	  // With showAsPositive 0, -0.25 keeps the locale's own minus sign, for example "-25.00%"
    	  // in the US locale.
    	  retStr = percentFormatter.format(number); 
      }
      // The text is encoded with the chosen charset and decoded back, so characters that charset
      // cannot represent come back as its replacement character. If the name is rejected, the
      // exception is swallowed and the formatted text is kept unchanged.
      try 
      {
        // retStr format percent according to encoding 
        retStr = new String(retStr.getBytes(Charset.forName(htmlTagEncoding)), Charset.forName(htmlTagEncoding));
      } catch (Exception e) {}
      
      // This runs after the absolute value was formatted above, so the result has parentheses and
      // no minus sign. For example, -0.125 with showAsPositive -1 gives "(12.50%)" in the US
      // locale.
      if(showAsPositive == -1 && number < 0)
      {
    	  // The parentheses are added after the encoding step, so they are never converted through
    	  // the charset.
    	  retStr = new StringBuffer("(").append(retStr).append(")").toString();
      }
      
      //return result
      return retStr;
  }

}

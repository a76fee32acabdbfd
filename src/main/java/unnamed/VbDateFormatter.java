/*
 * Formats a date-time given in milliseconds since 1970 as locale-specific text, in the manner of a
 * FormatDateTime style. A Windows locale ID chooses a Java Locale and a charset name. The value is
 * moved to the OLE day scale to pick a default style and to adjust the time for the zone, then
 * formatted through a patched SimpleDateFormat pattern. Last, the text is round-tripped through
 * the chosen charset. formatDateTime is the style-0 shortcut.
 */
package unnamed;

import halc.exception.halcexcep;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import java.nio.charset.Charset;

public class VbDateFormatter
{
  public VbDateFormatter(){}

  public static String formatDateTime(int localeID, double vtDateTime) throws halcexcep
  {
    // Style 0 lets the value choose date, time or both, as worked out in formatDateTimeStyle.
    return VbDateFormatter.formatDateTimeStyle(localeID,vtDateTime,0);
  }


  public static String formatDateTimeStyle(int localeID, double vtDateTime, int formatStyle)
   throws halcexcep
  {
    Locale 	locale;
    DateFormat dateFmt;
    String rslt="",localeToEncoding="";
    Calendar user=null;    
    SimpleDateFormat sdf;
    String pattern,newPattern;
    StringBuffer stringBuffer;
    int pos;
    
    // formatStyle is an int, so this holds for every negative style, and each one raises error 5.
    if(formatStyle<-0.5d)
     throw new halcexcep(5,"Invalid procedure call or argument: 'formatdatetime' ","");  
    if((formatStyle<0)&&(formatStyle>=-0.5)) formatStyle=0;

    // Maps a Windows locale ID to a Locale and a charset name; for example 1033 gives en_US with
    // Cp437. IDs not listed, including the 0 that formatDateTime passes, use the JVM default
    // locale and default charset. Cases without an encoding keep the empty name.
    switch(localeID)
    {
    	case 1026 :
    	    locale=new Locale("bg","BG");
    	    localeToEncoding="Cp1025";
    		break;	
    	case 1027 :
    	    locale=new Locale("ca","ES");
    	    localeToEncoding="Cp284";
    		break;	
    	case 1028 :
    	    locale=new Locale("zh","TW");
    	    localeToEncoding="Cp948";
    		break;	
    	case 2052 :
    	    locale=new Locale("zh","CN");
    	    localeToEncoding="GBK";
    		break;
    	case 1029 :
    	    locale=new Locale("cs","CZ");
    		break;
    	case 1030 :
    	    locale=new Locale("da","DK");
    	    localeToEncoding="Cp277";
    		break;
    	case 1031 :
    	    locale=new Locale("de","DE");
    	    localeToEncoding="Cp273";
    		break;
    	case 2055 :
    	    locale=new Locale("de","CH");
    	    localeToEncoding="Cp273";
    		break;	
    	case 3079 :
    	    locale=new Locale("de","AT");
    	    localeToEncoding="Cp273";
    		break;	
    	case 1032 :
    	    locale=new Locale("el","GR");
    	    localeToEncoding="Cp1253";
    		break;	
    	case 1033 :
    	    locale=new Locale("en","US");
    	    localeToEncoding="Cp437";
    		break;	
    	case 2057 :
    	    locale=new Locale("en","GB");
    	    localeToEncoding="en_GB";
    		break;	
    	case 3081 :
    	    locale=new Locale("en","AU");
    	    localeToEncoding="Cp437";
    		break;	
    	case 4105 :
    	    locale=new Locale("en","CA");
    	    localeToEncoding="Cp437";
    		break;	
    	case 5129 :
    	    locale=new Locale("en","NZ");
    	    localeToEncoding="Cp437";
    		break;	
    	case 6153 :
    	    locale=new Locale("en","IE");
    	    localeToEncoding="Cp285";
    		break;	
    	case 7177 :
    	    locale=new Locale("en","ZA");
    	    localeToEncoding="Cp437";
    		break;	
    	case 1034 :
    	    locale=new Locale("es","ES");
    	    localeToEncoding="Cp284";
    		break;	
    	case 2058 :
    	    locale=new Locale("es","MX");
    	    localeToEncoding="Cp284";
    		break;	
    	case 3082 :
    	    locale=new Locale("es","ES");
    	    localeToEncoding="Cp284";
    		break;	
    	case 4106 :
    	    locale=new Locale("es","GT");
    	    localeToEncoding="Cp284";
    		break;	
    	case 5130 :
    	    locale=new Locale("es","CR");
    	    localeToEncoding="Cp284";
    		break;	
    	case 6154 :
    	    locale=new Locale("es","PA");
    	    localeToEncoding="Cp284";
    		break;	
    	case 7178 :
    	    locale=new Locale("es","DO");
    	    localeToEncoding="Cp284";
    		break;	
    	case 8202 :
    	    locale=new Locale("es","VE");
    	    localeToEncoding="Cp284";
    		break;	
    	case 9226 :
    	    locale=new Locale("es","CO");
    	    localeToEncoding="Cp284";
    		break;	
    	case 10250 :
    	    locale=new Locale("es","PE");
    	    localeToEncoding="Cp284";
    		break;	
    	case 11274 :
    	    locale=new Locale("es","AR");
    	    localeToEncoding="Cp284";
    		break;	
    	case 12298 :
    	    locale=new Locale("es","EC");
    	    localeToEncoding="Cp284";
    		break;	
    	case 13322 :
    	    locale=new Locale("es","CL");
    	    localeToEncoding="Cp284";
    		break;	
    	case 14346 :
    	    locale=new Locale("es","UY");
    	    localeToEncoding="Cp284";
    		break;	
    	case 15370 :
    	    locale=new Locale("es","PY");
    	    localeToEncoding="Cp284";
    		break;	
    	case 16394 :
    	    locale=new Locale("es","BO");
    	    localeToEncoding="Cp284";
    		break;	
    	case 17418 :
    	    locale=new Locale("es","SV");
    	    localeToEncoding="Cp284";
    		break;	
    	case 18442 :
    	    locale=new Locale("es","HN");
    	    localeToEncoding="Cp284";
    		break;	
    	case 19466 :
    	    locale=new Locale("es","NI");
    	    localeToEncoding="Cp284";
    		break;	
    	case 20490 :
    	    locale=new Locale("es","PR");
    	    localeToEncoding="Cp284";
    		break;	
    	case 1035 :
    	    locale=new Locale("fi","FI");
    	    localeToEncoding="Cp278";
    		break;	
    	case 1036 :
    	    locale=new Locale("fr","FR");
    	    localeToEncoding="Cp297";
    		break;	
    	case 2060 :
    	    locale=new Locale("fr","BE");
    		break;	
    	case 3084 :
    	    locale=new Locale("fr","CA");
    	    localeToEncoding="Cp037";
    		break;	
    	case 4108 :
    	    locale=new Locale("fr","CH");
    		break;	
    	case 1037 :
    	    locale=new Locale("iw","IL");
    		break;	
    	case 1038 :
    	    locale=new Locale("hu","HU");
    		break;	
    	case 1039 :
    	    locale=new Locale("is","IS");
    	    localeToEncoding="Cp861";
    		break;	
    	case 1040 :
    	    locale=new Locale("it","IT");
    	    localeToEncoding="Cp280";
    		break;	
    	case 2064 :
    	    locale=new Locale("it","CH");
    	    localeToEncoding="Cp280";
    		break;	
    	case 1041 :
    	    locale=new Locale("ja","JP");
    	    localeToEncoding="SJIS";
    		break;	
    	case 1042 :
    	    locale=new Locale("ko","KR");
    	    localeToEncoding="ISO2022KR";
    		break;	
    	case 2066 :
    	    locale=new Locale("ko","KR");
    	    localeToEncoding="ISO2022KR";
    		break;	
    	case 1043 :
    	    locale=new Locale("nl","NL");
    	    localeToEncoding="Cp037";
    		break;	
    	case 2067 :
    	    locale=new Locale("nl","BE");
    		break;	
    	case 1044 :
    	    locale=new Locale("no","NO","B");
    	    localeToEncoding="Cp277";
    		break;	
    	case 2068 :
    	    locale=new Locale("no","NO","NY");
    	    localeToEncoding="Cp277";
    		break;	
    	case 1045 :
    	    locale=new Locale("pl","PL");
    		break;	
    	case 1046 :
    	    locale=new Locale("pt","BR");
    	    localeToEncoding="Cp860";
    		break;	
    	case 2070 :
    	    locale=new Locale("pt","PT");
    	    localeToEncoding="Cp860";
    		break;	
    	case 1048 :
    	    locale=new Locale("ro","RO");
    		break;	
    	case 1049 :
    	    locale=new Locale("ru","RU");
    	    localeToEncoding="ru";
    		break;	
    	case 1050 :
    	    locale=new Locale("hr","HR");
    	    localeToEncoding="MacCroatian";
    		break;	
    	case 3098 :
    	    locale=new Locale("sr","YU");
    		break;	
    	case 1051 :
    	    locale=new Locale("sk","SK");
    		break;	
    	case 1052 :
    	    locale=new Locale("sq","AL");
    		break;	
    	case 1053 :
    	    locale=new Locale("sv","SE");
    	    localeToEncoding="Cp278";
    		break;	
    	case 1054 :
    	    locale=new Locale("th","TH");
    	    localeToEncoding="Cp838";
    		break;	
    	case 1055 :
    	    locale=new Locale("tr","TR");
    	    localeToEncoding="Cp857";
    		break;	
    	case 1058 :
    	    locale=new Locale("uk","UA");
    	    localeToEncoding="Cp1123";
    		break;	
    	case 1060 :
    	    locale=new Locale("sl","SI");
    		break;	
    	case 1061 :
    	    locale=new Locale("et","EE");
    	    localeToEncoding="Cp922";
    		break;	
    	case 1062 :
    	    locale=new Locale("lv","LV");
    	    localeToEncoding="Cp921";
    		break;	
    	case 1063 :
    	    locale=new Locale("lt","LT");
    	    localeToEncoding="Cp921";
    		break;	
    	case 1071 :
    	    locale=new Locale("mk","MK");
    		break;
    	default :
    		locale=Locale.getDefault();
    		localeToEncoding=Charset.defaultCharset().name();
    		break;
    }
    
    user=Calendar.getInstance(locale);
    // The deprecated Date constructor adds 1900 to the year, so this cutover lies far before any
    // real date. The calendar then applies Gregorian rules throughout and never switches to Julian
    // dates before 1582.
    Date metaDate= new Date(-1990,0,0);    
  	((GregorianCalendar)user).setGregorianChange(metaDate);
  	
    double temp,lowerFlt,dayFraction,remainingFlt;
    // milliseconds to days, then shifted to the OLE date epoch
    temp=vtDateTime/24/60/60/1000L;
    lowerFlt=temp+25569.0;
    // The fractional day times 8640 counts ten-second units since midnight. A result from 0.55 to
    // below 0.6 means 5.5 to 6 seconds past midnight, and only then is one second added to the
    // input.
    dayFraction=Math.abs((lowerFlt-(long)lowerFlt)*0.864*10000);
    
    if((dayFraction>=0.55)&&(dayFraction<0.6))
    {
    	vtDateTime+=1000;
    }

    Date tmpDate = null;
    if(lowerFlt>0.0)
    {
     if(lowerFlt>=1.0)
     {
      // The instant is first set on the calendar to read the zone and DST offsets in force there.
      // Subtracting them makes the local-zone formatter show the UTC fields of the input, so the
      // output does not depend on the server's zone.
      tmpDate=new Date((long)(vtDateTime));
      user.setTime(tmpDate);
      tmpDate.setTime((long)vtDateTime-(user.get(GregorianCalendar.ZONE_OFFSET)+user.get(GregorianCalendar.DST_OFFSET)));
      // a whole day without time part is shown as a short date
      if((formatStyle==0)&&(temp-((long)temp)==0.0))
       formatStyle=2;
     }
     else
     {
      // OLE values between 0 and 1 carry a time only, on the base day.
      tmpDate=new Date((long)(vtDateTime));
      user.setTime(tmpDate);
      tmpDate.setTime((long)vtDateTime-(user.get(GregorianCalendar.ZONE_OFFSET)+user.get(GregorianCalendar.DST_OFFSET)));
      // below one day only the time is shown
      if(formatStyle==0) formatStyle=3;
     }
    }
    else
    {
      // For negative temp, truncation goes toward zero, so this is the size of the fractional
      // part. temp = -25569.25 gives -25569 - (-25569.25) = 0.25.
      remainingFlt=(long)temp-temp;

      if((temp>-25569.0)&&(temp<-25568.0))
         temp=remainingFlt-25570.0;
      // With a fraction, each branch below sets the time to trunc(temp) days plus the fraction,
      // counted forward as a time of day. With temp = -25569.25, (long)(-25568.25) = -25568 days,
      // and 0.25 * 86400000 - 86400000 = -0.75 days, for -25568.75 days in all. That is OLE day 0
      // at 06:00, minus the zone offsets.
      if(remainingFlt!=0.0)
      {
       if((vtDateTime<0.0)
          &&(Math.abs((vtDateTime/1000)-(long)(vtDateTime/1000))>0.5)
          &&(Math.abs((vtDateTime/1000)-(long)(vtDateTime/1000))!=0))
       {
        tmpDate=new Date((long)vtDateTime);
        user.setTime(tmpDate);
        tmpDate.setTime((long)(temp+1.0)*24L*60L*60L*1000L
          +(long)(remainingFlt*24.0*60.0*60.0*1000.0-8.64E07-(long)(user.get(GregorianCalendar.ZONE_OFFSET)+user.get(GregorianCalendar.DST_OFFSET))));
       }
       else
       if((vtDateTime>=0.0)
          &&(Math.abs((vtDateTime/1000)-(long)(vtDateTime/1000))>=0.5)
          &&(Math.abs((vtDateTime/1000)-(long)(vtDateTime/1000))!=0))
       {
        tmpDate=new Date((long)vtDateTime);
        user.setTime(tmpDate);
        tmpDate.setTime((long)(temp+1.0)*24L*60L*60L*1000L
          +(long)(remainingFlt*24.0*60.0*60.0*1000.0-8.64E07-(long)(user.get(GregorianCalendar.ZONE_OFFSET)+user.get(GregorianCalendar.DST_OFFSET))));
       }
       else
       {  
        tmpDate=new Date((long)(vtDateTime));
        user.setTime(tmpDate);
        tmpDate.setTime((long)(temp+1.0)*24L*60L*60L*1000L
          +(long)(remainingFlt*24.0*60.0*60.0*1000.0-8.64E07-(long)(user.get(GregorianCalendar.ZONE_OFFSET)+user.get(GregorianCalendar.DST_OFFSET))));
       }
      }
      else
      {
      	// A whole negative day has no time part, so only the zone and DST shift is applied, as for
      	// positive dates.
      	tmpDate=new Date((long)vtDateTime);
      	user.setTime(tmpDate);
        tmpDate.setTime((long)(vtDateTime-(long)(user.get(GregorianCalendar.ZONE_OFFSET)+user.get(GregorianCalendar.DST_OFFSET))));
      }

      // Whole dates at or below OLE -1 default to the short date, and fractional ones keep both
      // parts. Values between -1 and 0 default to the time only.
      if(lowerFlt<=-1.0)
      {
       if((formatStyle==0)&&(temp-((long)temp)==0.0))
        formatStyle=2;
      }
      else
       if(formatStyle==0) formatStyle=3;
    }
    
    switch(formatStyle)			
    {
    case 0:
     dateFmt=DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.MEDIUM,locale);
      
     pattern=((SimpleDateFormat)dateFmt).toPattern();
     // Inserting "yy" before the first 'y' widens the year, so a pattern such as M/d/yy becomes
     // M/d/yyyy and shows four digits.
     pos=pattern.indexOf((int)'y');
     stringBuffer=new StringBuffer(pattern);
     if(pos!=-1) 
     {
      stringBuffer.insert(pos,"yy");
     }
     newPattern=stringBuffer.toString();
      
     sdf=(SimpleDateFormat)dateFmt;
     sdf.applyPattern(newPattern);
     dateFmt.setCalendar(user);
    
     rslt=dateFmt.format(tmpDate);
     break;
    case 1:
     dateFmt=DateFormat.getDateInstance(DateFormat.FULL,locale);
     pattern=((SimpleDateFormat)dateFmt).toPattern();
     // Doubling the first 'd' pads a one-digit day, so d becomes dd and the 5th prints as 05.
     pos=pattern.indexOf((int)'d');
     stringBuffer=new StringBuffer(pattern);
     if(pos!=-1) 
     {
      stringBuffer.insert(pos,"d");
      pattern=new String(stringBuffer);
     }
     sdf=(SimpleDateFormat)dateFmt;
     sdf.applyPattern(pattern);
     dateFmt.setCalendar(user);
     
     rslt=dateFmt.format(tmpDate);
     break;
    case 2:
     dateFmt=DateFormat.getDateInstance(DateFormat.SHORT,locale);
     
     pattern=((SimpleDateFormat)dateFmt).toPattern();
     pos=pattern.indexOf((int)'y');
     stringBuffer=new StringBuffer(pattern);
     if(pos!=-1) 
     {
      stringBuffer.insert(pos,"yy");
     }
     newPattern=stringBuffer.toString();
     
     sdf=(SimpleDateFormat)dateFmt;
     sdf.applyPattern(newPattern);
     dateFmt.setCalendar(user);
     rslt=dateFmt.format(tmpDate);
     // drop a leading zero of a year with more than three digits
     pos=rslt.lastIndexOf("/");
     int len=rslt.length();
     // Removes one leading zero from a year of more than three characters after the last slash;
     // "1/1/0099" becomes "1/1/099". Locales without a '/' separator are left as they are.
     if((pos!=-1)&&(rslt.charAt(pos+1)=='0')&&((len-(pos+1))>3))
     {
      String part1=rslt.substring(0,pos+1);
      String part2=rslt.substring(pos+2,rslt.length());
      rslt=new StringBuffer(part1).append(part2).toString();
     }
     break;
    case 3:
     dateFmt=DateFormat.getTimeInstance(DateFormat.MEDIUM,locale);

     dateFmt.setCalendar(user);
     rslt=dateFmt.format(tmpDate);
     break;
    case 4:
     dateFmt=DateFormat.getTimeInstance(DateFormat.SHORT,locale);
  
     dateFmt.setCalendar(user);
       
     pattern=((SimpleDateFormat)dateFmt).toPattern();
     // Doubling the first 'h' and then turning every 'h' into 'H' gives a two-digit 24-hour clock.
     // Each 'a' becomes a space, so "h:mm a" ends as "HH:mm ".
     pos=pattern.indexOf((int)'h');
     stringBuffer=new StringBuffer(pattern);
     if(pos!=-1) 
     {
      stringBuffer.insert(pos,"h");
     }
     pattern=stringBuffer.toString();
     // 24-hour clock without AM/PM marker
     pattern=pattern.replace('a', ' ');
     pattern=pattern.replace('h', 'H');
     
     sdf=(SimpleDateFormat)dateFmt;
     sdf.applyPattern(pattern);
     rslt=dateFmt.format(tmpDate);
     break;
    // A style above 4 formats nothing, and the empty string set at the start is returned.
    default:
     break;
    }

    // Re-encodes the text in the locale charset and decodes it with the same charset; a
    // failure is printed and the text returned as formatted.
    try 
    {
     // Characters the charset cannot map come back as its replacement character. An empty or
     // unsupported name makes Charset.forName throw, which is caught here.
     rslt=new String(rslt.getBytes(Charset.forName(localeToEncoding)), Charset.forName(localeToEncoding));
    } catch(Exception e) { System.out.println(e); }
    
    return rslt;
  }
}

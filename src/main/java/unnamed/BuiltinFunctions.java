/*
 * Maps numeric built-in function ids to helper calls in the script runtime, checking the argument
 * count before any argument is read. invoke sends an id to one of four private dispatchers by
 * range. Each dispatcher's switch picks the helper, usually by exact argument count. On a count
 * mismatch it throws halcexcep 450, tagged with the function's script name. Ids that reach a
 * dispatcher without a matching case, and ids of 100 or more, give a new default halctype instead
 * of an error. The only state is the engine in context, which ids 14 and 26 to 29 use to look up
 * the host's "server" or "session" object.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

/**
 * Keeps no per-call state. Each result depends only on the id, the arguments and, for a few ids,
 * the host objects reached through the engine reference.
 */
public class BuiltinFunctions {

    /**
     * Must hold an engine with a usable host before ids 14, 26, 27, 28 or 29 are invoked, since
     * those cases read context.host directly. It is public and can also be replaced through
     * setContext.
     */
    public VbScriptEngine context;

    /**
     * Stores the engine reference as given. Nothing is looked up until a case that needs the host
     * runs.
     */
    public BuiltinFunctions(VbScriptEngine c) {
        this.context = c;
    }

    /**
     * Serves ids 1 to 24 plus 88, 89, 91 and 92, which invoke sends here before its range checks.
     * It also gets any id below 1, and those fall to the default case.
     */
    private halctype dispatchMathAndDate(int t, halctype[] a) throws halcexcep {
        // A null argument array counts as zero arguments. Every count check therefore runs before
        // any a[i] read, and a wrong count from a null array ends in 450 rather than a
        // dereference.
        int l = (a == null) ? 0 : a.length;
        switch (t) {
            case 1: {
                if (l == 1) {
                    return MathFunctions.abs(a[0]);
                }
                // Error pattern used by every case: build halcexcep 450, then call
                // setDynamicMessage with the script name of the function, here "abs", before
                // throwing. The name in the thrown message comes from the tag given to
                // setDynamicMessage, not from the id.
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("abs");
                throw excep;
            }
            case 2: {
                // The array builder accepts any number of arguments, including none. When the
                // array is null, the cast to halctype[] fixes which newArray overload receives the
                // null.
                if ( a!=null) {
                    return VariantOps.newArray(a);
                }
                return VariantOps.newArray((halctype[]) null); 
            }
            case 3: {
                if (l == 1) {
                    return VbConvert.toAsc(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("asc");
                throw excep;
            }
            case 4: {
                if (l == 1) {
                    return MathFunctions.atan(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("atn");
                throw excep; 
            }
            case 5: {
                if (l == 1) {
                    return VbConvert.toBoolean(a[0]);
                } halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("cbool");
                throw excep; 
            }
            case 6: {
                if (l == 1) {
                    return VbConvert.toByte(a[0]);
                }     halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("cbyte");
                throw excep; 
            }
            case 7: {
                if (l == 1) {
                    return VbConvert.toCurrency(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("ccur");
                throw excep; 
            }
            case 8: {
                if (l == 1) {
                    return VbDateFunctions.toDate(a[0]);
                }           halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("cdate");
                throw excep; 
            }
            case 9: {
                if (l == 1) {
                    return VbConvert.toDouble(a[0]);
                }               halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("cdbl");
                throw excep; 
            }
            case 10: {
                if (l == 1) {
                    return VbConvert.toChr(a[0]);
                }       halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("chr");
                throw excep; 
            }
            case 11: {
                if (l == 1) {
                    return VbConvert.toInteger(a[0]);
                }       halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("cint");
                throw excep; 
            }
            case 12: {
                if (l == 1) {
                    return VbConvert.toLong(a[0]);
                }       halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("clng");
                throw excep; 
            }
            case 13: {
                if (l == 1) {
                    return MathFunctions.cos(a[0]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("cos");
                throw excep;
            }
            case 14: { 
                // The host "server" object is looked up anew on every call. All arguments are
                // forwarded unchanged to its "createobject" method, and no count check happens in
                // this case.
                halcwrap c = (halcwrap)context.host.lookupObject("server");
               return c.invokeM("createobject", a); 

           }
            case 15: {
                if (l == 1) {
                    return VbConvert.toSingle(a[0]);
                }               halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("csng");
                throw excep; 
            }
            case 16: {
                if (l == 1) {
                    return VbConvert.toStr(a[0]);
                }        halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("cstr");
                throw excep; 
            }
            case 17: { 
                // Only a null argument array passes here. A non-null empty array also has l == 0
                // but still raises 450, so a call with no arguments must arrive with a null array.
                // Ids 56, 78 and 90 follow the same rule.
                if (a==null) { return VbDateFunctions.today();
                 } halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("date");
                throw excep; 
            }
            case 18: {
                // dateadd needs exactly three arguments, passed in order to
                // VbDateFunctions.dateAdd. Two or four arguments raise 450 tagged "dateadd".
                if (l == 3) {
                    return VbDateFunctions.dateAdd(a[0], a[1], a[2]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("dateadd");
                throw excep;
            }
            case 19: {
                // The count selects one of three helpers: three arguments go to dateDiff, four to
                // dateDiffWeek and five to dateDiffWeekYear. Any other count, such as two, falls
                // to the default and raises 450 tagged "datediff".
                switch(l) {
                    case 3:
                    return VbDateFunctions.dateDiff(a[0], a[1], a[2]);
                    case 4:
                    return VbDateFunctions.dateDiffWeek(a[0], a[1], a[2], a[3]);
                    case 5:
                    return VbDateFunctions.dateDiffWeekYear(a[0], a[1], a[2], a[3], a[4]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("datediff");
                    throw excep;
                }
            }
            case 20: {
                // datepart accepts two to four arguments, each count going to its own helper:
                // datePart, datePartWeek or datePartWeekYear. One argument or five raise 450.
                switch(l) {
                    case 2:
                    return VbDateFunctions.datePart(a[0], a[1]);
                    case 3:
                    return VbDateFunctions.datePartWeek(a[0], a[1], a[2]);
                    case 4:
                    return VbDateFunctions.datePartWeekYear(a[0], a[1], a[2], a[3]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("datepart");
                    throw excep;
                }
            }
            case 21: {
                // dateserial requires exactly three arguments, handed in order to
                // VbDateFunctions.dateSerial.
                if (l == 3) {
                    return VbDateFunctions.dateSerial(a[0], a[1], a[2]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("dateserial");
                throw excep;
            }
            case 22: {
                if (l == 1) {
                    return VbDateFunctions.dateValue(a[0]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("datevalue");
                throw excep;
            }
            case 23: {
                if (l == 1) {
                    return MathFunctions.exp(a[0]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("exp");
                throw excep;
            }
            case 24: {
                // filter takes two, three or four arguments. They map to filterContains,
                // filterMatching and filterIgnoringCase, and every other count raises 450 tagged
                // "filter".
                switch(l) {
                    case 2:
                    return VariantOps.filterContains(a[0], a[1]);
                    case 3:
                    return VariantOps.filterMatching(a[0], a[1], a[2]);
                    case 4:
                    return VariantOps.filterIgnoringCase(a[0], a[1], a[2], a[3]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("filter");
                    throw excep;
                }
            }
            // Ids 88, 89, 91 and 92 lie numerically among the 75 to 99 group, but they are handled
            // here. invoke tests for them explicitly before its range checks.
            case 88: {
                if (l == 1) {
                    return VbConvert.toAscB(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("ascb");
                throw excep;
            }
            case 89: {
                if (l == 1) {
                    return VbConvert.toAscW(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("ascw");
                throw excep;
            }
            case 91: {
                if (l == 1) {
                    return VbConvert.toChrB(a[0]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("chrb");
                throw excep;
            }
            case 92: {
                if (l == 1) {
                    return VbConvert.toChrW(a[0]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("chrw");
                throw excep;
            }
            default:
                // An id routed here without a case, such as 0 or a negative id, returns a fresh
                // halctype rather than throwing.
                return new halctype();
        }
    }

    /**
     * Handles ids 25..49. Ids 26..29 check the argument count before reading a[0], so a null or
     * empty array raises halcexcep 450.
     */
    private halctype dispatchFormatAndInspect(int t, halctype[] a) throws halcexcep {
        int l = (a == null) ? 0 : a.length;
        switch (t) {
                case 25: {
                    if (l == 1) {
                        return MathFunctions.fix(a[0]);
                    }
                    halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("fix");
                    throw excep;
                }
                case 26: {
                    // formatcurrency accepts one to five arguments. This check comes before a[0]
                    // is read, so a null array, with l of 0, raises 450 here.
                    if (l < 1 || l > 5) {
                        halcexcep excep = new halcexcep(450, null, null);
                        excep.setDynamicMessage("formatcurrency");
                        throw excep;
                    }
                    // The session is looked up on every call. Without one, lcid keeps the fallback
                    // 2048. With one, its "LCID" property is rounded to a short by
                    // VariantConverter.toShortRounded.
                    halcwrap session = (halcwrap)context.host.lookupObject("session");
                    short lcid=2048;
                    if (session!=null) {
                      lcid= VariantConverter.toShortRounded( session.getProp("LCID"));
                    }  
                      halctype hret = new halctype();
                      hret.type = 12; //string
                      double d;
                      // The first argument's base type is checked before any conversion: type 13
                      // raises halcexcep 13 and type 11 raises 92. Neither value ever reaches
                      // toNumber.
                      short tp = (short)VariantConverter.getBaseType(a[0]);
                      if (tp == 13) //error
                      {
                          throw new halcexcep(13,null, null);
                      }
                      if (tp == 11) //null
                      {
                          throw new halcexcep(92,null, null);        
                      }
                      if (tp == 9) //convert to Variant Date
                      {
                          // A date value's d field is divided by 86400000, the milliseconds in a
                          // day, then offset by 25569 days. For example d = 86400000 gives 1 +
                          // 25569 = 25570, and d = 0 gives 25569.
                          d = a[0].d / 86400000 + 25569.0;
                      }
                      else
                      {
                          // Every other base type reaches VariantConverter.toNumber. Error and
                          // null values were already rejected above.
                          d =VariantConverter.toNumber(a[0]);        
                      }
          
                      // Index 0 is never filled; slots 1..4 hold the optional argument types. The
                      // count check above keeps the array within 5 elements.
                      int[] boolo = new int[5];
                      // The loop starts at 1, so only the optional arguments are checked here. For
                      // these, type 13 raises 94 rather than the 13 used for the first argument,
                      // and type 11 raises 92 as before.
                      for (int i = 1; i < a.length; i++) {
                          boolo[i] = VariantConverter.getBaseType(a[i]);
                          if (boolo[i] == 13) {
                              throw new halcexcep(94,null, null);
                          }
                          if (boolo[i] == 11) //null
                          {
                              throw new halcexcep(92,null, null);        
                          }
                      }
          
                      // The argument count picks the formatter overload with the same number of
                      // extra values, each rounded to a short. For example a.length 3 passes d
                      // plus a[1] and a[2]. The 1 to 5 check above covers every case, so hret.s is
                      // always assigned.
                      switch (a.length) {
                          case 1:
                              hret.s = CurrencyFormatter.formatCurrency(lcid, d);
                              break;
                          case 2:
                              hret.s = CurrencyFormatter.formatCurrency(lcid, d, VariantConverter.toShortRounded(a[1]));
                              break;
                          case 3:
                              hret.s = CurrencyFormatter.formatCurrency(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]));
                              break;
                          case 4:
                              hret.s = CurrencyFormatter.formatCurrency(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]), VariantConverter.toShortRounded(a[3]));
                              break;
                          case 5:
                              hret.s = CurrencyFormatter.formatCurrency(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]), VariantConverter.toShortRounded(a[3]), VariantConverter.toShortRounded(a[4]));
                              break;
                      }
                      return hret; 
                }
            case 27: {
                // The session lookup happens before the count is checked. The switch default below
                // validates the count, so a null array, with l of 0, still looks up the session
                // and then raises 450 tagged "formatdatetime".
                halcwrap session = (halcwrap)context.host.lookupObject("session");
                short lcid=2048;
                if (session!=null) {
                  lcid= VariantConverter.toShortRounded( session.getProp("LCID"));
                }  
                  halctype hret = new halctype();
                  hret.type = 12; //string
                  switch (l) {
                      case 1:
                          short tp = (short)VariantConverter.getBaseType(a[0]);
                          if (tp == 13) //error
                          {
                              throw new halcexcep(13,null, null);
                          }
                          if (tp == 11) //null
                          {
                              throw new halcexcep(92,null, null);        
                          }
                            // A date value's d field is passed on directly as milliseconds. Any
                            // other type is first turned into a day serial by toSerial, then
                            // converted back as (serial - 25569) * 86400000. For example serial
                            // 25570.5 becomes 1.5 days, or 129600000.
                            if (tp == 9) {
                                double v = a[0].d;
                                // values within one day of 1970 are shifted to the 1899-12-30 base
                                if ((v < 86400000) && (v > (-86400000))) {
                                    // 2209161600000 equals 25569 * 86400000, the 25569-day offset
                                    // in milliseconds. A value of 3600000 is passed on as
                                    // -2209158000000.
                                    hret.s = VbDateFormatter.formatDateTime(lcid, v - 2209161600000d);
                                } else {
                                    hret.s = VbDateFormatter.formatDateTime(lcid, v);
                                }
                            } else {
                                hret.s = VbDateFormatter.formatDateTime(lcid, (VbDateFunctions.toSerial(a[0]) - 25569.0) * 86400000);
                            }
                          break;
                      case 2:
                          // tp was declared in case 1. The switch block is one Java scope, so case
                          // 2 assigns it again instead of declaring it.
                          tp = (short)VariantConverter.getBaseType(a[0]);
                          if (tp == 13) //error
                          {
                              throw new halcexcep(13,null, null);
                          }
                          if (tp == 11) //null
                          {
                              throw new halcexcep(92,null, null);        
                          }
                          // The style argument follows the same rule as the optional arguments of
                          // ids 26, 28 and 29: type 13 raises 94 and type 11 raises 92.
                          short formatType = (short)VariantConverter.getBaseType(a[1]);
                          if (formatType == 13) //error
                          {
                              throw new halcexcep(94,null, null);
                          }
                          if (formatType == 11) //null
                          {
                                throw new halcexcep(92,null, null);        
                          } 
                            if (tp == 9) {
                                double v = a[0].d;
                                if ((v < 86400000) && (v > (-86400000))) {
                                    // The style value is converted with VariantConverter.toInt,
                                    // whereas the optional arguments of the currency, number and
                                    // percent cases go through toShortRounded.
                                    hret.s = VbDateFormatter.formatDateTimeStyle(lcid, v - 2209161600000d, VariantConverter.toInt(a[1]));
                                }
                                else {
                                    hret.s = VbDateFormatter.formatDateTimeStyle(lcid, v, VariantConverter.toInt(a[1]));
                                }
                            } else {
                                hret.s = VbDateFormatter.formatDateTimeStyle(lcid, (VbDateFunctions.toSerial(a[0]) - 25569.0) * 86400000, VariantConverter.toInt(a[1]));
                            }
                          break;
                    // Reached for zero arguments, including a null array, and for three or more
                    // arguments.
                    default: halcexcep excep = new halcexcep(450, null, null);
                      excep.setDynamicMessage("formatdatetime");
                      throw excep;
                  }
                  return hret; 
             }
            case 28: {
                // formatnumber follows the same 1 to 5 argument rule as formatcurrency, and the
                // check again comes before a[0] is read.
                if (l < 1 || l > 5) {
                    halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("formatnumber");
                    throw excep;
                }
                // Same session lookup and 2048 fallback as id 26. It is repeated per case, so each
                // call reads the current session's LCID.
                halcwrap session = (halcwrap)context.host.lookupObject("session");
                short lcid=2048;
                if (session!=null) {
                  lcid= VariantConverter.toShortRounded( session.getProp("LCID"));
                }  
                  halctype hret = new halctype();
                  hret.type = 12; //string
                  double d;
                  short tp = (short)VariantConverter.getBaseType(a[0]);
                  if (tp == 13) //error
                  {
                      throw new halcexcep(13, null, null);
                  }
                  if (tp == 11) //null
                  {
                      throw new halcexcep(92, null, null);        
                  }
                  if (tp == 9) //convert to Variant Date
                  {
                      // Same date-to-serial arithmetic as id 26: d / 86400000 + 25569.
                      d = a[0].d / 86400000 + 25569.0;
                  }
                  else
                  {
                      d = VariantConverter.toNumber(a[0]);        
                  }
      
                  // Same buffer and argument checks as for id 26. The count check above keeps
                  // the array within the 5-slot buffer.
                  int[] boolo = new int[5];
                  for (int i = 1; i < a.length; i++) {
                      boolo[i] = VariantConverter.getBaseType(a[i]);
                      if (boolo[i] == 13) {
                          throw new halcexcep(94, null, null);
                      }
                      if (boolo[i] == 11) //null
                      {
                          throw new halcexcep(92, null, null);        
                      }
                  }
      
                  // Same count-to-overload mapping as id 26, but the value goes to
                  // NumberFormatter.formatNumber.
                  switch (a.length) {
                      case 1:
                          hret.s = NumberFormatter.formatNumber(lcid, d);
                          break;
                      case 2:
                          hret.s = NumberFormatter.formatNumber(lcid, d, VariantConverter.toShortRounded(a[1]));
                          break;
                      case 3:
                          hret.s = NumberFormatter.formatNumber(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]));
                          break;
                      case 4:
                          hret.s = NumberFormatter.formatNumber(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]), VariantConverter.toShortRounded(a[3]));
                          break;
                      case 5:
                          hret.s = NumberFormatter.formatNumber(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]), VariantConverter.toShortRounded(a[3]), VariantConverter.toShortRounded(a[4]));
                          break;
                  }
                  return hret;
             }
            case 29: {
                // formatpercent uses the same 1 to 5 argument rule, session lookup and
                // argument-type checks as ids 26 and 28.
                if (l < 1 || l > 5) {
                    halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("formatpercent");
                    throw excep;
                }
                halcwrap session = (halcwrap)context.host.lookupObject("session");
                short lcid=2048;
                if (session!=null) {
                  lcid= VariantConverter.toShortRounded( session.getProp("LCID"));
                }  
                  halctype hret = new halctype();
                  hret.type = 12; //string
                  double d;
                  short tp = (short)VariantConverter.getBaseType(a[0]);
                  if (tp == 13) //error
                  {
                      throw new halcexcep(13, null, null);
                  }
                  if (tp == 11) //null
                  {
                      throw new halcexcep(92, null, null);        
                  }
                  if (tp == 9) //convert to Variant Date
                  {
                      // Same date conversion as ids 26 and 28, so a date of d = 0 reaches the
                      // formatter as 25569.
                      d = a[0].d / 86400000 + 25569.0;
                  }
                  else
                  {
                      d = VariantConverter.toNumber(a[0]);        
                  }
      
                  // Same buffer and argument checks as for id 26. The count check above keeps
                  // the array within the 5-slot buffer.
                  int[] boolo = new int[5];
                  for (int i = 1; i < a.length; i++) {
                      boolo[i] = VariantConverter.getBaseType(a[i]);
                      if (boolo[i] == 13) {
                          throw new halcexcep(94, null, null);
                      }
                      if (boolo[i] == 11) //null
                      {
                          throw new halcexcep(92, null, null);        
                      }
                  }
      
                  // Same mapping again, ending in PercentFormatter.formatPercent.
                  switch (a.length) {
                      case 1:
                          hret.s = PercentFormatter.formatPercent(lcid, d);
                          break;
                      case 2:
                          hret.s = PercentFormatter.formatPercent(lcid, d, VariantConverter.toShortRounded(a[1]));
                          break;
                      case 3:
                          hret.s = PercentFormatter.formatPercent(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]));
                          break;
                      case 4:
                          hret.s = PercentFormatter.formatPercent(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]), VariantConverter.toShortRounded(a[3]));
                          break;
                      case 5:
                          hret.s = PercentFormatter.formatPercent(lcid, d, VariantConverter.toShortRounded(a[1]), VariantConverter.toShortRounded(a[2]), VariantConverter.toShortRounded(a[3]), VariantConverter.toShortRounded(a[4]));
                          break;
                  }
                  return hret;
             }
            case 30: {
                if (l == 1) {
                    return VariantOps.newNothing(a[0]);
                }           halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("getObject");
                throw excep; 
            }
            case 31: {
                if (l == 1) {
                    return VbConvert.toHex(a[0]);
                }        halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("hex");
                throw excep; 
            }
            case 32: {
                if (l == 1) {
                    return VbDateFunctions.hour(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("hour"); 
                throw excep; 
            }
            case 33: {
                if (l == 1) {
                    return VbDateFunctions.year(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("year");
                throw excep; 
            }
            case 34: {
                // instr takes two, three or four arguments, going to find, findFrom and
                // findWithCase, and the arguments keep their order. Any other count raises 450
                // tagged "instr".
                switch(l) {
                    case 2:
                    return TextFunctions.find(a[0], a[1]);
                    case 3:
                    return TextFunctions.findFrom(a[0], a[1], a[2]);
                    case 4:
                    return TextFunctions.findWithCase(a[0], a[1], a[2], a[3]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("instr");
                    throw excep;
                }
            }
            case 35: {
                // instrrev mirrors instr with the findLast helpers, using the same two to four
                // argument rule.
                switch(l) {
                    case 2:
                    return  TextFunctions.findLast(a[0], a[1]);
                    case 3:
                    return  TextFunctions.findLastFrom(a[0], a[1], a[2]);
                    case 4:
                    return  TextFunctions.findLastWithCase(a[0], a[1], a[2], a[3]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("instrrev");
                    throw excep;
                }
            }
            case 36: {
                if (l == 1) {
                    // The script function tagged "int" is served by MathFunctions.floor. fix, at
                    // id 25, uses a separate helper, MathFunctions.fix.
                    return MathFunctions.floor(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("int");
                throw excep; 
            }
            case 37: {
                if (l == 1) {
                    return VariantOps.isArray(a[0]);
                }             
                 halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("isarray");
                throw excep; 
            }
            case 38: {
                if (l == 1) {
                    return VbDateFunctions.isDate(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("isdate");
                throw excep; 
            }
            case 39: {
                if (l == 1) {
                    return VariantOps.isEmpty(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("isempty");
                throw excep; 
            }
            case 40: {
                if (l == 1) {
                    return VariantOps.isNull(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("isnull");
                throw excep; 
            }
            case 41: {
                if (l == 1) {
                    return VariantOps.isNumeric(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("isnumeric");
                throw excep; 
            }
            case 42: {
                if (l == 1) {
                    return VariantOps.isObject(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("isobject");
                throw excep; 
            }
            case 43: {
                if (l == 1) {
                    // One argument joins through joinWithSpaces. Two arguments pass the second to
                    // joinWith. Zero or three or more raise 450.
                    return TextFunctions.joinWithSpaces(a[0]);
                }
                if (l == 2) {
                    return TextFunctions.joinWith(a[0], a[1]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("join");
                throw excep;
            }
            case 44: {
                // One argument gives the lower bound of the array, two the bound of that dimension.
                if (l == 1) {
                    return VariantOps.getLowerBound(a[0]);
                }
                if (l == 2) {
                    return VariantOps.getBound(a[0], a[1]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("lbound");
                throw excep;
            }
            case 45: {
                if (l == 1) {
                    return TextFunctions.lower(a[0]);
                }     halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("lcase");
                throw excep;
            }
            case 46: {
                if (l == 2) {
                    // left requires exactly two arguments, passed in order to TextFunctions.left.
                    return TextFunctions.left(a[0], a[1]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("left");
                throw excep;
            }
            case 47: {
                if (l == 1) {
                    return TextFunctions.length2(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("len");
                throw excep;
            }
            case 49: {
                if (l == 1) {
                    return MathFunctions.log(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("log");
                throw excep;
            }
            default:
                // Also reached by id 48, which has no case in this dispatcher, so it returns a
                // fresh halctype rather than raising an error.
                return new halctype();
        }
    }

    /**
     * Serves ids 50 to 74, the range invoke sends here after ruling out the lower groups.
     */
    private halctype dispatchStringAndMath(int t, halctype[] a) throws halcexcep {
        int l = (a == null) ? 0 : a.length;
        switch (t) {
                case 50: {
                    if (l == 1) {
                        return TextFunctions.trimLeft(a[0]);
                    }     halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("ltrim");
                    throw excep;
                }
                case 51: {
                    // mid accepts two arguments, routed to midFromAny, or three, routed to midAny.
                    // Every other count raises 450 tagged "mid".
                    switch(l) {
                        case 2:
                        return TextFunctions.midFromAny(a[0], a[1]);
                        case 3:
                        return TextFunctions.midAny(a[0], a[1], a[2]);
                        default: halcexcep excep = new halcexcep(450, null, null);
                        excep.setDynamicMessage("mid");
                        throw excep;
                    }
                }
            case 52: {
                if (l == 1) {
                    return VbDateFunctions.minute(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("minute");
                throw excep;
            }
            case 53: {
                if (l == 1) {
                    return VbDateFunctions.month(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("month");
                throw excep;
            }
            case 54: {
                // One argument goes to monthName and two go to monthNameAbbrev, which receives the
                // second argument unchanged.
                switch(l) {
                    case 1:
                        return VbDateFunctions.monthName(a[0]);
                    case 2:
                        return VbDateFunctions.monthNameAbbrev(a[0],a[1]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("monthname");
                    throw excep;
                    }
            }
            case 55: {
                switch(l) {
                    case 1:
                        // Missing optional arguments are filled in so that weekdayName always gets
                        // three. The second argument defaults to d = 0 with type 2, the third to d
                        // = 1 with type 4.
                        halctype zero = new halctype();
                        zero.d = 0;
                        zero.type = 2;
                        halctype one = new halctype();
                        one.d = 1;
                        one.type = 4;
                        return VbDateFunctions.weekdayName(a[0],zero,one);
                    case 2:
                        // one was declared in case 1. The inner switch block shares a single
                        // scope, so case 2 must assign it a new value before use.
                        one = new halctype();
                        one.d = 1;
                        one.type = 4;
                        return VbDateFunctions.weekdayName(a[0],a[1],one);  
                    case 3:
                        return VbDateFunctions.weekdayName(a[0],a[1],a[2]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("weekdayname");
                    throw excep;
                    }
            }
            case 56: {
                 // Like date, now accepts only a null argument array. A non-null empty array
                 // raises 450.
                 if (a==null) {  return VbDateFunctions.now(); }
                 halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("now");
                throw excep;
             }
            case 57: {
                if (l == 1) {
                    return VbConvert.toOct(a[0]);
                }        halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("oct");
                throw excep;
            }
            case 58: {
                // replace takes three to six arguments, each count going to its own helper. Every
                // other count raises 450.
                switch(l) {
                    case 3:
                    return TextFunctions.replace(a[0], a[1], a[2]);
                    case 4:
                    return TextFunctions.replaceFrom(a[0], a[1], a[2], a[3]);
                    case 5:
                    return TextFunctions.replaceLimited(a[0], a[1], a[2], a[3],a[4]);
                    case 6:
                    return TextFunctions.replaceLimitedWithCase(a[0], a[1], a[2], a[3],a[4],a[5]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("replace");
                    throw excep;
                }
            }
            case 59: {
                if (l == 3) {
                    return VariantOps.rgbColor(a[0], a[1], a[2]);
                  }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("rgb");
                throw excep;
            }
            case 60: {
                if (l == 2) {
                    // right requires exactly two arguments, in order.
                    return TextFunctions.right(a[0], a[1]);
                } halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("right");
                throw excep;
            }
            case 61: {
                // Zero arguments, from a null or empty array, go to nextRandom, and one argument
                // goes to seedRandom. Unlike date, now, time and timer, an empty non-null array is
                // accepted here because the count comes from l.
                switch(l) {
                    case 1:
                    return MathFunctions.seedRandom(a[0]);
                    case 0:
                    return MathFunctions.nextRandom();
                    default: halcexcep excepd = new halcexcep(450, null, null);
                    excepd.setDynamicMessage("rnd");
                    throw excepd;
                    }
            }
            case 62: {
                // round takes one argument, routed to MathFunctions.round, or two, routed to
                // roundTo with the second passed unchanged.
                switch(l) {
                    case 1:
                    return MathFunctions.round(a[0]);
                    case 2:
                    return MathFunctions.roundTo(a[0], a[1]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("round");
                    throw excep;
                    }
            }
            case 63: {
                if (l == 1) {
                    return  TextFunctions.trimRight(a[0]);
                }  halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("rtrim");
                throw excep;
            }
            case 64: {
                   // Returns a type-12 string "VBScript" without any count check, so any arguments
                   // given are ignored.
                   halctype hret;
                   hret = new halctype();
                   hret.s = "VBScript";
                   hret.type = 12;
                   return hret; 
             }
            case 65: {
                   // Ids 65, 66 and 67 return fixed type-5 numbers with d set to 3715, 5 and 0.
                   // None of them checks or reads the arguments.
                   halctype hret;
                   hret = new halctype();
                   hret.d = 3715;
                   hret.type = 5;
                   return hret; 
             }
            case 66: {
                   halctype hret;
                   hret = new halctype();
                   hret.d = 5;
                   hret.type = 5;
                   return hret; 
              }
            case 67: {
                   halctype hret;
                   hret = new halctype();
                   hret.d = 0;
                   hret.type = 5;
                   return hret; 
             }
            case 68: {
                if (l == 1) {
                    return VbDateFunctions.second(a[0]);
                }    halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("second");
                throw excep;
            }
            case 69: {
                if (l == 1) {
                    return MathFunctions.sign(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("sgn");
                throw excep;
            }
            case 70: {
                if (l == 1) {
                    return MathFunctions.sin(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("sin");
                throw excep;
            }
            case 71: {
                if (l == 1) {
                    return TextFunctions.repeatSpaces(a[0]);
                }        halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("space");
                throw excep;
            }
            case 72: {
                // split accepts one to four arguments. One argument goes to splitBySpace, and two,
                // three and four go to split, splitLimit and splitIgnoringCase.
                switch(l) {
                    case 1:
                        return VariantOps.splitBySpace(a[0]);
                    case 2:
                        return VariantOps.split(a[0], a[1]);
                    case 3:
                        return VariantOps.splitLimit(a[0], a[1], a[2]);
                    case 4:
                        return VariantOps.splitIgnoringCase(a[0], a[1], a[2], a[3]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("split");
                    throw excep;
                }
            }
            case 73: {
                if (l == 1) {
                    return MathFunctions.sqrt(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("sqr");
                throw excep;
            }
            case 74: {
                // strcomp takes two arguments, routed to compare, or three, routed to
                // compareWithMode.
                switch(l) {
                    case 2:
                        return TextFunctions.compare(a[0], a[1]);
                    case 3:
                        return TextFunctions.compareWithMode(a[0], a[1],a[2]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("strcomp");
                    throw excep;
                }
            }
            default:
                return new halctype();
        }
    }

    /**
     * Serves ids 75 to 99 except 88, 89, 91 and 92, which invoke routes to dispatchMathAndDate
     * first.
     */
    private halctype dispatchStringAndDate(int t, halctype[] a) throws halcexcep {
        int l = (a == null) ? 0 : a.length;
        switch (t) {
            case 75: {
                if (l == 1) {
                    return TextFunctions.reverse2(a[0]);
                }    halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("strreverse");
                throw excep;
            }
            case 76: {
                if (l == 2) {
                    // The function tagged "string" needs exactly two arguments, handed to
                    // TextFunctions.repeat in order.
                    return TextFunctions.repeat(a[0], a[1]);
                }              halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("string");
                throw excep;
            }
            case 77: {
                if (l == 1) {
                    return MathFunctions.tan(a[0]);
                }             halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("tan");
                throw excep;
            }
            case 78: {
                 // Accepts only a null argument array, as date and now do.
                 if (a==null) { return VbDateFunctions.time();  }
                 halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("time");
                throw excep;
             }
            case 79: {
                if (l == 3) {
                    // timeserial requires exactly three arguments, passed in order.
                    return VbDateFunctions.timeSerial(a[0], a[1], a[2]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("timeserial");
                throw excep;
            }
            case 80: {
                if (l == 1) {
                    return VbDateFunctions.timeValue(a[0]);
                }  halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("timevalue");
                throw excep;
            }
            case 81: {
                if (l == 1) {
                    return TextFunctions.trim2(a[0]);
                }           halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("trim");
                throw excep;
            }
            case 82: {
                if (l == 1) {
                    return VariantOps.typeName(a[0]);
                }     halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("typename");
                throw excep;
            }
            case 83: {
                // One argument gives the upper bound of the array, two the bound of that dimension.
                if (l == 1) {
                    return VariantOps.getUpperBound(a[0]);
                }
                if (l == 2) {
                    return VariantOps.getUpperBoundOfDimension(a[0], a[1]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("ubound");
                throw excep;
            }
            case 84: {
                if (l == 1) {
                    return TextFunctions.upper(a[0]);
                }     halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("ucase");
                throw excep;
            }
            case 85: {
                if (l == 1) {
                    return VariantOps.getVarType(a[0]);
                }   halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("vartype");
                throw excep; 
            }
            case 86: {
                // weekdayNumber is overloaded: one argument uses the single-value form and two
                // pass the second along. Other counts raise 450.
                if (l == 1) {
                    return VbDateFunctions.weekdayNumber(a[0]);
                }
                if (l == 2) {
                    return VbDateFunctions.weekdayNumber(a[0], a[1]);
                }
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("weekday");
                throw excep;
            }
            case 87: {
                if (l == 1) {
                    return VbDateFunctions.day(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("day");
                throw excep;
            }
            case 90: {
                 // timer also requires a null argument array. An empty non-null array raises 450.
                 if (a==null) {  return VbDateFunctions.timer(); }
                 halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("timer");
                throw excep;
             }
            case 93: {
                if (l == 1) {
                    return TextFunctions.lengthBytes(a[0]);
                }         halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("lenb");
                throw excep;
            }
            case 94: {
                // instrb follows the instr pattern of two to four arguments with the byte-based
                // find helpers.
                switch(l) {
                    case 2:
                    return TextFunctions.findBytes(a[0], a[1]);
                    case 3:
                    return TextFunctions.findBytesFrom(a[0], a[1], a[2]);
                    case 4:
                    return TextFunctions.findBytesWithCase(a[0], a[1], a[2], a[3]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("instrb");
                    throw excep;
                }
            }
            case 95: {
                if (l == 2) {
                    return TextFunctions.rightBytes(a[0], a[1]);
                } 
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("rightb");
                throw excep;   
            }
            case 96: {
                // midb accepts two arguments, routed to midBytesAny, or three, routed to
                // midBytesCountAny.
                switch(l) {
                    case 2:
                        return TextFunctions.midBytesAny(a[0], a[1]);
                    case 3:
                        return TextFunctions.midBytesCountAny(a[0], a[1],a[2]);
                    default: halcexcep excep = new halcexcep(450, null, null);
                    excep.setDynamicMessage("midb");
                    throw excep;
                }
            }
            case 99: {
                if (l == 2) {
                    // Requires exactly two arguments, handed to TextFunctions.leftBytes in order.
                    return TextFunctions.leftBytes(a[0], a[1]);
                } 
                halcexcep excep = new halcexcep(450, null, null);
                excep.setDynamicMessage("left");
                throw excep;
             }
            default:
                // Ids 97 and 98 have no case here and arrive at this default, returning a fresh
                // halctype without an error.
                return new halctype();
        }
    }

    /**
     * Order matters: 88, 89, 91 and 92 are tested together with id < 25 before the range checks.
     * Otherwise they would reach dispatchStringAndDate, which has no cases for them. For example
     * id 91 goes to the first dispatcher, id 90 to the fourth and id 48 to the second, where it
     * falls to that dispatcher's default.
     */
    public halctype invoke(int id, halctype[] a) throws halcexcep {
       if (id < 25 || id == 88 || id == 89 || id == 91 || id == 92) {
            return dispatchMathAndDate(id, a);
        }
        if (id < 50) {
            return dispatchFormatAndInspect(id, a);
        }
        if (id < 75) {
            return dispatchStringAndMath(id, a);
        }
        if (id < 100) {
            return dispatchStringAndDate(id, a);
        }

        // Ids of 100 or more get a new default halctype rather than an error.
        return new halctype();
    }

    /**
     * Replaces the engine. The next call of id 14 or ids 26 to 29 looks up "server" or "session"
     * through the new reference.
     */
    public void setContext(VbScriptEngine ctx) {
        this.context = ctx;
    }
}

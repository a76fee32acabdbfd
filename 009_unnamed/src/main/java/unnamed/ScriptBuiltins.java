/*
 * Provides built-in script functions that work on the interpreter's tagged value type halctype:
 * building, filtering and splitting one-dimensional string arrays, testing and naming value types,
 * reading array bounds, seeding the random generator and packing colours. Each function first
 * reads its arguments' base type codes through DateConverter.getBaseType and throws a halcexcep
 * with a numeric code for the codes it refuses. It then converts values with DateConverter helpers
 * and returns a new halctype tagged by its type field: 16 with a halcarr in obj, 12 with text in
 * s, or 2, 4 or 5 with a number in d. Array-building functions gather strings in an ObjectList,
 * size a one-dimensional halcarr from the last index, then fill it from the top index down through
 * DateConverter.assignElement.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.awt.Color;

import script.dT.basicData;

/**
 * Declares only static methods and no fields, so no state is shared between calls.
 */
public class ScriptBuiltins implements basicData {
   /**
    * Wraps a Java array as a one-dimensional script array whose upper bound is length - 1. For
    * example, three elements give bounds {2}, and null gives bound -1 with an empty backing array.
    * The caller's array itself becomes the backing store.
    */
   public static halctype createArray(halctype[] elements) throws halcexcep {
      int[] bounds = new int[]{0};
      if (elements == null) {
         // An upper bound of -1 means the array has zero elements, since the element count is the
         // bound plus one.
         bounds[0] = -1;
      } else {
         bounds[0] = elements.length - 1;
      }

      // The backing array that makeArray sets up is replaced just below, so only the bounds and
      // other fields it sets are kept.
      halctype result = DateConverter.makeArray(bounds);
      if (elements == null) {
         halctype[] empty = new halctype[0];
         ((halcarr)result.obj).array = empty;
      } else {
         ((halcarr)result.obj).array = elements;
      }

      return result;
   }

   /**
    * Keeps the elements whose string form contains match's string form, case-sensitive, and
    * returns them as a new string array in their original order. Checks run in a fixed order:
    * error 91 if either argument has base type 11, then error 95 if either has base type 13, then
    * error 13 tagged "filter" if source is not an array. For example, {"apple","grape","kiwi"}
    * with "ap" gives {"apple","grape"}. An empty match is found in every string, so every element
    * is kept.
    */
   public static halctype filterArray(halctype source, halctype match) throws halcexcep {
      ObjectList matches = new ObjectList();
      Object unusedValue = null;
      Object unusedElement = null;
      Object unusedEntry = null;
      short sourceType = (short)DateConverter.getBaseType(source);
      short matchType = (short)DateConverter.getBaseType(match);
      if (sourceType != 11 && matchType != 11) {
         if (sourceType != 13 && matchType != 13) {
            if (sourceType == 16) {
               halcarr array = (halcarr)source.obj;
               String search = DateConverter.toStringValue(match);
               int length = ArrayOps.getCount(array);

               String value;
               for(int i = 0; i < length; ++i) {
                  // Every element is turned into text, so the result holds strings whatever type
                  // the source elements had.
                  value = DateConverter.toStringValue(ArrayOps.getElement(array, i));
                  if (value.indexOf(search) != -1) {
                     matches.add(value);
                  }
               }

               // i starts at the last index. With no matches it is -1, which gives a zero-length
               // backing array with upper bound -1, the same shape createArray gives for null.
               int i = matches.size() - 1;
               halctype result = new halctype();
               halcarr resultArray = new halcarr();
               resultArray.sub = new int[1];
               resultArray.sub[0] = i;
               resultArray.dim = 1;
               resultArray.array = new halctype[i + 1];
               result.obj = resultArray;
               result.type = 16;
               int[] index = new int[1];

               // Fills from the top index down. Each slot gets a new string value (type 12),
               // written through assignElement rather than straight into the backing array.
               while (i >= 0) {
                  value = matches.get(i).toString();
                  index[0] = i;
                  halctype replacement = new halctype();
                  replacement.s = value;
                  replacement.type = 12;
                  DateConverter.assignElement(result, index, replacement);
                  i--;
               }

               return result;
            } else {
               halcexcep error = new halcexcep(13, null, null);
               error.setDynamicMessage("filter");
               throw error;
            }
         } else {
            throw new halcexcep(95, null, null);
         }
      } else {
         throw new halcexcep(91, null, null);
      }
   }

   /**
    * Works like filterArray, but include, converted to a boolean, picks the kept side. True keeps
    * elements containing match, and false keeps those that do not. include is also type-checked
    * for codes 11 and 13. For example, {"apple","kiwi"} with "ap" and false gives {"kiwi"}.
    */
   public static halctype filterArrayInclude(halctype source, halctype match, halctype include) throws halcexcep {
      ObjectList matches = new ObjectList();
      Object unusedValue = null;
      Object unusedElement = null;
      Object unusedEntry = null;
      short sourceType = (short)DateConverter.getBaseType(source);
      short matchType = (short)DateConverter.getBaseType(match);
      short includeType = (short)DateConverter.getBaseType(include);
      if (sourceType != 11 && matchType != 11 && includeType != 11) {
         if (sourceType != 13 && matchType != 13 && includeType != 13) {
            if (sourceType == 16) {
               halcarr array = (halcarr)source.obj;
               String search = DateConverter.toStringValue(match);
               int length = ArrayOps.getCount(array);

               String value;
               for(int i = 0; i < length; ++i) {
                  value = DateConverter.toStringValue(ArrayOps.getElement(array, i));
                  // -1 keeps the matching elements, 0 keeps the others
                  switch(DateConverter.toBoolean(include) ? -1 : 0) {
                  case -1:
                     if (value.indexOf(search) != -1) {
                        matches.add(value);
                     }
                     break;
                  case 0:
                     if (value.indexOf(search) == -1) {
                        matches.add(value);
                     }
                  }
               }

               // Builds the result the same way filterArray does. An empty match list gives an
               // empty array with upper bound -1.
               int i = matches.size() - 1;
               halctype result = new halctype();
               halcarr resultArray = new halcarr();
               resultArray.sub = new int[1];
               resultArray.sub[0] = i;
               resultArray.dim = 1;
               resultArray.array = new halctype[i + 1];
               result.obj = resultArray;
               result.type = 16;
               int[] index = new int[1];

               while (i >= 0) {
                  value = matches.get(i).toString();
                  index[0] = i;
                  halctype replacement = new halctype();
                  replacement.s = value;
                  replacement.type = 12;
                  DateConverter.assignElement(result, index, replacement);
                  i--;
               }

               return result;
            } else {
               halcexcep error = new halcexcep(13, null, null);
               error.setDynamicMessage("filter");
               throw error;
            }
         } else {
            throw new halcexcep(95, null, null);
         }
      } else {
         throw new halcexcep(91, null, null);
      }
   }

   /**
    * Extends filterArrayInclude with a compare mode, converted to an int after the type and array
    * checks. A negative mode raises error 5. Zero compares case-sensitively, and any positive
    * value lowercases both sides through CaseInsensitiveStrings before the substring test. For
    * example, {"Apple","kiwi"} with "AP", true and mode 1 tests "apple" against "ap" and keeps
    * "Apple".
    */
   public static halctype filterArrayCompare(halctype source, halctype match, halctype include, halctype compare) throws halcexcep {
      ObjectList matches = new ObjectList();
      Object unusedValue = null;
      Object unusedElement = null;
      Object unusedEntry = null;
      short sourceType = (short)DateConverter.getBaseType(source);
      short matchType = (short)DateConverter.getBaseType(match);
      short includeType = (short)DateConverter.getBaseType(include);
      short compareType = (short)DateConverter.getBaseType(compare);
      if (sourceType != 11 && matchType != 11 && includeType != 11 && compareType != 11) {
         if (sourceType != 13 && matchType != 13 && includeType != 13 && compareType != 13) {
            if (sourceType == 16) {
               halcarr array = (halcarr)source.obj;
               String search = DateConverter.toStringValue(match);
               int length = ArrayOps.getCount(array);
               int compareMode = DateConverter.toInt32(compare);
               if (compareMode < 0) {
                  throw new halcexcep(5, null, null);
               } else {
                  for(int i = 0; i < length; ++i) {
                     String element = DateConverter.toStringValue(ArrayOps.getElement(array, i));
                     int includeFlag = 0;
                     // include is converted again for each element, and the search text is
                     // lowercased again each time too, though neither changes inside the loop.
                     boolean includeMatches = DateConverter.toBoolean(include);
                     includeFlag = includeMatches ? -1 : 0;
                     String comparedElement = "";
                     String comparedSearch = "";
                     // a positive compare mode compares case-insensitively
                     if (compareMode > 0) {
                        comparedElement = CaseInsensitiveStrings.toLowerCase(element);
                        comparedSearch = CaseInsensitiveStrings.toLowerCase(search);
                     } else {
                        comparedElement = element;
                        comparedSearch = search;
                     }

                     switch(includeFlag) {
                     case -1:
                        if (comparedElement.indexOf(comparedSearch) != -1) {
                           // The original element is stored, not its lowercased copy, so results
                           // keep their case.
                           matches.add(element);
                        }
                        break;
                     case 0:
                        if (comparedElement.indexOf(comparedSearch) == -1) {
                           matches.add(element);
                        }
                     }
                  }

                  // length is reused as the last index of the matches, and -1 when nothing
                  // matched.
                  length = matches.size() - 1;
                  halctype result = new halctype();
                  halcarr resultArray = new halcarr();
                  resultArray.sub = new int[1];
                  resultArray.sub[0] = length;
                  resultArray.dim = 1;
                  resultArray.array = new halctype[length + 1];
                  result.obj = resultArray;
                  result.type = 16;
                  int[] index = new int[1];

                  while (length >= 0) {
                     String data = matches.get(length).toString();
                     index[0] = length;
                     halctype replacement = new halctype();
                     replacement.s = data;
                     replacement.type = 12;
                     DateConverter.assignElement(result, index, replacement);
                     length--;
                  }

                  return result;
               }
            } else {
               halcexcep error = new halcexcep(13, null, null);
               error.setDynamicMessage("filter");
               throw error;
            }
         } else {
            throw new halcexcep(95, null, null);
         }
      } else {
         throw new halcexcep(91, null, null);
      }
   }

   // Boolean results use -1 for true and 0 for false
   public static halctype isArray(halctype value) throws halcexcep {
      // Returns -1 only when the base type is 16, the code that typeName reports as "Variant()".
      // Every other type gives 0.
      short type = (short)DateConverter.getBaseType(value);
      halctype result = new halctype();
      result.d = type == 16 ? -1 : 0;
      result.type = 2;
      return result;
   }

   /**
    * A value with base type 32 is judged by the base type of its default property. Any exception
    * from that lookup is swallowed, so type stays 32 and the result is 0.
    */
   public static halctype isEmpty(halctype value) throws halcexcep {
      halctype result = new halctype();
      short type = (short)DateConverter.getBaseType(value);
      if (type == 32) {
         try {
            type = (short)DateConverter.getBaseType(DateConverter.getDefaultPropertyRef(value));
         } catch (Exception ignored) {
         }
      }

      result.type = 2;
      // True for base types 1 and 64, the two codes that typeName calls "Empty".
      result.d = type == 1 || type == 64 ? -1 : 0;
      return result;
   }

   /**
    * Returns -1 only for base type 13, which typeName reports as "Null".
    */
   public static halctype isNull(halctype value) throws halcexcep {
      short type = (short)DateConverter.getBaseType(value);
      halctype result = new halctype();
      result.type = 2;
      result.d = type == 13 ? -1 : 0;
      return result;
   }

   /**
    * For base types 32 and 11, the test looks through to the default property first. A null obj
    * raises error 91, and a ClassCastException during the lookup becomes error 13. Types 1 to 8
    * and 64 count as numeric, so an empty value counts too. Types 9 and 13 give 0, and a string is
    * judged by DateConverter.isNumeric on its text. Every remaining type raises error 13.
    */
   public static halctype isNumeric(halctype value) throws halcexcep {
      int numeric = 0;
      short type = (short)DateConverter.getBaseType(value);
      if (type == 32 || type == 11) {
         if (value.obj == null) {
            throw new halcexcep(91, null, null);
         }

         try {
            value = DateConverter.getDefaultPropertyRef(value);
            type = (short)DateConverter.getBaseType(value);
         } catch (ClassCastException e) {
            throw new halcexcep(13, null, null);
         }
      }

      switch(type) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 64:
         numeric = -1;
         break;
      case 9:
      case 13:
         numeric = 0;
         break;
      case 10:
      case 11:
      case 14:
      case 15:
      case 16:
      default:
         throw new halcexcep(13, null, null);
      // The string case comes last in the switch, so its result flows straight to the
      // result-building code below.
      case 12:
         numeric = DateConverter.isNumeric(DateConverter.toStringValue(value)) ? -1 : 0;
      }

      halctype result = new halctype();
      result.type = 2;
      // Collapses numeric to the -1/0 boolean form.
      result.d = numeric == 0 ? 0 : -1;
      return result;
   }

   /**
    * Returns -1 when the base type is 32 or 11, the codes typeName reports as "Nothing" or as a
    * wrapper's own type name. Every other type gives 0.
    */
   public static halctype isNotObject(halctype value) throws halcexcep {
      short type = (short)DateConverter.getBaseType(value);
      halctype result = new halctype();
      result.d = type != 32 && type != 11 ? 0 : -1;
      result.type = 2;
      return result;
   }

   /**
    * Every script array is treated as zero-based here. Any array gives 0 as a type-5 number, and
    * any non-array raises error 13.
    */
   public static halctype lowerBound(halctype value) throws halcexcep {
      short type = (short)DateConverter.getBaseType(value);
      if (type != 16) {
         throw new halcexcep(13, null, null);
      } else {
         halctype result = new halctype();
         result.d = 0.0D;
         result.type = 5;
         return result;
      }
   }

   /**
    * Validates the dimension argument before answering. Type 14 raises error 13, type 13 raises
    * error 94 and type 11 raises error 91. A date (type 9) is converted through
    * VariantDateConverter.toVariantDays, and any other type through toNumber. Either way the value
    * is rounded by roundHalfEven. The result is always 0 whenever the dimension is in range.
    */
   public static halctype lowerBoundOfDimension(halctype value, halctype dimension) throws halcexcep {
      double dimensionIndex = 0.0D;
      short type = (short)DateConverter.getBaseType(value);
      if (type != 16) {
         throw new halcexcep(13, null, null);
      } else {
         short dimensionType = (short)DateConverter.getBaseType(dimension);
         if (dimensionType == 14) {
            throw new halcexcep(13, null, null);
         } else if (dimensionType == 13) {
            throw new halcexcep(94, null, null);
         } else if (dimensionType == 11) {
            throw new halcexcep(91, null, null);
         } else {
            if (dimensionType == 9) {
               dimensionIndex = (double)DateConverter.roundHalfEven(VariantDateConverter.toVariantDays(dimension));
            } else {
               dimensionIndex = (double)DateConverter.roundHalfEven(DateConverter.toNumber(dimension));
            }

            // Passes only when dimensionIndex is from 1 through dim. For example, on a
            // two-dimensional array 1 and 2 pass, while 0 or 3 raise error 9.
            if (!(dimensionIndex <= 0.0D) && !(dimensionIndex > (double)((halcarr)value.obj).dim)) {
               halctype result = new halctype();
               result.d = 0.0D;
               result.type = 5;
               return result;
            } else {
               throw new halcexcep(9, null, null);
            }
         }
      }
   }

   public static void randomize() throws halcexcep {
      // Seeding is left to MathFunctions, which uses the clock.
      MathFunctions.reseedFromClock();
   }

   public static void randomizeWithSeed(halctype value) throws halcexcep {
      // The raw script value is passed on to MathFunctions unconverted.
      MathFunctions.seed(value);
   }

   /**
    * Packs three channel values into one number with red in the low byte. Type 13 raises error 94
    * and type 14 raises error 13. Dates use their day value, and every channel is rounded by
    * roundHalfEven. For example, rgb(1,2,3) gives 0x030201, which is 197121, and rgb(255,0,0)
    * gives 255.
    */
   public static halctype rgb(halctype red, halctype green, halctype blue) throws halcexcep {
      short redType = (short)DateConverter.getBaseType(red);
      short greenType = (short)DateConverter.getBaseType(green);
      short blueType = (short)DateConverter.getBaseType(blue);
      if (redType != 13 && greenType != 13 && blueType != 13) {
         if (redType != 14 && greenType != 14 && blueType != 14) {
            int redValue;
            if (redType == 9) {
               redValue = DateConverter.roundHalfEven(VariantDateConverter.toVariantDays(red));
            } else {
               redValue = DateConverter.roundHalfEven(DateConverter.toNumber(red));
            }

            int greenValue;
            if (greenType == 9) {
               greenValue = DateConverter.roundHalfEven(VariantDateConverter.toVariantDays(green));
            } else {
               greenValue = DateConverter.roundHalfEven(DateConverter.toNumber(green));
            }

            int blueValue;
            if (blueType == 9) {
               blueValue = DateConverter.roundHalfEven(VariantDateConverter.toVariantDays(blue));
            } else {
               blueValue = DateConverter.roundHalfEven(DateConverter.toNumber(blue));
            }

            // The upper limit is tested before the sign. A set holding both 40000 and -1 therefore
            // raises error 6, not error 5.
            if (redValue <= 32767 && greenValue <= 32767 && blueValue <= 32767) {
               if (redValue >= 0 && greenValue >= 0 && blueValue >= 0) {
                  // Channel values from 256 up to 32767 are clamped to 255 rather than refused.
                  if (redValue > 255) {
                     redValue = 255;
                  }

                  if (greenValue > 255) {
                     greenValue = 255;
                  }

                  if (blueValue > 255) {
                     blueValue = 255;
                  }

                  Color color = new Color(redValue, greenValue, blueValue);
                  int rgbValue = color.getRGB();
                  // Color(int,int,int) sets alpha to 255, so the hex form of getRGB is always
                  // eight digits starting with "ff". Dropping the first two leaves RRGGBB, for
                  // example "010203" for rgb(1,2,3).
                  String hex = Integer.toHexString(rgbValue).substring(2);
                  // reorder RRGGBB into BBGGRR
                  rgbValue = Integer.parseInt((new StringBuffer(String.valueOf(hex.substring(4)))).append(hex.substring(2, 4)).append(hex.substring(0, 2)).toString(), 16);
                  // The reordered hex is parsed back as base 16, so "030201" becomes 197121. It is
                  // returned as a type-5 number.
                  halctype result = new halctype();
                  result.d = (double)rgbValue;
                  result.type = 5;
                  return result;
               } else {
                  throw new halcexcep(5, null, null);
               }
            } else {
               throw new halcexcep(6, null, null);
            }
         } else {
            throw new halcexcep(13, null, null);
         }
      } else {
         throw new halcexcep(94, null, null);
      }
   }

   /**
    * Delegates to split with a one-space string separator, so runs of spaces produce empty parts
    * between them.
    */
   public static halctype splitBySpace(halctype source) throws halcexcep {
      halctype separator = new halctype();
      separator.s = " ";
      separator.type = 12;
      return split(source, separator);
   }

   /**
    * Cuts the source text at every case-sensitive occurrence of the separator and returns the
    * pieces as a string array. Error 91 is checked first for base type 11, then error 95 for type
    * 13. For example, "a,b,,c" split on "," gives {"a","b","","c"}. An empty source gives {""}.
    */
   public static halctype split(halctype source, halctype separator) throws halcexcep {
      short sourceType = (short)DateConverter.getBaseType(source);
      short separatorType = (short)DateConverter.getBaseType(separator);
      if (sourceType != 11 && separatorType != 11) {
         if (sourceType != 13 && separatorType != 13) {
            String delimiter = DateConverter.toStringValue(separator);
            String remaining = DateConverter.toStringValue(source);
            ObjectList parts = new ObjectList();
            // an empty delimiter leaves the text whole
            int position = delimiter.length() == 0 ? -1 : remaining.indexOf(delimiter);
            int length = delimiter.length();

            // The outer loop body runs only once and always returns. The inner loop consumes the
            // text one delimiter at a time.
            while(true) {
               while(position != -1) {
                  String part = remaining.substring(0, position);
                  parts.add(part);
                  // A delimiter that ends the text yields a trailing empty part. remaining is set
                  // to null so the tail is not added a second time. For example, "a," gives
                  // {"a",""}.
                  if (position + length == remaining.length()) {
                     parts.add("");
                     remaining = null;
                     break;
                  }

                  remaining = remaining.substring(position + length);
                  position = remaining.indexOf(delimiter);
               }

               if (remaining != null) {
                  parts.add(remaining);
               }

               // There is always at least one part, so i is never below 0 here.
               int i = parts.size() - 1;
               halctype result = new halctype();
               halcarr resultArray = new halcarr();
               resultArray.sub = new int[1];
               resultArray.sub[0] = i;
               resultArray.dim = 1;
               halctype[] elements = new halctype[i + 1];
               resultArray.array = elements;
               result.obj = resultArray;
               result.type = 16;
               int[] index = new int[1];
               String value = null;

               while (i >= 0) {
                  value = parts.get(i).toString();
                  halctype element = new halctype();
                  element.s = value;
                  element.type = 12;
                  index[0] = i;
                  DateConverter.assignElement(result, index, element);
                  i--;
               }

               return result;
            }
         } else {
            throw new halcexcep(95, null, null);
         }
      } else {
         throw new halcexcep(91, null, null);
      }
   }

   /**
    * Splits like split, but count caps the number of parts, and the last part holds the rest of
    * the text unsplit. -1 means no cap, below -1 raises error 5, and 0 raises error 9. For
    * example, "a,b,c,d" with count 2 gives {"a","b,c,d"}, and with count 3 gives {"a","b","c,d"}.
    */
   public static halctype splitWithLimit(halctype source, halctype separator, halctype count) throws halcexcep {
      short sourceType = (short)DateConverter.getBaseType(source);
      short separatorType = (short)DateConverter.getBaseType(separator);
      short countType = (short)DateConverter.getBaseType(count);
      if (sourceType != 11 && separatorType != 11 && countType != 11) {
         if (sourceType != 13 && separatorType != 13 && countType != 13) {
            String delimiter = DateConverter.toStringValue(separator);
            String remaining = DateConverter.toStringValue(source);
            int limit = DateConverter.toInt32(count);
            // -1 means no limit
            if (limit < -1) {
               throw new halcexcep(5, null, null);
            } else if (limit == 0) {
               throw new halcexcep(9, null, null);
            } else {
               ObjectList parts = new ObjectList();
               if (limit == 1) {
                  // A count of 1 returns the whole text as the only part without searching.
                  parts.add(remaining);
               } else {
                  // an empty delimiter leaves the text whole
                  int position = delimiter.length() == 0 ? -1 : remaining.indexOf(delimiter);
                  int length = delimiter.length();

                  while (position != -1) {
                     // The length is taken before remaining is cut, because the trailing-delimiter
                     // test below compares against the uncut text.
                     int remainingLength = remaining.length();
                     String part = remaining.substring(0, position);
                     parts.add(part);
                     remaining = remaining.substring(position + length);
                     // The cap is tested before the trailing-delimiter case. For "a," with count
                     // 2, the loop breaks with remaining "", and the tail still adds {"a",""}.
                     if (parts.size() >= limit - 1 && limit != -1) {
                        break;
                     }

                     if (position + length == remainingLength) {
                        parts.add("");
                        remaining = null;
                        break;
                     }

                     position = remaining.indexOf(delimiter);
                  }

                  if (remaining != null) {
                     parts.add(remaining);
                  }
               }

               int i = parts.size() - 1;
               halctype result = new halctype();
               halcarr resultArray = new halcarr();
               resultArray.sub = new int[1];
               resultArray.sub[0] = i;
               resultArray.dim = 1;
               halctype[] elements = new halctype[i + 1];
               resultArray.array = elements;
               result.obj = resultArray;
               result.type = 16;
               int[] index = new int[1];

               while (i >= 0) {
                  String value = parts.get(i).toString();
                  halctype element = new halctype();
                  element.s = value;
                  element.type = 12;
                  index[0] = i;
                  DateConverter.assignElement(result, index, element);
                  i--;
               }

               return result;
            }
         } else {
            throw new halcexcep(95, null, null);
         }
      } else {
         throw new halcexcep(91, null, null);
      }
   }

   /**
    * Splits like splitWithLimit, with compare choosing case handling: 0 matches exactly and 1
    * matches ignoring case. Any other mode, or a count below -1, raises error 5, and a count of 0
    * raises error 9. In mode 1 the search runs on lowercased copies, while the cuts come from the
    * original text, so parts keep their case. For example, "aXbxc" split on "x" gives
    * {"a","b","c"} in mode 1 and {"aXb","c"} in mode 0.
    */
   public static halctype splitWithLimitCompare(halctype source, halctype separator, halctype count, halctype compare) throws halcexcep {
      short sourceType = (short)DateConverter.getBaseType(source);
      short separatorType = (short)DateConverter.getBaseType(separator);
      short countType = (short)DateConverter.getBaseType(count);
      short compareType = (short)DateConverter.getBaseType(compare);
      if (sourceType != 11 && separatorType != 11 && countType != 11 && compareType != 11) {
         if (sourceType != 13 && separatorType != 13 && countType != 13 && compareType != 13) {
            String delimiter = DateConverter.toStringValue(separator);
            String remaining = DateConverter.toStringValue(source);
            int compareMode = DateConverter.toInt32(compare);
            int limit = DateConverter.toInt32(count);
            if ((compareMode == 0 || compareMode == 1) && limit >= -1) {
               if (limit == 0) {
                  throw new halcexcep(9, null, null);
               } else {
                  ObjectList parts = new ObjectList();
                  if (limit == 1) {
                     parts.add(remaining);
                  } else {
                     int position = 0;
                     String searchText = "";
                     String searchDelimiter = "";
                     // compare mode 1 searches case-insensitively
                     if (compareMode > 0) {
                        searchText = CaseInsensitiveStrings.toLowerCase(remaining);
                        searchDelimiter = CaseInsensitiveStrings.toLowerCase(delimiter);
                        position = searchText.indexOf(searchDelimiter);
                     } else {
                        position = remaining.indexOf(delimiter);
                     }

                     // an empty delimiter leaves the text whole
                     if (delimiter.length() == 0) {
                        position = -1;
                     }

                     int length = delimiter.length();
                     // The loop's update searches searchText for searchDelimiter. Each pass
                     // refreshes both at its end, so both modes share this loop. In mode 0 they
                     // start out empty and are only filled after the first cut.
                     for(; position != -1; position = searchText.indexOf(searchDelimiter)) {
                        int remainingLength = remaining.length();
                        String part = remaining.substring(0, position);
                        parts.add(part);
                        remaining = remaining.substring(position + length);
                        if (parts.size() >= limit - 1 && limit != -1) {
                           break;
                        }

                        if (position + length == remainingLength) {
                           parts.add("");
                           remaining = null;
                           break;
                        }

                        if (compareMode > 0) {
                           // Only the text needs lowercasing again here, because searchDelimiter
                           // already holds the lowercased delimiter from before the loop.
                           searchText = CaseInsensitiveStrings.toLowerCase(remaining);
                        } else {
                           searchDelimiter = delimiter;
                           searchText = remaining;
                        }
                     }

                     if (remaining != null) {
                        parts.add(remaining);
                     }
                  }

                  int i = parts.size() - 1;
                  halctype result = new halctype();
                  halcarr resultArray = new halcarr();
                  resultArray.sub = new int[1];
                  resultArray.sub[0] = i;
                  resultArray.dim = 1;
                  halctype[] elements = new halctype[i + 1];
                  resultArray.array = elements;
                  result.obj = resultArray;
                  result.type = 16;
                  int[] index = new int[1];

                  while (i >= 0) {
                     String value = parts.get(i).toString();
                     halctype element = new halctype();
                     element.s = value;
                     element.type = 12;
                     index[0] = i;
                     DateConverter.assignElement(result, index, element);
                     --i;
                  }

                  return result;
               }
            } else {
               throw new halcexcep(5, null, null);
            }
         } else {
            throw new halcexcep(95, null, null);
         }
      } else {
         throw new halcexcep(91, null, null);
      }
   }

   public static halctype typeName(halctype value) throws halcexcep {
      Object obj = null;
      // The first check reads the raw type field, not the base type, so the listed raw codes are
      // reported before any base-type lookup.
      short type = (short)value.type;
      // raw types 15, 18-31 and 33-63 are reported as script type info
      if (type > 32 && type < 64 || type > 17 && type < 32 || type == 15) {
         halctype info = new halctype();
         info.s = "JScriptTypeInfo";
         info.type = 12;
         return info;
      }

      String name;
      switch((short)DateConverter.getBaseType(value)) {
      case 1:
      case 64:
         name = "Empty";
         break;
      case 2:
         name = "Boolean";
         break;
      case 3:
         name = "Byte";
         break;
      case 4:
         name = "Integer";
         break;
      case 5:
         name = "Long";
         break;
      case 6:
         name = "Single";
         break;
      case 7:
         name = "Double";
         break;
      case 8:
         name = "Currency";
         break;
      case 9:
         name = "Date";
         break;
      case 11:
      case 32:
         // An object with no wrapped object is reported as "Nothing". Otherwise obj is cast to
         // halcwrap and asked for its own type name.
         if (value.obj == null) {
            name = "Nothing";
            break;
         }
         name = ((halcwrap)value.obj).getTypeName();
         break;
      case 12:
         name = "String";
         break;
      case 13:
         name = "Null";
         break;
      case 14:
         name = "Error";
         break;
      case 16:
         name = "Variant()";
         break;
      case 17:
         name = "Byte()";
         break;
      // Base type 10, and any code not listed, raises error 13.
      default:
         throw new halcexcep(13, null, null);
      }

      halctype result = new halctype();
      result.s = name;
      result.type = 12;
      return result;
   }

   /**
    * Returns sub[0], the first dimension's upper bound, as a type-5 number. For example, a
    * three-part split result gives 2 and an empty result gives -1.
    */
   public static halctype upperBound(halctype value) throws halcexcep {
      short type = (short)DateConverter.getBaseType(value);
      if (type != 16) {
         throw new halcexcep(13, null, null);
      } else {
         int[] bounds = ((halcarr)value.obj).sub;
         halctype result = new halctype();
         result.d = (double)bounds[0];
         result.type = 5;
         return result;
      }
   }

   /**
    * Checks the dimension argument exactly as lowerBoundOfDimension does, then returns
    * sub[dimensionIndex - 1]. For example, dimension 2 of an array with sub {3,5} gives 5, and
    * dimension 0 or 3 raises error 9.
    */
   public static halctype upperBoundOfDimension(halctype value, halctype dimension) throws halcexcep {
      short type = (short)DateConverter.getBaseType(value);
      if (type != 16) {
         throw new halcexcep(13, null, null);
      } else {
         halcarr array = (halcarr)value.obj;
         short dimensionType = (short)DateConverter.getBaseType(dimension);
         if (dimensionType == 14) {
            throw new halcexcep(13, null, null);
         } else if (dimensionType == 13) {
            throw new halcexcep(94, null, null);
         } else if (dimensionType == 11) {
            throw new halcexcep(91, null, null);
         } else {
            int dimensionIndex;
            if (dimensionType == 9) {
               dimensionIndex = DateConverter.roundHalfEven(VariantDateConverter.toVariantDays(dimension));
            } else {
               dimensionIndex = DateConverter.roundHalfEven(DateConverter.toNumber(dimension));
            }

            if (dimensionIndex <= array.dim && dimensionIndex > 0) {
               int[] bounds = array.sub;
               halctype result = new halctype();
               result.d = (double)bounds[dimensionIndex - 1];
               result.type = 5;
               return result;
            } else {
               throw new halcexcep(9, null, null);
            }
         }
      }
   }

   /**
    * Maps each base type code to a different numeric code, returned as a type-4 number. For
    * example, base type 2 gives 11, type 12 gives 8, types 11 and 32 both give 9, and an array
    * (16) gives 8204. Base type 3 maps to 17, while base type 17 itself raises error 13, as do 10,
    * 14, 15 and any unlisted code.
    */
   public static halctype varType(halctype value) throws halcexcep {
      int code = 0;
      switch((short)DateConverter.getBaseType(value)) {
      case 1:
      case 64:
         code = 0;
         break;
      case 2:
         code = 11;
         break;
      case 3:
         code = 17;
         break;
      case 4:
         code = 2;
         break;
      case 5:
         code = 3;
         break;
      case 6:
         code = 4;
         break;
      case 7:
         code = 5;
         break;
      case 8:
         code = 6;
         break;
      case 9:
         code = 7;
         break;
      case 10:
      case 14:
      case 15:
      case 17:
      default:
         throw new halcexcep(13, null, null);
      case 11:
      case 32:
         code = 9;
         break;
      case 12:
         code = 8;
         break;
      case 13:
         code = 1;
         break;
      case 16:
         code = 8204;
      }

      halctype result = new halctype();
      result.d = (double)code;
      result.type = 4;
      return result;
   }
}

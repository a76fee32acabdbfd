/*
 * Implements the script language's operators on halctype values, each of which carries a type code
 * plus the fields d, s and obj. Each operator reads the operand codes, through
 * ValueConversions.getKind or the raw type field. It then coerces the operands with the private
 * helpers toNumber, toStr, isNumeric, parseNumber and isTruthy before computing. add, divide,
 * modulo, multiply, subtract and the *Assign methods overwrite v1 and return it; increment and
 * decrement also change v1 but return a separate result, and the other operators build a new
 * halctype. Comparisons return type 2 with d of 1.0 or 0.0. Shared state is context, which
 * setContext must fill before callFunction or date-to-text conversion, and negativeZeroFlag, which
 * negate sets and the divisions read.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import ijscript.object.JArr;
import ijscript.object.JObj;
import ijscript.object.JVBarr;

import object.buildin.server;

import script.dT.basicData;

public class Operators2
implements basicData {

	/**
	 * Null until setContext runs; callFunction and the date branch of toStr dereference it (its
	 * context, globals, valueStack and errorHandler), so those paths throw NullPointerException if
	 * reached first.
	 */
	public ScriptRunner context = null;
	/**
	 * Set by negate whenever it negates a numeric zero; no method in this class resets it, so
	 * after one such negation every plain-path division by a d of 0.0 on this instance yields
	 * negative infinity.
	 */
	public boolean negativeZeroFlag = false;

	public Operators2() {
	}

	/**
	 * Code 12 (string), 9 (date), 16 or 32 on either side forces text concatenation through toStr,
	 * so 1 + "2" gives "12" of type 12. Otherwise code 1 (which typeOf calls undefined) forces
	 * NaN, and any other pair is summed numerically.
	 */
	public halctype add(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		if (k1 == 12 || k1 == 9 || k2 == 12 || k2 == 9
				|| k1 == 16 || k2 == 16 || k1 == 32 || k2 == 32) {
			// String concatenation
			v1.s = "" + toStr(v1) + toStr(v2);
			v1.type = 12;
			// The result is now a plain string, so the left operand's object reference is dropped
			// rather than left beside the new text.
			v1.obj = null;
			return v1;
		}

		if (k1 == 1 || k2 == 1) {
			v1.type = 7;
			v1.d = Double.NaN;
			return v1;
		}
		// toNumber maps booleans to 1 or 0 and null to 0, so true + 2 gives 3 and null + 5 gives
		// 5.
		v1.d = toNumber(v1) + toNumber(v2);

		// Both booleans give 4; otherwise the larger of two codes up to 7 wins, so codes 4 and 7
		// give 7, and anything outside that range, such as null (13) with a number, gives 7.
		byte resultType = arithmeticType(k1, k2);
		v1.type = resultType;
		return v1;
	}

	/**
	 * Same rules as add, but the sum goes into a new halctype and neither operand is modified.
	 */
	public halctype addCopy(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		if (k1 == 12 || k1 == 9 || k2 == 12 || k2 == 9
				|| k1 == 16 || k2 == 16 || k2 == 32 || k1 == 32) {
			// String concatenation
			result.type = 12;
			result.s = "" + toStr(v1) + toStr(v2);
			return result;
		}

		if (k1 == 1 || k2 == 1) {
			result.type = 7;
			result.d = Double.NaN;
			return result;
		}

		result.d = toNumber(v1) + toNumber(v2);

		byte resultType = arithmeticType(k1, k2);
		result.type = resultType;
		return result;
	}

	/**
	 * Each operand is converted with toNumber, then cut to a long and to int, keeping only the low
	 * 32 bits, so 4294967297 (2^32 + 1) acts as 1; NaN casts to 0, so NaN & 7 gives 0. The result
	 * is type 5.
	 */
	public halctype bitAnd(halctype v1, halctype v2) throws halcexcep {
		halctype result = new halctype();
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult =
			(int) new Double(dNum1).longValue() & (int) new Double(dNum2).longValue();
		result.d = iResult;
		result.type = 5;
		return result;
	}

	/**
	 * Mirrors script &&: a truthy v1 yields a copy of v2, a falsy v1 yields a copy of v1. Only the
	 * fields the chosen kind uses are copied: obj and d for kinds 16, 9 and (on the v2 side) 32, s
	 * for strings, d for the rest, plus the type.
	 */
	public halctype logicalAnd(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		halctype toReturn = null;
		if (isTruthy(v1)) {
			if (k2 == 16 || k2 == 9 || k2 == 32) {
				result.obj = v2.obj;
				result.d = v2.d;
			} else if (k2 == 12) {
				result.s = v2.s;
			} else { // not string or object
				result.d = v2.d;
			}
			result.type = v2.type;
			toReturn = result;
		} else { // first is false
			if (k1 == 16 || k1 == 9) {
				result.obj = v1.obj;
				result.d = v1.d;
			} else if (k1 == 12) {
				result.s = v1.s;
			} else { // not string or object
				result.d = v1.d;
			}
			result.type = v1.type;
			toReturn = result;
		}
		return toReturn;
	}

	/**
	 * Same truncate-to-int AND as bitAnd, but the result overwrites v1 as type 5.
	 */
	public halctype bitAndAssign(halctype v1, halctype v2) throws halcexcep {
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() & (int) new Double(dNum2).longValue();
		v1.d = iResult;
		v1.type = 5;
		return v1;
	}

	/**
	 * Works in place on v1 and always leaves type 7. Code 1 or 16 on either side, or null divided
	 * by null, gives NaN before any conversion is tried.
	 */
	public halctype divide(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		if (k1 == 1 || k2 == 1 || k1 == 16 || k2 == 16 || (k1 == 13 && k2 == 13)) {
			v1.type = 7;
			v1.d = Double.NaN;
			return v1;
		}

		// Special case: divide by null = infinity
		if (k2 == 13) {
			// Only the divisor is null here; a null dividend with a numeric divisor falls to the
			// plain path, where toNumber makes it 0, so null / 4 gives 0.
			v1.type = 7;
			v1.d = Double.POSITIVE_INFINITY;
			return v1;
		}

		// If something's a string, only numeric strings will "work"
		if (k1 == 12 || k2 == 12) {
			// A string operand that isNumeric rejects, such as "abc", short-circuits to NaN; this
			// check also rejects an empty or blank string, which toNumber would otherwise read as
			// 0.
			if (k1 == 12) {
				if (!isNumeric(v1)) {
					v1.type = 7;
					v1.d = Double.NaN;
					return v1;
				}
			}
			if (k2 == 12) {
				if (!isNumeric(v2)) {
					v1.type = 7;
					v1.d = Double.NaN;
					return v1;
				}
			}
			// now, they should both be legitimate numeric strings
			v1.type = 7;
			double dNum2 = toNumber(v2);
			// == cannot tell -0.0 from 0.0, but String.valueOf prints "-0.0" for negative zero, so
			// a divisor of "-0" gives negative infinity whatever the dividend, including "0" /
			// "-0".
			if (String.valueOf(dNum2).compareTo("-0.0") == 0) {
				v1.d = Double.NEGATIVE_INFINITY;
				return v1;
			}
			double dNum1 = toNumber(v1);
			v1.d = dNum1 / dNum2;
			return v1;
		}

		// primitive division
		v1.type = 7;
		// Reads v2.d directly, not toNumber(v2). Without the flag, Java double division applies,
		// so 1 / 0 is positive infinity and 0 / 0 is NaN.
		if (this.negativeZeroFlag && v2.d == 0.0) {
			v1.d = Double.NEGATIVE_INFINITY;
		} else {
			v1.d = toNumber(v1) / toNumber(v2);
		}
		return v1;
	}

	/**
	 * Same case order and results as divide, written into a new halctype so both operands stay
	 * unchanged.
	 */
	public halctype divideCopy(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();

		// if any of them are something other than a number ...
		if (k1 == 1 || k2 == 1 || k1 == 16 || k2 == 16 || (k1 == 13 && k2 == 13)) {
			result.type = 7;
			result.d = Double.NaN;
			return result;
		}

		// Special case: divide by null = infinity
		if (k2 == 13) {
			result.type = 7;
			result.d = Double.POSITIVE_INFINITY;
			return result;
		}

		// If something's a string, only numeric strings will "work"
		if (k1 == 12 || k2 == 12) {
			if (k1 == 12) {
				if (!isNumeric(v1)) {
					result.type = 7;
					result.d = Double.NaN;
					return result;
				}
			}
			if (k2 == 12) {
				if (!isNumeric(v2)) {
					result.type = 7;
					result.d = Double.NaN;
					return result;
				}
			}
			// now, they should both be legitimate numeric strings
			result.type = 7;
			double dNum2 = toNumber(v2);
			if (String.valueOf(dNum2).compareTo("-0.0") == 0) {
				result.d = Double.NEGATIVE_INFINITY;
				return result;
			}
			double dNum1 = toNumber(v1);
			result.d = dNum1 / dNum2;
			return result;
		}

		// primitive division
		result.type = 7;
		if (this.negativeZeroFlag && v2.d == 0.0) {
			result.d = Double.NEGATIVE_INFINITY;
		} else {
			result.d = toNumber(v1) / toNumber(v2);
		}
		return result;
	}

	/**
	 * Loose equality, with the result as type 2 and d 1.0 or 0.0. Branches run in order: null,
	 * undefined, two types above 32, two strings, string against non-string, then numeric
	 * comparison, so true == 1 gives 1 because toNumber(true) is 1.
	 */
	public halctype looseEquals(halctype v1, halctype v2) {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		result.type = 2;

		// Null equals null, undefined, or a kind-32 value whose obj is null; it equals nothing
		// else.
		if (k1 == 13 || k2 == 13) {
			if (k1 == 13) {
				if (k2 == 13 || k2 == 1) {
					result.d = 1.0;
				} else if (k2 == 32) {
					if (v2.obj == null) {
						result.d = 1.0;
					} else {
						result.d = 0.0;
					}
				} else {
					result.d = 0.0;
				}
			} else if (k1 == 1) {
				result.d = 1.0;
			} else if (k1 == 32) {
				if (v1.obj == null) {
					result.d = 1.0;
				} else {
					result.d = 0.0;
				}
			} else {
				result.d = 0.0;
			}
		} else if (k1 == 1 || k2 == 1) {
			// Undefined equals only undefined once null has been handled above.
			if (k1 == 1 && k2 == 1) {
				result.d = 1.0;
			} else {
				result.d = 0.0;
			}
		} else if (v1.type > 32 && v2.type > 32) {
			// compare OBJECTS
			result.d = (v1.obj != null && v1.obj == v2.obj) ? 1 : 0;
		} else if (k1 == 12 && k2 == 12) {
			// Case-sensitive exact text comparison; two values whose types both exceed 32 never
			// reach here, since they were compared by non-null obj identity in the branch above.
			result.d = (v1.s.compareTo(v2.s) == 0 ? 1 : 0);
		} else if (k1 != 12 && k2 == 12) {
			if (k1 == 32 || k1 == 16) {
				result.d = (toStr(v1).compareTo(v2.s) == 0 ? 1 : 0);
			} else if (isNumeric(v2)) {
				// Numeric text is parsed, so 1 == "1.0" and true == "1" both give 1.
				result.d = (toNumber(v1) == parseNumber(v2)) ? 1 : 0;
			} else {
				// Only the exact empty string counts as zero; a blank string like "  " is rejected
				// by isNumeric and is not empty, so "  " == 0 gives 0 here even though toNumber("
				// ") is 0.
				if (v2.s.compareTo("") == 0) {
					result.d = (toNumber(v1) == 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else if (k1 == 12 && k2 != 12) {
			if (k2 == 32 || k2 == 16) {
				String strTemp = toStr(v2);
				result.d = (v1.s.compareTo(strTemp) == 0 ? 1 : 0);
			} else if (isNumeric(v1)) {
				result.d = (parseNumber(v1) == toNumber(v2)) ? 1 : 0;
			} else {
				if (v1.s.compareTo("") == 0) {
					result.d = (toNumber(v2) == 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else {
			// compare PRIMITIVES
			result.d = (toNumber(v1) == toNumber(v2) ? 1 : 0);
		}
		return result;
	}

	/**
	 * Undefined on either side gives false. Two strings compare by String.compareTo on UTF-16
	 * units, so "10" >= "9" is false. Kinds 32 and 16 meet strings as text, and numeric strings
	 * meet numbers as parsed values.
	 */
	public halctype greaterOrEqual(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		result.type = 2;
		if (k1 == 1 || k2 == 1) {
			result.d = 0.0;
		} else if (k1 == 12 && k2 == 12) {
			result.d = (v1.s.compareTo(v2.s) >= 0 ? 1 : 0);
		} else if (k1 != 12 && k2 == 12) {
			if (k1 == 32 || k1 == 16) {
				result.d = (toStr(v1).compareTo(v2.s) >= 0 ? 1 : 0);
			} else if (isNumeric(v2)) {
				result.d = (toNumber(v1) >= parseNumber(v2)) ? 1 : 0;
			} else {
				if (v2.s.compareTo("") == 0) {
					result.d = (toNumber(v1) >= 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else if (k1 == 12 && k2 != 12) {
			if (k2 == 32 || k2 == 16) {
				String strTemp = toStr(v2);
				result.d = (v1.s.compareTo(strTemp) >= 0 ? 1 : 0);
			} else if (isNumeric(v1)) {
				result.d = (parseNumber(v1) >= toNumber(v2)) ? 1 : 0;
			} else {
				if (v1.s.compareTo("") == 0) {
					// With the empty string on the left the test is written as x <= 0.0, which is
					// "" >= x read with 0 for the string, so "" >= -1 gives 1.
					result.d = (toNumber(v2) <= 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else {
			// compare primitives
			result.d = (toNumber(v1) >= toNumber(v2) ? 1 : 0);
		}
		return result;
	}

	/**
	 * Same branch layout as greaterOrEqual with strict comparison; undefined on either side gives
	 * false and a non-numeric, non-empty string against a number gives false.
	 */
	public halctype greaterThan(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		result.type = 2;
		if (k1 == 1 || k2 == 1) {
			result.d = 0.0;
		} else if (k1 == 12 && k2 == 12) {
			if (v1.s.compareTo(v2.s) > 0) {
				result.d = 1.0;
			} else {
				result.d = 0.0;
			}
		} else if (k1 != 12 && k2 == 12) {
			if (k1 == 32 || k1 == 16) {
				result.d = (toStr(v1).compareTo(v2.s) > 0 ? 1 : 0);
			} else if (isNumeric(v2)) {
				result.d = (toNumber(v1) > parseNumber(v2)) ? 1 : 0;
			} else {
				if (v2.s.compareTo("") == 0) {
					result.d = (toNumber(v1) > 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else if (k1 == 12 && k2 != 12) {
			if (k2 == 32 || k2 == 16) {
				String strTemp = toStr(v2);
				result.d = (v1.s.compareTo(strTemp) > 0 ? 1 : 0);
			} else if (isNumeric(v1)) {
				result.d = (parseNumber(v1) > toNumber(v2)) ? 1 : 0;
			} else {
				if (v1.s.compareTo("") == 0) {
					// "" > x is written as x < 0.0, treating the empty string as 0.
					result.d = (toNumber(v2) < 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else {
			// compare primitives
			result.d = (toNumber(v1) > toNumber(v2) ? 1 : 0);
		}
		return result;
	}

	/**
	 * Compares raw type codes, not kinds, so values of types 4 and 7 are never strictly equal even
	 * when both hold 1.0.
	 */
	public halctype strictEquals(halctype v1, halctype v2) throws halcexcep {
		byte t1 = v1.type;
		byte t2 = v2.type;
		halctype result = new halctype();
		if (t1 != t2) {
			result.d = 0.0;
		} else if ((t1 == 1 && t2 == 1) ||
				  (t1 == 13 && t2 == 13)) {
			result.d = 1.0;
		} else if (t1 == 2 && t2 == 2) {
			// Booleans and numbers compare d with ==, so NaN === NaN gives 0.
			result.d = (v1.d == v2.d) ? 1 : 0;
		} else if ((t1 >= 3 && t1 <= 7) &&
					(t2 >= 3 && t2 <= 7)) {
			result.d = (v1.d == v2.d) ? 1 : 0;
		} else if (t1 == 12 && t2 == 12) {
			result.d = (v1.s.compareTo(v2.s) == 0) ? 1 : 0;
		} else {
			// Any other matching type is equal only when both hold the same non-null obj
			// reference.
			result.d = (v1.obj != null && v1.obj == v2.obj) ? 1 : 0;
		}
		result.type = 2;
		return result;
	}

	/**
	 * Same truncate-to-int scheme as bitOr, result stored in v1 as type 5.
	 */
	public halctype bitOrAssign(halctype v1, halctype v2) throws halcexcep {
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() | (int) new Double(dNum2).longValue();
		v1.d = iResult;
		v1.type = 5;
		return v1;
	}

	/**
	 * Same branch layout as greaterThan with the comparison reversed; two strings compare
	 * lexicographically with compareTo.
	 */
	public halctype lessThan(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		result.type = 2;
		if (k1 == 1 || k2 == 1) {
			result.d = 0.0;
		} else if (k1 == 12 && k2 == 12) {
			if (v1.s.compareTo(v2.s) < 0) {
				result.d = 1.0;
			} else {
				result.d = 0.0;
			}
		} else if (k1 != 12 && k2 == 12) {
			if (k1 == 32 || k1 == 16) {
				result.d = (toStr(v1).compareTo(v2.s) < 0 ? 1 : 0);
			} else if (isNumeric(v2)) {
				result.d = (toNumber(v1) < parseNumber(v2)) ? 1 : 0;
			} else {
				if (v2.s.compareTo("") == 0) {
					result.d = (toNumber(v1) < 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else if (k1 == 12 && k2 != 12) {
			if (k2 == 32 || k2 == 16) {
				String strTemp = toStr(v2);
				result.d = (v1.s.compareTo(strTemp) < 0) ? 1 : 0;
			} else if (isNumeric(v1)) {
				result.d = (parseNumber(v1) < toNumber(v2)) ? 1 : 0;
			} else {
				if (v1.s.compareTo("") == 0) {
					// "" < x becomes x > 0.0, reading the empty string as 0.
					result.d = (toNumber(v2) > 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else {
			// compare primitives
			result.d = (toNumber(v1) < toNumber(v2) ? 1 : 0);
		}
		return result;
	}

	/**
	 * Same branch layout as lessThan but inclusive; undefined on either side still gives false.
	 */
	public halctype lessOrEqual(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		result.type = 2;
		if (k1 == 1 || k2 == 1) {
			result.d = 0.0;
		} else if (k1 == 12 && k2 == 12) {
			result.d = (v1.s.compareTo(v2.s) <= 0 ? 1 : 0);
		} else if (k1 != 12 && k2 == 12) {
			if (k1 == 32 || k1 == 16) {
				result.d = (toStr(v1).compareTo(v2.s) <= 0 ? 1 : 0);
			} else if (isNumeric(v2)) {
				result.d = (toNumber(v1) <= parseNumber(v2)) ? 1 : 0;
			} else {
				if (v2.s.compareTo("") == 0) {
					result.d = (toNumber(v1) <= 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else if (k1 == 12 && k2 != 12) {
			if (k2 == 32 || k2 == 16) {
				String strTemp = toStr(v2);
				result.d = (v1.s.compareTo(strTemp) <= 0 ? 1 : 0);
			} else if (isNumeric(v1)) {
				result.d = (parseNumber(v1) <= toNumber(v2)) ? 1 : 0;
			} else {
				if (v1.s.compareTo("") == 0) {
					// "" <= x becomes x >= 0.0, reading the empty string as 0.
					result.d = (toNumber(v2) >= 0.0 ? 1 : 0);
				} else {
					result.d = 0.0;
				}
			}
		} else {
			result.d = (toNumber(v1) <= toNumber(v2) ? 1 : 0);
		}
		return result;
	}

	/**
	 * In-place remainder with the same NaN guards as divide. Java % on doubles takes the
	 * dividend's sign, so -7 % 3 is -1, and x % 0 is NaN.
	 */
	public halctype modulo(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		if (k1 == 1 || k2 == 1 || k1 == 16 || k2 == 16 || (k1 == 13 && k2 == 13)) {
			v1.type = 7;
			v1.d = Double.NaN;
			return v1;
		}

		// In modulo a null divisor gives NaN, as in moduloCopy, where the same divisor converts
		// to 0 and yields NaN.
		if (k2 == 13) {
			v1.type = 7;
			v1.d = Double.NaN;
			return v1;
		}
		if (k1 == 12 || k2 == 12) {
			if (k1 == 12) {
				if (!isNumeric(v1)) {
					v1.type = 7;
					v1.d = Double.NaN;
					return v1;
				}
			}
			if (k2 == 12) {
				if (!isNumeric(v2)) {
					v1.type = 7;
					v1.d = Double.NaN;
					return v1;
				}
			}

			v1.type = 7;
			v1.d = toNumber(v1) % toNumber(v2);
			return v1;
		}
		v1.type = 7;
		// A null dividend reaches here and converts to 0, so null % 5 gives 0.
		v1.d = toNumber(v1) % toNumber(v2);
		return v1;
	}

	/**
	 * Builds a new result, leaving both operands untouched.
	 */
	public halctype moduloCopy(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		// Tests the raw d fields before any kind check, so an operand whose d holds NaN gives NaN
		// whatever its kind.
		if (Double.isNaN(v1.d) || Double.isNaN(v2.d)) {
			result.type = 7;
			result.d = Double.NaN;
			return result;
		}
		if (k1 == 1 || k2 == 1 || k1 == 16 || k2 == 16 || (k1 == 13 && k2 == 13)) {
			result.type = 7;
			result.d = Double.NaN;
			return result;
		}

		if (k1 == 12 || k2 == 12) {
			if (k1 == 12) {
				if (!isNumeric(v1)) {
					result.type = 7;
					result.d = Double.NaN;
					return result;
				}
			}
			if (k2 == 12) {
				if (!isNumeric(v2)) {
					result.type = 7;
					result.d = Double.NaN;
					return result;
				}
			}
			// now, they should both be legitimate numeric strings
			result.type = 7;
			result.d = toNumber(v1) % toNumber(v2);
			return result;
		}
		double d = toNumber(v2);
		// On the non-string path a null divisor converts to 0 and is caught here as NaN, matching
		// modulo's explicit null check.
		if (d == 0.0) {
			result.type = 7;
			result.d = Double.NaN;
			return result;
		}
		result.d = toNumber(v1) % toNumber(v2);
		result.type = 7;
		return result;
	}

	/**
	 * No kind checks: toNumber supplies NaN for undefined, 0 for null and NaN for non-numeric
	 * text, and the product is always type 7 in v1.
	 */
	public halctype multiply(halctype v1, halctype v2) throws halcexcep {
		v1.d = toNumber(v1) * toNumber(v2);
		v1.type = 7;
		return v1;
	}

	/**
	 * Same conversion as multiply, with the product in a new halctype.
	 */
	public halctype multiplyCopy(halctype v1, halctype v2) throws halcexcep {
		halctype result = new halctype();
		result.d = toNumber(v1) * toNumber(v2);
		result.type = 7;
		return result;
	}

	/**
	 * Resolves the name in v1.s. A known built-in id runs the constructor switch below. With no
	 * id, the name is looked up among the script's own functions: flags 2 and 3 create a JObj
	 * result and invoke the function, flag 1 raises an error, and an unknown name raises "'name'
	 * is undefined". Other flags return the empty result.
	 */
	public halctype callFunction(halctype v1, boolean bExpectResult) throws
		halcexcep
	{
		halctype[] args = null;
		String[] paramList = null;
		halctype result = new halctype();
		String fname = v1.s;
		GlobalScope g = null;
		int fid = -1;
		int noargs = -1;
		// Fetched before the branch because both the user-function path and the constructor cases
		// pass the global scope to the objects they create.
		g = context.context.getGlobalScope();
		if (fname != null) {
			fid = context.globals.getFunctionId(fname);
			// When the name is not registered, a type between 16 and 31 encodes the id as type
			// minus 15, so type 17 maps to id 2.
			if ((fid == -1) && (v1.type > 15) && (v1.type < 32)) {
				fid = v1.type - 15;
			}
		}
		if (fid == -1) { // probably user-defined function
			VariableNode varNode = context.context.functions.find(fname);
			if (varNode != null) { // user-defined function found!
				// Flags 2 and 3 differ only in the name given to the new JObj: the function's own
				// name or "anonymous".
				if (varNode.flags == 2) {
					result.type = 32;
					new JObj(g, result, fname, context.context);
					context.context.invokeFunction(v1, true, bExpectResult, result);
				} else if (varNode.flags == 3) {
					result.type = 32;
					new JObj(g, result, "anonymous", context.context);
					context.context.invokeFunction(v1, true, bExpectResult, result);
				} else if (varNode.flags == 1) {
					context.errorHandler.raise(
									   "Object does not support this action");
				}
			} else {
				String xTemp = "\'" + fname + "\' is undefined";
				context.errorHandler.raise(xTemp);
			}

			return result;
		} else { // fid >= 0
			// Arguments come off the value stack only when a result is expected; otherwise args
			// stays null and noargs stays -1, so cases that test noargs take their no-argument
			// branch.
			if (bExpectResult) { // get the args
				args = context.valueStack.popArgs();
			}
			if (args != null) {
				noargs = args.length;
			}
			switch (fid) {
				case 0:
					// The first argument's text names the object for Server.CreateObject; with no
					// arguments result stays untyped.
					server ser = (server) context.context.context.getObject("Server");
					if (args != null && args.length >= 1) {
						result.obj = ser.CreateObject(args[0].s, null);
						result.type = 32;
					}
					break;

				case 1:
					// A single argument is passed alone and any other count passes the whole
					// array, which may be null; the result is type 48.
					if (noargs == 1) {
						new JArr(g, args[0], result, context.context);
					} else {
						new JArr(g, args, result, context.context);
					}
					result.type = 48;
					break;

				case 2:
					if (noargs > 0) {
						new DictionaryObject(g, args[0], result,
							context.context);
					} else {
						new DictionaryObject(g, null, result,
							context.context);
					}
					result.type = 34;
					break;

				case 3:
					// All arguments go to DateParts; type 41 is the code toStr checks to call
					// DateParts.toString directly.
					new DateParts(g, args, result, context.context);
					result.type = 41;
					break;

				case 7:
					result.type = 32;
					if (args == null) {
						new JNumber(g, null, result, context.context);
					} else {
						new JNumber(g, args[0], result, context.context);
					}
					break;

				case 8:
					// Each argument's text becomes a parameter name at the same index; the
					// parameter list is registered as a FunctionObject under "anonymous" before
					// the AnonymousClassObject is built.
					result.type = 15;
					if (args != null) {
						noargs = args.length;
						paramList = new String[noargs];
						for (int i = noargs - 1; i >= 0; i--) {
							paramList[i] = args[i].s;
						}
					}

					g.registerType("anonymous", new FunctionObject(g,
							"anonymous", paramList));

					new AnonymousClassObject(g, "anonymous", result,
						context.context);
					break;

				// The first argument is copied into result before wrapping, or 0 of type 7 is
				// wrapped when there is none; either way the final type is 39.
				case 10:
					if (noargs > 0) {
						result.s = args[0].s;
						result.d = args[0].d;
						result.obj = args[0].obj;
						result.type = args[0].type;
						new JNumberWrapper(g, result, context.context);
					} else {
						result.s = "";
						result.d = 0.0;
						result.type = 7;
						new JNumberWrapper(g, result, context.context);
					}
					result.type = 39;
					break;

				case 11:
					if (noargs > 0) {
						byte type = ValueConversions.getKind(args[0]);
						// result becomes the argument itself, not a copy, so the type changes
						// below rewrite args[0]. Each type becomes 0x20 OR the kind, so a string
						// (12) becomes 44 and a type-7 number becomes 39, the same code case 10
						// produces.
						result = args[0];
						if (type == 13 || type == 1) {
							new JObj(g, result, context.context);
							result.type = 32;
						} else if (type >= 32) {
							result.type = (byte) (0x20 | type);
						} else if (type == 7 || type == 4 || type == 5) {
							new JNumberWrapper(g, result, context.context);
							result.type = (byte) (0x20 | type);
						} else if (type == 12) {
							new StringObject(g, result, context.context);
							result.type = (byte) (0x20 | type);
						} else {
							result.type = (byte) (0x20 | type);
						}
					} else {
						new JObj(g, result, context.context);
						result.type = 32;
					}
					break;

				case 12:
					result.type = 32;
					// One argument gives a RegExp from the pattern alone, two add the second
					// argument; any other count leaves obj unset while type is still 32.
					if (noargs == 1) {
						result.s = args[0].s;
						result.d = args[0].d;
						result.obj = new RegExp(g, args[0]);
					} else if (noargs == 2) {
						result.s = args[0].s;
						result.d = args[0].d;
						result.obj = new RegExp(g, args[0], args[1]);
					}
					break;

				case 13:
					if (noargs > 0) {
						// The argument's fields, type included, are copied before StringObject
						// wraps them, so this branch keeps the argument's type.
						result.s = args[0].s;
						result.d = args[0].d;
						result.obj = args[0].obj;
						result.type = args[0].type;

						new StringObject(g, result, context.context);
					} else {
						result.s = "";
						result.d = 0.0;
						result.type = 12;
						new StringObject(g, result, context.context);
					}
					break;

				case 14:
					if (noargs > 0) {
						// An argument of type 16 is retyped 32 in place and returned directly,
						// skipping result; any other first argument is wrapped in a JVBarr.
						if (args[0].type == 16) {
							args[0].type = 32;
							return args[0];
						}
						result.obj = new JVBarr(g, args[0], context.context);
					}
					result.type = 32;
					break;

				default:
					break;
			}
		}
		return result;
	}

	/**
	 * Loose inequality with the same branch order as looseEquals. Null, undefined and
	 * type-above-32 cases are decided first, then strings, mixed string and number, and plain
	 * numbers.
	 */
	public halctype looseNotEquals(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		result.type = 2;

		if (k1 == 13 || k2 == 13) {
			// A null on the left is unequal to everything except undefined and a kind-32 value
			// with null obj; null against null gives 1.0 here.
			if (k1 == 13) {
				if (k2 == 32) {
					if (v2.obj == null) {
						result.d = 0.0;
					} else {
						result.d = 1.0;
					}
				} else if (k2 == 1) {
					result.d = 0.0;
				} else {
					result.d = 1.0;
				}
			} else if (k1 == 32) {
				if (v1.obj == null) {
					result.d = 0.0;
				} else {
					result.d = 1.0;
				}
			} else if (k1 == 1) {
				result.d = 0.0;
			} else {
				result.d = 1.0;
			}
		} else if (k1 == 1 || k2 == 1) {
			result.d = (k1 == 1 && k2 == 1) ? 0.0 : 1.0;
		} else if (v1.type > 32 && v2.type > 32) {
			// compare OBJECTS
			result.d = (v1.obj != null && v1.obj == v2.obj) ? 0 : 1;
		} else if (k1 == 12 && k2 == 12) {
			// Two strings go through toStr, so a null s reads as "" instead of being dereferenced.
			result.d = (toStr(v1).compareTo(toStr(v2)) != 0 ? 1 : 0);
		} else if (k1 != 12 && k2 == 12) {
			if (k1 == 32 || k1 == 16) {
				result.d = (toStr(v1).compareTo(v2.s) != 0 ? 1 : 0);
			} else if (isNumeric(v2)) {
				result.d = (toNumber(v1) != parseNumber(v2)) ? 1 : 0;
			} else {
				if (v2.s.compareTo("") == 0) {
					result.d = (toNumber(v1) != 0.0 ? 1 : 0);
				} else {
					result.d = 1.0;
				}
			}
		} else if (k1 == 12 && k2 != 12) {
			if (k2 == 32 || k2 == 16) {
				String strTemp = toStr(v2);
				result.d = (v1.s.compareTo(strTemp) != 0 ? 1 : 0);
			} else if (isNumeric(v1)) {
				result.d = (parseNumber(v1) != toNumber(v2)) ? 1 : 0;
			} else {
				if (v1.s.compareTo("") == 0) {
					result.d = (toNumber(v2) != 0.0 ? 1 : 0);
				} else {
					result.d = 1.0;
				}
			}
		} else {
			// compare PRIMITIVES
			result.d = (toNumber(v1) != toNumber(v2) ? 1 : 0);
		}
		return result;
	}

	/**
	 * Type codes must match exactly, as in strictEquals; NaN !== NaN gives 1.
	 */
	public halctype strictNotEquals(halctype v1, halctype v2) throws halcexcep {
		byte t1 = v1.type;
		byte t2 = v2.type;
		halctype result = new halctype();
		if (t1 != t2) {
			result.d = 1.0;
		} else if ((t1 == 1 && t2 == 1) ||
				  (t1 == 13 && t2 == 13)) {
			result.d = 0.0;
		} else if (t1 == 2 && t2 == 2) {
			result.d = (v1.d != v2.d) ? 1 : 0;
		} else if ((t1 >= 3 && t1 <= 7) &&
					(t2 >= 3 && t2 <= 7)) {
			result.d = (v1.d != v2.d) ? 1 : 0;
		} else if (t1 == 12 && t2 == 12) {
			result.d = (v1.s.compareTo(v2.s) != 0) ? 1 : 0;
		} else {
			// Any other matching type, objects included, gives 1 without comparing obj.
			result.d = 1.0;
		}
		result.type = 2;
		return result;
	}

	/**
	 * toNumber, then a cut to the low 32 bits, then OR; 4294967296 | 1 gives 1 because 2^32
	 * truncates to 0. Result type 5.
	 */
	public halctype bitOr(halctype v1, halctype v2) throws halcexcep {
		halctype result = new halctype();
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() | (int) new Double(dNum2).longValue();
		result.d = iResult;
		result.type = 5;
		return result;
	}

	/**
	 * Mirrors script ||: a truthy v1 yields a copy of v1, otherwise a copy of v2. obj is copied
	 * only for kinds 16 and 9; a kind-32 operand passes d and type but not obj.
	 */
	public halctype logicalOr(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		halctype result = new halctype();
		if (isTruthy(v1)) {
			if (k1 == 16 || k1 == 9) {
				result.obj = v1.obj;
				result.d = v1.d;
			} else if (k1 == 12) {
				result.s = v1.s;
			} else { // not string or object
				result.d = v1.d;
			}
			result.type = v1.type;
		} else { // first is false
			if (k2 == 16 || k2 == 9) {
				result.obj = v2.obj;
				result.d = v2.d;
			} else if (k2 == 12) {
				result.s = v2.s;
			} else { // not string or object
				result.d = v2.d;
			}
			result.type = v2.type;
		}
		return result;
	}

	/**
	 * Java int shifts use only the low 5 bits of the count, so 1 << 33 gives 2; the result is type
	 * 4.
	 */
	public halctype shiftLeft(halctype v1, halctype v2) throws halcexcep {
		halctype result = new halctype();
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() << (int) new Double(dNum2).longValue();
		result.d = iResult;
		result.type = 4;
		return result;
	}

	/**
	 * Arithmetic shift keeps the sign, so -8 >> 1 gives -4; result type 4.
	 */
	public halctype shiftRight(halctype v1, halctype v2) throws halcexcep {
		halctype result = new halctype();
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() >> (int) new Double(dNum2).longValue();
		result.d = iResult;
		result.type = 4;
		return result;
	}

	/**
	 * Same shift as shiftLeft, stored into v1 as type 5 rather than 4.
	 */
	public halctype shiftLeftAssign(halctype v1, halctype v2) throws halcexcep {
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() << (int) new Double(dNum2).longValue();
		v1.d = iResult;
		v1.type = 5;
		return v1;
	}

	/**
	 * Same sign-keeping shift as shiftRight, stored into v1 as type 5.
	 */
	public halctype shiftRightAssign(halctype v1, halctype v2) throws halcexcep {
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() >> (int) new Double(dNum2).longValue();
		v1.d = iResult;
		v1.type = 5;
		return v1;
	}

	/**
	 * Undefined on either side gives NaN; otherwise the difference of toNumber values is typed by
	 * arithmeticType, so "5" - 2 gives 3 of type 7.
	 */
	public halctype subtract(halctype v1, halctype v2) throws halcexcep {
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		if (k1 == 1 || k2 == 1) {
			v1.d = Double.NaN;
			v1.type = 7;
			return v1;
		}
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		v1.type = arithmeticType(k1, k2);
		v1.d = dNum1 - dNum2;
		return v1;
	}

	/**
	 * Same rules as subtract, written into a new halctype.
	 */
	public halctype subtractCopy(halctype v1, halctype v2) throws halcexcep {
		halctype result = new halctype();
		byte k1 = ValueConversions.getKind(v1);
		byte k2 = ValueConversions.getKind(v2);
		if (k1 == 1 || k2 == 1) {
			result.d = Double.NaN;
			result.type = 7;
			return result;
		}
		result.d = toNumber(v1) - toNumber(v2);
		result.type = arithmeticType(k1, k2);
		return result;
	}

	/**
	 * Switches on the raw type, not the kind, and returns the name as a string of type 12.
	 */
	public halctype typeOf(halctype v) {
		byte type = v.type;
		halctype result = new halctype();
		result.type = 12;
		switch (type) {
			case 1:
				result.s = "undefined";
				break;
			case 2:
				result.s = "boolean";
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				result.s = "number";
				break;
			case 9:
				result.s = "date";
				break;
			case 12:
				result.s = "string";
				break;
			case 13:
			case 16:
			case 32:
				result.s = "object";
				break;
			case 15:
				result.s = "function";
				break;
			case 17:
				result.s = "unknown";
				break;
			default:
				// Codes 18 to 31 name built-in functions, as in callFunction; every unlisted code,
				// including those above 32 made by callFunction, reads as "object".
				if (type > 15 && type < 32) {
					result.s = "function";
					break;
				}
				result.s = "object";
				break;
		}
		return result;
	}

	/**
	 * Ignores its argument and returns undefined: type 1, text "undefined", d NaN.
	 */
	public halctype voidOf(halctype v) {
		halctype result = new halctype();
		result.type = 1;
		result.s = "undefined";
		result.d = Double.NaN;
		return result;
	}

	/**
	 * XOR of the two operands truncated to 32-bit ints, e.g. 6 ^ 3 gives 5; result type 5.
	 */
	public halctype bitXor(halctype v1, halctype v2) throws halcexcep {
		halctype result = new halctype();
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() ^ (int) new Double(dNum2).longValue();
		result.d = iResult;
		result.type = 5;
		return result;
	}

	/**
	 * Same XOR as bitXor, stored into v1 as type 5.
	 */
	public halctype bitXorAssign(halctype v1, halctype v2) throws halcexcep {
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() ^ (int) new Double(dNum2).longValue();
		v1.d = iResult;
		v1.type = 5;
		return v1;
	}

	/**
	 * The unsigned shift is done on an int and stored as an int, so -1 >>> 0 stays -1 while -1 >>>
	 * 1 gives 2147483647.
	 */
	public halctype unsignedShiftRight(halctype v1, halctype v2) throws
		halcexcep
	{
		halctype resultHO = new halctype();
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);

		int iResult = (int) new Double(dNum1).longValue() >>> (int) new Double(dNum2).
					  longValue();
		resultHO.d = iResult;
		resultHO.type = 5;
		return resultHO;
	}

	/**
	 * Same int unsigned shift as unsignedShiftRight, stored into v1 as type 5.
	 */
	public halctype unsignedShiftRightAssign(halctype v1, halctype v2) throws
		halcexcep
	{
		double dNum1 = toNumber(v1);
		double dNum2 = toNumber(v2);
		int iResult = (int) new Double(dNum1).longValue() >>> (int) new Double(dNum2).
			longValue();
		v1.d = iResult;
		v1.type = 5;
		return v1;
	}

	/**
	 * Copies all four fields, so v1 ends up sharing v2's obj reference, not holding a clone.
	 */
	public void assignFrom(halctype v1, halctype v2) {
		v1.s = v2.s;
		v1.d = v2.d;
		v1.obj = v2.obj;
		v1.type = v2.type;
		// With a shared object of kind 32, the wrapper's count is raised by one through addRef(1),
		// since both values now refer to it.
		if ((v2.obj != null) && (ValueConversions.getKind(v1) == 32)) {
			((halcwrap) v2.obj).addRef(1);
		}
	}

	/**
	 * v1 is always decremented. result gets the old value, and a prefix call subtracts 1 from it
	 * too, so for x of 5 postfix returns 5, prefix returns 4, and x becomes 4 either way. Booleans
	 * become type 5 and dates type 7.
	 */
	public halctype decrement(halctype v1, boolean isPostfix) throws halcexcep {
		halctype result = new halctype();
		byte kind = ValueConversions.getKind(v1);
		switch (kind) {
			case 2:
				v1.type = 5;
				result.d = v1.d;
				v1.d = v1.d - 1;
				if (isPostfix == true) {} else {
					result.d = result.d - 1;
				}
				result.type = 5;
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				result.type = v1.type;
				result.d = v1.d;
				v1.d = v1.d - 1;
				if (isPostfix == true) {} else {
					result.d = result.d - 1;
				}
				break;
			case 9:
				v1.type = 7;
				result.type = 7;
				result.d = v1.d;
				v1.d = v1.d - 1;
				if (isPostfix == true) {} else {
					result.d = result.d - 1;
				}
				break;
			case 12:
				if (isNumeric(v1)) {
					double dTemp1;
					v1.type = 7;
					dTemp1 = parseNumber(v1);
					v1.d = dTemp1;
					result.type = 7;
					result.d = v1.d;
					v1.d = v1.d - 1;
					if (isPostfix == true) {
					} else {
						result.d = result.d - 1;
					}
				} else {
					// isBlank counts only spaces, so a tab-only string is neither numeric nor
					// blank and becomes NaN, though toNumber would read it as 0.
					if (v1.s.compareTo("") == 0 || isBlank(v1)) {
						v1.type = 4;
						v1.d = 0.0;
						result.type = 4;
						result.d = v1.d;
						v1.d = v1.d - 1;
						if (isPostfix == true) {} else {
							result.d = result.d - 1;
						}
					} else {
						v1.d = Double.NaN;
						v1.type = 7;
						result.d = Double.NaN;
						result.type = 7;
					}
				}
				break;
			// Null is treated as 0, so null-- leaves v1 at -1 of type 4.
			case 13:
				v1.d = 0.0;
				v1.type = 4;
				result.type = 4;
				result.d = v1.d;
				v1.d = v1.d - 1;
				if (isPostfix == true) {} else {
					result.d = result.d - 1;
				}
				break;
			default:
				break;
		}
		return result;
	}

	private boolean isTruthy(halctype v) {
		switch (v.type) {
			case 1:
			case 13:
				return false;
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// NaN passes the d != 0.0 test, so it is caught first by comparing its text with
				// "NaN".
				if (String.valueOf(v.d).compareTo("NaN") == 0) {
					return false;
				}
				if (v.d != 0.0) {
					return true;
				}
				return false;
			case 12:
				if (v.s.compareTo("") == 0) {
					return false;
				}
				return true;
			default:
				return true;
		}
	}

	/**
	 * Kinds: undefined and 16 give NaN; booleans give 1 or 0; numbers and dates give d; strings
	 * are parsed, blank ones give 0, other text gives NaN. Kind 32 uses the object's default
	 * property; null and unlisted kinds give 0.0.
	 */
	private double toNumber(halctype v) {
		double d = 0.0;
		byte kind = ValueConversions.getKind(v);
		switch (kind) {
			case 1:
				d = Double.NaN;
				break;
			case 2:
				if (v.d != 0.0) {
					d = 1.0;
				} else {
					d = 0.0;
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 9:
				d = v.d;
				break;
			case 12:
				if (isNumeric(v)) {
					d = parseNumber(v);
				} else if (v.s.trim().compareTo("") == 0) {
					d = 0.0;
				} else {
					d = Double.NaN;
				}
				break;
			case 16:
				d = Double.NaN;
				break;
			case 32:
				halcwrap xTemp = (halcwrap) v.obj;
				halctype p = null;
				try {
					p = xTemp.getDeftProp();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (p != null) {
					d = toNumber(p);
				}
				break;
			default:
				break;
		}
		return d;
	}

	/**
	 * Only the kinds of two operands are used. Two booleans give 4, kinds up to 7 give the larger
	 * code (2 with 5 gives 5), and anything else gives 7.
	 */
	private byte arithmeticType(byte k1, byte k2) {
		byte resultType;
		if (k1 == k2 && k1 == 2) {
			resultType = 4;
		} else if (k1 <= 7 && k2 <= 7) {
			resultType = (k1 > k2) ? k1 : k2;
		} else {
			resultType = 7;
		}
		return resultType;
	}

	/**
	 * The larger of the two codes decides the type: below 5 gives 4, so (2, 4) gives 4 and (4, 7)
	 * gives 5.
	 */
	private byte bitwiseType(byte k1, byte k2) {
		return ((k1 > k2) ? k1 : k2) < 5 ? (byte) 4 : (byte) 5;
	}

	/**
	 * Converts a value to text by kind; unlisted kinds such as 3 return null, which add's
	 * concatenation prints as "null".
	 */
	private String toStr(halctype v) {
		String s = null;
		byte kind = ValueConversions.getKind(v);
		switch (kind) {
			case 1:
				s = "undefined";
				break;
			case 2:
				if (v.d != 0.0) {
					s = "true";
				} else {
					s = "false";
				}
				break;
			case 4:
				s = String.valueOf((int) v.d);
				break;
			case 5:
				s = String.valueOf((long) v.d);
				break;
			case 6:
			case 7:
				// Integral doubles within int range print without ".0", so 3.0 gives "3" and 2.5
				// gives "2.5"; 1e10 fails the int round trip and prints "1.0E10", and NaN prints
				// "NaN".
				if (v.d == (int) v.d) {
					s = String.valueOf((int) v.d);
				} else {
					s = String.valueOf(v.d);
				}
				break;
			case 9:
				GlobalScope g = context.context.getGlobalScope();
				halctype[] values = new halctype[1];
				halctype result = new halctype();
				halctype temp = new halctype();
				// The date value is passed to a new DateParts with its type kept only for 73 or 9;
				// any other type is presented as 7.
				if (v.type != 73 && v.type != 9) {
					temp.type = 7;
				} else {
					temp.type = v.type;
				}
				temp.d = v.d;
				values[0] = temp;
				// A type-41 value already holds a DateParts, made by callFunction, and prints
				// itself, so the temporary value built above goes unused.
				if (v.type == 41) {
					s = ((DateParts) v.obj).toString();
					break;
				}
				new DateParts(g, values, result, context.context);
				s = result.obj.toString();
				break;
			case 12:
				s = v.s;
				if (s == null)
					s = "";
				break;
			case 13:
				s = "null";
				break;
			case 15:
			case 16:
				s = v.obj.toString();
				break;
			case 32:
				try {
					halcwrap xTemp = (halcwrap) v.obj;
					halctype p = xTemp.getDeftProp();
					if (p == null) {
						s = "";
					} else {
						s = toStr(p);
					}
				} catch (Exception e) {
					s = "";
				}
				break;
			// Kind 32 prints its default property; a missing property or any exception gives "".
			default:
				break;
		}
		return s;
	}

	/**
	 * Call this only on strings that isNumeric accepted. Text that Long.parseLong or Double.valueOf
	 * cannot read gives NaN. A 0x prefix is read as base 16 ("0x1F" gives 31). Signed hex never
	 * reaches here, since isNumeric rejects 'x' anywhere except index 1.
	 */
	private double parseNumber(halctype v) {
		String s = v.s.trim();
		double d = 0.0;
		long x;
		try {
			if (s.startsWith("0x") || s.startsWith("0X")) {
				// Digits after the prefix are read in base 16; "0x" alone leaves an empty string,
				// which Long.parseLong rejects, so the catch returns NaN.
				x = Long.parseLong(s.substring(2, s.length()), 16);
				d = (double) x;
			} else {
				d = Double.valueOf(s);
			}
		} catch (NumberFormatException e) {
			d = Double.NaN;
		}
		return d;
	}

	/**
	 * Increments v1 by the same rules as decrement. Postfix returns the old value and prefix
	 * returns the new one. Null becomes 1 of type 4 in v1; non-numeric, non-blank strings become
	 * NaN.
	 */
	public halctype increment(halctype v1, boolean isPostfix) throws halcexcep {
		halctype result = new halctype();
		byte kind = ValueConversions.getKind(v1);
		switch (kind) {
			case 2:
				v1.type = 5;
				result.d = v1.d;
				v1.d = v1.d + 1;
				if (isPostfix == true) {} else {
					result.d = result.d + 1;
				}
				result.type = 5;
				break;

			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				result.type = v1.type;
				result.d = v1.d;
				v1.d = v1.d + 1;
				if (isPostfix == true) {} else {
					result.d = result.d + 1;
				}
				break;

			case 9:
				v1.type = 7;
				result.type = 7;
				result.d = v1.d;
				v1.d = v1.d + 1;
				if (isPostfix == true) {} else {
					result.d = result.d + 1;
				}
				break;

			case 12:
				if (isNumeric(v1)) {
					v1.type = 7;
					v1.d = parseNumber(v1);
					result.type = 7;
					result.d = v1.d;
					v1.d = v1.d + 1;
					if (isPostfix == true) {} else {
						result.d = result.d + 1;
					}
				} else {
					if (v1.s.compareTo("") == 0 || isBlank(v1)) {
						v1.type = 4;
						v1.d = 0.0;
						result.type = 4;
						result.d = v1.d;
						v1.d = v1.d + 1;
						if (isPostfix == true) {} else {
							result.d = result.d + 1;
						}
					} else {
						v1.d = Double.NaN;
						v1.type = 7;
						result.d = Double.NaN;
						result.type = 7;
					}
				}
				break;

			case 13:
				v1.d = 0.0;
				v1.type = 4;
				result.type = 4;
				v1.d += 1;
				if (isPostfix == true) {} else {
					result.d += 1;
				}
				break;

			default:
				break;
		}
		return result;
	}

	/**
	 * True only for the letters a to f in either case; decimal digits are tested separately by
	 * isDigit.
	 */
	private boolean isHexDigit(char c) {
		if ((c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * ASCII letters only; accented or other Unicode letters give false.
	 */
	private boolean isLetter(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for the empty string or one made only of ' ' characters; tabs and newlines make it
	 * false.
	 */
	private boolean isBlank(halctype v) {
		int len = v.s.length();
		boolean result = true;
		for (int n = 0; n < len; n++) {
			if (v.s.charAt(n) != ' ') {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * ASCII '0' to '9' only.
	 */
	private boolean isDigit(char c) {
		if ((c >= '0' && c <= '9')) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans the trimmed text left to right. It allows one leading sign, one decimal point, an
	 * exponent marker followed by a sign or digit with no later point, and a 0x style prefix at
	 * index 1 that permits hex letters after it. "1.5e3", "-2" and "0x1F" pass; "1e3.5", "e5" and
	 * "." fail.
	 */
	private boolean isNumeric(halctype v) {
		String s = v.s.trim(); // trim it first
		int len = s.length();
		boolean hasDecimalPoint = false;
		if (len == 0) {
			return false;
		} else if (len == 1) {
			if (this.isDigit(s.charAt(0)) == false) {
				return false;
			}
		}
		boolean initHasDecimalPoint = false;
		boolean hexSymbolOccurred = false;

		// n counts down while i = len - n - 1 counts up, so characters are read from index 0
		// forward; the exponent branch lowers n an extra step to skip one character.
		int n = len - 1;
		while (n >= 0) {
			int i = len - n - 1;
			char c = s.charAt(i);
			switch (c) {
				case '.':
					if (i == 0) {
						initHasDecimalPoint = true;
					}
					// A second point fails, and so does any point after a hex prefix, so "0x1.2"
					// is rejected.
					if (hasDecimalPoint == false && hexSymbolOccurred == false) {
						hasDecimalPoint = true;
					} else {
						return false;
					}
					break;
				case '+':
				case '-':
					// Signs are allowed only at index 0; a sign right after an exponent marker is
					// skipped by that branch and never reaches this check.
					if (i != 0) {
						return false;
					}
					break;
				case 'e':
				case 'E':
					if (hexSymbolOccurred == false) {
						// iii works out to i + 1, the character after the marker. For "1e+5" the
						// marker is at 1, "+" at 2 passes, the substring "e+5" has no point, and
						// index 2 is skipped.
						int ii = len - (n - 1);
						int iii = ii - 1;
						// an exponent marker needs something after it
						if (iii >= len) {
							return false;
						}
						char ec = s.charAt(iii);
						String sss = s.substring(iii - 1, len);
						if ((sss.indexOf('.') != -1)) {
							return false;
						}
						if ((ec != '+') && (ec != '-') && (this.isDigit(ec) == false)) {
							return false;
						}
						// skip the character following the exponent marker
						n--;
					}
					break;
				case 'x':
				case 'X':
					// Index 1 only and never after a decimal point. Once it is seen, a later 'e'
					// is taken as a hex digit because the exponent branch does nothing.
					if (i != 1) {
						return false;
					} else if (hasDecimalPoint == true) {
						return false;
					} else {
						hexSymbolOccurred = true;
					}
					break;
				default:
					if ((this.isHexDigit(c) == false) && (this.isDigit(c) == false)) {
						return false;
					}
					// For text starting with a point, only decimal digits may follow, so ".5"
					// passes and ".f" fails.
					if (initHasDecimalPoint == true) {
						if (this.isHexDigit(c)) {
							return false;
						}
						break;
					}
					// Without a hex prefix, letters a to f are rejected, so "1f" fails.
					if ((hexSymbolOccurred == false) && (this.isDigit(c) == false)) {
						return false;
					}
					break;
			}
			n--;
		}
		return true;
	}

	/**
	 * A null reference gives false. Dates and booleans are true when d is nonzero; strings are
	 * true unless null or empty.
	 */
	public boolean toBoolean(halctype x) {
		if (x == null) {
			return false;
		}
		switch (ValueConversions.getKind(x)) {
			case 1:
			case 13:
				return false;
			case 2:
			case 9:
				return x.d != 0.0;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// Types above 32 are wrapped values from callFunction and count as true whatever d
				// holds. A NaN d also gives true here, whereas isTruthy returns false for it.
				if (x.type > 32) {
					return true;
				}
				return x.d != 0.0;
			case 12:
				if (x.s == null) {
					return false;
				}
				if (x.s.compareTo("") == 0) {
					return false;
				}
				return true;
			// Every other kind, including 16 and 32, gives false.
			default:
				return false;
		}
	}

	/**
	 * The result is type 2 with d 1.0 when the operand is falsy. Undefined, null, zero and the
	 * empty string negate to true, and NaN to false because NaN != 0.0.
	 */
	public halctype logicalNot(halctype v) throws halcexcep {
		halctype result = new halctype();
		byte kind = ValueConversions.getKind(v);
		result.type = 2;
		switch (kind) {
			case 1:
				result.d = 1.0;
				break;
			case 2:
				if (v.d != 0.0) {
					result.d = 0.0;
				} else {
					result.d = 1.0;
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
				// Number kinds whose type exceeds 32 are wrapped objects and always count as
				// truthy, so their negation is false.
				if (v.type > 32) {
					result.d = 0.0;
					break;
				} else {
					if (v.d != 0.0) {
						result.d = 0.0;
					} else {
						result.d = 1.0;
					}
				}
				break;
			case 9:
				if (v.d != 0.0) {
					result.d = 0.0;
				} else {
					result.d = 1.0;
				}
				break;
			case 12:
				if (v.s.compareTo("") == 0) {
					result.d = 1.0;
				} else {
					result.d = 0.0;
				}
				break;
			case 13:
				result.d = 1.0;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * Undefined and null invert 0 to -1 of type 4, and non-numeric strings give -1 of type 5.
	 */
	public halctype bitNot(halctype v) throws halcexcep {
		halctype result = new halctype();
		byte kind = ValueConversions.getKind(v);
		if (kind == 1 || kind == 13) {
			result.type = 4;
			result.d = -1.0;
		} else if (kind == 12 && !isNumeric(v)) {
			result.type = 5;
			result.d = -1.0;
		} else {
			result.type = 5;
			// Casts to long, not int, so the binary operators' 32-bit truncation does not apply:
			// ~5 gives -6, but ~4294967296 gives -4294967297.
			result.d = ~(long) toNumber(v);
		}
		return result;
	}

	/**
	 * Must run before callFunction or any date-to-text conversion, which reach the runner through
	 * this field.
	 */
	public void setContext(ScriptRunner ctx) {
		this.context = ctx;
	}

	/**
	 * Returns a new value and leaves v unchanged. Undefined and non-numeric text give NaN, null
	 * and blank strings give 0 of type 4, true gives -1 of type 4, numeric strings give type 7,
	 * and dates give type 5.
	 */
	public halctype negate(halctype v) throws halcexcep {
		halctype result = new halctype();
		byte kind = ValueConversions.getKind(v);
		if (kind == 1) {
			result.d = Double.NaN;
			result.type = 7;
		} else if (kind == 13) {
			result.d = 0.0;
			result.type = 4;
		} else if (kind == 12) {
			if (isNumeric(v)) {
				result.d = 0.0 - parseNumber(v);
				result.type = 7;
			} else {
				if (v.s.compareTo("") == 0 || isBlank(v)) {
					result.type = 4;
					result.d = 0.0;
				} else {
					result.d = Double.NaN;
					result.type = 7;
				}
			}
		} else if (kind == 2) {
			if (v.d == 0.0) {
				result.d = 0.0;
			} else {
				result.d = -1.0;
			}
			result.type = 4;
		} else if (kind >= 3 && kind <= 7) {
			if (v.d == 0.0) {
				// 0.0 - 0.0 is +0.0 in Java, so the result cannot carry the sign; instead the flag
				// records it for divide and divideCopy, so -0 followed by x / 0 yields negative
				// infinity.
				this.negativeZeroFlag = true;
			}
			result.d = 0.0 - v.d;
			result.type = kind;
		} else if (kind == 9) {
			// The date's d is negated as a plain number; the result no longer has a date type.
			result.d = 0.0 - v.d;
			result.type = 5;
		}
		return result;
	}

}

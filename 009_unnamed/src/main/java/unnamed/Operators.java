package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import ijscript.object.JArr;
import ijscript.object.JObj;
import ijscript.object.JVBarr;

import object.buildin.server;

import script.dT.basicData;

/** Implements the basicData interface for IJS */
public class Operators implements basicData {
    /** Context for access to scope, globals, tables */
    public RuntimeContext runtime;

    /** Set once toNumber has seen a zero operand; divideInPlace then turns a zero divisor into negative infinity */
    public boolean negZeroSeen = false;

    /**
     * Leaves runtime null, so setContext has to run before construct or before toStr meets a date
     * code, since both dereference runtime.
     */
    public Operators() {
        runtime = null;
    }

    /**
     * Overwrites target with target + value and returns that same object. When either code is 12,
     * 9, 16 or 32, both sides become text and are joined, so adding 1 (code 4) to "a" leaves "a1"
     * with type 12 and obj cleared. A code 1 operand gives NaN of type 7; otherwise the doubles
     * are summed and commonType picks the type, e.g. codes 4 and 7 give 7.
     */
    public halctype addInPlace(halctype target, halctype value)
            throws halcexcep {
        // A raw type of 0 on either side is rejected with error 5009 before anything changes; the
        // same guard opens most operators below.
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        if (tCode == 12 || tCode == 9 ||
            vCode == 12 || vCode == 9 ||
            tCode == 16 || vCode == 16 ||
            tCode == 32 || vCode == 32) {
            // toStr dispatches on target's current code, so the text has to be built before the
            // type is overwritten with 12.
            target.s = new StringBuffer(String.valueOf(toStr(target))).append(toStr(value)).toString();
            target.type = 12;
            // Clearing obj leaves no object attached to what is now a plain string value.
            target.obj = null;
        } else if (tCode == 1 || vCode == 1) {
            target.type = 7;
            target.d = Double.NaN;
        } else {
            // The sum is read from the old codes before type is reassigned; true (code 2, read as
            // 1.0) plus 2.5 gives 3.5 with commonType(2, 7) = 7.
            target.d = toDouble(target) + toDouble(value);
            target.type = commonType(tCode, vCode);
        }
        return target;
    }

    /**
     * Same rules as addInPlace, but the result goes into a new halctype, leaving both operands
     * untouched, and code 15 operands are joined as text too. Example: "x" + 2.5 gives "x2.5",
     * while 2 + 3.0 as codes 4 and 7 gives 5.0 of type 7.
     */
    public halctype add(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte lCode = TypeCheck.typeCode(left);
        byte rCode = TypeCheck.typeCode(right);
        halctype result = new halctype();
        if (lCode == 12 || lCode == 9 ||
            rCode == 12 || rCode == 9 ||
            lCode == 16 || rCode == 16 ||
            lCode == 15 || rCode == 15 ||
            rCode == 32 || lCode == 32) {
            result.type = 12;
            // String.valueOf turns a null text from toStr into "null" instead of letting the
            // StringBuffer constructor fail; append treats a null right side the same way.
            result.s = new StringBuffer(String.valueOf(toStr(left))).append(toStr(right)).toString();
        } else if (lCode == 1 || rCode == 1) {
            result.type = 7;
            result.d = Double.NaN;
        } else {
            result.d = toDouble(left) + toDouble(right);
            result.type = commonType(lCode, rCode);
        }
        return result;
    }

    public halctype bitAnd(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        double lInt = (double) toDouble(left);
        double rInt = (double) toDouble(right);
        result.d = (int) new Double(lInt).longValue() &
                   (int) new Double(rInt).longValue();
        result.type = 5;
        return result;
    }

    /**
     * isTruthy judges only the left operand, by its raw type; the right is never tested for truth.
     * Example: a type 4 value 0 && "a" returns that 0, while 1 && "a" returns "a".
     */
    public halctype logicalAnd(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte lCode = TypeCheck.typeCode(left);
        byte rCode = TypeCheck.typeCode(right);
        halctype result = new halctype();
        // This returns a copy of the deciding operand, not a boolean. A true left side yields the
        // right operand, and a false one yields the left. Only obj and d are copied for codes 16,
        // 9 and 32, only s for code 12, and only d otherwise.
        if (isTruthy(left) == true) {
            if ((rCode == 16) || (rCode == 9) || (rCode == 32)) {
                result.obj = right.obj;
                result.d = right.d;
            } else if (rCode == 12)
                result.s = right.s;
            else
                result.d = right.d;
            result.type = right.type;
        } else {
            if ((lCode == 16) || (lCode == 9)) {
                result.obj = left.obj;
                result.d = left.d;
            } else if (lCode == 12)
                result.s = left.s;
            else
                result.d = left.d;
            result.type = left.type;
        }
        return result;
    }

    /**
     * In-place form of bitAnd: the 32-bit AND of the truncated operands replaces target.d and the
     * type becomes 5 whatever the operands were, while target.s and target.obj keep their old
     * contents.
     */
    public halctype bitAndInPlace(halctype target, halctype value) 
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        double tInt = (double) toDouble(target);
        double vInt = (double) toDouble(value);
        target.d = (int) new Double(tInt).longValue() &
                  (int) new Double(vInt).longValue();
        target.type = 5;
        return target;
    }

    /**
     * Overwrites target with target / value as type 7. Code 1 or 16 on either side, or code 13 on
     * both, gives NaN. A code 13 divisor alone gives positive infinity, and a non-numeric string
     * on either side gives NaN. Numeric strings go through the "-0.0" text test, and other
     * operands through the negZeroSeen flag that toNumber sets.
     */
    public halctype divideInPlace(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        if ((tCode == 1) || (vCode == 1) ||
           (tCode == 16) || (vCode == 16) ||
           ((tCode == 13) && vCode == 13)) {
            target.type = 7;
            target.d = Double.NaN;
        } else if (vCode == 13) {
            target.type = 7;
            target.d = Double.POSITIVE_INFINITY;
        } else if ((tCode == 12) || (vCode == 12)) {
            if ((tCode == 12) && (isNumeric(target) == false)) {
                target.type = 7;
                target.d = Double.NaN;
            } else if ((vCode == 12) && (isNumeric(value) == false)) {
                target.type = 7;
                target.d = Double.NaN;
            } else {
            // Division from minus double zero needs to be double infinity
            target.type = 7;
            double toCheck = (double) toDouble(value);
            String toCheckStr = String.valueOf(toCheck);
            if (toCheckStr.compareTo("-0.0") == 0)
                target.d = Double.NEGATIVE_INFINITY;
            else
                target.d = toDouble(target) / toCheck;
            }
        } else {
            target.type = 7;
            // negZeroSeen stays true once any earlier toNumber call saw a zero, and nothing in
            // this class sets it back to false, so from then on a zero divisor here gives negative
            // infinity. Otherwise Java division applies: 1 / 0 is positive infinity and 0 / 0 is
            // NaN.
            if (negZeroSeen && value.d == 0.0)
                target.d = Double.NEGATIVE_INFINITY;
            else
                target.d = toDouble(target) / toDouble(value);
        }
        return target;
    }

    /**
     * Returns a new type 7 quotient. Unlike divideInPlace, a code 13 divisor gives NaN, and the
     * sign of a zero divisor is read from its text rather than from negZeroSeen, so the result
     * does not depend on earlier toNumber calls.
     */
    public halctype divide(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte lCode = TypeCheck.typeCode(left);
        byte rCode = TypeCheck.typeCode(right);
        halctype result = new halctype();
        if ((lCode == 1) || (rCode == 1) ||
           (lCode == 16) || (rCode == 16) ||
           (lCode == 13) && (rCode == 13)) {
            result.type = 7;
            result.d = Double.NaN;
        } else if (rCode == 13) {
            result.type = 7;
            result.d = Double.NaN;
        } else if ((lCode == 12) || (rCode == 12)) {
            if ((lCode == 12) && (isNumeric(left) == false)) {
                result.type = 7;
                result.d = Double.NaN;
            } else if ((rCode == 12) && (isNumeric(right) == false)) {
                result.type = 7;
                result.d = Double.NaN;
            } else {
                result.type = 7;
                // As in divideInPlace, a divisor whose text is "-0.0" produces negative infinity
                // regardless of the dividend, so "5" / "-0" and "-5" / "-0" both give it.
                double toCheck = (double) toDouble(right);
                String toCheckStr = String.valueOf(toCheck);
	        // Division from minus double zero needs to be double infinity
                if (toCheckStr.compareTo("-0.0") == 0)
                    result.d = Double.NEGATIVE_INFINITY;
                else
                    result.d = toDouble(left) / toCheck;
            }
        } else {
            result.type = 7;
            double lNum = toDouble(left);
            double rNum = toDouble(right);
            // Infinity modification
            String toCheckStr = String.valueOf(rNum);

            // A zero divisor's sign is read by looking for '-' in its text, because 0.0 == -0.0.
            // The minus sign only matters when the divisor is zero. Then 5 / -0.0 gives negative
            // infinity, -5 / -0.0 gives positive infinity, and 0 or NaN over either zero gives NaN,
            // always as type 7.
            int indexCheck = toCheckStr.indexOf('-');

            // Positive zero divisor: the sign of the dividend picks the infinity, so -3 / 0 gives
            // negative infinity.
            if ((rNum == 0) && (indexCheck == -1)) {
                if (lNum > 0.0) {
                    result.d = Double.POSITIVE_INFINITY;
                } else if (lNum == 0.0 || Double.isNaN(lNum)) {
                    result.d = Double.NaN;
                } else {
                    result.d = Double.NEGATIVE_INFINITY;
                }
                result.type = 7;
            } else if ((rNum == 0) && (indexCheck != -1)) {
                if (lNum > 0.0) {
                    result.d = Double.NEGATIVE_INFINITY;
                } else if (lNum == 0.0 || Double.isNaN(lNum)) {
                    result.d = Double.NaN;
                } else {
                    result.d = Double.POSITIVE_INFINITY;
                }
                result.type = 7;
            } else
                result.d = toDouble(left) / toDouble(right);
        }
        return result;
    }

    /**
     * Loose equality (==) with a type 2 result. Code 13 matches code 13, code 1, and a code 32
     * holding no obj. Code 1 matches only codes 1 and 13. All other pairs fall through to
     * identity, text or numeric comparison.
     */
    public halctype looseEquals(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        // Determine target and value types
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        halctype result = new halctype();
        result.type = 2;
        if ((tCode != 13) && (vCode != 13)) {
            if ((tCode != 1) && (vCode != 1)) {
                // Two values whose raw types are both above 32 are loosely equal only when they
                // hold the same obj.
                if ((target.type > 32) && (value.type > 32)) {
                    // Only the obj references are compared, so two distinct objects holding equal
                    // values still compare unequal.
                    result.d = (target.obj == value.obj) ? 1.0 : 0;
                } else if ((tCode == 15) && (vCode == 15)) {
                    result.d = (toStr(target).compareTo(toStr(value)) == 0) ? 1.0 : 0;
                } else if ((tCode == 12) && (vCode == 12)) {
                    // Two strings compare by exact characters, so "1" == "1.0" is false here even
                    // though each of them equals the number 1.
                    result.d = (target.s.compareTo(value.s) == 0) ? 1.0 : 0;
                } else if ((tCode != 12) && (vCode == 12)) {
                    // A non-string against a string works like this: codes 32 and 16 compare as
                    // text, and a numeric string compares by value, so hex is allowed and 31 ==
                    // "0x1F" holds. Only the exactly empty string counts as 0, and any other
                    // string is unequal.
                    if ((tCode == 32) || (tCode == 16))
                        result.d = (toStr(target).compareTo(value.s) == 0) ? 1.0 : 0;
                    else if (isNumeric(value) == true)
                        result.d = (toDouble(target) == parseNumber(value)) ? 1.0 : 0;
                    else {
                        if (value.s.compareTo("") == 0)
                            result.d = (toDouble(target) == 0.0) ? 1.0 : 0;
                        else
                            result.d = 0.0;
                    }
                } else if ((tCode == 12) && (vCode != 12)) {
                    if ((vCode == 32) || (vCode == 16)) {
                        String tempStr = toStr(value);
                        result.d = (target.s.compareTo(tempStr) == 0) ? 1.0 : 0;
                    } else if (isNumeric(target) == true)
                        result.d = (parseNumber(target) == toDouble(value)) ? 1.0 : 0;
                    else {
                        if (target.s.compareTo("") == 0)
                            result.d = (toDouble(value) == 0.0) ? 1.0 : 0;
                        else
                            result.d = 0.0;
                    }
                } else {
                    result.d = toDouble(target) == toDouble(value) ? 1.0 : 0;
                }
            } else if ((tCode == 1) && (vCode == 1)) {
                result.d = 1.0;
            } else {
                result.d = 0.0;
            }
        } else if (tCode == 13) {
            if ((vCode == 13) || (vCode == 1)) {
                result.d = 1.0;
            } else if (vCode == 32) {
                if (value.obj == null) // Nothing == Nothing
                    result.d = 1.0;
                else
                    result.d = 0.0;
            } else {
                result.d = 0.0;
            }
        } else if (tCode == 1) {
            // Reaching here means the right side is code 13, which loose equality treats as equal
            // to code 1.
            result.d = 1.0;
        } else if (tCode == 32) {
            // The left is code 32 and the right code 13: they are equal only when the left holds
            // no obj.
            if (target.obj == null) // Nothing == Nothing
                result.d = 1.0;
            else
                result.d = 0.0;
        } else {
            // Any other left code is unequal to a code 13 right side.
            result.d = 0.0;
        }
        return result;
    }

    /**
     * Relational >= with a type 2 result. Code 1 on either side is always false. Two strings
     * compare with String.compareTo in UTF-16 order, so "10" >= "9" is false. Mixed string pairs
     * use text for codes 32 and 16, the parsed value for numeric strings, 0 for the empty string,
     * and false for any other string. The remaining pairs compare as doubles, where NaN makes the
     * result false.
     */
    public halctype greaterOrEqual(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        // Determine target and value types
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        halctype result = new halctype();
        result.type = 2;
        if ((tCode == 1) || (vCode == 1)) {
            result.d = 0.0;
        } else if ((tCode == 12) && (vCode == 12)) {
            result.d = (target.s.compareTo(value.s) >= 0) ? 1.0 : 0;
        } else if ((tCode != 12) && (vCode == 12)) {
            if ((tCode == 32) || (tCode == 16))
                result.d = (toStr(target).compareTo(value.s) >= 0) ? 1.0 : 0;
            else if (isNumeric(value) == true)
                result.d = (toDouble(target) >= parseNumber(value)) ? 1.0 : 0;
            else {
                if (value.s.compareTo("") == 0)
                    result.d = (toDouble(target) >= 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else if ((tCode == 12) && (vCode != 12)) {
            if ((vCode == 32) || (vCode == 16)) {
                String tempStr = toStr(value);
                result.d = (target.s.compareTo(tempStr) >= 0) ? 1.0 : 0;
            } else if (isNumeric(target) == true)
                result.d = (parseNumber(target) >= toDouble(value)) ? 1.0 : 0;
            else {
                // An empty target string stands for 0, so "" >= v becomes 0 >= v, written as v <=
                // 0; e.g. "" >= -2 is true.
                if (target.s.compareTo("") == 0)
                    result.d = (toDouble(value) <= 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else {
            result.d = toDouble(target) >= toDouble(value) ? 1.0 : 0;
        }
        return result;
    }

    /**
     * Same case split as greaterOrEqual with a strict >. Example: 3 > "2" parses "2" and is true,
     * while both 3 > "abc" and "abc" > 3 are false.
     */
    public halctype greaterThan(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        // Determine target and value types
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        halctype result = new halctype();
        result.type = 2;
        if ((tCode == 1) || (vCode == 1)) {
            result.d = 0.0;
        } else if ((tCode == 12) && (vCode == 12)) {
            if (target.s.compareTo(value.s) > 0)
                result.d = 1.0;
            else
                result.d = 0.0;
        } else if ((tCode != 12) && (vCode == 12)) {
            if ((tCode == 32) || (tCode == 16))
                result.d = (toStr(target).compareTo(value.s) > 0) ? 1.0 : 0;
            else if (isNumeric(value) == true)
                result.d = (toDouble(target) > parseNumber(value)) ? 1.0 : 0;
            else {
                if (value.s.compareTo("") == 0)
                    result.d = (toDouble(target) > 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else if ((tCode == 12) && (vCode != 12)) {
            if ((vCode == 32) || (vCode == 16)) {
                String tempStr = toStr(value);
                result.d = (target.s.compareTo(tempStr) > 0) ? 1.0 : 0;
            } else if (isNumeric(target) == true)
                result.d = (parseNumber(target) > toDouble(value)) ? 1.0 : 0;
            else {
                // An empty target reads as 0 > v, i.e. v < 0.
                if (target.s.compareTo("") == 0)
                    result.d = (toDouble(value) < 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else {
            result.d = toDouble(target) > toDouble(value) ? 1.0 : 0;
        }
        return result;
    }

    /**
     * Strict equality (===) on raw type bytes, not TypeCheck codes, so 1 stored as type 4 and 1.0
     * stored as type 7 compare unequal. Same-type numbers and type 2 compare d, so NaN is never
     * equal to itself. Type 12 compares text, and types 1 and 13 always equal themselves. Every
     * other shared type, objects included, gives 0.0.
     */
    public halctype strictEquals(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte tType = target.type;
        byte vType = value.type;
        halctype result = new halctype();
        if (tType != vType)
            result.d = 0.0;
        else if (tType == 1 &&
                 vType == 1)
            result.d = 1.0;
        else if (tType == 13 &&
                 vType == 13)
            result.d = 1.0;
        else if (tType == 2 &&
                 vType == 2)
            result.d = (target.d == value.d) ? 1.0 : 0;
        else if (tType >= 3 &&
                 tType <= 7 &&
                 vType >= 3 &&
                 vType <= 7)
            result.d = (target.d == value.d) ? 1.0 : 0;
        else if (tType == 12 &&
                 vType == 12)
            result.d = (target.s.compareTo(value.s) == 0) ? 1.0 : 0;
        else
            result.d = 0.0;
        result.type = 2;
        return result;
    }

    /**
     * Writes the 32-bit OR of the truncated operands into left.d and sets type 5; e.g. 6 |= 1.9
     * leaves 7, since 1.9 truncates to 1.
     */
    public halctype bitOrInPlace(halctype left, halctype right) 
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        double lInt = (double) toDouble(left);
        double rInt = (double) toDouble(right);
        left.d = (int) new Double(lInt).longValue() |
                  (int) new Double(rInt).longValue();
        left.type = 5;
        return left;
    }

    /**
     * Strict < with the same string and numeric rules as greaterThan. Two more branches are
     * checked after the string cases: a code 15 left against any other code is false, and a code
     * 16 left against any other code is true. A NaN comparison is false, so 1 < "x" and "x" < 1
     * are both false.
     */
    public halctype lessThan(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        // Determine target and value types
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        halctype result = new halctype();
        result.type = 2;
        if ((tCode == 1) || (vCode == 1)) {
            result.d = 0.0;
        } else if ((tCode == 12) && (vCode == 12)) {
            if (target.s.compareTo(value.s) < 0)
                result.d = 1.0;
            else
                result.d = 0.0;
        } else if ((tCode != 12) && (vCode == 12)) {
            if ((tCode == 32) || (tCode == 16))
                result.d = (toStr(target).compareTo(value.s) < 0) ? 1.0 : 0;
            else if (isNumeric(value) == true)
                result.d = (toDouble(target) < parseNumber(value)) ? 1.0 : 0;
            else {
                if (value.s.compareTo("") == 0)
                    result.d = (toDouble(target) < 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else if ((tCode == 12) && (vCode != 12)) {
            if ((vCode == 32) || (vCode == 16)) {
                String tempStr = toStr(value);
                result.d = (target.s.compareTo(tempStr) < 0) ? 1.0 : 0;
            } else if (isNumeric(target) == true)
                result.d = (parseNumber(target) < toDouble(value)) ? 1.0 : 0;
            else {
                // An empty target reads as 0 < v, i.e. v > 0.
                if (target.s.compareTo("") == 0)
                    result.d = (toDouble(value) > 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else if ((tCode == 15) && (vCode != 15)) {
            result.d = 0.0;
        } else if ((tCode == 16) && (vCode != 16)) {
            result.d = 1.0;
        } else {
            result.d = toDouble(target) < toDouble(value) ? 1.0 : 0;
        }
        return result;
    }

    /**
     * Mirror of greaterOrEqual using <=. It has no separate branches for codes 15 and 16, so when
     * neither side is a string those codes compare as doubles.
     */
    public halctype lessOrEqual(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        // Determine target and value types
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        halctype result = new halctype();
        result.type = 2;
        if ((tCode == 1) || (vCode == 1)) {
            result.d = 0.0;
        } else if ((tCode == 12) && (vCode == 12)) {
            result.d = (target.s.compareTo(value.s) <= 0) ? 1.0 : 0;
        } else if ((tCode != 12) && (vCode == 12)) {
            if ((tCode == 32) || (tCode == 16))
                result.d = (toStr(target).compareTo(value.s) <= 0) ? 1.0 : 0;
            else if (isNumeric(value) == true)
                result.d = (toDouble(target) <= parseNumber(value)) ? 1.0 : 0;
            else {
                if (value.s.compareTo("") == 0)
                    result.d = (toDouble(target) <= 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else if ((tCode == 12) && (vCode != 12)) {
            if ((vCode == 32) || (vCode == 16)) {
                String tempStr = toStr(value);
                result.d = (target.s.compareTo(tempStr) <= 0) ? 1.0 : 0;
            } else if (isNumeric(target) == true)
                result.d = (parseNumber(target) <= toDouble(value)) ? 1.0 : 0;
            else {
                // An empty target reads as 0 <= v, i.e. v >= 0.
                if (target.s.compareTo("") == 0)
                    result.d = (toDouble(value) >= 0.0) ? 1.0 : 0;
                else
                    result.d = 0.0;
            }
        } else {
            result.d = toDouble(target) <= toDouble(value) ? 1.0 : 0;
        }
        return result;
    }

    /**
     * Overwrites left with left % right as type 7, using Java's floating remainder, whose sign
     * follows the dividend: -7 % 3 gives -1 and 7 % -3 gives 1. Code 1 or 16 on either side, code
     * 13 on both, a code 13 divisor or a non-numeric string gives NaN. A zero divisor gives NaN
     * through Java's % itself.
     */
    public halctype remainderInPlace(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte lCode = TypeCheck.typeCode(left);
        byte rCode = TypeCheck.typeCode(right);
        if ((lCode == 1) || (rCode == 1) ||
           (lCode == 16) || (rCode == 16) ||
           (lCode == 13) && (rCode == 13)) {
            left.type = 7;
            left.d = Double.NaN;
        } else if (rCode == 13) {
            // A null divisor gives NaN here.
            left.type = 7;
            left.d = Double.NaN;
        } else if ((lCode == 12) || (rCode == 12)) {
            if ((lCode == 12) && (isNumeric(left) == false)) {
                left.type = 7;
                left.d = Double.NaN;
            } else if ((rCode == 12) && (isNumeric(right) == false)) {
                left.type = 7;
                left.d = Double.NaN;
            } else {
                left.type = 7;
                left.d = toDouble(left) % toDouble(right);
            }
        } else {
            left.type = 7;
            left.d = toDouble(left) % toDouble(right);
        }
        return left;
    }

    /**
     * New-result form of remainder. The NaN test reads the raw d fields before any code is
     * examined, so it applies to every operand type, strings included. Non-string pairs keep
     * commonType: 7 % 2 as two code 4 values gives 1 of type 4.
     */
    public halctype remainder(halctype left, halctype right)
        throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte lCode = TypeCheck.typeCode(left);
        byte rCode = TypeCheck.typeCode(right);
        halctype result = new halctype();
        if ((new Double(left.d)).isNaN() || (new Double(right.d)).isNaN()) {
            result.type = 7;
            result.d = Double.NaN;
        } else if ((lCode == 1) || (rCode == 1) ||
           (lCode == 16) || (rCode == 16) ||
           (lCode == 13) && (rCode == 13)) {
            result.type = 7;
            result.d = Double.NaN;
        } else if ((lCode == 12) || (rCode == 12)) {
            if ((lCode == 12) && (isNumeric(left) == false)) {
                result.type = 7;
                result.d = Double.NaN;
            } else if ((rCode == 12) && (isNumeric(right) == false)) {
                result.type = 7;
                result.d = Double.NaN;
            } else {
                result.type = 7;
                result.d = toDouble(left) % toDouble(right);
            }
        } else {
            // A zero divisor is caught explicitly so that the NaN result gets type 7 instead of
            // the commonType of the operands.
            if (toDouble(right) == 0.0) {
                result.type = 7;
                result.d = Double.NaN;
            } else {
                result.d = toDouble(left) % toDouble(right);
                result.type = commonType(lCode, rCode);
            }
        }
        return result;
    }

    public halctype multiplyInPlace(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        target.d = toDouble(target) * toDouble(value);
        target.type = 7;
        return target;
    }

    public halctype multiply(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result;
        byte lCode = TypeCheck.typeCode(left);
        byte rCode = TypeCheck.typeCode(right);
        result = new halctype();
        if ((lCode == 1) || (rCode == 1)) {
            result.type = 7;
            result.d = Double.NaN;
        } else {
            result.d = toDouble(left) * toDouble(right);
            result.type = commonType(lCode, rCode);
        }
        return result;
    }

    /**
     * Implements new, with target.s naming the constructor. The name is first looked up in
     * runtime.tables; failing that, raw types 18 to 31 map to fixed built-in indexes, and type 19
     * is refused with 5002. A name still unresolved goes to the handler search, which runs a
     * script-defined constructor into a fresh type 47 object or fails. A resolved index picks a
     * built-in in the switch below, fed by the arguments from runtime.scope when withArgs is set.
     */
    public halctype construct(halctype target, boolean withArgs)
            throws halcexcep {
        halctype[] args = null;
        String[] strArgs = null;
        halctype result = new halctype();
        String constructName = target.s;
        GlobalScope global = runtime.context.getGlobalScope();
        int item = -1;
        int count = -1;
        if (constructName != null) {
            // Find the object to construct
            item = runtime.tables.indexOfObjectName(constructName);
            // Fall back on the built-in constructor types
            if (item == -1 && target.type > 17 && target.type < 32) {
                switch(target.type) {
                case 18: item = 2; break;
                case 19: throw new halcexcep(5002, null, "halc.resource.ijsRunErrRes");
                case 20: item = 10; break;
                case 21: item = 7; break;
                case 22: item = 12; break;
                case 23: item = 11; break;
                case 24: item = 3; break;
                case 27: item = 13; break;
                case 30: item = 8; break;
                case 31: item = 1; break;
                default: break;
                }
            }
        }
        // A null constructor name also arrives here with item -1, having skipped the table lookup.
        // Kinds 2 and 3 both build a type 47 JObj into result, named after the constructor or
        // "anonymous", and then call invokeGlobal with it. Kind 1 is refused with 445, any other
        // kind returns result untouched, and no handler at all gives 6000.
        if (item == -1) {
            CallDispatcher dispatcher = runtime.context.handlers.findHandler(constructName);
            if (dispatcher != null) {
                if (dispatcher.kind == 2) {
                    result.type = 47;
                    new JObj(global, result, constructName, runtime.context);
                    runtime.context.invokeGlobal(target, true,
                                                 withArgs, result);
                } else if(dispatcher.kind == 3) {
                    result.type = 47;
                    new JObj(global, result, "anonymous", runtime.context);
                    runtime.context.invokeGlobal(target, true,
                                                 withArgs, result);
                } else if(dispatcher.kind == 1) {
                    throw new halcexcep(445, null, "halc.resource.ijsRunErrRes");
                }
                return result;
            } else
               throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
        }
        // Arguments are fetched only when withArgs is true. Without them count stays -1, which the
        // count tests below treat the same as zero arguments.
        if (withArgs == true)
            args = runtime.scope.getArgs();
        if (args != null)
            count = args.length;
        // Construct the object
        switch (item) {
        case 0: // Server created object
        {
            // Needs at least one argument, whose text names what Server.CreateObject builds. A
            // creation failure is swallowed, as is a missing argument, and in both cases the
            // result is returned as constructed.
            server serverInstance = (server) runtime.context.globals.getObject("Server");
            try {
                    if (args != null && args.length >= 1) {
                        result.obj =
                            serverInstance.CreateObject(args[0].s, null);
                        result.type = 32;
                    }
            } catch (halcexcep excep) {
                // A failed creation leaves the result empty
            }
            break;
        }
        case 1: // Array object
            // A single argument is passed to JArr on its own, while zero or several arguments pass
            // the whole array, which is null when none were fetched.
            if (count == 1)
                new JArr(global, args[0], result, runtime.context);
            else
                new JArr(global, args, result, runtime.context);
            result.type = 48;
            break;
        case 2: // Boolean object
            if (count > 0)
                new BooleanObject(global, args[0], result, runtime.context);
            else
                new BooleanObject(global, null, result, runtime.context);
            result.type = 34;
            break;
        case 3: // Date object
            // DateParts receives the whole argument array, which may be null.
            new DateParts(global, args, result, runtime.context);
            result.type = 41;
            break;
        // Table indexes 4 to 6 cannot be constructed and raise 5002.
        case 4:
        case 5:
        case 6:
            throw new halcexcep(5002, null, "halc.resource.ijsRunErrRes");
        case 7:
            result.type = 32;
            // With no fetched arguments GenericObject gets null; otherwise only the first argument
            // is used and any extra ones are ignored.
            if (args == null) {
                new GenericObject(global, null, result, runtime.context);
                break;
            }
            new GenericObject(global, args[0], result, runtime.context);
            break;
        case 8: // Function obj
        {
            // Each argument's text becomes an entry of strArgs in the same order. The
            // FunctionObject is then registered on the global scope under the fixed name
            // "anonymous", and AnonymousClassObject binds the result to it.
            result.type = 15;
            if (args != null) {
                int strCount = args.length;
                strArgs = new String[strCount];
                for (int idx = strCount - 1; idx >=0; --idx) {
                    strArgs[idx] = args[idx].s;
                }
            }
            FunctionObject funObj = 
                new FunctionObject(global, "anonymous", strArgs);
            global.registerType("anonymous", funObj);
            new AnonymousClassObject(global, "anonymous", result, runtime.context);
            break;
        }
        case 9:
            throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
        case 10: // Number object
            // The first argument is copied field by field so that JNumberWrapper wraps its value.
            // The type is set to 39 whichever branch ran, and with no arguments the wrapped value
            // is 0.0 of type 7.
            if (count > 0) {
                result.s = args[0].s;
                result.d = args[0].d;
                result.obj = args[0].obj;
                result.type = args[0].type;
                new JNumberWrapper(global, result, runtime.context);
            } else {
                result.s = "";
                result.d = 0.0;
                result.type = 7;
                new JNumberWrapper(global, result, runtime.context);
            }
            result.type = 39;
            break;
        case 11: // Object
            // Wrap the argument according to its type
            if (count > 0) {
                // result becomes the return of args[0].clone(), and its type is derived from the
                // argument's code. Number codes 7, 4 and 5, strings and booleans get wrapper
                // objects with types 39, 44 and 34. Object-like codes get 0x20 | code, so 16 gives
                // 48 and 32 stays 32.
                byte tempByte = TypeCheck.typeCode(args[0]);
                result = (halctype) args[0].clone();
                if ((tempByte != 13) && (tempByte != 1)) {
                    if (tempByte >= 32)
                        result.type = (byte)(0x20 | tempByte);
                    else if ((tempByte == 7) || 
                             (tempByte == 4) || 
                             (tempByte == 5)) {
                        new JNumberWrapper(global, result, runtime.context);
                        result.type = 39;
                    } else if (tempByte == 12) {
                        new StringObject(global, result, runtime.context);
                        result.type = 44;
                    } else if (tempByte == 2) {
                        // BooleanObject is built from the original argument, not from the cloned
                        // result.
                        new BooleanObject(global, args[0], result, runtime.context);
                        result.type = 34;
                    } else if (tempByte == 15) {
                        // A code 15 value named "Math" becomes a MathObject around the global Math
                        // type; any other function keeps type 15, because 0xf | 15 is 15.
                        if ("Math".equals(args[0].s)) {
                            result.obj = new MathObject(global.getType("Math"));
                            result.type = 32;
                        } else
                            result.type = (byte)(0xf | tempByte);
                    } else if (tempByte == 16) {
                        // An argument named "Array" gets 0xf | 16 = 31; other code 16 values get
                        // 0x20 | 16 = 48.
                        if ((args[0].s != null) &&
                           (args[0].s.compareTo("Array") == 0)) {
                            result.type = (byte)(0xf | tempByte);
                        } else {
                            result.type = (byte)(0x20 | tempByte);
                        }
                    } else {
                        // Remaining codes, such as 3, 6 or 9, get 0x20 | code, i.e. 35, 38 or 41.
                        result.type = (byte)(0x20 | tempByte);
                    }
                } else {
                    // Null or undefined give a plain object
                    new JObj(global, result, runtime.context);
                    result.type = 32;
                }
            } else {
              new JObj(global, result, runtime.context);
              result.type = 32;
            }
            break;
        case 12: // Regular expression object
        {
            // One argument gives a RegExp built from it, and two pass the second argument as well.
            // Any other count, including none, builds a RegExp from a freshly constructed
            // halctype. result.s and d copy the first argument when there is one.
            result.type = 32;
            if (count == 1) {
                result.s = args[0].s;
                result.d = args[0].d;
                result.obj = new RegExp(global, args[0]);
            } else if (count == 2)  {
                result.s = args[0].s;
                result.d = args[0].d;
                result.obj = new RegExp(global, args[0],args[1]);
            } else {
                halctype toCreate = new halctype();
                result.s = "";
                result.d = 0.0;
                result.obj = new RegExp(global, toCreate);
            }
            break;
        }
        case 13: // String object
            // Unlike the Number case, result keeps the argument's own type after StringObject
            // runs; only the no-argument path sets type 12 with empty text.
            if (count > 0) {
                result.s = args[0].s;
                result.d = args[0].d;
                result.obj = args[0].obj;
                result.type = args[0].type;
                new StringObject(global, result, runtime.context);
            } else {
                result.s = "";
                result.d = 0.0;
                result.type = 12;
                new StringObject(global, result, runtime.context);
            }
            break;
        case 14: // VB array object
            // A type 0 argument is rejected with 5009. With no arguments obj is left unset, but
            // the type is still 32.
            if (count > 0) {
                if (args[0].type == 0)
                    throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
                result.obj = new JVBarr(global, args[0], runtime.context);
            }
            result.type = 32;
            break;
        // Unknown indexes raise 6000, as does index 9 above.
        default:
            throw new halcexcep(6000, null, "halc.resource.ijsRunErrRes");
        }    
        return result;
    }

    /**
     * Loose inequality (!=) with a type 2 result. Two raw types above 32 always give 1.0, without
     * looking at obj. Code 15 pairs compare as doubles. When either code is 1 and neither is 13
     * the result is 0.0. Other string and numeric cases give the opposite of looseEquals.
     */
    public halctype looseNotEquals(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        // Determine target and value types
        byte tCode = TypeCheck.typeCode(target);
        byte vCode = TypeCheck.typeCode(value);
        halctype result = new halctype();
        result.type = 2;
        if ((tCode != 13) && (vCode != 13)) {
            if ((tCode != 1) && (vCode != 1)) {
                if ((target.type > 32) && (value.type > 32)) {
                    result.d = 1.0;
                } else if ((tCode == 12) && (vCode == 12)) {
                    result.d = (target.s.compareTo(value.s) != 0) ? 1.0 : 0;
                } else if ((tCode != 12) && (vCode == 12)) {
                    if ((tCode == 32) || (tCode == 16))
                        result.d = (toStr(target).compareTo(value.s) != 0) ? 1.0 : 0;
                    else if (isNumeric(value) == true)
                        result.d = (toDouble(target) != parseNumber(value)) ? 1.0 : 0;
                    else {
                        if (value.s.compareTo("") == 0)
                            result.d = (toDouble(target) != 0.0) ? 1.0 : 0;
                        else
                            result.d = 1.0;
                    }
                } else if ((tCode == 12) && (vCode != 12)) {
                    if ((vCode == 32) || (vCode == 16)) {
                        String tempStr = toStr(value);
                        result.d = (target.s.compareTo(tempStr) != 0) ? 1.0 : 0;
                    } else if (isNumeric(target) == true)
                        result.d = (parseNumber(target) != toDouble(value)) ? 1.0 : 0;
                    else {
                        if (target.s.compareTo("") == 0)
                            result.d = (toDouble(value) != 0.0) ? 1.0 : 0;
                        else
                            result.d = 1.0;
                    }
                } else {
                    result.d = toDouble(target) != toDouble(value) ? 1.0 : 0;
                }
            } else {
                result.d = 0.0;
            }
        } else if (tCode == 13) {
            // Left code 13 is unequal to everything except code 13, code 1 and a code 32 with no
            // obj.
            if (vCode == 13) {
                result.d = 0.0;
            } else if (vCode == 32) {
                if (value.obj == null) 
                    result.d = 0.0;	// Nothing <> Nothing
                else
                    result.d = 1.0;
            } else if (vCode == 1) {
                result.d = 0.0;
            } else {
                result.d = 1.0;
            }
        } else if (tCode == 13) {
            result.d = 0.0;
        } else if (tCode == 32) {
            if (target.obj == null) 
                result.d = 0.0;	// Nothing <> Nothing
            else
                result.d = 1.0;
        } else if (tCode == 1) {
            // A code 1 left is never unequal to a code 13 right.
            result.d = 0.0;
        } else {
            // Any other left code differs from a code 13 right.
            result.d = 1.0;
        }
        return result;
    }

    /**
     * Inverse of strictEquals, case by case. Differing raw types give 1.0, and types 1 and 13
     * equal themselves. Same-type numbers and booleans compare d, so NaN !== NaN gives 1.0.
     * Strings compare text, and every other shared type, objects included, counts as unequal.
     */
    public halctype strictNotEquals(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte tType = target.type;
        byte vType = value.type;
        halctype result = new halctype();
        if (tType != vType)
            result.d = 1.0;
        else if (tType == 1 &&
                 vType == 1)
            result.d = 0.0;
        else if (tType == 13 &&
                 vType == 13)
            result.d = 0.0;
        else if (tType == 2 &&
                 vType == 2)
            result.d = (target.d != value.d) ? 1.0 : 0;
        else if (tType >= 3 &&
                 tType <= 7 &&
                 vType >= 3 &&
                 vType <= 7)
            result.d = (target.d != value.d) ? 1.0 : 0;
        else if (tType == 12 &&
                 vType == 12)
            result.d = (target.s.compareTo(value.s) != 0) ? 1.0 : 0;
        else
            result.d = 1.0;
        result.type = 2;
        return result;
    }

    /**
     * 32-bit OR of the truncated operands as type 5. NaN and non-numeric strings contribute 0, so
     * "abc" | 5 is 5.
     */
    public halctype bitOr(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        double lInt = toDouble(left);
        double rInt = toDouble(right);
        result.d = (int) new Double(lInt).longValue() |
                   (int) new Double(rInt).longValue();
        result.type = 5;
        return result;
    }

    /**
     * || over operands that are already evaluated: a left that isTruthy accepts by its raw type is
     * copied into the result, otherwise the right is. Codes 16, 9 and 32 carry obj and d, code 12
     * carries s, and all others carry d. Example: a type 12 empty string || 7 returns the 7, and
     * "a" || 7 returns "a".
     */
    public halctype logicalOr(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte lCode = TypeCheck.typeCode(left);
        byte rCode = TypeCheck.typeCode(right);
        halctype result = new halctype();
        if (isTruthy(left) == true) {
            if ((lCode == 16) || (lCode == 9) || (lCode == 32)) {
                result.obj = left.obj;
                result.d = left.d;
            } else if (lCode == 12)
                result.s = left.s;
            else
                result.d = left.d;
            result.type = left.type;
        } else {
            if ((rCode == 16) || (rCode == 9) || (rCode == 32)) {
                result.obj = right.obj;
                result.d = right.d;
            } else if (rCode == 12)
                result.s = right.s;
            else
                result.d = right.d;
            result.type = right.type;
        }
        return result;
    }

    /**
     * Shifts the 32-bit int of the left by the truncated right. Java masks an int shift count to
     * its low five bits, so 1 << 33 gives 2 and 1 << 31 gives -2147483648. The result has type 4,
     * whereas shiftLeftInPlace sets type 5.
     */
    public halctype shiftLeft(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        double lInt = toDouble(left);
        double rInt = toDouble(right);
        result.d = (int) new Double(lInt).longValue() <<
                   (int) new Double(rInt).longValue();
        result.type = 4;
        return result;
    }

    /**
     * Arithmetic right shift that keeps the sign, so -8 >> 1 gives -4. The count is masked to five
     * bits as in shiftLeft, and the result has type 4.
     */
    public halctype shiftRight(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        double lInt = toDouble(left);
        double rInt = toDouble(right);
        result.d = (int) new Double(lInt).longValue() >>
                   (int) new Double(rInt).longValue();
        result.type = 4;
        return result;
    }

    /**
     * In-place left shift: left keeps its s and obj fields and gets type 5.
     */
    public halctype shiftLeftInPlace(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        double lInt = toDouble(left);
        double rInt = toDouble(right);
        left.d = (int) new Double(lInt).longValue() <<
                  (int) new Double(rInt).longValue();
        left.type = 5;
        return left;
    }

    /**
     * In-place arithmetic right shift with type 5; e.g. 20 >>= 2 leaves 5.
     */
    public halctype shiftRightInPlace(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        double lInt = toDouble(left);
        double rInt = toDouble(right);
        left.d = (int) new Double(lInt).longValue() >>
                  (int) new Double(rInt).longValue();
        left.type = 5;
        return left;
    }

    public halctype subtractInPlace(halctype target, halctype value)
            throws halcexcep {
        if (target.type == 0 || value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        byte tCode;
        byte vCode;
        tCode = TypeCheck.typeCode(target);
        vCode = TypeCheck.typeCode(value);
        if ((tCode == 1) || (vCode == 1)) {
             target.d = Double.NaN;
             target.type = 7;
        } else {
            double tNum = (double) toDouble(target);
            double vNum = (double) toDouble(value);
            target.type = commonType(tCode, vCode);
            target.d = tNum - vNum;
        }
        return target;
    }

    /**
     * Same rules as subtractInPlace but into a new result: true - 3.5 gives -2.5 of type 7, and
     * two code 2 operands give type 5, e.g. true - false is 1.
     */
    public halctype subtract(halctype left, halctype right) 
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        byte lCode;
        byte rCode;
        lCode = TypeCheck.typeCode(left);
        rCode = TypeCheck.typeCode(right);
        if ((lCode == 1) || (rCode == 1)) {
             result.d = Double.NaN;
             result.type = 7;
        } else {
            result.d = toDouble(left) - toDouble(right);
            result.type = commonType(lCode, rCode);
        }
        return result;
    }

    /**
     * Maps the raw type byte, not TypeCheck's code, to typeof text. Types above 64 are reduced
     * with & 0x3f, so 73 reads as 9 and yields "date". Types 18 to 31 report "function", and
     * anything unlisted, such as 34 or 48, reports "object". Raw type 0 is accepted here and gives
     * "undefined".
     */
    public halctype typeOf(halctype target) {
        byte targetType = target.type;
        if (target.type > 64)
            targetType &= 0x3f;
        halctype retType = new halctype();
        retType.type = 12;
        switch (targetType) {
        case 0:
        case 1:
            retType.s = "undefined";
            break;
        case 2:
            retType.s = "boolean";
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            retType.s = "number";
            break;
        case 9:
            retType.s = "date";
            break;
        case 12:
            retType.s = "string";
            break;
        case 13:
        case 32:
            retType.s = "object";
            break;
        case 15:
            retType.s = "function";
            break;
        case 16:
            retType.s = "unknown";
            break;
        default:
            // Built-in constructor types
            if (targetType > 17 && targetType < 32) {
               retType.s = "function"; 
            } else {
               retType.s = "object"; 
            }
            break;
        }
        return retType;
    }

    /**
     * Ignores the operand's value and returns type 1 with text "undefined" and d NaN; only a raw
     * type 0 operand is rejected.
     */
    public halctype voidOf(halctype target) 
            throws halcexcep {
        if (target.type == 0)
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        halctype result = new halctype();
        result.type = 1;
        result.s = "undefined";
        result.d = Double.NaN;
        return result;
    }

    /**
     * 32-bit XOR of the truncated operands as type 5: 6 ^ 3 gives 5.
     */
    public halctype bitXor(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        double lInt = (double) toDouble(left);
        double rInt = (double) toDouble(right);
        result.d = (int) new Double(lInt).longValue() ^
                    (int) new Double(rInt).longValue();
        result.type = 5;
        return result;
    }

    /**
     * In-place XOR: left keeps its s and obj fields and gets type 5.
     */
    public halctype bitXorInPlace(halctype left, halctype right) 
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        double lInt = (double) toDouble(left);
        double rInt = (double) toDouble(right);
        left.d = (int) new Double(lInt).longValue() ^
                  (int) new Double(rInt).longValue();
        left.type = 5;
        return left;
    }

    /**
     * >>> on the 32-bit int fills the top bits with zeros, so -1 >>> 28 gives 15. -1 >>> 0 stays
     * -1, because the int is shifted before it is widened to double.
     */
    public halctype unsignedShiftRight(halctype left, halctype right)
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        double lInt = (double) toDouble(left);
        double rInt = (double) toDouble(right);
        result.d = (int) new Double(lInt).longValue() >>>
                   (int) new Double(rInt).longValue();
        result.type = 5;
        return result;
    }

    /**
     * In-place >>> with type 5; the same masking and zero fill as unsignedShiftRight apply.
     */
    public halctype unsignedShiftRightInPlace(halctype left, halctype right) 
            throws halcexcep {
        if (left.type == 0 || right.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        double lInt = (double) toDouble(left);
        double rInt = (double) toDouble(right);
        left.d = (int) new Double(lInt).longValue() >>>
                  (int) new Double(rInt).longValue();
        left.type = 5;
        return left;
    }

    /**
     * Unary conversion to a number into a new halctype. Code 1 gives NaN, while code 13 and code 2
     * give 0 or 1 as type 4. Numeric strings parse to type 7, empty or all-space strings give 0 of
     * type 4, and other strings give NaN. Numbers keep their code, and a date code 9 keeps its d
     * as type 5. Other codes return the result as constructed.
     */
    public halctype toNumber(halctype value) 
            throws halcexcep {
        if (value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        byte tempByte = TypeCheck.typeCode(value);
        if (tempByte == 1) {
            result.d = Double.NaN;
            result.type = 7;
        } else if (tempByte == 13) {
            result.d = 0.0;
            result.type = 4;
        } else if (tempByte == 12) {
            if (isNumeric(value) == true) {
                result.d = (double) parseNumber(value);
                result.type = 7;
            } else if ((value.s.compareTo("") == 0) ||
                       isBlank(value)) { // empty string
                result.type = 4;
                result.d = 0.0;
            } else {
                result.d = Double.NaN;
                result.type = 7;
            }
        } else if (tempByte == 2) { 
            // Set to integer
            if (value.d == 0.0) 
                result.d = 0.0;
            else
                result.d = 1.0;
            result.type = 4;
        } else if ((tempByte >= 3) && (tempByte <= 7)) {
            // Any zero number sets the shared negZeroSeen flag, positive and negative zero alike,
            // since 0.0 == -0.0 holds in Java.
            if (value.d == 0.0)
                negZeroSeen = true;
            result.d = value.d;
            result.type = tempByte;
        } else if (tempByte == 9) {
            result.d = value.d;
            result.type = 5;
        }
        return result;       
    }

    /**
     * Copies all four fields of value into target and keeps halcwrap reference counts in step. The
     * old code 32 object loses a reference first and is destroyed once hasRef reports none left;
     * then the new one gains a reference. The obj comparison in the destroy test covers
     * self-assignment: x = x with one reference drops the count to zero, skips destroy because
     * both sides share obj, and addRef(1) restores it.
     */
    public void assign(halctype target, halctype value)
            throws halcexcep {
        if (value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        // Release the reference held by the old object value
        if (target.obj != null && TypeCheck.typeCode(target) == 32) {
            ((halcwrap) target.obj).addRef(-1);
            if (!((halcwrap) target.obj).hasRef() && target.obj != value.obj) {
                ((halcwrap) target.obj).destroy();
            }
        }
        target.s = value.s;
        target.d = value.d;
        target.obj = value.obj;
        target.type = value.type;
        // Only a code 32 value takes a reference; other codes add none even when obj is set.
        if (value.obj != null && TypeCheck.typeCode(value) == 32) {
            ((halcwrap) value.obj).addRef(1);
        }
    }

    /**
     * Throws 5009 only for a non-null value with raw type 0; a null reference passes without
     * error.
     */
    public void checkDefined(halctype value)
            throws halcexcep {
        if (value != null && value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
    }

    /**
     * Decrements target in place and returns the expression's value in a new halctype: with
     * postfix the result holds the old value, otherwise the new one. Example: a type 4 value 5
     * with postfix leaves target 4 and returns 5, while prefix returns 4. Codes with no case, 13
     * included, leave target unchanged.
     */
    public halctype decrement(halctype target, boolean postfix)
            throws halcexcep {
        if (target.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = null;
        result = new halctype();
        switch (TypeCheck.typeCode(target)) {
        case 2: // Boolean
            // Booleans turn into type 5 numbers, so true (d 1.0) becomes 0 and false becomes -1.
            target.type = 5;
            result.d = target.d;
            target.d = target.d - 1.0;
            if (postfix != true)
                result.d = result.d - 1.0;
            result.type = 5;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            result.type = target.type;
            result.d = target.d;
            target.d = target.d - 1.0;
            if (postfix != true)
                result.d = result.d - 1.0;
            break;
        case 9: // Date
            // A date becomes a plain type 7 number one less than its d.
            target.type = 7;
            result.type = 7;
            result.d = target.d;
            target.d = target.d - 1.0;
            if (postfix != true)
                result.d = result.d - 1.0;
            break;
        case 12: // String
            // A numeric string becomes its parsed value first, so "0x10" decrements to 15 with
            // type 7. Empty or all-space text counts as 0 and ends at -1 with type 4, and any
            // other text makes both target and result NaN.
            if (isNumeric(target)) {
                target.type = 7;
                target.d = parseNumber(target); 
                result.type = 7;
                result.d = target.d; 
                target.d = target.d - 1.0; 
                if (postfix != true) { 
                    result.d = result.d - 1.0; 
                }
            } else if ((target.s.compareTo("") == 0) ||
                       isBlank(target)) {
                target.type = 4;
                target.d = 0.0; 
                result.type = 4;
                result.d = target.d; 
                target.d = target.d - 1.0; 
                if (postfix != true) { 
                    result.d = result.d - 1.0; 
                }
            } else {
                target.d = Double.NaN;
                target.type = 7;
                result.d = Double.NaN;
                result.type = 7;
            }
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Truth test on the raw type byte, used by logicalAnd and logicalOr. Types 1 and 13 are false,
     * types 2 to 7 are false for 0 or NaN, and type 12 is false only for empty text. Every other
     * raw type, objects and dates included, is true.
     */
    private boolean isTruthy(halctype value) {
        switch (value.type) {
        case 1:
        case 13:
            return false;
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            // NaN needs its own test because NaN != 0.0 is true and would otherwise count as
            // truthy; comparing the text "NaN" detects it.
            if (String.valueOf(value.d).compareTo("NaN") == 0)
                return false;
            if (value.d != 0.0)
                return true;
            return false;
        case 12:
            if (value.s.compareTo("") == 0)
                return false;
            return true;
        default:
            return true;
        }
    }

    /**
     * Numeric value of an operand by its code. Booleans give 1 or 0, numbers and dates give d, and
     * strings are parsed when isNumeric accepts them, with 0 for text that trims to nothing and
     * NaN otherwise. Codes 1 and 16 give NaN, code 32 recurses into the default property, and
     * other codes such as 13 or 15 give 0.
     */
    private double toDouble(halctype value) {
        byte tempByte = TypeCheck.typeCode(value);
        double d = 0.0;
        switch (tempByte) {
        case 1:
            d = Double.NaN;
            break;
        case 2:
            if (value.d != 0.0) {
                d = 1.0;
                break;
            }
            d = 0.0;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 9:
            d = value.d;
            break;
        case 12:
            if (isNumeric(value)) {
                d = parseNumber(value);
                break;
            }
            if (value.s.trim().compareTo("") == 0) {
                d = 0.0;
                break;
            }
            d = Double.NaN;
            break;
        case 16:
            d = Double.NaN;
            break;
        case 32:
        {
            // Use the object's default property
            halcwrap wrapped = (halcwrap) value.obj;
            halctype deftProp = null;
            try {
                // An exception from getDeftProp is printed and the value falls back to 0.0; a null
                // default property gives 0.0 as well.
                deftProp = wrapped.getDeftProp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (deftProp != null) {
                d = toDouble(deftProp);
            }
            break;
        }
        default:
            break;
        }
        return d;
    }

    /**
     * Picks the type of an arithmetic result. Two code 2 operands give 5, and two codes up to 7
     * give the larger one, e.g. 4 and 6 give 6, and 2 and 4 give 4. Anything else, such as string
     * code 12 or date code 9, gives 7.
     */
    private byte commonType(byte typeA, byte typeB) {
        byte common;
        if (typeA == typeB && typeA == 2) {
            common = 5;
        } else if (typeA <= 7 && typeB <= 7) {
            common = typeA > typeB ? typeA : typeB;
        } else {
            common = 7;
        }
        return common;
    }

    /**
     * Returns 4 when the larger of the two codes is below 5 and 5 otherwise; e.g. 3 and 4 give 4,
     * while 4 and 7 give 5.
     */
    private byte integerType(byte typeA, byte typeB) {
        return (typeA > typeB ? typeA : typeB) < 5 ? (byte) 4 : (byte) 5;
    }

    /**
     * Text of an operand by its code: "undefined", "true"/"false", "null", or integral numbers
     * without a fraction. Dates go through DateParts, strings are returned as they are with null
     * read as empty, and codes 15 and 16 use obj.toString. Objects use their default property.
     * Codes with no case return null.
     */
    private String toStr(halctype value) {
        byte tempByte = TypeCheck.typeCode(value);
        String s = null;
        switch (tempByte) {
        case 1:
            s = "undefined";
            break;
        case 2:
            s = value.d != 0.0 ? "true" : "false";
            break;
        case 4:
            s = String.valueOf((int) value.d);
            break;
        case 5:
            s = String.valueOf((long) value.d);
            break;
        case 6:
        case 7:
            // Codes 6 and 7 print integral values without ".0", so 3.0 gives "3" and 2.5 gives
            // "2.5". A value outside int range fails the test because the cast saturates, so 1e10
            // prints as "1.0E10"; NaN also fails it and prints "NaN".
            if (value.d == (int) value.d) {
                s = String.valueOf((int) value.d);
                break;
            }
            s = String.valueOf(value.d);
            break;
        case 9:
        {
            GlobalScope global = runtime.context.getGlobalScope();
            halctype[] dateArgs = new halctype[1];
            halctype dateResult = new halctype();
            halctype dateValue = new halctype();
            // Raw types 9 and 73 pass through to DateParts, while any other raw type with a date
            // code is handed over as a plain type 7 number. Raw type 41 already holds a DateParts
            // and uses its text directly.
            if (value.type != 73 && value.type != 9) {
                dateValue.type = 7;
            } else {
                dateValue.type = value.type;
            }
            dateValue.d = value.d;
            dateArgs[0] = dateValue;
            if (value.type == 41) {
                s = ((DateParts) value.obj).toString();
                break;
            }
            new DateParts(global, dateArgs, dateResult, runtime.context);
            s = dateResult.obj.toString();
            break;
        }
        case 12:
            s = value.s;
            if (s == null) {
                s = "";
            }
            break;
        case 13:
            s = "null";
            break;
        case 15:
        case 16:
            s = value.obj.toString();
            break;
        case 32:
            try {
                halcwrap wrapped = (halcwrap) value.obj;
                halctype deftProp = wrapped.getDeftProp();
                // A missing default property gives empty text, while an exception leaves s null.
                if (deftProp == null) {
                    s = "";
                    break;
                }
                s = toStr(deftProp);
                break;
            } catch (Exception e) {
                // Leaves the result null
                break;
            }
        default:
            break;
        }
        return s;
    }

    /**
     * Converts text that isNumeric has accepted. A trimmed "0x" or "0X" prefix is read as
     * hexadecimal digits into a long ("0x1F" gives 31), and anything else goes to Double.valueOf
     * ("1e3" gives 1000.0). Text those parsers reject throws NumberFormatException, which is why
     * every caller here tests isNumeric first.
     */
    private double parseNumber(halctype value) {
        String s = value.s.trim();
        double number;
        if (!s.startsWith("0x") && !s.startsWith("0X")) {
            number = Double.valueOf(s);
        } else {
            number = Long.parseLong(s.substring(2, s.length()), 16);
        }
        return number;
    }

    /**
     * Mirror of decrement that adds one, with the same postfix rule and conversions, plus a case
     * for code 13. Example: "9" with prefix leaves target 10 of type 7 and returns 10.
     */
    public halctype increment(halctype target, boolean postfix)
            throws halcexcep {
        if (target.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result;
        result = new halctype();
        switch (TypeCheck.typeCode(target)) {
        case 2: // Boolean
            target.type = 5;
            result.d = target.d;
            target.d = 1.0 + target.d;
            if (postfix != true)
                result.d = 1.0 + result.d;
            result.type = 5;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            result.type = target.type;
            result.d = target.d;
            target.d = 1.0 + target.d;
            if (postfix != true)
                result.d = 1.0 + result.d;
            break;
        case 9: // Date
            target.type = 7;
            result.type = 7;
            result.d = target.d;
            target.d = 1.0 + target.d;
            if (postfix != true) 
                result.d = 1.0 + result.d;
            break;
        case 12: // String
            if (isNumeric(target) == true) {
                target.type = 7;
                target.d = parseNumber(target);
                result.type = 7;
                result.d = target.d;
                target.d = 1.0 + target.d;
                if (postfix != true)
                    result.d = 1.0 + result.d;
            } else if ((target.s.compareTo("") == 0) ||
                       isBlank(target)) {
                target.type = 4;
                target.d = 0.0; 
                result.type = 4;
                result.d = target.d;
                target.d = 1.0 + target.d;
                if (postfix != true)
                    result.d = 1.0 + result.d;
            } else {
                target.d = Double.NaN;
                target.type = 7;
                result.d = Double.NaN;
                result.type = 7;
            }
            break;
        case 13: // Null
            // Null is reset to 0 of type 4 before the add, so target ends as 1; result.d is
            // adjusted only on the prefix path.
            target.d = 0.0;
            target.type = 4;
            result.type = 4;
            target.d = 1.0 + target.d;
            if (postfix != true)
                result.d = 1.0 + result.d;
            break;
        default:
        break;
        }
        return result;

    }

    /**
     * Accepts the ASCII letters a to f in either case and nothing else.
     */
    private boolean isHexLetter(char ch) {
        return ch >= 'a' && ch <= 'f' || ch >= 'A' && ch <= 'F';
    }

    private boolean isLetter(char ch) {
        return ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z';
    }

    /**
     * True when every character is a plain space, and also for empty text; tabs and other
     * whitespace count as non-blank.
     */
    private boolean isBlank(halctype value) {
        boolean blank = true;
        int length = value.s.length();
        for (int idx = 0; idx < length; idx++) {
            if (value.s.charAt(idx) != ' ') {
                blank = false;
                break;
            }
        }
        return blank;
    }

    private boolean isDigit(char ch) {
        return ch >= '0' && ch <= '9';
    }

    /**
     * Decides whether trimmed text is a number that parseNumber can read. It walks the characters
     * left to right and accepts digits, one leading sign, and one dot next to a digit. An exponent
     * must be followed by a digit or a signed digit, and hex letters are allowed after a 0x
     * prefix. Examples: "1.5", ".5", "5.", "1e+5" and "0x1F" pass, while "1.2.3", "1e5.0", "abc"
     * and a lone "-" fail.
     */
    private boolean isNumeric(halctype value) {
        String s = value.s.trim();
        int length = s.length();
        boolean leadingDot = false;
        boolean dotSeen = false;
        boolean hexSeen = false;
        if (length == 0) {
            return false;
        }
        if (length == 1 && !isDigit(s.charAt(0))) {
            return false;
        }
        for (int remaining = length - 1; remaining >= 0; remaining--) {
            // pos counts up from 0 while remaining counts down, so decrementing remaining inside
            // the loop skips the next character.
            int pos = length - remaining - 1;
            char ch = s.charAt(pos);
            switch (ch) {
            case '+':
            case '-':
                // A sign is only allowed in front
                if (pos == 0) {
                    break;
                }
                return false;
            case '.':
                if (pos == 0) {
                    leadingDot = true;
                }
                if (!dotSeen && !hexSeen &&
                    ((pos > 0 && isDigit(s.charAt(pos - 1))) ||
                     (pos + 1 < length && isDigit(s.charAt(pos + 1))))) {
                    dotSeen = true;
                    break;
                }
                return false;
            case 'E':
            case 'e':
                // Exponent: no dot after it, followed by a sign or a digit
                if (!hexSeen) {
                    int next = pos + 1;
                    if (next >= length) {
                        return false;
                    }
                    char nextCh = s.charAt(next);
                    // The search starts at the exponent letter itself, so any dot from there to
                    // the end, as in "1e5.0", rejects the text.
                    if (s.substring(next - 1, length).indexOf('.') != -1) {
                        return false;
                    }
                    if (nextCh != '+' && nextCh != '-' && !isDigit(nextCh)) {
                        return false;
                    }
                    if ((nextCh == '+' || nextCh == '-') &&
                        (next + 1 >= length || !isDigit(s.charAt(next + 1)))) {
                        return false;
                    }
                    // Skips the character after the exponent, already checked as a sign or digit;
                    // if it was a sign, the digit after it is then met by the loop as a normal
                    // digit.
                    remaining--;
                }
                break;
            case 'X':
            case 'x':
                // Hex prefix must be "0x"
                if (pos != 1 || s.charAt(0) != '0') {
                    return false;
                }
                if (dotSeen) {
                    return false;
                }
                hexSeen = true;
                break;
            default:
                if (!isHexLetter(ch) && !isDigit(ch)) {
                    return false;
                }
                // After a leading dot only decimal digits are allowed, so ".5" passes and ".a"
                // fails.
                if (leadingDot) {
                    if (isHexLetter(ch)) {
                        return false;
                    }
                    break;
                }
                // Hex letters are accepted only once the 0x prefix has been seen, so "1a" fails.
                if (!hexSeen && !isDigit(ch)) {
                    return false;
                }
                break;
            }
        }
        return true;
    }

    /**
     * Public truth test on TypeCheck codes rather than raw types. A null reference, codes 1 and
     * 13, and null or empty text are false, and code 32 is true. Number codes whose raw type is
     * above 32 are true whatever their d, and others compare d with 0, so NaN counts as true here.
     * Codes with no case, such as 15 or 16, are false.
     */
    public boolean toBoolean(halctype target) {
        if (target == null)
            return false; // Return false when target is Null
        byte tempByte = TypeCheck.typeCode(target);
        switch(tempByte) {
        case 1:
        case 13:
            return false;
        case 2:
        case 9:
            return target.d != 0.0;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            if (target.type > 32)
               return true;
            return target.d != 0.0;
        case 12:
            if (target.s == null)
                return false; // Return false when target is Null
            else if (target.s.compareTo("") == 0)
                return false;
            else
                return true;
        case 32:
            return true;
        default:
            return false;
        }
    }

    /**
     * Returns !value as type 2. It is true for codes 1 and 13, zero numbers, false and the empty
     * string. A number code whose raw type is above 32 counts as truthy, so its negation is 0.0,
     * and !NaN also gives 0.0 because NaN != 0.0. Codes with no case leave d as constructed.
     */
    public halctype logicalNot(halctype value)
            throws halcexcep {
        if (value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        byte tempByte = TypeCheck.typeCode(value);
        result.type = 2;
        switch(tempByte) {
        case 1:
            result.d = 1.0; 
            break;
        case 2:
            result.d = (value.d != 0.0) ? 0 : 1;
            break;
        case 3:
        case 4:
        case 5:
        case 6:
        case 7: 
            if (value.type > 32)
                result.d = 0.0;
            else
                result.d = (value.d != 0.0) ? 0 : 1;
            break;
        case 9:
            result.d = (value.d != 0.0) ? 0 : 1;
            break;
        case 12:
            if (value.s.compareTo("") == 0) 
                result.d = 1.0; 
            else
                result.d = 0.0;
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
     * Returns ~value. Codes 1 and 13 give -1 of type 4, and a non-numeric string gives -1 of type
     * 5. Anything else is truncated and complemented as a 64-bit long, so ~5 is -6, ~2.9 is -3,
     * and ~4294967296 is -4294967297.
     */
    public halctype bitNot(halctype value) 
            throws halcexcep {
        if (value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        byte tempType = TypeCheck.typeCode(value);
        if ((tempType == 1) || (tempType == 13)) {
            result.type = 4;
            result.d = -1.0;
        } else if ((tempType == 12) && (isNumeric(value) == false)) {
            result.type = 5;
            result.d = -1.0;
        } else {
            result.type = 5;
            result.d = ~(long) toDouble(value);
        }
        return result;
    }

    /**
     * Supplies the runtime context that construct and toStr (for date codes) read; until this is
     * called, runtime is null.
     */
    public void setContext(RuntimeContext runCont) {
       this.runtime = runCont;
    }

    /**
     * Unary minus into a new halctype. Code 1 gives NaN, while code 13 and empty or all-space text
     * give 0 of type 4. True gives -1 and false 0, both as type 4, and numeric strings give their
     * negated value as type 7. Numbers keep their code, and a date gives type 5.
     */
    public halctype negate(halctype value) 
            throws halcexcep {
        if (value.type == 0) {
            throw new halcexcep(5009, null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        byte tempByte = TypeCheck.typeCode(value);
        if (tempByte == 1) {
            result.d = Double.NaN; 
            result.type = 7;
        } else if (tempByte == 13) {
            result.d = 0.0; 
            result.type = 4;
        } else if (tempByte == 12) {
            if (isNumeric(value) == true) {
                // Subtracting from 0.0 rather than negating means the string "0" yields +0.0,
                // while the number 0 further down yields -0.0 through -value.d.
                result.d = 0.0 - parseNumber(value); 
                result.type = 7;
            } else if ((value.s.compareTo("") == 0) ||
                       isBlank(value)) {
                result.type = 4;
                result.d = 0.0; 
            } else {
                result.d = Double.NaN; 
                result.type = 7;
            }
        } else if (tempByte == 2) {
            if (value.d == 0.0) 
                result.d = 0.0; 
            else
                result.d = -1.0;
            result.type = 4;
        } else if ((tempByte >= 3) && (tempByte <= 7)) {
            // A number whose text is "NaN" gets "-NaN" as its result text while d is still
            // negated; otherwise result.s is not set.
            if (value.s != null)
                if (value.s.equals("NaN")) {
                    result.s = "-NaN";
                }
            result.d = -value.d;
            result.type = tempByte;
        } else if (tempByte == 9) {
            // A date is subtracted from 0.0, so a zero date gives +0.0 of type 5.
            result.d = 0.0 - value.d;
            result.type = 5;
        }
        return result;
    }

}

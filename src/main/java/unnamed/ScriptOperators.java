/*
 * Evaluates the script language's operators on halctype values: arithmetic, bitwise, shift,
 * comparison, equality, logical, unary, typeof, void and instanceof, plus creation of objects,
 * arrays and builtin instances. Nearly every operator first rejects type 0 with halcexcep 5009 and
 * replaces a type-14 operand by its ErrorObject's error string. It then classifies the operands
 * with TypeConverter.getBaseType and branches on those codes, converting through the private
 * helpers toNumber, toStringValue, isNumericString and parseNumber, with resultType choosing
 * numeric result codes. Comparisons and equality tests answer with type 2 holding d 1.0 for true
 * and 0.0 for false. Most plain operators return a new halctype, and most InPlace variants
 * overwrite and return the left operand. The only shared state is runtime, which must be set
 * (through setRuntime or the public field) before construct, instanceOf, the new* factories or any
 * date-to-text conversion runs.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import object.buildin.server;

import script.dT.basicData;

public class ScriptOperators implements basicData
{
    /**
     * Executor whose context, objects and stackTracker are read by construct, instanceOf, the new*
     * factories and the date case of toStringValue. It starts null and those paths dereference it
     * directly, so it has to be assigned before any of them runs.
     */
    public ScriptExecutor2 runtime;

    /**
     * Leaves runtime unset; the arithmetic, bitwise and comparison operators work without it, as
     * long as add or addInPlace never has to turn a base-9 value into text.
     */
    public ScriptOperators()
    {
        runtime = null;
    }

    /**
     * Picks concatenation, NaN or numeric addition by base type. Example: integer 2 plus the
     * string "3" gives the string "23" typed 12, while integer 2 plus double 1.5 gives 3.5 typed
     * 7, the larger code chosen by resultType.
     */
    public halctype add(halctype leftOp, halctype rightOp) throws halcexcep
    {
        // Type 0 is refused for either operand before any conversion; nearly every operator below
        // opens with this same guard and error 5009.
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        // A type-14 operand holds an ErrorObject in obj and is replaced by that object's error
        // string, so the rest of the method sees an ordinary value; only the local variable is
        // rebound, not the caller's reference.
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        // Concatenation wins as soon as either base is 12, 9, 15, 16 or 32, so undefined plus "x"
        // becomes "undefinedx" rather than NaN, and a date plus a number is joined as text.
        if ((baseLeft == 12) || (baseLeft == 9) || (baseRight == 12) || (baseRight == 9) || (baseLeft == 16) || (baseRight == 16) || (baseLeft == 15) || (baseRight == 15) || (baseRight == 32) || (baseLeft == 32))
        {
            result.type = 12;
            String str1 = toStringValue(leftOp);
            String str2 = toStringValue(rightOp);
            result.s = str1 + str2;
        }
        else
        {
            // Only operands that are not string-like get here: undefined on either side makes the
            // sum NaN typed 7, so undefined + 1 is NaN.
            if ((baseLeft == 1) || (baseRight == 1))
            {
                result.type = 7;
                result.d = 0.0D / 0.0D;
            }
            else
            {
                // toNumber turns null into 0 and booleans into 0 or 1. Example: null plus integer
                // 5 gives 5, and resultType(13, 4) falls to its last branch, so the type is 7;
                // true plus true gives 2 typed 5.
                result.d = (toNumber(leftOp) + toNumber(rightOp));
                result.type = resultType(baseLeft, baseRight);
            }
        }
        return result;
    }

    /**
     * Makes the same choice of concatenation, NaN or numeric sum as add, but writes the outcome
     * into leftOp and returns leftOp, so the left operand's fields are overwritten.
     */
    public halctype addInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        // Rebinding leftOp here means a type-14 left operand is not itself modified: the result
        // goes into the halctype that getErrorString returned, and only the return value carries
        // it.
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        if ((baseLeft == 12) || (baseLeft == 9) || (baseRight == 12) || (baseRight == 9) || (baseLeft == 16) || (baseRight == 16) || (baseLeft == 32) || (baseRight == 32))
        {
            // Both strings are built before leftOp is touched, because toStringValue(leftOp) still
            // needs its old type, value and obj.
            String str1 = toStringValue(leftOp);
            String str2 = toStringValue(rightOp);
            leftOp.s = (str1 + str2);
            leftOp.type = 12;
            // obj is cleared so the operand, now a plain string, no longer refers to the object it
            // held before.
            leftOp.obj = null;
        }
        else
        {
            if ((baseLeft == 1) || (baseRight == 1))
            {
                leftOp.type = 7;
                leftOp.d = 0.0D / 0.0D;
            } else
            {
                // toNumber(leftOp) runs before leftOp.type is replaced on the next line, so the
                // conversion still follows the operand's original base type.
                leftOp.d = (toNumber(leftOp) + toNumber(rightOp));
                leftOp.type = resultType(baseLeft, baseRight);
            }
        }
        return leftOp;
    }

    /**
     * Converts both operands with toNumber, narrows each to a 32-bit int and ANDs them into a new
     * value typed 5. Example: 6.9 & 3 becomes 6 & 3 = 2; NaN narrows to 0, so any NaN operand
     * gives 0.
     */
    public halctype bitAnd(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        halctype result = new halctype();
        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        // Going through long first keeps the low 32 bits of large values: 4294967301.0 becomes
        // long 4294967301 and then int 5, where a direct double-to-int cast would saturate at
        // Integer.MAX_VALUE.
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        result.d = (i & j);
        result.type = 5;
        return result;
    }

    /**
     * Same truncation and AND as bitAnd, stored into leftOp, whose type becomes 5 whatever it was
     * before.
     */
    public halctype bitAndInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        leftOp.d = (i & j);
        leftOp.type = 5;
        return leftOp;
    }

    /**
     * Writes the OR into leftOp and returns that object, so the caller's left operand changes.
     * Example: -1.5 truncates toward zero to -1, and -1 | 4 is -1.
     */
    public halctype bitOr(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        leftOp.d = (i | j);
        leftOp.type = 5;
        return leftOp;
    }

    /**
     * Returns a new halctype typed 5 and leaves both operands' fields as they were, e.g. 8 | 1
     * gives 9.
     */
    public halctype bitOrInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        halctype result = new halctype();
        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        result.d = (i | j);
        result.type = 5;
        return result;
    }

    /**
     * Same 32-bit narrowing as bitAnd, returning a new value typed 5; e.g. 5 ^ 3 gives 6, and x ^
     * x gives 0 for any x.
     */
    public halctype bitXor(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        halctype result = new halctype();
        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        result.d = (i ^ j);
        result.type = 5;
        return result;
    }

    /**
     * Stores the XOR into leftOp and returns it, retyped 5; e.g. 12 ^ 10 leaves 6.
     */
    public halctype bitXorInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        leftOp.d = (i ^ j);
        leftOp.type = 5;
        return leftOp;
    }

    /**
     * Computes ~x into a new value: undefined and null give -1 typed 4, a string that is not
     * numeric gives -1 typed 5, and anything else is complemented after toNumber, e.g. 5 gives -6
     * and "0x10" gives ~16 = -17.
     */
    public halctype bitwiseNot(halctype operand) throws halcexcep {
        if (operand.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (operand.type == 14)
            operand = ((ErrorObject) operand.obj).getErrorString();

        halctype result = new halctype();
        byte baseType = TypeConverter.getBaseType(operand);
        // Undefined and null are taken as 0 here, and ~0 is -1.
        if ((baseType == 1) || (baseType == 13))
        {
            result.type = 4;
            result.d = -1.0D;
        } else
        {
            // Any string that isNumericString rejects, including "" and "abc", is taken as 0, so
            // its complement is -1.
            if ((baseType == 12) && (!isNumericString(operand)))
            {
                result.type = 5;
                result.d = -1.0D;
            } else
            {
                result.type = 5;
                // This complements a 64-bit long without narrowing to int, so ~4294967296 gives
                // -4294967297 rather than a 32-bit result.
                result.d = ~(long) toNumber(operand);
            }
        }
        return result;
    }

    /**
     * A null reference passes without error; only a non-null value of type 0 raises 5009.
     */
    public void checkNotUndefined(halctype testValue) throws halcexcep
    {
        if ((testValue != null) && (testValue.type == 0))
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
    }

    /**
     * Copies all four fields of testValue into target, keeping target's identity so every holder
     * of that object sees the new value. For base-32 values it keeps halcwrap reference counts in
     * step: the old object gets addRef(-1) before the copy and the new one addRef(1) after, so
     * assigning an object to itself applies -1 then +1 to the same wrapper.
     */
    public void assignValue(halctype target, halctype testValue) throws halcexcep
    {
        if (testValue.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        // The release has to come before the copy, because afterwards target.obj no longer points
        // at the old wrapper.
        if ((target.obj != null) && (TypeConverter.getBaseType(target) == 32))
            ((halcwrap) target.obj).addRef(-1);
        target.s = testValue.s;
        target.d = testValue.d;
        target.obj = testValue.obj;
        target.type = testValue.type;
        // The count is raised according to testValue's own base type, so assigning a non-object
        // value over an object only releases the old reference.
        if ((testValue.obj != null) && (TypeConverter.getBaseType(testValue) == 32))
            ((halcwrap) testValue.obj).addRef(1);
    }

    /**
     * Writes the new value into operand and returns the expression's value in a new halctype. With
     * isPostfix the result holds the old value, otherwise it is lowered too and matches the
     * operand. Example: integer 5 postfix leaves operand 4 and result 5; prefix gives 4 for both.
     */
    public halctype decrement(halctype operand, boolean isPostfix) throws halcexcep
    {
        if (operand.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        // After this rebinding a type-14 operand's decrement lands on the halctype from
        // getErrorString, so the caller's variable keeps its ErrorObject.
        if (operand.type == 14)
            operand = ((ErrorObject) operand.obj).getErrorString();

        halctype result = new halctype();
        byte baseType = TypeConverter.getBaseType(operand);
        switch (baseType)
        {
            // A boolean is turned into type 5 in place, so true (d 1) postfix-decremented leaves
            // the operand 0 and the result 1.
            case 2:
                operand.type = 5;
                result.d = operand.d;
                operand.d -= 1.0D;
                if (!isPostfix)
                    result.d -= 1.0D;
                result.type = 5;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Numeric bases keep the operand's own type code in the result and only d moves,
                // e.g. double 2.5 prefix-decremented gives 1.5.
                result.type = operand.type;
                result.d = operand.d;
                operand.d -= 1.0D;
                if (!isPostfix)
                    result.d -= 1.0D;
                break;
            // Bases without a case, such as 32 or 16, leave the operand unchanged and return
            // result with nothing set here.
            default:
                break;
            case 9:
                // A date value is turned into a plain type-7 number holding its d, so decrementing
                // it subtracts one from that number.
                operand.type = 7;
                result.type = 7;
                result.d = operand.d;
                operand.d -= 1.0D;
                if (!isPostfix)
                    result.d -= 1.0D;
                break;
            case 12:
                // A numeric string is parsed and the operand becomes type 7, e.g. "10" postfix
                // leaves 9 and yields 10; "" or spaces count as integer 0 and become -1; any other
                // string turns both operand and result into NaN.
                if (isNumericString(operand))
                {
                    operand.type = 7;
                    operand.d = parseNumber(operand);
                    result.type = 7;
                    result.d = operand.d;
                    operand.d -= 1.0D;
                    if (!isPostfix)
                        result.d -= 1.0D;
                } else if ((operand.s.compareTo("") == 0) || (isBlank(operand)))
                {
                    operand.type = 4;
                    operand.d = 0.0D;
                    result.type = 4;
                    result.d = operand.d;
                    operand.d -= 1.0D;
                    if (!isPostfix)
                        result.d -= 1.0D;
                } else
                {
                    // NaN is stored whatever isPostfix says, so "abc" yields NaN in both forms.
                    operand.d = 0.0D / 0.0D;
                    operand.type = 7;
                    result.d = 0.0D / 0.0D;
                    result.type = 7;
                }
                break;
            case 13:
                // Null becomes integer 0 and is then lowered to -1 in the operand.
                operand.d = 0.0D;
                operand.type = 4;
                result.type = 4;
                operand.d -= 1.0D;
                if (!isPostfix)
                    result.d -= 1.0D;
                break;
        }
        return result;
    }

    /**
     * Returns a new quotient. Undefined or base 16 on either side, or null on both, give NaN, and
     * so does any dividend over a null divisor. Strings must be numeric or the result is NaN;
     * other numbers follow IEEE division with explicit handling of signed zero divisors. Only
     * boolean divided by a nonzero boolean keeps resultType's code 5; every other result ends as
     * type 7.
     */
    public halctype divide(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();

        if ((baseLeft == 1) || (baseRight == 1) || (baseLeft == 16) || (baseRight == 16) || ((baseLeft == 13) && (baseRight == 13)))
        {
            result.type = 7;
            result.d = 0.0D / 0.0D;
        }
        else if (baseRight == 13)
        {
            result.type = 7;
            result.d = 0.0D / 0.0D;
        }
        else if ((baseLeft == 12) || (baseRight == 12))
        {
            // A non-numeric string on either side makes the quotient NaN: "abc" / 2, 6 / "x" and
            // "" / 2 all give NaN, since isNumericString rejects the empty string.
            if ((baseLeft == 12) && (!isNumericString(leftOp)))
            {
                result.type = 7;
                result.d = 0.0D / 0.0D;
            }
            else if ((baseRight == 12) && (!isNumericString(rightOp)))
            {
                result.type = 7;
                result.d = 0.0D / 0.0D;
            }
            else
            {
                result.type = 7;
                double d = toNumber(rightOp);
                // String.valueOf is the negative-zero test: -0.0 == 0.0 holds in Java, but its
                // text is "-0.0". So "6" / "-0" gives -Infinity.
                if (String.valueOf(d).compareTo("-0.0") == 0)
                    result.d = (-1.0D / 0.0D);
                else
                    result.d = (toNumber(leftOp) / d);
            }
        }
        else
        {
            // resultType is computed and then replaced by 7 unless both sides are boolean, so 7 /
            // 2 on integers gives 3.5 typed 7 and true / true gives 1 typed 5.
            result.type = resultType(baseLeft, baseRight);
            if ((baseLeft != 2) || (baseRight != 2))
                result.type = 7;
            double l = toNumber(leftOp), r = toNumber(rightOp);
            // Any '-' in the divisor's text marks it negative; the mark matters only when r is
            // zero, where it separates -0.0 from 0.0.
            int i = String.valueOf(r).indexOf('-');
            if ((r == 0.0D) && (i == -1))
            {
                // For x / +0: positive gives +Infinity, zero or NaN gives NaN, negative gives
                // -Infinity. The branch below mirrors this for -0.
                if (l > 0.0D) {
                    result.d = (1.0D / 0.0D);
                } else if (l == 0.0D || Double.isNaN(l)) {
                    result.d = 0.0D / 0.0D;
                } else {
                    result.d = -1.0D / 0.0D;
                }
                result.type = 7;
            }
            else if ((r == 0.0D) && (i != -1))
            {
                // Example: -3 / -0 reaches the last arm here and gives +Infinity, while 0 / -0
                // gives NaN.
                if (l > 0.0D) {
                    result.d = (-1.0D / 0.0D);
                } else if (l == 0.0D || Double.isNaN(l)) {
                    result.d = 0.0D / 0.0D;
                } else {
                    result.d = 1.0D / 0.0D;
                }
                result.type = 7;
            }
            else
            {
                // A nonzero divisor takes plain IEEE division, e.g. 1 / 4 = 0.25; a NaN on either
                // side carries through to the result.
                result.d = (l / r);
            }
        }
        return result;
    }

    /**
     * Writes the quotient into leftOp and returns it; every branch sets type 7, so even boolean
     * operands end as doubles.
     */
    public halctype divideInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        if ((baseLeft == 1) || (baseRight == 1) || (baseLeft == 16) || (baseRight == 16) || ((baseLeft == 13) && (baseRight == 13)))
        {
            leftOp.type = 7;
            leftOp.d = 0.0D / 0.0D;
        }
        else if (baseRight == 13)
        {
            // Any remaining dividend over a null divisor is stored as +Infinity.
            leftOp.type = 7;
            leftOp.d = (1.0D / 0.0D);
        }
        else if ((baseLeft == 12) || (baseRight == 12))
        {
            if ((baseLeft == 12) && (!isNumericString(leftOp)))
            {
                leftOp.type = 7;
                leftOp.d = 0.0D / 0.0D;
            }
            else if ((baseRight == 12) && (!isNumericString(rightOp)))
            {
                leftOp.type = 7;
                leftOp.d = 0.0D / 0.0D;
            }
            else
            {
                leftOp.type = 7;
                double d = toNumber(rightOp);
                // Same negative-zero test by text as in divide: a string divisor of negative zero
                // stores -Infinity.
                if (String.valueOf(d).compareTo("-0.0") == 0)
                    leftOp.d = (-1.0D / 0.0D);
                else
                    leftOp.d = (toNumber(leftOp) / d);
            }
        }
        else
        {
            leftOp.type = 7;
            // A negative zero divisor with a positive dividend gives -Infinity.
            if ((rightOp.d == 0.0D) && (String.valueOf(rightOp.d).indexOf('-') != -1) && (toNumber(leftOp) > 0.0D))
                leftOp.d = (-1.0D / 0.0D);
            else
                leftOp.d = (toNumber(leftOp) / toNumber(rightOp));
        }

        return leftOp;
    }

    /**
     * Mirror of decrement: writes operand + 1 back into operand and returns the old value when
     * isPostfix, else the new one. Example: the string "7" prefix-incremented becomes 8 typed 7 in
     * both operand and result; true postfix leaves 2 typed 5 and yields 1.
     */
    public halctype increment(halctype operand, boolean isPostfix) throws halcexcep
    {
        if (operand.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (operand.type == 14)
            operand = ((ErrorObject) operand.obj).getErrorString();

        halctype result = new halctype();
        byte baseType = TypeConverter.getBaseType(operand);
        switch (baseType)
        {
            case 2:
                operand.type = 5;
                result.d = operand.d;
                operand.d += 1.0D;
                if (!isPostfix)
                    result.d += 1.0D;
                result.type = 5;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Numeric bases keep their type code and only d changes, so integer 41 postfix
                // leaves 42 and yields 41.
                result.type = operand.type;
                result.d = operand.d;
                operand.d += 1.0D;
                if (!isPostfix)
                    result.d += 1.0D;
                break;
            default:
                break;
            case 9:
                // A date becomes a plain type-7 number one greater than its d.
                operand.type = 7;
                result.type = 7;
                result.d = operand.d;
                operand.d += 1.0D;
                if (!isPostfix)
                    result.d += 1.0D;
                break;
            case 12:
                // Numeric text is parsed after trimming, so " 2.5 " becomes 3.5 typed 7; "" or
                // spaces count as 0 and give 1.
                if (isNumericString(operand))
                {
                    operand.type = 7;
                    operand.d = parseNumber(operand);
                    result.type = 7;
                    result.d = operand.d;
                    operand.d += 1.0D;
                    if (!isPostfix)
                        result.d += 1.0D;
                } else if ((operand.s.compareTo("") == 0) || (isBlank(operand)))
                {
                    operand.type = 4;
                    operand.d = 0.0D;
                    result.type = 4;
                    result.d = operand.d;
                    operand.d += 1.0D;
                    if (!isPostfix)
                        result.d += 1.0D;
                } else
                {
                    // Non-numeric text turns operand and result into NaN for both prefix and
                    // postfix.
                    operand.d = 0.0D / 0.0D;
                    operand.type = 7;
                    result.d = 0.0D / 0.0D;
                    result.type = 7;
                }
                break;
            // Null becomes integer 1 in operand; result is integer 0 (postfix) or 1 (prefix).
            case 13:
                operand.d = 0.0D;
                operand.type = 4;
                result.type = 4;
                operand.d += 1.0D;
                if (!isPostfix)
                    result.d += 1.0D;
                break;
        }
        return result;
    }

    /**
     * Loose equality in a fixed order of tests: null first, then undefined, then raw types above
     * 32 by identity, base-15 pairs by text, string pairs exactly, a string against a non-string
     * by text or number, and finally identity or numeric equality. Examples: null == undefined is
     * true, "1.0" == 1 is true, "" == 0 is true, and NaN == NaN is false.
     */
    public halctype looseEquals(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        result.type = 2;

        // Null equals null, undefined, or a base-32 value whose obj is null; against anything
        // else, including 0 and "", it is unequal.
        if ((baseLeft == 13) || (baseRight == 13))
        {
            if (baseLeft == 13)
            {
                if ((baseRight == 13) || (baseRight == 1))
                    result.d = 1.0D;
                else if (baseRight == 32)
                    if (rightOp.obj == null)
                        result.d = 1.0D;
                    else
                        result.d = 0.0D;
                else
                    result.d = 0.0D;
            }
            else if (baseLeft == 1)
                result.d = 1.0D;
            else if (baseLeft == 32)
                if (leftOp.obj == null)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            else
                result.d = 0.0D;
        }
        else if ((baseLeft == 1) || (baseRight == 1))
        {
            // Once null is ruled out, undefined equals only undefined, so undefined == 0 is false.
            if ((baseLeft == 1) && (baseRight == 1))
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((leftOp.type > 32) && (rightOp.type > 32))
        {
            // The raw type, not the base type, is tested, and two values above 32 match only when
            // they share the same obj, so two separate wrappers with equal contents are unequal.
            result.d = sameObject(leftOp, rightOp) ? 1.0D : 0.0D;
        }

        else if ((baseLeft == 15) && (baseRight == 15))
        {
            // Two base-15 values compare through toStringValue, which uses their obj's toString().
            if (toStringValue(leftOp).compareTo(toStringValue(rightOp)) == 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            // Two strings compare by exact code units, so "1" and "1.0" are unequal here even
            // though each would parse to 1.
            if (leftOp.s.compareTo(rightOp.s) == 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft != 12) && (baseRight == 12))
        {
            // An object or base 16 compared with a string compares by its string. Otherwise a
            // numeric string compares as a number, and "" compares equal to 0.
            if ((baseLeft == 32) || (baseLeft == 16))
            {
                if (toStringValue(leftOp).compareTo(rightOp.s) == 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(rightOp))
            {
                // A numeric string is parsed before comparing, so 1 == "1.0" and 16 == "0x10" both
                // hold.
                if (toNumber(leftOp) == parseNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (rightOp.s.compareTo("") == 0)
            {
                // The empty string compares as 0, so 0 == "" and false == "" both hold.
                if (toNumber(leftOp) == 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                // Any other string is unequal to every non-string here, e.g. 0 == "abc" is false.
                result.d = 0.0D;
            }
        }

        else if ((baseLeft == 12) && (baseRight != 12))
        {
            // Objects and base 16 compare by string here, as in the mirrored branch above.
            if ((baseRight == 32) || (baseRight == 16))
            {
                String sr = toStringValue(rightOp);
                if (leftOp.s.compareTo(sr) == 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(leftOp))
            {
                // Mirrored numeric case: "1" == true holds because toNumber maps true to 1.
                if (parseNumber(leftOp) == toNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (leftOp.s.compareTo("") == 0)
            {
                // An empty string on the left equals any value that converts to 0, such as 0 or
                // false.
                if (toNumber(rightOp) == 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if (sameObject(leftOp, rightOp) || (toNumber(leftOp) == toNumber(rightOp)))
        {
            // Last resort: the same obj reference, or equal toNumber values, so true == 1 holds;
            // NaN never passes the numeric test.
            result.d = 1.0D;
        }
        else
        {
            result.d = 0.0D;
        }

        return result;
    }

    /**
     * Ordering test returning type 2: undefined on either side gives false, two strings compare by
     * code units, a string against base 32 or 16 compares as text, a string against other values
     * compares numerically when it parses, and everything else compares through toNumber. Example:
     * "10" >= "9" is false because '1' sorts before '9', but 10 >= "9" is true.
     */
    public halctype greaterOrEquals(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        result.type = 2;

        if ((baseLeft == 1) || (baseRight == 1))
        {
            // Undefined makes the test false in either position, so neither undefined >= 0 nor 0
            // >= undefined holds.
            result.d = 0.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            if (leftOp.s.compareTo(rightOp.s) >= 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft != 12) && (baseRight == 12))
        {
            if ((baseLeft == 32) || (baseLeft == 16))
            {
                // Objects and base-16 values are turned into text first, so they order against the
                // string by code units.
                if (toStringValue(leftOp).compareTo(rightOp.s) >= 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(rightOp))
            {
                if (toNumber(leftOp) >= parseNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (rightOp.s.compareTo("") == 0)
            {
                // The empty string on the right stands for 0: 3 >= "" holds, -1 >= "" does not.
                if (toNumber(leftOp) >= 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                // A non-numeric, non-empty string never orders against these values, so 5 >= "abc"
                // is false.
                result.d = 0.0D;
            }
        }

        else if ((baseLeft == 12) && (baseRight != 12))
        {
            if ((baseRight == 32) || (baseRight == 16))
            {
                String sr = toStringValue(rightOp);
                if (leftOp.s.compareTo(sr) >= 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(leftOp))
            {
                if (parseNumber(leftOp) >= toNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (leftOp.s.compareTo("") == 0)
            {
                // With the empty string on the left the test turns around 0: "" >= x holds exactly
                // when x <= 0.
                if (toNumber(rightOp) <= 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if (toNumber(leftOp) >= toNumber(rightOp))
        {
            // Neither side is a string here: toNumber turns null into 0 and booleans into 0 or 1,
            // so null >= 0 and true >= 1 hold, while a NaN operand fails and takes the else
            // branch.
            result.d = 1.0D;
        }
        else
        {
            result.d = 0.0D;
        }

        return result;
    }

    /**
     * Strict ordering with the same ladder of cases as greaterOrEquals, each using > instead of
     * >=. Example: "b" > "a" is true by code units, 2 > "1" is true after parsing, and 0 > null is
     * false because null converts to 0.
     */
    public halctype greaterThan(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        result.type = 2;

        if ((baseLeft == 1) || (baseRight == 1))
        {
            result.d = 0.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            // Plain code-unit order: "Z" > "a" is false because uppercase letters sort first.
            if (leftOp.s.compareTo(rightOp.s) > 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft != 12) && (baseRight == 12))
        {
            if ((baseLeft == 32) || (baseLeft == 16))
            {
                if (toStringValue(leftOp).compareTo(rightOp.s) > 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(rightOp))
            {
                if (toNumber(leftOp) > parseNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (rightOp.s.compareTo("") == 0)
            {
                // "" on the right is 0, so 1 > "" holds and 0 > "" does not.
                if (toNumber(leftOp) > 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if ((baseLeft == 12) && (baseRight != 12))
        {
            if ((baseRight == 32) || (baseRight == 16))
            {
                String sr = toStringValue(rightOp);
                if (leftOp.s.compareTo(sr) > 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(leftOp))
            {
                if (parseNumber(leftOp) > toNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (leftOp.s.compareTo("") == 0)
            {
                // "" > x holds only when x is below 0.
                if (toNumber(rightOp) < 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if (toNumber(leftOp) > toNumber(rightOp))
        {
            // Numeric fallback through toNumber; a NaN on either side yields false.
            result.d = 1.0D;
        }
        else
        {
            result.d = 0.0D;
        }

        return result;
    }

    /**
     * Answers whether leftOp.obj is an instance of the Java class behind the named constructor, as
     * type 2 with d 1 or 0. The constructor is found by rightOp.s through
     * runtime.objects.indexOfBuiltin; when that fails, a type code in 18..31 maps to an index with
     * the same table construct uses, except that 19 answers false. Indices with no case, including
     * -1, leave false.
     */
    public halctype instanceOf(halctype leftOp, halctype rightOp)
    {
        halctype result = new halctype();
        result.type = 2;
        result.d = 0.0D;

        // An operand with a null obj is never an instance of anything.
        if (leftOp.obj != null)
        {
            String constructorName = rightOp.s;
            int index = -1;
            if (constructorName != null)
            {
                index = runtime.objects.indexOfBuiltin(constructorName);
                // The name lookup wins; the code table is consulted only for a name that is not a
                // builtin.
                if ((index == -1) && (rightOp.type > 17 && rightOp.type < 32))
                {
                    switch (rightOp.type)
                    {
                        case 18: // Boolean
                            index = 2;
                            break;

                        case 19:
                            // Code 19 returns false at once; construct raises 5002 for the same
                            // code.
                            return result;

                        case 20: // Number
                            index = 11;
                            break;

                        case 21:
                            index = 7;
                            break;

                        case 22:
                            index = 13;
                            break;

                        case 23:
                            index = 12;
                            break;

                        case 24: // Date
                            index = 3;
                            break;

                        case 27:
                            index = 14;
                            break;

                        case 30: // Function
                            index = 9;
                            break;

                        case 31:
                            index = 1;
                            break;

                        default:
                            break;

                    }

                }

            }

            // Indices 8 (ErrorObject) and 15 (JsArray) are reachable only through indexOfBuiltin,
            // since the code table never produces them.
            switch (index)
            {
                case 1:
                    if ((leftOp.obj instanceof ScriptArray))
                        result.d = 1.0D;
                    break;

                case 2: // Boolean
                    if ((leftOp.obj instanceof BooleanObject))
                        result.d = 1.0D;
                    break;

                case 3: // Date
                    if ((leftOp.obj instanceof ScriptDate))
                        result.d = 1.0D;
                    break;

                case 7:
                    if ((leftOp.obj instanceof EnumeratorObject))
                        result.d = 1.0D;
                    break;

                case 8:
                    if ((leftOp.obj instanceof ErrorObject))
                        result.d = 1.0D;
                    break;

                case 9: // Function
                    if ((leftOp.obj instanceof FunctionObject))
                        result.d = 1.0D;
                    break;

                case 11: // Number
                    if ((leftOp.obj instanceof NumberObject))
                        result.d = 1.0D;
                    break;

                case 12:
                    if ((leftOp.obj instanceof ScriptObject))
                        result.d = 1.0D;
                    break;

                case 13:
                    if ((leftOp.obj instanceof RegExpObject))
                        result.d = 1.0D;
                    break;

                case 14:
                    if ((leftOp.obj instanceof StringObject))
                        result.d = 1.0D;
                    break;

                case 15:
                    if ((leftOp.obj instanceof JsArray))
                        result.d = 1.0D;
                    break;

                default:
                    break;
            }

        }

        return result;
    }

    /**
     * Builds an empty object: result is handed to the ScriptObject constructor, whose instance is
     * not stored here, and the type is then fixed at 32.
     */
    public halctype newObject() throws halcexcep
    {
        halctype result = new halctype();
        ScriptGlobals globalScope = runtime.context.getBuiltins();
        new ScriptObject(globalScope, result, runtime.context);
        result.type = 32;
        return result;
    }

    /**
     * Creates a ScriptArray with null arguments into result and types it 48, the same code
     * construct gives arrays.
     */
    public halctype newFunction() throws halcexcep
    {
        halctype result = new halctype();
        ScriptGlobals globalScope = runtime.context.getBuiltins();
        new ScriptArray(globalScope, (halctype) null, result, runtime.context);
        result.type = 48;
        return result;
    }

    /**
     * The elements come from runtime.stackTracker.popValues(), so this consumes values the
     * executor has pushed; they are handed to ScriptArray and the result is typed 48.
     */
    public halctype newFunctionFromArgs(halctype args) throws halcexcep
    {
        halctype result = new halctype();
        ScriptGlobals globalScope = runtime.context.getBuiltins();
        final halctype[] argsArray = runtime.stackTracker.popValues();
        new ScriptArray(globalScope, argsArray, result, runtime.context);

        result.type = 48;
        return result;
    }

    /**
     * Builds an object from pairs: a new ScriptObject typed 32 receives one setProp per pair of
     * entries on argCount, which ends empty. Because the transfer reverses the stack, the
     * first-pushed entry is popped first, and each pair is read as the value followed by the
     * ValueSlot whose value.s names the property. So pushing 5 then "a" gives property a set to 5,
     * and entries must come in pairs.
     */
    public halctype newObjectWithProps(IntStack argCount) throws halcexcep
    {
        ValueSlot value = null;
        ValueSlot argVal = null;
        halctype result = new halctype();
        IntStack tempStack = new IntStack();
        ScriptGlobals globalScope = runtime.context.getBuiltins();
        new ScriptObject(globalScope, result, runtime.context);
        result.type = 32;

        // reverse the entries, then read them back as value/name pairs
        while (!argCount.isStackEmpty())
            tempStack.pushObject(argCount.popObject());
        while (!tempStack.isStackEmpty())
        {
            value = (ValueSlot) tempStack.popObject();
            halctype val = value.value;
            argVal = (ValueSlot) tempStack.popObject();
            ((ScriptObject) result.obj).setProp(argVal.value.s, val);
        }

        return result;
    }

    /** Both operands hold the same object, which is equal to itself whatever its value. */
    private static boolean sameObject(halctype leftOp, halctype rightOp) {
        // A null obj never matches, so two plain values without objects are never the same object
        // even when equal.
        return (leftOp.obj != null) && (leftOp.obj == rightOp.obj);
    }

    /**
     * Truthiness by raw type, not base type: undefined and null are false, strings only when
     * empty, the numeric and boolean codes when d is 0 or NaN, and every other code, including 9
     * and anything above 32, is true. Example: "0" is true, and -0.0 is false because it equals
     * 0.0.
     */
    private boolean isTruthy(halctype val) {
        switch (val.type) {
            case 1: // UNDEFINED
                return false;

            case 13: // NULL
                return false;

            case 12: // STRING
                // Only the empty string is false; " " and "0" are both true.
                if (val.s.compareTo("") == 0) {
                    return false;
                }
                break;

            case 2: // BOOLEAN
            case 3: // CHAR
            case 4: // INTEGER
            case 5: // LONG
            case 6: // FLOAT
            case 7: // DOUBLE
                // String.valueOf of a NaN double is "NaN"; without this test NaN would pass the
                // zero check below and count as true.
                if (String.valueOf(val.d).compareTo("NaN") == 0)
                    return false;
                if (val.d == 0.0D)
                    return false;
                break;

            default:
                return true;
        }

        return true;
    }

    /**
     * Chooses one operand by isTruthy on the left: a truthy left yields a copy of the right
     * operand, a falsy left a copy of the left, with the chosen operand's type code. Both operands
     * were already evaluated by the caller. Example: 0 && "x" gives 0, and "a" && 5 gives 5.
     */
    public halctype logicalAnd(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte leftType = TypeConverter.getBaseType(leftOp);
        byte rightType = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        if (isTruthy(leftOp))
        {
            if ((rightType == 16) || (rightType == 9))
            {
                result.obj = rightOp.obj;
                result.d = rightOp.d;
            }
            else if (rightType == 12)
            {
                // For a string only s is copied; d and obj stay as the new halctype left them.
                result.s = rightOp.s;
            }
            else
            {
                result.d = rightOp.d;
                result.obj = rightOp.obj;
            }
            result.type = rightOp.type;
        }
        else
        {
            if ((leftType == 16) || (leftType == 9))
            {
                result.obj = leftOp.obj;
                result.d = leftOp.d;
            }
            else if (leftType == 12)
            {
                result.s = leftOp.s;
            }
            else
            {
                // A falsy left of any other base copies only d, so its obj is not carried into the
                // result.
                result.d = leftOp.d;
            }
            result.type = leftOp.type;
        }
        return result;
    }

    /**
     * Returns type 2 with d 1 when the operand is undefined, null, false, a zero number or date,
     * or the empty string, and d 0 for other values of those bases. Example: !"" is 1, !"0" is 0,
     * !5 is 0.
     */
    public halctype logicalNot(halctype operand) throws halcexcep
    {
        if (operand.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (operand.type == 14) {
            operand = ((ErrorObject) operand.obj).getErrorString();
        }
        halctype result = new halctype();
        byte operandType = TypeConverter.getBaseType(operand);

        result.type = 2;
        switch (operandType) {
            case 1: // UNDEFINED
                result.d = 1.0D;
                break;

            case 13: // NULL
                result.d = 1.0D;
                break;

            case 2: // BOOLEAN
            case 9: // DATE
                // Boolean and date negate by testing d against zero: true (d 1) gives 0, a date
                // with d 0 gives 1.
                result.d = (operand.d != 0.0D ? 0 : 1);
                break;

            case 3: // CHAR
            case 4: // INTEGER
            case 5: // LONG
            case 6: // FLOAT
            case 7: // DOUBLE
                // A numeric base with a raw type above 32, such as the 39 construct gives Number
                // objects, counts as an object, so its negation is 0 even when its value is 0.
                if (operand.type > 32) {
                    result.d = 0.0D;
                }
                else {
                    result.d = (operand.d != 0.0D ? 0 : 1);
                }
                break;

            case 12: // STRING
                // Only the empty string negates to true; " " and "0" give 0.
                if (operand.s.compareTo("") == 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Mirror of logicalAnd: a truthy left yields a copy of the left, a falsy left a copy of the
     * right. Example: "" || "b" gives "b", and 7 || 0 gives 7.
     */
    public halctype logicalOr(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte leftType = TypeConverter.getBaseType(leftOp);
        byte rightType = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        if (isTruthy(leftOp))
        {
            if ((leftType == 16) || (leftType == 9))
            {
                result.obj = leftOp.obj;
                result.d = leftOp.d;
            }
            else if (leftType == 12)
            {
                result.s = leftOp.s;
            }
            else
            {
                result.d = leftOp.d;
                // A truthy left of other bases carries both d and obj.
                result.obj = leftOp.obj;
            }
            result.type = leftOp.type;
        }
        else
        {
            if ((rightType == 16) || (rightType == 9))
            {
                result.obj = rightOp.obj;
                result.d = rightOp.d;
            }
            else if (rightType == 12)
            {
                result.s = rightOp.s;
            }
            else
            {
                // A falsy left of other bases copies only d from the right, not its obj.
                result.d = rightOp.d;
            }
            result.type = rightOp.type;
        }

        return result;
    }

    /**
     * Meant as the exact negation of looseEquals, but some branches differ. For example, base-15
     * pairs are not compared as strings. Keep both methods in step when changing either.
     */
    public halctype looseNotEquals(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        result.type = 2;

        // Null differs from everything except null, undefined, and a base-32 value whose obj is
        // null, with null on either side.
        if ((baseLeft == 13) || (baseRight == 13))
        {
            if (baseLeft == 13)
            {
                if (baseRight == 13)
                {
                    result.d = 0.0D;
                }
                else if (baseRight == 32)
                {
                    if (rightOp.obj == null)
                        result.d = 0.0D;
                    else
                        result.d = 1.0D;
                }
                else if (baseRight == 1)
                {
                    result.d = 0.0D;
                }
                else
                {
                    result.d = 1.0D;
                }
            }
            else if (baseLeft == 13)
            {
                result.d = 0.0D;
            }
            else if (baseLeft == 32)
            {
                if (leftOp.obj == null)
                    result.d = 0.0D;
                else
                    result.d = 1.0D;
            }
            else if (baseLeft == 1)
            {
                result.d = 0.0D;
            }
            else
            {
                result.d = 1.0D;
            }
        }
        else if ((baseLeft == 1) || (baseRight == 1))
        {
            // Past the null checks, undefined differs from everything but undefined.
            if ((baseLeft == 1) && (baseRight == 1))
                result.d = 0.0D;
            else
                result.d = 1.0D;
        }

        else if ((leftOp.type > 32) && (rightOp.type > 32))
        {
            // Raw types above 32 differ unless both hold the same obj.
            result.d = sameObject(leftOp, rightOp) ? 0.0D : 1.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            // Strings differ on any code-unit difference, so "1" != "1.0" is true.
            if (leftOp.s.compareTo(rightOp.s) != 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft != 12) && (baseRight == 12))
        {
            if ((baseLeft == 32) || (baseLeft == 16))
            {
                if (toStringValue(leftOp).compareTo(rightOp.s) != 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(rightOp))
            {
                // Numeric strings are parsed, so 16 != "0x10" is false.
                if (toNumber(leftOp) != parseNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (rightOp.s.compareTo("") == 0)
            {
                // "" stands for 0 on the right: 0 != "" is false.
                if (toNumber(leftOp) != 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                // Any other string differs from every non-string, e.g. 0 != "abc" is true.
                result.d = 1.0D;
            }
        }

        else if ((baseLeft == 12) && (baseRight != 12))
        {
            if ((baseRight == 32) || (baseRight == 16))
            {
                String sr = toStringValue(rightOp);
                if (leftOp.s.compareTo(sr) != 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(leftOp))
            {
                if (parseNumber(leftOp) != toNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (leftOp.s.compareTo("") == 0)
            {
                // "" on the left is 0, so "" != false is false.
                if (toNumber(rightOp) != 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 1.0D;
            }
        }

        else if (!sameObject(leftOp, rightOp) && (toNumber(leftOp) != toNumber(rightOp)))
        {
            // Fallback: unequal unless the obj is shared or the toNumber values match, so NaN !=
            // NaN is true and true != 1 is false.
            result.d = 1.0D;
        }
        else
        {
            result.d = 0.0D;
        }

        return result;
    }

    /**
     * Same ladder as greaterOrEquals with <=. Example: "abc" <= "abd" is true, "" <= 0 is true,
     * null <= 0 is true since null converts to 0, and undefined <= undefined is false.
     */
    public halctype lessOrEquals(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        result.type = 2;

        if ((baseLeft == 1) || (baseRight == 1))
        {
            result.d = 0.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            // Code-unit order, so "10" <= "9" is true.
            if (leftOp.s.compareTo(rightOp.s) <= 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft != 12) && (baseRight == 12))
        {
            if ((baseLeft == 32) || (baseLeft == 16))
            {
                if (toStringValue(leftOp).compareTo(rightOp.s) <= 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(rightOp))
            {
                if (toNumber(leftOp) <= parseNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (rightOp.s.compareTo("") == 0)
            {
                // "" on the right is 0: -2 <= "" holds, 1 <= "" does not.
                if (toNumber(leftOp) <= 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if ((baseLeft == 12) && (baseRight != 12))
        {
            if ((baseRight == 32) || (baseRight == 16))
            {
                String sr = toStringValue(rightOp);
                if (leftOp.s.compareTo(sr) <= 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(leftOp))
            {
                if (parseNumber(leftOp) <= toNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (leftOp.s.compareTo("") == 0)
            {
                // "" on the left turns the test around: "" <= x holds when x >= 0.
                if (toNumber(rightOp) >= 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if (toNumber(leftOp) <= toNumber(rightOp))
        {
            // Numeric fallback; booleans become 0 or 1 and a NaN makes the test false.
            result.d = 1.0D;
        }
        else
        {
            result.d = 0.0D;
        }

        return result;
    }

    /**
     * Same ladder as lessOrEquals with <, except that before the numeric fallback a base-15 left
     * against any non-15 right is false and a base-16 left against any non-16 right is true.
     * Example: 1 < 2 is true, "a" < "b" is true, and "2" < 10 is true after parsing.
     */
    public halctype lessThan(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        result.type = 2;

        if ((baseLeft == 1) || (baseRight == 1))
        {
            result.d = 0.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            // Code units decide, so "B" < "a" is true.
            if (leftOp.s.compareTo(rightOp.s) < 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft != 12) && (baseRight == 12))
        {
            if ((baseLeft == 32) || (baseLeft == 16))
            {
                if (toStringValue(leftOp).compareTo(rightOp.s) < 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(rightOp))
            {
                if (toNumber(leftOp) < parseNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (rightOp.s.compareTo("") == 0)
            {
                // "" on the right is 0: -1 < "" holds.
                if (toNumber(leftOp) < 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if ((baseLeft == 12) && (baseRight != 12))
        {
            if ((baseRight == 32) || (baseRight == 16))
            {
                String sr = toStringValue(rightOp);
                if (leftOp.s.compareTo(sr) < 0)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (isNumericString(leftOp))
            {
                if (parseNumber(leftOp) < toNumber(rightOp))
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else if (leftOp.s.compareTo("") == 0)
            {
                // "" on the left: "" < x holds when x > 0.
                if (toNumber(rightOp) > 0.0D)
                    result.d = 1.0D;
                else
                    result.d = 0.0D;
            }
            else
            {
                result.d = 0.0D;
            }
        }

        else if (((baseLeft == 15) && (baseRight != 15)))
            result.d = 0.0D;
        else if (((baseLeft == 16) && (baseRight != 16)))
            result.d = 1.0D;
        else if (toNumber(leftOp) < toNumber(rightOp))
            result.d = 1.0D;
        else
            result.d = 0.0D;

        return result;
    }

    /**
     * Negation into a new value: undefined gives NaN typed 7, null 0 typed 4, a numeric string its
     * negated parse typed 7, blank text 0 typed 4, other text NaN, false 0 and true -1 typed 4,
     * numeric bases -d, and a date -d typed 5. Other bases return result with nothing set here.
     * Example: -"0x10" is -16.
     */
    public halctype unaryMinus(halctype operand) throws halcexcep
    {
        if (operand.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (operand.type == 14)
            operand = ((ErrorObject) operand.obj).getErrorString();

        halctype result = new halctype();

        byte operandType = TypeConverter.getBaseType(operand);
        if (operandType == 1) {
            result.d = (0.0D / 0.0D);
            result.type = 7;
        }
        else if (operandType == 13) {
            result.d = 0.0D;
            result.type = 4;
        }
        else if (operandType == 12) {
            if (isNumericString(operand)) {
                result.d = (0.0D - parseNumber(operand));
                result.type = 7;
            }
            else if ((operand.s.compareTo("") == 0) || (isBlank(operand))) {
                result.type = 4;
                result.d = 0.0D;
            }
            else {
                result.d = (0.0D / 0.0D);
                result.type = 7;
            }

        }
        else if (operandType == 2)
        {
            if (operand.d == 0.0D)
                result.d = 0.0D;
            else
                result.d = -1.0D;
            result.type = 4;
        }
        else if ((operandType >= 3) && (operandType <= 7))
        {
            // A numeric value whose s holds "NaN" passes "-NaN" into the result's s next to the
            // negated d.
            if ((operand.s != null) && (operand.s.equals("NaN")))
                result.s = "-NaN";
            result.d = (-operand.d);
            // The base type, not the raw code, becomes the result's type, so a raw code above 32
            // with a numeric base yields a plain number.
            result.type = operandType;
        }
        else if (operandType == 9)
        {
            result.d = (0.0D - operand.d);
            result.type = 5;
        }

        return result;
    }

    /**
     * Converts to a number: undefined gives NaN, null 0 typed 4, numeric text its parse typed 7,
     * blank text 0, other text NaN, booleans 0 or 1 typed 4, numerics unchanged, and a date its d
     * typed 5. Example: +" 12 " gives 12 because both isNumericString and parseNumber trim the
     * text.
     */
    public halctype unaryPlus(halctype operand) throws halcexcep
    {
        if (operand.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (operand.type == 14)
            operand = ((ErrorObject) operand.obj).getErrorString();

        halctype result = new halctype();
        byte operandType = TypeConverter.getBaseType(operand);
        if (operandType == 1) {
            result.d = (0.0D / 0.0D);
            result.type = 7;
        }
        else if (operandType == 13) {
            result.d = 0.0D;
            result.type = 4;
        }
        else if (operandType == 12) {
            if (isNumericString(operand)) {
                result.d = parseNumber(operand);
                result.type = 7;
            }
            else if ((operand.s.compareTo("") == 0) || (isBlank(operand))) {
                result.type = 4;
                result.d = 0.0D;
            }
            else {
                result.d = (0.0D / 0.0D);
                result.type = 7;
            }

        }
        else if (operandType == 2)
        {
            // true gives 1 and false 0, both typed 4.
            if (operand.d == 0.0D)
                result.d = 0.0D;
            else
                result.d = 1.0D;
            result.type = 4;
        }
        else if ((operandType >= 3) && (operandType <= 7))
        {
            result.d = operand.d;
            result.type = operandType;
        }
        else if (operandType == 9)
        {
            result.d = operand.d;
            result.type = 5;
        }

        return result;
    }

    /**
     * Remainder as a new value using Java's %, where the sign follows the dividend: 7 % 3 is 1
     * typed 4, -7 % 3 is -1, and 7.5 % 2 is 1.5 typed 7. A NaN d on either side, undefined or base
     * 16, null on both sides, non-numeric strings and a zero divisor all give NaN typed 7.
     */
    public halctype remainder(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();

        // This pre-check reads the raw d fields of both operands before any base test, so it is
        // decided on d alone.
        if ((new Double(leftOp.d).isNaN()) || (new Double(rightOp.d).isNaN()))
        {
            result.type = 7;
            result.d = 0.0D / 0.0D;
        }
        else if ((baseLeft == 1) || (baseRight == 1) || (baseLeft == 16) || (baseRight == 16) || ((baseLeft == 13) && (baseRight == 13)))
        {
            result.type = 7;
            result.d = 0.0D / 0.0D;
        }
        else if ((baseLeft == 12) || (baseRight == 12))
        {
            if ((baseLeft == 12) && (!isNumericString(leftOp)))
            {
                result.type = 7;
                result.d = 0.0D / 0.0D;
            }
            else if ((baseRight == 12) && (!isNumericString(rightOp)))
            {
                result.type = 7;
                result.d = 0.0D / 0.0D;
            }
            else
            {
                result.type = 7;
                // Java's double % already yields NaN for a zero divisor, so "5" % "0" is NaN here
                // too; this branch always types the result 7.
                result.d = (toNumber(leftOp) % toNumber(rightOp));
            }
        }
        else if (toNumber(rightOp) == 0.0D)
        {
            // A divisor that converts to 0, including null and false, gives NaN; e.g. 5 % null is
            // NaN.
            result.type = 7;
            result.d = 0.0D / 0.0D;
        }
        else
        {
            result.d = (toNumber(leftOp) % toNumber(rightOp));
            // resultType keeps integers integral: 9 % 4 gives 1 typed 4, and true % true gives 0
            // typed 5.
            result.type = resultType(baseLeft, baseRight);
        }

        return result;
    }

    /**
     * Stores the remainder into leftOp and returns it; every branch types it 7, and a null divisor
     * gives NaN as in remainder.
     */
    public halctype remainderInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        if ((baseLeft == 1) || (baseRight == 1) || (baseLeft == 16) || (baseRight == 16) || ((baseLeft == 13) && (baseRight == 13)))
        {
            leftOp.type = 7;
            leftOp.d = 0.0D / 0.0D;
        }
        else if (baseRight == 13)
        {
            leftOp.type = 7;
            leftOp.d = 0.0D / 0.0D;
        }
        else if ((baseLeft == 12) || (baseRight == 12))
        {
            if ((baseLeft == 12) && (!isNumericString(leftOp)))
            {
                leftOp.type = 7;
                leftOp.d = 0.0D / 0.0D;
            }
            else if ((baseRight == 12) && (!isNumericString(rightOp)))
            {
                leftOp.type = 7;
                leftOp.d = 0.0D / 0.0D;
            }
            else
            {
                leftOp.type = 7;
                leftOp.d = (toNumber(leftOp) % toNumber(rightOp));
            }
        }
        else
        {
            leftOp.type = 7;
            leftOp.d = (toNumber(leftOp) % toNumber(rightOp));
        }

        return leftOp;
    }

    /**
     * Product as a new value: undefined on either side gives NaN, otherwise the toNumber values
     * are multiplied and resultType picks the code. Example: "3" * 4 gives 12 typed 7 since code
     * 12 exceeds 7, null * 5 gives 0 typed 7, and true * true gives 1 typed 5.
     */
    public halctype multiply(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);

        halctype result = new halctype();
        if ((baseLeft == 1) || (baseRight == 1))
        {
            result.type = 7;
            result.d = 0.0D / 0.0D;
        }
        else
        {
            result.d = (toNumber(leftOp) * toNumber(rightOp));
            result.type = resultType(baseLeft, baseRight);
        }
        return result;
    }

    /**
     * Stores the product into leftOp typed 7. toNumber turns undefined into NaN, so an undefined
     * operand still yields NaN without a separate test.
     */
    public halctype multiplyInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        // Both conversions run before leftOp.type changes, so leftOp converts by its original base
        // type.
        leftOp.d = (toNumber(leftOp) * toNumber(rightOp));
        leftOp.type = 7;
        return leftOp;
    }

    /**
     * Left shift on 32-bit ints narrowed as in bitAnd, returned typed 4. Java uses only the low 5
     * bits of the count, so 1 << 33 gives 2, and 1 << 31 gives -2147483648.
     */
    public halctype shiftLeft(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        halctype result = new halctype();
        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        result.d = (i << j);
        result.type = 4;
        return result;
    }

    /**
     * Same shift stored into leftOp, typed 5 rather than the 4 shiftLeft returns.
     */
    public halctype shiftLeftInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        leftOp.d = (i << j);
        leftOp.type = 5;
        return leftOp;
    }

    /**
     * Arithmetic right shift on 32-bit ints that keeps the sign: -8 >> 1 gives -4, and 8 >> 35
     * gives 1 since the count is taken mod 32. The result is typed 4.
     */
    public halctype shiftRight(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        halctype result = new halctype();
        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        result.d = (i >> j);
        result.type = 4;
        return result;
    }

    public halctype shiftRightInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        leftOp.d = (i >> j);
        leftOp.type = 5;
        return leftOp;
    }

    /**
     * Difference as a new value: undefined gives NaN typed 7, otherwise the toNumber values are
     * subtracted. Example: "10" - "4" is 6 typed 7, true - false is 1 typed 5, and null - 1 is -1.
     */
    public halctype subtract(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        halctype result = new halctype();
        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);
        if ((baseLeft == 1) || (baseRight == 1))
        {
            result.d = 0.0D / 0.0D;
            result.type = 7;
        }
        else
        {
            result.d = (toNumber(leftOp) - toNumber(rightOp));
            result.type = resultType(baseLeft, baseRight);
        }
        return result;
    }

    /**
     * Stores the difference into leftOp; undefined on either side gives NaN typed 7.
     */
    public halctype subtractInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = TypeConverter.getBaseType(leftOp);
        byte baseRight = TypeConverter.getBaseType(rightOp);
        if ((baseLeft == 1) || (baseRight == 1))
        {
            leftOp.d = 0.0D / 0.0D;
            leftOp.type = 7;
        }
        else
        {
            // Both numbers are read before leftOp.type changes, since toNumber(leftOp) depends on
            // the operand's current base type.
            double d1 = toNumber(leftOp);
            double d2 = toNumber(rightOp);
            leftOp.type = resultType(baseLeft, baseRight);
            leftOp.d = d1 - d2;
        }
        return leftOp;
    }

    /**
     * Strict equality on raw type codes, returning type 2. Different codes are unequal, so integer
     * 1 (type 4) and double 1.0 (type 7) compare false; equal numeric or boolean codes compare d,
     * strings compare text exactly, and any other matching code needs the same obj. NaN === NaN is
     * false because NaN never equals itself.
     */
    public halctype strictEquals(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = leftOp.type;
        byte baseRight = rightOp.type;

        halctype result = new halctype();

        // The code mismatch is decided first, so the later branches only see identical codes.
        if (baseLeft != baseRight)
            result.d = 0.0D;
        else if ((baseLeft == 1) && (baseRight == 1))
            result.d = 1.0D;
        else if ((baseLeft == 13) && (baseRight == 13)) {
            result.d = 1.0D;
        }
        else if ((baseLeft == 2) && (baseRight == 2))
        {
            if (leftOp.d == rightOp.d)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft >= 3) && (baseLeft <= 7) && (baseRight >= 3) && (baseRight <= 7))
        {
            if (leftOp.d == rightOp.d)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            if (leftOp.s.compareTo(rightOp.s) == 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        } else {
            // Values of the same non-primitive code are equal only when they share one obj.
            result.d = sameObject(leftOp, rightOp) ? 1.0D : 0.0D;
        }
        result.type = 2;

        return result;
    }

    /**
     * Negation of strictEquals branch by branch: different raw codes are unequal, so 1 !== 1.0
     * across types 4 and 7 is true, and NaN !== NaN is true.
     */
    public halctype strictNotEquals(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        byte baseLeft = leftOp.type;
        byte baseRight = rightOp.type;

        halctype result = new halctype();

        if (baseLeft != baseRight)
            result.d = 1.0D;
        else if ((baseLeft == 1) && (baseRight == 1))
            result.d = 0.0D;
        else if ((baseLeft == 13) && (baseRight == 13)) {
            result.d = 0.0D;
        }
        else if ((baseLeft == 2) && (baseRight == 2))
        {
            if (leftOp.d != rightOp.d)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft >= 3) && (baseLeft <= 7) && (baseRight >= 3) && (baseRight <= 7))
        {
            if (leftOp.d != rightOp.d)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        }

        else if ((baseLeft == 12) && (baseRight == 12))
        {
            if (leftOp.s.compareTo(rightOp.s) != 0)
                result.d = 1.0D;
            else
                result.d = 0.0D;
        } else {
            result.d = sameObject(leftOp, rightOp) ? 0.0D : 1.0D;
        }
        result.type = 2;

        return result;
    }

    /**
     * Maps the raw type code to a type name, returned as a string typed 12. Codes above 64 first
     * lose 64, so 73 reads as 9 and gives "date". Codes 18..31 give "function" and other unlisted
     * codes "object". Type 0 is not rejected here and reports "undefined".
     */
    public halctype typeOf(halctype operand)
    {
        int type = operand.type;

        if (operand.type > 64)
        {
            type -= 64;
        }

        halctype result = new halctype();
        result.type = 12;
        switch (type)
        {
            case 0:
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

            case 15:
                result.s = "function";
                break;

            case 16:
                result.s = "unknown";
                break;

            case 12:
                result.s = "string";
                break;

            case 32:
                result.s = "object";
                break;

            case 9:
                result.s = "date";
                break;

            case 13:
            case 14:
                result.s = "object";
                break;

            default:
                if ((type > 17) && (type < 32))
                    result.s = "function";
                else
                    result.s = "object";
                break;
        }
        return result;
    }

    /**
     * Unsigned right shift of the 32-bit int, stored back as a signed int typed 5: -8 >>> 28 gives
     * 15, while -1 >>> 0 stays -1 because the int result is read as signed.
     */
    public halctype unsignedShiftRight(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        halctype result = new halctype();
        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        result.d = (i >>> j);
        result.type = 5;
        return result;
    }

    public halctype unsignedShiftRightInPlace(halctype leftOp, halctype rightOp) throws halcexcep
    {
        if (leftOp.type == 0 || rightOp.type == 0)
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        if (leftOp.type == 14)
            leftOp = ((ErrorObject) leftOp.obj).getErrorString();
        if (rightOp.type == 14)
            rightOp = ((ErrorObject) rightOp.obj).getErrorString();

        double d1 = toNumber(leftOp);
        double d2 = toNumber(rightOp);
        int i = (int) new Double(d1).longValue();
        int j = (int) new Double(d2).longValue();
        leftOp.d = (i >>> j);
        leftOp.type = 5;
        return leftOp;
    }

    /**
     * Evaluates to undefined once type 0 is rejected: a fresh type-1 value whose s is "undefined"
     * and d NaN, whatever the operand holds.
     */
    public halctype voidValue(halctype operand) throws halcexcep
    {
        if (operand.type == 0) {
            throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
        }
        halctype result = new halctype();
        result.type = 1;
        result.s = "undefined";
        result.d = (0.0D / 0.0D);
        return result;
    }

    /**
     * Truthiness by base type, with a null reference as false. Unlike isTruthy, which switches on
     * the raw code and treats unlisted codes as true, unmatched bases such as 15 and 16 are false
     * here. Example: " " is true, 0 and NaN are false, and a base-32 object is true.
     */
    public boolean toBoolean(halctype value)
    {
        if (value == null) {
            return false;
        }
        switch (TypeConverter.getBaseType(value))
        {
            case 1:
            case 13:
                return false;

            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                // Numeric bases with raw codes above 32 count as true even when d is 0.
                if (value.type > 32)
                    return true;
                return (value.d != 0.0D) && (!Double.isNaN(value.d));

            case 2:
                // Only d matters for a boolean, so any nonzero d is true.
                return value.d != 0.0D;

            case 12:
                String s = value.s;
                // A string with a null s counts as false, as does "".
                if (s == null)
                    return false;
                if (s.compareTo("") == 0)
                    return false;
                return true;

            case 32:
                return true;

            case 9:
                return value.d != 0.0D;

            default:
                return false;
        }
    }

    /**
     * Numeric conversion behind the arithmetic and comparison paths: undefined and base 16 give
     * NaN, booleans 0 or 1, dates and numeric bases their d, strings their parse, 0 or NaN, and
     * base 32 the converted default property. Any other base, including null, gives 0.
     */
    private double toNumber(halctype op)
    {
        double result = 0.0D;
        halcwrap wrapper;
        switch (TypeConverter.getBaseType(op))
        {
            case 1: // UNDEFINED
                result = (0.0D / 0.0D);
                break;

            case 2: // BOOLEAN
                if (op.d == 0.0D)
                    result = 0.0D;
                else
                    result = 1.0D;
                break;

            case 9: // DATE
            case 3: // CHAR
            case 4: // INTEGER
            case 5: // LONG
            case 6: // FLOAT
            case 7: // DOUBLE
            case 8:
                result = op.d;
                break;

            case 12: // STRING
                // Numeric text is parsed; text that trims to nothing gives 0, other text NaN.
                // trim() removes every character up to U+0020, so a string of tabs converts to 0.
                if (isNumericString(op))
                    result = parseNumber(op);
                else if (op.s.trim().compareTo("") == 0)
                    result = 0.0D;
                else
                    result = (0.0D / 0.0D);
                break;

            case 16: // UNKNOWN
                result = 0.0D / 0.0D;
                break;

            case 32:
                wrapper = (halcwrap) op.obj;
                halctype prop = null;
                try {
                    // A failure in getDeftProp is printed and dropped; with no property the result
                    // stays 0, so an object lacking a default property converts to 0.
                    prop = wrapper.getDeftProp();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (prop != null)
                {
                    // The property is converted recursively, so a property that is itself an
                    // object converts through its own default property.
                    result = toNumber(prop);
                }
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Result code for arithmetic: two booleans give 5; two codes both at most 7 give the larger,
     * so 4 and 6 give 6 and 2 and 4 give 4; any code above 7 forces 7. Example: resultType(12, 4)
     * gives 7, which is why "3" * 4 ends as type 7.
     */
    private byte resultType(byte type1, byte type2)
    {
        byte type3 = 0;

        if ((type1 == type2) && (type1 == 2))
            type3 = 5;
        else if ((type1 <= 7) && (type2 <= 7))
            type3 = type1 > type2 ? type1 : type2;
        else
        {
            type3 = 7;
        }

        return type3;
    }

    /**
     * Takes the larger code, then maps anything below 5 to 4 and the rest to 5, e.g. (3, 4) gives
     * 4 and (4, 7) gives 5.
     */
    private byte integerResultType(byte type1, byte type2)
    {
        byte type3 = 0;

        type3 = type1 > type2 ? type1 : type2;
        if (type3 < 5)
        {
            type3 = 4;
        }
        else
        {
            type3 = 5;
        }

        return type3;
    }

    /**
     * Accepts only the letters a-f and A-F; decimal digits are tested separately by
     * isDecimalDigit.
     */
    private boolean isHexDigit(char theChar)
    {
        return ((theChar >= 'a') && (theChar <= 'f')) || ((theChar >= 'A') && (theChar <= 'F'));
    }
    private boolean isDecimalDigit(char c) { return (c >= '0') && (c <= '9'); }

    private boolean isAsciiLetter(char theChar)
    {
        return ((theChar >= 'a') && (theChar <= 'z')) || ((theChar >= 'A') && (theChar <= 'Z'));
    }

    /**
     * Only the ASCII space counts, so a tab or newline makes the string non-blank here; the empty
     * string returns true since the loop never runs.
     */
    private boolean isBlank(halctype op)
    {
        boolean allBlanks = true;
        int l = op.s.length();
        for (int i = 0; i < l; i++)
            if (op.s.charAt(i) != ' ')
            {
                allBlanks = false;
                break;
            }
        return allBlanks;
    }

    /**
     * Scans the trimmed text left to right and accepts an optional leading sign, decimal digits
     * with at most one point, a leading point as in ".5", an exponent followed by a sign or digit
     * with no point after it, and the hex form with x or X as the second character. Examples:
     * "-3.5", ".5", "1e+5" and "0x1F" pass; "1e", "1e3.5", "1,000", "abc" and "" fail.
     */
    private boolean isNumericString(halctype op)
    {
        String str = op.s;
        str = str.trim();
        int j = str.length();

        if (j == 0)
            return false;
        // A single character passes only as a digit, so ".", "+" and "a" alone are rejected.
        if ((j == 1) && (!isDecimalDigit(str.charAt(0))))
            return false;
        int i = 0; int isHtD = 0; int sawHex = 0; int sawPoint = 0;
        for (int pos = j - 1; pos >= 0; pos--) {
            // i is the left-to-right index derived from the countdown pos, so lowering pos inside
            // the loop skips the next character to the right.
            i = j - pos - 1;
            char c = str.charAt(i);
            switch (c) {
                case '-':
                case '+':
                    // A sign is allowed only as the first character; a sign right after an
                    // exponent mark never reaches this case because it is skipped below.
                    if (i != 0)
                        return false;
                    break;

                case 'e':
                case 'E':
                    // In hex text 'e' and 'E' are digits, so the exponent checks apply only before
                    // any x has been seen.
                    if (sawHex == 0) {
                        // expIndex works out to i + 1, the character right after the mark; an
                        // exponent at the very end, as in "1e", fails the next test.
                        int expIndex = j - (pos - 1) - 1;
                        if (expIndex >= j)
                            return false;
                        c = str.charAt(expIndex);
                        // The tail from the mark onward must hold no point, so "1e3.5" fails while
                        // "1.5e3" passes.
                        String rest = str.substring(expIndex - 1, j);
                        if (rest.indexOf('.') != -1)
                            return false;
                        if ((c != '+') && (c != '-') && (!isDecimalDigit(c)))
                            return false;
                        // Skips the character after the mark so a sign there is not rejected by
                        // the sign case.
                        pos--;
                    }
                    break;

                case 'x':
                case 'X':
                    if (i != 1)
                        return false;
                    // A point before the x rules out the hex form, as in ".x".
                    if (sawPoint != 0)
                        return false;
                    sawHex = 1;
                    break;

                case '.':
                    // A point at index 0 sets isHtD, after which hex letters are rejected, so ".5"
                    // passes and ".a" fails.
                    if (i == 0)
                        isHtD = 1;
                    if ((sawPoint != 0) || (sawHex != 0))
                        return false;
                    sawPoint = 1;
                    break;

                default:
                    if ((!isHexDigit(c)) && (!isDecimalDigit(c)))
                        return false;
                    if (isHtD != 0) {
                        if (isHexDigit(c)) return false;
                        break;
                    }
                    // Decimal digits always pass; a hex letter passes only after the x has been
                    // seen, so "12a" fails and "0x12a" passes.
                    if ((sawHex != 0) || (isDecimalDigit(c))) break;
                    return false;
            }

        }

        return true;
    }

    /**
     * Text starting 0x or 0X is read with Long.parseLong on the rest, so "0x1F" gives 31; other
     * text goes to Double.valueOf. A NumberFormatException from either gives NaN, as for "0x",
     * whose digit part is empty.
     */
    private double parseNumber(halctype op) {
        double result = 0.0D;

        String str = op.s;
        str = str.trim();
        try {
            if ((str.startsWith("0x")) || (str.startsWith("0X")))
            {
                String str1 = str.substring(2, str.length());
                result = Long.parseLong(str1, 16);
            }
            else
            {
                // Double.valueOf takes forms such as "1e5" and "-3.5", giving 100000 and -3.5.
                Double d = Double.valueOf(str);
                result = d.doubleValue();
            }
        }
        catch (NumberFormatException ex) {
            result = 0.0D / 0.0D;
        }
        return result;
    }

    /**
     * Text form by base type: undefined, null and booleans give their words, integers and longs
     * print without a fraction, other numerics print as int when whole, dates go through
     * ScriptDate, strings as they are with null as "", base 15 and 16 by obj.toString(), and base
     * 32 by its default property; other bases give null.
     */
    private String toStringValue(halctype op)
    {
        byte baseType = TypeConverter.getBaseType(op);
        String value = null;

        switch (baseType)
        {
            case 1:
                value = "undefined";
                break;

            case 13:
                value = "null";
                break;

            case 2:
                if (op.d == 0.0D)
                    value = "false";
                else
                    value = "true";
                break;

            case 4:
                // The int cast truncates, so a base-4 value holding 2.9 prints "2".
                value = String.valueOf((int) op.d);
                break;

            case 5:
                // The long cast keeps the 64-bit range, so 4294967296 prints in full.
                value = String.valueOf((long) op.d);
                break;

            case 6:
            case 7:
            case 8:
                // Whole values print without ".0": 3.0 gives "3" and 2.5 gives "2.5"; 1e10 differs
                // from its saturated int cast and prints as "1.0E10".
                if (op.d == (int) op.d)
                    value = String.valueOf((int) op.d);
                else
                    value = String.valueOf(op.d);
                break;

            case 9:
                // Needs runtime. A value already typed 41 holds a ScriptDate in obj and prints
                // directly; anything else is passed as a number to a temporary ScriptDate whose
                // obj supplies the text, keeping raw codes 73 and 9 and using 7 for the rest.
                ScriptGlobals global = runtime.context.getBuiltins();
                halctype[] args = new halctype[1];
                halctype target = new halctype();
                halctype src_arg = new halctype();
                if ((op.type == 73) || (op.type == 9))
                    src_arg.type = op.type;
                else
                    src_arg.type = 7;
                src_arg.d = op.d;
                args[0] = src_arg;

                if (op.type == 41)
                {
                    value = ((ScriptDate) op.obj).toString();
                }
                else
                {
                    new ScriptDate(global, args, target, runtime.context);
                    value = target.obj.toString();
                }
                break;

            case 12:
                value = op.s;
                // A null s prints as "", so concatenating such a string with "x" gives "x".
                if (value == null)
                    value = "";
                break;

            case 15:
            case 16:
                value = op.obj.toString();
                break;

            case 32:
                halcwrap wrapper;
                try {
                    wrapper = (halcwrap) op.obj;
                    halctype prop = null;
                    prop = wrapper.getDeftProp();
                    if (prop == null) {
                        value = "";
                    } else {
                        value = toStringValue(prop);
                    }
                }
                catch (Exception ex) {
                    // Any exception on this path, including a failed cast to halcwrap, yields "".
                    value = "";
                }
                break;

            default:
                break;
        }

        return value;
    }

    /**
     * Replaces the executor read by construct, instanceOf, the new* factories and date formatting;
     * it must run before any of them.
     */
    public void setRuntime(ScriptExecutor2 runtime) {
        this.runtime = runtime;
    }

    /**
     * Creates an instance for a constructor name. The name is resolved to a builtin index through
     * runtime.objects.indexOfBuiltin, falling back on a table of type codes 18..31; unresolved
     * names go to the runtime environment, where node kind 2 or 3 builds a ScriptObject typed 47
     * and calls the function as a constructor, kind 1 raises 445 and a missing node 6000. For
     * builtins the arguments are popped from runtime.stackTracker only when arglist is true, and
     * the index selects the object to build.
     */
    public halctype construct(halctype constructorName, boolean arglist) throws halcexcep
    {
        String constructorString = null;
        halctype result = new halctype();
        constructorString = constructorName.s;
        ScriptGlobals globalScope = this.runtime.context.getBuiltins();

        int index = -1;
        if (constructorString != null)
        {
            // The name is tried first; the code table is consulted only when the name is not a
            // builtin and the code lies in 18..31.
            index = this.runtime.objects.indexOfBuiltin(constructorString);
            if ((index == -1) && (constructorName.type > 17 && constructorName.type < 32))
            {
                switch (constructorName.type)
                {
                    case 18: // Boolean
                        index = 2;
                        break;

                    case 19:
                        // Code 19 cannot be constructed and raises 5002.
                        throw new halcexcep(5002, (String) null, "halc.resource.ijsRunErrRes");

                    case 20: // Number
                        index = 11;
                        break;

                    case 21:
                        index = 7;
                        break;

                    case 22:
                        index = 13;
                        break;

                    case 23:
                        index = 12;
                        break;

                    case 24: // Date
                        index = 3;
                        break;

                    case 27:
                        index = 14;
                        break;

                    case 30: // Function
                        index = 9;
                        break;

                    case 31:
                        index = 1;
                        break;

                    default:
                        break;
                }

            }

        }

        if (index == -1)
        {
            // Non-builtin names, and a null name whose index stayed -1, are resolved in the
            // runtime environment.
            SymbolNode node = this.runtime.context.environment.lookup(constructorString);

            if (node != null)
            {
                if (node.kind == 2)
                {
                    // The object is typed 47 and built under the constructor's name before
                    // callFunction runs, so the call receives the already built result.
                    result.type = 47;
                    new ScriptObject(globalScope, result, constructorString, runtime.context);
                    runtime.context.callFunction(constructorName, true, arglist, result);
                }
                else if (node.kind == 3)
                {
                    result.type = 47;
                    // Kind 3 builds the same object under the name "anonymous".
                    new ScriptObject(globalScope, result, "anonymous", runtime.context);
                    runtime.context.callFunction(constructorName, true, arglist, result);
                }
                else if (node.kind == 1)
                {
                    // Kind 1 nodes cannot be constructed and raise 445; any other kind returns
                    // result without anything set here.
                    throw new halcexcep(445, (String) null, "halc.resource.ijsRunErrRes");
                }
            }
            else throw new halcexcep(6000, (String) null, "halc.resource.ijsRunErrRes");

            return result;
        }

        halctype[] screatorArgsArray = null;
        int screatorArgsCnt = 0;
        // Arguments are popped once, before the switch; when arglist is false the array stays null
        // and the count 0, which the cases below treat as no arguments.
        if (arglist)
            screatorArgsArray = this.runtime.stackTracker.popValues();
        if (screatorArgsArray != null)
            screatorArgsCnt = screatorArgsArray.length;

        switch (index)
        {
            case 0: // Server
                // The host's "Server" object is looked up by name, and only the first argument's
                // string is passed to CreateObject.
                server wsServer = (server) runtime.context.host.lookupObject("Server");
                // A failure from CreateObject is raised; a call with no arguments leaves result
                // empty.
                if (screatorArgsArray != null &&
                    screatorArgsArray.length >= 1) {
                    result.obj = wsServer.CreateObject (screatorArgsArray[0].s, null);
                    result.type = 32;
                }
                break;

            case 1:
                // A single argument goes to ScriptArray on its own; any other count, including
                // none, goes as the whole array (null when absent), and the result is typed 48
                // either way.
                if (screatorArgsCnt == 1)
                {
                    new ScriptArray(globalScope, screatorArgsArray[0], result, runtime.context);
                }
                else
                {
                    new ScriptArray(globalScope, screatorArgsArray, result, runtime.context);
                }
                result.type = 48;
                break;

            case 2: // Boolean
                // The first argument, or null when there is none, is wrapped in a BooleanObject
                // typed 34.
                if (screatorArgsCnt > 0)
                {
                    new BooleanObject(globalScope, screatorArgsArray[0], result, runtime.context);
                }
                else
                {
                    new BooleanObject(globalScope, null, result, runtime.context);
                }
                result.type = 34;
                break;

            case 3: // Date
                // The whole argument array, possibly null, goes to ScriptDate; type 41 is the code
                // for which toStringValue's date case reads the ScriptDate from obj.
                new ScriptDate(globalScope, screatorArgsArray, result, runtime.context);
                result.type = 41;
                break;

            case 4:
            case 5:
            case 6:
                // Indices 4 to 6 cannot be constructed and raise 5002; index 10 raises 6000 below.
                throw new halcexcep(5002, (String) null, "halc.resource.ijsRunErrRes");

            case 7:
                result.type = 32;
                // The result is typed 32 before construction, and only the first argument, if any,
                // is handed to the EnumeratorObject.
                if (screatorArgsArray == null)
                {
                    new EnumeratorObject(globalScope, null, result, runtime.context);
                }
                else
                {
                    new EnumeratorObject(globalScope, screatorArgsArray[0], result, runtime.context);
                }
                break;

            case 8:
                result.type = 32;
                // No arguments, one argument and several arguments each use their own ErrorObject
                // constructor.
                if (screatorArgsArray == null)
                {
                    new ErrorObject(globalScope, (halctype) null, result, runtime.context);
                }
                else if (screatorArgsArray.length == 1)
                {
                    new ErrorObject(globalScope, screatorArgsArray[0], result, runtime.context);
                }
                else
                {
                    new ErrorObject(globalScope, screatorArgsArray, result, runtime.context);
                }
                break;

            case 9: // Function
                String className = "anonymous";
                String[] argNames = null;

                // Type 15 is the code typeOf reports as "function".
                result.type = 15;

                if (screatorArgsArray != null)
                {
                    argNames = new String[screatorArgsArray.length];
                    // Filled from the end but index for index, so argNames[i] is the string of
                    // argument i, e.g. arguments "a" and "b" give names a then b.
                    for (int i = argNames.length - 1; i >= 0; i--)
                    {
                        argNames[i] = screatorArgsArray[i].s;
                    }
                }
                // Every such construction registers its JsFunction under the same class name
                // "anonymous", before the FunctionObject is built from that name.
                globalScope.registerClass(className, new JsFunction(globalScope, className, argNames));
                new FunctionObject(globalScope, className, result, runtime.context);
                break;

            case 10:
                throw new halcexcep(6000, (String) null, "halc.resource.ijsRunErrRes");

            case 11: // Number
                // The first argument's fields are copied into result before NumberObject wraps it;
                // without an argument the wrapped value is 0 typed 7 with an empty s.
                if (screatorArgsCnt > 0)
                {
                    result.s = screatorArgsArray[0].s;
                    result.d = screatorArgsArray[0].d;
                    result.obj = screatorArgsArray[0].obj;
                    result.type = screatorArgsArray[0].type;
                    new NumberObject(globalScope, result, runtime.context);
                }
                else
                {
                    result.s = "";
                    result.d = 0.0D;
                    result.type = 7;
                    new NumberObject(globalScope, result, runtime.context);
                }
                // Whatever code the argument had, the result ends as 39.
                result.type = 39;
                break;

            case 12:
                if (screatorArgsCnt > 0)
                {
                    byte argCategory = TypeConverter.getBaseType(screatorArgsArray[0]);
                    // result becomes a clone, so retyping it leaves the popped argument's own
                    // fields alone.
                    halctype tmp = (halctype) screatorArgsArray[0].clone();
                    result = tmp;
                    // A null or undefined argument gives an empty ScriptObject typed 32 in place
                    // of the clone's value.
                    if ((argCategory == 13) || (argCategory == 1))
                    {
                        new ScriptObject(globalScope, result, runtime.context);
                        result.type = 32;
                    }
                    else if (argCategory >= 32)
                    {
                        // ORing 0x20 into a code of 32 or more leaves 32 as 32 and 48 as 48, so
                        // such objects keep their code.
                        result.type = ((byte) (0x20 | argCategory));
                    }
                    else
                    {
                        switch (argCategory)
                        {
                            default:
                                // Other bases get bit 0x20 set, e.g. base 3 becomes 35 and base 9
                                // becomes 41.
                                result.type = ((byte) (0x20 | argCategory));
                                break;

                            case 4:
                            case 5:
                            case 7:
                                // Bases 4, 5 and 7 are wrapped in a NumberObject typed 39, the
                                // same code construct's Number case gives.
                                new NumberObject(globalScope, result, runtime.context);
                                result.type = 39;
                                break;

                            case 12:
                                // A string is wrapped in a StringObject typed 44.
                                new StringObject(globalScope, result, runtime.context);
                                result.type = 44;
                                break;

                            case 2:
                                // A boolean is wrapped from the original argument rather than the
                                // clone, and typed 34.
                                new BooleanObject(globalScope, screatorArgsArray[0], result, runtime.context);
                                result.type = 34;
                                break;

                            case 15:
                                // Matches when the argument's name equals "Math".
                                if ("Math".equals(screatorArgsArray[0].s))
                                {
                                    new JMath(globalScope.lookupClass("Math"));
                                    result.type = 32;
                                }
                                else
                                {
                                    // 0xF | 15 is 15, so other base-15 values keep their code.
                                    result.type = ((byte) (0xF | argCategory));
                                }
                                break;

                            case 16:
                                // The name "Array" gives 0xF | 16 = 31, the code that construct
                                // and instanceOf map to index 1; any other base-16 value gives
                                // 0x20 | 16 = 48, the code array results carry.
                                if ((screatorArgsArray[0].s != null) && (screatorArgsArray[0].s.compareTo("Array") == 0))
                                {
                                    result.type = ((byte) (0xF | argCategory));
                                }
                                else
                                {
                                    result.type = ((byte) (0x20 | argCategory));
                                }
                                break;
                        }

                    }

                }
                else
                {
                    // Without arguments an empty ScriptObject typed 32 is built.
                    new ScriptObject(globalScope, result, runtime.context);
                    result.type = 32;
                }
                break;

            case 13:
                result.type = 32;
                // Type 32 is set first; s and d of the first argument are copied into result and
                // the RegExpObject is built from one or two arguments.
                if (screatorArgsCnt == 1)
                {
                    result.s = screatorArgsArray[0].s;
                    result.d = screatorArgsArray[0].d;
                    result.obj = new RegExpObject(globalScope, screatorArgsArray[0]);
                }
                else if (screatorArgsCnt == 2)
                {
                    result.s = screatorArgsArray[0].s;
                    result.d = screatorArgsArray[0].d;
                    result.obj = new RegExpObject(globalScope, screatorArgsArray[0], screatorArgsArray[1]);
                }
                else {
                    // Any other count, none or more than two, builds the RegExpObject from an
                    // empty halctype and clears s and d.
                    halctype tempValue = new halctype();
                    result.s = "";
                    result.d = 0.0D;
                    result.obj = new RegExpObject(globalScope, tempValue);
                }
                break;

            case 14:
                if (screatorArgsCnt > 0)
                {
                    // The first argument's fields are copied into result before StringObject wraps
                    // it; without an argument the wrapped value is "" typed 12.
                    result.s = screatorArgsArray[0].s;
                    result.d = screatorArgsArray[0].d;
                    result.obj = screatorArgsArray[0].obj;
                    result.type = screatorArgsArray[0].type;
                    new StringObject(globalScope, result, runtime.context);
                }
                else
                {
                    result.s = "";
                    result.d = 0.0D;
                    result.type = 12;
                    new StringObject(globalScope, result, runtime.context);
                }
                break;

            case 15:
                if (screatorArgsCnt > 0)
                {
                    // An argument of type 0 raises 5009; without arguments obj is not set here and
                    // only the type 32 is assigned.
                    if (screatorArgsArray[0].type == 0)
                        throw new halcexcep(5009, (String) null, "halc.resource.ijsRunErrRes");
                    result.obj = new JsArray(globalScope, screatorArgsArray[0], runtime.context);
                }
                result.type = 32;
                break;

            default:
                // Any index without a case here raises 6000.
                throw new halcexcep(6000, (String) null, "halc.resource.ijsRunErrRes");
        }

        return result;
    }
}

/*
 * Evaluates the arithmetic, bitwise, comparison and concatenation operators of an interpreted
 * expression language over values tagged with byte type codes, and builds date and time values and
 * placeholder argument lists. Most binary operators follow the same path. They reject type 14 with
 * error 13, replace a type-32 code with the base code DateConverter.getBaseType reports, and
 * short-circuit or specially handle type 13. They then convert both sides to doubles (toDateSerial
 * for type 9, toNumber otherwise), compute, and pick a result code from the operand codes,
 * sometimes widened by widenType. Indexed operands reduce to one value through collapseArgs, which
 * resolves each argument list and applies later lists with DateConverter.getIndexed. The owner
 * Interpreter must be set before makeDate, makeTime or dayOfYearSerial run, because they report
 * bad parts through its reporter.
 */
package unnamed;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Stack;
import java.util.Vector;

/**
 * Implements Evaluator with no state but owner; each operator builds a new halctype, sets its d or
 * s and a type code, and returns it inside a new Operand.
 */
public class OperatorEvaluator implements Evaluator {
    /**
     * Interpreter whose reporter receives the "Syntax error" messages from makeDate, makeTime and
     * dayOfYearSerial; it is public and also set through setOwner, and those methods dereference
     * it without a null check.
     */
    public Interpreter owner;

    /**
     * Adds two operands, or concatenates them when the text rule below applies. A numeric sum
     * involving type 9 is turned into epoch milliseconds and typed 9; otherwise the result code
     * comes from the operand codes and is then widened by widenType.
     */
    public Operand add(Operand a, Operand b) throws halcexcep {
        double numericResult;
        halctype result;
        byte type1 = a.getType();
        byte type2 = b.getType();
        // An operand of type 14, the type pushEmptyOperands gives its placeholders, is rejected
        // with error 13 before anything else is read.
        if ((type1 == 14) || (type2 == 14)) {
            halcexcep ex = new halcexcep(13, null, null);
            throw ex;
        }
        // Type 32 is replaced by the code DateConverter.getBaseType reports for the held object,
        // so the remaining checks see that base code; only the local copy changes.
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        // Concatenation is chosen only when one side is type 12 and the other is 12, 64 or 1, or
        // has data of type 48; a type-12 side paired with, say, type 4 falls through to numeric
        // addition, where the text is read with toNumber.
        if ((((type1 == 12) &&
            ((type2 == 12) || (type2 == 64) || (type2 == 1) ||
            ((b.data != null) && (b.data.type == 48)))) ||
            ((type2 == 12) &&
            ((type1 == 12) || (type1 == 64) || (type1 == 1) ||
            ((a.data != null) && (a.data.type == 48)))))) {
            halctype result2 = concatOperands(a, type1, b, type2);
            Operand resultantValue = new Operand(result2);
            return resultantValue;
        }
        result = new halctype();
        // A type-13 operand on either side makes the result type 13 with no value, before any
        // numeric conversion.
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
            Operand Resultant = new Operand(result);
            return Resultant;
        }
        // Example: a type-9 operand whose toDateSerial is 25570 plus a type-2 operand of 1 gives
        // 25571, which excelToEpochMillis turns into 2 days, 172800000 ms.
        numericResult = ((type1 == 9) ? a.toDateSerial() : a.toNumber()) +
                        ((type2 == 9) ? b.toDateSerial() : b.toNumber());
        if ((type1 == 9) || (type2 == 9)) {
            result.d = excelToEpochMillis(numericResult);
            result.type = 9;
        } else {
            result.d = numericResult;
            // A type-12 operand that reached here is added as a number, and the result starts from
            // type 7, so widenType can only keep it or raise error 6 on an infinite sum.
            if ((type1 == 12) || (type2 == 12)) {
                result.type = widenType(numericResult, (byte) 7);
            } else {
                // When either code is in 3..8 the result takes the larger code, or the smaller one
                // if either side is 64, then widenType raises it if the sum no longer fits; e.g.
                // types 3 and 4 summing to 40000 pick 4 and widen to 5.
                if ((((type1 > 2) && (type1 < 9)) || ((type2 > 2) && (type2 < 9)))) {
                    byte updatedType;
                    if ((type1 == 64) || (type2 == 64)) {
                        updatedType = ((type1 > type2) ? type2 : type1);
                    } else {
                        updatedType = ((type1 > type2) ? type1 : type2);
                    }
                    result.type = widenType(numericResult, updatedType);
                } else {
                    // Remaining pairs, such as two type-2 or type-1 operands, give type 4 with no
                    // range check.
                    result.type = 4;
                }
            }
        }
        Operand resultantValue = new Operand(result);
        return resultantValue;
    }

    /**
     * Bitwise AND on the int-rounded operand values, with its own rules for type-13 operands in
     * place of the plain short-circuit used by add.
     */
    public Operand bitAnd(Operand a, Operand b) throws halcexcep {
        int leftValue;
        int rightValue;
        double dValue;
        halctype result;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        result = new halctype();
        // Both values are converted before the type-13 test so the type-2 branches below can reuse
        // them.
        double operandValue1 = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
        double operandValue2 = ((type2 == 9) ? b.toDateSerial() : b.toNumber());

        // Type 13 against type 2 copies the type-2 value and is type 2 only when that value is 0,
        // else type 13; against type 1 or 64 the result is type 5 with d left as the new halctype
        // holds it; against anything else, type 13.
        if ((type1 == 13) || (type2 == 13)) {
            if (type1 == 13) {
                if (type2 == 2) {
                    result.d = operandValue2;
                    result.type = (byte)((operandValue2 == 0) ? 2 : 13);
                } else if (isBoolishType(type2)) {
                    result.type = 5;
                } else {
                    result.type = 13;
                }
            } else if (type2 == 13) {
                if (type1 == 2) {
                    result.d = operandValue1;
                    result.type = (byte)((operandValue1 == 0) ? 2 : 13);
                } else if (isBoolishType(type1)) {
                    result.type = 5;
                } else {
                    result.type = 13;
                }
            }
        } else {
            // Both sides are rounded to int by DateConverter.roundHalfEven and ANDed; e.g. 12 AND
            // 10 is 8. Type 2 with type 2 keeps type 2, codes within 2..4 give 4, and any other
            // mix gives 5.
            leftValue = DateConverter.roundHalfEven(operandValue1);
            rightValue = DateConverter.roundHalfEven(operandValue2);
            dValue = leftValue & rightValue;
            result.d = dValue;
            if ((type1 == 2) && (type2 == 2)) {
                result.type = 2;
            } else if (((type1 >= 2) && (type1 <= 4)) && ((type2 >= 2) && (type2 <= 4))) {
                result.type = 4;
            } else {
                result.type = 5;
            }
        }
        Operand resultantValue = new Operand(result);
        return resultantValue;
    }

    /**
     * Returns the code a result of the given size should carry, moving at most one step from type:
     * 3 goes to 4 outside 0..255, 4 to 5 outside the 16-bit range, 5, 6 and 8 to 7 outside their
     * limits, and 7 throws error 6 when the value is infinite. Codes without a case, such as 9 or
     * 64, come back unchanged.
     */
    private byte widenType(double value,byte type) throws halcexcep {
        // Zero never changes the code, so a 0 result keeps the starting type.
        if (value == 0) {
            return type;
        }
        switch (type) {
            case 3:
                if ((value > 255) ||
                    (value < 0)) {
                    type = 4;
                }
                break;
            // Example: 40000 becomes 5, while 32767 and -32768 stay 4.
            case 4:
                if (((value > 32767) && (value < Integer.MAX_VALUE)) ||
                    ((value > Integer.MIN_VALUE) && (value < -32768))) {
                    type = 5;
                }
                break;
            case 5:
                if (((value > Integer.MAX_VALUE)) ||
                    ((value < Integer.MIN_VALUE))) {
                    type = 7;
                }
                break;
            case 6:
                if ((value < -3.402823E38) ||
                    (value > 3.402823E38)) {
                    type = 7;
                }
                break;
            // A double is above Double.MAX_VALUE only when infinite, so this raises error 6 for an
            // overflowed result; NaN fails both tests and passes.
            case 7:
                if ((value > Double.MAX_VALUE) || (value < -Double.MAX_VALUE)) {
                    throw new halcexcep(6, null, null);
                }
                break;
            // Values beyond plus or minus 9.223372036854776E14 move to type 7.
            case 8:
                if (((value > 9.223372036854776E14) ||
                     (value < -9.223372036854776E14))) {
                    type = 7;
                 }
                break;
        }
        return type;
    }

    /**
     * Concatenates through concatOperands whatever the numeric codes, after the type-14 guard and
     * type-32 mapping; two type-13 operands give type 13.
     */
    public Operand concat(Operand a,Operand b) throws halcexcep {
        halctype result;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            halcexcep ex = new halcexcep(13, null, null);
            throw ex;
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        result = concatOperands(a, type1, b, type2);
        Operand resultantValue = new Operand(result);
        return resultantValue;
    }

    /**
     * Decides a comparison between a type-2 operand and text from the text's first character
     * alone. '<' and 'L' hold when the trimmed text is non-empty and the first character is a
     * letter or one of isSpecialChar's characters. '>' and 'G' hold in exactly the opposite cases,
     * '!' and '=' never hold, and any other operator char returns true.
     */
    private boolean compareStrings(String target,char operator) {
        char firstChar;
        // The length is taken after trimming but the first character before it, so " a" has length
        // 1 and a space as first character, which makes '<' false and '>' true.
        int strLength = target.trim().length();
        firstChar = ((target.length() == 0) ? ' ' : target.charAt(0));
        switch (operator) {
            case '!':
                return (false);
            case '<':
                return (strLength != 0) &&
                    !((firstChar >= '0') && (firstChar <= '9')) &&
                    (((firstChar >= 'a') && (firstChar <= 'z')) ||
                    ((firstChar >= 'A') && (firstChar <= 'Z')) ||
                    isSpecialChar(firstChar));
            case '=':
                return (false);
            case '>':
                return (strLength == 0) ||
                    ((firstChar >= '0') && (firstChar <= '9')) ||
                    (!(((firstChar >= 'a') && (firstChar <= 'z')) ||
                    ((firstChar >= 'A') && (firstChar <= 'Z'))) &&
                    !isSpecialChar(firstChar));
            case 'G':
                return (strLength == 0) ||
                    ((firstChar >= '0') && (firstChar <= '9')) ||
                    (!(((firstChar >= 'a') && (firstChar <= 'z')) ||
                    ((firstChar >= 'A') && (firstChar <= 'Z'))) &&
                    !isSpecialChar(firstChar));
            case 'L':
                return (strLength != 0) &&
                    !((firstChar >= '0') && (firstChar <= '9')) &&
                    (((firstChar >= 'a') && (firstChar <= 'z')) ||
                    ((firstChar >= 'A') && (firstChar <= 'Z')) ||
                    isSpecialChar(firstChar));
        }
        // Reached only for an operator char not listed above.
        return (true);
    }

    /**
     * Divides the operands as ints: both values are rounded with DateConverter.roundHalfEven and
     * divided with Java int division, which truncates toward zero, so 7 and 2 give 3 and -7 and 2
     * give -3. The result is typed 5 when either code is in 6..9, else 4.
     */
    public Operand divide(Operand a,Operand b) throws halcexcep {
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            halcexcep ex = new halcexcep(13, null, null);
            throw ex;
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        halctype result = new halctype();
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
            return new Operand(result);
        }

        double numericResult;
        double operandValue1 = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
        double operandValue2 = ((type2 == 9) ? b.toDateSerial() : b.toNumber());

        // The zero test uses the rounded divisor, so any divisor that rounds to 0 raises error 11;
        // error 6 follows when either value is above Integer.MAX_VALUE, tested before the int
        // conversion.
        if (DateConverter.roundHalfEven(operandValue2) == 0) {
            throw new halcexcep(11, null, null);
        } else if ((operandValue1 > Integer.MAX_VALUE) ||
            (operandValue2 > Integer.MAX_VALUE)) {
                throw new halcexcep(6, null, null);
        } else {
            // integer division of the rounded operands
            numericResult = DateConverter.roundHalfEven(DateConverter.roundHalfEven(operandValue1) /
                DateConverter.roundHalfEven(operandValue2));
        }
        result.d = numericResult;
        if (isFloatType(type1) ||
            isFloatType(type2)) {
                result.type = 5;
        } else {
            result.type = 4;
        }
        return new Operand(result);
    }

    /**
     * Divides the operands as doubles with no rounding, e.g. 7 and 2 give 3.5, and types the
     * result 6 when the left code is 1 or 64 and the right is 2, else 7.
     */
    public Operand intDivide(Operand a,Operand b) throws halcexcep {
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        halctype result = new halctype();

        if (!((type1 == 13) || (type2 == 13))) {
            double operand1Value = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
            double operand2Value = ((type2 == 9) ? b.toDateSerial() : b.toNumber());
            // Only an exact 0 divisor raises error 11 here; a divisor of 0.4 is accepted.
            if (operand2Value == 0) {
                throw new halcexcep(11, null, null);
            }
            result.d = (operand1Value / operand2Value);
            if (isBoolishType(type1) && (type2 == 2)) {
                result.type = 6;
            } else {
                result.type = 7;
            }
        } else {
            result.type = 13;
        }
        // drops the sign of a negative zero
        if (result.d == -0.0) {
            result.d = 0.0;
        }
        return new Operand(result);
    }

    /**
     * Computes the bitwise complement of the XOR of the int-rounded operands, typed like bitAnd: 2
     * for two type-2 operands, 4 when both codes are in 2..4, else 5.
     */
    public Operand bitXnor(Operand a,Operand b) throws halcexcep {
        double numericResult;
        int xorResult;
        double operandEvaluator1;
        double operandEvaluator2;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        halctype result = new halctype();
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
        } else {
            operandEvaluator1 = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
            operandEvaluator2 = ((type2 == 9) ? b.toDateSerial() : b.toNumber());

            xorResult = DateConverter.roundHalfEven(operandEvaluator1) ^
                DateConverter.roundHalfEven(operandEvaluator2);
            // Example: 5 and 3 give 5 ^ 3 = 6, and ~6 = -7; two equal values always give -1.
            numericResult = (double)(~(xorResult));
            result.d = numericResult;
            if ((type1 == 2) && (type2 == 2)) {
                result.type = 2;
            } else if (((type1 >= 2) && (type1 <= 4)) &&
                ((type2 >= 2) && (type2 <= 4))) {
                    result.type = 4;
            } else {
                result.type = 5;
            }
        }
        return new Operand(result);
    }

    /**
     * Identity test returning type 2 with -1 for true and 0 for false. Two type-11 operands are
     * equal, a type-11 operand matches a value whose resolved obj is null, and two type-32
     * operands match when their resolved obj fields are the same reference. Any other pair raises
     * error 91. Type 32 is not mapped to a base code here.
     */
    public Operand equals(Operand a,Operand b) throws halcexcep {
        double numericResult;
        byte f1 = a.getType();
        byte f2 = b.getType();
        if ((f1 == 14) || (f2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        halctype result = new halctype();
        if ((f1 == 11) && (f2 == 11)) {
            numericResult = -1;
        } else if (f1 == 11) {
            numericResult = (b.resolve().obj == null) ? -1 : 0;
        } else if (f2 == 11) {
            numericResult = (a.resolve().obj == null) ? -1 : 0;
        } else if ((f1 == 32) && (f2 == 32)) {
            // Reference comparison with ==, so two distinct objects with equal contents give 0.
            numericResult = (a.resolve().obj == b.resolve().obj) ? -1 : 0;
        } else {
            throw new halcexcep(91, null, null);
        }

        result.d = numericResult;
        result.type = 2;
        Operand resultantValue = new Operand(result);
        return resultantValue;
    }

    /**
     * Computes ~(a & ~b) on the int-rounded operands, with a bit set wherever a is clear or b is
     * set; e.g. 6 and 3 give 6 & ~3 = 4, and ~4 = -5. A type-13 side and the case of two type-2
     * operands have their own rules.
     */
    public Operand bitImply(Operand a,Operand b) throws halcexcep {
        double operand1Value, operand2Value, dValue;

        int leftValue,rightValue;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        halctype result = new halctype();
        operand1Value = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
        operand2Value = ((type2 == 9) ? b.toDateSerial() : b.toNumber());
        // Against type 2 a type-13 side takes concatValues' result. Otherwise a type-13 left side
        // yields the rounded right value and a type-13 right side yields ~ of the rounded left
        // value (~0 has all bits set), both typed 4 when the other code is in 2..4 and 5
        // otherwise.
        if ((type1 == 13) || (type2 == 13)) {
            if (type1 == 13) {
                if (type2 == 2) {
                    return new Operand(concatValues(type1, type2, operand1Value, operand2Value));
                } else {
                    result.d = DateConverter.roundHalfEven(operand2Value);
                    result.type = (byte)(((type2 >= 2) && (type2 <= 4)) ? 4 : 5);
                }
            } else if (type2 == 13) {
                if (type1 == 2) {
                    return new Operand(concatValues(type1, type2, operand1Value, operand2Value));
                } else {
                    result.d = ~(DateConverter.roundHalfEven(operand1Value) & ~0);
                    result.type = (byte)(((type1 >= 2) && (type1 <= 4)) ? 4 : 5);
                }
            }
        } else {
            leftValue = DateConverter.roundHalfEven(operand1Value);
            rightValue = DateConverter.roundHalfEven(operand2Value);
            dValue = (~(leftValue & ~rightValue));
            result.d = dValue;
            // Two type-2 operands drop the computed bits and take logicalOr's result, which is -1
            // when the left value is 0 or the right is not 0.
            if ((type1 == 2) && (type2 == 2)) {
                return new Operand(logicalOr(operand1Value, operand2Value));
            } else if (((type1 >= 2) && (type1 <= 4)) &&
                ((type2 >= 2) && (type2 <= 4))) {
                    result.type = 4;
            } else {
                result.type = 5;
            }
        }
        return new Operand(result);
    }

    /**
     * Builds bitImply's result when one side is 13 and the other is 2, keyed by which code is 2. A
     * type-2 left side gives -1 of type 2 when its value is 0 and type 13 otherwise. A type-2
     * right side gives -1 of type 2 when its value is non-zero and type 13 otherwise.
     */
    private halctype concatValues(byte type1,byte type2,double operand1Value, double operand2Value) {
        halctype result = new halctype();
        if (type1 == 2) {
            if (operand1Value == 0) {
                result.d = -1;
                result.type = 2;
            } else {
                result.type = 13;
            }
        } else {
            if (operand2Value != 0) {
                result.d = -1;
                result.type = 2;
            } else {
                result.type = 13;
            }
        }
        return result;
    }

    /**
     * Returns type 2 with d set to -1 when the first value is 0 or the second is non-zero; in the
     * remaining case, first non-zero and second zero, d is left as the new halctype holds it.
     */
    private halctype logicalOr(double operand1Value, double operand2Value) {
        halctype result = new halctype();
        result.type = 2;
        if (operand1Value == 0) {
            result.d = -1;
        } else if (operand2Value != 0) {
            result.d = -1;
        }
        return result;
    }

    /**
     * Turns one argument list into an array of values, resolving each Operand through
     * resolveValue, which recurses into collapseArgs for indexed operands. The list at position 0
     * must hold exactly one argument, otherwise error 1333; later lists may hold any number.
     */
    private halctype[] toHalctypeArray(ArgumentList p, int index) throws halcexcep {
        Vector halcArray;
        Operand[] args;
        halctype[] halcArray2;
        args = p.toArray();
        if ((index == 0) && (args.length != 1)) {
            throw new halcexcep(1333, null, null);
        } else {
            halcArray = new Vector();
            for (int i = 0; i < args.length; i++) {
                halcArray.addElement(resolveValue(args[i]));
            }
            // The Vector is copied element by element into a halctype array of the same size and
            // order.
            halcArray2 = new halctype[halcArray.size()];
            for (int i = 0; i < halcArray2.length; i++) {
                halcArray2[i] = (halctype)halcArray.elementAt(i);
            }
            return halcArray2;
        }
    }

    /**
     * Remainder of the int-rounded operands using Java %, whose sign follows the left value: 7 and
     * 3 give 1, -7 and 3 give -1. The result is type 4 when both codes are in 1..4, else 5.
     */
    public Operand modulo(Operand a,Operand b) throws halcexcep {
        int leftValue,rightValue;
        int iValue;
        halctype result;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        result = new halctype();
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
        } else {
            double operand1Value = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
            double operand2Value = ((type2 == 9) ? b.toDateSerial() : b.toNumber());
            leftValue = DateConverter.roundHalfEven(operand1Value);
            rightValue = DateConverter.roundHalfEven(operand2Value);
            // The zero test uses the rounded divisor, so a divisor that rounds to 0 raises error
            // 11 before % could throw ArithmeticException.
            if (rightValue == 0) {
                throw new halcexcep(11, null, null);
            }
            iValue = leftValue % rightValue;
            result.d = iValue;
            if (((type1 >= 1) && (type1 <= 4)) &&
                ((type2 >= 1) && (type2 <= 4))) {
                    result.type = 4;
            } else {
                result.type = 5;
            }
        }
        return new Operand(result);
    }

    /**
     * Multiplies the converted values, computed before the type-13 check. The type follows add's
     * rule: 7 when either side is 12 or 9; otherwise the larger code in 3..8 (the smaller if
     * either is 64), widened by widenType; otherwise 4. Unlike add, a type-9 operand yields a
     * plain product typed 7, not milliseconds.
     */
    public Operand multiply(Operand a,Operand b) throws halcexcep {
        double numericResult;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        numericResult = (((type1 == 9) ? a.toDateSerial() : a.toNumber()) *
                            ((type2 == 9) ? b.toDateSerial() : b.toNumber()));
        halctype result = new halctype();
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
        } else if((type1 == 12) || (type1 == 9) ||
             (type2 == 12) || (type2 == 9)) {
                // Starting widenType at 7 means a product that overflows to infinity, such as
                // 1E200 times 1E200, raises error 6.
                result.type = widenType(numericResult,(byte) 7);
        } else {
            if (((type1 > 2)&& (type1 < 9)) ||
                ((type2 > 2) && (type2 < 9))) {
                    byte updatedType;
                    if ((type1 == 64) || (type2 == 64)) {
                        updatedType = ((type1 > type2) ? type2 : type1);
                    } else {
                        updatedType = ((type1 > type2) ? type1 : type2);
                    }
                    result.type = widenType(numericResult, updatedType);
            } else {
                result.type = 4;
            }
        }
        result.d = numericResult;
        return new Operand(result);
    }

    /**
     * Applies a one-operand operator: 'N' takes the bitwise complement of the int-rounded value,
     * and any other unaryOp char negates it. Type 14 is rejected with error 13, but type 32 is not
     * mapped to a base code here.
     */
    public Operand applyUnary(Operand value, char unaryOp) throws halcexcep {
        byte type;
        double numericResult;
        double iValue;
        halcexcep ex;
        type = value.getType();
        if (type == 14) {
            halcexcep ex1 = new halcexcep(13, null, null);
            throw ex1;
        } else {
            iValue = (type != 9) ? value.toNumber() : value.toDateSerial();
            halctype result = new halctype();
            if (unaryOp == 'N') {
                if (type == 13) {
                    result.type = 13;
                } else {
                    // Values outside the int range raise error 6 with a message built by
                    // pubopt.toString from the operand's data. On the normal path 5 becomes ~5 =
                    // -6, typed 2 for type 2, 4 for codes 3 and 4, else 5.
                    if ((iValue > Integer.MAX_VALUE) ||
                    (iValue < Integer.MIN_VALUE)) {
                        ex = new halcexcep(6, null, null);
                        ex.setDynamicMessage(pubopt.toString(value.data));
                        throw ex;
                    } else {
                        numericResult = ~DateConverter.roundHalfEven(iValue);
                        result.d = numericResult;
                        if (type == 2) {
                            result.type = 2;
                        } else if ((type > 2) && (type <= 4)) {
                            result.type = 4;
                        } else {
                            result.type = 5;
                        }
                    }
                }
            } else {
                // A type-9 value is negated as the day serial from toDateSerial and then converted
                // by excelToEpochMillis, so serial 10 becomes -10 - 25569 days, in milliseconds.
                if (type == 9) {
                    numericResult = excelToEpochMillis(-iValue);
                    result.d = numericResult;
                    result.type = 9;
                } else {
                    numericResult = -iValue;
                    result.d = numericResult;
                    // drops the sign of a negative zero
                    if (result.d == -0.0) {
                        result.d = 0.0;
                    }
                    // Codes 3..8 and 13 keep their code, type 12 becomes 7, and the rest, such as
                    // 1, 2 or 64, become 4; no widenType check is made.
                    if (((type > 2) && (type < 9)) || (type == 13)) {
                        result.type = type;
                    } else if (type == 12) {
                        result.type = 7;
                    } else {
                        result.type = 4;
                    }
                }
            }
            Operand resultantValue = new Operand(result);
            return resultantValue;
        }
    }

    /**
     * Bitwise OR on the int-rounded values. Against type 2 a type-13 side copies the type-2 value
     * and is type 13 only when that value is 0. Against other codes the result is the rounded
     * other value, typed 13 when it is 0, otherwise 5 for codes 6..9 and 4 for the rest.
     */
    public Operand bitOr(Operand a, Operand b) throws halcexcep {
        halctype result;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        double operandValue1 = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
        double operandValue2 = ((type2 == 9) ? b.toDateSerial() : b.toNumber());
        result = new halctype();

        if ((type1 == 13) || (type2 == 13)) {
            if (type1 == 13) {
                if (type2 == 2) {
                    result.d = operandValue2;
                    result.type = (byte)((operandValue2 == 0) ? 13 : 2);
                } else {
                    result.d = DateConverter.roundHalfEven(operandValue2);
                    if (result.d == 0) {
                        result.type = 13;
                    } else {
                        result.type = (byte)(isFloatType(type2) ? 5 : 4);
                    }
                }
            } else if (type2 == 13) {
                if (type1 == 2) {
                    result.d = operandValue1;
                    result.type = (byte)((operandValue1 == 0) ? 13 : 2);
                } else {
                    result.d = DateConverter.roundHalfEven(operandValue1);
                    if (result.d == 0) {
                        result.type = 13;
                    } else {
                        result.type = (byte)(isFloatType(type1) ? 5 : 4);
                    }
                }
            }
        } else {
            // Example: 12 OR 3 gives 15; typed 2 for two type-2 operands, 4 when both codes are in
            // 2..4, else 5.
            result.d = DateConverter.roundHalfEven(operandValue1) |
                DateConverter.roundHalfEven(operandValue2);
            if ((type1 == 2) && (type2 == 2)) {
                result.type = 2;
            } else if (((type1 >= 2) && (type1 <= 4)) && ((type2 >= 2) && (type2 <= 4))) {
                result.type = 4;
            } else {
                result.type = 5;
            }
        }
        return new Operand(result);
    }

    /**
     * Raises the left value to the right with Math.pow and always types the result 7; a type-13
     * side gives type 13 without conversion.
     */
    public Operand power(Operand a,Operand b) throws halcexcep {
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        halctype result = new halctype();
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
        } else {
            double operand1Value = (type1 == 9)
                ? a.toDateSerial()
                : a.toNumber();

            double operand2Value = (type2 == 9)
                ? b.toDateSerial()
                : b.toNumber();

            // Error 5 is raised for a negative base with a fractional exponent, such as -8 to 0.5,
            // and for a zero base with a negative exponent; -2 to 3 passes and gives -8.
            if ((operand1Value < 0)
                && (operand2Value != Math.floor(operand2Value))) {
                throw new halcexcep(5, null, null);
            } else if ((operand1Value == 0) && (operand2Value < 0)) {
                throw new halcexcep(5, null, null);
            }
            result.d = Math.pow(operand1Value,operand2Value);
            result.type = 7;
        }
        return new Operand(result);
    }

    /**
     * Subtracts the converted values and picks the code from the operand codes; the difference is
     * computed before the type-13 check and stays in d even when the result is type 13.
     */
    public Operand subtract(Operand a,Operand b) throws halcexcep {
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            halcexcep ex = new halcexcep(13, null, null);
            throw ex;
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        double operand1Value = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
        double operand2Value = ((type2 == 9) ? b.toDateSerial() : b.toNumber());
        halctype result = new halctype();
        result.d = operand1Value - operand2Value;
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
        } else if (((type1 == 12) || (type2 == 12)) ||
            ((type2 == 9) && (type1 == type2))) {
                // Either side type 12, or both sides type 9, gives a plain number typed 7, so two
                // dates yield the difference of their toDateSerial values.
                result.type = 7;
        } else if (((type1 > 2) && (type1 <= 9)) ||
                   ((type2 > 2) && (type2 <= 9))) {
                    // Unlike add, this range includes 9, so a date minus a number picks 9 by the
                    // larger-code rule, or by the smaller-code rule against 64; widenType has no
                    // case for 9 and keeps it.
                    byte updatedType;
                    if ((type1 == 64) || (type2 == 64)) {
                        updatedType = ((type1 > type2) ? type2 : type1);
                    } else {
                        updatedType = ((type1 > type2) ? type1 : type2);
                    }
                    result.type = widenType(result.d, updatedType);
        } else {
            result.type = 4;
        }
        // A type-9 result is converted from day serial to epoch milliseconds last; e.g. serial
        // 25571 minus 2 gives 25569, which becomes 0 ms.
        if (result.type == 9) {
            result.d = excelToEpochMillis(result.d);
        }
        return new Operand(result);
    }

    /**
     * XOR of the int-rounded values, e.g. 6 and 3 give 5, typed 2 for two type-2 operands, 4 when
     * both codes are in 2..4, else 5; any type-13 side gives type 13.
     */
    public Operand bitXor(Operand a,Operand b) throws halcexcep {
        double numericResult, leftValue, rightValue;
        int lValue, rValue;
        byte type1 = a.getType();
        byte type2 = b.getType();
        if ((type1 == 14) || (type2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        if (type1 == 32) {
            type1 = DateConverter.getBaseType(a.getObject());
        }
        if (type2 == 32) {
            type2 = DateConverter.getBaseType(b.getObject());
        }
        halctype result = new halctype();
        if ((type1 == 13) || (type2 == 13)) {
            result.type = 13;
        } else {
            leftValue = ((type1 == 9) ? a.toDateSerial() : a.toNumber());
            rightValue = ((type2 == 9) ? b.toDateSerial() : b.toNumber());
            lValue = DateConverter.roundHalfEven(leftValue);
            rValue = DateConverter.roundHalfEven(rightValue);
            numericResult = lValue ^ rValue;

            result.d = numericResult;
            if ((type1 == 2) && (type2 == 2)) {
                result.type = 2;
            } else if (((type1 >= 2) && (type1 <= 4)) &&
                ((type2 >= 2) && (type2 <= 4))) {
                    result.type = 4;
            } else {
                result.type = 5;
            }
        }
        return new Operand(result);
    }

    /**
     * Evaluates the relational operator in compareOp: '!' not equal, 'G' at least, 'L' at most,
     * plus '<', '=' and '>', as compareInt and compareValues read them. The result is type 2 with
     * -1 for true and 0 for false, or type 13. Numeric codes compare by value and text pairs with
     * String.compareTo; mixed text and number pairs follow the first-character and isNumeric rules
     * below. Pairs matched by no branch keep numericResult at 0.
     */
    public Operand compare(Operand a, Operand b, char compareOp) throws halcexcep {
        double numericResult = 0;
        byte f1 = a.getType();
        byte f2 = b.getType();
        if ((f1 == 14) || (f2 == 14)) {
            throw new halcexcep(13, null, null);
        }
        halctype result = new halctype();

        if (f1 == 32) {
            f1 = DateConverter.getBaseType(a.getObject());
        }
        if (f2 == 32) {
            f2 = DateConverter.getBaseType(b.getObject());
        }

        // A type-13 side gives type 13 unless the other side is 12; those 12-against-13 pairs are
        // answered in the text branches below, also as type 13.
        if (((f1 == 13) && (f2 != 12)) ||
            ((f2 == 13) && (f1 != 12))) {
                result.type = 13;
                return new Operand(result);
        } else if ((f1 == 2) && (f2 == 12)) {
            // Type 2 against text is decided by compareStrings on the text's first character.
            result.type = 2;
            numericResult = compareStrings(b.toText(),compareOp) ? -1 : 0;
            result.d = numericResult;
            return new Operand(result);
        } else if ((f2 == 2) && (f1 == 12)) {
            result.type = 2;
            compareStrings(a.toText(),compareOp);
            // With the text on the left, '!' and '=' are always false and the compareStrings
            // answer is inverted for the others; e.g. "abc" with '>' gets false from
            // compareStrings and so gives -1.
            if ((compareOp == '!') || (compareOp == '=')) {
                numericResult = 0;
            } else {
                numericResult = compareStrings(a.toText(),compareOp) ? 0 : -1;
            }
            result.d = numericResult;
            return new Operand(result);
        } else if (!(((f1 > 9) && (f1 != 64)) ||
                     ((f2 > 9) && (f2 != 64)))) {
                // Reached when each code is at most 9 or is 64, so both sides compare as doubles
                // from toNumber; type-9 values are not taken through toDateSerial here.
                numericResult = compareValues(a, b, compareOp) ? -1 : 0;
        } else if (((f1 == 12) && ((f2 == 12) || isBoolishType(f2))) ||
                ((f2 == 12) && ((f1 == 12) || isBoolishType(f1)))) {
            // Text against text, 1 or 64 compares the toText strings with String.compareTo, which
            // is case-sensitive and ordered by char value, so "B" is less than "a".
            numericResult = compareInt(a.toText().compareTo(b.toText()),compareOp) ? -1 : 0;
        } else if (f1 == 12) {
            // Text on the left against another kind: numeric-looking text, per
            // DateConverter.isNumeric, compares by value when either side reports isNumber, and
            // otherwise the text counts as the greater side.
            if (f2 == 13) {
                result.type = 13;
                return new Operand(result);
            }
            String s = a.toText();
            if (DateConverter.isNumeric(s)) {
                if (a.isNumber() || b.isNumber()) {
                    numericResult = compareValues(a, b, compareOp)
                            ? -1
                            : 0;
                } else {
                    numericResult = ((compareOp == '!') ||
                                    (compareOp == '>')) ? -1 : 0;
                }
            } else if (b.isNumber()) {
                 // Non-numeric text against a right operand reporting isNumber raises error 13.
                 throw new halcexcep(13, null, null);
            } else if (a.isNumber()) {
                // When the text side itself reports isNumber but is not numeric-looking, empty
                // text counts as less. Text starting with a digit compares as a string with the
                // other side's toText, and anything else counts as greater.
                if (s.equalsIgnoreCase("")) {
                    numericResult = ((compareOp == '!') ||
                                    (compareOp == '<')) ? -1 : 0;
                } else if (isDigit(s.charAt(0))) {
                        numericResult = compareInt(s.compareTo(b.toText()),compareOp) ? -1 : 0;
                } else {
                    numericResult = ((compareOp == '!') ||
                                    (compareOp == '>')) ? -1 : 0;
                }
            } else {
                numericResult = ((compareOp == '!') ||
                                (compareOp == '>')) ? -1 : 0;
            }
        } else if (f2 == 12) {
            // Mirror of the branch above with text on the right, so each fallback flips:
            // numeric-looking text with neither side a number, and text not starting with a digit,
            // count as the greater side, while empty text counts as the smaller.
            if (f1 == 13) {
                result.type = 13;
                return new Operand(result);
            }
            if (f1 == 2) {
                result.type = 2;
                b.toText();
            }
            String s = b.toText();
            if (DateConverter.isNumeric(s)) {
                if (a.isNumber() || b.isNumber()) {
                    numericResult = compareValues(a, b, compareOp)
                                                ? -1 : 0;
                } else {
                    numericResult = ((compareOp == '!') ||
                                    (compareOp == '<')) ? -1 : 0;
                }
            } else if (a.isNumber()) {
                 throw new halcexcep(13, null, null);
            } else if (b.isNumber()) {
                if (s.equalsIgnoreCase("")) {
                    numericResult = ((compareOp == '!') ||
                                    (compareOp == '>')) ? -1 : 0;
                } else if (isDigit(s.charAt(0))) {
                    numericResult = compareInt(a.toText().compareTo(s),compareOp) ? -1 : 0;
                } else {
                    numericResult = ((compareOp == '!') ||
                                    (compareOp == '<')) ? -1 : 0;
                }
            } else {
                numericResult = ((compareOp == '!') ||
                                (compareOp == '<')) ? -1 : 0;
            }
        }
        // Each branch that reaches here reports type 2, overwriting any earlier type assignment.
        result.type = 2;
        result.d = numericResult;
        return new Operand(result);
    }

    /**
     * Returns makeDate's day count within the year: the lengths of the months before month, from a
     * table whose index 0 is 0, plus day + 1. Example: month 3, day 1 of a non-leap year gives 31
     * + 28 + 2 = 61. Month must lie in 0..12 or the table lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private double dayOfYearSerial(int year, int month, int day, int dayOfMonth) {
        double numberOfDaysInMonth = 0;
        int[] monthLength = {
            0,31,28,31,30,31,30,31,31,30,31,30,31
        };
        int[] monthLeapYearLength = {
            0,31,29,31,30,31,30,31,31,30,31,30,31
        };

        if(this.isLeapYear(year)==true){
            monthLength = monthLeapYearLength;
        }

         // An out-of-range day is only reported through the owner's reporter; the count is still
         // computed from the values given.
         if(dayOfMonth>monthLength[month]){
            owner.reporter.emit("Syntax error");
         }

        for(int i=0;i<month;i++){
            numberOfDaysInMonth += monthLength[i];
        }

        // The compound assignment adds day + 1 and returns the new sum, so the extra 1 is part of
        // every result.
        return numberOfDaysInMonth += (day+1);

    }

    /**
     * Pops an Integer count from s and creates that many operands of type 14, the type the
     * operators reject. With array notation one extra operand is made and all go into a new
     * ArgumentList pushed onto ctx. Otherwise they are appended to the ArgumentList already on top
     * of ctx, which stays in place. The top of s must be an Integer and, without array notation,
     * ctx's top must be an ArgumentList, or the casts throw ClassCastException.
     */
    public void pushEmptyOperands(Stack s,ExpressionContext ctx,boolean isArrayNotation) {
        int operandsNeeded = ((Integer)s.pop()).intValue();
        if (isArrayNotation) {
            // The extra slot makes the count at least 1 for any non-negative input, so argList is
            // created at i == 0 before add is called.
            operandsNeeded++;
            ArgumentList argList = null;
            for (int i = 0; i < operandsNeeded; i++) {
                halctype eptyOp = new halctype();
                eptyOp.type = 14;
                Operand op = new Operand();
                op.data = eptyOp;
                if (i == 0) {
                    argList = new ArgumentList(op);
                } else {
                    argList.add(op);
                }
            }
            ctx.push(argList);
        } else {
            for (int i = 0; i < operandsNeeded; i++) {
                halctype eptyOp = new halctype();
                eptyOp.type = 14;
                Operand op = new Operand();
                op.data = eptyOp;
                // The list is peeked on every pass, not popped, so each empty operand lands on the
                // same list.
                ArgumentList tempList = (ArgumentList)ctx.peek();
                tempList.add(op);
            }
        }
    }

    /**
     * Joins the toText forms of both operands into a type-12 result held in s; only two type-13
     * operands skip conversion and return type 13. When one text is empty the other is stored as
     * is; otherwise they are joined left then right, e.g. "ab" and "12" give "ab12".
     */
    private halctype concatOperands(Operand a, byte type1, Operand b, byte type2) throws halcexcep {
        halctype result = new halctype();

        if ((type1 == 13) && (type2 == 13)) {
            result.type = (byte)type1;
        } else {
            String tmp1 = a.toText();
            String tmp2 = b.toText();
            if (tmp1.equalsIgnoreCase("")) {
                result.s = tmp2;
            } else if (tmp2.equalsIgnoreCase("")) {
                result.s = tmp1;
            } else {
                result.s = (tmp1 + tmp2);
            }
            result.type = 12;
        }
        return result;
    }

    /**
     * Collapses an indexed operand to one value and wraps it in a new Operand with mode 2;
     * value.indexer must be non-null, since collapseArgs reads its argument lists directly.
     */
    public Operand wrapValue(Operand value) throws halcexcep {
        Operand resultantValue;
        halctype h = collapseArgs(value);
        resultantValue = new Operand();
        resultantValue.mode = 2;
        resultantValue.data = h;
        return resultantValue;
    }

    /**
     * Returns the operand's own data when it has no indexer, otherwise the value its argument
     * lists collapse to.
     */
    private halctype resolveValue(Operand value) throws halcexcep {
        if (value.indexer == null) {
            return value.data;
        } else {
            return collapseArgs(value);
        }
    }

    /**
     * Turns a compareTo-style result into the truth of the condition by its sign; e.g. -3 with 'L'
     * is true and with '>' false. Unknown condition chars give false.
     */
    private boolean compareInt(int cResult,char condition) throws halcexcep {
        switch (condition) {
            case '!':
                return cResult != 0;
            case 'G':
                return cResult >= 0;
            case 'L':
                return cResult <= 0;
            case '<':
                return cResult < 0;
            case '=':
                return cResult == 0;
            case '>':
                return cResult > 0;
        }
       return false;
    }

    /**
     * Compares the operands as doubles from toNumber with the same condition chars as compareInt;
     * a NaN makes every case false except '!', and unknown chars give false.
     */
    private boolean compareValues(Operand a,Operand b, char conditionType) throws halcexcep {
        double operandValue1;
        double operandValue2;
        operandValue1 = a.toNumber();
        operandValue2 = b.toNumber();

        switch (conditionType) {
            case '!':
                return operandValue1 != operandValue2;
            case 'G':
                return operandValue1 >= operandValue2;
            case 'L':
                return operandValue1 <= operandValue2;
            case '<':
                return operandValue1 < operandValue2;
            case '=':
                return operandValue1 == operandValue2;
            case '>':
                return operandValue1 > operandValue2;
        }
        return false;
    }

    /**
     * Builds a type-9 value from month, day and year parts as a day count turned into
     * milliseconds, folding parts into range and expanding two-digit years. Example: 1, 1, 2000
     * gives 100 × 365 = 36500 days, plus 24 leap years from 1900 to 1999, plus dayOfYearSerial's
     * 2, for 36526 days. The total is not shifted by excelToEpochMillis.
     */
    public Operand makeDate(double monthSerialNo, double daySerialNo, double yearSerialNo) {
        double totalMillis;
        // Out-of-range parts are only reported through owner's reporter; processing continues with
        // the folded values below.
        if ((monthSerialNo > 12) || (yearSerialNo > 9999)) {
            owner.reporter.emit("Syntax error");
        }
        int yearInt = (int)yearSerialNo;
        int monthInt = (int)monthSerialNo;
        int dayInt = (int)daySerialNo;
        // After the int casts drop fractions, the year keeps its last four digits, a month above
        // 12 becomes its remainder by 12 (13 gives 1, 24 gives 0) and a day above 31 its remainder
        // by 31 (32 gives 1).
        if (yearInt > 9999) {
            yearInt = yearInt % 10000;
        }
        if (monthInt > 12) {
            monthInt = monthInt % 12;
        }
        if (dayInt > 31) {
            dayInt = dayInt % 31;
        }
        double totalDays = 0;
        // All three parts 0 give 0 days, so the result is 0 ms.
        if (!((yearInt == 0) && (monthInt == 0) && (dayInt == 0))) {
            // two-digit years: 0-29 map to 2000-2029, 30-99 to 1930-1999
            if ((yearInt >= 0) && (yearInt < 30)) {
                yearInt = yearInt + 2000;
            } else if ((yearInt >= 30) && (yearInt < 100)) {
                yearInt = yearInt + 1900;
            }
            // Days from 1900 at 365 per year, then leap days from countLeapYears added for later
            // years or subtracted for earlier ones.
            totalDays = (yearInt - 1900) * 365;
            if (yearInt >= 1900) {
                totalDays = totalDays + countLeapYears(yearInt);
            } else {
                totalDays = totalDays - countLeapYears(yearInt);
            }

            // The unfolded daySerialNo is passed as the day to check, so the check sees the value
            // before folding.
            totalDays = totalDays + dayOfYearSerial(yearInt, monthInt, dayInt, (int)daySerialNo);
        }
        // One day is 86400000 ms.
        totalMillis = totalDays * 24 * 60 * 60 * 1000;

        halctype result = new halctype();
        result.d = totalMillis;
        result.type = 9;
        Operand resultantValue = new Operand();
        resultantValue.data = result;
        return resultantValue;
    }

    /**
     * Combines the d fields of two operands into a type-9 result: their sum, or the first minus
     * the second when the first is negative. It reads data directly, so both operands must have
     * data set, and no type checks are made.
     */
    public Operand addDays(Operand date1, Operand date2) {
        double numericResult;
        if (date1.data.d < 0) {
            numericResult = date1.data.d - date2.data.d;
        } else {
            numericResult = date1.data.d + date2.data.d;
        }
        halctype result = new halctype();
        result.d = numericResult;
        result.type = 9;
        Operand resultantValue = new Operand();
        resultantValue.data = result;
        return resultantValue;
    }

    /**
     * Reduces an indexed operand to one value: the first argument list must resolve to exactly one
     * value, and each later list is applied to the current value's obj through
     * DateConverter.getIndexed. Error 13 is raised when the first list does not hold one value or
     * a later step finds obj null. At least one argument list is needed, since Vector element 0 is
     * read unconditionally.
     */
    private halctype collapseArgs(Operand value) throws halcexcep {
        ArgumentList[] args;
        int collapsed;
        args = value.indexer.getArgumentLists();
        Object object;
        halctype result;
        Vector p = new Vector();
        for (int i = 0; i < args.length; i++) {
            p.addElement( toHalctypeArray(args[i], i));
        }
        result = null;
        collapsed = p.size();
        halctype[] array = (halctype[])p.elementAt(0);
        if (collapsed == 1) {
            if (array.length == 1) {
                return array[0];
            }
            throw new halcexcep(13, null, null);
        }
        for (int i = 0; i < collapsed; i++) {
            if (i == 0) {
                if (array.length != 1) {
                    throw new halcexcep(13, null, null);
                } else {
                    result = array[0];
                }
            } else {
                halctype[] indexArgs = (halctype[])p.elementAt(i);
                // Each later step indexes into the previous step's obj, so a chain stops with
                // error 13 as soon as a value holds no object.
                object = result.obj;
                if (object == null) {
                    throw new halcexcep(13, null, null);
                } else {
                    result = DateConverter.getIndexed(result, indexArgs);
                }
            }
        }
        return result;
    }

    // converts a day serial counted from 1899-12-30 into milliseconds since 1970-01-01
    private double excelToEpochMillis(double d) {
        d = d - 25569;
        // Example: 25570 days becomes 1 day, 86400000 ms; serials below 25569 come out negative.
        d = d * (24 * 60 * 60 * 1000);
        return d;
    }

    /**
     * Builds a type-9 value holding the time of day as milliseconds from midnight. "PM", in any
     * case, adds 12 hours unless the hour is 12, "AM" turns hour 12 into 0, and any other marker
     * leaves the hour alone; the marker must be non-null. Example: 2, 30, 15 with "PM" gives (14 ×
     * 60 + 30) × 60 + 15 = 52215 s, 52215000 ms.
     */
    public Operand makeTime(double hourSerialNo, double minuteSerialNo, double secondSerialNo, String partOfDaySerialNo) {
        // Out-of-range parts are only reported through owner's reporter and are still used;
        // negative parts are not checked.
        if ((hourSerialNo >= 24) ||
                  (minuteSerialNo >= 60) ||
                  (secondSerialNo >= 60)) {
                    owner.reporter.emit("Syntax error");
        }

        if (partOfDaySerialNo.equalsIgnoreCase("PM")) {
            if ((int)hourSerialNo != 12) {
                hourSerialNo = hourSerialNo + 12;
            }
        } else if (partOfDaySerialNo.equalsIgnoreCase("AM") && ((int)hourSerialNo == 12)) {
            hourSerialNo = hourSerialNo - 12;
        }

        // Fractions are dropped after the AM/PM shift, and the seconds are summed in long
        // arithmetic before the conversion to double.
        int hoursInt = (int)hourSerialNo;
        int minutesInt = (int)minuteSerialNo;
        int secondsInt = (int)secondSerialNo;
        long totalSeconds = (hoursInt * 60L + minutesInt) * 60L + secondsInt;
        double totalMillis = totalSeconds * 1000L;

        halctype result = new halctype();
        result.d = totalMillis;
        result.type = 9;
        Operand resultantValue = new Operand();
        resultantValue.data = result;
        return resultantValue;
    }

    /**
     * Counts leap years between 1900 and n: for n after 1900 the years 1900..n-1, otherwise
     * n..1900 inclusive. 1900 is not a leap year, so it never adds to the count; n = 2000 gives 24
     * and n = 1896 gives 1.
     */
    private int countLeapYears(int n) {
        int count = 0;
        if(n>1900){
            for(int i=1900;i<n;i++){
                if(this.isLeapYear(i)==true){
                    count++;
                }
            }
        }else {
           for(int i=1900;i>=n;i--){
               if(this.isLeapYear(i)==true){
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Characters that compareStrings groups with letters when classifying the first character of
     * text.
     */
    private  boolean isSpecialChar(char testChar) {
        return (testChar == '~') || (testChar == '\'') || (testChar == '^') ||
        (testChar == ']') || (testChar == '{') || (testChar == '[') ||
        (testChar == '}') || (testChar == '\\') || (testChar == '|') ||
        (testChar == '_');
    }

    /**
     * Codes 6 through 9, which make divide and bitOr choose type 5 over 4.
     */
    private boolean isFloatType(byte type) {
        return ((type >= 6) && (type <= 9));
    }

    private boolean isDigit(char test) {
        return (test >= '0') && (test <= '9');
    }

    /**
     * Codes 2 through 5, plus 64.
     */
    private boolean isIntegerType(byte type) {
        return (((type > 1) && (type < 6)) || (type == 64));
    }

    /**
     * Codes 64 and 1, which get their own handling in bitAnd, intDivide and compare.
     */
    private boolean isBoolishType(byte type) {
        return ((type == 64) || (type == 1));
    }

    /**
     * Gregorian rule: divisible by 4 and not by 100, or by 400; 1900 is not a leap year, 2000 is.
     */
    private boolean isLeapYear(int numberOfyear){
        boolean leapYear = false;
       if((numberOfyear%4==0)&&(numberOfyear%100!=0)||(numberOfyear%400==0)){
           leapYear = true;
       }
       return leapYear;
    }

    /**
     * Returns the value for a constant id: 276 gives 0 and 313 gives -1, both type 2; 269 gives
     * type 1, 293 type 11 and 294 type 13, with no value set. Any other id returns a halctype left
     * as constructed.
     */
    public Operand constant(int id) {
        halctype constant = new halctype();

        switch (id) {
          case 276:
             constant.d = 0;
             constant.type = 2;
             break;
          case 313:
             constant.d = -1;
             constant.type = 2;
             break;
          case 269:
             constant.type = 1;
             break;
          case 293:
             constant.type = 11;
             break;
          case 294:
             constant.type = 13;
        }
        return new Operand(constant);
    }

    /**
     * Must be called, or owner assigned, before makeDate, makeTime or dayOfYearSerial run, since
     * they use owner.reporter.
     */
    public void setOwner(Interpreter owner) {
        this.owner = owner;
    }
}

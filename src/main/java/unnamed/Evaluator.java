/*
 * Implements the operators of a script engine over Variable operands that carry halctype values:
 * arithmetic, concatenation, bitwise and logical operators, comparisons and identity tests, plus
 * builders for date and time values and the resolution of indexed array expressions. Each binary
 * operator reads both operand type codes and raises error 13 when either is type 14. Most then
 * replace a type 32 operand by the base type of its default property, convert both sides to double
 * (dates through getNumericValue, the rest through asDouble), compute, and choose a result type
 * code, often widened by narrowType. Every operator returns a new Variable around a new halctype.
 * The only shared state is the context engine, which setContext must supply before makeDate,
 * makeTime or dayOfYearOffset can report out-of-range input.
 */
package unnamed;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Stack;
import java.util.Vector;

import util.vect.HalcVector;

public class Evaluator implements EngineConstants {

    /**
     * Engine whose errorReporter receives "Syntax error" reports from the date and time builders.
     * It stays null until setContext runs, so a report made before then ends in a
     * NullPointerException.
     */
    public VbScriptEngine context;

    /**
     * Adds two values or joins them as text, depending on the resolved type codes. A string (type
     * 12) paired with type 12, 64 or 1, or with a raw value of type 48, is concatenated. Otherwise
     * null gives null, a date gives a date, and anything else gives a numeric sum whose type comes
     * from the operand types. For example, type 3 plus type 4 summing to 40000 takes the larger
     * code 4, and narrowType(40000, 4) widens it to 5.
     */
    public Variable add(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if (leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        halctype leftValue = null;
        halctype rightValue = null;

        // The default property value is kept in leftValue, and not only its type, so that the
        // concatenation branch below can join that value in place of the Variable's own value.
        if (leftType == 32) {
            leftValue = left.getDefaultProp();
            leftType = VariantConverter.getBaseType(leftValue);
        }
        if (rightType == 32) {
            rightValue = right.getDefaultProp();
            rightType = VariantConverter.getBaseType(rightValue);
        }

        // The 48 test reads the raw value's type, not the resolved code, so it applies only to an
        // operand that was not type 32. A string plus null (type 13) does not match here and falls
        // through to the null result below.
        if (leftType == 12 && (rightType == 12 || rightType == 64 || rightType == 1 || right.value != null && right.value.type == 48)
            || rightType == 12 && (leftType == 12 || leftType == 64 || leftType == 1 || left.value != null && left.value.type == 48))
        {
            // string or obj

            if (leftValue == null && rightValue == null) {
                // Neither side was type 32, so concatValues can read the text straight from the
                // Variables; the codes passed in are already final and it will not resolve them
                // again.
                return new Variable(concatValues(left, leftType, right, rightType));
            }
			// At least one side came from a default property. The other side falls back to its raw
			// value so that concatStrings receives two halctype values.
			leftValue = leftValue == null ? left.value : leftValue;
			rightValue = rightValue == null ? right.value : rightValue;
            return new Variable(concatStrings(leftValue, rightValue));
		}

		halctype result = new halctype();

		// This test runs only after the concatenation test, so a string plus null gives null here
		// and not the string.
		if (leftType == 13 || rightType == 13) {
            // null + null
			result.type = 13;
            return new Variable(result);
		}

		double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
		double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();
		// A date on either side makes the numeric sum a date. excelToMillis computes (sum -
		// DATE_OFFSET_DAYS) * MILLIS_PER_DAY, so the stored result is in milliseconds, not a day
		// count.
		if (leftType == 9 || rightType == 9) {
            // date
			result.d = excelToMillis(leftNumber + rightNumber);
			result.type = 9;
            return new Variable(result);
		}

		double sum = leftNumber + rightNumber;
		result.d = sum;

		// When neither side is a string and neither code lies in 3 to 8, for example two type 2
		// operands, the sum is given type 4.
		if (leftType != 12 && rightType != 12) {
			// neither side is a string
			if ((leftType > 2 && leftType < 9) || (rightType > 2 && rightType < 9)) {
				int n = 0;
				// This branch needs one operand in 3 to 8, and 64 is larger than all of those
				// codes, so taking the minimum keeps the other operand's type. For example, 64
				// with 5 gives 5.
				if (leftType == 64 || rightType == 64) {
					result.type = leftType > rightType ? rightType : leftType;
				} else {
					result.type = leftType > rightType ? leftType : rightType;
				}
				// Overflow is checked on the actual sum, so the chosen type widens whenever the
				// value does not fit it.
				result.type = narrowType(sum, result.type);
			} else {
				result.type = 4;
			}
		} else {
			// A string in numeric addition starts from type 7. narrowType leaves type 7 unchanged
			// unless the sum is an infinity, and then it raises error 6.
			result.type = narrowType(sum, (byte) 7);
		}

		return new Variable(result);
    }

    public Variable logicalAnd(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if (leftType == 14 || rightType == 14)
	    throw new halcexcep(13, null, null);

        boolean bothObjects = false;

        if (leftType == 32 && rightType == 32)
            bothObjects = true;
        if (leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if (rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype result = new halctype();
        double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();

		if (leftType != 13 && rightType != 13) {
            result.d = (long) VariantConverter.roundHalfEven(leftNumber) & VariantConverter.roundHalfEven(rightNumber);
            if (leftType == 2 && rightType == 2 || bothObjects)
                result.type = 2;
            else if (leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4)
                result.type = 4;
            else
                result.type = 5;
		} else if (leftType == 13) {
            if (rightType == 2)
            {
				result.d = rightNumber;
				result.type = rightNumber != 0.0 ? (byte) 13 : (byte) 2;
            }
            else if (isBooleanType(rightType))
                result.type = 5;
            else
				result.type = 13;
		} else if (rightType == 13) {
            if (leftType == 2) {
				result.d = leftNumber;
				result.type = leftNumber != 0.0 ? (byte) 13 : (byte) 2;
            }
            else if (isBooleanType(leftType))
				result.type = 5;
            else
				result.type = 13;
		}
		return new Variable(result);
    }

    /**
     * Returns the smallest type code at or above minimizedType that fits value. Zero always keeps
     * the candidate unchanged. Codes that none of these cases handle, such as 9, are returned as
     * given.
     */
    private byte narrowType(double value, byte minimizedType) throws halcexcep {
		if(value == 0.0)
			return minimizedType;
		switch(minimizedType) {
		case 8: // '\b'
			// Type 8 values with a magnitude beyond about 9.22e14 widen to type 7.
			if((value > 9.2233720368547758E+014D) || (value < -9.2233720368547758E+014D))
				minimizedType = 7;
			break;

		case 5: // '\005'
			// Type 5 widens to 7 outside the signed 32-bit range, for example for 3e9.
			if((value > 2147483647D) || (value < -2147483648D))
				minimizedType = 7;
			break;

		case 4: // '\004'
			// Type 4 widens to 5 when the magnitude passes 32767 while staying inside the int32
			// bounds. For example, 40000 and -40000 both give 5.
			if(value > 32767D && value < 2147483647D || value > -2147483648D && value < -32768D)
				minimizedType = 5;
			break;

		// The recursive call lets a byte-range overflow widen past 4 in one step. For example, 300
		// goes to narrowType(300, 4) and stays 4, while 70000 ends up as 5.
		case 3: // '\003'
			// Values outside 0 to 255 widen to type 4 or beyond, so type 3 holds only the range 0
			// to 255.
			if(value > 255D || value < 0.0D)
				minimizedType = narrowType(value, (byte) 4);
			break;

		case 6: // '\006'
			// Type 6 widens to 7 at or beyond ±3.402823e38, and for tiny magnitudes within
			// ±1.401298e-45. For example, 1e-50 gives 7.
			if((value <= -3.4028230000000001E+038D) || (value >= -1.401298E-045D) && (value <= 1.401298E-045D) || (value >= 3.4028230000000001E+038D))
				minimizedType = 7;
			break;

		case 7: // '\007'
			// No finite double exceeds Double.MAX_VALUE, so this raises error 6 only for positive
			// or negative infinity.
			if((value > 1.7976931348623157E+308D) || (value < -1.7976931348623157E+308D))
				throw new halcexcep(6, null, null);
			 // fall through

		default:
			break;
		}
		return minimizedType;
    }

    /**
     * Always joins the two operands as text, unlike add, which may sum them. Type 32 operands are
     * resolved inside concatValues, and two nulls give null.
     */
    public Variable addOrConcat(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if (leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        return new Variable(concatValues(left, leftType, right, rightType));
    }

    /**
     * Decides a comparison between a string operand and a boolean flag b. '=' and '!' test for the
     * exact, case-sensitive word "True" or "False" that matches b. The ordering operators ignore b
     * and decide only from the string's first character. An unknown op returns true.
     */
    private boolean compareAsBoolean(Variable operand, char op, boolean b) throws halcexcep {
        String text = operand.asText();
        char first;

        // Using a space for empty text keeps charAt from failing on an empty string.
        if(text.length() == 0)
            first = ' ';
        else
            first = text.charAt(0);

        // trimmedLength is measured after trimming, so a string of spaces counts as empty for the
        // ordering checks, while first still holds its first untrimmed character.
        int trimmedLength = text.trim().length();

        switch(op) {

        // '!' is false only on an exact match. For example, with b false, the text "false" returns
        // true because equals is case-sensitive.
        case 33: // '!'
            if(b && text.equals("True"))
                return false;
            if(!b && text.equals("False"))
                return false;
            return true;

        case 61: // '='
            if(b && text.equals("True"))
                return true;
            if(!b && text.equals("False"))
                return true;
            return false;

        // '<' and 'L' give the same results. For example, "abc" and "~x" give true, while "5", "
        // " and "#" give false; "#" is neither a letter, a digit nor in isSpecialChar.
        case 60: // '<'
            if(trimmedLength == 0)
                return false;
            if(first >= '0' && first <= '9')
                return false;
            if(first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z')
                return true;
            if(!isSpecialChar(first))
                return false;
            break;

        // 'G' and '>' give the same results: true for blank text, a leading digit or any other
        // character such as "#", and false for a leading letter or special character.
        case 71: // 'G'
            if(trimmedLength == 0)
                return true;
            if(first >= '0' && first <= '9')
                return true;
            if(first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z')
                return false;
            if(isSpecialChar(first))
                return false;
            break;

        case 76: // 'L'
            if(trimmedLength == 0)
                return false;
            if(first >= '0' && first <= '9')
                return false;
            if(first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z')
                return true;
            if(!isSpecialChar(first))
                return false;
            break;

        case 62: // '>'
            if(trimmedLength == 0)
                return true;
            if(first >= '0' && first <= '9')
                return true;
            if(first >= 'a' && first <= 'z' || first >= 'A' && first <= 'Z')
                return false;
            if(isSpecialChar(first))
                return false;
            break;
        default:
            break;
        }
        // Reached after a break, which happens for a special first character under '<' and 'L' or
        // an unlisted character under 'G' and '>', and for any unknown op.
        return true;
    }

    /**
     * Integer division. Both operands are rounded by roundHalfEven, divided with Java int division
     * (which truncates toward zero), and rounded again. For example, 7.6 by 2.4 becomes 8 / 2 = 4,
     * and -7 by 2 gives -3. Null on either side gives null.
     */
    public Variable divide(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype result = new halctype();
        if(leftType == 13 || rightType == 13)
		{
			result.type = 13;
            return new Variable(result);
		}

		double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
		double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();
        // The test uses the rounded divisor, so a divisor of 0.4 raises error 11 even though it is
        // not zero. This check runs before the range check, so a zero divisor wins over an
        // out-of-range dividend.
        if(VariantConverter.roundHalfEven(rightNumber) == 0)
            throw new halcexcep(11, null, null);

        // Operands outside the int32 range raise error 6.
        if (leftNumber > 2147483647.0 || rightNumber > 2147483647.0 || leftNumber < -2147483648.0 || rightNumber < -2147483648.0)
            throw new halcexcep(6, null, null);

        // integer division of the rounded operands
		result.d = VariantConverter.roundHalfEven(VariantConverter.roundHalfEven(leftNumber) / VariantConverter.roundHalfEven(rightNumber));
        // The result is type 4 unless either operand code lies in 6 to 9, in which case it is type
        // 5.
        if (((leftType < 6) || (leftType > 9)) && ((rightType < 6) || (rightType > 9))) {
			result.type = 4;
        } else {
			result.type = 5;
        }

        return new Variable(result);
    }

    /**
     * Floating-point division. A divisor of exactly 0.0 raises error 11. Unlike divide, no
     * rounding is applied, so 0.4 is a valid divisor.
     */
    public Variable divideReal(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype result = new halctype();
        if(leftType == 13 || rightType == 13)
		{
            result.type = 13;
            return new Variable(result);
		}

		double leftNumber = leftType != 9 ? left.asDouble() : left.getNumericValue();
		double rightNumber = rightType != 9 ? right.asDouble() : right.getNumericValue();
        if(rightNumber == 0.0D)
            throw new halcexcep(11, null, null);
        result.d = leftNumber / rightNumber;
        // The result is type 6 when a type 1 or 64 operand is divided by a type 2 operand. It is
        // also type 6 when either side is type 6 and the quotient is finite as a float or lies
        // within ±0.001. Every other case is type 7.
        if(isBooleanType(leftType) && rightType == 2 || (leftType == 6 || rightType == 6) && (!Float.isInfinite((float)result.d) || !(result.d > 0.0010000000000000000D) && !(result.d < -0.0010000000000000000D)))
            result.type = 6;
        else
            result.type = 7;
		// -0.0 == 0.0 holds in Java, so this assignment replaces a negative zero with a positive
		// one. For example, 0 divided by -5 stores 0.0.
		if(result.d == 0.0D)
			result.d = 0.0D;
        return new Variable(result);
    }

    /**
     * Bitwise equivalence: the complement of the XOR of the rounded operands. For example, 5 and 3
     * give ~(5 ^ 3) = ~6 = -7. Null on either side gives null.
     */
    public Variable bitwiseXnor(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if (leftType == 14 || rightType == 14)
            throw new halcexcep(13, null, null);

        boolean bothObjects = false;

        // bothObjects has to be recorded before resolution, because resolution overwrites the type
        // 32 codes. It forces a type 2 result.
        if(leftType == 32 && rightType == 32)
            bothObjects = true;
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype result = new halctype();

        if(leftType == 13 || rightType == 13) {
            result.type = 13;
            return new Variable(result);
        }

        double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();
        result.d = ~(VariantConverter.roundHalfEven(leftNumber) ^ VariantConverter.roundHalfEven(rightNumber));

        // The result is type 2 for two type 2 operands or two type 32 operands. It is type 4 when
        // both codes lie in 2 to 4, and type 5 otherwise.
        if(leftType == 2 && rightType == 2 || bothObjects)
            result.type = 2;
        else if(leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4)
            result.type = 4;
        else
            result.type = 5;

        return new Variable(result);

    }

    /**
     * Identity test returning type 2 with -1 for true and 0 for false. Type 11 counts as matching
     * type 11, or a type 32 or type 11 operand whose obj is null. Two type 32 operands are
     * unwrapped and compared with ==, and no default property is consulted. Any other pairing
     * raises error 424 when one side is type 11, and error 91 otherwise.
     */
    public Variable referenceEquals(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);
        halctype result = new halctype();

        // Two type 11 operands are identical at once, without reading their values.
        if (leftType == 11 && rightType == 11) {
            result.d = -1.0D;
            result.type = 2;
            return new Variable(result);
		}
        if (leftType == 11) {
            if (rightType == 32 || rightType == 11)
                result.d = right.getValue().obj == null ? -1 : 0;
			else
			throw new halcexcep(424, null, null);
		} else
		if (rightType == 11) {
            if (leftType == 32 || leftType == 11)
                result.d = left.getValue().obj == null ? -1 : 0;
			else
			throw new halcexcep(424, null, null);
		} else
            if (leftType == 32 && rightType == 32) {
            // BeanObjectWrapper and ReflectiveTarget are unwrapped so that two wrappers around one
            // object compare as identical, even when the wrappers themselves are different
            // instances.
            Object leftObject = left.getValue().obj;
            if(leftObject instanceof BeanObjectWrapper)
                leftObject = ((BeanObjectWrapper)leftObject).getObject();
            else if(leftObject instanceof ReflectiveTarget)
                leftObject = ((ReflectiveTarget)leftObject).getObject();
            Object rightObject = right.getValue().obj;
            if(rightObject instanceof BeanObjectWrapper)
                rightObject = ((BeanObjectWrapper)rightObject).getObject();
            else if(rightObject instanceof ReflectiveTarget)
                rightObject = ((ReflectiveTarget)rightObject).getObject();
            result.d = leftObject == rightObject ? -1 : 0;
		} else {
			throw new halcexcep(91, null, null);
		}
		result.type = 2;
        return new Variable(result);

    }

    /**
     * Bitwise implication computed as ~(a & ~b) on rounded operands. For example, 5 and 3 give ~(5
     * & -4) = ~4 = -5. The null cases do not follow this formula and are handled below.
     */
    public Variable bitwiseImply(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        boolean bothObjects = false;
        if(leftType == 32 && rightType == 32)
            bothObjects = true;
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype result = new halctype();
        double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();

		if (leftType != 13 && rightType != 13) {
            result.d = ~(VariantConverter.roundHalfEven(leftNumber) & ~VariantConverter.roundHalfEven(rightNumber));
            // Boolean or type 32 pairs skip the bitwise result and use boolResult, which tests the
            // unrounded numbers against zero.
            if (leftType == 2 && rightType == 2 || bothObjects) {
				return new Variable(boolResult(leftNumber, rightNumber));
            } else {
				if(leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4) {
					result.type = 4;
				} else {
					result.type = 5;
				}
            }
		} else
            if (leftType == 13) {
            // Null implies null gives null.
            if (rightType == 13) {
				result.type = 13;
                return new Variable(result);
			}
            // With a null left and a type 2 right, logicalResult returns true when the right value
            // is non-zero and null otherwise.
            if (rightType == 2) {
                return new Variable(logicalResult(leftType, rightType, leftNumber, rightNumber));
            } else {
                // A null left with any other right gives the rounded right value itself, as type 4
                // for codes 2 to 4 and type 5 otherwise.
                result.d = VariantConverter.roundHalfEven(rightNumber);
                result.type = rightType >= 2 && rightType <= 4 ? (byte) 4 : (byte) 5;
            }

		} else
            if (rightType == 13) {
            // With a type 2 left and a null right, logicalResult returns true when the left value
            // is zero and null otherwise.
            if (leftType == 2) {
                return new Variable(logicalResult(leftType, rightType, leftNumber, rightNumber));
            } else {
                // Here ~0 is -1, so this reduces to ~a. For example, 5 gives -6.
                result.d = ~(VariantConverter.roundHalfEven(leftNumber) & ~0);
                result.type = leftType >= 2 && leftType <= 4 ? (byte) 4 : (byte) 5;
            }
		}

        return new Variable(result);
    }

    /**
     * Builds the result of an implication with one null side. When the left type is 2, a zero left
     * gives true (type 2, -1); otherwise the right value decides, with non-zero giving true. Every
     * other case gives null.
     */
    private halctype logicalResult(byte leftType, byte rightType, double left, double right) {
        halctype result = new halctype();
        if(leftType == 2) {
            if(left == 0.0D) {
                result.d = -1.0D;
                result.type = 2;
            } else {
                result.type = 13;
            }
        } else
        if(right != 0.0D) {
            result.d = -1.0D;
            result.type = 2;
        } else {
            result.type = 13;
        }
        return result;
    }

    /**
     * Implication for two boolean values: true (-1) when the left value is zero or the right value
     * is non-zero. Otherwise d is left as a new halctype holds it.
     */
    private halctype boolResult(double leftValue, double rightValue) {
        halctype result = new halctype();
        result.type = 2;
        if(leftValue == 0.0D)
        {
            result.d = -1.0D;
        } else if(rightValue != 0.0D) {
            result.d = -1.0D;
        }
        return result;
    }

    /**
     * Turns one index list into an array of resolved values. Each entry passes through
     * resolveValue, so an entry that is itself indexed is resolved first. The first list, index 0,
     * must hold exactly one value, or error 1333 is raised.
     */
    private halctype[] evaluateArgs(ArgList args, int index) throws halcexcep {
        Variable values[] = args.toArray();
        if(index == 0 && values.length != 1)
            throw new halcexcep(1333, null, null);
        Vector vector = new Vector();
        for(int i = 0; i < values.length; i++) {
            halctype value = resolveValue(values[i]);
            vector.addElement(value);
        }

        // The array has the same length as the argument list, and keeps its order.
        int size = vector.size();
        halctype result[] = new halctype[size];
        for(int i = 0; i < size; i++) {
            result[i] = (halctype)vector.elementAt(i);
        }

        return result;
    }

    /**
     * Integer remainder of the rounded operands. Null on either side gives null.
     */
    public Variable modulo(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());
        halctype result = new halctype();
        if(leftType == 13 || rightType == 13) {
            result.type = 13;
            return new Variable(result);
        }
        int dividend = VariantConverter.roundHalfEven(leftType == 9 ? left.getNumericValue() : left.asDouble());
        int divisor = VariantConverter.roundHalfEven(rightType == 9 ? right.getNumericValue() : right.asDouble());
        if(divisor == 0)
            throw new halcexcep(11, null, null);
        // Java's % takes the sign of the dividend, so -7 mod 3 gives -1 and 7 mod -3 gives 1.
        result.d = dividend % divisor;

        // The result is type 4 only when both codes lie in 1 to 4, and type 5 otherwise.
        if(leftType < 1 || leftType > 4 || rightType < 1 || rightType > 4)
            result.type = 5;
        else
            result.type = 4;

        return new Variable(result);

    }

    /**
     * Multiplies two values. The type rules match add, except that a string or a date forces a
     * start at type 7, and the product stays a plain number with no millisecond conversion.
     */
    public Variable multiply(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());

        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();
        // The product is computed before the null check and stored even when the result type is
        // null.
        double product = leftNumber * rightNumber;
        halctype result = new halctype();

        if (leftType == 13 || rightType == 13)
            result.type = 13;
        else
        if (leftType == 12 || leftType == 9 || rightType == 12 || rightType == 9)
            result.type = narrowType(product, (byte) 7);
        else
        if(leftType > 2 && leftType < 9 || rightType > 2 && rightType < 9) {
            // The same rule as in add: take the larger code, or the smaller one when either side
            // is 64, then widen. For example, type 3 times type 3 giving 300 ends as type 4.
            byte resultType = 0;
            if(leftType == 64 || rightType == 64)
                resultType = leftType <= rightType ? leftType : rightType;
            else
                resultType = leftType <= rightType ? rightType : leftType;
            result.type = narrowType(product, resultType);
        } else {
            result.type = 4;
        }
        result.d = product;

        return new Variable(result);
    }

    /**
     * Unary operator. op 'N' gives a bitwise complement and any other op gives arithmetic
     * negation. Type 32 codes are not resolved here.
     */
    public Variable negate(Variable left, char op) throws halcexcep {
        byte leftType = left.getVarType();
        if(leftType == 14)
		throw new halcexcep(13, null, null);

        double number = 0.0D;
        number = leftType == 9 ? left.getNumericValue() : left.asDouble();

        halctype result = new halctype();
        // anything but 'N' (Not) is arithmetic negation
        if(op != 78) {
            // Negation of zero yields -0.0, which the next step turns into a positive zero.
            result.d = -number;

            if (result.d == 0.0D)
				result.d = 0.0D;

            // Codes 2 or below, and codes 9 and above other than 13, become type 4, except that a
            // string becomes type 7. Codes 3 to 8 and null keep their own type.
            if(leftType <= 2 || leftType >= 9 && leftType != 13)
                if(leftType == 12)
                    result.type = 7;
                else
                    result.type = 4;
            else
                result.type = leftType;
            // A date overrides the type chosen above. The negated value goes through
            // excelToMillis, so it is stored in milliseconds as a date.
            if(leftType == 9) {
                result.d = excelToMillis(result.d);
                result.type = 9;
            }
            return new Variable(result);
        }

        if(leftType == 13) {
            result.type = 13;
            return new Variable(result);
        }

        // Values outside int32 raise error 6, with the operand's text from pubopt.toString as the
        // message.
        if(number > 2147483647D || number < -2147483648D)
        {
            halcexcep e = new halcexcep(6, null, null);
            e.setDynamicMessage(pubopt.toString(left.value));
            throw(e);
        }

        // The complement is applied to the rounded value. For example, 5 gives -6, and -1 gives 0.
        result.d = ~VariantConverter.roundHalfEven(number);

        // Type 2 stays type 2, codes 3 to 4 give type 4, and everything else gives type 5.
        if(leftType == 2) {
            result.type = 2;
        } else {
            if(leftType > 2 && leftType <= 4)
                result.type = 4;
            else
                result.type = 5;
        }
        return new Variable(result);
    }

    /**
     * Bitwise OR of the rounded operands. A null side does not always give null: the other operand
     * decides, as the branches below show.
     */
    public Variable bitwiseOr(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        boolean bothObjects = false;
        if(leftType == 32 && rightType == 32)
            bothObjects = true;

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());
        double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();
        halctype result = new halctype();

        if (leftType == 13 || rightType == 13) {
            if (leftType == 13) {
                // A null with a type 2 operand gives that boolean value, or null when it is zero.
                if (rightType == 2) {
                    result.d = rightNumber;
                    result.type = rightNumber == 0.0D ? (byte) 13 : (byte) 2;
                } else {
                    // A null with another type gives the rounded value, or null when that value
                    // rounds to 0. A non-zero value gets type 5 when its code lies in 6 to 9, and
                    // type 4 otherwise.
                    result.d = VariantConverter.roundHalfEven(rightNumber);
                    if (result.d == 0.0D)
                        result.type = 13;
                    else
                        result.type = isRealType(rightType) ? (byte) 5 : (byte) 4;
                }
            } else if (rightType == 13) {
                if (leftType == 2) {
                    result.d = leftNumber;
                    result.type = leftNumber == 0.0D ? (byte) 13 : (byte) 2;
                } else {
                    result.d = VariantConverter.roundHalfEven(leftNumber);
                    if (result.d == 0.0D)
                        result.type = 13;
                    else
                        result.type = isRealType(leftType) ? (byte) 5 : (byte) 4;
                }
            }
        } else {
            // For example, 4 | 1 gives 5.
            long bits = (long) VariantConverter.roundHalfEven(leftNumber) | (long) VariantConverter.roundHalfEven(rightNumber);
            result.d = bits;
            // The result is type 2 for two type 2 operands or two type 32 operands. It is type 4
            // when both codes lie in 2 to 4, and type 5 otherwise.
            if ((leftType != 2 || rightType != 2) && !bothObjects)
                if (leftType < 2 || leftType > 4 || rightType < 2 || rightType > 4)
                    result.type = 5;
                else
                    result.type = 4;
            else
                result.type = 2;
        }
        return new Variable(result);
    }

    /**
     * Raises the left operand to the power of the right with Math.pow. The result is always type 7
     * and is never narrowed. Null on either side gives null.
     */
    public Variable power(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());

        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype result = new halctype();
        if(leftType == 13 || rightType == 13) {
            result.type = 13;
            return new Variable(result);
        }

        double base = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double exponent = rightType == 9 ? right.getNumericValue() : right.asDouble();
        // A negative base with a fractional exponent, or a zero base with a negative exponent,
        // raises error 5 instead of returning NaN or infinity.
        if (base < 0.0 && exponent != Math.floor(exponent) ||
            base == 0.0 && exponent < 0.0) {
            throw new halcexcep(5, null, null);
        } else {
            result.d = Math.pow(base, exponent);
            // For example, (-2)^3 passes the checks because the exponent is whole, and gives -8.0.
            result.type = (byte) 7;
        }
        return new Variable(result);
    }

    /**
     * Subtracts the right operand from the left. There is no concatenation path, so strings are
     * read as numbers.
     */
    public Variable subtract(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());
        double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();
        halctype result = new halctype();
        result.d = leftNumber - rightNumber;
        // A string on either side, or two dates, gives type 7, so the difference of two dates
        // stays a plain number.
        if (leftType == 13 || rightType == 13)
            result.type = 13;
        else
        if (leftType == 12 || rightType == 12 || rightType == 9 && leftType == rightType)
            result.type = 7;
        else
        if(leftType > 2 && leftType <= 9 || rightType > 2 && rightType <= 9) {
            // A single date operand usually makes 9 the largest code, and narrowType returns 9
            // unchanged. For example, a date minus a type 2 value stays a date and is converted
            // below.
            byte resultType = 0;
            if(leftType == 64 || rightType == 64)
                resultType = leftType <= rightType ? leftType : rightType;
            else
                resultType = leftType <= rightType ? rightType : leftType;
            result.type = narrowType(result.d, resultType);
        } else {
            result.type = 4;
        }
        // Only date results are turned into milliseconds, through excelToMillis.
        if(result.type == 9)
            result.d = excelToMillis(result.d);
        return new Variable(result);
    }

    /**
     * Bitwise XOR of the rounded operands. Null on either side gives null.
     */
    public Variable bitwiseXor(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        boolean bothObjects = false;
        if(leftType == 32 && rightType == 32)
            bothObjects = true;
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());
        halctype result = new halctype();
        if(leftType != 13 && rightType != 13) {
            double leftNumber = leftType == 9 ? left.getNumericValue() : left.asDouble();
            double rightNumber = rightType == 9 ? right.getNumericValue() : right.asDouble();

            // For example, 6 ^ 3 gives 5. The result type follows the same rules as bitwiseXnor.
            result.d = (long)VariantConverter.roundHalfEven(leftNumber) ^ (long)VariantConverter.roundHalfEven(rightNumber);

            if(leftType == 2 && rightType == 2 || bothObjects)
                result.type = 2;
            else
            if(leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4)
                result.type = 4;
            else
                result.type = 5;
        } else {
            result.type = 13;
        }

        return new Variable(result);

    }

    /**
     * Compares two values for op: '=', '!' (not equal), '<', '>', 'L' (at most) or 'G' (at least).
     * The result is type 2 with -1 for true and 0 for false, or null. Null against anything other
     * than a string gives null. A boolean with a string goes to compareAsBoolean. Any other pair
     * in which a code is above 9 and is not 64 follows the text rules below, and all remaining
     * pairs compare as doubles.
     */
    public Variable compare(Variable left, Variable right, char op) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);

        halctype result = new halctype();

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        // null compared with anything but a string gives null
        if(leftType == 13 && rightType != 12 || rightType == 13 && leftType != 12) {
            // Null against a string does not stop here. It returns null later, inside the string
            // branches.
            result.type = 13;
            return new Variable(result);
        }

        // boolean and string
        if(leftType == 2 && rightType == 12) {
            // The flag handed to compareAsBoolean comes from the boolean side's isNull result.
            result.type = 2;
            boolean b = left.isNull();
            result.d = compareAsBoolean(right, op, b) ? -1 : 0;
            return new Variable(result);
        }

        // string and boolean
        if(rightType == 2 && leftType == 12) {
            result.type = 2;
            boolean b = right.isNull();
            result.d = compareAsBoolean(left, op, b) ? -1 : 0;
            return new Variable(result);
        }

        // For example, a type 2 operand against a type 7 operand skips this block and is compared
        // numerically.
        if (leftType > 9 && leftType != 64 || rightType > 9 && rightType != 64) {
            // Two strings, or a string with type 1 or 64, are compared with String.compareTo. That
            // is case-sensitive and goes by UTF-16 code units, so "B" < "a".
            if (leftType == 12 && (rightType == 12 || isBooleanType(rightType)) || rightType == 12 && (leftType == 12 || isBooleanType(leftType))) {
                int order = left.asText().compareTo(right.asText());
                result.d = compareInts(order, op) ? -1 : 0;
            }

            else if (leftType == 12) {
                if (rightType == 13) {
                    result.type = 13;
                    return new Variable(result);
                }

                String leftText = left.asText();

                // A numeric left string compares numerically when either side is a simple type.
                // When neither is, the result is fixed: true only for '!' and '>'.
                if (VariantConverter.isNumericString(leftText)) {
                    if (left.isSimpleType() || right.isSimpleType()) {
                        result.d = compareDoubles(left, right, op) ? -1 : 0;
                    } else {
                        result.d = (op == 33 || op == 62) ? -1 : 0;
                    }
                } else {
                    // A non-numeric left string against a simple right operand raises error 13.
                    if (right.isSimpleType()) {
                        throw new halcexcep(13, null, null);
                    }

                    if (left.isSimpleType()) {
                        // An empty simple string is true only for '!' and '<'. A string starting
                        // with a digit is compared as text, and any other start is true only for
                        // '!' and '>'.
                        if (leftText.equalsIgnoreCase("")) {
                            result.d = (op == 33 || op == 60) ? -1 : 0;
                        } else {
                            char first = leftText.charAt(0);
                            if (isDigit(first)) {
                                int order = leftText.compareTo(right.asText());
                                result.d = compareInts(order, op) ? -1 : 0;
                            } else {
                                result.d = (op == 33 || op == 62) ? -1 : 0;
                            }
                        }
                    } else {
                        result.d = (op == 33 || op == 62) ? -1 : 0;
                    }
                }

            } else if(rightType == 12) {
                // This mirrors the left-string branch with '<' and '>' swapped, so a string sits
                // on the same side of the order whichever side it is on.
                if(leftType == 13) {
                    result.type = 13;
                    return new Variable(result);
                }

                if(leftType == 2) {
                    result.type = 2;
                    right.asText();

                } else
                if(leftType == 9) {
                    // If converting or parsing the date fails, an error is raised.
                    try {
                        // The string's day serial is turned into milliseconds, as the date holds.
                        result.d = compareNumbers(left.asDouble(), (VariantConverter.parseDate(right.asText()) - DATE_OFFSET_DAYS) * 86400 * 1000, op) ? -1 : 0;
                    } catch(Exception _ex) {
                        // A halcexcep from the conversion is passed on unchanged; any other
                        // exception becomes error 13.
                        if(_ex instanceof halcexcep)
                            throw (halcexcep)_ex;
                        throw new halcexcep(13, null, null);
                    }
                    result.type = 2;
                    return new Variable(result);
                }

                String rightText = right.asText();
                // For example, with neither side simple, a numeric right string makes the result
                // true only for '!' and '<'.
                if(VariantConverter.isNumericString(rightText)) {
                    if(left.isSimpleType() || right.isSimpleType())
                    {
                        result.d = compareDoubles(left, right, op) ? -1 : 0;
                    } else {
                        result.d = (op == 33 || op == 60) ? -1 : 0;
                    }
                } else {
                    // A non-numeric right string against a simple left operand raises error 13.
                    if(left.isSimpleType())
                        throw new halcexcep(13, null, null);

                    if(right.isSimpleType())
                    {
                        if(rightText.equalsIgnoreCase("")) {
                            result.d = (op == 33 || op == 62) ? -1 : 0;
                        } else {
                            char first = rightText.charAt(0);
                            if(isDigit(first)) {
                                int order = left.asText().compareTo(rightText);
                                result.d = compareInts(order, op) ? -1 : 0;
                            } else {
                                result.d = (op == 33 || op == 60) ? -1 : 0;
                            }
                        }
                    } else {
                        result.d = (op == 33 || op == 60) ? -1 : 0;
                    }
                }
            }
        } else {
            result.d = compareDoubles(left, right, op) ? -1 : 0;
        }
        result.type = 2;

        return new Variable(result);

    }

    /**
     * Compares two doubles by op. An unknown op gives false, and a NaN operand makes every op
     * false except '!'.
     */
    private boolean compareNumbers(double left, double right, char op) {
        switch(op) {
        case 61: // '='
            return left == right;

        case 33: // '!'
            return left != right;

        case 62: // '>'
            return left > right;

        case 71: // 'G'
            return left >= right;

        case 60: // '<'
            return left < right;

        case 76: // 'L'
            return left <= right;
        default:
            break;
        }
        return false;
    }

    /**
     * Tests a compareTo result by op, looking only at its sign against zero. An unknown op gives
     * false.
     */
    private boolean compareInts(int left, char op) throws halcexcep {
        switch(op) {
        case 61: // '='
            return left == 0;

        case 33: // '!'
            return left != 0;

        case 62: // '>'
            return left > 0;

        case 71: // 'G'
            return left >= 0;

        case 60: // '<'
            return left < 0;

        case 76: // 'L'
            return left <= 0;
        default:
            break;
        }
        return false;
    }

    /**
     * Reads both operands through asDouble, then applies op as compareNumbers does. Date operands
     * are not routed through getNumericValue here.
     */
    private boolean compareDoubles(Variable left, Variable right, char op) throws halcexcep {
        double leftNumber = left.asDouble();
        double rightNumber = right.asDouble();

        switch(op) {
        case 61: // '='
            return leftNumber == rightNumber;

        case 33: // '!'
            return leftNumber != rightNumber;

        case 62: // '>'
            return leftNumber > rightNumber;

        case 71: // 'G'
            return leftNumber >= rightNumber;

        case 60: // '<'
            return leftNumber < rightNumber;

        case 76: // 'L'
            return leftNumber <= rightNumber;
        default:
            break;
        }
        return false;
    }

	/**
	 * Returns the 1-based day of the year for month and day. It adds up the lengths of the months
	 * before month and then adds 1 + day, so the day it is given is taken as 0-based. For example,
	 * year 2001, month 3, day 5 gives 31 + 28 + 1 + 5 = 65. month must lie in 0 to 12 for the
	 * table lookups.
	 */
	private double dayOfYearOffset(int year, int month, int day, int day_) {
		int[] standart = new int[]{
				0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
		};
		int[] leapYear = new int[]{
				0, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
		};
		double d = 0.0;
		int[] currentDate;

		if(isLeapYear(year))
			currentDate = leapYear;
		else
			currentDate = standart;
		// The check uses day_, the day before any reduction. Once the error is reported, the
		// computation still goes on.
		if(day_ > currentDate[month])
			context.errorReporter.reportError("Syntax error");
		// Index 0 of each table holds 0, so the loop adds exactly the months 1 to month - 1.
		for(int i = 0; i < month; i++)
			d += currentDate[i];

		d += 1 + day;
		return d;

	}

    /**
     * Pads argument lists with type 14 placeholders. The count popped from the stack must be an
     * Integer. In multi-dimensional mode, count + 1 placeholders form a new ArgList appended to
     * vector; for example, a count of 2 gives three. Otherwise count placeholders are added to the
     * last ArgList already in vector, which must exist.
     */
    public void pushArgs(Stack stack, HalcVector vector, boolean isMultiDimensional) {
        int i = ((Integer)stack.pop()).intValue();
        if(isMultiDimensional) {
            i++;
            ArgList args = null;
            for(int j = 0; j < i; j++) {
                halctype missing = new halctype();
                missing.type = 14;
                Variable arg = new Variable();
                arg.value = missing;
                if(j == 0)
                    args = new ArgList(arg);
                else
                    args.add(arg);
            }

            vector.addElement(args);
        } else {
            // A count of 0 adds nothing in this mode, whereas the multi-dimensional mode always
            // adds at least one placeholder.
            for(int k = 0; k < i; k++)
            {
                halctype missing = new halctype();
                missing.type = 14;
                Variable arg = new Variable();
                arg.value = missing;
                ((ArgList)vector.lastElement()).add(arg);
            }
        }
    }

    /**
     * Joins two halctype values as text. Two nulls give null. When one text is empty, the other is
     * used as it is; for example, "ab" with "" gives "ab".
     */
    private halctype concatStrings(halctype left, halctype right) throws halcexcep {
        byte leftType = VariantConverter.getBaseType(left);
        byte rightType = VariantConverter.getBaseType(right);
        halctype hResult = new halctype();

		if(leftType == 13 && rightType == 13) {
            hResult.type = 13;
            return hResult;
        }
        String leftText = VariantConverter.toStringValue(left);
        String rightText = VariantConverter.toStringValue(right);

		if(leftText.equalsIgnoreCase(""))
			hResult.s = rightText;
		else if(rightText.equalsIgnoreCase(""))
			hResult.s = leftText;
		else
			hResult.s = leftText + rightText;

		hResult.type = 12;
		return hResult;
    }

    /**
     * Joins two operands as text. A type 32 operand contributes the text of its default property,
     * and any other operand contributes asText. Two nulls give null, and one empty side yields the
     * other text.
     */
    private halctype concatValues(Variable left, byte leftType, Variable right, byte rightType) throws halcexcep {
        halctype leftDefault = null;
        halctype rightDefault = null;

        if(leftType == 32) {
            leftDefault = left.getDefaultProp();
            leftType = VariantConverter.getBaseType(leftDefault);
        }
        if(rightType == 32) {
            rightDefault = right.getDefaultProp();
            rightType = VariantConverter.getBaseType(rightDefault);
        }
        halctype result = new halctype();

        if(leftType == 13 && rightType == 13) {
            result.type = 13;
            return result;
        }

        String leftText = "";
        String rightText = "";

        if(leftDefault != null)
            leftText = VariantConverter.toStringValue(leftDefault);
        else
            leftText = left.asText();
        if(rightDefault != null)
            rightText = VariantConverter.toStringValue(rightDefault);
        else
            rightText = right.asText();

		if(leftText.equalsIgnoreCase(""))
			result.s = rightText;
		else
			if(rightText.equalsIgnoreCase(""))
				result.s = leftText;
			else
				result.s = leftText + rightText;

		result.type = 12;
		return result;
    }

    /**
     * Resolves an indexed expression through combineArrays and returns it in a new Variable of
     * kind 2. left.scope must be non-null, because combineArrays reads it directly.
     */
    public Variable wrap(Variable left) throws halcexcep {
        halctype result = combineArrays(left);
        Variable arr = new Variable();
        arr.kind = 2;
		arr.value = result;

        return arr;
    }

    /**
     * A Variable without a scope is returned as its raw value. One with a scope is resolved
     * through its index lists, which can recurse through evaluateArgs.
     */
    private halctype resolveValue(Variable var) throws halcexcep {
        halctype value = null;
        if(var.scope == null)
            return var.value;
        else
            value = combineArrays(var);

        return value;
    }

    /**
     * Tests for ten ASCII punctuation characters: tilde, apostrophe, caret, the square brackets,
     * the braces, backslash, vertical bar and underscore. compareAsBoolean uses them to order
     * strings.
     */
    private static boolean isSpecialChar(char c) {
        return c == 126 || c == 39 || c == 94 || c == 93 || c == 123 || c == 91 || c == 125 || c == 92 || c == 124 || c == 95;
    }

    private static boolean isIntegerType(byte type) {
        return type > 1 && type < 6 || type == 64;
    }

    /**
     * Codes 64 and 1 are the ones compare and divideReal treat this way.
     */
    private static boolean isBooleanType(byte type) {
        return type == 64 || type == 1;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Codes 6 to 9. bitwiseOr uses this to choose type 5 over type 4.
     */
    private static boolean isRealType(byte type) {
        return type >= 6 && type <= 9;
    }

    /**
     * The Gregorian rule: 1900 is not a leap year, 2000 is.
     */
    private boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Counts leap years from 1900 to year. Above 1900 the range is 1900 up to year - 1; otherwise
     * it is year up to 1900, both inclusive. For example, 1905 gives 1 (1904), and 1896 gives 1
     * (1896).
     */
    private int countLeapYears(int year) {
		int leapyear = 0;
        int currentyear = 0;
		if(year > 1900) {
			for(int i = 1900; i < year; i++)
				if(isLeapYear(i))
					leapyear++;

		} else {
			for(int j = 1900; j >= year; j--)
				if(isLeapYear(j))
					leapyear++;

		}
		return leapyear;
    }

    /**
     * Converts a day count to milliseconds after shifting it by DATE_OFFSET_DAYS. add, negate and
     * subtract use it for date results.
     */
    private double excelToMillis(double value) {
		return (value - DATE_OFFSET_DAYS) * MILLIS_PER_DAY;
    }

    /**
     * Combines the raw d fields without any conversion. A negative left value subtracts the right
     * value instead of adding it. The result is always type 9.
     */
    public Variable addDates(Variable left, Variable right) {
        double d = 0.0;
        if(left.value.d < 0.0)
            d = left.value.d - right.value.d;
        else
            d = left.value.d + right.value.d;
        halctype result = new halctype();
        result.d = d;
        result.type = 9;

        Variable arr = new Variable();
        arr.value = result;

        return arr;
    }

    /**
     * Builds a date from month, day and year. Years 0 to 29 map to 2000 to 2029, and 30
     * to 99 map to 1930 to 1999. The day count from 1900, plus leap days and the day of the year,
     * is returned in milliseconds. Out-of-range input is reported and then reduced by modulus.
     */
    public Variable makeDate(double month, double day, double year) {
        // The check runs on the raw doubles and only reports, so the reductions below still run.
        if(month > 12.0D || year > 9999D)
            context.errorReporter.reportError("Syntax error");
        int yearNumber = (int)year;
        int monthNumber = (int)month;
        int dayNumber = (int)day;
        double d = 0.0D;
        // For example, month 13 reduces to 1 and day 35 reduces to 4. Month 12 and day 31 are
        // kept.
        if(yearNumber > 9999)
            yearNumber %= 10000;
        if(monthNumber > 12)
            monthNumber %= 12;
        if(dayNumber > 31)
            dayNumber %= 31;
        // An all-zero input gives 0 directly and skips the year mapping.
        if(yearNumber == 0 && monthNumber == 0 && dayNumber == 0) {
            d = 0.0D;
        } else {
            if(yearNumber >= 0 && yearNumber < 30)
                yearNumber += 2000;
            else
            if(yearNumber >= 30 && yearNumber < 100)
                yearNumber += 1900;
            // For example, year 5 maps to 2005, which gives 105 * 365 = 38325. Adding 26 leap
            // years gives 38351, and dayOfYearOffset(2005, 3, 5) = 65 gives 38416 days.
            d += (yearNumber - 1900) * 365;
            if(yearNumber >= 1900)
                d += countLeapYears(yearNumber);
            else
                d -= countLeapYears(yearNumber);
            // The unreduced day is passed as well, so the month-length check sees the value the
            // caller gave.
            d += dayOfYearOffset(yearNumber, monthNumber, dayNumber, (int)day);
        }

        d *= MILLIS_PER_DAY;
        halctype result = new halctype();
        result.d = d;
        result.type = 9;
        Variable arr = new Variable();
        arr.value = result;
        return arr;
    }

    /**
     * Applies a chain of index lists. The first list yields one value, and each later list is
     * applied to the current result with VariantConverter.getItem2. The scope must hold at least
     * one list, because element 0 is read unconditionally.
     */
    private halctype combineArrays(Variable var) throws halcexcep {
        ArgList arrArgList[] = var.scope.toArray();
        Object arrObj = null;
        Vector vector = new Vector();
        for(int i = 0; i < arrArgList.length; i++) {
            halctype arrh[] = evaluateArgs(arrArgList[i], i);
            vector.addElement(arrh);
        }

        halctype result = null;
        int cnt = vector.size();
        halctype result1[] = (halctype[])vector.elementAt(0);
        // With a single list, a single value is the result. Any other length raises error 13.
        if(cnt == 1) {
            if(result1.length == 1)
            {
                result = result1[0];
                return result;
            } else {
                throw new halcexcep(13, null, null);
            }
        }

        halctype result2[] = null;
        for(int k = 0; k < cnt; k++)
            if(k == 0) {
                if(result1.length == 1) {
                    result = result1[0];
                    continue;
                }
                throw new halcexcep(13, null, null);
            }
            else {
                // Each later index list is applied in turn to the previous result.
                result2 = (halctype[])vector.elementAt(k);
                // Indexing needs an obj in the current result. Without one, error 13 is raised.
                if(result.obj == null)
                    throw new halcexcep(13, null, null);
                result = VariantConverter.getItem2(result, result2);
            }

        return result;
    }

    /**
     * Turns hour, minute and second into milliseconds. "PM" adds 12 hours to hours below 12, and
     * "AM" maps hour 12 to midnight; for example 1:30:00 PM gives 48600000.
     */
    public Variable makeTime(double hour, double minute, double second, String meridiem) {
        // Out-of-range parts are reported but not corrected, and the computation goes on.
        if(hour >= 24.0D || minute >= 60D || second >= 60D)
            context.errorReporter.reportError("Syntax error");
        // meridiem must be non-null, because equalsIgnoreCase is called on it. For example,
        // 12:15:00 "AM" becomes 0:15 and gives 900000, while 12 "PM" keeps hour 12.
        if(hour == 12.0D && meridiem.equalsIgnoreCase("AM"))
            hour = 0.0D;
        else
        if(hour < 12.0D && meridiem.equalsIgnoreCase("PM"))
            hour += 12D;
        // The int casts drop fractional parts, so 1.9 hours counts as 1 hour.
        long millis = (long)((int)hour) * 60L;
        millis = (millis + (long)(int)minute) * 60L;
        millis = (millis + (long)(int)second) * 1000L;
        halctype result = new halctype();
        result.d = millis;
        result.type = 9;
        Variable arr = new Variable();
        arr.value = result;
        return arr;
    }

    /**
     * Builds a literal value from a code. Codes 278 and 319 give type 2 with 0 and -1, the
     * encoding the comparisons use for false and true. 271 gives type 1, 298 gives type 11 and 299
     * gives type 13. Any other code leaves the new halctype as created.
     */
    public Variable fromCode(int code) {
        halctype result = new halctype();
        switch(code) {
        case 271:
            result.type = 1;
            break;

        case 278:
		{
        	result.d = 0.0;
            result.type = 2;
            break;
		}
        case 319:
        {
            result.d = -1.0;
            result.type = 2;
            break;
		}
        case 298:
            result.type = 11;
            break;

        case 299:
            result.type = 13;
            break;
        }
        return new Variable(result);
    }

    /**
     * Must run before makeDate, makeTime or dayOfYearOffset report a range error, since those
     * reports go through context.
     */
    public void setContext(VbScriptEngine engine) {
        context = engine;
    }
}

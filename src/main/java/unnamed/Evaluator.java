package unnamed;

import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.util.Stack;
import java.util.Vector;

import util.vect.HalcVector;

public class Evaluator implements EngineConstants {

    public VbScriptEngine context;

    public Variable add(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        // Type 14 marks an argument that was left out, and no operator here accepts one; every
        // binary operator starts with this same check.
        if (leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        halctype obj = null;
        halctype obj1 = null;

        // Type 32 values are replaced by their default property before any type rules are applied,
        // so later checks see the base type of that property.
        if (leftType == 32) {
            obj = left.getDefaultProp();
            leftType = VariantConverter.getBaseType(obj);
        }
        if (rightType == 32) {
            obj1 = right.getDefaultProp();
            rightType = VariantConverter.getBaseType(obj1);
        }

        // This takes the string path when one side is type 12 and the other is 12, 64 or 1, or
        // holds a raw value of type 48; any other mix falls through to numeric addition.
        if (leftType == 12 && (rightType == 12 || rightType == 64 || rightType == 1 || right.value != null && right.value.type == 48)
            || rightType == 12 && (leftType == 12 || leftType == 64 || leftType == 1 || left.value != null && left.value.type == 48))
        {
            // string or obj

            if (obj == null && obj1 == null) {
                return new Variable(concatValues(left, leftType, right, rightType));
            }
			obj = obj == null ? left.value : obj;
			obj1 = obj1 == null ? right.value : obj1;
            return new Variable(concatStrings(obj, obj1));
		}

		halctype obj2 = new halctype();

		// Type 13 on either side makes the whole sum type 13, before any numeric conversion takes
		// place.
		if (leftType == 13 || rightType == 13) {
            // null + null
			obj2.type = 13;
            return new Variable(obj2);
		}

		// Type 9 operands are read through getNumericValue and all others through asDouble; every
		// arithmetic method below repeats this split.
		double d = leftType == 9 ? left.getNumericValue() : left.asDouble();
		double d1 = rightType == 9 ? right.getNumericValue() : right.asDouble();
		if (leftType == 9 || rightType == 9) {
            // date
			obj2.d = excelToMillis(d + d1);
			obj2.type = 9;
            return new Variable(obj2);
		}

		double double1 = d + d1;
		obj2.d = double1;

		// With no string operand the result type is picked from the operand types. A string
		// operand with a numeric one always starts from type 7 and is then narrowed.
		if (leftType != 12 && rightType != 12) {
			// neither side is a string
			if ((leftType > 2 && leftType < 9) || (rightType > 2 && rightType < 9)) {
				int n = 0;
				// When a type 64 operand is present the smaller type code wins; otherwise the
				// larger one does. narrowType may then widen it to fit the value.
				if (leftType == 64 || rightType == 64) {
					obj2.type = leftType > rightType ? rightType : leftType;
				} else {
					obj2.type = leftType > rightType ? leftType : rightType;
				}
				obj2.type = narrowType(double1, obj2.type);
			} else {
				obj2.type = 4;
			}
		} else {
			obj2.type = narrowType(double1, (byte) 7);
		}

		return new Variable(obj2);
    }

    public Variable logicalAnd(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if (leftType == 14 || rightType == 14)
	    throw new halcexcep(13, null, null);

        boolean arg = false;

        // When both sides were type 32 the result is forced to type 2, whatever base types their
        // default properties have.
        if (leftType == 32 && rightType == 32)
            arg = true;
        if (leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if (rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype obj = new halctype();
        double d = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double d1 = rightType == 9 ? right.getNumericValue() : right.asDouble();

		if (leftType != 13 && rightType != 13) {
            // Both operands are rounded half-to-even to integers and combined bitwise; for example
            // 2.5 AND 3 gives 2 AND 3, which is 2.
            obj.d = (long) VariantConverter.roundHalfEven(d) & VariantConverter.roundHalfEven(d1);
            if (leftType == 2 && rightType == 2 || arg)
                obj.type = 2;
            else if (leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4)
                obj.type = 4;
            else
                obj.type = 5;
		} else if (leftType == 13) {
            // Type 13 combined with type 2 gives type 2 only when the other side is zero, since
            // that side alone then fixes the result; a nonzero value gives type 13.
            if (rightType == 2)
            {
				obj.d = d1;
				obj.type = d1 != 0.0 ? (byte) 13 : (byte) 2;
            }
            else if (isBooleanType(rightType))
                obj.type = 5;
            else
				obj.type = 13;
		} else if (rightType == 13) {
            if (leftType == 2) {
				obj.d = d;
				obj.type = d != 0.0 ? (byte) 13 : (byte) 2;
            }
            else if (isBooleanType(leftType))
				obj.type = 5;
            else
				obj.type = 13;
		}
		return new Variable(obj);
    }

    /**
     * Widens the proposed result type when the value falls outside that type's range, for example
     * type 4 with 40000 becomes 5. Type 7 outside the double range throws error 6. A value of zero
     * keeps the proposed type unchanged.
     */
    private byte narrowType(double value, byte minimizedType) throws halcexcep {
		if(value == 0.0)
			return minimizedType;
		switch(minimizedType) {
		case 8: // '\b'
			if((value > 9.2233720368547758E+014D) || (value < -9.2233720368547758E+014D))
				minimizedType = 7;
			break;

		case 5: // '\005'
			if((value > 2147483647D) || (value < -2147483648D))
				minimizedType = 7;
			break;

		case 4: // '\004'
			// Values from 32768 up to 2147483646, or from -2147483647 down to -32769, move to type
			// 5. Values at the exact int32 bounds are not caught by this test.
			if(value > 32767D && value < 2147483647D || value > -2147483648D && value < -32768D)
				minimizedType = 5;
			break;

		case 3: // '\003'
			// Values outside 0 to 255 widen to type 4 or beyond, so type 3 holds only the range 0
			// to 255.
			if(value > 255D || value < 0.0D)
				minimizedType = narrowType(value, (byte) 4);
			break;

		case 6: // '\006'
			if((value <= -3.4028230000000001E+038D) || (value >= -1.401298E-045D) && (value <= 1.401298E-045D) || (value >= 3.4028230000000001E+038D))
				minimizedType = 7;
			break;

		case 7: // '\007'
			if((value > 1.7976931348623157E+308D) || (value < -1.7976931348623157E+308D))
				throw new halcexcep(6, null, null);
			 // fall through

		default:
			break;
		}
		return minimizedType;
    }

    public Variable addOrConcat(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if (leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        return new Variable(concatValues(left, leftType, right, rightType));
    }

    /**
     * Compares a string against a boolean for the operator op. b selects the boolean side; only
     * "True" and "False" match exactly. For ordering operators the first character decides: empty
     * or blank strings, digits, letters and the listed special characters each give a fixed
     * answer.
     */
    private boolean compareAsBoolean(Variable opr, char op, boolean b) throws halcexcep {
        String s = opr.asText();
        char c;

        if(s.length() == 0)
            c = ' ';
        else
            c = s.charAt(0);

        // k is measured after trimming, so a string of spaces counts as empty for the ordering
        // checks, while c still holds its first untrimmed character.
        int k = s.trim().length();

        switch(op) {

        case 33: // '!'
            halctype u = opr.value;
            if(b && s.equals("True"))
                return false;
            if(!b && s.equals("False"))
                return false;
            return true;

        case 61: // '='
            halctype v = opr.value;
            if(b && s.equals("True"))
                return true;
            if(!b && s.equals("False"))
                return true;
            return false;

        case 60: // '<'
            if(k == 0)
                return false;
            if(c >= '0' && c <= '9')
                return false;
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
                return true;
            if(!isSpecialChar(c))
                return false;
            break;

        case 71: // 'G'
            if(k == 0)
                return true;
            if(c >= '0' && c <= '9')
                return true;
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
                return false;
            if(isSpecialChar(c))
                return false;
            break;

        case 76: // 'L'
            if(k == 0)
                return false;
            if(c >= '0' && c <= '9')
                return false;
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
                return true;
            if(!isSpecialChar(c))
                return false;
            break;

        case 62: // '>'
            if(k == 0)
                return true;
            if(c >= '0' && c <= '9')
                return true;
            if(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')
                return false;
            if(isSpecialChar(c))
                return false;
            break;
        default:
            break;
        }
        return true;
    }

    public Variable divide(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype h = new halctype();
        if(leftType == 13 || rightType == 13)
		{
			h.type = 13;
            return new Variable(h);
		}

		double d1 = leftType == 9 ? left.getNumericValue() : left.asDouble();
		double d2 = rightType == 9 ? right.getNumericValue() : right.asDouble();
        // The check is made on the rounded divisor, so 0.4 counts as zero and raises error 11,
        // while 0.6 rounds to 1 and is accepted.
        if(VariantConverter.roundHalfEven(d2) == 0)
            throw new halcexcep(11, null, null);

        // Operands outside the int32 range raise error 6.
        if (d1 > 2147483647.0 || d2 > 2147483647.0 || d1 < -2147483648.0 || d2 < -2147483648.0)
            throw new halcexcep(6, null, null);

        // integer division of the rounded operands
		h.d = VariantConverter.roundHalfEven(VariantConverter.roundHalfEven(d1) / VariantConverter.roundHalfEven(d2));
        // The result is type 4 only when neither operand type lies in the range 6 to 9; otherwise
        // it is type 5.
        if (((leftType < 6) || (leftType > 9)) && ((rightType < 6) || (rightType > 9))) {
			h.type = 4;
        } else {
			h.type = 5;
        }

        return new Variable(h);
    }

    public Variable divideReal(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();

        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype c = new halctype();
        if(leftType == 13 || rightType == 13)
		{
            c.type = 13;
            return new Variable(c);
		}

		double d = leftType != 9 ? left.asDouble() : left.getNumericValue();
		double d1 = rightType != 9 ? right.asDouble() : right.getNumericValue();
        if(d1 == 0.0D)
            throw new halcexcep(11, null, null);
        c.d = d / d1;
        // The result is type 6 when a type 1 or 64 operand is divided by a type 2 one, or when a
        // type 6 operand is involved and the quotient stays within float range; all other cases
        // are type 7.
        if(isBooleanType(leftType) && rightType == 2 || (leftType == 6 || rightType == 6) && (!Float.isInfinite((float)c.d) || !(c.d > 0.0010000000000000000D) && !(c.d < -0.0010000000000000000D)))
            c.type = 6;
        else
            c.type = 7;
		// A quotient of negative zero is turned into positive zero, so that later formatting and
		// comparison never see a signed zero.
		if(c.d == 0.0D)
			c.d = 0.0D;
        return new Variable(c);
    }

    public Variable bitwiseXnor(Variable left, Variable opr2) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = opr2.getVarType();

        if (leftType == 14 || rightType == 14)
            throw new halcexcep(13, null, null);

        boolean arg = false;

        if(leftType == 32 && rightType == 32)
            arg = true;
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(opr2.getDefaultProp());

        halctype h = new halctype();

        if(leftType == 13 || rightType == 13) {
            h.type = 13;
            return new Variable(h);
        }

        double d1 = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double d2 = rightType == 9 ? opr2.getNumericValue() : opr2.asDouble();
        // XNOR is the complement of XOR on the rounded operands; for example 5 XNOR 3 is ~(5^3),
        // which is -7.
        h.d = ~(VariantConverter.roundHalfEven(d1) ^ VariantConverter.roundHalfEven(d2));

        if(leftType == 2 && rightType == 2 || arg)
            h.type = 2;
        else if(leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4)
            h.type = 4;
        else
            h.type = 5;

        return new Variable(h);

    }

    /**
     * Implements object identity. Type 11 against a type 32 or type 11 value tests whether the
     * held object is null. Two type 32 values are compared by reference after unwrapping both
     * wrapper classes. Any other pairing throws 424 or 91. The result is -1 for true and 0 for
     * false.
     */
    public Variable referenceEquals(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);
        halctype h = new halctype();

        if (leftType == 11 && rightType == 11) {
            h.d = -1.0D;
            h.type = 2;
            return new Variable(h);
		}
        if (leftType == 11) {
            if (rightType == 32 || rightType == 11)
                h.d = right.getValue().obj == null ? -1 : 0;
			else
			throw new halcexcep(424, null, null);
		} else
		if (rightType == 11) {
            if (leftType == 32 || leftType == 11)
                h.d = left.getValue().obj == null ? -1 : 0;
			else
			throw new halcexcep(424, null, null);
		} else
            if (leftType == 32 && rightType == 32) {
            Object obj = left.getValue().obj;
            // Both wrapper kinds are unwrapped, so two wrappers around the same underlying object
            // are reported as identical.
            if(obj instanceof BeanObjectWrapper)
                obj = ((BeanObjectWrapper)obj).getObject();
            else if(obj instanceof ReflectiveTarget)
                obj = ((ReflectiveTarget)obj).getObject();
            Object obj1 = right.getValue().obj;
            if(obj1 instanceof BeanObjectWrapper)
                obj1 = ((BeanObjectWrapper)obj1).getObject();
            else if(obj1 instanceof ReflectiveTarget)
                obj1 = ((ReflectiveTarget)obj1).getObject();
            h.d = obj == obj1 ? -1 : 0;
		} else {
			throw new halcexcep(91, null, null);
		}
		h.type = 2;
        return new Variable(h);

    }

    public Variable bitwiseImply(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        boolean arg = false;
        if(leftType == 32 && rightType == 32)
            arg = true;
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        halctype h = new halctype();
        double d1 = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double d2 = rightType == 9 ? right.getNumericValue() : right.asDouble();

		if (leftType != 13 && rightType != 13) {
            // Implication is computed as NOT (a AND NOT b) on the rounded operands.
            h.d = ~(VariantConverter.roundHalfEven(d1) & ~VariantConverter.roundHalfEven(d2));
            if (leftType == 2 && rightType == 2 || arg) {
				return new Variable(boolResult(d1, d2));
            } else {
				if(leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4) {
					h.type = 4;
				} else {
					h.type = 5;
				}
            }
		} else
            if (leftType == 13) {
            if (rightType == 13) {
				h.type = 13;
                return new Variable(h);
			}
            if (rightType == 2) {
                return new Variable(logicalResult(leftType, rightType, d1, d2));
            } else {
                h.d = VariantConverter.roundHalfEven(d2);
                h.type = rightType >= 2 && rightType <= 4 ? (byte) 4 : (byte) 5;
            }

		} else
            if (rightType == 13) {
            if (leftType == 2) {
                return new Variable(logicalResult(leftType, rightType, d1, d2));
            } else {
                // Against type 13 the right side acts as zero, so the bitwise result is ~(a & ~0).
                h.d = ~(VariantConverter.roundHalfEven(d1) & ~0);
                h.type = leftType >= 2 && leftType <= 4 ? (byte) 4 : (byte) 5;
            }
		}

        return new Variable(h);
    }

    /**
     * Result of implication when exactly one side is type 13 and the other is type 2. It is true
     * (-1) only when that operand alone decides the result; otherwise it is type 13.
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
     * Boolean implication: true (-1) when the left side is false or the right side is true,
     * otherwise the default d value.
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
     * Resolves each argument to a halctype. The first argument list (index 0) must hold exactly
     * one argument, or error 1333 is thrown.
     */
    private halctype[] evaluateArgs(ArgList args, int index) throws halcexcep {
        Variable arr[] = args.toArray();
        if(index == 0 && arr.length != 1)
            throw new halcexcep(1333, null, null);
        Vector vector = new Vector();
        for(int i = 0; i < arr.length; i++) {
            halctype c = resolveValue(arr[i]);
            vector.addElement(c);
        }

        int size = vector.size();
        halctype result[] = new halctype[size];
        for(int i = 0; i < size; i++) {
            result[i] = (halctype)vector.elementAt(i);
        }

        return result;
    }

    public Variable modulo(Variable var1, Variable var2) throws halcexcep {
        byte leftType = var1.getVarType();
        byte rightType = var2.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(var1.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(var2.getDefaultProp());
        halctype h2 = new halctype();
        if(leftType == 13 || rightType == 13) {
            h2.type = 13;
            return new Variable(h2);
        }
        // Both operands are rounded half-to-even before Java's %, so the result takes the sign of
        // the dividend; for example -7 Mod 2.5 is -7 % 2, which is -1.
        int l = VariantConverter.roundHalfEven(leftType == 9 ? var1.getNumericValue() : var1.asDouble());
        int l1 = VariantConverter.roundHalfEven(rightType == 9 ? var2.getNumericValue() : var2.asDouble());
        if(l1 == 0)
            throw new halcexcep(11, null, null);
        h2.d = l % l1;

        if(leftType < 1 || leftType > 4 || rightType < 1 || rightType > 4)
            h2.type = 5;
        else
            h2.type = 4;

        return new Variable(h2);

    }

    public Variable multiply(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());

        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());

        double d = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double d1 = rightType == 9 ? right.getNumericValue() : right.asDouble();
        double d2 = d * d1;
        halctype h2 = new halctype();

        if (leftType == 13 || rightType == 13)
            h2.type = 13;
        else
        if (leftType == 12 || leftType == 9 || rightType == 12 || rightType == 9)
            h2.type = narrowType(d2, (byte) 7);
        else
        if(leftType > 2 && leftType < 9 || rightType > 2 && rightType < 9) {
            byte b2 = 0;
            if(leftType == 64 || rightType == 64)
                b2 = leftType <= rightType ? leftType : rightType;
            else
                b2 = leftType <= rightType ? rightType : leftType;
            h2.type = narrowType(d2, b2);
        } else {
            h2.type = 4;
        }
        h2.d = d2;

        return new Variable(h2);
    }

    /**
     * With op 'N' this applies bitwise NOT to the rounded value, which must fit in int32 or error
     * 6 is thrown with the value in its message. Any other op is arithmetic negation.
     */
    public Variable negate(Variable left, char op) throws halcexcep {
        byte leftType = left.getVarType();
        if(leftType == 14)
		throw new halcexcep(13, null, null);

        double d = 0.0D;
        d = leftType == 9 ? left.getNumericValue() : left.asDouble();

        halctype h = new halctype();
        // anything but 'N' (Not) is arithmetic negation
        if(op != 78) {
            h.d = -d;

            // Negating zero gives negative zero in Java; this assignment keeps the result as plain
            // positive zero.
            if (h.d == 0.0D)
				h.d = 0.0D;

            if(leftType <= 2 || leftType >= 9 && leftType != 13)
                if(leftType == 12)
                    h.type = 7;
                else
                    h.type = 4;
            else
                h.type = leftType;
            if(leftType == 9) {
                // Only a date operand is mapped back through the serial-to-millisecond conversion
                // after negation; every other type keeps the plain negated number.
                h.d = excelToMillis(h.d);
                h.type = 9;
            }
            return new Variable(h);
        }

        if(leftType == 13) {
            h.type = 13;
            return new Variable(h);
        }

        if(d > 2147483647D || d < -2147483648D)
        {
            halcexcep e = new halcexcep(6, null, null);
            e.setDynamicMessage(pubopt.toString(left.value));
            throw(e);
        }

        h.d = ~VariantConverter.roundHalfEven(d);

        if(leftType == 2) {
            h.type = 2;
        } else {
            if(leftType > 2 && leftType <= 4)
                h.type = 4;
            else
                h.type = 5;
        }
        return new Variable(h);
    }

    public Variable bitwiseOr(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        boolean arg = false;
        if(leftType == 32 && rightType == 32)
            arg = true;

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());
        double d1 = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double d2 = rightType == 9 ? right.getNumericValue() : right.asDouble();
        halctype obj = new halctype();

        if (leftType == 13 || rightType == 13) {
            if (leftType == 13) {
                if (rightType == 2) {
                    obj.d = d2;
                    obj.type = d2 == 0.0D ? (byte) 13 : (byte) 2;
                } else {
                    obj.d = VariantConverter.roundHalfEven(d2);
                    if (obj.d == 0.0D)
                        obj.type = 13;
                    else
                        obj.type = isRealType(rightType) ? (byte) 5 : (byte) 4;
                }
            } else if (rightType == 13) {
                if (leftType == 2) {
                    obj.d = d1;
                    obj.type = d1 == 0.0D ? (byte) 13 : (byte) 2;
                } else {
                    obj.d = VariantConverter.roundHalfEven(d1);
                    if (obj.d == 0.0D)
                        obj.type = 13;
                    else
                        obj.type = isRealType(leftType) ? (byte) 5 : (byte) 4;
                }
            }
        } else {
            long l = (long) VariantConverter.roundHalfEven(d1) | (long) VariantConverter.roundHalfEven(d2);
            obj.d = l;
            if ((leftType != 2 || rightType != 2) && !arg)
                if (leftType < 2 || leftType > 4 || rightType < 2 || rightType > 4)
                    obj.type = 5;
                else
                    obj.type = 4;
            else
                obj.type = 2;
        }
        return new Variable(obj);
    }

    public Variable power(Variable var1, Variable var2) throws halcexcep {
        byte leftType = var1.getVarType();
        byte rightType = var2.getVarType();
        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(var1.getDefaultProp());

        if(rightType == 32)
            rightType = VariantConverter.getBaseType(var2.getDefaultProp());

        halctype h2 = new halctype();
        if(leftType == 13 || rightType == 13) {
            h2.type = 13;
            return new Variable(h2);
        }

        double l = leftType == 9 ? var1.getNumericValue() : var1.asDouble();
        double l1 = rightType == 9 ? var2.getNumericValue() : var2.asDouble();
        // A negative base with a fractional exponent, or a zero base with a negative exponent,
        // raises error 5 instead of returning NaN or infinity.
        if (l < 0.0 && l1 != Math.floor(l1) ||
            l == 0.0 && l1 < 0.0) {
            throw new halcexcep(5, null, null);
        } else {
            h2.d = Math.pow(l, l1);
            h2.type = (byte) 7;
        }
        return new Variable(h2);
    }

    public Variable subtract(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());
        double d = leftType == 9 ? left.getNumericValue() : left.asDouble();
        double d1 = rightType == 9 ? right.getNumericValue() : right.asDouble();
        halctype h = new halctype();
        h.d = d - d1;
        if (leftType == 13 || rightType == 13)
            h.type = 13;
        else
        if (leftType == 12 || rightType == 12 || rightType == 9 && leftType == rightType)
            h.type = 7;
        else
        if(leftType > 2 && leftType <= 9 || rightType > 2 && rightType <= 9) {
            byte b2 = 0;
            if(leftType == 64 || rightType == 64)
                b2 = leftType <= rightType ? leftType : rightType;
            else
                b2 = leftType <= rightType ? rightType : leftType;
            h.type = narrowType(h.d, b2);
        } else {
            h.type = 4;
        }
        if(h.type == 9)
            h.d = excelToMillis(h.d);
        return new Variable(h);
    }

    public Variable bitwiseXor(Variable left, Variable right) throws halcexcep {
        byte leftType = left.getVarType();
        byte rightType = right.getVarType();
        if(leftType == 14 || rightType == 14)
		throw new halcexcep(13, null, null);

        boolean arg = false;
        if(leftType == 32 && rightType == 32)
            arg = true;
        if(leftType == 32)
            leftType = VariantConverter.getBaseType(left.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(right.getDefaultProp());
        halctype h = new halctype();
        if(leftType != 13 && rightType != 13) {
            double d1 = leftType == 9 ? left.getNumericValue() : left.asDouble();
            double d2 = rightType == 9 ? right.getNumericValue() : right.asDouble();

            h.d = (long)VariantConverter.roundHalfEven(d1) ^ (long)VariantConverter.roundHalfEven(d2);

            if(leftType == 2 && rightType == 2 || arg)
                h.type = 2;
            else
            if(leftType >= 2 && leftType <= 4 && rightType >= 2 && rightType <= 4)
                h.type = 4;
            else
                h.type = 5;
        } else {
            h.type = 13;
        }

        return new Variable(h);

    }

    public Variable compare(Variable var1, Variable var2, char op) throws halcexcep {
        byte leftType = var1.getVarType();
        byte rightType = var2.getVarType();

        if(leftType == 14 || rightType == 14)
			throw new halcexcep(13, null, null);

        halctype h1 = new halctype();

        if(leftType == 32)
            leftType = VariantConverter.getBaseType(var1.getDefaultProp());
        if(rightType == 32)
            rightType = VariantConverter.getBaseType(var2.getDefaultProp());

        // null compared with anything but a string gives null
        if(leftType == 13 && rightType != 12 || rightType == 13 && leftType != 12) {
            h1.type = 13;
            return new Variable(h1);
        }

        // boolean and string
        if(leftType == 2 && rightType == 12) {
            h1.type = 2;
            boolean b = var1.isNull();
            h1.d = compareAsBoolean(var2, op, b) ? -1 : 0;
            return new Variable(h1);
        }

        // string and boolean
        if(rightType == 2 && leftType == 12) {
            h1.type = 2;
            boolean b = var2.isNull();
            boolean b1 = compareAsBoolean(var1, op, b);
            h1.d = compareAsBoolean(var1, op, b) ? -1 : 0;
            return new Variable(h1);
        }

        // The branch is entered when either side's type code is above 9 and not 64; when both are
        // numeric or date types, the plain double comparison at the end is used instead.
        if (leftType > 9 && leftType != 64 || rightType > 9 && rightType != 64) {
            if (leftType == 12 && (rightType == 12 || isBooleanType(rightType)) || rightType == 12 && (leftType == 12 || isBooleanType(leftType))) {
                int k = var1.asText().compareTo(var2.asText());
                h1.d = compareInts(k, op) ? -1 : 0;
            }

            else if (leftType == 12) {
                if (rightType == 13) {
                    h1.type = 13;
                    return new Variable(h1);
                }

                String s = var1.asText();

                // A numeric-looking string is compared as a number when either side is a simple
                // type. Otherwise an object compares greater than the string.
                if (VariantConverter.isNumericString(s)) {
                    if (var1.isSimpleType() || var2.isSimpleType()) {
                        h1.d = compareDoubles(var1, var2, op) ? -1 : 0;
                    } else {
                        h1.d = (op == 33 || op == 62) ? -1 : 0;
                    }
                } else {
                    if (var2.isSimpleType()) {
                        throw new halcexcep(13, null, null);
                    }

                    if (var1.isSimpleType()) {
                        if (s.equalsIgnoreCase("")) {
                            h1.d = (op == 33 || op == 60) ? -1 : 0;
                        } else {
                            char c = s.charAt(0);
                            if (isDigit(c)) {
                                int k = s.compareTo(var2.asText());
                                h1.d = compareInts(k, op) ? -1 : 0;
                            } else {
                                h1.d = (op == 33 || op == 62) ? -1 : 0;
                            }
                        }
                    } else {
                        h1.d = (op == 33 || op == 62) ? -1 : 0;
                    }
                }

            } else if(rightType == 12) {
                if(leftType == 13) {
                    h1.type = 13;
                    return new Variable(h1);
                }

                if(leftType == 2) {
                    h1.type = 2;
                    var2.asText();

                } else
                if(leftType == 9) {
                    // If converting or parsing the date fails, an error is raised.
                    try {
                        // The string's day serial is turned into milliseconds, as the date holds.
                        h1.d = compareNumbers(var1.asDouble(), (VariantConverter.parseDate(var2.asText()) - 25569) * 86400 * 1000, op) ? -1 : 0;
                    } catch(Exception _ex) {
                        if(_ex instanceof halcexcep)
                            throw (halcexcep)_ex;
                        throw new halcexcep(13, null, null);
                    }
                    h1.type = 2;
                    return new Variable(h1);
                }

                String s1 = var2.asText();
                if(VariantConverter.isNumericString(s1)) {
                    if(var1.isSimpleType() || var2.isSimpleType())
                    {
                        h1.d = compareDoubles(var1, var2, op) ? -1 : 0;
                    } else {
                        h1.d = (op == 33 || op == 60) ? -1 : 0;
                    }
                } else {
                    if(var1.isSimpleType())
                        throw new halcexcep(13, null, null);

                    if(var2.isSimpleType())
                    {
                        if(s1.equalsIgnoreCase("")) {
                            h1.d = (op == 33 || op == 62) ? -1 : 0;
                        } else {
                            char c1 = s1.charAt(0);
                            if(isDigit(c1)) {
                                int l = var1.asText().compareTo(s1);
                                h1.d = compareInts(l, op) ? -1 : 0;
                            } else {
                                h1.d = (op == 33 || op == 60) ? -1 : 0;
                            }
                        }
                    } else {
                        h1.d = (op == 33 || op == 60) ? -1 : 0;
                    }
                }
            }
        } else {
            h1.d = compareDoubles(var1, var2, op) ? -1 : 0;
        }
        h1.type = 2;

        return new Variable(h1);

    }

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

    private boolean compareDoubles(Variable var1, Variable var2, char op) throws halcexcep {
        double d1 = var1.asDouble();
        double d2 = var2.asDouble();

        switch(op) {
        case 61: // '='
            return d1 == d2;

        case 33: // '!'
            return d1 != d2;

        case 62: // '>'
            return d1 > d2;

        case 71: // 'G'
            return d1 >= d2;

        case 60: // '<'
            return d1 < d2;

        case 76: // 'L'
            return d1 <= d2;
        default:
            break;
        }
        return false;
    }

	/**
	 * Returns the 1-based day number within the year for month and day. day_ is only used to
	 * report an out-of-range day. For example, March 1 in a leap year gives 31 + 29 + 1 = 61.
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
		if(day_ > currentDate[month])
			context.errorReporter.reportError("Syntax error");
		for(int i = 0; i < month; i++)
			d += currentDate[i];

		d += 1 + day;
		return d;

	}

    /**
     * Pops an argument count from the stack and adds that many type 14 placeholders. The
     * multi-dimensional form adds one extra placeholder and appends a new ArgList; the other form
     * extends the last ArgList in the vector.
     */
    public void pushArgs(Stack stack, HalcVector vector, boolean isMultiDimensional) {
        int i = ((Integer)stack.pop()).intValue();
        if(isMultiDimensional) {
            i++;
            ArgList arr = null;
            for(int j = 0; j < i; j++) {
                halctype b = new halctype();
                b.type = 14;
                Variable a1 = new Variable();
                a1.value = b;
                if(j == 0)
                    arr = new ArgList(a1);
                else
                    arr.add(a1);
            }

            vector.addElement(arr);
        } else {
            for(int k = 0; k < i; k++)
            {
                halctype n = new halctype();
                n.type = 14;
                Variable q = new Variable();
                q.value = n;
                ((ArgList)vector.lastElement()).add(q);
            }
        }
    }

    private halctype concatStrings(halctype left, halctype right) throws halcexcep {
        byte leftType = VariantConverter.getBaseType(left);
        byte rightType = VariantConverter.getBaseType(right);
        halctype hResult = new halctype();

		if(leftType == 13 && rightType == 13) {
            hResult.type = 13;
            return hResult;
        }
        String s1 = VariantConverter.toStringValue(left);
        String s2 = VariantConverter.toStringValue(right);

		// An empty side is skipped rather than concatenated, so the other side's string is
		// returned as is.
		if(s1.equalsIgnoreCase(""))
			hResult.s = s2;
		else if(s2.equalsIgnoreCase(""))
			hResult.s = s1;
		else
			hResult.s = s1 + s2;

		hResult.type = 12;
		return hResult;
    }

    private halctype concatValues(Variable left, byte leftType, Variable right, byte rightType) throws halcexcep {
        halctype ltemp1 = null;
        halctype rtemp1 = null;

        if(leftType == 32) {
            ltemp1 = left.getDefaultProp();
            leftType = VariantConverter.getBaseType(ltemp1);
        }
        if(rightType == 32) {
            rtemp1 = right.getDefaultProp();
            rightType = VariantConverter.getBaseType(rtemp1);
        }
        halctype result = new halctype();

        if(leftType == 13 && rightType == 13) {
            result.type = 13;
            return result;
        }

        String s0 = "";
        String s1 = "";

        if(ltemp1 != null)
            s0 = VariantConverter.toStringValue(ltemp1);
        else
            s0 = left.asText();
        if(rtemp1 != null)
            s1 = VariantConverter.toStringValue(rtemp1);
        else
            s1 = right.asText();

		if(s0.equalsIgnoreCase(""))
			result.s = s1;
		else
			if(s1.equalsIgnoreCase(""))
				result.s = s0;
			else
				result.s = s0 + s1;

		result.type = 12;
		return result;
    }

    public Variable wrap(Variable left) throws halcexcep {
        halctype result = combineArrays(left);
        Variable arr = new Variable();
        arr.kind = 2;
		arr.value = result;

        return arr;
    }

    private halctype resolveValue(Variable var) throws halcexcep {
        halctype value = null;
        if(var.scope == null)
            return var.value;
        else
            value = combineArrays(var);

        return value;
    }

    private static boolean isSpecialChar(char c) {
        return c == 126 || c == 39 || c == 94 || c == 93 || c == 123 || c == 91 || c == 125 || c == 92 || c == 124 || c == 95;
    }

    private static boolean isIntegerType(byte type) {
        return type > 1 && type < 6 || type == 64;
    }

    private static boolean isBooleanType(byte type) {
        return type == 64 || type == 1;
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private static boolean isRealType(byte type) {
        return type >= 6 && type <= 9;
    }

    private boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Counts leap years from 1900 up to but excluding year, or from year through 1900 when year is
     * 1900 or earlier.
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
     * Converts a serial day count into epoch milliseconds, treating day 25569 as the epoch; e.g.
     * 25570 gives 86400000, one day later.
     */
    private double excelToMillis(double value) {
		return (value - 25569D) * 86400000D;
    }

    /**
     * A negative left value makes the right value subtract rather than add, so the offset moves it
     * away from zero.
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
     * Builds a date from month v1, day v2 and year v3. Years 0 to 29 map to 2000 to 2029, and 30
     * to 99 map to 1930 to 1999. The day count from 1900, plus leap days and the day of the year,
     * is returned in milliseconds. Out-of-range input is reported and then reduced by modulus.
     */
    public Variable makeDate(double v1, double v2, double v3) {
        if(v1 > 12.0D || v3 > 9999D)
            context.errorReporter.reportError("Syntax error");
        int l = (int)v3;
        int i1 = (int)v1;
        int j1 = (int)v2;
        double d = 0.0D;
        if(l > 9999)
            l %= 10000;
        if(i1 > 12)
            i1 %= 12;
        if(j1 > 31)
            j1 %= 31;
        if(l == 0 && i1 == 0 && j1 == 0) {
            d = 0.0D;
        } else {
            if(l >= 0 && l < 30)
                l += 2000;
            else
            if(l >= 30 && l < 100)
                l += 1900;
            d += (l - 1900) * 365;
            if(l >= 1900)
                d += countLeapYears(l);
            else
                d -= countLeapYears(l);
            d += dayOfYearOffset(l, i1, j1, (int)v2);
        }

        d *= 86400000D;
        halctype result = new halctype();
        result.d = d;
        result.type = 9;
        Variable arr = new Variable();
        arr.value = result;
        return arr;
    }

    /**
     * Evaluates chained index lists. The first list must give a single value; each later list
     * indexes into the previous result, which must hold an object.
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
    public Variable makeTime(double v1, double v2, double v3, String s) {
        if(v1 >= 24.0D || v2 >= 60D || v3 >= 60D)
            context.errorReporter.reportError("Syntax error");
        if(v1 == 12.0D && s.equalsIgnoreCase("AM"))
            v1 = 0.0D;
        else
        if(v1 < 12.0D && s.equalsIgnoreCase("PM"))
            v1 += 12D;
        long l = (long)((int)v1) * 60L;
        l = (l + (long)(int)v2) * 60L;
        l = (l + (long)(int)v3) * 1000L;
        halctype result = new halctype();
        result.d = l;
        result.type = 9;
        Variable arr = new Variable();
        arr.value = result;
        return arr;
    }

    /**
     * Maps token codes to constant values: type 1, false (0), true (-1), type 11 and type 13. Any
     * other code yields a default halctype.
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

    public void setContext(VbScriptEngine engine) {
        context = engine;
    }
}

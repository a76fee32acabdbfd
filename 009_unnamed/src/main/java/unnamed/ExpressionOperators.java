/*
 * Evaluates the operators of an expression interpreter over HalcValueHolder operands, and builds
 * date and time values in milliseconds. Each binary operator first reads both type bytes and
 * replaces type 32 with the base type that DateConverter derives from the operand's default
 * property. It then reads type 9 operands through getCurrency and all others through getDouble,
 * and computes a fresh halctype whose type byte is picked from the two operand types. Comparisons
 * yield -1 or 0 as type 2. makeDate, makeTime and serialDay report errors through the context
 * field, so context must be assigned (setContext does this) before they reach an error.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

/**
 * Holds no state besides context, so one instance can evaluate any number of expressions in
 * sequence.
 */
public class ExpressionOperators implements CompilerConstants {
	/**
	 * Interpreter whose errors reporter receives "Syntax error" from serialDay, makeDate and
	 * makeTime; it is null until assigned, and those reports dereference it.
	 */
	public Interpreter2 context;

    /**
     * Either concatenates or adds. Concatenation needs both sides text-like (type 12, 64 or 1, or
     * a value whose halctype type is 48) and not both type 64. Every other pair is summed as
     * doubles, with currency read through getCurrency.
     */
    public HalcValueHolder add(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		// Resolving type 32 up front lets every rule below see a plain type code; each binary
		// operator here repeats this step before it looks at types.
		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		// two values of type 64 are added as numbers, other text-like pairs are concatenated
		boolean concat = false;
		if (!(leftType == 64 && rightType == 64)
				&& (leftType == 12
				|| leftType == 64
				|| leftType == 1
				|| (valHolder1.value != null && valHolder1.value.type == 48))) {
			// Example: type 12 with type 1 concatenates, while type 12 with type 4 falls through
			// to numeric addition with resolveType starting from 7.
			if (rightType == 12
					|| rightType == 64
					|| rightType == 1
					|| (valHolder2.value != null && valHolder2.value.type == 48))
				concat = true;
		}
		
		if (concat) {
			return new HalcValueHolder(concatValues(valHolder1, leftType, valHolder2, rightType));
		}
		
		double temp = 0;
		halctype result = new halctype();
		
		// Type 13 on either side gives a bare type 13 result, with d left at its default and no
		// value read.
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
			return new HalcValueHolder(result);
		}
		if (leftType == 9) {
			temp = valHolder1.getCurrency();
		} else {
			temp = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp += valHolder2.getCurrency();
		} else {
			temp += valHolder2.getDouble();
		}
		// A currency side makes the sum type 9 after excelToMillis, e.g. a sum of 25570 becomes
		// (25570 - 25569) * 86400000 = 86400000.
		if (leftType == 9 || rightType == 9) {
			result.d = excelToMillis(temp);
			result.type = 9;
		} else {
			result.d = temp;
			// Type 12 can only reach here paired with a non-text-like side, and then resolveType
			// starts from 7 and widens by magnitude.
			if (leftType == 12 || rightType == 12)
				result.type = resolveType(temp, (byte) 7);
			else {
				// With either type in 3..8, the larger code wins, or the smaller one when a side
				// is type 64, and resolveType then widens it by magnitude; e.g. types 3 and 4 pick
				// 4, and a sum of 40000 turns 4 into 5.
				if ((leftType > 2 && 
						leftType < 9) ||
						rightType > 2 &&
						rightType < 9) {
					byte converted = 0;
					if (leftType == 64 || rightType == 64) {
						converted = leftType > rightType ? rightType : leftType; 
					} else {
						converted = leftType > rightType ? leftType : rightType; 
					}
					result.type = resolveType(temp, converted);			
				} else {
					// Neither side in 3..8, e.g. two type 2 operands, gives type 4.
					result.type = 4;
				}
			}
		}
    	return new HalcValueHolder(result);
    }

    /**
     * Bitwise AND of the rounded values, with a table of cases in which a type 13 operand can
     * still yield a non-13 result, depending on the other operand.
     */
    public HalcValueHolder and(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}
		
		halctype result = new halctype();

		double temp1 = 0;
		double temp2 = 0;
		if (leftType == 9) {
			temp1 = valHolder1.getCurrency();
		} else {
			temp1 = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp2 = valHolder2.getCurrency();
		} else {
			temp2 = valHolder2.getDouble();
		}
		// Both values are read before this check, so the other operand's value is available to
		// decide the type 13 cases.
		if (leftType == 13 || rightType == 13) {
			if (leftType == 13) {
				// Type 13 with type 2: a zero value gives type 2 with d 0, any other value gives
				// type 13 while d still holds that value.
				if (rightType == 2) {
					result.d = temp2;
					result.type = temp2 == 0 ? (byte) 2 : (byte) 13;
				} else if (isBooleanType(rightType)) {
					result.type = 5;
				} else if (rightType == 13) {
					result.type = 13;
				} else {
					// Any other type: the rounded value decides, zero giving type 13 and a nonzero
					// value kept as type 5 for types 6..9 or type 4 otherwise.
					result.d = DateConverter.roundHalfEven(temp2);
					if (result.d == 0) {
						result.type = 13;
					} else {
						result.type = isDateType(rightType) ? 
								(byte) 5 : (byte) 4;
					}
				}
			} else {
				if (leftType == 2) {
					result.d = temp1;
					result.type = temp1 == 0 ? (byte) 2 : (byte) 13;
				} else if (isBooleanType(leftType)) {
					result.type = 5;
				} else {
					result.d = DateConverter.roundHalfEven(temp1);
					if (result.d == 0) {
						result.type = 13;
					} else {
						result.type = isDateType(leftType) ? 
								(byte) 5 : (byte) 4;
					}
				}
			}
		} else {
			// Rounding half-even before & keeps fractions out of the bitwise step; e.g. 3 and 6.5
			// become 3 & 6 = 2.
			result.d = DateConverter.roundHalfEven(temp1) & DateConverter.roundHalfEven(temp2);
			// Numeric means 2..5 or 64; the larger code wins unless a side is 64, where the
			// smaller wins, e.g. 64 with 4 gives 4, 2 with 3 gives 3.
			if (isNumericType(leftType) || isNumericType(rightType)) {
				byte converted = 0;
				if (leftType == 64 || rightType == 64) {
					converted = leftType > rightType ? rightType : leftType; 
				} else {
					converted = leftType > rightType ? leftType : rightType; 
				}
				result.type = converted;			
			} else {
				// Neither side numeric, e.g. types 1 and 7, gives type 5.
				result.type = 5;
			}
		}
		
		return new HalcValueHolder(result);
    }

    /**Concatenates the string values of both operands.
     */
    public HalcValueHolder subtractOrConcat(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	// No numeric path exists here: after type 32 resolution, concatValues returns type 13 when
    	// both sides are type 13 and type 12 text otherwise.
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		return new HalcValueHolder(concatValues(valHolder1, leftType, valHolder2, rightType));
    }

    /**
     * Widens a type code when a nonzero value lies outside that type's range; zero always keeps
     * the given type. Type 3 becomes 4 for values in (255, 32767) or (-32768, 0), type 4 becomes 5
     * beyond 32767 or below -32768 within int range, types 5 and 8 become 7 past their bounds, and
     * type 7 throws error 6.
     */
    private byte resolveType(double value, byte type) throws halcexcep {
        if (value == 0.0) {
            return type;
        }
        switch (type) {
            case 3:
                if (value > 255.0 && value < 32767.0 || value > -32768.0 && value < 0.0) {
                    return 4;
                }
                return type;
            case 4:
                if (value > 32767.0 && value < 2.147483647E09 || value > -2.147483648E09 && value < -32768.0) {
                    return 5;
                }
                return type;
            case 5:
                if (!(value > 2.147483647E09) && !(value < -2.147483648E09)) {
                    return type;
                }
                return 7;
            case 6:
                if (value <= -3.402823E38 && value >= -1.401298e-45 || value >= 3.402823E38 && value <= 1.401298e-45) {
                    return 7;
                }
                return type;
            case 7:
                // Only infinities pass these bounds, so type 7 throws error 6 for plus or minus
                // infinity, while NaN and finite values fall through to the final return.
                if (!(value > Double.MAX_VALUE) && !(value < -1.7976931348623157E308)) {
                    break;
                }
                throw new halcexcep(6, null, null);
            case 8:
                if (!(value > 9.223372036854776E14) && !(value < -9.223372036854776E14)) {
                    return type;
                }
                return 7;
            // Other codes, including 2 and 9, come back unchanged.
            default:
                break;
        }
        return type;
    }

    /**
     * Integer division that truncates toward zero; the result is type 5 or 4 and never goes
     * through resolveType.
     */
    public HalcValueHolder intDivide(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		double temp = 0;
		halctype result = new halctype();
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
			return new HalcValueHolder(result);
		}
		if (leftType == 9) {
			temp = valHolder1.getCurrency();
		} else {
			temp = valHolder1.getDouble();
		}
		double divisor = 0;
		if (rightType == 9) {
			divisor = valHolder2.getCurrency();
		} else {
			divisor = valHolder2.getDouble();
		}
		// Rounding applies only to this zero test: a divisor of 0.4 rounds to 0 and throws error
		// 11, while 0.6 passes and the division then uses the unrounded 0.6.
		if (DateConverter.roundHalfEven(divisor) == 0) {
			throw new halcexcep(11, null, null);
		}
		// The int cast truncates toward zero and saturates at the int bounds, e.g. -7 / 2 = -3.5
		// gives -3 and 7 / 0.6 gives 11.
		result.d = (int)(temp / divisor);
		// Types 6..9 on either side give type 5, all others type 4.
		if (isDateType(leftType) || isDateType(rightType)) {
			result.type = 5;
		} else {
			result.type = 4;
		}
		return new HalcValueHolder(result);
    }

    public HalcValueHolder divide(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		double temp = 0;
		halctype result = new halctype();
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
			return new HalcValueHolder(result);
		}
		if (leftType == 9) {
			temp = valHolder1.getCurrency();
		} else {
			temp = valHolder1.getDouble();
		}
		double divisor = 0;
		if (rightType == 9) {
			divisor = valHolder2.getCurrency();
		} else {
			divisor = valHolder2.getDouble();
		}
		// Only an exact 0.0 divisor throws error 11, so 0.4 divides normally here, unlike in
		// intDivide.
		if (divisor == 0.0) {
			throw new halcexcep(11, null, null);
		}
		result.d = temp / divisor;
		// Type 64 or 1 divided by type 2 gives type 6; every other pair gives type 7.
		if (isBooleanType(leftType) && (rightType == 2)) {
			result.type = 6;
		} else {
			result.type = 7;
		}
		return new HalcValueHolder(result);
    }

    public HalcValueHolder xnor(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		halctype result = new halctype();
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
			return new HalcValueHolder(result);
		}
		double temp1 = 0;
		double temp2 = 0;
		if (leftType == 9) {
			temp1 = valHolder1.getCurrency();
		} else {
			temp1 = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp2 = valHolder2.getCurrency();
		} else {
			temp2 = valHolder2.getDouble();
		}
		// ~(a ^ b) on the rounded values, e.g. 5 and 3 give ~6 = -7, and -1 with 0 gives 0.
		result.d = ~(DateConverter.roundHalfEven(temp1) ^ DateConverter.roundHalfEven(temp2));
		// Same type choice as and: the larger numeric code wins unless a side is 64, and
		// non-numeric pairs give type 5.
		if (isNumericType(leftType) || isNumericType(rightType)) {
			byte converted = 0;
			if (leftType == 64 || rightType == 64) {
				converted = leftType > rightType ? rightType : leftType; 
			} else {
				converted = leftType > rightType ? leftType : rightType; 
			}
			result.type = converted;			
		} else {
			result.type = 5;
		}
		return new HalcValueHolder(result);
    }

    /**
     * Matches by kind, not by value: two type 11 operands match, a single type 11 side matches
     * when the other holder's obj is null, and two type 32 operands match when the left obj's
     * class accepts the right obj. Any other pairing throws error 91, and type 32 is not resolved
     * to a base type here.
     */
    public HalcValueHolder identical(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();
		halctype result = new halctype();
		if (leftType == 11 && rightType == 11) {
			result.d = -1;
		} else if (leftType == 11) {
			result.d = valHolder2.getHalValue().obj == null ? -1 : 0;
		} else if (rightType == 11) {
			result.d = valHolder1.getHalValue().obj == null ? -1 : 0;
		} else if (leftType == 32 &&
				rightType == 32) {
			// isInstance works in one direction only: a subclass object on the right matches a
			// superclass object on the left but not the reverse, and a null right obj gives 0.
			result.d = valHolder1.getHalValue().obj.getClass().
					isInstance(valHolder2.getHalValue().obj) ? -1 : 0;
		} else {
			throw new halcexcep(91, null, null);
		}
		result.type = 2;
		return new HalcValueHolder(result);
    }

    /**
     * Computes ~(a & ~b) on rounded values, with its own table for type 13 operands.
     */
    public HalcValueHolder andNot(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		halctype result = new halctype();

		double temp1 = 0;
		double temp2 = 0;
		if (leftType == 9) {
			temp1 = valHolder1.getCurrency();
		} else {
			temp1 = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp2 = valHolder2.getCurrency();
		} else {
			temp2 = valHolder2.getDouble();
		}
		if (leftType == 13 || rightType == 13) {
			if (leftType == 13) {
				// Type 13 with type 2: a zero value gives type 13, and any other value gives -1 as
				// type 2.
				if (rightType == 2) {
					if (temp2 == 0) {
						result.type = 13;
					} else {
						result.d = -1;
						result.type = 2;
					}
				} else {
					result.d = DateConverter.roundHalfEven(temp2);
					if (result.d == 0) {
						result.type = 13;
					} else {
						result.type = isDateType(rightType) ? 
								(byte) 5 : (byte) 4;
					}
				}
			} else {
				// Type 2 with type 13 on the right is the reverse of the case above: zero gives -1
				// as type 2, and any other value gives type 13.
				if (leftType == 2) {
					if (temp1 == 0) {
						result.d = -1;
						result.type = 2;
					} else
						result.type = 13;
				} else if (isBooleanType(leftType)) {
					result.type = 5;
				} else {
					result.d = DateConverter.roundHalfEven(temp1);
					if (result.d == 0) {
						result.type = 13;
					} else {
						result.type = isDateType(leftType) ? 
								(byte) 5 : (byte) 4;
					}
				}
			}
		} else {
			// ~(a & ~b) equals ~a | b; e.g. a = 6, b = 3: ~3 = -4, 6 & -4 = 4, ~4 = -5.
			result.d = ~(DateConverter.roundHalfEven(temp1) & ~DateConverter.roundHalfEven(temp2));
			if (isNumericType(leftType) || isNumericType(rightType)) {
				byte converted = 0;
				if (leftType == 64 || rightType == 64) {
					converted = leftType > rightType ? rightType : leftType; 
				} else {
					converted = leftType > rightType ? leftType : rightType; 
				}
				result.type = converted;			
			} else {
				result.type = 5;
			}
		}
		return new HalcValueHolder(result);
    }

    public HalcValueHolder modulo(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		double temp = 0;
		halctype result = new halctype();
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
			return new HalcValueHolder(result);
		}
		if (leftType == 9) {
			temp = valHolder1.getCurrency();
		} else {
			temp = valHolder1.getDouble();
		}
		// Both sides are rounded half-even before %, so 7.5 % 2.5 becomes 8 % 2 = 0.
		temp = DateConverter.roundHalfEven(temp);
		double divisor = 0;
		if (rightType == 9) {
			divisor = valHolder2.getCurrency();
		} else {
			divisor = valHolder2.getDouble();
		}
		divisor = DateConverter.roundHalfEven(divisor);
		// The zero test follows rounding, so a divisor of 0.4 throws error 11.
		if (divisor == 0) {
			throw new halcexcep(11, null, null);
		}
		// Java % keeps the sign of the dividend, e.g. -7 % 3 = -1.
		result.d = ((int)temp) % ((int)divisor);
		// Result type follows the same larger-code rule as the bitwise operators, with type 5 for
		// non-numeric pairs.
		if (isNumericType(leftType) || isNumericType(rightType)) {
			byte converted = 0;
			if (leftType == 64 || rightType == 64) {
				converted = leftType > rightType ? rightType : leftType; 
			} else {
				converted = leftType > rightType ? leftType : rightType; 
			}
			result.type = converted;			
		} else {
			result.type = 5;
		}
		return new HalcValueHolder(result);
    }

    public HalcValueHolder multiply(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}
		
		double temp = 0;
		if (leftType == 9) {
			temp = valHolder1.getCurrency();
		} else {
			temp = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp *= valHolder2.getCurrency();
		} else {
			temp *= valHolder2.getDouble();
		}
		halctype result = new halctype();
		// The product is already computed, and d is set below for every branch, so even a type 13
		// result carries it.
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
		} else if (leftType == 12 || rightType == 12
				|| leftType == 9 || rightType == 9) {
			// Text or currency sides make resolveType start from 7, so unlike add a currency
			// product is never type 9.
			result.type = resolveType(temp, (byte) 7);
		} else {
			// Types in 3..8 pick the larger code, or the smaller one beside type 64, and widen by
			// magnitude, e.g. 300 * 200 = 60000 turns type 4 into 5.
			if ((leftType > 2 && 
					leftType < 9) ||
					rightType > 2 &&
					rightType < 9) {
				byte converted = 0;
				if (leftType == 64 || rightType == 64) {
					converted = leftType > rightType ? rightType : leftType; 
				} else {
					converted = leftType > rightType ? leftType : rightType; 
				}
				result.type = resolveType(temp, converted);			
			} else {
				result.type = 4;
			}
		}
		result.d = temp;
    	return new HalcValueHolder(result);
    }

    /**
     * The operator character selects the operation; type 32 is not resolved here, unlike in the
     * binary operators.
     */
    public HalcValueHolder unary(HalcValueHolder valHolder, char operator) throws halcexcep {
        byte typeAssigned = valHolder.getByte();
        halctype result = new halctype();
        // 'N' applies ~ to the rounded value, e.g. 2.5 rounds to 2 and gives -3; numeric types
        // (2..5 or 64) keep their code and all others become 5.
        if (operator == 'N') {
            if (typeAssigned == 13) {
                result.type = 13;
            } else {
                result.d = ~DateConverter.roundHalfEven(valHolder.getDouble());
                result.type = isNumericType(typeAssigned) ? 
                    typeAssigned : 
                    (byte) 5;
            }
        } else { // any other operator negates the value
            if (typeAssigned == 9) {
            	// Negated currency goes through excelToMillis, as a currency sum does in add.
            	result.d = excelToMillis(-valHolder.getCurrency());
                result.type = 9;
            } else {
                result.d = -valHolder.getDouble();
                // turns -0.0 into 0.0
                if (result.d == 0)
                    result.d = 0;
                
                // Types 3..8 keep their code, type 12 becomes 7, and all others, including 2 and
                // 64, become 4.
                if (typeAssigned > 2
                        && typeAssigned < 9)
                    result.type = typeAssigned;
                else if (typeAssigned == 12) {
                    result.type = 7;
                } else
                    result.type = 4;
            }
        }
        return new HalcValueHolder(result);
    }

    public HalcValueHolder or(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		double temp1 = 0;
		double temp2 = 0;

		if (leftType == 9) {
			temp1 = valHolder1.getCurrency();
		} else {
			temp1 = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp2 = valHolder2.getCurrency();
		} else {
			temp2 = valHolder2.getDouble();
		}
		halctype result = new halctype();
		if (leftType == 13 || rightType == 13) {
			// Type 13 with type 2: zero gives type 13, and a nonzero value stays as type 2. Any
			// other type uses its rounded value, zero giving 13 and a nonzero value 5 or 4 by
			// isDateType.
			if (leftType == 13) {
				if (rightType != 2) {
					result.d = DateConverter.roundHalfEven(temp2);
					if (result.d == 0) {
						result.type = 13;
					} else {
						result.type = isDateType(rightType) ? 
								(byte) 5 : (byte) 4;
					}
				} else {
					result.d = temp2;
					result.type = temp2 == 0.0 ? (byte) 13 : (byte) 2; 
				}
			} else {
				if (leftType != 2) {
					result.d = DateConverter.roundHalfEven(temp1);
					if (result.d == 0) {
						result.type = 13;
					} else {
						result.type = isDateType(leftType) ? 
								(byte) 5 : (byte) 4;
					}
				} else {
					result.d = temp1;
					result.type = temp1 == 0.0 ? (byte) 13 : (byte) 2; 
				}
			}
		} else {
			// Example: 4 | 1.4 rounds to 4 | 1 = 5.
			result.d = DateConverter.roundHalfEven(temp1) | DateConverter.roundHalfEven(temp2);
			if (isNumericType(leftType) || isNumericType(rightType)) {
				byte converted = 0;
				// This operator always takes the larger code, even beside type 64, e.g. 64 with 3
				// gives 64.
				converted = leftType > rightType ? leftType : rightType; 
				result.type = converted;			
			} else {
				result.type = 5;
			}
		}
		return new HalcValueHolder(result);
    }

    public HalcValueHolder power(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		halctype result = new halctype();
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
		} else {
			double temp1 = 0;
			double temp2 = 0;
			if (leftType == 9) {
				temp1 = valHolder1.getCurrency();
			} else {
				temp1 = valHolder1.getDouble();
			}
			if (rightType == 9) {
				temp2 = valHolder2.getCurrency();
			} else {
				temp2 = valHolder2.getDouble();
			}
			// Math.pow gives NaN for a negative base with a fractional exponent, e.g. -8 raised to
			// 0.5; the result is always type 7 and skips resolveType.
			result.d = Math.pow(temp1, temp2);
			result.type = 7;
		}
		return new HalcValueHolder(result);
    }

    public HalcValueHolder subtract(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		double temp1 = 0;
		double temp2 = 0;
		if (leftType == 9) {
			temp1 = valHolder1.getCurrency();
		} else {
			temp1 = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp2 = valHolder2.getCurrency();
		} else {
			temp2 = valHolder2.getDouble();
		}
		halctype result = new halctype();
		// The difference comes first, so type 13 results carry it too; no resolveType widening is
		// applied, and currency differences are not passed through excelToMillis.
		result.d = temp1 - temp2;
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
		} else if (leftType == 12 || rightType == 12
				|| leftType == 9 || rightType == 9) {
			// Text or currency sides give plain type 7.
			result.type = 7;
		} else {
			if ((leftType > 2 && 
					leftType < 9) ||
					rightType > 2 &&
					rightType < 9) {
				byte converted = 0;
				if (leftType == 64 || rightType == 64) {
					converted = leftType > rightType ? rightType : leftType; 
				} else {
					converted = leftType > rightType ? leftType : rightType; 
				}
				result.type = converted;			
			} else {
				result.type = 4;
			}
		}
		return new HalcValueHolder(result);
    }

    public HalcValueHolder xor(HalcValueHolder valHolder1, HalcValueHolder valHolder2) throws halcexcep {
    	byte leftType = valHolder1.getByte();
		byte rightType = valHolder2.getByte();

		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}

		halctype result = new halctype();
		if (leftType == 13 || rightType == 13) {
			result.type = 13;
			return new HalcValueHolder(result);
		}
		double temp1 = 0;
		double temp2 = 0;
		if (leftType == 9) {
			temp1 = valHolder1.getCurrency();
		} else {
			temp1 = valHolder1.getDouble();
		}
		if (rightType == 9) {
			temp2 = valHolder2.getCurrency();
		} else {
			temp2 = valHolder2.getDouble();
		}
		// Example: 5 ^ 3 = 6; fractional inputs are rounded half-even first.
		result.d = DateConverter.roundHalfEven(temp1) ^ DateConverter.roundHalfEven(temp2);
		if (isNumericType(leftType) || isNumericType(rightType)) {
			byte converted = 0;
			if (leftType == 64 || rightType == 64) {
				converted = leftType > rightType ? rightType : leftType; 
			} else {
				converted = leftType > rightType ? leftType : rightType; 
			}
			result.type = converted;			
		} else {
			result.type = 5;
		}
		return new HalcValueHolder(result);
   }

    /**
     * Works on the raw d fields and ignores type bytes: a negative first value subtracts the
     * second and anything else adds, e.g. -10 and 3 give -13, 10 and 3 give 13. The result is
     * always type 9.
     */
    public HalcValueHolder addDates(HalcValueHolder val1, HalcValueHolder val2) {
        double result = val1.value.d < 0 ? val1.value.d - val2.value.d
            : val1.value.d + val2.value.d;
        halctype value = new halctype();
        value.d = result;
        value.type = 9;
        HalcValueHolder valHolder = new HalcValueHolder();
        valHolder.value = value;
        return valHolder;
    }

    /**Compares both operands with the given operator; the result is -1 for true and 0 for false.
     */
    public HalcValueHolder compare(HalcValueHolder valHolder1, HalcValueHolder valHolder2, char operator) throws halcexcep {
        byte leftType = valHolder1.getByte();
        byte rightType = valHolder2.getByte();
        halctype result = new halctype();
		if (leftType == 32) {
			leftType = DateConverter.getBaseType(valHolder1.getDefaultProperty());
		}
		if (rightType == 32) {
			rightType = DateConverter.getBaseType(valHolder2.getDefaultProperty());
		}
        // When both types are 9 or below, or 64, the comparison is purely numeric; any other type
        // switches to the text-aware rules.
        if ((leftType > 9 && leftType != 64)
            		|| (rightType > 9 && rightType != 64)) {
            // Two text-like sides (12, 64 or 1) compare their string forms with case-sensitive
            // lexicographic compareTo.
            if ( (leftType == 12 || isBooleanType(leftType))
            		&& (rightType == 12 || isBooleanType(rightType))) {
                int comparison = valHolder1.getString().compareTo(valHolder2.getString());
                result.d = evalCompare(comparison, operator) ? -1: 0;                            
            } else if (leftType == 12) {
            	// Text against type 13 returns type 13 rather than a -1 or 0 truth value.
            	if(rightType == 13){
            		result.type = 13;
    				return new HalcValueHolder(result);
            	}            
                String val1 = valHolder1.getString();
                // Left text that parses as a number compares numerically when either holder
                // reports isNumeric; otherwise the text counts as greater, so only '>' and '!' are
                // true.
                if (DateConverter.isNumeric(val1)) {
                	if(valHolder1.isNumeric() || valHolder2.isNumeric())
                		result.d = compareNumbers(valHolder1, valHolder2, operator) ? -1 : 0;
                	else {
                		if (operator == '>' || operator == '!')
                			result.d = -1;
                		else
                			result.d = 0;
                	}
                } else if(valHolder2.isNumeric()){
                	// Non-numeric text against a numeric right holder throws error 13.
                	throw new halcexcep(13, null, null);
                } else if(valHolder1.isNumeric())  {
                	// The left holder is numeric but its text is not. Empty text counts as less
                	// than the right side, text not starting with an ASCII digit counts as
                	// greater, and text starting with a digit falls back to string comparison.
                	if (val1.equalsIgnoreCase("")) {
                		if (operator == '<' || operator == '!') {
                			result.d = -1;
                		} else {
                			result.d = 0;
                		}
                    } else if (!isDigit(val1.charAt(0))) {
                    	if (operator == '>' || operator == '!')
                			result.d = -1;
                		else
                			result.d = 0;
                    } else {
    	                String val2 = valHolder2.getString();
    	                int comparison = val1.compareTo(val2);
    	                result.d = evalCompare(comparison, operator) ? -1: 0;
                    }
                } else {
                	if (operator == '>' || operator == '!')
            			result.d = -1;
            		else
            			result.d = 0;
                }          
            } else if (rightType == 12) {
            	// Mirror of the left-text branch with the sides swapped, so '<' replaces '>'
            	// wherever the text counts as the greater side.
            	if(leftType == 13){
            		result.type = 13;
    				return new HalcValueHolder(result);
            	}                
                String val2 = valHolder2.getString();
                if (DateConverter.isNumeric(val2)) {
                	if(valHolder1.isNumeric() || valHolder2.isNumeric())
                		result.d = compareNumbers(valHolder1, valHolder2, operator) ? -1 : 0;
                	else {
                		if (operator == '<' || operator == '!')
                			result.d = -1;
                		else
                			result.d = 0;
                	}
                } else if(valHolder1.isNumeric()){
                	throw new halcexcep(13, null, null);
                } else if(valHolder2.isNumeric())  {
                	if (val2.equalsIgnoreCase("")) {
                		if (operator == '>' || operator == '!') {
                			result.d = -1;
                		} else {
                			result.d = 0;
                		}
                    } else if (!isDigit(val2.charAt(0))) {
                    	if (operator == '<' || operator == '!')
                			result.d = -1;
                		else
                			result.d = 0;
                    } else {
    	                String val1 = valHolder1.getString();
    	                int comparison = val1.compareTo(val2);
    	                result.d = evalCompare(comparison, operator) ? -1: 0;
                    }
                } else {
                	if (operator == '<' || operator == '!')
            			result.d = -1;
            		else
            			result.d = 0;
                }
            }
        } else {
            result.d = compareNumbers(valHolder1, valHolder2, operator) ? -1 : 0;
        }
        // Every path not returning early ends as type 2 with d -1 or 0; an unknown operator gives
        // 0.
        result.type = 2;
        return new HalcValueHolder(result);
    }

    /**
     * Returns the day of the year plus one: the lengths of the months before inputMonth plus
     * intTemp + 1. Index 0 of both tables is 0, so only whole months before inputMonth count.
     * Example: month 3, day 5 in a non-leap year gives 0 + 31 + 28 + 5 + 1 = 65.
     */
    private double serialDay(int inputYear, int inputMonth, int intTemp, int date) {
        int[] months = new int[13];
        months[1] = 31;
        months[2] = 28;
        months[3] = 31;
        months[4] = 30;
        months[5] = 31;
        months[6] = 30;
        months[7] = 31;
        months[8] = 31;
        months[9] = 30;
        months[10] = 31;
        months[11] = 30;
        months[12] = 31;

        int[] leapyear = new int[13];
        leapyear[1] = 31;
        leapyear[2] = 29;
        leapyear[3] = 31;
        leapyear[4] = 30;
        leapyear[5] = 31;
        leapyear[6] = 30;
        leapyear[7] = 31;
        leapyear[8] = 31;
        leapyear[9] = 30;
        leapyear[10] = 31;
        leapyear[11] = 30;
        leapyear[12] = 31;

        double serial = 0;
        int[] y = isLeapYear(inputYear) ? leapyear : months;
        // The check uses the unreduced day against the month length and only reports; the sum is
        // still computed.
        if (date > y[inputMonth])
            context.errors.report("Syntax error");
        for (int i = 0; i < inputMonth; i++) {
            serial += y[i];
        }
        serial += intTemp + 1;
        return serial;
    }

    /**
     * Pops a count and appends that many type 14 values. For a datatable, count + 1 values go into
     * a new ValueList added to objList; otherwise count values go onto the ValueList already at
     * the top of objList.
     */
    public void pushEmpty(Stack emptyStack, ObjectList objList, boolean isDatatable) {
		// The stack top must be an Integer, or the cast throws ClassCastException.
		int size = ((Integer)emptyStack.pop()).intValue();
		if (isDatatable) {
			size++;
			ValueList firstRow = null;
			// With a popped count of zero or more, size is at least 1, so firstRow is created on
			// the first pass before any add.
			for (int i = 0; i < size; i++) {
				halctype value = new halctype();
				value.type = 14;
				if (i == 0) {
					firstRow = new ValueList(value);
				} else {
					firstRow.add(value);
				}
			}
			objList.add(firstRow);			
		} else {
			for (int i = 0; i < size; i++) {
				halctype value = new halctype();
				value.type = 14;
				// The row is peeked on each pass, so every value lands on the same top row.
				ValueList currentRow = (ValueList) objList.peek();
				currentRow.add(value);
			}
		}
	}

    /**
     * Two type 13 operands give type 13; otherwise the string forms are joined as type 12, and a
     * side whose string is empty contributes nothing.
     */
    private halctype concatValues(HalcValueHolder valHolder1, byte leftType,
			HalcValueHolder valHolder2, byte rightType) throws halcexcep {
		halctype result = new halctype();
		if (leftType == 13 && rightType == 13) {
			result.type = 13;
			return result;
		}
		String op1 = valHolder1.getString();
		String op2 = valHolder2.getString();
		if(op1.equalsIgnoreCase("")) {
			result.s = op2;
		} else if(op2.equalsIgnoreCase("")){
			result.s = op1;
		} else {
			result.s = op1 + op2;
		}
		result.type = 12;			
		return result;
	}

    /**
     * Maps a compareTo sign to the operator: '=' equal, '<' less, '>' greater, '!' not equal, 'L'
     * at most, 'G' at least; any other character is false.
     */
    private boolean evalCompare(int compResult, char operator) throws halcexcep {
    	switch(operator) {
        case '=' :
            return compResult == 0;
        case '<' :
            return compResult < 0;
        case '>' :
            return compResult > 0;
        case '!' :
            return compResult != 0;
        case 'L' :
            return compResult <= 0;
        case 'G' :
            return compResult >= 0;
        default :
        	return false;
    	}
    }

    /**
     * Same operator set applied to the double values; with NaN on either side every operator
     * except '!' is false.
     */
    private boolean compareNumbers(HalcValueHolder valHolder1, HalcValueHolder valHolder2, char operator) throws halcexcep {
        double op1= valHolder1.getDouble();
        double op2 = valHolder2.getDouble();
        switch(operator) {
            case '=' :
                return op1 == op2;
            case '<' :
                return op1 < op2;
            case '>' :
                return op1 > op2;
            case '!' :
                return op1 != op2;
            case 'L' :
                return op1 <= op2;
            case 'G' :
                return op1 >= op2;
        }
        return false;
    }

    /**
     * Builds a type 9 value in milliseconds from month, day and year. Whole days since 1900,
     * corrected by leap years, give the year's start, and serialDay adds the day within the year.
     */
    public HalcValueHolder makeDate(double month, double day, double year) {
        int MAX_MONTHS = 12;
        int MAX_YEARS = 9999;
        double serial = 0;
        // Out-of-range month or year is only reported; the wrap-around below still applies.
        if (month > MAX_MONTHS || year > MAX_YEARS) {
            context.errors.report("Syntax error");
        }
        int inputYear = (int) year;
        int inputMonth = (int) month;
        int date = (int) day;
        int resultYear = 0;
        int resultMonth = 0;
        int resultDate = 0;
        // A year above 9999 wraps modulo 10000, a month above 12 modulo 12 and a day above 31
        // modulo 31, e.g. month 14 becomes 2 and day 40 becomes 9.
        if (inputYear > MAX_YEARS)
            resultYear = inputYear % 10000;
        else
            resultYear = inputYear;
        if (inputMonth > MAX_MONTHS)
            resultMonth = inputMonth % 12;
        else
            resultMonth = inputMonth;
        if (date > 31)
            resultDate = date % 31;
        else
            resultDate = date;
        // All three parts zero gives serial 0.
        if (resultYear == 0 && resultMonth == 0 && resultDate == 0) {
            serial = 0;
        } else {
            // Years 0..29 map to 2000..2029 and 30..99 to 1930..1999.
            if (resultYear >= 0 && resultYear < 30)
                resultYear += 2000;
            else if (resultYear >= 30 && resultYear < 100)
                resultYear += 1900;
            // Example 2001-01-01: (2001 - 1900) * 365 = 36865, plus 25 leap years from 1904 to
            // 2000 gives 36890, plus serialDay's 0 + 1 + 1 = 2 gives 36892 days. Years before 1900
            // subtract the leap days instead.
            int intTemp = (resultYear - 1900) * 365;
            intTemp = (resultYear >= 1900) ? (intTemp + leapYearsBefore(resultYear))
                : (intTemp - leapYearsBefore(resultYear));
            serial = intTemp;
            serial += serialDay(resultYear, resultMonth, resultDate, (int) day);
        }
        // Scales days to milliseconds at 86400000 per day.
        serial *= 86400000;
        halctype value = new halctype();
        value.d = serial;
        value.type = 9;
        HalcValueHolder valHolder = new HalcValueHolder();
        valHolder.value= value;
        return valHolder;
    }
    
    /**
     * Subtracts a fixed 25569-day offset and then scales by 86400000; e.g. 25570 gives 86400000
     * and 25569 gives 0.
     */
    private double excelToMillis(double days) {
    	double millis = (days - 25569) * 86400000;
    	return millis;
	}

    /**
     * Builds a type 9 value in milliseconds since midnight from the integer parts of hour, minutes
     * and seconds. ampm must not be null, and "PM" in any case adds 12 hours.
     */
    public HalcValueHolder makeTime(double hour, double minutes, double seconds, String ampm) {
        int MAX_HOURS = 24;
        int MAX_MINUTES = 60;
        int MAX_SECONDS = 60;
        // Out-of-range parts are only reported; the value is still built.
        if (hour >= MAX_HOURS || minutes >= MAX_MINUTES || seconds >= MAX_SECONDS)
            context.errors.report("Syntax error");
        if (ampm.equalsIgnoreCase("PM"))
            hour += 12;
        // Example: 2:30:15 PM gives hour 14, so (14 * 60 + 30) * 60 + 15 = 52215 seconds, then
        // 52215000 ms.
        long time = ((((int) hour * 60L) + (int) minutes) * 60L + (int) seconds);
        time *= 1000L;
        halctype value = new halctype();
        value.d = time;
        value.type = 9;
        HalcValueHolder valHolder = new HalcValueHolder();
        valHolder.value= value;
        return valHolder;
    }

    /**
     * Above 1900, counts leap years in [1900, parameter); at or below 1900, counts those in
     * [parameter, 1900]. E.g. 1904 gives 0 because 1900 is not a leap year, and 1896 gives 1.
     */
    private int leapYearsBefore(int parameter) {
        int count = 0;
        int start = 0;
        if (parameter > 1900) {
            start = 1900;
            while (start < parameter) {
                if (isLeapYear(start)) {
                    count++;
                }
                start++;
            }
            return count;
        }
        start = 1900;
        while (start >= parameter) {
            if (isLeapYear(start)) {
                count++;
            }
            start--;
        }
        return count;
    }

    /**
     * Types 6..9 inclusive.
     */
    private boolean isDateType(byte typeAssigned) {
        return typeAssigned >= 6 && typeAssigned <= 9;
    }

    /**
     * ASCII digits only.
     */
    private boolean isDigit(char character) {
        return character >= '0' && character <= '9';
    }

    /**
     * Types 2..5 and 64.
     */
    private boolean isNumericType(byte typeAssigned) {
        return (typeAssigned > 1 && typeAssigned < 6)
                || (typeAssigned == 64);
    }

    /**
     * Types 64 and 1.
     */
    private boolean isBooleanType(byte typeAssigned) {
        return (typeAssigned == 64 || typeAssigned == 1);
    }

    /**
     * Gregorian rule: 1900 is not a leap year, while 2000 and 2004 are.
     */
    private boolean isLeapYear(int year) {
        if (((year % 4) == 0) && ((year % 100) != 0) || ((year % 400) == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Turns a token code into a literal value: 276 and 313 give type 2 with d 0 and -1, and 269,
     * 293 and 294 give types 1, 11 and 13. Any other code returns a default halctype.
     */
    public HalcValueHolder fromConstant(int lexValue) {
        halctype value = new halctype();
        switch (lexValue) {
            case 269:
                value.type = 1;
                break;
            case 276:
                value.d = 0;
                value.type = 2;
                break;
            case 293:
                value.type = 11;
                break;
            case 294:
                value.type = 13;
                break;
            case 313:
                value.d = -1;
                value.type = 2;
                break;
            default:
                break;
        }
        return new HalcValueHolder(value);
    }

	public void setContext(Interpreter2 context) {
		this.context = context;
	}    
}

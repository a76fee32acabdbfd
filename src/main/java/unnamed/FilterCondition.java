package unnamed;

import MiriRix.ADOException;

import HADO.SybaseADO.Sybase_Fields;
import HADO.SybaseADO.Sybase_SQLUtil;
import HADO.SybaseADO.Sybase_Type;

import java.sql.Timestamp;

/**
 * A single comparison of a filter expression ("left op right"), where each side
 * is either a literal or a field name, evaluated against the current row's fields.
 */
public class FilterCondition
{

    /**
     * Splits s at the first operator found outside quotes, checking in OPERATORS order, and
     * resolves each field side to its index in sybase_fields. Throws 3265 when no operator is
     * found or a field name is unknown.
     */
    public FilterCondition(String s, Sybase_Fields sybase_fields)
        throws ADOException
    {
        leftIsField = true;
        rightIsField = true;
        int i = -1;
        Sybase_SQLUtil sqlUtil = sybase_fields.parentdy.sqlUtil;
        // The table order decides the match, not the position in s. Two-character operators come
        // first so that "a<=b" is not split at "<" into "a" and "=b".
        for(int j = 0; j < OPERATORS.length; j++)
        {
            int index = sqlUtil.indexOfUnquoted(s, OPERATORS[j]);
            if(index != -1)
            {
                operator = j;
                i = index;
                break;
            }
        }

        if(i == -1)
            throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        String s1 = s.substring(0, i).trim();
        String s2 = s.substring(i + OPERATORS[operator].length()).trim();
        leftValue = s1;
        rightValue = s2;
        // a side is a field name unless it is quoted or numeric
        leftIsField = false;
        // A quote anywhere marks a literal, and the first and last characters are dropped, so
        // "'abc'" becomes "abc".
        if(s1.indexOf("'") != -1 || s1.indexOf("\"") != -1)
            s1 = s1.substring(1, s1.length() - 1);
        else
            try{
                // Text that parses as a double, such as "10" or "1e3", is a numeric literal.
                // Anything else is taken as a field name.
                Double.valueOf(s1);
            }catch(Exception e){
                    leftIsField = true;
            }

        rightIsField = false;
        if(s2.indexOf("'") != -1 || s2.indexOf("\"") != -1)
            s2 = s2.substring(1, s2.length() - 1);
        else
            try
            {
                Double.valueOf(s2);
            }
            catch(Exception _ex)
            {
                rightIsField = true;
            }
        if(leftIsField)
        {
            leftIndex = sybase_fields.indexOf(s1);
            if(leftIndex < 0 || leftIndex > sybase_fields.size)
                throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            // v_type comes from the field side. When both sides are fields the right one's type
            // wins, and with no field side it stays 0, which evaluate compares as numbers.
            v_type = sybase_fields.vField[leftIndex].type;
        } else
        {
            leftValue = s1;
            leftLiteral = s1;
        }
        if(rightIsField)
        {
            rightIndex = sybase_fields.indexOf(s2);
            if(rightIndex < 0 || rightIndex > sybase_fields.size)
                throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            v_type = sybase_fields.vField[rightIndex].type;
        } else
        {
            rightValue = s2;
            rightLiteral = s2;
        }
    }

    /**
     * Field sides are reloaded from the current row on every call. Literal sides are reset to
     * their parsed text on every call, so the conversions below do not carry into later calls.
     */
    public boolean evaluate(Sybase_Fields sybase_fields)
        throws ADOException
    {
        if(leftIsField)
            leftValue = sybase_fields.vField[leftIndex].value;
        else
            leftValue = leftLiteral;
        if(rightIsField)
            rightValue = sybase_fields.vField[rightIndex].value;
        else
            rightValue = rightLiteral;
        switch(v_type)
        {	
        case 11: 
            if(leftValue == null)
                leftValue = "0";
            if(rightValue == null)
                rightValue = "0";
            leftValue = leftValue.toString().trim();
            rightValue = rightValue.toString().trim();
            // Only the exact text "True" counts as 1; "true", "1" or null all become 0.
            if(leftValue.equals("True"))
            	leftValue = "1";
            else
            	leftValue = "0";
            if(rightValue.equals("True"))
            	rightValue = "1";
            else
            	rightValue = "0";
			// Leaves the switch for the numeric comparison below, which then compares the 1 and 0
			// values.
			break;
        case 128: 
        case 204: 
        case 205: 
        case 201:
            if(leftIsField && leftValue != null)
                leftValue = new String((byte[])leftValue);
            if(rightIsField && rightValue != null)
                rightValue = new String((byte[])rightValue);
        case 129: 
        case 200:
            String s1;
            String s2;
            if(leftValue == null)
                s1 = "";
            else
                s1 = leftValue.toString();
            if(rightValue == null)
                s2 = "";
            else
                s2 = rightValue.toString();
            // compareTo is case-sensitive and goes by character code, so "10" sorts before "9" and
            // "Z" before "a".
            switch(operator)
            {
            case 6:
                if(s1.compareTo(s2) != 0)
                    return false;
                return true;

            case 2:
                if(s1.compareTo(s2) == 0)
                    return false;
                return true;

            case 5:
                if(s1.compareTo(s2) <= 0)
                    return false;
                return true;

            case 4:
                if(s1.compareTo(s2) >= 0)
                    return false;
                return true;

            case 0:
                if(s1.compareTo(s2) > 0)
                    return false;
                return true;

            case 1:
                if(s1.compareTo(s2) < 0)
                    return false;
                return true;

            case 3:
                // a '%' at the start or inside turns it into a contains test
                {
				// With "ab%" the text before the first '%' is searched anywhere in s1, so "xaby"
				// matches. With no '%' the test is exact equality.
				int k = s2.indexOf("%");
                if(k==-1) return s1.equals(s2);
                if(k == 0)
                    s2 = s2.substring(1);
                else
                    s2 = s2.substring(0, k);
                	return s1.indexOf(s2)!=-1;
                }
            }
            // Every operator case above returns, so this is reached only when operator holds some
            // other code.
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        case 135: 
        	if(leftValue == null)
                leftValue = "";
            if(rightValue == null)
                rightValue = "";
            String leftDate = Sybase_Type.completeDateTime(leftValue.toString());
            String rightDate = Sybase_Type.completeDateTime(rightValue.toString());
            // Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss[.f] text and throws
            // IllegalArgumentException, not ADOException, on anything else.
            Timestamp ts1 = Timestamp.valueOf(leftDate);
            Timestamp ts2 = Timestamp.valueOf(rightDate);
            switch (operator)
            {
                case OP_EQ:
                	if (ts1.equals(ts2))
                		return true;
                	else
                		return false;
                case OP_NE:
                	if (ts1.equals(ts2))
                		return false;
                	else
                		return true;
                // GE means "not before" and LE means "not after", so equal timestamps pass both.
                case OP_GE:
                	if (ts1.before(ts2))
                		return false;
                	else
                		return true;
                case OP_LE:
                    if (ts1.after(ts2))
						return false;
					else
						return true;
                case OP_GT:
                    if (ts1.after(ts2))
						return true;
					else
						return false;
                case OP_LT:
                    if (ts1.before(ts2))
						return true;
					else
						return false;
                default:
                    throw new ADOException(3001,
                    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            }
        }
        double d = 0.0D;
        double d1 = 0.0D;
        // Null sides count as 0. Text that is not a number ends in a Type mismatch ADOException.
        try
        {
            if(leftValue == null)
                leftValue = "0";
            if(rightValue == null)
                rightValue = "0";
            leftValue = new Double(leftValue.toString());
            rightValue = new Double(rightValue.toString());
            d = ((Double)leftValue).doubleValue();
            d1 = ((Double)rightValue).doubleValue();
        }
        catch(Exception _ex)
        {
            throw new ADOException(-2147352571, "Type mismatch.");
        }

        switch(operator)
        {

        case OP_GE:
            if(d < d1)
                return false;
            return true;

        case OP_LE:
            if(d > d1)
                return false;
            return true;

        case OP_NE:
            if(d == d1)
                return false;
            return true;

        case OP_GT:
            if(d <= d1)
                return false;
            return true;

        case OP_LT:
            if(d >= d1)
                return false;
            return true;

        case OP_EQ:
            if(d == d1)
                return true;
            return false;
        }
        // OP_LIKE has no numeric case and ends here.
        throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }

    public static final int OP_GE = 1;
    public static final int OP_LE = 0;
    public static final int OP_EQ = 6;
    public static final int OP_LT = 4;
    public static final int OP_GT = 5;
    public static final int OP_NE = 2;
    public static final int OP_LIKE = 3;
    public String OPERATORS[] = {
        "<=", ">=", "<>", "like", "<", ">", "="
    };
    public Object leftValue;
    public Object rightValue;
    public int leftIndex;
    public int rightIndex;
    public boolean leftIsField;
    public boolean rightIsField;
    public int operator;
    public int v_type;
    private Object leftLiteral;
    private Object rightLiteral;

}

/*
 * Parses one comparison, such as "qty>=10" or "name like 'ab%'", once and then tests it against
 * the current row as often as needed. The constructor splits the text at an operator, decides for
 * each side whether it is a literal or a field name, resolves field names to indexes into vField
 * and takes v_type from the field's type. evaluate reloads the field values, picks a boolean,
 * string, date-time or numeric comparison from v_type and applies the operator. The stored indexes
 * point into the collection given at construction, so evaluate expects a collection with the same
 * field order.
 */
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
     * Splits expression at the first operator found outside quotes, checking in OPERATORS order,
     * and resolves each field side to its index in sybase_fields. Throws 3265 when no operator is
     * found or a field name is unknown.
     */
    public FilterCondition(String expression, Sybase_Fields sybase_fields)
        throws ADOException
    {
        leftIsField = true;
        rightIsField = true;
        int i = -1;
        Sybase_SQLUtil sqlUtil = sybase_fields.parentdy.sqlUtil;
        // The table order decides the match, not the position in expression. Two-character
        // operators come first so that "a<=b" is not split at "<" into "a" and "=b".
        for(int j = 0; j < OPERATORS.length; j++)
        {
            int index = sqlUtil.indexOfUnquoted(expression, OPERATORS[j]);
            if(index != -1)
            {
                // The table position is stored, and the OP_ constants equal those positions, so
                // OPERATORS[operator] gives back the matched text.
                operator = j;
                i = index;
                break;
            }
        }

        if(i == -1)
            throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
        String left = expression.substring(0, i).trim();
        // Skipping the operator's length keeps multi-character operators out of right: for
        // "qty<=5", i is 3 and right is "5".
        String right = expression.substring(i + OPERATORS[operator].length()).trim();
        // Field sides keep this raw text only until evaluate overwrites it with the row value.
        leftValue = left;
        rightValue = right;
        // a side is a field name unless it is quoted or numeric
        leftIsField = false;
        // A quote character anywhere marks a literal, and the first and last characters are
        // dropped: "'abc'" becomes abc.
        if(left.indexOf("'") != -1 || left.indexOf("\"") != -1)
            left = left.substring(1, left.length() - 1);
        else
            try{
                // A side that parses as a double, such as "12.5" or "-3", is a numeric literal,
                // and anything else is taken as a field name. A field whose name parses as a
                // number therefore cannot be referenced.
                Double.valueOf(left);
            }catch(Exception e){
                    leftIsField = true;
            }

        rightIsField = false;
        if(right.indexOf("'") != -1 || right.indexOf("\"") != -1)
            right = right.substring(1, right.length() - 1);
        else
            try
            {
                Double.valueOf(right);
            }
            catch(Exception _ex)
            {
                rightIsField = true;
            }
        if(leftIsField)
        {
            leftIndex = sybase_fields.indexOf(left);
            if(leftIndex < 0 || leftIndex > sybase_fields.size)
                throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            // v_type comes from a field side. When both sides are fields, the right field's type
            // is the one kept. When neither side is a field, v_type stays 0 and evaluate compares
            // numerically.
            v_type = sybase_fields.vField[leftIndex].type;
        } else
        {
            leftValue = left;
            // The literal is kept apart so that evaluate can restore it, because evaluate
            // overwrites leftValue with converted forms.
            leftLiteral = left;
        }
        if(rightIsField)
        {
            rightIndex = sybase_fields.indexOf(right);
            if(rightIndex < 0 || rightIndex > sybase_fields.size)
                throw new ADOException(3265, "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
            v_type = sybase_fields.vField[rightIndex].type;
        } else
        {
            rightValue = right;
            rightLiteral = right;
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
        // Each side becomes "1" only when its trimmed text is exactly "True"; null and any other
        // text become "0". The break then leads to the numeric comparison below, so "True" =
        // "True" compares 1 with 1.
        case 11: 
            if(leftValue == null)
                leftValue = "0";
            if(rightValue == null)
                rightValue = "0";
            leftValue = leftValue.toString().trim();
            rightValue = rightValue.toString().trim();
            if(leftValue.equals("True"))
            	leftValue = "1";
            else
            	leftValue = "0";
            if(rightValue.equals("True"))
            	rightValue = "1";
            else
            	rightValue = "0";
			break;
        case 128: 
        case 204: 
        case 205: 
        case 201:
            // Binary field values are decoded to String with the platform charset and then fall
            // through to the string comparison. Literals are already strings.
            if(leftIsField && leftValue != null)
                leftValue = new String((byte[])leftValue);
            if(rightIsField && rightValue != null)
                rightValue = new String((byte[])rightValue);
        case 129: 
        case 200:
            String left;
            String right;
            if(leftValue == null)
                left = "";
            else
                left = leftValue.toString();
            if(rightValue == null)
                right = "";
            else
                right = rightValue.toString();
            // String.compareTo is lexicographic and case-sensitive, so "10" < "9" is true and "B"
            // < "a" is true.
            switch(operator)
            {
            case OP_EQ:
                if(left.compareTo(right) != 0)
                    return false;
                return true;

            case OP_NE:
                if(left.compareTo(right) == 0)
                    return false;
                return true;

            case OP_GT:
                if(left.compareTo(right) <= 0)
                    return false;
                return true;

            case OP_LT:
                if(left.compareTo(right) >= 0)
                    return false;
                return true;

            case OP_LE:
                if(left.compareTo(right) > 0)
                    return false;
                return true;

            case OP_GE:
                if(left.compareTo(right) < 0)
                    return false;
                return true;

            case OP_LIKE:
                // a '%' at the start or inside turns it into a contains test
                {
				// With "ab%" the text before the first '%' is searched anywhere in left, so "xaby"
				// matches. With no '%' the test is exact equality.
				int k = right.indexOf("%");
                if(k==-1) return left.equals(right);
                // A leading '%' is dropped and the rest is searched for, so "%cd" matches both
                // "abcd" and "cdx". For "a%b" only "a" is searched for, so any text that contains
                // "a" matches.
                if(k == 0)
                    right = right.substring(1);
                else
                    right = right.substring(0, k);
                	return left.indexOf(right)!=-1;
                }
            }
            throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");

        case 135: 
        	if(leftValue == null)
                leftValue = "";
            if(rightValue == null)
                rightValue = "";
            // Both sides go through Sybase_Type.completeDateTime before Timestamp.valueOf. If the
            // completed text is not in timestamp form, valueOf throws IllegalArgumentException,
            // which is not turned into an ADOException.
            String leftDate = Sybase_Type.completeDateTime(leftValue.toString());
            String rightDate = Sybase_Type.completeDateTime(rightValue.toString());
            Timestamp leftTime = Timestamp.valueOf(leftDate);
            Timestamp rightTime = Timestamp.valueOf(rightDate);
            switch (operator)
            {
                case OP_EQ:
                	if (leftTime.equals(rightTime))
                		return true;
                	else
                		return false;
                case OP_NE:
                	if (leftTime.equals(rightTime))
                		return false;
                	else
                		return true;
                // Comparison is by instant: GE means "not before" and LE means "not after".
                // OP_LIKE reaches the default and throws 3001.
                case OP_GE:
                	if (leftTime.before(rightTime))
                		return false;
                	else
                		return true;
                case OP_LE:
                    if (leftTime.after(rightTime))
						return false;
					else
						return true;
                case OP_GT:
                    if (leftTime.after(rightTime))
						return true;
					else
						return false;
                case OP_LT:
                    if (leftTime.before(rightTime))
						return true;
					else
						return false;
                default:
                    throw new ADOException(3001,
                    "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            }
        }
        // The numeric comparison serves boolean fields, v_type 0 and every type not handled above.
        // A null side counts as 0, and text that Double cannot parse raises the type-mismatch
        // error.
        double leftNumber = 0.0D;
        double rightNumber = 0.0D;
        try
        {
            if(leftValue == null)
                leftValue = "0";
            if(rightValue == null)
                rightValue = "0";
            leftValue = new Double(leftValue.toString());
            rightValue = new Double(rightValue.toString());
            leftNumber = ((Double)leftValue).doubleValue();
            rightNumber = ((Double)rightValue).doubleValue();
        }
        catch(Exception _ex)
        {
            throw new ADOException(-2147352571, "Type mismatch.");
        }

        // OP_LIKE has no numeric branch and so reaches the 3001 throw below.
        switch(operator)
        {

        case OP_GE:
            if(leftNumber < rightNumber)
                return false;
            return true;

        case OP_LE:
            if(leftNumber > rightNumber)
                return false;
            return true;

        case OP_NE:
            if(leftNumber == rightNumber)
                return false;
            return true;

        case OP_GT:
            if(leftNumber <= rightNumber)
                return false;
            return true;

        case OP_LT:
            if(leftNumber >= rightNumber)
                return false;
            return true;

        case OP_EQ:
            if(leftNumber == rightNumber)
                return true;
            return false;
        }
        throw new ADOException(3001, "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
    }

    /**
     * The values are positions in OPERATORS, so the constructor's loop index can be stored
     * directly as operator.
     */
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
    /**
     * Holds the type code of the field side, which evaluate uses to choose the kind of comparison.
     */
    public int v_type;
    private Object leftLiteral;
    private Object rightLiteral;

}

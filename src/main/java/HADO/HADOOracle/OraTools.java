/*
 * Static helpers for the Oracle record set code: they reset or clear per-field flags across a
 * record set's fields, find field positions by name, assign fixed sizes by type code, and scan SQL
 * text. countFromTables and appendFromTables work together to pull the table list out of a query's
 * FROM clause, and they recurse through stripParentheses when FROM opens a subquery. VerifyFUNC
 * looks for set operators or listed function calls in a select list. The SQL scans are text
 * searches for uppercase keywords with spaces around them, not a parser; countFromTables
 * uppercases its copy, but VerifyFUNC searches the text as given.
 */
package HADO.HADOOracle;

import MiriRix.ADOException;

public class OraTools
{	public static void resetFieldFlags(OraRecordSet recordSet) throws ADOException
	{	int length=recordSet.fields.fieldCount;
		for (int i=0;i<length;i++)
		{	OraField field=(OraField)recordSet.fields.Item(i);
			field.loaded=false;
			field.changed =false;
			field.value=null;
			field.actualSize=0;
		}
	}

	// Appends the table list of the FROM clause to tableCmd and returns the table count,
	// -10 for a single table or no FROM clause, -20 for a subquery over several tables
	public static int countFromTables(String cmd, StringBuffer tableCmd)
	{ 	String orderCmd = null;
		int itemCount   = -1;
		int fromCmd     = -1;
		if (cmd == null)
			return -10;

		cmd = cmd.trim();
		if ((cmd.equals("")))
			return -10;

		orderCmd = cmd.toUpperCase();

		fromCmd = orderCmd.indexOf(" FROM");
		if (fromCmd == -1)
		{	tableCmd.append(cmd);
			return -10;
		}

		// Steps past the five characters of " FROM" and any spaces after it. Example: in "SELECT *
		// FROM  (SELECT ...)" it stops at '('.
		fromCmd += 5;
		while (orderCmd.charAt(fromCmd) == ' ')
			fromCmd++;

		if (orderCmd.charAt(fromCmd) == '(')
		{	itemCount = countFromTables(stripParentheses(cmd.substring(fromCmd)),tableCmd);
			if ((itemCount != 0) && (itemCount != -20)
				&& (itemCount != -10))
				return -20;
			else
				return itemCount;
		}
		else
			return appendFromTables(cmd,tableCmd);
	}

	/**
	 * The clause ends at the first " WHERE ", or failing that " GROUP ", " HAVING " or " ORDER ",
	 * checked in that order, else at the end of the text. Returns -10 without appending when "
	 * FROM " with a trailing space is missing.
	 */
	public static int appendFromTables(String cmd, StringBuffer tableCmd)
	{
		String orderCmd = null;
		String fromCmd  = null;
		int itemCount   = -1;
		int end         = -1;
		int start       = -1;
		int i           = 0;

		orderCmd = cmd.toUpperCase();
		end = orderCmd.indexOf(" WHERE ");
		if (end == -1)
		{
			end = orderCmd.indexOf(" GROUP ");
			if (end == -1)
			{
				end = orderCmd.indexOf(" HAVING ");
				if (end == -1)
					end = orderCmd.indexOf(" ORDER ");
			}
		}

		if (end == -1)
			end = orderCmd.length() - 1;
		// Including the character at end keeps the space before the stopping keyword, or the last
		// character when no keyword was found.
		fromCmd  = orderCmd.substring(0, end + 1);
		i        = fromCmd.indexOf(" FROM ");
		if (i == -1)
		{
			return -10;
		}
		start = i + 6;
		while (fromCmd.charAt(start) == ' ')
			start++;

		if (fromCmd.indexOf(",", start) != -1)
			itemCount = -20;
		else
			itemCount = -10;

		// Splits the original-case text at commas, trims spaces around each name and writes the
		// names joined by commas. Example: "SELECT * FROM a , b WHERE x" appends "a,b" and returns
		// 2.
		if (itemCount == -20)
		{
			itemCount = 1;
			fromCmd   = cmd.substring(start, end + 1);
			start  = 0;
			i      = fromCmd.indexOf(",");
			while (i != -1)
			{
				end = i + 1;
				i--;
				while (fromCmd.charAt(i) == ' ')
					i--;

				i++;
				tableCmd.append(fromCmd.substring(start, i) + ",");

				while (fromCmd.charAt(end) == ' ')
					end++;

				i = fromCmd.indexOf(",", end);
				start = end;
				itemCount++;
			}
			tableCmd.append(fromCmd.substring(start).trim());
			return itemCount;
		}
		tableCmd.append(cmd.substring(start, end+1));
		return itemCount;
	}

	/**
	 * Returns -1 when there is no record set or fields collection; otherwise the trimmed name is
	 * matched in full first, then on the text after its last dot, ignoring case both times.
	 */
	public static int findRecordFieldIndex(OraRecordSet recordSet, String findName) throws ADOException
	{	if ((recordSet == null) || (recordSet.fields == null))
			return -1;
		findName=findName.trim();
		int itemCount=recordSet.fields.fieldCount;
		for (int i=0;i<itemCount;i++)
		{	OraField field=(OraField)recordSet.fields.Item(i);
			if (field.fieldName.equalsIgnoreCase(findName))
				return i;
		}
		int pos=findName.indexOf('.');
		while (pos != -1)
		{	findName=findName.substring(pos + 1);
			pos=findName.indexOf('.');
		}
		for (int i=0;i<itemCount;i++)
		{	OraField field=(OraField)recordSet.fields.Item(i);
			if (field.fieldName.equalsIgnoreCase(findName))
				return i;
		}
		return -1;
	}

	/**
	 * Uses the same two-pass match as findRecordFieldIndex, applied to the collection passed in.
	 */
	public static int findFieldsIndex(OraFields fields, String findName) throws ADOException
	{	findName=findName.trim();
		int count=fields.fieldCount;
		for (int i=0;i<count;i++)
			if (((OraField) fields.Item(i)).fieldName.equalsIgnoreCase(findName))
					return i;

		int pos=findName.indexOf('.');
		while (pos != -1)
		{	findName=findName.substring(pos + 1);
			pos=findName.indexOf('.');
		}

		for (int i=0;i<count;i++)
			if ( ( (OraField)fields.Item(i) ).fieldName.equalsIgnoreCase(findName))
					return i;
		return -1;
	}

	// Returns the text inside the leading balanced parentheses, or the input if they never close
	public static String stripParentheses(String Cmd)
	{	char ch   = 0;
		int start = 0;
		int i     = 0;
		int len   = Cmd.length();
		// start counts the nesting depth, and the result drops the first character, which is taken
		// to be '('. Example: "(SELECT a FROM (t)) x" returns "SELECT a FROM (t)".
		for (i = 0, start = 0; i < len; i++)
		{
			ch = Cmd.charAt(i);
			switch (ch)
			{
				case '(':
					start++;
					break;
				case ')':
					start--;
					if (start == 0)
						return Cmd.substring(1, i);
			}
		}
		return Cmd;
	}

	// True for set operations, or when the select list uses one of the listed functions outside quotes
	public static boolean VerifyFUNC(String sql)
	{
		int index   = -1;
		int Marcher = 0;
		String FUNCNames[] = {
			"ABS",
			"CEIL",
			"COS",
			"COSH",
			"EXP",
			"FLOOR",
			"LN",
			"LOG",
			"MOD",
			"POWER",
			"ROUND",
			"SIGN",
			"SIN",
			"SINH",
			"SQRT",
			"TAN",
			"TANH",
			"TRUNC",
			"AVG",
			"COUNT",
			"GLB",
			"LUB",
			"MAX",
			"MIN",
			"STDDEV",
			"SUM",
			"VARIANCE"};

		String workFrom = null;
		int fromMarcher = -1;

		// A set operator anywhere in the text is enough, without looking at the select list.
		if ((sql.indexOf(" UNION ") != -1) || (sql.indexOf(" INTERSECT ") != -1)|| (sql.indexOf(" MINUS ") != -1))
			return true;

		// The select list runs from the first "SELECT " to the first " FROM "; if either is
		// missing, or FROM comes first, the result is false.
		index = sql.indexOf("SELECT ");
		fromMarcher = sql.indexOf(" FROM ");
		if ((index == -1) || (fromMarcher == -1))
			return false;

		if (fromMarcher < index)
			return false;

		workFrom = null;
		Marcher = index + 7;
		if (Marcher < sql.length())
			workFrom = sql.substring(Marcher, fromMarcher).trim();
		// Quoted parts are cut out along with their quotes, double quotes first and then single,
		// so text inside identifiers or literals never counts; an unclosed quote stops the
		// cutting. Example: SELECT "MAX(x)" FROM t leaves an empty list and returns false.
		index = workFrom.indexOf('\"');
		int start = 0;
		int stop  = 0;
		while (index != -1)
		{
			start = index;
			stop  = workFrom.indexOf('\"', start + 1);
			if (stop == -1)
				break;
			String leftPart = workFrom.substring(0, start);
			String rightPart = workFrom.substring(stop + 1);
			workFrom = leftPart + rightPart;
			index = workFrom.indexOf('\"');
		}

		index = workFrom.indexOf("\'");
		while (index != -1)
		{
			start = index;
			stop  = workFrom.indexOf("\'", start + 1);
			if (stop == -1)
				break;

			String leftPart = workFrom.substring(0, start);
			String rightPart = workFrom.substring(stop + 1);
			workFrom = leftPart + rightPart;
			index = workFrom.indexOf("\'");
		}

		if (workFrom.equals(""))
			return false;

		// A listed name counts only as a whole word followed by an opening parenthesis.
		for (int i = 0; i < FUNCNames.length; i++)
		{
			int j = workFrom.indexOf(FUNCNames[i]);
			while (j != -1)
			{
				if (isFunctionCall(workFrom, j, FUNCNames[i].length()))
					return true;
				j = workFrom.indexOf(FUNCNames[i], j + 1);
			}
		}
		return false;
	}

	/**
	 * Example: in "X_SUM(a)" the match at SUM is rejected by the '_' before it, while "SUM (a)"
	 * passes because spaces before '(' are skipped.
	 */
	private static boolean isFunctionCall(String text, int pos, int len)
	{
		if ((pos > 0) && (Character.isLetterOrDigit(text.charAt(pos - 1)) || ("_$#".indexOf(text.charAt(pos - 1)) != -1)))
			return false;
		int k = pos + len;
		while ((k < text.length()) && Character.isWhitespace(text.charAt(k)))
			k++;
		return (k < text.length()) && (text.charAt(k) == '(');
	}

	/**
	 * Resets only changed; loaded, value and actualSize stay as they were, unlike in
	 * resetFieldFlags.
	 */
	public static void clearDirtyFlags(OraRecordSet recordSet) throws ADOException
	{	int itemCount = recordSet.fields.fieldCount;
		for (int i = 0; i < itemCount; i++)
		{	OraField field = (OraField) recordSet.fields.Item(i);
			field.changed = false;
		}
	}

	// Sets the fixed size of the field for its data type; variable-length types get -1
	public static int setFieldSize(OraField field)
	{
		int TinyIntSize = 1;
		int SmallIntSize = 2;
		int IntSize = 4;
		int LongSize = 8;
		int LargeSize = 16;
		int res = 0;
		// Type codes not listed keep whatever actualSize they already had, such as a DefinedSize
		// given to Append.
		switch (field.type)
		{
			case 2:
			case 16:
				field.actualSize = SmallIntSize;
				break;

			case 3:
			case 4:
				field.actualSize = IntSize;
				break;

			case 5:
			case 6:
			case 20:
			case 131:
				field.actualSize = LongSize;
				break;

			case 7:
			case 134:
			case 135:
				field.actualSize = LargeSize;
				break;

			case 11:
				field.actualSize = TinyIntSize;
				break;

			case 128:
			case 201:
			case 204:
			case 205:
				field.actualSize = -1;
				break;

			default:
				break;
		}
		return res;
	}
}

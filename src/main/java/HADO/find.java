package HADO;

import MiriRix.ADOException;
import MiriRix.ADOFields;
import MiriRix.ADORecordset;

import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Parses the Filter and Find criteria of a recordset ("Name = 'x' AND (Qty > 3 OR Qty < 1)")
 * into a tree, binds the field names of the tree to column indexes, and tests a row against
 * it. Also compares two rows on the sort keys for the engines' Sort.
 */
public class find {

	/** One node of the criteria tree: an AND/OR over two nodes, or field op value. */
	public static class link {
		public String op;
		public link left;
		public link right;
		public String name;
		public int index = -1;
		public int type;
		public Object value;
		public boolean isDate;
	}

	private String text;
	private int pos;
	private String tok;
	private int tokKind; // 0 end, 1 word, 2 string, 3 date, 4 number, 5 operator, 6 bracket name

	public link binary_tree(String criteria) throws ADOException {
		text = criteria == null ? "" : criteria;
		pos = 0;
		next();
		link root = orExpr();
		if (tokKind != 0)
			throw badCriteria();
		return root;
	}

	/** Looks up the column of each field named in the tree. */
	public void midtrav_FindIndex(ADORecordset rs, link root) throws ADOException {
		if (root == null)
			return;
		if (root.name == null) {
			midtrav_FindIndex(rs, root.left);
			midtrav_FindIndex(rs, root.right);
			return;
		}
		ADOFields fields = rs.getFields();
		root.index = fields.FindName(root.name);
		if (root.index < 0)
			throw badCriteria();
		root.type = fields.Item(root.index).getType();
	}

	/** Returns 0 when the row satisfies the tree, -1 otherwise. */
	public int midtrav(Vector row, link root, ADORecordset rs) throws ADOException {
		return eval(row, root) ? 0 : -1;
	}

	/**
	 * Compares two rows on the key columns f (types in type, isDesc per key): true when v1
	 * does not sort before v2.
	 */
	public boolean CompareLibValue(Vector v1, Vector v2, int[] type, int[] f, boolean[] isDesc)
			throws ADOException {
		for (int i = 0; i < f.length; i++) {
			int c = compare(v1.elementAt(f[i]), v2.elementAt(f[i]), type[i], false);
			if (isDesc != null && isDesc[i])
				c = -c;
			if (c != 0)
				return c > 0;
		}
		return true;
	}

	private boolean eval(Vector row, link n) throws ADOException {
		if (n == null)
			return true;
		if (n.name == null) {
			if (n.op.equals("AND"))
				return eval(row, n.left) && eval(row, n.right);
			return eval(row, n.left) || eval(row, n.right);
		}
		Object v = n.index < row.size() ? row.elementAt(n.index) : null;
		if (n.value == null) {
			if (n.op.equals("="))
				return v == null;
			if (n.op.equals("<>"))
				return v != null;
			return false;
		}
		if (v == null)
			return false;
		if (n.op.equals("LIKE"))
			return like(v.toString(), n.value.toString());
		int c = compare(v, n.value, n.type, n.isDate);
		if (n.op.equals("="))
			return c == 0;
		if (n.op.equals("<>"))
			return c != 0;
		if (n.op.equals("<"))
			return c < 0;
		if (n.op.equals(">"))
			return c > 0;
		if (n.op.equals("<="))
			return c <= 0;
		return c >= 0;
	}

	private static boolean like(String v, String pattern) {
		StringBuffer re = new StringBuffer();
		for (int i = 0; i < pattern.length(); i++) {
			char ch = pattern.charAt(i);
			if (ch == '*' || ch == '%')
				re.append(".*");
			else if (Character.isLetterOrDigit(ch))
				re.append(ch);
			else
				re.append('\\').append(ch);
		}
		return v.toUpperCase().matches(re.toString().toUpperCase());
	}

	private static boolean isNumericType(int t) {
		switch (t) {
		case 2: case 3: case 4: case 5: case 6: case 14: case 16: case 17: case 18: case 19:
		case 20: case 21: case 131: case 139:
			return true;
		}
		return false;
	}

	private static boolean isDateType(int t) {
		return t == 7 || t == 133 || t == 134 || t == 135;
	}

	private static int compare(Object a, Object b, int type, boolean date) {
		if (a == null || b == null)
			return a == b ? 0 : (a == null ? -1 : 1);
		if (date || isDateType(type) || a instanceof java.util.Date) {
			long x = toTime(a), y = toTime(b);
			if (x != Long.MIN_VALUE && y != Long.MIN_VALUE)
				return x < y ? -1 : (x == y ? 0 : 1);
		}
		if (isNumericType(type) || a instanceof Number || b instanceof Number) {
			try {
				double x = Double.parseDouble(a.toString().trim());
				double y = Double.parseDouble(b.toString().trim());
				return Double.compare(x, y);
			} catch (NumberFormatException e) {
			}
		}
		if (a instanceof Boolean || b instanceof Boolean)
			return Boolean.valueOf(truth(a)).compareTo(Boolean.valueOf(truth(b)));
		return a.toString().compareToIgnoreCase(b.toString());
	}

	private static boolean truth(Object o) {
		String s = o.toString().trim();
		return s.equalsIgnoreCase("true") || s.equals("1") || s.equals("-1");
	}

	private static final String[] DATE_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd",
			"M/d/yyyy H:mm:ss", "M/d/yyyy h:mm:ss a", "M/d/yyyy", "yyyy/M/d H:mm:ss", "yyyy/M/d" };

	private static long toTime(Object o) {
		if (o instanceof java.util.Date)
			return ((java.util.Date) o).getTime();
		String s = o.toString().trim();
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			SimpleDateFormat f = new SimpleDateFormat(DATE_FORMATS[i]);
			f.setLenient(false);
			java.text.ParsePosition pp = new java.text.ParsePosition(0);
			java.util.Date d = f.parse(s, pp);
			if (d != null && pp.getIndex() == s.length())
				return d.getTime();
		}
		return Long.MIN_VALUE;
	}

	private link orExpr() throws ADOException {
		link l = andExpr();
		while (tokKind == 1 && tok.equalsIgnoreCase("OR")) {
			next();
			l = join("OR", l, andExpr());
		}
		return l;
	}

	private link andExpr() throws ADOException {
		link l = term();
		while (tokKind == 1 && tok.equalsIgnoreCase("AND")) {
			next();
			l = join("AND", l, term());
		}
		return l;
	}

	private static link join(String op, link l, link r) {
		link n = new link();
		n.op = op;
		n.left = l;
		n.right = r;
		return n;
	}

	private link term() throws ADOException {
		if (tokKind == 5 && tok.equals("(")) {
			next();
			link l = orExpr();
			if (!(tokKind == 5 && tok.equals(")")))
				throw badCriteria();
			next();
			return l;
		}
		if (tokKind != 1 && tokKind != 6)
			throw badCriteria();
		link n = new link();
		n.name = tok;
		next();
		if (tokKind == 1 && tok.equalsIgnoreCase("LIKE"))
			n.op = "LIKE";
		else if (tokKind == 5 && !tok.equals("(") && !tok.equals(")"))
			n.op = tok;
		else
			throw badCriteria();
		next();
		switch (tokKind) {
		case 2:
		case 4:
			n.value = tok;
			break;
		case 3:
			n.value = tok;
			n.isDate = true;
			break;
		case 1:
			if (!tok.equalsIgnoreCase("NULL"))
				throw badCriteria();
			break;
		default:
			throw badCriteria();
		}
		next();
		return n;
	}

	private void next() throws ADOException {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		if (pos >= text.length()) {
			tokKind = 0;
			tok = null;
			return;
		}
		char ch = text.charAt(pos);
		int start = pos;
		if (ch == '\'' || ch == '"') {
			StringBuffer sb = new StringBuffer();
			pos++;
			while (true) {
				if (pos >= text.length())
					throw badCriteria();
				char c = text.charAt(pos++);
				if (c == ch) {
					if (pos < text.length() && text.charAt(pos) == ch) {
						sb.append(ch);
						pos++;
						continue;
					}
					break;
				}
				sb.append(c);
			}
			tok = sb.toString();
			tokKind = 2;
		} else if (ch == '#' || ch == '[') {
			char end = ch == '#' ? '#' : ']';
			int e = text.indexOf(end, pos + 1);
			if (e < 0)
				throw badCriteria();
			tok = text.substring(pos + 1, e).trim();
			tokKind = ch == '#' ? 3 : 6;
			pos = e + 1;
		} else if (Character.isDigit(ch) || ((ch == '-' || ch == '.') && pos + 1 < text.length()
				&& Character.isDigit(text.charAt(pos + 1)))) {
			pos++;
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'
					|| text.charAt(pos) == 'E' || text.charAt(pos) == 'e'))
				pos++;
			tok = text.substring(start, pos);
			tokKind = 4;
		} else if (Character.isLetter(ch) || ch == '_') {
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'
					|| text.charAt(pos) == '.'))
				pos++;
			tok = text.substring(start, pos);
			tokKind = 1;
		} else if (ch == '<' || ch == '>') {
			pos++;
			if (pos < text.length() && (text.charAt(pos) == '=' || (ch == '<' && text.charAt(pos) == '>')))
				pos++;
			tok = text.substring(start, pos);
			tokKind = 5;
		} else if (ch == '=' || ch == '(' || ch == ')') {
			pos++;
			tok = String.valueOf(ch);
			tokKind = 5;
		} else {
			throw badCriteria();
		}
	}

	private static ADOException badCriteria() {
		return new ADOException(3001,
				"Arguments are of the wrong type, are out of acceptable range, or are in conflict with one another.");
	}
}

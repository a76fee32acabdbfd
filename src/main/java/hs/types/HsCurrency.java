package hs.types;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

public class HsCurrency implements Serializable {

	static final long serialVersionUID = -7644646542463774479L;

	private String currency;

	public int[] fields;

	public HsCurrency() {
		fields = new int[2];
	}

	public HsCurrency(int units, int fractions) {
		fields = new int[2];
		fields[0] = units;
		// A fraction longer than four digits is cut to its first four digits, so 123456 is stored
		// as 1234. The text form keeps the value as it was given.
		if (new Integer(fractions).toString().length() > 4)
			fields[1] = truncate(new Integer(fractions).toString());
		else
			fields[1] = fractions;
		// The text form is units.fractions exactly as passed in, with no zero-padding, so (5, 7)
		// gives "5.7".
		currency = new StringBuffer(String.valueOf(units)).append(".").append(fractions).toString();
		return;
	}

	public int getfield(int no) {
		return fields[no];
	}

	/**
	 * Right-pads to four digits, so "5" becomes 5000.
	 */
	private int equalize(String fraction) {
		while (fraction.length() < 4)
			fraction = fraction.concat("0");
		return new Integer(fraction).intValue();
	}

	private int truncate(String fraction) {
		while (fraction.length() > 4)
			fraction = fraction.substring(0, 4);
		return new Integer(fraction).intValue();
	}

	/**
	 * Splits at the last dot, so "12.5" gives fields {12, 5000} and "12.05" {12, 500}, and a value
	 * without a dot gets fraction 0. If parsing fails, the exception is printed, the text is still
	 * kept, and only the fields already parsed are set.
	 */
	public HsCurrency(String currency) {
		fields = new int[2];
		// A null string leaves both fields 0 and the text null.
		if (currency == null)
			return;
		try {
			this.currency = currency;
			int lastposition = currency.lastIndexOf('.');
			if (lastposition != -1) {
				fields[0] = new Integer(currency.substring(0, lastposition));
				fields[1] = equalize(currency.substring(lastposition + 1));
			} else {
				fields[0] = new Integer(currency);
				fields[1] = 0;
			}
		} catch (Exception e) {
			System.out.println(new StringBuffer("Exception in HsCurrency ").append(e.getMessage()).toString());
		}
		return;
	}

	public String strVal() {
		return currency;
	}

	/**
	 * Writes units, then fraction, then text; receive must read them in the same order. A null
	 * text is replaced with an empty string, because writeUTF does not accept null.
	 */
	public void send(ObjectOutput out) throws IOException {
		out.writeInt(fields[0]);
		out.writeInt(fields[1]);
		if (currency == null)
			currency = "";
		out.writeUTF(currency);
		return;
	}

	public void receive(ObjectInput in) throws IOException, ClassNotFoundException {
		fields[0] = in.readInt();
		fields[1] = in.readInt();
		currency = in.readUTF();
		return;
	}
}

package hs.types;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;

/**
 * A VT_DATE value: an OLE date, days since 30 December 1899 with the time of day as the fraction.
 */
public class HsDate implements Serializable {

	public double date;

	public HsDate() {
	}

	public void send(ObjectOutput out) throws IOException {
		out.writeDouble(date);
	}

	public void receive(ObjectInput in) throws IOException, ClassNotFoundException {
		date = in.readDouble();
	}
}

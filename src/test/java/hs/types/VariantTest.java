package hs.types;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/** Variants keep their type and value on the wire: a date, an array of Variants and a currency. */
public class VariantTest
{
	static Variant roundTrip(Variant v) throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		v.send(out);
		out.close();
		Variant back = new Variant();
		back.receive(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return back;
	}

	@Test
	public void dateAndArray() throws Exception
	{
		HsDate day = new HsDate();
		day.date = 36526.5;
		Variant date = roundTrip(new Variant(day, true));
		assertEquals(Variant.VT_DATE | Variant.VT_BYREF, date.getType());
		assertEquals(36526.5, date.date().date, 0);

		OleArray arr = new OleArray(Variant.VT_VARIANT, new int[] { 2 });
		arr.setArrayElement(new Variant("a", false), new int[] { 0 });
		arr.setArrayElement(new Variant(day, false), new int[] { 1 });
		OleArray back = roundTrip(new Variant(arr)).parray();
		assertEquals("a", ((Variant) back.elementAt(new int[] { 0 })).strVal());
		assertEquals(36526.5, ((Variant) back.elementAt(new int[] { 1 })).date().date, 0);
	}

	@Test
	public void aCurrencyKeepsTheLeadingZerosOfItsFraction() throws Exception
	{
		HsCurrency cents = roundTrip(new Variant(new HsCurrency("12.05"), false)).currency();
		assertEquals(500, cents.getfield(1));
		assertEquals(5000, new HsCurrency("12.5").getfield(1));
	}
}

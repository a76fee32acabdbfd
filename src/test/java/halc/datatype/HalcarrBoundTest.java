package halc.datatype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import halc.exception.halcexcep;

import org.junit.Test;

import unnamed.VariantConverter;

/**
 * The bound rules of a script array (Dim a(2,4)): lbound is 0, ubound of a dimension is its own
 * bound, and a dimension or index out of range raises error 9.
 */
public class HalcarrBoundTest {

	private static halctype number(double d) {
		return VariantConverter.fromNumber(d, (byte) 5);
	}

	@Test
	public void boundsOfEachDimension() throws Exception {
		halctype a = VariantConverter.fromIntArray(new int[] {2, 4});
		halcarr arr = (halcarr) a.obj;
		assertEquals(2.0, arr.invokeM("ubound", number(1)).d, 0);
		assertEquals(4.0, arr.invokeM("ubound", number(2)).d, 0);
		assertEquals(0.0, arr.invokeM("lbound", number(2)).d, 0);
		try {
			arr.invokeM("ubound", number(3));
			fail("dimension 3 of a 2-dimensional array");
		} catch (halcexcep e) {
			assertEquals(9, e.errorNumber);
		}
	}

	@Test
	public void indexPastTheLastElementRaisesError9() throws Exception {
		halctype a = VariantConverter.fromIntArray(new int[] {2});
		assertEquals(0.0, pubopt.getArrayElement(2, a).d, 0);
		try {
			pubopt.getArrayElement(3, a);
			fail("index 3 of Dim a(2)");
		} catch (halcexcep e) {
			assertEquals(9, e.errorNumber);
		}
	}
}

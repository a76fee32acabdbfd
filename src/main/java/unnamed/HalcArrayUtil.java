package unnamed;

import halc.datatype.halcarr;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import script.dT.basicData;

/**
 * Helpers for script arrays. Each dimension's indexes start from 0,
 * so a dimension with upper bound n holds n + 1 members.
 */
public class HalcArrayUtil implements  basicData {

/**
 * Redimensions an array, or creates a new one if the value holds none. <br>
 * Only the last dimension may change; the number of dimensions and all
 * other bounds must stay the same.
 *			
 * @param a the value holding the array
 * @param sub the new upper bounds
 * @throws halcexcep 13 if the value is of a wrong type, 9 if the bounds do not fit
 */
	public static void redimArray(halctype a, int[] sub) throws halcexcep
{
	byte bt = VariantConverter.getBaseType(a);
	// Accepts only base types 0, 1 and 16; anything else raises error 13.
	if (bt != 16 && bt > 1){
		throw new halcexcep(13, null, null);
	}
	// new dimension
	int pmdim = sub.length;
	int topi = pmdim - 1;
	halcarr p = (halcarr)a.obj;
	if (p != null && p.dim != 0 ){
		if (pmdim != p.dim){
			throw new halcexcep(9,null,null); // overflow
		}
		// old info
		int msub = 1; // member number
		int[] osub = p.sub;
		// Checks every dimension but the last and multiplies out the new member count; bounds 2
		// and 4 give 3 * 5 = 15 members.
		for ( int i = topi; i >= 0; i--){
			if (i < topi){
			// before the last dim, dim should be same.
				if (sub[i] != osub[i]){
					throw new halcexcep(9, null, null);
				}
			}
			msub *= sub[i] + 1;
		}
		// last new dim == last old dim
		if (sub[topi] == osub[topi] ){
			return; // do not change
		}
		halctype[] oa = p.array; // old array;
		
		// Shrink or expand array
		halctype[] na = new halctype[msub]; // new array
		// Copies members by flat position up to the shorter length; members beyond the new size
		// are lost, and new slots stay null until read.
		int cm = oa.length > msub ? msub : oa.length;
		for (int i=0; i < cm; i++){ // copy current member
			na[i] = oa[i];
		}
		p.array = na; // reset old array;
		// reset info
		p.sub = sub;
		// reset var
		a.obj = p;
		a.type = 16;
		return; // ok
	}
	// Create a new array.
	a.obj = createArray(sub);
	a.type = 16;
}	
	
/**
 * Returns the member at a flat index, creating it first if empty.
 *							
 * @param p the array
 * @param i the flat index
 * @return the element. The element value can be array type.			
 */
	public static halctype getElement(halcarr p, int i) {
		halctype[] a = p.array;
		// An empty slot is filled with 0.0 on first read, so a read never returns null.
		if (a[i] == null){ //If no value ,create the return space first.
			initElement(a, i);
		}
		halctype v = a[i];
		// Types below 64 are read as having no 0x40 flag; the flag is set on the stored element
		// itself.
		if (v.type < 64){
			v.type = (byte) (v.type | 0x40); // set the 0x40 flag on the element's type
		}
		return v;
	}
	
/**
 * Returns the member at the given indexes, creating it first if empty.
 *							
 * @param p the array
 * @param sub Index
 * @return the element. The element value can be array type.			
 * @throws halcexcep 9 if the array is missing or an index is out of range
 */
	public static halctype getElementAt(halcarr p, int[] sub) throws halcexcep{
		if (p == null || p.array==null)
			throw new halcexcep(9, null, null); // Invalid pointer
		halctype[] a = p.array;
		int i = flatIndex(p, sub);
		if (a[i] == null){ //If no value ,create the return space first.
			initElement(a, i);
		}
		halctype v = a[i];
		if (v.type < 64){
			v.type = (byte) (v.type | 0x40); // set the 0x40 flag on the element's type
		}
		return v;
	}

/**
 * Converts indexes to a flat index into the member array.
 * The first index is the fastest-varying one.
 * 							
 * @param p the array			
 * @param sub Array Index
 * @return the flat index
 * @throws halcexcep 9 if an index is out of range or the dimension count differs
 */
	private static int flatIndex(halcarr p, int[] sub) throws halcexcep{
	// index sub
	int[] osub = p.sub;
	int topp = osub.length - 1;
	int topi = sub.length - 1;
	if (sub.length > osub.length){
		throw new halcexcep(9,null,null); // overflow
	}
	
	// Indexes beyond the dimension count are checked here before the count check at line 332.
	for(int i = 0;i < osub.length ; i++){
		if (sub[i] > osub[i]){
			throw new halcexcep(9,null,null); // overflow
		}
	}
	// check current dim
	if (topi != topp){
		throw new halcexcep(9,null,null); // overflow
	}

	// The indexes are reversed so the last index is the outermost in the flat index.
	int[] sub_rvs =  new int[topi+1];
	int[] osub_rvs = new int[topp+1];
	int top_rvs = topi;
	for (int i=0; i <= top_rvs; i++){
		sub_rvs[i] = sub[top_rvs-i]; // Reverse sub dim
		osub_rvs[i] = osub[top_rvs-i]; // Reverse sub dim
	}
	int flatIdex = sub_rvs[0];
	if (topp == 0 && (sub[0] > osub[0] || sub[0] < 0 )){
		throw new halcexcep(9,null,null); // overflow
	}
	for (int j = 0; j < topp; j++) {
		if (sub_rvs[j] > osub_rvs[j] || sub_rvs[j] < 0 ) throw new halcexcep(9,null,null); // overflow
		// For bounds {2, 4} and indexes {1, 3}: 1 + 3 * 3 = 10.
		flatIdex = sub_rvs[j+1] + (osub_rvs[j+1] + 1) * flatIdex;		
	}
	return flatIdex;
	}

/**
 * Get array member number.
 * @param p the array
 * @return Element Count; 0 indicate the uninitialized array.
 */
	public static int elementCount(halcarr p){
		int nElement = 1;
		int[] osub = p.sub;
		int topp = osub.length;
		
		// An array with no dimensions counts as uninitialized and reports 0 members, not 1.
		if (topp == 0){
			return 0; // No element
		}
		for ( int i=0; i < topp; i++){
			nElement *= osub[i] + 1;
		}
		return nElement;
	}

	public static halcarr createArray(int[] sub)
	{
		// count member;
		int subDim = sub.length;
		int m = 1;
		for (int i=0; i < subDim; i++){
			m *= sub[i] + 1;
		}
		// new halc array
		halcarr p = new halcarr();
		// The product of (bound + 1) over all dimensions; bounds {2, 4} give 15 members, all null
		// until read.
		p.array = new halctype[m]; 	// Now members total.
		p.dim = subDim;
		p.sub = sub;
		return p;

	}
	
	
/**
 * Initialize the member with the value 0.0.
 * @param a the member array
 * @param i the index of the member
 */
	public static void initElement(halctype[] a, int i){
		byte vtype = 1;
		a[i] = VariantConverter.fromNumber( 0.0, vtype);
	}
}

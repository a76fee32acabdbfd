/*
 * Returns the array for type 1, otherwise its first element, or null when the array is null or
 * empty.
 */
package halcyon.rjax.comm;

import halcyon.rjax.RJAXData;

public class Util {
    public static Object typeCast(RJAXData dat[], int type){
	if(type == 1){
	    return dat;
	} else{
	    return dat == null || dat.length <= 0 ? null : dat[0];
	}
    }

}

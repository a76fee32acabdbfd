/*
 * Runs the Randomize statement. Only the name randomize, in any case, is accepted, and any other
 * name throws halcexcep 13. A null argument array reseeds from the clock. A single argument seeds
 * MathFunctions unless its base type is 13 (error 94) or 11 (error 91). Any other count, an empty
 * array included, throws 450.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public class Randomizer implements EngineConstants {
    public static void execute(String library, halctype[] params) throws halcexcep {
        if (library.equalsIgnoreCase("randomize")) {
            try {
                if (params == null) {
                    MathFunctions.reseedFromClock();
                } else if (params.length == 1) {
                    if (VariantConverter.getBaseType(params[0]) == 13) {
                        throw new halcexcep(94, null, null);
                    }
                    else if (VariantConverter.getBaseType(params[0]) == 11) {
                        throw new halcexcep(91, null, null);
                    } else {
                        MathFunctions.seed(params[0]);
                    }
                } else {
                    throw new halcexcep(450, null, null);
                }
            } catch (halcexcep e) {
                throw e;
            }
        } else {
            //non-valid library for Randomizer
            throw new halcexcep(13, null, null);
        }
    }
}

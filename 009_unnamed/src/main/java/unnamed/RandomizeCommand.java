/*
 * Runs the "randomize" statement. A null argument array reseeds the math functions from the clock,
 * and a single argument becomes the seed. Any other routine name raises error 13.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public class RandomizeCommand implements Constants{
    private static void seedFromClock() throws halcexcep
    {
      MathFunctions.reseedFromClock();
    }
    private static void seedWith(halctype arg0) throws
    halcexcep {
    	MathFunctions.seed(arg0);
    }

    public static void execute(String routine,halctype[] args) throws halcexcep
    {    	
    	if(routine.equalsIgnoreCase("randomize")){
            try {
                  if (args == null){
                    seedFromClock();
                  }else {
                	  // A non-null array must hold exactly one value, so an empty array raises 450
                	  // instead of reseeding from the clock. Arguments of base type 13 or 11 are
                	  // rejected with 94 or 91 before seeding.
                	  if(args.length!=1)
                		  throw new halcexcep(450,null,null);
                      if(DateConverter.getBaseType(args[0])==13)
                    	  throw new halcexcep(94,null,null);
                      if(DateConverter.getBaseType(args[0])==11)
                    	  throw new halcexcep(91,null,null);
                    seedWith(args[0]);
                  }
                }
                catch (halcexcep se) {
                	  throw se;
                }
    	}else{
    		throw new halcexcep(13,null,null);
    	}
      
    }

}

package admin;

import java.util.StringTokenizer;

import util.vect.HalcVector;

/**
 * This is a tokenizer intended to be a variant to java.util.StringTokenizer.
 * Text enclosed by a pair of delimiting characters is kept as one token.
 */
public  class  Token  {

   /**
    * After construction, value holds the tokens. It is null for null input, for an unpaired
    * delimiter, or when no tokens are found.
    */
   public String []value;
   /**
    * Set to 1 only when the count of delimiting characters is odd.
    */
   public int succ = 0;

    public  Token (char delimChar, String input)  {
	   
	   this(delimChar, input, true);
	   
   } // constructor 
    
    public  Token (char delimChar, String input, boolean useDelim)  {
		
		StringTokenizer tokens = null;
		HalcVector   result = null;
		int          size   = 0;

		succ = 0;

		if (input == null) {
		   value = null;
		   return;
		}

		// This function handles strings that are delimited by " ", "\t", or
		// a user-specified character. Although the user might specify a delimiter
		// that tokenizes a string appropriately, we will also consider " " and "\t"
		// as tokenizers.
		input = input.trim();
	   
		if (input.equals("")) {
		   value = new String[0];
		   return;
		}

		if (useDelim)  {
			// This branch returns an array of tokens in value[].
			// Text enclosed by a pair of delimiting characters (delimiters included)
			// is one token; the text outside the pairs is split into tokens using
			// " " and "\t" as the delimiters.
			// value is null, and succ is 1 if there is an unpaired delimiting character.
			// value is null if no tokens are found.
			// For example, with '"' as delimiter, " a \"b c\" e" ==> a, "b c", e
			// If there is no delimiting character, we split the input by spaces.
			if (input.indexOf(delimChar, 0) < 0)  {			
				// Without any delimiting character, splitting on blanks alone is the same result
				// as the useDelim=false branch.
				tokens = new StringTokenizer(input, " \t", false);
				result = new HalcVector(10);
				while (tokens.hasMoreTokens())
					result.addElement(tokens.nextToken());
				// now convert result vector to an array
				size = result.size();
				value = new String[size];
				for (int i = 0; i < size; i++)
					value[i] = (String)result.elementAt(i);
				// now result is kept in value, jump out
				return;
			}
			
			// count the number of delimiting characters
			int count1 = 0;
			int curPos = 0;
			int prePos = 0;
			curPos = input.indexOf(delimChar, prePos);
			int strLen = input.length();
			// Counts every delimiting character. The loop stops at the last position so that no
			// search starts past the end of the input.
			while (curPos >= 0)  {
			   count1++;
			   prePos = curPos;
			   if (prePos >= (strLen - 1))
			   		break;
			   curPos = input.indexOf(delimChar, prePos + 1);
			}

			// count1 should be an even number
			if (count1%2 != 0)  {
			   succ = 1;
			   value = null;
			   return;
			}
			
			int tableSize = count1/2;
			if (tableSize == 0)  {
			   value = null;
			   return;
			}

			// this vector is used to hold tokens, and later returns
			// a user through value[]
			HalcVector interimBuf = new HalcVector(count1 + 1);
			
			String s1;
			
			prePos = 0;
			curPos = 0;
			
			// text before the first delimiting character
			curPos = input.indexOf(delimChar, prePos);
			if (curPos != 0) // delimChar does not occur at the beginning of input
			{
				s1 = input.substring(prePos, curPos);
				s1 = s1.trim();
				if (s1.equals("") == false)
					interimBuf.addElement(s1);
			}
			prePos = curPos;

			// Each pass takes one pair, delimiters included, as a single token, and then the text
			// up to the next opening delimiter. Pairs are matched in order: 1st with 2nd, 3rd with
			// 4th.
			for (int j = 0; j<tableSize; j++)  {
			   curPos = input.indexOf(delimChar, prePos + 1);
			   
			   s1 = input.substring(prePos, curPos + 1);
			   interimBuf.addElement(s1);
			   
			   prePos = curPos;
			   if (j == tableSize - 1) // last pair of delimiters
			   	{
			   		if (prePos < (strLen - 1))
			   		{
				    	s1   = input.substring(prePos + 1, strLen);
				    	s1   = s1.trim();
			   			if (s1.equals("") == false)
			   				interimBuf.addElement(s1);
			   		}
			   		continue;
			   	} // last pair

			   	// text between this pair and the next one
			   	curPos = input.indexOf(delimChar, prePos + 1);
			   	
			   	s1 = input.substring(prePos + 1, curPos);
			   	s1 = s1.trim();
			   	if (s1.equals("") == false)
			   		interimBuf.addElement(s1);
			   	prePos = curPos;
			}
		
		    // interimBuf has got tokens temporarily, now
			// build result to hold fine tokens.
			size = interimBuf.size();
			if (size == 0)  {
			   value = null;
			   return;
			}
			
			result = new HalcVector(3*size);
			
			// split tokens in interimBuf with " " and "\t"
			for (int j = 0; j < size; j++)  {
			   s1 = (String)interimBuf.elementAt(j);
			   if (s1 == null)
			   		continue;
			   if (s1.equals(""))
			   		continue;
			   // Quoted tokens start with delimChar and are kept whole with their inner blanks.
			   // All other segments are split further on spaces and tabs.
			   if (s1.charAt(0) != delimChar)	{
			   		tokens  = new StringTokenizer(s1, " \t", false);
			   		while (tokens.hasMoreTokens())
						result.addElement(tokens.nextToken());
			   		}
				else 
			   		result.addElement(s1);
			}

			// now convert result vector to an array
			size = result.size();
			value = new String[size];
			for (int j = 0; j < size; j++)
				value[j] = (String)result.elementAt(j);
		}
		
		else  {

			// " " and "\t" are treated as delimiters and don't preserve delimiters.
			tokens = new StringTokenizer(input, " \t", false);
			result = new HalcVector(10);
			
			while (tokens.hasMoreTokens())
				result.addElement(tokens.nextToken());

			// now convert result vector to an array
			size = result.size();
			value = new String[size];
			for (int i = 0; i < size; i++)
				value[i] = (String)result.elementAt(i);
		}
	}
	
    /**
     * Returns 0 when value is null, so callers cannot tell an error from an empty result by this
     * method alone.
     */
    public int  TokenLength ()     {
        return (value == null)? 0 : value.length;
    }
}

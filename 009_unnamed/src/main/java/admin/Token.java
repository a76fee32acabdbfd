/*
 * Splits a command-line style string into tokens at blanks and tabs, keeping each span between a
 * pair of the given quote character as one token, quotes included. The constructor stores the
 * tokens in value and a status in succ, 1 when the quotes are unbalanced and 0 otherwise;
 * TokenLength reports the token count and treats a null value as zero.
 */
package admin;

import java.util.StringTokenizer;

import unnamed.ObjectList;

public class Token {
	public String[] value;
	  public int succ = 0;

	  public Token(char quote, String text)
	  {
	    // Quote handling is on by default.
	    this(quote, text, true);
	  }

	  // Splits text at blanks and tabs; with useQuotes, segments enclosed in the quote character stay whole.
	  public Token(char quote, String text, boolean useQuotes)
	  {
	    this.succ = 0;
	    if (text == null)
	    {
	      this.value = null;
	      return;
	    }
	    String str = text.trim();
	    if (str.equals(""))
	    {
	      this.value = new String[0];
	      return;
	    }
	    ObjectList list;
	    StringTokenizer tokenizer;
	    int i;
	    Object part;
	    if (!useQuotes)
	    {
	      tokenizer = new StringTokenizer(str, " \t", false);
	      list = new ObjectList(10);
	      while (tokenizer.hasMoreTokens())
	        list.add(tokenizer.nextToken());
	      i = list.size();
	      this.value = new String[i];
	      for (int j = 0; j < i; j++)
	      {
	        part = list.get(j);
	        this.value[j] = ((String)part);
	      }
	      return;
	    }
	    // Without any quote character the result equals the plain blank and tab split.
	    if (str.indexOf(quote, 0) < 0)
	    {
	      tokenizer = new StringTokenizer(str, " \t", false);
	      list = new ObjectList(10);
	      while (tokenizer.hasMoreTokens())
	        list.add(tokenizer.nextToken());
	      i = list.size();
	      this.value = new String[i];
	      for (int j = 0; j < i; j++)
	      {
	        part = list.get(j);
	        this.value[j] = ((String)part);
	      }
	      return;
	    }
	    // Count the quote characters; an odd count is an error.
	    int j = 0;
	    int i4 = str.indexOf(quote, 0);
	    int i3 = str.length();
	    while (true)
	    {
	      if (i4 < 0)
	        break;
	      j++;
	      // Counting stops once a quote is the last character, since nothing follows it to search.
	      if (i4 >= i3 - 1) {
	        break;
	      }
	      i4 = str.indexOf(quote, i4 + 1);
	    }
	    // Unbalanced quotes set succ to 1 and leave value null.
	    if (j % 2 != 0)
	    {
	      this.succ = 1;
	      this.value = null;
	      return;
	    }
	    i = j / 2;
	    if (i == 0)
	    {
	      this.value = null;
	      return;
	    }
	    // Cuts the text into alternating plain and quoted segments: the trimmed text before the
	    // first quote, each quoted pair with its quotes, and the trimmed text between pairs and
	    // after the last pair, dropping empty ones.
	    ObjectList segments = new ObjectList(j + 1);
	    int k = 0;
	    int m = 0;
	    int n = 0;
	    n = str.indexOf(quote, 0);
	    if (n != 0)
	    {
	      part = str.substring(0, n).trim();
	      if (!((String)part).equals(""))
	        segments.add(part);
	    }
	    m = k = n;
	    for (int i1 = 0; i1 < i; i1++)
	    {
	      m = str.indexOf(quote, k + 1);
	      part = str.substring(k, m + 1);
	      segments.add(part);
	      k = m;
	      if (i1 == i - 1)
	      {
	        if (k < i3 - 1)
	        {
	          part = str.substring(k + 1, i3).trim();
	          if (!((String)part).equals(""))
	            segments.add(part);
	        }
	      }
	      else
	      {
	        m = str.indexOf(quote, k + 1);
	        part = str.substring(k + 1, m);
	        k = m;
	        part = ((String)part).trim();
	        if (!((String)part).equals(""))
	          segments.add(part);
	      }
	    }
	    int i2 = segments.size();
	    if (i2 == 0)
	    {
	      this.value = null;
	      return;
	    }
	    // Quoted segments, recognised by their leading quote, stay single tokens, and plain ones
	    // are split at blanks and tabs. Example with quote " and text a "b c" d: the segments a,
	    // "b c" and d give the tokens a, "b c" and d.
	    ObjectList tokens = new ObjectList(i2 * 3);
	    for (int i5 = 0; i5 < i2; i5++)
	    {
	      part = (String)segments.get(i5);
	      if ((part == null) || (((String)part).equals("")))
	        continue;
	      if (((String)part).charAt(0) == quote)
	      {
	        tokens.add(part);
	        continue;
	      }
	      tokenizer = new StringTokenizer((String)part, " \t", false);
	      while (tokenizer.hasMoreTokens())
	        tokens.add(tokenizer.nextToken());
	    }
	    i2 = tokens.size();
	    this.value = new String[i2];
	    for (int i5 = 0; i5 < i2; i5++)
	    {
	      part = tokens.get(i5);
	      this.value[i5] = ((String)part);
	    }
	  }

	  public int TokenLength()
	  {
		if (this.value == null)
		  return 0;
		else
		  return this.value.length;
	  }
}

/*
 * Holds one scanned token's text, line, start and end offsets, kind and value.
 */
package unnamed;

import halc.datatype.halctype;

public class TokenInfo
{
    public String text;
    public int line;
    public int start;
    public int end;
    public int kind;
    public halctype value;
}

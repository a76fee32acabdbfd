package HADO.SybaseADO;

import java.util.Properties;

public class Sybase_SQLUtil
{

    /**
     * For a SELECT, the statement is marked not updatable only when two or more of these keywords
     * appear unquoted. A single one leaves it updatable.
     */
    public Sybase_SQLUtil( String s )
    {
        sql = null;
        clauses = null;
        tbName = null;
        schema = null;
        columnAliases = null;
        updatable = true;
        escapedSql = null;
        sql = s.trim();
        clauses = new Properties();
        if( isSelect( s ) )
        {
            clauses.put( "select ", "True" );
            int i = -1;
            int k = -1;
            int l = -1;
            // The " END " sentinel makes a keyword at the very end still match with its trailing
            // space.
            String s1 = new String( ( new StringBuffer( String.valueOf( s ) ) ).append( " END " ).toString() );
            String as[] = { "distinct ", "into ", "compute ", "union ", "count(" };
            for( int j = 0; j < as.length; j++ )
            {
                int i1 = indexOfUnquoted( s1, as[j] );
                if( i1 != -1 )
                    if( i != -1 )
                    {
                        updatable = false;
                        return;
                    }
                    else
                    {
                        i = i1;
                        k = j;
                    }
            }

        }
        else
        {
            clauses.put( "select ", "False" );
            return;
        }
    }

    public String unbracket( String s )
    {
        String s1 = s.trim();
        int i = s1.length();
        // "[Name]" becomes "Name". An empty string throws.
        if( s1.charAt( 0 ) == '[' ){
            s1 = s1.substring( 1, i - 1 );
        }
        return s1;
    }

    public String get( String s )
    {
        // Keys are stored lowercase with one trailing space, so "FROM" looks up "from ".
        String s1 = ( new StringBuffer( String.valueOf( s.toLowerCase().trim() ) ) ).append( " " ).toString();
        return clauses.getProperty( s1 );
    }

    /**
     * Entries are stored as "name&&alias". Returns the part before "&&", or null if it contains
     * '*'.
     */
    public String getTrueName( int i )
    {
        String s = columnAliases.get( String.valueOf( i ) ).toString();
        s = (String)s.substring( 0, s.indexOf( "&&" ) );
        if( s.indexOf( "*" ) != -1 )
            return null;
        else
            return s;
    }

    /**
     * A match counts only if ' and " each, and ( and ) together, appear an even number of times since the
     * previous rejected match. For "(from" the match is skipped, but "(x) from" is accepted.
     */
    public int indexOfUnquoted( String s, String s1 )
    {
        int k = indexOfFrom( s, s1, 0 );
        int i = 0;
        if( k == -1 )
            return -1;
        do
        {
            if( k == -1 )
                break;
            String s2 = s.substring( i, k );
            int l = s2.length();
            boolean flag = true;
            boolean flag1 = true;
            boolean flag2 = true;
            for( int j = 0; j < l; j++ )
            {
                char c = s2.charAt( j );
                if( c == '\'' )
                    flag = !flag;
                else
                if( c == '"' )
                    flag1 = !flag1;
                else
                if( c == '(' || c == ')' )
                    flag2 = !flag2;
            }

            if( flag && flag1 && flag2 )
                return k;
            i = k + s1.length();
            k = indexOfFrom( s, s1, i );
        }while( true );
        return -1;
    }

    /**
     * Case-insensitive search starting at i. Returns -1 when nothing matches or s1 is longer than
     * the rest of s.
     */
    public int indexOfFrom( String s, String s1, int i )
    {
        int j = s.length();
        int k = s1.length();
        int l = 0;
        for( int i1 = i; i1 < j && ( i1 != j && i1 + k <= j ); i1++ )
        {
            String s2 = s.substring( i1, i1 + k );
            if( s2.equalsIgnoreCase( s1 ) )
                return i1;
        }

        return -1;
    }

    /**
     * Compares only the first six characters, so "SELECT*" is true and "selec" is false.
     */
    public static boolean isSelect( String s )
    {
        String s1 = s.trim().toLowerCase();
        if( s1.length() >= 6 )
            s1 = s1.substring( 0, 6 ).trim();
        boolean flag = s1.equalsIgnoreCase( "select" );
        return flag;
    }

    public boolean isUpdatableSelect()
    {
        return updatable;
    }

    public boolean applyEscape( boolean flag )
    {
        String s = sql.toLowerCase().trim();
        // Text wrapped in { } always turns escaping on and is kept as escapedSql. An empty sql
        // throws.
        if( !flag && s.charAt( 0 ) == '{' && s.charAt( s.length() - 1 ) == '}' )
            flag = true;
        if( flag && s.charAt( 0 ) == '{' && s.charAt( s.length() - 1 ) == '}' )
            escapedSql = sql;
        return flag;
    }

    /**
     * Counts '?' outside single quotes. "a=? and b='?'" gives 1.
     */
    public int countParams()
    {
        String s = sql;
        int j = s.length();
        int i = 0;
        boolean flag = false;
        boolean flag1 = false;
        for( int k = 0; k < j; k++ )
        {
            char c = s.charAt( k );
            switch( c )
            {
            case 39: // '\''
                flag = !flag;
                break;

            case 63: // '?'
                flag1 = true;
                break;
            }
            if( !flag && flag1 )
                i++;
            flag1 = false;
        }

        return i;
    }

    public void parseSelect()
    {

        int i = -1;
        int l = -1;
        int i1 = -1;
        // Keywords are searched in this order, and each clause runs until the next keyword found.
        // The clauses must appear in this order in the text.
        String as[] = { "select ", "all ", "from ", "where ", "group by ", "having ", "order by ", "for ", "at isolation ", "END " };
        String s = new String( ( new StringBuffer( String.valueOf( sql ) ) ).append( " END " ).toString() );
        for( int j = 0; j < as.length; j++ )
        {
            int j1 = indexOfUnquoted( s, as[j] );
            if( j1 != -1 )
            {
                if( i != -1 )
                {
                    int k1 = as[l].length();
                    String s1 = s.substring( i, j1 );
                    s1 = s1.substring( k1 ).trim();
                    clauses.put( as[l], s1.trim() );
                }
                i = j1;
                l = j;
            }
        }

        if( clauses.get( "from " ) == null )
        {
            updatable = false;
            return;
        }
        // Only letters, digits, space, '*', ',', '.', '[', ']' and '_' keep the select list
        // updatable. Any character after '*' makes it not updatable.
        Object obj = clauses.get( "select " );
        String s2 = null;
        if( obj != null )
            s2 = obj.toString();
        int l1 = s2.length();
        char c = ' ';
        char c2 = ' ';
        for( int k = 0; k < l1; k++ )
        {
            c2 = s2.charAt( k );
            if( Character.isLetterOrDigit( c2 ) )
                c2 = 'G';
            switch( c2 )
            {
            case 32: // ' '
            case 42: // '*'
            case 44: // ','
            case 46: // '.'
            case 71: // 'G'
            case 91: // '['
            case 93: // ']'
            case 95: // '_'
                if( c != '*' )
                {
                    c = c2;
                    continue;
                }
                break;
            }
            updatable = false;
            return;
        }

        columnAliases = new Properties();
        int i2 = 0;
        int k2 = s2.indexOf( ",", i2 );
        if( k2 == -1 )
        {
            putColumn( 0, s2 );
            return;
        }
        int l2 = 0;
        for( ; k2 != -1; k2 = s2.indexOf( ",", i2 ) )
        {
            String s3 = s2.substring( i2, k2 );
            putColumn( l2++, s3 );
            i2 += s3.length() + 1;
        }
        putColumn( l2, s2.substring( i2 ) );

    }

    public void putColumn( int i, String s )
    {
        // "col as x" gives "col&&x". A column with no space gives "col&&col".
        s = s.trim();
        int j = indexOfFrom( s, " as ", 0 );
        int skip = j == -1 ? 1 : 4;
        if( j == -1 )
            j = s.indexOf( " " );
        if( j == -1 )
            columnAliases.put( String.valueOf( i ), ( new StringBuffer( String.valueOf( unbracket( s ) ) ) ).append( "&&" ).append( unbracket( s ) ).toString() );
        else
        {
            String s1 = s.substring( 0, j );
            String s2 = s.substring( j + skip );
            columnAliases.put( String.valueOf( i ), ( new StringBuffer( String.valueOf( unbracket( s1 ) ) ) ).append( "&&" ).append( unbracket( s2 ) ).toString() );
        }
    }

    /**
     * "dbo.T" gives schema "dbo" and tbName "T", splitting at the first dot.
     */
    public void setTab()
    {
        String s = get( "from " );
        int i = s.indexOf( '.' );
        if( i != -1 )
        {
            schema = s.substring( 0, i );
            tbName = s.substring( i + 1 );
        }
        else
        {
            tbName = s;
        }
    }

    /**
     * Returns the first index at or after i whose character differs from c, or -1 if there is
     * none.
     */
    public int skipChar( String s, int i, char c )
    {
        int j = s.length();
        for( int k = i; k < j; k++ )
            if( s.charAt( k ) != c )
                return k;

        return -1;
    }

    public String sql;
    public Properties clauses;
    public Properties columnAliases;
    public boolean updatable;
    public String schema;
    public String tbName;
    public String escapedSql;
}

/*
 * Splits a SQL string into its clauses and judges whether a SELECT can be treated as updatable.
 * The constructor trims the text, records whether it is a SELECT, and clears updatable when two or
 * more of distinct, into, compute, union or count( occur. parseSelect then cuts the text at each
 * keyword into the clauses map and fills columnAliases from the select list. setTab and
 * getTrueName read those results, so they need parseSelect first. Keyword searches ignore case and
 * skip matches inside quotes or parentheses.
 */
package HADO.SybaseADO;

import java.util.Properties;

public class Sybase_SQLUtil
{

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
            // Until parseSelect runs, the 'select ' entry holds True or False; parseSelect
            // replaces it with the select list.
            clauses.put( "select ", "True" );
            int firstPos = -1;
            int firstKeyword = -1;
            int l = -1;
            // The appended ' END ' lets a keyword at the very end still be found with its trailing
            // space.
            String paddedSql = new String( ( new StringBuffer( String.valueOf( s ) ) ).append( " END " ).toString() );
            String keywords[] = { "distinct ", "into ", "compute ", "union ", "count(" };
            for( int j = 0; j < keywords.length; j++ )
            {
                int pos = indexOfUnquoted( paddedSql, keywords[j] );
                // The scan stops at the second keyword found, clearing updatable; with one or none
                // found, updatable stays true.
                if( pos != -1 )
                    if( firstPos != -1 )
                    {
                        updatable = false;
                        return;
                    }
                    else
                    {
                        firstPos = pos;
                        firstKeyword = j;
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
        String name = s.trim();
        int length = name.length();
        // Expects a non-empty name whose closing bracket is its last character: '[Order Id]'
        // becomes 'Order Id'.
        if( name.charAt( 0 ) == '[' ){
            name = name.substring( 1, length - 1 );
        }
        return name;
    }

    public String get( String s )
    {
        // Keys are stored lower case with one trailing space, so get("FROM") and get("from ") both
        // read the 'from ' entry; an absent clause gives null.
        String key = ( new StringBuffer( String.valueOf( s.toLowerCase().trim() ) ) ).append( " " ).toString();
        return clauses.getProperty( key );
    }

    public String getTrueName( int i )
    {
        // Each entry is 'name&&alias'; the name part is returned, or null when it contains '*'.
        String entry = columnAliases.get( String.valueOf( i ) ).toString();
        entry = entry.substring( 0, entry.indexOf( "&&" ) );
        if( entry.indexOf( "*" ) != -1 )
            return null;
        else
            return entry;
    }

    /**
     * A match counts only if ' and " each, and ( and ) together, appear an even number of times since the
     * previous rejected match. For "(from" the match is skipped, but "(x) from" is accepted.
     */
    public int indexOfUnquoted( String text, String word )
    {
        int pos = indexOfFrom( text, word, 0 );
        int segmentStart = 0;
        if( pos == -1 )
            return -1;
        do
        {
            if( pos == -1 )
                break;
            String segment = text.substring( segmentStart, pos );
            int length = segment.length();
            boolean evenSingleQuotes = true;
            boolean evenDoubleQuotes = true;
            boolean evenParens = true;
            for( int j = 0; j < length; j++ )
            {
                char c = segment.charAt( j );
                if( c == '\'' )
                    evenSingleQuotes = !evenSingleQuotes;
                else
                if( c == '"' )
                    evenDoubleQuotes = !evenDoubleQuotes;
                else
                if( c == '(' || c == ')' )
                    evenParens = !evenParens;
            }

            // Each flag flips per character, so true means an even count within the current
            // segment.
            if( evenSingleQuotes && evenDoubleQuotes && evenParens )
                return pos;
            // A rejected match starts a new segment just after it, and the search resumes there.
            segmentStart = pos + word.length();
            pos = indexOfFrom( text, word, segmentStart );
        }while( true );
        return -1;
    }

    /**
     * Case-insensitive search starting at start. Returns -1 when nothing matches or word is longer
     * than the rest of text.
     */
    public int indexOfFrom( String text, String word, int start )
    {
        int textLength = text.length();
        int wordLength = word.length();
        int l = 0;
        // Every window of wordLength characters from start onward is compared; windows that would
        // run past the end are never tried.
        for( int pos = start; pos < textLength && ( pos != textLength && pos + wordLength <= textLength ); pos++ )
        {
            String candidate = text.substring( pos, pos + wordLength );
            if( candidate.equalsIgnoreCase( word ) )
                return pos;
        }

        return -1;
    }

    public static boolean isSelect( String s )
    {
        String head = s.trim().toLowerCase();
        // Only the first six characters are compared, so text shorter than six characters never
        // counts as a SELECT.
        if( head.length() >= 6 )
            head = head.substring( 0, 6 ).trim();
        return head.equalsIgnoreCase( "select" );
    }

    public boolean isUpdatableSelect()
    {
        return updatable;
    }

    public boolean applyEscape( boolean escape )
    {
        String lowerSql = sql.toLowerCase().trim();
        // When the trimmed text starts with '{' and ends with '}', escape becomes true and sql is
        // copied to escapedSql; otherwise the argument is returned unchanged and escapedSql is
        // left alone.
        if( !escape && lowerSql.charAt( 0 ) == '{' && lowerSql.charAt( lowerSql.length() - 1 ) == '}' )
            escape = true;
        if( escape && lowerSql.charAt( 0 ) == '{' && lowerSql.charAt( lowerSql.length() - 1 ) == '}' )
            escapedSql = sql;
        return escape;
    }

    public int countParams()
    {
        String text = sql;
        int length = text.length();
        int count = 0;
        boolean inQuotes = false;
        boolean isParam = false;
        // Each single quote toggles inQuotes, so "a=? and b='?'" counts 1; double quotes are not
        // tracked.
        for( int k = 0; k < length; k++ )
        {
            char c = text.charAt( k );
            switch( c )
            {
            case 39: // '\''
                inQuotes = !inQuotes;
                break;

            case 63: // '?'
                isParam = true;
                break;
            }
            if( !inQuotes && isParam )
                count++;
            isParam = false;
        }

        return count;
    }

    public void parseSelect()
    {

        int clauseStart = -1;
        int keywordIndex = -1;
        int i1 = -1;
        String keywords[] = { "select ", "all ", "from ", "where ", "group by ", "having ", "order by ", "for ", "at isolation ", "END " };
        // Keywords are searched in this fixed order, and each one found closes the clause of the
        // previous one found, so clauses must appear in this order; ' END ' closes the last
        // clause.
        String paddedSql = new String( ( new StringBuffer( String.valueOf( sql ) ) ).append( " END " ).toString() );
        for( int j = 0; j < keywords.length; j++ )
        {
            int pos = indexOfUnquoted( paddedSql, keywords[j] );
            if( pos != -1 )
            {
                if( clauseStart != -1 )
                {
                    int keywordLength = keywords[keywordIndex].length();
                    String clause = paddedSql.substring( clauseStart, pos );
                    clause = clause.substring( keywordLength ).trim();
                    // Example: 'select a, b from T where x=1' stores 'a, b' under 'select ', 'T'
                    // under 'from ' and 'x=1' under 'where '.
                    clauses.put( keywords[keywordIndex], clause.trim() );
                }
                clauseStart = pos;
                keywordIndex = j;
            }
        }

        if( clauses.get( "from " ) == null )
        {
            updatable = false;
            return;
        }
        Object selectClause = clauses.get( "select " );
        String selectList = null;
        if( selectClause != null )
            selectList = selectClause.toString();
        int selectLength = selectList.length();
        char previous = ' ';
        char current = ' ';
        for( int k = 0; k < selectLength; k++ )
        {
            current = selectList.charAt( k );
            if( Character.isLetterOrDigit( current ) )
                current = 'G';
            switch( current )
            {
            case 32: // ' '
            case 42: // '*'
            case 44: // ','
            case 46: // '.'
            case 71: // 'G'
            case 91: // '['
            case 93: // ']'
            case 95: // '_'
                // Only letters, digits, spaces, commas, dots, brackets, underscores and '*' pass.
                // Any other character, or any character after '*', makes the query not updatable,
                // so 'a, t.*' passes but '*, a' and 'a+b' fail.
                if( previous != '*' )
                {
                    previous = current;
                    continue;
                }
                break;
            }
            updatable = false;
            return;
        }

        columnAliases = new Properties();
        int columnStart = 0;
        int comma = selectList.indexOf( ",", columnStart );
        if( comma == -1 )
        {
            putColumn( 0, selectList );
            return;
        }
        int columnIndex = 0;
        // columnStart moves past each column and its comma, and the text after the last comma
        // becomes the final column.
        for( ; comma != -1; comma = selectList.indexOf( ",", columnStart ) )
        {
            String column = selectList.substring( columnStart, comma );
            putColumn( columnIndex++, column );
            columnStart += column.length() + 1;
        }
        putColumn( columnIndex, selectList.substring( columnStart ) );

    }

    public void putColumn( int index, String column )
    {
        column = column.trim();
        // ' as ' is looked for first, ignoring case; otherwise the first space splits name from
        // alias. 'a AS b' and 'a b' both give 'a&&b', and a lone 'a' gives 'a&&a'.
        int split = indexOfFrom( column, " as ", 0 );
        int skip = split == -1 ? 1 : 4;
        if( split == -1 )
            split = column.indexOf( " " );
        if( split == -1 )
            columnAliases.put( String.valueOf( index ), ( new StringBuffer( String.valueOf( unbracket( column ) ) ) ).append( "&&" ).append( unbracket( column ) ).toString() );
        else
        {
            String name = column.substring( 0, split );
            String alias = column.substring( split + skip );
            columnAliases.put( String.valueOf( index ), ( new StringBuffer( String.valueOf( unbracket( name ) ) ) ).append( "&&" ).append( unbracket( alias ) ).toString() );
        }
    }

    public void setTab()
    {
        String fromClause = get( "from " );
        // 'dbo.orders' gives schema 'dbo' and table 'orders'; only the first dot splits. Needs the
        // 'from ' clause stored by parseSelect.
        int dot = fromClause.indexOf( '.' );
        if( dot != -1 )
        {
            schema = fromClause.substring( 0, dot );
            tbName = fromClause.substring( dot + 1 );
        }
        else
        {
            tbName = fromClause;
        }
    }

    public int skipChar( String s, int i, char c )
    {
        int j = s.length();
        // Returns the first index at or after i whose character is not c, or -1 when the rest is
        // all c.
        for( int k = i; k < j; k++ )
            if( s.charAt( k ) != c )
                return k;

        return -1;
    }

    public String sql;
    public Properties clauses;
    /**
     * Select-list position, as a string, mapped to 'name&&alias'.
     */
    public Properties columnAliases;
    public boolean updatable;
    public String schema;
    public String tbName;
    public String escapedSql;
}

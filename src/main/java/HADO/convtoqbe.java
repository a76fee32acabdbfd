/*
 * Rewrites a query-by-example condition into SQL text through a fixed series of passes over one
 * string: '*' becomes '%', a loose '?' becomes '_', '&' repeats a comparison joined with AND,
 * bracket character sets become IN, NOT IN, LIKE or BETWEEN clauses, 'a|b' becomes OR'd LIKE
 * clauses or an IN list, and 'x:y' after '=' becomes BETWEEN. Each pass scans sourcestr from left
 * to right and builds into outputstr. It then stores the result back in sourcestr and starts a new
 * buffer, so the next pass sees the rewritten text. The recordset supplies its filter, which
 * decides whether a condition without WHERE is rewritten, and its connection's database type,
 * which picks how brackets are handled. lastKeyword and isNameChar find AND and OR as whole words
 * for the '&' pass.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;

import java.util.Vector;

/**
 * Has no fields, so each call to Compatible works only on its two arguments.
 */
public class convtoqbe
{
    /**
     * Returns the rewritten condition, which must not be null because its length and upper-case
     * copy are taken first. An unchanged input comes back when it has no " WHERE " (spaces on both
     * sides) and the recordset filter is empty or "0".
     */
    public String Compatible(ADORecordset recordset,String condition) throws ADOException {
        StringBuffer outputstr= new StringBuffer();

        // Holds the text after a ':' in the last pass.
        String tmpstr1 = null;

        int condition_len = condition.length();

        String sourcestr = condition;
        // Upper-case copy refreshed after each pass, so keyword searches ignore case while offsets
        // are applied to sourcestr.
        String tmpstr = condition.toUpperCase();
        // Reused by the ':' pass for the text after each colon.
        String inputstr = condition;
        String rsfilter = recordset.getFilter();
        // Stays -1 without an active connection, which sends brackets to the IN/LIKE/BETWEEN
        // branch below.
        int dbtype = -1;
        if(recordset.ActiveConnection() != null)
            dbtype = recordset.ActiveConnection().getDBType();

        // For example "name = 'a*'" with filter "" comes back as is; any other input goes through
        // every pass.
        if(tmpstr.indexOf(" WHERE ") == -1 && ("".equals(rsfilter) || "0".equals(rsfilter)))
            return condition;

        //First remove any * wildcards in the qualifier,changing it to a correct one for QBE
        int wcIndex = sourcestr.indexOf("*");
        // Number of characters skipped past each '*' once a '%' has been written in its place.
        int wcLength = 1;
        if(wcIndex != -1)
        {
            // The text up to six characters past the start of WHERE (the keyword plus the
            // character after it) is copied untouched, so a '*' before it, as in "SELECT * FROM t
            // WHERE a='x*'", stays; the search then restarts on the rest.
            int wherepos = tmpstr.indexOf("WHERE");
            if (wherepos != -1)
            {
                outputstr.append(sourcestr.substring(0,wherepos+6));
                sourcestr = sourcestr.substring(wherepos+6);
                tmpstr = tmpstr.substring(wherepos+6);
                wcIndex = sourcestr.indexOf("*");
            }
            // Replacement only happens after a WHERE or when condition is the very same String
            // object as the recordset filter; otherwise the '*' stays and the text is copied
            // whole. For example " WHERE a='x*y*'" becomes " WHERE a='x%y%'".
            while (wcIndex != -1 && (wherepos != -1 || condition == rsfilter) )
            {
                outputstr.append(sourcestr.substring(0,wcIndex)).append("%");
                sourcestr = sourcestr.substring(wcIndex + wcLength);
                wcIndex = sourcestr.indexOf("*");
            }

            // The unscanned rest closes the pass; the result becomes the new sourcestr and a fresh
            // buffer is used by the next pass.
            outputstr.append(sourcestr);
            sourcestr = outputstr.toString();
            tmpstr = sourcestr.toUpperCase();
            outputstr = new StringBuffer();
        }

        // convert ? to _ unless it stands alone between spaces or commas
        wcIndex = sourcestr.indexOf("?");
        if (wcIndex != -1)
        {
            while (wcIndex != -1)
            {
                // Text before this '?' is copied, then one replacement character is chosen from
                // the neighbours of the '?'.
                String tempstr = sourcestr.substring(0,wcIndex);
                // A '?' with a space or comma before it and a space, a comma or the end after it
                // is kept as a parameter marker, as in "IN ( ? , ? )". Any other '?' becomes the
                // single-character wildcard, so 'a?c' turns into 'a_c'.
                if ((sourcestr.charAt(wcIndex-1) == ' ' || sourcestr.charAt(wcIndex-1) == ',')&& (wcIndex+1 == sourcestr.length() || sourcestr.charAt(wcIndex+1) == ' ' || sourcestr.charAt(wcIndex+1) == ','))
                    outputstr.append(tempstr).append("?");
                else
                    outputstr.append(tempstr).append("_");
                // Scanning resumes just past the '?', so each loop consumes exactly one.
                sourcestr = sourcestr.substring(wcIndex+1);
                wcIndex = sourcestr.indexOf("?");
            }
            outputstr.append(sourcestr);
            sourcestr = outputstr.toString();
            tmpstr = sourcestr.toUpperCase();
            outputstr = new StringBuffer();
        }

        // '&' repeats the comparison of the preceding column, the parts are joined with AND
        int orIndex = sourcestr.indexOf("&");

        if (orIndex != -1)
        {
            String tempstr = null,which = null;

            // Only the first '&' splits: the text before it holds the comparison to repeat. For
            // example "WHERE qty >5&<10" becomes "WHERE (qty >5 AND qty<10)".
            tempstr = sourcestr.substring(0,orIndex);
            String template = tempstr.toUpperCase();
            // The last WHERE, whole-word AND or whole-word OR before the '&' marks where the
            // repeated comparison starts; WHERE is found by a plain search, the other two through
            // lastKeyword.
            int wherePosition = template.lastIndexOf("WHERE");
            int andPosition = lastKeyword(template,"AND");
            int orPosition = lastKeyword(template,"OR");

            // The latest of the three keyword positions wins; they can only be equal when all are
            // -1.
            int choose = Math.max(wherePosition,Math.max(andPosition,orPosition));

            if(choose != -1)
            {
                if(choose == wherePosition)
                {
                    // The offsets 6, 4 and 3 skip the keyword and the character after it, which
                    // stays with the prefix.
                    which = tempstr.substring(choose+6);
                    tempstr = tempstr.substring(0,choose+6);
                }
                else if(choose == andPosition)
                {
                    which = tempstr.substring(choose + 4);
                    tempstr = tempstr.substring(0,choose+4);
                }
                else if(choose == orPosition)
                {
                    which = tempstr.substring(choose+3);
                    tempstr = tempstr.substring(0,choose+3);
                }
            }
            else
            {
                // With no keyword, the whole text before '&' is the comparison and nothing
                // precedes it.
                which = tempstr;
                tempstr = "";
            }

            which = which.trim();

            outputstr.append(tempstr);

            // position of the first comparison operator found
            int subindex = -1;
            // The chain stops at the first pattern present, in the order written. In "a>=b" no '<'
            // or "<=" is found, '=' is at 2, and the '>' check below moves subindex to 1.
            if((subindex = which.indexOf("<")) == -1
                    && (subindex = which.indexOf("<=")) == -1
                    && (subindex = which.indexOf("=")) == -1
                    && (subindex = which.indexOf(">")) == -1
                    && (subindex = which.indexOf(">=")) == -1
                    && (subindex = which.indexOf("<>")) == -1)
            {
                subindex = which.indexOf("!=");
            }
            int gt = which.indexOf(">");
            if(gt != -1 && gt < subindex)
                subindex = gt;

            // The column token ends at the first space or operator, whichever comes first, or at
            // the end; in "qty >5" the space at 3 beats '>' at 4, so the token is "qty" and
            // tempojb is " >5".
            int tmp = which.indexOf(" ");
            if(subindex == -1)
                subindex = Integer.MAX_VALUE;
            if(tmp == -1)
                tmp = Integer.MAX_VALUE;

            int positionMinus = Math.min(Math.min(tmp,subindex),which.length());

            String token = which.substring(0,positionMinus);
            String tempojb = which.substring(positionMinus);

            System.out.println("the token string is : \t"+token);
            // The opening parenthesis goes before the column so every repeated part falls inside
            // one group.
            outputstr.append("(").append(token).append(tempojb);

            // Each further '&'-separated part is written as " AND " plus the token plus that part,
            // e.g. "<10" gives " AND qty<10".
            tempstr = sourcestr.substring(orIndex+1);
            tempstr.toUpperCase();
            orIndex = tempstr.indexOf("&");
            while (orIndex != -1)
            {
                String part = tempstr.substring(0,orIndex);

                outputstr.append(" AND ").append(token).append(part);

                tempstr = tempstr.substring(orIndex+1);
                orIndex = tempstr.indexOf("&");
            }
            // Only the text up to the first space belongs to the last comparison; in both branches
            // the closing parenthesis is written after all remaining text, so "<10 AND b=1" yields
            // " AND qty<10 AND b=1)".
            int orIndex1 = tempstr.indexOf(" ");
            if (orIndex1 != -1)
            {
                tempojb = tempstr.substring(orIndex1);
                tempstr = tempstr.substring(0,orIndex1);

                outputstr.append(" AND ").append(token).append(tempstr).append(tempojb).append(")");
            }
            else
            {
                outputstr.append(" AND ").append(token).append(tempstr).append(")");
            }
            sourcestr = outputstr.toString();
            tmpstr = sourcestr.toUpperCase();
            outputstr = new StringBuffer();
        }

        wcIndex = sourcestr.indexOf("[");
        if (wcIndex != -1)
        {
            // For database types 3 and 1 the brackets stay in the SQL and only their content is
            // adjusted.
            if(dbtype == 3 || dbtype == 1)
            {
                String addstr = null;

                // the brackets are kept, only a ':' inside them is replaced by '_'
                while (wcIndex != -1)
                {
                    addstr = "";
                    // Copies up to and including '[', then takes the body through ']'; only the
                    // first ':' in it becomes '_', so "[a:z]" turns into "[a_z]". Without a ']',
                    // addstr stays empty and the rest is left in sourcestr.
                    outputstr.append(sourcestr.substring(0,wcIndex+1));
                    sourcestr = sourcestr.substring(wcIndex+1);

                    int rindex = sourcestr.indexOf("]");
                    if (rindex != -1)
                    {
                        addstr = sourcestr.substring(0,rindex+1);
                        sourcestr = sourcestr.substring(rindex+1);
                    }

                    int colindex=addstr.indexOf(":");
                    if(colindex != -1)
                    {
                        outputstr.append(addstr.substring(0,colindex)).append("_").append(addstr.substring(colindex+1));
                    }
                    else
                        outputstr.append(addstr);

                    wcIndex = sourcestr.indexOf("[");
                }
                outputstr.append(sourcestr);
                sourcestr = outputstr.toString();
                tmpstr = sourcestr.toUpperCase();
                outputstr = new StringBuffer();
            }
            else
            {
                // [abc], [a-c] and [^abc] become IN / NOT IN lists or LIKE clauses, [x:y] becomes BETWEEN
                int __index = -1,obj_colon_index = -1;
                int ___dat_= 0;
                int _xalloc_ = 0;
                int _like_ = 0;
                int _not_in_ = 0;
                Vector vect = new Vector();
                Character bydand = null,mondez = null,ednestr = null;
                StringBuffer obj_stringbuffer = new StringBuffer();
                while (wcIndex != -1)
                {
                    // Without any ']' the rest is left as it is.
                    if (sourcestr.indexOf("]") == -1)
                        break;
                    // likecolumn is the column before LIKE, _xingzhi the text glued before '[',
                    // _suffix the text glued after ']', recondVal the bracket body, and _str_destr
                    // and _str_deconst the two sides of a ':' in it.
                    String likecolumn = "";
                    String _str_destr = "";
                    String _str_deconst = "";
                    String recondVal = "";
                    String _xingzhi = "";
                    String _suffix = "";
                    String tempstr = sourcestr.substring(0,wcIndex);

                    // A '[' glued to earlier text, as in "= 'x[ab]'", takes that text ("'x") as a
                    // prefix repeated around each listed character.
                    if (sourcestr.charAt(wcIndex-1) != ' ')
                    {
                        __index = tempstr.lastIndexOf(' ');
                        if (__index != -1)
                        {
                            char wcTemp = tempstr.charAt(__index);
                            // lastIndexOf returned a space, so one step moves the start past it.
                            while (wcTemp == ' ')
                            {
                                __index++;
                                wcTemp = tempstr.charAt(__index);
                            }
                            _xingzhi = tempstr.substring(__index,wcIndex);
                            tempstr = tempstr.substring(0,__index);
                        }
                        else
                        {
                            _xingzhi = tempstr;
                        }
                    }

                    // With "WHERE code = '[ab]'" the prefix is cut just before '=', giving "WHERE
                    // code  IN ( 'a','b') "; the '=' is replaced by the generated clause.
                    int equaltoindex = tempstr.lastIndexOf("=");
                    if(equaltoindex != -1)
                        tempstr = sourcestr.substring(0,equaltoindex);
                    else
                    {
                        // With LIKE, trailing spaces are dropped and the last word before it
                        // becomes the column. For example "WHERE name LIKE 'x[ab]%'" gives roughly
                        // "WHERE ( name LIKE 'xa%' OR  name LIKE 'xb%') ".
                        int moli = tempstr.toUpperCase().lastIndexOf(" NOT LIKE");
                        if(moli != -1)
                            _not_in_ = 1;
                        else
                            moli = tempstr.toUpperCase().lastIndexOf("LIKE");
                        if (moli != -1)
                        {
                            if(_not_in_ == 0)
                                _like_ = 1;
                            tempstr = sourcestr.substring(0,moli);
                            int xflage = tempstr.length()-1;
                            if(tempstr.charAt(xflage) == ' ')
                            {
                                char xfrommola = tempstr.charAt(xflage);
                                while (xfrommola == ' ')
                                {
                                    xflage--;
                                    xfrommola = tempstr.charAt(xflage);
                                }

                                tempstr = tempstr.substring(0,xflage+1);
                            }
                            int tempindex = tempstr.lastIndexOf(' ');
                            if(tempindex != -1)
                            {
                                likecolumn = tempstr.substring(tempindex);
                                tempstr = tempstr.substring(0,tempindex);
                            }
                            else
                            {
                                likecolumn = tempstr;
                                tempstr = "";
                            }
                        }
                    }


                    outputstr.append(tempstr);
                    int rightBrace = sourcestr.indexOf("]");

                    if(rightBrace != -1)
                    {
                        // The body is trimmed and split at its first ':' into lower and upper
                        // bound.
                        recondVal = sourcestr.substring(wcIndex+1,rightBrace).trim();
                        int tax = recondVal.indexOf(":");
                        if (tax != -1)
                        {
                            _str_destr = recondVal.substring(0,tax).trim();
                            _str_deconst = recondVal.substring(tax+1).trim();
                            System.out.println(_str_destr+"-----"+_str_deconst);
                        }
                        sourcestr = sourcestr.substring(rightBrace+1);
                        tmpstr = tmpstr.substring(rightBrace+1);
                        // Text glued after ']' up to the next space becomes the suffix, such as
                        // "%'" in the LIKE example.
                        if (sourcestr.length() == 0)
                            sourcestr = "";
                        else if (sourcestr.charAt(0) != ' ')
                        {
                            int ldli = sourcestr.indexOf(' ');
                            if(ldli != -1)
                            {
                                _suffix = sourcestr.substring(0,ldli);
                                sourcestr = sourcestr.substring(ldli);
                                tmpstr = tmpstr.substring(ldli);
                            }
                            else
                            {
                                _suffix = sourcestr;
                                sourcestr = "";
                            }
                        }
                        // Without a ':' the body is a character list.
                        if(tax == -1)
                        {
                            // A leading '^' negates the list and is skipped.
                            bydand = recondVal.charAt(___dat_);
                            if(bydand == '^')
                            {
                                _xalloc_ =1;
                                ___dat_++;
                            }

                            obj_colon_index = recondVal.length();

                            // Any '-' makes a range from the first character after an optional '^'
                            // to the last character, inclusive, so "a-c" gives a, b, c; setting
                            // obj_colon_index to 0 stops the loop below from adding more.
                            if(recondVal.indexOf("-") != -1)
                            {
                                mondez = recondVal.charAt(___dat_);
                                ednestr = recondVal.charAt(obj_colon_index - 1);
                                for(char csc=mondez;csc<=ednestr;csc++)
                                    vect.addElement(new Character(csc));
                                obj_colon_index = 0;
                            }
                            // Otherwise each character of the body is listed on its own, so "^xy"
                            // gives x and y.
                            while (___dat_ < obj_colon_index)
                            {
                                vect.addElement(new Character(recondVal.charAt(___dat_)));
                                ___dat_++;
                            }

                            int eardIndex = vect.size();

                            // Builds the IN list by wrapping each character in the prefix and
                            // suffix, commas between, e.g. prefix "'" and suffix "'" with [ab]
                            // give "'a','b'".
                            for(___dat_ = 0;___dat_ < eardIndex -1;___dat_++)
                            {
                                char listChar = (Character)vect.elementAt(___dat_);
                                obj_stringbuffer.append(_xingzhi + listChar + _suffix + ",");
                            }
                            char lastChar = (Character)vect.elementAt(___dat_);
                            obj_stringbuffer.append(_xingzhi).append(lastChar).append(_suffix);

                            String inlist = obj_stringbuffer.toString();
                            obj_stringbuffer = new StringBuffer();
                            // Without '^': LIKE gives OR'd LIKE clauses, NOT LIKE gives AND'd NOT
                            // LIKE clauses, and otherwise an IN list is used.
                            if(_xalloc_ == 0)
                            {
                                if(_like_ != 0)
                                {
                                    char firstChar = (Character)vect.elementAt(0);
                                    obj_stringbuffer.append(" (").append(likecolumn).append(" LIKE ").append(_xingzhi).append(firstChar).append(_suffix);
                                    for(___dat_=1;___dat_<eardIndex;___dat_++)
                                    {
                                        char nextChar = (Character)vect.elementAt(___dat_);
                                        obj_stringbuffer.append(" OR ").append(likecolumn).append(" LIKE ").append(_xingzhi).append(nextChar).append(_suffix);
                                    }
                                    obj_stringbuffer.append(") ");
                                    String likestr = obj_stringbuffer.toString();
                                    obj_stringbuffer = new StringBuffer();
                                    outputstr.append(likestr);
                                }
                                else if(_not_in_ != 0)
                                {
                                    char firstChar = (Character)vect.elementAt(0);
                                    obj_stringbuffer.append("(").append(likecolumn).append(" NOT LIKE ").append(_xingzhi).append(firstChar).append(_suffix);
                                    for(___dat_=1;___dat_<eardIndex;___dat_++)
                                    {
                                        char nextChar = (Character)vect.elementAt(___dat_);
                                        obj_stringbuffer.append(" AND ").append(likecolumn).append(" NOT LIKE ").append(_xingzhi).append(nextChar).append(_suffix);
                                    }
                                    obj_stringbuffer.append(")");
                                    String likestr = obj_stringbuffer.toString();
                                    obj_stringbuffer = new StringBuffer();
                                    outputstr.append(likestr);
                                }
                                else
                                {
                                    outputstr.append(" IN ( ").append(inlist).append(") ");
                                }
                            }
                            else if(_like_ != 0)
                            {
                                char firstChar = (Character)vect.elementAt(0);
                                obj_stringbuffer.append("(").append(likecolumn).append(" NOT LIKE ").append(_xingzhi).append(firstChar).append(_suffix);
                                for(___dat_=1;___dat_<eardIndex;___dat_++)
                                {
                                    char nextChar = (Character)vect.elementAt(___dat_);
                                    obj_stringbuffer.append(" AND ").append(likecolumn).append(" NOT LIKE ").append(_xingzhi).append(nextChar).append(_suffix);
                                }
                                obj_stringbuffer.append(")");
                                String likestr = obj_stringbuffer.toString();
                                obj_stringbuffer = new StringBuffer();
                                outputstr.append(likestr);
                            }
                            else
                            {
                                outputstr.append(" NOT IN ( ").append(inlist).append(") ");
                            }
                            // The character list, the negation and LIKE flags and the index are
                            // cleared so the next bracket starts fresh.
                            vect.removeAllElements();
                            _xalloc_ =0;
                            _like_ = 0;
                            _not_in_ = 0;
                            ___dat_ = 0;
                        }
                        else
                        {
                            // "WHERE d = '[a:m]'" becomes "WHERE d  BETWEEN 'a' AND 'm'", each
                            // bound wrapped in prefix and suffix.
                            if (tax != -1)
                            {
                                obj_stringbuffer.append(_xingzhi + _str_destr + _suffix);
                                String constBeking = obj_stringbuffer.toString();
                                obj_stringbuffer = new StringBuffer();
                                obj_stringbuffer.append(_xingzhi + _str_deconst + _suffix);
                                String constEnd = obj_stringbuffer.toString();
                                obj_stringbuffer = new StringBuffer();

                                outputstr.append(" BETWEEN ").append(constBeking).append(" AND ").append(constEnd);
                            }
                        }
                    }
                    wcIndex = sourcestr.indexOf("[");
                }
                // Text after the last bracket is appended unchanged.
                outputstr.append(sourcestr);
                sourcestr = outputstr.toString();
                tmpstr = sourcestr.toUpperCase();
                outputstr = new StringBuffer();
            }
        }

        // 'a|b' becomes two LIKE clauses joined with OR, or an IN list when the column is compared with '='
        int uncertainIndex = sourcestr.indexOf("|");

        if (uncertainIndex != -1)
        {
            String tempstr = null,sourceStr = null ;
            String strSymbol = null;
            String strIdentity = null;
            // Set again on each pass through the loop where a value is found before the '|'.
            boolean useLike = true;
            for(;uncertainIndex != -1;)
            {
                // Both sides are trimmed; the value before '|' is its last word, the value after
                // runs to the next space.
                tempstr = sourcestr.substring(0,uncertainIndex).trim();
                sourceStr = sourcestr.substring(uncertainIndex+1).trim();
                System.out.println("tmpStr======"+tempstr+"\tsourceStr====="+sourceStr);

                int posLastSpace = tempstr.lastIndexOf(" ");
                int posLastEqual = tempstr.lastIndexOf("=");

                // The later of the last space and last '=' ends the column part. "WHERE
                // name='a'|'b'" finds '=' at 10 after the space at 5, so it becomes "WHERE name IN
                // ('a','b')"; with a spaced "name = 'a'" the space wins and LIKE clauses are used.
                int tmp = Math.max(posLastSpace,posLastEqual);
                if(tmp != -1)
                {
                    strSymbol = tempstr.substring(tmp+1).trim();
                    tempstr = tempstr.substring(0,tmp).trim();

                    System.out.println("the tmpStr now is:\t"+tempstr);

                    // An '=' glued to the value stands where the LIKE word would, so it is put
                    // back as that word and the column before it is kept.
                    useLike = (tmp != posLastEqual);
                    if(tmp == posLastEqual)
                        tempstr = tempstr + " =";
                    System.out.println("likeflag ==== \t"+useLike);
                    // The word before the value, such as LIKE, is dropped, unless it is the only
                    // word left. The word before that is taken as the column. For example, "WHERE
                    // name LIKE 'a'|'b'" becomes "WHERE name LIKE 'a' OR name LIKE 'b'".
                    tmp = tempstr.lastIndexOf(" ");
                    if(tmp == -1)
                        tmp = tempstr.length();
                    System.out.println("the position :\t"+tmp);
                    tempstr = tempstr.substring(0,tmp).trim();
                    System.out.println("the tmpStr now is:\t"+tempstr);

                    if(tmp != -1)
                    {
                        System.out.println("here will find the identity ");
                        // The column is the last word of what remains; earlier text stays in
                        // tempstr and is copied out first.
                        int positionOfSpace = tempstr.lastIndexOf(" ");
                        if(positionOfSpace != -1)
                        {
                            strIdentity = tempstr.substring(positionOfSpace,tmp).trim();
                            tempstr = tempstr.substring(0,positionOfSpace).trim();
                        }
                        else
                        {
                            strIdentity = tempstr.trim();
                            tempstr = "";
                        }
                        System.out.println("the identity is :\t"+strIdentity);
                    }

                }

                outputstr.append(tempstr);

                String sourcestr1;
                // The right value ends at its first space; the rest becomes the new sourcestr and
                // is searched for the next '|'.
                tmp = sourceStr.indexOf(" ");
                if(tmp != -1)
                {
                    sourcestr1 = sourceStr.substring(0,tmp);
                    sourcestr = sourceStr.substring(tmp).trim();
                }
                else
                {
                    sourcestr1 = sourceStr;
                    sourcestr = "";
                }


                System.out.println("the left String is:\t"+strSymbol+"the right String is\t"+sourcestr1);
                if(useLike)
                    outputstr.append(" ").append(strIdentity).append(" LIKE ").append(strSymbol).append(" OR ").append(strIdentity).append(" LIKE ").append(sourcestr1);
                else
                    outputstr.append(" ").append(strIdentity).append(" IN "). append("(").append(strSymbol).append(",").append(sourcestr1).append(")");
                uncertainIndex = sourcestr.indexOf("|");
            }

            outputstr.append(sourcestr);
            sourcestr = outputstr.toString();
            tmpstr = sourcestr.toUpperCase();
            outputstr = new StringBuffer();
            System.out.println("the String is change to ........:\t"+sourcestr);
        }

        // 'x:y' after '=' becomes BETWEEN x AND y, unless x opens a quoted value that is not closed before the ':'
        wcIndex = sourcestr.indexOf(":");

        if (wcIndex != -1)
        {
            char ch = ' ';
            String addstr = null;
            int begin_index=-1;
            while (wcIndex != -1)
            {
                // Text before the colon; its last '=' decides whether this ':' starts a range.
                tmpstr = sourcestr.substring(0,wcIndex);
                inputstr = sourcestr.substring(wcIndex+1);

                int interindex = tmpstr.lastIndexOf("=");
                if (interindex == -1)
                {
                    // Without an '=' before it, the ':' is kept as it is.
                    outputstr.append(tmpstr).append(":");
                    sourcestr = inputstr;
                    wcIndex = sourcestr.indexOf(":");
                    continue;
                }
                // Left bound is what lies between that '=' and the colon, trimmed; text before the
                // '=' is copied out.
                String rightstring = tmpstr.substring(interindex+1,wcIndex).trim();
                outputstr.append(tmpstr.substring(0,interindex));

                ch = inputstr.charAt(0);
                int ndx = 0;
                // Only one leading space after the colon is skipped before the upper bound.
                if(ch == ' ')
                {
                    ndx++;
                    ch = inputstr.charAt(ndx);
                }

                // The upper bound runs to the next space; the rest is kept for further colons.
                // "WHERE d = 1:5 AND x=2" becomes "WHERE d  BETWEEN 1 AND 5 AND x=2".
                tmpstr1 = inputstr.substring(ndx);
                begin_index = tmpstr1.indexOf(" ");
                if (begin_index != -1)
                {
                    addstr = tmpstr1.substring(0,begin_index);
                    sourcestr = tmpstr1.substring(begin_index);
                }
                else
                {
                    addstr = tmpstr1;
                    sourcestr = "";
                }
                inputstr = addstr.trim();

                char begstr = rightstring.charAt(0);
                char endstr = rightstring.charAt(rightstring.length()-1);

                // "t='10:30'" has left side "'10", which opens a quote without closing it, so it
                // is written back as "='10:30'".
                if ((begstr == '\'' && endstr != '\'') || (begstr == '"' && endstr != '"'))
                {
                    outputstr.append("=").append(rightstring).append(":").append(inputstr);
                }
                else
                {
                    outputstr.append(" BETWEEN ").append(rightstring).append(" AND ").append(inputstr);
                }

                wcIndex = sourcestr.indexOf(":");

            }
            outputstr.append(sourcestr);
            sourcestr = outputstr.toString();
            outputstr = new StringBuffer();
            // As the last pass, tmpstr is not refreshed before returning.
            return sourcestr;
        }
        else
        {
            return sourcestr;
        }
    }

    // Last whole-word position of word in s, or -1; a match inside a name does not count.
    private int lastKeyword(String s, String word)
    {
        // Searches leftward; "WHERE BRAND >1" finds "AND" inside "BRAND" at 8, rejects it because
        // 'R' precedes it, and ends with -1.
        int pos = s.lastIndexOf(word);
        while (pos != -1 && ((pos > 0 && isNameChar(s.charAt(pos-1)))
                || (pos+word.length() < s.length() && isNameChar(s.charAt(pos+word.length())))))
            pos = s.lastIndexOf(word, pos-1);
        return pos;
    }

    private boolean isNameChar(char c)
    {
        // '%' and '*' count as name characters, so an AND touching a wildcard is not taken as a
        // keyword.
        return Character.isLetterOrDigit(c) || c == '_' || c == '%' || c == '*';
    }

    public static void main (String[] args)
    {
        // Creates an instance and returns; no conversion is run.
        convtoqbe crt=new convtoqbe();
    }
}

/*
 * Rewrites the WHERE clause of a SQL string from a shorthand pattern syntax into standard SQL,
 * using the recordset's filter and its connection's database type to decide whether to act.
 * `Compatible` applies its passes in a fixed order, and each pass rebuilds `sql` through `proto`
 * and then clears it. In turn, `*` becomes `%`, a `?` inside a quoted word becomes `_`, `&` lists
 * become AND chains, `[...]` sets and ranges become IN, LIKE/OR groups or BETWEEN, `|` pairs
 * become OR or IN, and `a:b` becomes BETWEEN. The private helpers classify characters for the `?`
 * pass and for the whole-word AND/OR search.
 */
package HADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;

import java.util.Vector;

public class convtoqbe
{
  public convtoqbe()
  {
  }
  public String Compatible(ADORecordset aRc , String Arsql)
    throws ADOException
  {
    // 임 시 저 장 변수
    StringBuffer proto = new StringBuffer();
    Arsql.length();

    // 필요한 정보 포인터 assign
    String uptemp = Arsql.toUpperCase();
    String sql = Arsql;
    // The filter is used only by the early return below; the database type also chooses how
    // brackets are handled.
    String rsfilter = aRc.getFilter();
    // Stays -1 when there is no active connection, which sends brackets down the expanding branch.
    int dbtype = -1;
    if(aRc.ActiveConnection() != null)
    {
      dbtype = aRc.ActiveConnection().getDBType();
    }
    // where 조건도 filter도 없으면 그대로 돌려준다
    if( (uptemp.indexOf(" WHERE ") == -1) &&
      ( (rsfilter == "") || ((rsfilter == "0") && (dbtype != 5)) ) )
    {
      // Returned unchanged when the upper-cased text has no " WHERE " and the filter is empty, or
      // is "0" on a type other than 5.
      return(Arsql);
    }

    // *이 들어있다면..(like *로 검색할수 있는 기능 제공)
    int starpos = sql.indexOf("*");
    if(starpos != -1)
    {
      // 7 is the length of " WHERE ", so the head up to and including that word is copied
      // untouched and keeps any `select *`.
      int takeidx = uptemp.indexOf(" WHERE ");
      if(takeidx != -1)
      {
        proto.append(sql.substring(0,takeidx+7));
        sql = sql.substring(takeidx+7);
        uptemp = uptemp.substring(takeidx+7);
        starpos = sql.indexOf("*");
      }
      // `uptemp` is not updated inside the loop, so if the text after WHERE holds "SELECT " no
      // star is replaced; otherwise "where name = 'ab*'" becomes "where name = 'ab%'".
      while( (starpos != -1) &&
        (uptemp.indexOf("SELECT ") == -1))
      {
        proto.append(sql.substring(0,starpos));
        proto.append("%");
        sql = sql.substring(starpos + 1);
        starpos = sql.indexOf("*");
      }
      proto.append(sql);
      sql = proto.toString();
      uptemp = sql.toUpperCase();
      proto = new StringBuffer();
    }

    // ?들어 있는가?
    int num = sql.indexOf("?");
    if( num != -1 )
    {
      // Each `?` is judged by the text between the nearest quote before it and itself. If a quote
      // also follows and that text holds only letters, digits, %, * or _, the `?` becomes `_`, so
      // 'a?c' turns into 'a_c' while `price = ?` stays a placeholder.
      while(num != -1)
      {
        String prev = sql.substring(0,num);
        sql = sql.substring(num+1);
        // 양쪽에 '이 있고 그 사이가 글자뿐이면 ?를 _로 바꾼다.
        int prev_temp1 = prev.lastIndexOf("'");
        int next_temp1 = sql.indexOf("'");
        if( (prev_temp1 != -1) && (next_temp1 != -1) )
        {
          int tidx;
          for(tidx=prev_temp1+1; tidx<num; tidx++)
          {
            char ch = prev.charAt(tidx);
            if( !isPatternChar(ch) && !isDigit(ch) ) break;
          }
          // Reaching `num` means no character broke the loop; when the `?` directly follows the
          // quote the loop runs zero times and the `?` still becomes `_`.
          if ( tidx == num )
          {
            proto.append(prev);
            proto.append("_");
          }
          else
          {
            proto.append(prev);
            proto.append("?");
          }
        }
        else
        {
          proto.append(prev);
          proto.append("?");
        }

        num = sql.indexOf("?");
      }
      proto.append(sql);
      sql = proto.toString();
      uptemp = sql.toUpperCase();
      proto = new StringBuffer();
    }

    // where 조건 "&"처리
    if( sql.lastIndexOf(" where ") != -1 )
    {
      // Only an `&` after the last lower-case " where " counts; otherwise `num` keeps its value
      // from the `?` pass, which is always -1 there.
      num = sql.indexOf("&",sql.lastIndexOf(" where ")+7);
    }
    // & 들어 있나?
    if( (num != -1) && (sql.lastIndexOf(" where ") !=-1) &&
       (num > sql.lastIndexOf(" where ") ) )
    {
      String beforetoken = null;
      String aftertoken = null;
      String value = null;

      String logictoken = sql.substring(0,num);
      String uplogic = logictoken.toUpperCase();

      int whloc = uplogic.lastIndexOf("WHERE");
      // `lastKeyword` skips AND or OR inside a longer word, so a column such as COLOR does not end
      // the predicate early.
      int andloc = lastKeyword(uplogic,"AND");
      int orloc = lastKeyword(uplogic,"OR");

      // The latest of WHERE, AND and OR before the `&` starts the predicate being expanded; the
      // offsets 6, 4 and 3 keep the keyword plus its following space in `logictoken`.
      int loc = Math.max(whloc,Math.max(andloc,orloc));
      if(loc != -1)
      {
        if(loc == whloc)
        {
          beforetoken = logictoken.substring(loc+6);
          logictoken = logictoken.substring(0,loc+6);
        }
        else if(loc == andloc)
        {
          beforetoken = logictoken.substring(loc+4);
          logictoken = logictoken.substring(0,loc+4);
        }
        else if(loc == orloc)
        {
          beforetoken = logictoken.substring(loc+3);
          logictoken = logictoken.substring(0,loc+3);
        }
      }
      else
      {
        // With no keyword, the whole text before the `&` is treated as the predicate.
        beforetoken = logictoken;
        logictoken="";
      }

      beforetoken = beforetoken.trim();

      proto.append(logictoken);
      int oploc;
      // The column name ends at the first space or the first comparison sign found in this order;
      // since "<" is tried first, "<=" and "<>" are located through their "<".
      if( (oploc = beforetoken.indexOf("<")) == -1 )
        if( (oploc = beforetoken.indexOf("<=")) == -1 )
          if( (oploc = beforetoken.indexOf("=")) == -1 )
            if( (oploc = beforetoken.indexOf(">")) == -1 )
              if( (oploc = beforetoken.indexOf(">=")) == -1 )
                if( (oploc = beforetoken.indexOf("<>")) == -1 )
                  oploc = beforetoken.indexOf("!=");

      int idx2 = beforetoken.indexOf(" ");
      if(oploc == -1) oploc = Integer.MAX_VALUE;
      if(idx2 == -1) idx2 = Integer.MAX_VALUE;
      // Including the length keeps `substring` in range when neither a space nor an operator
      // exists, so the whole predicate becomes the column.
      int loc2 = Math.min(Math.min(idx2,oploc),beforetoken.length());
      // 컬럼 이름과 비교 연산 부분을 나눈다
      aftertoken = beforetoken.substring(0,loc2);
      beforetoken = beforetoken.substring(loc2);

      // Worked case: "where a>1&<5 order by a" gives column "a" and rest ">1", and the loop and
      // tail below produce "where (a>1 AND a<5) order by a".
      proto.append("(").append(aftertoken).append(beforetoken);

      logictoken = sql.substring(num+1);
      logictoken.toUpperCase();
      num = logictoken.indexOf("&");

      while(num != -1)
      {
        value = logictoken.substring(0,num);
        proto.append(" AND ").append(aftertoken).append(value);
        logictoken = logictoken.substring(num+1);
        num = logictoken.indexOf("&");
      }
      // The closing parenthesis goes before the first space of the last value, so trailing clauses
      // stay outside the group.
      idx2 = logictoken.indexOf(" ");
      if(idx2 != -1)
      {
        proto.append(" AND ").append(aftertoken).append(logictoken.substring(0,idx2)).append(")").append(logictoken.substring(idx2));
      }
      else
      {
        proto.append(" AND ").append(aftertoken).append(logictoken).append(")");
      }
      sql = proto.toString();
      uptemp = sql.toUpperCase();
      proto = new StringBuffer();
    }

    if( sql.lastIndexOf(" where ") != -1 )
    {
      num = sql.indexOf("[",(sql.lastIndexOf(" where ")+7));
    }

    // where 조건절 in 처리..............................................................
    if( (num != -1) && (sql.lastIndexOf(" where ") !=-1) &&
      (num > sql.lastIndexOf(" where ") ))
    {
      // Database types 1 and 3 keep the bracket syntax and only have `:` replaced inside brackets;
      // all other types, including -1, expand each bracket into SQL.
      if( (dbtype != 3) && (dbtype != 1) )
      {
        Vector passvector = new Vector();
        StringBuffer passproto = new StringBuffer();

        for( ; num != -1 ; num = sql.indexOf("[") )
        {
          int loc1 = 0;
          boolean not_in = false;
          boolean like_exist = false;
          boolean not_like = false;
          String temp2 = "";
          new Character(' ');
          String inside1 = "";
          String logic_operate = "";
          String temp1 = "";
          String temp3 = "";

          // Text glued to the front of `[`, such as the quote in 'a[bc]', is cut off into `temp1`
          // and repeated before every generated value.
          String temp = sql.substring(0 ,num);
          // [ 바로 앞에 붙은 글자는 각 값의 앞에 붙인다
          if( temp.charAt(num - 1) != ' ' )
          {
            int var1 = temp.lastIndexOf(' ');
            if( var1 != -1 )
            {
              char xtemp = temp.charAt(var1);
              while( xtemp == ' ' )
              {
                var1++;
                xtemp = temp.charAt(var1);
              }
              temp1 = temp.substring(var1,num);
              temp = temp.substring(0,var1);
            }
            else
            {
              temp1 = temp;
            }
          }

          // With an `=` before the bracket, `head` keeps everything before that sign, and the `=`
          // itself is replaced by IN or NOT IN later. Without one, a trailing LIKE or NOT LIKE is
          // looked for and its column is moved into `temp2`.
          int loc3 = temp.lastIndexOf("=");
          String head;
          if( loc3 != -1 )
          {
            head = sql.substring(0,loc3);
          }
          else
          {
            head = temp;
            // like_not 처리
            int loc5 = temp.toUpperCase().lastIndexOf(" NOT LIKE");
            // NOT LIKE is tested first because a plain LIKE search would also match inside it.
            if( loc5 != -1 )
            {
              not_like = true;
            }
            else
            {
              loc5 = temp.toUpperCase().lastIndexOf("LIKE");
            }
            if( loc5 != -1 )
            {
              if( !not_like )
              {
                like_exist = true;
              }
              // Backs over spaces before the keyword, then splits at the last space: the word
              // after it becomes the column (with a leading space) and everything earlier becomes
              // `head`.
              String likeprev = sql.substring(0,loc5);
              int lociter = likeprev.length()-1;
              char ch = likeprev.charAt(lociter);
              while( ch == ' ' )
              {
                lociter--;
                ch = likeprev.charAt(lociter);
              }
              likeprev = likeprev.substring(0,lociter+1);
              int temploc = likeprev.lastIndexOf(' ');
              if( temploc != -1 )
              {
                temp2 = likeprev.substring(temploc);
                head = likeprev.substring(0,temploc);
              }
              else
              {
                temp2 = likeprev;
                head = "";
              }
            }
          }
          proto.append(head);

          // [] 처리...
          int var3 = sql.indexOf("]");
          if( var3 != -1 )
          {
            // The first `]` in the remaining text closes this bracket; a `:` inside selects
            // BETWEEN, otherwise the contents are a set or range of single characters.
            String logictemp = sql.substring(num + 1,var3).trim();
            int pos1 = logictemp.indexOf(":");
            if(pos1 != -1)
            {
              inside1 = logictemp.substring(0,pos1).trim();
              logic_operate = logictemp.substring(pos1+1).trim();
            }
            sql = sql.substring(var3+1);
            uptemp = uptemp.substring(var3+1);
            if( sql.length() == 0 )
            {
              sql = "";
            }
            else if( sql.charAt(0) != ' ' )
            {
              // ] 바로 뒤에 붙은 글자는 각 값의 뒤에 붙인다
              int var4 = sql.indexOf(' ');
              // Text glued to the back of `]` becomes `temp3` and is appended after every value,
              // such as the closing quote in 'a[bc]'.
              if( var4 != -1 )
              {
                temp3 = sql.substring(0,var4);
                sql = sql.substring(var4);
                uptemp = uptemp.substring(var4);
              }
              else
              {
                temp3 = sql;
                sql = "";
              }
            }

            if( pos1 == -1 )
            {
              // A leading `^` negates the set, turning IN into NOT IN and LIKE into NOT LIKE.
              if( logictemp.charAt(loc1) == '^' )
              {
                not_in = true;
                loc1++;
              }
              int lacnt = logictemp.length();
              // Any `-` makes a range from the first character (after `^`) to the last, so [a-d]
              // yields a, b, c, d; the characters in between are not examined.
              if( logictemp.indexOf("-") != -1 )
              {
                char temp2_1 = logictemp.charAt(loc1);
                char temp2_2 = logictemp.charAt(lacnt - 1);
                for(char c = temp2_1 ; c <= temp2_2 ; c++ )
                {
                  passvector.addElement( new Character( c ));
                }
              }
              else
              {
                for( ; loc1<lacnt ; loc1++ )
                {
                  passvector.addElement( new Character( logictemp.charAt(loc1) ) );
                }
              }

              // Builds the comma list of values, each wrapped in `temp1` and `temp3`; the last
              // element is appended after the loop without a comma.
              int sapsize = passvector.size();
              for( loc1 = 0 ; loc1 < sapsize-1 ; loc1++ )
              {
                char protochar = (Character)passvector.elementAt(loc1);
                passproto.append(temp1).append(protochar).append(temp3).append(",");
              }
              char protochar = (Character)passvector.elementAt(loc1);
              passproto.append(temp1).append(protochar).append(temp3);
              String temp_import = passproto.toString();
              passproto = new StringBuffer();

              if( !not_in )
              {
                // For LIKE each value gets its own LIKE test joined with OR, so "name like
                // '[ab]%'" becomes name LIKE 'a%' OR name LIKE 'b%' inside parentheses.
                if( like_exist )
                {
                  char full_str = (Character)passvector.elementAt(0);
                  passproto.append(" (").append(temp2).append(" LIKE ").append(temp1).append(full_str).append(temp3);
                  for( loc1 = 1 ; loc1 < sapsize ; loc1++ )
                  {
                    char unfull_str = (Character)passvector.elementAt(loc1);
                    passproto.append(" OR ").append(temp2).append(" LIKE ");
                    passproto.append(temp1).append(unfull_str).append(temp3);
                  }
                  passproto.append(") ");
                  temp_import = passproto.toString();
                  passproto = new StringBuffer();
                  proto.append(temp_import);
                }
                else if( not_like )
                {
                  // An explicit NOT LIKE keeps the same OR-joined shape, with NOT LIKE in each
                  // test.
                  char full_str = (Character)passvector.elementAt(0);
                  passproto.append("(").append(temp2).append(" NOT LIKE ").append(temp1).append(full_str).append(temp3);
                  for( loc1 = 1 ; loc1 < sapsize ; loc1++ )
                  {
                    char unfull_str = (Character)passvector.elementAt(loc1);
                    passproto.append(" OR ").append(temp2).append(" NOT LIKE ");
                    passproto.append(temp1).append(unfull_str).append(temp3);
                  }
                  passproto.append(")");
                  temp_import = passproto.toString();
                  passproto = new StringBuffer();
                  proto.append(temp_import);
                }
                else
                {
                  // Worked case: "name = 'a[bc]'" gives temp1 "'a" and temp3 "'", so the bracket
                  // becomes IN ( 'ab','ac') after the column.
                  proto.append(" IN ( ").append(temp_import).append(") ");
                }
              }
              else if( like_exist )
              {
                char temp7 = (Character)passvector.elementAt(0);
                passproto.append("(").append(temp2).append(" NOT LIKE ").append(temp1).append(temp7).append(temp3);
                for( loc1 = 1 ; loc1 < sapsize ; loc1++ )
                {
                  char unfull_str = (Character)passvector.elementAt(loc1);
                  passproto.append(" OR ").append(temp2).append(" NOT LIKE ");
                  passproto.append(temp1).append(unfull_str).append(temp3);
                }
                passproto.append(")");
                temp_import = passproto.toString();
                passproto = new StringBuffer();
                proto.append(temp_import);
              }
              else
              {
                proto.append(" NOT IN ( ").append(temp_import).append(") ");
              }

              // Clearing the vector and continuing leaves the BETWEEN step below for bracket
              // contents that hold a `:`.
              passvector.removeAllElements();
              continue;
            }
            if( pos1 != -1 )
            {
              // The glued prefix and suffix wrap both ends, so "d = #[1:5]#" gives d BETWEEN #1#
              // AND #5#.
              passproto.append(temp1).append(inside1).append(temp3);
              String low = passproto.toString();
              StringBuffer highproto = new StringBuffer();
              highproto.append(temp1).append(logic_operate).append(temp3);
              String high = highproto.toString();
              passproto = new StringBuffer();
              proto.append(" BETWEEN ").append(low).append(" AND ").append(high);
            }
          }
        }

        // Whatever follows the last bracket is appended unchanged.
        proto.append(sql);
        sql = proto.toString();
        sql.toUpperCase();
        proto = new StringBuffer();
      }
      else
      {
        // 이 DB에서는 [a:b] 의 : 를 _ 로 바꾼다
        for( ; num != -1 ; num = sql.indexOf("[") )
        {
          String temp3 = "";
          proto.append(sql.substring(0,num+1));
          sql = sql.substring(num+1);
          int var3 = sql.indexOf("]");
          if( var3 != -1 )
          {
            temp3 = sql.substring(0,var3+1);
            sql = sql.substring(var3+1);
          }
          int pos1 = temp3.indexOf(":");
          if( pos1 != -1 )
          {
            proto.append(temp3.substring(0,pos1)).append("_").append(temp3.substring(pos1+1));
          }
          else
          {
            proto.append(temp3);
          }
        }
        proto.append(sql);
        sql = proto.toString();
        sql.toUpperCase();
        proto = new StringBuffer();
      }
    }

    int openpos = -1;
    int closepos = -1;
    if( sql.lastIndexOf(" where ") != -1 )
    {
      num = sql.indexOf("|",sql.lastIndexOf(" where ")+7);
      openpos = sql.indexOf("[",sql.lastIndexOf(" where ")+7);
      closepos = sql.indexOf("]",sql.lastIndexOf(" where ")+7);
    }

    // where 조건 "|" 처리 (LIKE ... OR LIKE ... 또는 IN)
    if( (num != -1) && (sql.lastIndexOf(" where ") !=-1) && (num > sql.lastIndexOf(" where ")) )
    {
      String temp_buf = null;
      String temp1_coltype = null;
      boolean real_equal = false;

      // Each `|` joins the value just before it with the token just after it; the column is the
      // word preceding the operator.
      for( ; num != -1 ; num = sql.indexOf("|") )
      {
        String temp = sql.substring(0,num).trim();
        String temp1 = sql.substring(num+1).trim();
        int iter = temp.lastIndexOf(" ");
        int x_temp = temp.lastIndexOf("=");
        // Whichever of the last space or the last `=` is nearer the `|` ends the left value. Only
        // an `=` with no space after it sets `real_equal`, so "name='a'|'b'" becomes name IN
        // ('a','b') while "name like 'a%'|'b%'" becomes name LIKE 'a%' OR name LIKE 'b%'.
        int wloc = Math.max(iter,x_temp);
        if( wloc != -1 )
        {
          temp_buf = temp.substring(wloc+1).trim();
          String left = temp.substring(0,wloc).trim();
          if( wloc == x_temp )
          {
            real_equal = true;
            left = left + " =";
          }
          int fin_loc = left.lastIndexOf(" ");
          temp = left.substring(0,fin_loc).trim();
          if( fin_loc != -1 )
          {
            int colloc = temp.lastIndexOf(" ");
            if( colloc != -1 )
            {
              temp1_coltype = temp.substring(colloc,fin_loc).trim();
              temp = temp.substring(0,colloc).trim();
            }
            else
            {
              temp1_coltype = temp.trim();
              temp = "";
            }
          }
        }
        proto.append(temp);

        // The token after `|` runs to the first space; the rest becomes `sql` and is searched for
        // the next `|`.
        int sp = temp1.indexOf(" ");
        String temp3;
        if( sp != -1 )
        {
          temp3 = temp1.substring(0,sp);
          sql = temp1.substring(sp).trim();
        }
        else
        {
          temp3 = temp1;
          sql = "";
        }

        if( !real_equal )
        {
          // For LIKE, '[x becomes 'x' and x]' becomes 'x', so bracket marks left around a value
          // are dropped.
          if( temp_buf.indexOf("'[") != -1 )
          {
            temp_buf = new StringBuffer("'").append(temp_buf.substring(2)).append("'").toString();
          }
          if( temp3.indexOf("]'") != -1 )
          {
            temp3 = new StringBuffer("'").append(temp3.substring(0,temp3.length()-2)).append("'").toString();
          }
          proto.append(" ").append(temp1_coltype).append(" LIKE ").append(temp_buf).append(" OR ").append(temp1_coltype).append(" LIKE ");
          proto.append(temp3);
        }
        else
        {
          proto.append(" ").append(temp1_coltype).append(" IN ").append("(").append(temp_buf).append(",");
          proto.append(temp3).append(")");
        }
      }

      proto.append(sql);
      sql = proto.toString();
      proto = new StringBuffer();
    }

    if( sql.lastIndexOf(" where ") != -1 )
    {
      num = sql.indexOf(":",sql.lastIndexOf(" where ")+7);
      openpos = sql.indexOf("[",sql.lastIndexOf(" where ")+7);
      closepos = sql.indexOf("]",sql.lastIndexOf(" where ")+7);
    }

    // where 조건 ":" 처리 (BETWEEN)
    if( (num != -1) && (openpos == -1 || num < openpos) && (closepos == -1 || num > closepos) && (sql.lastIndexOf(" where ") !=-1) && (num > sql.lastIndexOf(" where ")) )
    {
      // Runs only when the first `:` after WHERE lies before any `[` and after any `]` found
      // there; each `:` then splits the value before it from the token after it.
      for( ; num != -1 ; num = sql.indexOf(":") )
      {
        String temp = sql.substring(0 ,num);
        String temp1 = sql.substring(num +1);
        // The operator is the last `=`, or else the last " LIKE ", and its text is replaced by
        // BETWEEN, so "where d = 1:10 order by d" becomes "where d  BETWEEN 1 AND 10 order by d".
        int iter = temp.lastIndexOf("=");
        String temp_coltype = " = ";
        if( iter == -1 )
        {
          iter = temp.toUpperCase().lastIndexOf(" LIKE ");
          temp_coltype = " LIKE ";
        }
        String temp_buf = temp.substring(temp_coltype.equals(" LIKE ") ? iter+6 : iter+1,num).trim();
        proto.append(temp.substring(0,iter));

        char temp1_char = temp1.charAt(0);
        int skip = 0;
        if( temp1_char == ' ' )
        {
          skip++;
          temp1.charAt(skip);
        }
        String rest = temp1.substring(skip);
        int sp = rest.indexOf(" ");
        String temp3;
        if( sp != -1 )
        {
          temp3 = rest.substring(0,sp);
          sql = rest.substring(sp);
        }
        else
        {
          temp3 = rest;
          sql = "";
        }
        temp3 = temp3.trim();

        char front_t = temp_buf.charAt(0);
        char last_t = temp_buf.charAt(temp_buf.length()-1);
        // 따옴표가 닫히지 않았다면 : 는 값의 일부이다
        if( (front_t == '\'' && last_t != '\'') || (front_t == '"' && last_t != '"')
          || (front_t == '#' && last_t != '#') )
        {
          // An opening quote, double quote or # without its closing mark means the `:` lies inside
          // a literal such as '10:30', so the operator, value and `:` are written back unchanged.
          proto.append(temp_coltype).append(temp_buf).append(":").append(temp3);
        }
        else
        {
          proto.append(" BETWEEN ").append(temp_buf).append(" AND ").append(temp3);
        }
      }
      proto.append(sql);
      sql = proto.toString();
      proto = new StringBuffer();
    }

    return(sql);
  }

  private boolean isPatternChar(char c)
  {
    // Counts ASCII letters and the wildcards %, * and _ as pattern characters.
    return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c == '%' || c == '*' || c == '_';
  }

  private boolean isDigit(char c)
  {
    return c >= '0' && c <= '9';
  }

  /**
   * Returns the last index of `word` with no letter, digit, %, * or _ directly before or after it,
   * or -1; in "COLOR = 1 OR B" the OR inside COLOR is skipped and the standalone one is found.
   */
  private int lastKeyword(String s, String word)
  {
    int pos = s.lastIndexOf(word);
    while( (pos != -1) &&
      ( ((pos > 0) && (isPatternChar(s.charAt(pos-1)) || isDigit(s.charAt(pos-1)))) ||
        ((pos+word.length() < s.length()) && (isPatternChar(s.charAt(pos+word.length())) || isDigit(s.charAt(pos+word.length())))) ) )
    {
      pos = s.lastIndexOf(word, pos-1);
    }
    return pos;
  }

}

/*
 * Tokenizes a filter expression and moves an OraRecordSet's cursor to records the index reports as
 * matching. expinit walks express one character at a time through nextChar. It puts comparison and
 * logical operators into one vector as Criterion objects, other bare words into a name vector and
 * literals into a value vector, and &-prefixed numbers switch on hexMode or octalMode. scroll
 * computes a target row, either from the current node's place in the cursor list or from the
 * record set's position. The two moveToIndexMatch methods then build the named index with find and
 * fetch row by row in the given direction until find.midtrav returns 0. compareValue tests one
 * field of the current record against a literal, picking text, timestamp, integer or real
 * comparison by the field's type code, and reads the literal in base 16 or 8 when the flags from
 * the last expinit are set.
 */
package HADO.HADOOracle;

import MiriRix.ADOException;

import HADO.ADOTools;
import HADO.find;

import java.sql.Timestamp;
import java.util.Vector;

import unnamed.Criterion;

/**
 * Parses a filter expression into operators, names and values, and moves the record set's cursor
 * to records that the index says match. hexMode and octalMode are reset and set by expinit, and
 * they carry into later compareValue calls.
 */
public class FINDER {

    public boolean hexMode = false;
    public boolean octalMode = false;
    public String pendingText = null;
    /**
     * The operator codes are final ints with constant values, so compareValue can use them as case
     * labels; expinit stores them in Criterion.operator, with OP_AND and OP_OR standing for the
     * words and and or.
     */
    public final int OP_AND=30;
    public final int OP_OR=31;//逻辑与、或
    public final int OP_LESS=11;

    public final int OP_GREATER=12;

    public final int OP_EQUAL = 0;

    public final int OP_LESS_EQUAL= 1;

    public final int OP_GREATER_EQUAL=2;

    public final int OP_NOT_EQUAL=3;

    public final int OP_LIKE=4;

    public final int OP_CODE_5=5;

    public final int OP_CODE_6=6;

    public final int OP_CODE_7=7;

    public final int OP_CODE_8=8;

    public final int OP_CODE_9=9;

    /**
     * Index of the next character nextChar reads from express; expinit resets it to 0, and the
     * parser steps it back by one whenever it has read a character that belongs to the next token.
     */
    public int position=0;

    /**
     * Returned by nextChar once express is used up; expinit's loop stops on it, so a character
     * with code 15 inside express would also end parsing there.
     */
    public char endMarker= (char) 15;

    /**
     * Filter text for expinit; it must be non-null before expinit runs, and expinit trims it in
     * place.
     */
    public String express=null;

    public OraRecordSet recordSet=null; //所属的
    /**
     * Created on first use by either move method and kept for later calls.
     */
    public find index = null; //找到对应的索引

    public FINDER(){}

//--------------------------------------------滚动数据集------------------------------------------------//

    /**
     * 滚动数据集。
     */
    public void scroll(String indexName,long steps,int direction) throws ADOException{
        if(recordSet.eof ||recordSet.bof)    //eof或bof为true
            throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
        if(recordSet.editMode == 4)
            throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
        // While atEnd is false, the target row is found from the current node's place in the
        // cursor list and reached by bookmark; otherwise it is computed from recordSet.position
        // and fetched directly.
        if(!recordSet.atEnd){
            int count=0;
            try{
               count  = (int) recordSet.indexOfNode(recordSet.CursorLib.currentNode);

              if(count<0){
                  recordSet.eof = true;  //该index不在链表中
                  return ;
              }
              // direction -1 steps back and any other value steps forward; e.g. from record 5 with
              // steps 3, -1 gives 2 and 1 gives 8.
              if(direction == -1)
                  count = count -(int)steps;
              else
                  count =  count +(int)steps;
              // indexOfNode counts from 1, so the accepted target range is 1 to RecordCount. Below
              // it bof is set, and above it eof is set.
              if(count<1||count>recordSet.RecordCount){
                  if(count<1)
                      recordSet.bof = true;
                  else
                      recordSet.eof = true;
                  return ;
              }
              // The target number becomes the bookmark text, e.g. 2 gives "2"; moveToIndexMatch
              // then walks on in the same direction if the record there does not satisfy the
              // index.
              recordSet.moveCursor_to_BookMark(new Integer(count).toString());
              moveToIndexMatch(direction,indexName);   //把cursor移动一下
            }catch(ADOException ex){throw ex;}

            return ;
        }
        // This local holds the record set's row position and hides the parser field of the same
        // name for the rest of the method.
        long position = recordSet.position;

    if(position<0){
            recordSet.eof = true;
                return;
    }
        if(direction == -1) {
                position = position -steps;
        }else {
                position = position+steps;
        }
        // In this branch a result below zero sets eof whatever the direction; any other result is
        // passed to moveToIndexMatchFrom as the position to fetch.
        if (position < 0) {
                recordSet.eof = true;
        return ;
        }else{
                moveToIndexMatchFrom(direction,(int)position, indexName); //调整
        }
    }
//--------------根据条件调整recordSet,找到符合条件的记录-----------------------------------------------//

    /**
     * 调整Recordset，找到符合条件的记录
     */
    private void moveToIndexMatch(int direction,String indexName)throws ADOException{
        if(index == null)
            index = new find();
        find.link index_head = index.binary_tree(indexName);
        index.midtrav_FindIndex(recordSet,index_head);   //首先要更新索引节点

        int backvalue = index.midtrav(collectFieldValues(recordSet.fields),index_head,recordSet);  //判断是否是当前记录满足条件
        if(backvalue == 0) {     //当前记录满足条件
            return;
        }
        // status starts at 0 and is tested only at the top of each pass, so the record reached by
        // a fetch that returns 100 is still tested once before bof or eof is set; the loop ends on
        // the first record midtrav accepts.
        int status = 0;
        while(backvalue!=0){
            if(status == 100){    //取数返回100，没有更多记录
              if(direction == -1)
                recordSet.bof = true;
              else
                recordSet.eof = true;
                 break;
            }
            if(direction == -1)
                status=recordSet.fetchRelative(14,null);   //向前取一条
            else
                status=recordSet.fetchRelative(13,null);   //向后取一条
            backvalue = index.midtrav(collectFieldValues(recordSet.fields), index_head,recordSet);
        }
    }

    /**
     * 计算conditon,以及node与condition的关系  <br>
     * 说   明：对一条记录来说，若conditon是满足的，则返回0,否则返回-1
     *    比较followers与符合条件的记录，返回0，表示满足条件; <br>
     */
    public int compareValue(int condition,String fieldname,String fieldvalue)throws ADOException{
        // -1 is the no-match result, returned whenever a case breaks out of its switch.
        int backvalue = -1 ,index1=-1;
        String string1 = null;
        int p=0;
        // The field is looked up by name among the record set's fields and both sides start as
        // text; the type code p then picks the comparison below.
        index1 = OraTools.findFieldsIndex(recordSet.fields,fieldname);
        string1 = recordSet.fields.items[index1].getValue().toString();
        String string2 = fieldvalue;
        p = recordSet.fields.items[index1].type;
        // Types 129 and 200 are compared as text, and 7, 134 and 135 through the date flags;
        // OP_LIKE uses the text in both cases, after date conversion for the date types.
        if(p==129||p==200||p==7||p==134||p==135){
            if((this.hexMode==true)||(this.octalMode==true))    //不能比较
                throw new ADOException(13,null);
            boolean equalFlag=false,timeFlag = false;
            // Both texts are uppercased, trimmed and passed through vbTojava before
            // Timestamp.valueOf, which throws IllegalArgumentException on text not in its
            // timestamp form; this method does not catch it.
            if((p==7)||(p==134)||(p==135)){
                //比较时间
                string1=string1.toUpperCase().trim();
                ADOTools adoTools=new ADOTools();
                string1=adoTools.vbTojava(string1);
                string2=string2.toUpperCase().trim();
                adoTools=new ADOTools();
                string2=adoTools.vbTojava(string2);
                Timestamp date1=Timestamp.valueOf(string2);
                Timestamp date2=Timestamp.valueOf(string1);
                // date1 is the filter value and date2 the field value, so timeFlag is true when
                // the field is earlier; e.g. an earlier field makes OP_LESS return 0 and
                // OP_GREATER_EQUAL return -1.
                equalFlag=date1.equals(date2);
                timeFlag = date1.after(date2);
            }

        switch(condition){
            // For text, order uses case-sensitive compareTo while equality ignores case: field "a"
            // against value "B" gives 'a' minus 'B', 31, which is above zero, so it matches.
            case OP_GREATER_EQUAL: {
                if((p!=129)&&(p!=200)){
                    if(!equalFlag&&timeFlag)
                        return -1;
                    return 0;
                }
                if(string1.compareTo(string2)>0||string1.equalsIgnoreCase(string2))
                    return 0;
                return backvalue;   //不满足
            }
            case OP_LESS_EQUAL: {
                if((p!=129)&&(p!=200)){
                    if(!equalFlag&&!timeFlag)
                        return -1;
                    return 0;
                }
                if(string1.compareTo(string2)<0||string1.equalsIgnoreCase(string2))
                    return 0;
                return backvalue;   //不满足
            }
            case OP_LIKE:{
                // A trailing * is dropped and the field only has to contain the rest somewhere,
                // e.g. value "AB*" matches field "XABY".
                if(string2.charAt(string2.length()-1)=='*'){
                    if(string1.indexOf(string2.substring(0,string2.length()-1))!=-1)
                        return 0;   //满足条件
                    return -1;
                }
                if(string2.charAt(string2.length()-1)=='_'){  //判断除了最后一位外都相等
                    // e.g. "AB_" matches "ABC" and "ABZ" but not "ABCD", whose text without its
                    // last character is "ABC", not "AB".
                    if(string2.substring(0,string2.length()-1).equals(string1.substring(0,string1.length()-1)))
                        return 0;
                    return -1;
                }
                if(string1.indexOf(string2)!=-1)  //判断是否包含
                    return 0;
                return backvalue;
            }
            case OP_LESS: {
                if((p!=129)&&(p!=200)){
                    if(timeFlag)
                        return 0;
                    return -1;
                }
                if(string1.compareTo(string2)<0)
                    return 0;
                return backvalue;   //不满足
            }
            // For text, a value that is not greater falls into the OP_EQUAL case below, so a field
            // equal apart from letter case also satisfies OP_GREATER, e.g. "ABC" against "abc".
            case OP_GREATER: {
                if((p!=129)&&(p!=200)){
                    if(!equalFlag&&!timeFlag)
                        return 0;
                    return -1;
                }
                if(string1.compareTo(string2)>0)
                    return 0;
                //不满足时继续按相等判断
            }
            case OP_EQUAL:  {
                if((p!=129)&&(p!=200)){
                    if(equalFlag)
                        return 0;
                    return -1;
                }
                if(string1.equalsIgnoreCase(string2))
                    return 0;
                break ;
            }

            // OP_NOT_EQUAL and any code without a case here raise 3001.
            default: {
                throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
            }
        }
        return backvalue;
        //比较字符串
        }else if((p==11)){  //布尔类型，非0值按1比较
            // Only the filter value is mapped to 1, and only when positive; the field text is used
            // as parsed, so value 5 equals field 1, but field 5 does not equal value 1.
            int inter1=0,inter2=0;
            if(this.hexMode||this.octalMode)    //不能比较
                throw new ADOException(13,null);
            // Integer.parseInt throws NumberFormatException for non-integer text; the catch that
            // turns it into error 13 covers only the real-number branch.
            inter1=Integer.parseInt(string1);
            inter2=Integer.parseInt(string2);
            if(inter2>0)
                inter2=1;
            switch(condition){
                case OP_EQUAL:  {
                    if(inter1==inter2)
                        return 0;
                    else
                        return backvalue;
                }

                case OP_LESS: {
                    if(inter1<inter2)
                        return 0;
                    else
                        return backvalue;
                }
                case OP_LESS_EQUAL: {
                    if(inter1<=inter2)
                        return 0;
                }

                // On this type OP_LIKE is an equality test.
                case OP_LIKE:
                    if(inter1==inter2)
                        return 0;
                        break ;
                case OP_GREATER: {
                    if(inter1>inter2)
                        return 0;
                    else
                        return backvalue;
                }
                case OP_GREATER_EQUAL: {
                    if(inter1>=inter2)
                        return 0;
                    else
                        return backvalue;
                }

                default: {
                    throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
            }
            return backvalue;
        }else if(p==201||p==128||p==204||p==205){  //比较值转为大写后按字符串比较
            if(this.hexMode||this.octalMode)    //不能比较
                throw new ADOException(13,null);
            // Uppercasing both sides makes compareTo ignore letter case here, unlike the 129 and
            // 200 branch, e.g. "a" now sorts before "B".
            string1=string1.toUpperCase();
            string2=string2.toUpperCase();
            switch(condition){
                case OP_EQUAL:
                    if(string1.equalsIgnoreCase(string2))
                        return 0;
                    break ;
                case OP_LESS_EQUAL:
                    if(string1.compareTo(string2)<0||string1.equalsIgnoreCase(string2))
                        return 0;
                    break ;
                case OP_GREATER_EQUAL:
                    if(string1.compareTo(string2)>0||string1.equalsIgnoreCase(string2))
                        return 0;
                    break ;
                case OP_LIKE:
                    // A trailing * means the field contains the text before it; this branch has no
                    // _ rule, so otherwise the whole value must appear in the field.
                    if(string2.charAt(string2.length()-1)=='*'){
                        if(string1.indexOf(string2.substring(0,string2.length()-1))!=-1)
                            return 0;
                    }else if(string1.indexOf(string2)!=-1)  //判断是否包含
                        return 0;
                    break ;
                case OP_LESS:
                    if(string1.compareTo(string2)<0)
                        return 0;
                    break ;
                case OP_GREATER:
                    if(string1.compareTo(string2)>0)
                        return 0;
                    break ;
                default: {
                    throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
            }
            return backvalue;
        }else{  //其余类型按实数比较
            double inter1=0,inter2=0;
            try{
            // The field text is read as a double in every mode; only how the filter value is read
            // depends on hexMode and octalMode.
            inter1=new Double(string1).doubleValue();
            // Decimal comparison runs only when neither flag is set; when its case breaks, both
            // mode blocks are skipped and -1 is returned.
            if(!(this.hexMode||this.octalMode)){
                inter2=new Double(string2).doubleValue();
                switch(condition){
                    case OP_EQUAL:
                        if(inter1==inter2)
                            return 0;
                        break ;
                    case OP_LESS_EQUAL:
                        if(inter1<=inter2)
                            return 0;
                        break ;
                    case OP_GREATER_EQUAL:
                        if(inter1>=inter2)
                            return 0;
                        break ;
                    case OP_LIKE:
                        throw new ADOException(13,null);
                    case OP_LESS:
                        if(inter1<inter2)
                            return 0;
                        break ;
                    case OP_GREATER:
                        if(inter1>inter2)
                            return 0;
                        break ;

                    default: {
                        throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                    }
                }
            }

        if(this.hexMode){   //十六进制比较
            // parseHex reads the digits kept after &H, e.g. "1F" gives 31, so a field of 31
            // satisfies OP_EQUAL.
            int i=parseHex(string2);
            inter2=new Double(i).doubleValue();
            switch(condition){
                case OP_EQUAL:
                    if(inter1==inter2)
                        return 0;
                    break ;
                case OP_LESS_EQUAL:
                    if(inter1<=inter2)
                        return 0;
                    break ;
                case OP_GREATER_EQUAL:
                    if(inter1>=inter2)
                        return 0;
                    break ;
                case OP_LIKE:
                    throw new ADOException(13,null);
                case OP_LESS:
                    if(inter1<inter2)
                        return 0;
                    break ;
                case OP_GREATER:
                    if(inter1>inter2)
                        return 0;
                    break ;
                default: {
                    throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
            }
        }
        if(this.octalMode){   //八进制比较
            // The octal text "17" gives 15. When one expinit set both flags, the hex block runs
            // first, and the first case that returns 0 decides.
            int i=parseOctal(string2);
            inter2=new Double(i).doubleValue();
            switch(condition){
                case OP_EQUAL:
                    if(inter1==inter2)
                        return 0;
                    break ;
                case OP_LESS_EQUAL:
                    if(inter1<=inter2)
                        return 0;
                    break ;
                case OP_GREATER_EQUAL:
                    if(inter1>=inter2)
                        return 0;
                    break ;
                case OP_LIKE:
                    throw new ADOException(13,null);
                case OP_LESS:
                    if(inter1<inter2)
                        return 0;
                    break ;
                case OP_GREATER:
                    if(inter1>inter2)
                        return 0;
                    break ;
                default: {
                    throw new ADOException(3001,"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
                }
            }
        }
            }catch(NumberFormatException ex){
                // Text that Double cannot read, in the field or in a decimal value, is reported as
                // error 13.
                throw new ADOException(13,null);
            }
        }
        return backvalue;
        }

//--------------将cursor放到符合map条件的记录-------------------------//

    /**
     * 将cursor放到符合map条件的记录
     * @throws ADOException
     */
    private void moveToIndexMatchFrom(int direction,int frompos,String indexName) throws ADOException{
        if(index == null)
            index = new find();
        find.link index_head = index.binary_tree(indexName);
        index.midtrav_FindIndex(recordSet,index_head);   //首先要更新索引节点
        // fetchRelative(10) reads the row at recordSet.position, so the position must be set
        // first; the status of this first fetch is not kept, and the loop below then works as in
        // moveToIndexMatch.
        recordSet.position = frompos;
        recordSet.fetchRelative(10,null);   //取指定位置的记录
        int backvalue = index.midtrav(collectFieldValues(recordSet.fields),index_head,recordSet);  //判断是否是当前记录满足条件
        if(backvalue == 0) {     //当前记录满足条件
            return;
        }
        int status = 0;
        while(backvalue!=0){
            if(status == 100){    //取数返回100，没有更多记录
              if(direction == -1)
                recordSet.bof = true;
              else
                recordSet.eof = true;
                 break;
            }
            if(direction == -1)
                status=recordSet.fetchRelative(14,null);   //向前取一条
            else
                status=recordSet.fetchRelative(13,null);   //向后取一条
            backvalue = index.midtrav(collectFieldValues(recordSet.fields),index_head,recordSet);
        }
    }

//---------------------子类分析表达式------------------------------//

    public void expinit(Vector vector,Vector vector1,Vector vector2){
        // Fills vector with Criterion operators, vector1 with names and vector2 with literal
        // values, each in the order met; the vectors are only appended to. Each branch leaves
        // position on the character that ended its token, stepping back unless it got endMarker,
        // and the read at the end of the loop takes that character again.
        position = 0;
        hexMode = false;
        octalMode = false;
        express = express.trim(); //去掉头尾的空格
        char c=skipBlanks(nextChar());
        // startindex marks where the current name or number began; for names it is set only here
        // and in the blank branch.
        int startindex=position-1; //分析表达式
        while(c!=endMarker){
            // Trace of Name = 'x': Name goes to vector1, = adds OP_EQUAL to vector, and x goes to
            // vector2 without its quotes.
            if(isLetter(c)){
                    //处理字符串，是变量
                    while (isLetter(c) || isDigit(c)|| c == '_'||c=='\'')
                    {
                        c = nextChar();
                    }
                    if(c!=endMarker)
                        position--;
                    String token = express.substring(startindex, position);
                    // The words like, and, or, in any letter case, become operators; every other
                    // name goes to vector1.
                    if(token.equalsIgnoreCase("like")){
                        Criterion cri =new Criterion();
                        cri.operator=OP_LIKE;
                        vector.addElement(cri);
                    }else if(token.equalsIgnoreCase("and")){
                        Criterion cri =new Criterion();
                        cri.operator=OP_AND;
                        vector.addElement(cri);
                    }
                    else if(token.equalsIgnoreCase("or")){
                        Criterion cri =new Criterion();
                        cri.operator=OP_OR;
                        vector.addElement(cri);
                    }
                    else
                        vector1.addElement(token);
            }else if(isBlank(c)){ //处理空格
                        // skipBlanks has already consumed the first non-blank, so position steps
                        // back onto it, and startindex then marks where a following name begins.
                        char pre = skipBlanks(c);
                        if (pre!= endMarker)
                            position--;
                        startindex = position;
            }else if(c=='('){    //取出括号的内容
                // The text between the parentheses, trimmed and without a leading or trailing
                // quote, is one value, e.g. ('abc') gives abc and (1,2) gives 1,2; the closing )
                // is read again and matches no branch.
                startindex = position ;
                while(c!=')'&&c!=endMarker){
                    c=nextChar();
                }
                if(c!=endMarker)
                    position--;
                String token = express.substring(startindex, position).trim();
                if(token.charAt(0)=='\''){ //首个字母是单引号
                    token=token.substring(1);
                }
                if(token.charAt(token.length()-1)=='\''){ //除去最后的单引号
                    token=token.substring(0,token.length()-1);
                }
                    vector2.addElement(token);
            }else if((c=='=')){
                        Criterion cri=new Criterion();
                        cri.operator=OP_EQUAL; //等于
                        vector.addElement(cri);   //添加操纵符
            }else if((c=='<')){
                    // One character of look-ahead picks <=, <> or <; for a plain < the look-ahead
                    // character is given back.
                    char op2 = nextChar();
                    if(op2=='='){
                        Criterion cri=new Criterion();
                        cri.operator=OP_LESS_EQUAL; //小于等于
                        vector.addElement(cri);
                    }else if(op2=='>'){ //不相等
                        Criterion cri=new Criterion();
                        cri.operator=OP_NOT_EQUAL; //不等于
                        vector.addElement(cri);
                    }else{
                        position--;
                        Criterion cri=new Criterion();
                        cri.operator=OP_LESS; //小于
                        vector.addElement(cri);
                    }
            }else if((c=='>')){
                    char op2 = nextChar();
                    if(op2=='='){
                        Criterion cri=new Criterion();
                        cri.operator=OP_GREATER_EQUAL; //大于等于
                        vector.addElement(cri);
                    }else{
                        position--;
                        Criterion cri=new Criterion();
                        cri.operator=OP_GREATER; //大于
                        vector.addElement(cri);
                    }
            }else if(isDigit(c)){
            //确定一个数字
                startindex = position - 1;
                Object endch = null;
                // A number may hold digits, dots and an exponent with an optional sign, so 2e5 and
                // 1.5e-3 are each one token; after an e without a sign, position steps back so the
                // loop reads the next digit.
                while (isDigit(c) || c == '.' || c == 'e' || c == 'E') { // 数值范围
                    if (c == 'e' || c == 'E') {
                        c = nextChar();
                        if (c == '+' || c == '-')
                            c = nextChar();
                        else
                            position--;
                    }
                    c = nextChar();
                }
                if (c != endMarker)
                    position--;

                String token = express.substring(startindex, position);
                    vector2.addElement(token);
            }else if(c=='#'){
                //datetime类型
                   startindex=position-1;
                   // The token keeps both # marks, running from the opening # to the closing one,
                   // or to the end of express if there is none.
                   char rz=nextChar();
                   while(rz!='#'){
                       if(rz==endMarker)
                            break;
                       rz=nextChar();
                   }
                    String token = express.substring(startindex, position);
                    vector2.addElement(token);
                c=nextChar();
                if(c!=endMarker)
                    position--;
           }else if(c=='\''){
                   //字符串常量
                   startindex=position;
                   // Unlike #, the quotes are left out: the token runs from after the opening
                   // quote to before the closing one, or to the end when unclosed.
                   char rz=nextChar();
                   while(rz!='\''){
                        if(rz==endMarker)
                            break;
                           rz=nextChar();
                   }
                   if(rz!=endMarker)
                    position--;
                   String token = express.substring(startindex, position);
                    vector2.addElement(token);
                // This read consumes the closing quote, so the read at the end of the loop starts
                // past it.
                c=nextChar();
           }else if(c=='&'){ //处理16进制，8进制
                // &digits and &O digits set octalMode, and &H digits sets hexMode; 0-9 are
                // collected as digits, and A-F too after &H. &O or &H not followed by a digit is
                // kept as text, with the letter included.
                c=nextChar();
                if(isDigit(c)){
                    // startindex is the first digit, so the & is not part of the token; e.g. &17
                    // gives "17".
                    startindex  = position-1;
                    octalMode = true;
                    while(isDigit(c)){
                      c = nextChar();
                    }
                    if(c!=endMarker)
                        position--;
                    String token = express.substring(startindex, position);
                    vector2.addElement(token);
                }
                 else if(c == 'o'||c=='O'){ //除去o
                     c=nextChar();
                     if(isDigit(c)){
                        octalMode = true;
                        startindex = position-1;
                        while(isDigit(c)){
                          c = nextChar();
                        }
                        if(c!=endMarker)
                            position--;
                        String token = express.substring(startindex, position);
                        vector2.addElement(token);
                     }else{
                        // The text after &O or &H may also contain blanks, so it continues up to
                        // the first character that is not a letter, digit, _, ' or blank.
                        position--;
                        startindex=position-1;
                        //字符串数据
                        c=nextChar();
                       //处理字符串，是变量
                       while (isLetter(c) || isDigit(c)|| c == '_'||c=='\''||isBlank(c))
                       {
                           c = nextChar();
                       }
                       if(c!=endMarker)
                        position--;
                        String token = express.substring(startindex, position);
                        vector2.addElement(token);
                     }
                }else if(c == 'h'||c=='H'){  //16进制
                    c  = nextChar();
                    if(isHexDigit(c)){
                        this.hexMode = true;
                        // As with octal, the token starts at the first digit after H, e.g. &H1F
                        // gives "1F".
                        startindex = position-1;
                        while(isHexDigit(c)){
                          c = nextChar();
                        }
                        if(c!=endMarker)
                            position--;
                        String token = express.substring(startindex, position);
                        vector2.addElement(token);
                     }else{
                        position--;
                        startindex=position-1;
                        c=nextChar();
                       //处理字符串，是变量
                       while (isLetter(c) || isDigit(c)|| c == '_'||c=='\''||isBlank(c))
                       {
                           c = nextChar();
                       }
                       if(c!=endMarker)
                        position--;
                        String token = express.substring(startindex, position);
                        vector2.addElement(token);
                     }

                }
           }
            c=nextChar();   //读取下一个字符
        }
    }

//---------------------进行查询机表达式判断的程序支持----------------------------//

    /**
     * 抓取当前记录的字段值
     * @return Vector
     */
    private Vector collectFieldValues(OraFields fields)throws ADOException{
        // Values come in field order, as find.midtrav reads them by column index; a record set
        // with no fields gives an empty list.
        Vector vector = new Vector();
        int length=fields.items.length;
        for(int i=0;i<length;i++){
            vector.addElement(fields.items[i].value);
        }
        return vector;
    }

    /**
     * 读一个字符，如果已到表达式末尾,就返回endMarker
     * @return char
     */
    public char nextChar()
    {
        // At the end position is not advanced, so every further call returns endMarker again;
        // callers therefore step position back only when the character they read was not
        // endMarker.
        if(position==express.length())
            return endMarker;
        else
            return express.charAt(position++);
    }

    /**
     * 判断是否是letter
     *@return boolean
     */
    public boolean isLetter(char c){
        // Only ASCII letters count, so any other character that matches no branch in expinit is
        // skipped one character at a time.
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    /**
     * 判断是否是数字
     *@return boolean
     */
    public boolean isDigit(char c){
        return (c >= '0' && c <= '9');
        }

    /**
     * 判断是否是16进制数字
     */
    private boolean isHexDigit(char c){
        return isDigit(c) || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }

     /**
     * 判断是否是空格
     *@return boolean
     */
    public boolean isBlank(char c){
        // A newline is not a blank here.
        return (c == ' ' || c == '\t'||c=='\r');
    }

     /**
     * 该方法将一个字符串转换为int，该字符串是一个16进制的整数
     *@return int
     */
    public int parseHex(String expr)throws ADOException{
        int backvalue = 0;
         try{
             // Integer.parseInt accepts a leading sign; text it rejects, such as FFFFFFFF, which
             // exceeds int range, gives -1.
             backvalue = Integer.parseInt(expr,16);
         }catch(Exception ex){
             return -1;
         }
         return backvalue;
    }

     /**
     * 该方法将一个字符串转换为int，该字符串是一个8进制的整数
     *@return int
     */
    public int parseOctal(String expr)throws ADOException{
        int backvalue = 0;
         try{
             // e.g. "17" gives 15; a digit 8 or 9 makes parseInt fail and gives -1.
             backvalue = Integer.parseInt(expr,8);
         }catch(Exception ex){
             return -1;
         }
         return backvalue;
    }

    /**
     * 跳过空格。
     */
    public char skipBlanks(char c){
        // The returned non-blank has already been consumed, which is why callers step position
        // back after this.
        while(isBlank(c)){
            c=nextChar();
        }
        return c;
    }
}

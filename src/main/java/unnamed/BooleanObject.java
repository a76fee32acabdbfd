package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import util.enum_.halcenum;
import util.vect.HalcVector;

public class BooleanObject extends unnamed.ScriptObject implements halccollection
{

    public JsFunction scope;
    public unnamed.ScriptContext executor;
    public unnamed.SymbolMap properties;
    public String[] methodNames4={"toString","valueOf"};
    public boolean booleanValue;
    public halctype primitiveValue;
    /**
     * obj is the caller's holder: it is made to reference this object and its d is set to 1 or 0
     * to mirror booleanValue.
     */
    public BooleanObject(unnamed.ScriptGlobals globals,halctype arg,halctype obj,unnamed.ScriptContext ctx){
        super();
        executor=ctx;
        obj.obj=this;
        primitiveValue=obj;
        scope=globals.booleanObject;
        properties=new unnamed.SymbolMap("a s p");
        if(arg==null){
            obj.d=0;
            booleanValue=false;
        }else{
            // Tags are reduced first, so flagged variants of a type convert like the base type.
            byte type=getTypeCode(arg);
            switch(type){
                case 0:
                    obj.d=0;
                    booleanValue=false;
                break;
                case 1:
                    obj.d=0;
                    booleanValue=false;
                break;
                case 2:
                    // Only exactly 1 counts as true; obj.d copies arg.d unchanged, so 2 stays 2
                    // while booleanValue is false.
                    if(arg.d==1) booleanValue=true;
                    else booleanValue=false;
                    obj.d=arg.d;
                break;
                case 4:
                case 5:
                case 6:
                case 7:
                    // NaN and both signed zeros give false; any other number, including
                    // infinities, gives true.
                    if(Double.isNaN(arg.d)){
                        obj.d=0;
                        booleanValue=false;
                    }else if(arg.d!=0){
                        obj.d=1;
                        booleanValue=true;
                    }else{
                        obj.d=0;
                        booleanValue=false;
                    }
                break;
                case 12:
                    // Only the empty string is false; "false" or "0" give true.
                    if(arg.s.compareTo("")!=0){ 
                        obj.d=1;
                        booleanValue=true;
                    }else{
                        obj.d=0;
                        booleanValue=false;
                    }
                break;
                case 13:
                    obj.d=0;
                    booleanValue=false;
                break;
                case 16:
                    obj.d=1;
                    booleanValue=true;
                break;
                default:
                    // Any tag not listed above, objects included, converts to true.
                    obj.d=1;
                    booleanValue=true;
            }
        }
        // Repeats the earlier setup; reassigning properties here discards nothing since no entries
        // were added in between.
        scope=globals.booleanObject;
        properties=new unnamed.SymbolMap("a s p");
        halctype toStr=new halctype();
        toStr.type=15;
        toStr.obj="function toString() { [native code] } ";
        properties.put("toString",toStr);
        halctype fval=new halctype();
        fval.type=15;
        fval.obj="function valueOf() { [native code] } ";
        properties.put("valueOf",fval);
    }
    public halctype deleteProp(halctype obj){
        halctype flag=new halctype();
        flag.type=2;
        String name=obj.s;
        // Result is a boolean holder: 1 when the name was present and removed, 0 otherwise.
        flag.d=(properties.remove(name))?1.0:0.0;
        return flag;
    }
    public halctype getDeftProp(){ 
        halctype header=new halctype();
        header.type=12;
        header.s=this.toString();
        return header;
    }
    public halctype getItem(halctype i) throws halcexcep { 
        return null; 
    }
    public String[] getMethodNames(){ return methodNames4; }
    public halctype getProp(String propName) throws halcexcep{
        halctype header=properties.get(propName);
        // No null check on scope; a missing prototype throws here. A miss yields a tag-1
        // (undefined) holder rather than null, so callers never see null.
        if(header==null) header=scope.lookupProp(propName);
        if(header==null&&propName.equalsIgnoreCase("constructor")){
            header=new halctype();
            header.type=15;
            header.obj=scope;
        }
        if(header==null){ 
            header=new halctype();
            header.type=1;
        }
        return header;
    }
    public String[] propNames2;
    /**
     * Prototype names come first, then own keys, including the seeded "a s p" entry.
     */
    public String[] getPropNames(){ 
        HalcVector tVct=properties.getKeys();
        String[] oldPropNames=scope.getPropNames();
        int olen=oldPropNames.length;
        int len=tVct.size();      
        propNames2=new String[len+olen];
        System.arraycopy(oldPropNames,0,propNames2,0,olen);
        for(int n=0;n<len;n++) propNames2[n+olen]=tVct.elementAt(n).toString();
        return propNames2;
    }
    // Reduces a type tag to its base type code.
    public static byte getTypeCode(halctype v){
        byte type=v.type;
        byte type2=0;
        if(type>32){
            type2=(byte)(type&0x001f);
            return type2;
        }else if(type==16){
            return type;
        }else if(type>15&&type<32) type=15;
        return type;
    }
    public boolean hasDefProp(){ return false; }
    public halctype invokeM(String name,halctype arg) throws halcexcep
    {
        halctype v=new halctype();
        if(name.compareTo("valueOf")==0){
            v.type=2;
            // valueOf is derived from the string form, so "true" gives 1 and "false" gives 0.
            if(this.toPrimitive().equals("false")) v.d=0;
            else v.d=1;
            return v;
        } 
        // Only the single-argument overload supports delete.
        if(name.compareTo("delete")==0) return deleteProp(arg);
        if(name.compareTo("toString")==0){
            v.type=12;
            v.s=this.toString();
            return v;
        }
        halctype func=getProp(name);
        // getProp never returns null here, so the tag test alone decides whether a call is made.
        if(func.type==15){
            halctype[] args=null;
            if(arg!=null){
                args=new halctype[1];
                args[0]=arg;
            }
            halctype ctxobj=new halctype();
            ctxobj.obj=this;
            ctxobj.type=2;
            v=executor.invokeCallable(func,args,ctxobj);
        } 
        return v;
    }
    public halctype invokeM(String name,halctype[] args) throws halcexcep
    {
        halctype v=new halctype();
        if(name.compareTo("valueOf")==0){
            v.type=2;
            if(this.toPrimitive().equals("false")) v.d=0;
            else v.d=1;
            return v;
        } 
        if(name.compareTo("toString")==0){
            v.type=12;
            v.s=this.toString();
            return v;
        }
        halctype func=getProp(name);
        if(func.type==15){
            halctype[] args2=null;
            if(args!=null){
                int nround=0;
                int len=args.length;
                args2=new halctype[len];
                for(nround=0;nround<len;nround++) args2[nround]=args[nround];
            }
            halctype ctxobj=new halctype();
            ctxobj.obj=this;
            ctxobj.type=2;
            v=executor.invokeCallable(func,args2,ctxobj);
        } 
        return v;
    }
    public halcenum newEnum() throws halcexcep
    {
        halcenum enu=new halcenum();
        HalcVector tVct=scope.getPropTable().getKeys();
        for(int n=tVct.size()-1;n>=0;n--){
            halctype i=new halctype();
            i.type=12;
            i.s=(String)tVct.elementAt(n);
            enu.add(i);
        }
        tVct=properties.getKeys();
        int len=tVct.size();
        for(int n=2;n<len;n++){
            halctype i=new halctype();
            i.type=12;
            i.s=(String)tVct.elementAt(n);
            enu.add(i);
        }
        return enu;
    }
    public void setDeftProp(halctype v) throws halcexcep { 
    }
    public void setItem(halctype i, halctype v) throws halcexcep { 
    }
    public void setProp(String name,halctype value) throws halcexcep{
        if(properties==null){
            properties=new unnamed.SymbolMap(name);
            properties.value=value;
        }else properties.put(name,value);
    }
    public void setProp(String name,halctype[] args) throws halcexcep { 
    }
    public String toString(){
        if(booleanValue) return "true";
        else return "false";
    }
    public Object toPrimitive(){
        if(booleanValue) return "true";
        else return "false";
    }

}

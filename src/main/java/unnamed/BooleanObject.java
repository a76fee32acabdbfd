/*
 * Boxes a value as a boolean object. The constructor reduces the argument's type tag with
 * getTypeCode, picks a truth value, and writes 1 or 0 into the caller's holder, which is left
 * pointing at this object. Property reads try the own SymbolMap first, then the prototype function
 * in scope, and end in a tag-1 placeholder. invokeM answers valueOf and toString itself from
 * booleanValue. Any other name that resolves to a tag-15 property goes to the ScriptContext, with
 * this object as the receiver.
 */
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
     * holder belongs to the caller: it is made to reference this object and its d is set to 1 or 0
     * to mirror booleanValue.
     */
    public BooleanObject(unnamed.ScriptGlobals globals,halctype arg,halctype holder,unnamed.ScriptContext ctx){
        super();
        executor=ctx;
        holder.obj=this;
        primitiveValue=holder;
        scope=globals.booleanObject;
        properties=new unnamed.SymbolMap("a s p");
        // A missing argument gives false, just like tags 0, 1 and 13 below.
        if(arg==null){
            holder.d=0;
            booleanValue=false;
        }else{
            // Tags above 32 are masked first, so an argument tagged 44 is handled as case 12.
            byte type=getTypeCode(arg);
            switch(type){
                case 0:
                    holder.d=0;
                    booleanValue=false;
                break;
                case 1:
                    holder.d=0;
                    booleanValue=false;
                break;
                case 2:
                    // Only exactly 1 counts as true; holder.d copies arg.d unchanged, so 2 stays 2
                    // while booleanValue is false.
                    if(arg.d==1) booleanValue=true;
                    else booleanValue=false;
                    holder.d=arg.d;
                break;
                case 4:
                case 5:
                case 6:
                case 7:
                    // NaN and zero give false. Any other number, e.g. -0.5, stores 1 and gives
                    // true. Since -0.0 != 0 is false, negative zero also gives false.
                    if(Double.isNaN(arg.d)){
                        holder.d=0;
                        booleanValue=false;
                    }else if(arg.d!=0){
                        holder.d=1;
                        booleanValue=true;
                    }else{
                        holder.d=0;
                        booleanValue=false;
                    }
                break;
                case 12:
                    // Any text other than the empty string gives true; arg.s must not be null
                    // here, or compareTo throws.
                    if(arg.s.compareTo("")!=0){ 
                        holder.d=1;
                        booleanValue=true;
                    }else{
                        holder.d=0;
                        booleanValue=false;
                    }
                break;
                case 13:
                    holder.d=0;
                    booleanValue=false;
                break;
                // Tag 16 counts as true, as does every tag not listed, including 15, to which
                // getTypeCode folds tags 17 to 31.
                case 16:
                    holder.d=1;
                    booleanValue=true;
                break;
                default:
                    holder.d=1;
                    booleanValue=true;
            }
        }
        scope=globals.booleanObject;
        properties=new unnamed.SymbolMap("a s p");
        // Both entries are tag-15 values holding descriptive text. invokeM answers these two names
        // itself before any property lookup.
        halctype toStr=new halctype();
        toStr.type=15;
        toStr.obj="function toString() { [native code] } ";
        properties.put("toString",toStr);
        halctype fval=new halctype();
        fval.type=15;
        fval.obj="function valueOf() { [native code] } ";
        properties.put("valueOf",fval);
    }
    /**
     * The result is a tag-2 value whose d is 1.0 when the own map reports a removal and 0.0
     * otherwise. key.s supplies the name, so key must not be null.
     */
    public halctype deleteProp(halctype key){
        halctype removed=new halctype();
        removed.type=2;
        String name=key.s;
        removed.d=(properties.remove(name))?1.0:0.0;
        return removed;
    }
    /**
     * Gives the text "true" or "false" as a tag-12 value.
     */
    public halctype getDeftProp(){ 
        halctype text=new halctype();
        text.type=12;
        text.s=this.toString();
        return text;
    }
    public halctype getItem(halctype i) throws halcexcep { 
        return null; 
    }
    public String[] getMethodNames(){ return methodNames4; }
    /**
     * "constructor" is matched ignoring case and answered with the prototype function itself when
     * neither map has it. Because a tag-1 placeholder ends the chain, the result is never null.
     */
    public halctype getProp(String propName) throws halcexcep{
        halctype prop=properties.get(propName);
        if(prop==null) prop=scope.lookupProp(propName);
        if(prop==null&&propName.equalsIgnoreCase("constructor")){
            prop=new halctype();
            prop.type=15;
            prop.obj=scope;
        }
        if(prop==null){ 
            prop=new halctype();
            prop.type=1;
        }
        return prop;
    }
    public String[] propNames2;
    /**
     * Prototype names come first, then own keys. For example, 3 prototype names and 2 own keys
     * give a 5-element array with the own keys at indexes 3 and 4. The array is also kept in
     * propNames2, replaced on each call.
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
        // Tags above 32 keep only their low five bits (44 becomes 12, 48 becomes 16). Tag 16 and
        // tags up to 15 pass through, 17 to 31 become 15, and 32 stays 32.
        if(type>32){
            return (byte)(type&0x001f);
        }else if(type==16){
            return type;
        }else if(type>15&&type<32) type=15;
        return type;
    }
    public boolean hasDefProp(){ return false; }
    public halctype invokeM(String name,halctype arg) throws halcexcep
    {
        halctype v=new halctype();
        // valueOf is built from toPrimitive, not from primitiveValue, so it is 0 or 1 even when
        // the holder kept a tag-2 argument's d of 2.
        if(name.compareTo("valueOf")==0){
            v.type=2;
            if(this.toPrimitive().equals("false")) v.d=0;
            else v.d=1;
            return v;
        } 
        // Only this single-argument overload routes "delete" to deleteProp; the array overload
        // looks that name up like any other.
        if(name.compareTo("delete")==0) return deleteProp(arg);
        if(name.compareTo("toString")==0){
            v.type=12;
            v.s=this.toString();
            return v;
        }
        // If the name does not resolve to tag 15, the fresh empty halctype created above is
        // returned.
        halctype func=getProp(name);
        if(func.type==15){
            halctype[] args=null;
            if(arg!=null){
                args=new halctype[1];
                args[0]=arg;
            }
            halctype thisValue=new halctype();
            thisValue.obj=this;
            // The callable receives this object wrapped in a tag-2 value as its receiver; a null
            // arg passes a null array.
            thisValue.type=2;
            v=executor.invokeCallable(func,args,thisValue);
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
            // Arguments are copied into a new array of the same length, so the callee gets its own
            // array; null args stay null.
            if(args!=null){
                int nround=0;
                int len=args.length;
                args2=new halctype[len];
                for(nround=0;nround<len;nround++) args2[nround]=args[nround];
            }
            halctype thisValue=new halctype();
            thisValue.obj=this;
            thisValue.type=2;
            v=executor.invokeCallable(func,args2,thisValue);
        } 
        return v;
    }
    public halcenum newEnum() throws halcexcep
    {
        // Prototype keys are added from last to first, then own keys from index 2 on, skipping the
        // first two keys getKeys reports.
        halcenum names=new halcenum();
        HalcVector tVct=scope.getPropTable().getKeys();
        for(int n=tVct.size()-1;n>=0;n--){
            halctype i=new halctype();
            i.type=12;
            i.s=(String)tVct.elementAt(n);
            names.add(i);
        }
        tVct=properties.getKeys();
        int len=tVct.size();
        for(int n=2;n<len;n++){
            halctype i=new halctype();
            i.type=12;
            i.s=(String)tVct.elementAt(n);
            names.add(i);
        }
        return names;
    }
    public void setDeftProp(halctype v) throws halcexcep { 
    }
    public void setItem(halctype i, halctype v) throws halcexcep { 
    }
    /**
     * With no map yet, a new SymbolMap is started from the name and the value is stored on it
     * directly; otherwise the pair is put into the existing map.
     */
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
    /**
     * Returns the same text as toString; valueOf compares it against "false".
     */
    public Object toPrimitive(){
        if(booleanValue) return "true";
        else return "false";
    }

}

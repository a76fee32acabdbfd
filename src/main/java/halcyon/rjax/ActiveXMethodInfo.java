/*
 * Holds the description of one method: its type code, name, and return type as a Variant built
 * from a type code and by-ref flag. Parameter types and parameter names are kept in two separate
 * lists. Explicit parameter counts, return type strings, per-parameter dispatch strings and
 * library and package names are stored as given. The string arrays start empty and grow by one
 * element per setter call.
 */
package halcyon.rjax;

import hs.types.Variant;

import java.io.Serializable;
import java.util.Vector;

public class ActiveXMethodInfo implements Serializable {

    static final long serialVersionUID = 3456135538560973364L;
    short type = -1;
    Variant methodReturnType;
    String methodName;
    Vector methodParameterTypeName = new Vector();

    public ActiveXMethodInfo(){
    }

    public void setMethodType(short type){
        this.type = type;
    }

    public short getMethodType(){
        return type;
    }

    /**
     * Each call replaces the previous return Variant.
     */
    public void setMethodReturnType(short typeCode, boolean byRef){
        methodReturnType = new Variant(typeCode, byRef);
    }

    public Variant getMethodReturnType(){
        return methodReturnType;
    }

    public void setMethodName(String mName){
        methodName = mName;
    }

    public String getMethodName(){
        return methodName;
    }

    /**
     * The param string is not stored; only the type code and by-ref flag go in. Names come
     * separately through addParametersNames, so the two lists can differ in length.
     */
    public void addMethodParameters(short typeCode, String param, boolean byRef){
        methodParameterTypeName.addElement(new Variant(typeCode, byRef));
    }

    public Vector getMethodParameters(){
        return methodParameterTypeName;
    }

    protected Variant getMethodParameterAt(int pos){
        // Unlike the name lookup, an out-of-range position throws ArrayIndexOutOfBoundsException.
        return (Variant)methodParameterTypeName.elementAt(pos);
    }

    public int getNoOfParameters(){
        return methodParameterTypeName.size();
    }

    Vector methodParametersNames = new Vector();

    public void addParametersNames(String mName){
        methodParametersNames.addElement(mName);
    }

    public Vector getParametersNames(){
        return methodParametersNames;
    }

    protected String getParameterNamesAt(int pos){
    	// A position past the end returns null, but a negative position still reaches elementAt
    	// and throws.
    	if(pos> methodParametersNames.size()-1)
    		return null;
        return (String)methodParametersNames.elementAt(pos);
    }

    public int getNoOfParametersNames(){
        return methodParametersNames.size();
    }

    /**
     * Set explicitly, not derived from the list sizes, so they can disagree with
     * getNoOfParameters.
     */
    int noOfParams;
    int noOfOptParams;

    public int getNoOfParams() {
        return noOfParams;
    }

    public void setNoOfParams(int noOfParams) {
        this.noOfParams = noOfParams;
    }

    public int getNoOfOptParams() {
        return noOfOptParams;
    }

    public void setNoOfOptParams(int noOfOptParams) {
        this.noOfOptParams = noOfOptParams;
    }

    String returnTypeName;
    String returnType;
    String[] dispParams = new String[0];
    String[] paramDispatchType = new String[0];

    public String getReturnTypeName() {
        return returnTypeName;
    }

    public void setReturnTypeName(String returnTypeName) {
        this.returnTypeName = returnTypeName;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getDispatchParams(int no){
        // A negative index is not checked and throws.
        if(no < dispParams.length)
            return dispParams[no];
        else
            return null;
    }

    public String[] getDispatchParamsArray(){
        return dispParams;
    }

    public void setDispatchParams(String dispPrm){
        dispParams = appendArray(dispParams, dispPrm);
    }

    /**
     * Copies into an array one longer. For example, with length 2 the result has length 3 and s
     * sits at index 2. Null input counts as empty.
     */
    private String[] appendArray(String[] info, String s){
        if(info == null)
            info = new String[0];
        String[] temp = new String[info.length+1];
        System.arraycopy(info, 0, temp, 0, info.length);
        temp[info.length] = s;
        return temp;
    }

    String extraLibName;
    String pkgName;

    public String getExtraLibName() {
        return extraLibName;
    }

    public void setExtraLibName(String extraLibName) {
        this.extraLibName = extraLibName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    boolean flag = false;

    public boolean getExistsInList() {
        return flag;
    }

    public void setExistsInList(boolean flag) {
        this.flag = flag;
    }

    public String getParamDispatchType(int i){
        // An index past the end yields NORMAL, while a negative one throws.
        if(i <= paramDispatchType.length-1 ){
           return paramDispatchType[i] ;
        }else
           return "NORMAL" ;
    }

    public void setParamDispatchType(String s){
        paramDispatchType = appendArray(paramDispatchType, s);
    }

}

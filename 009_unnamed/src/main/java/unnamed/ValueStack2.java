/*
 * A stack that keeps its top element in top; push2 and pop keep it current, and grow only returns
 * it. pop needs count above zero.
 */
package unnamed;

public class ValueStack2 extends ObjectVector {
  public Object top;
  public ValueStack2(){super(); top=null;}
  public Object grow() {
    return top;
  }

  public Object pop(){
    Object val = elements[--count];
    top = count >= 1 ? elements[count - 1] : null;
    return val;
  }

  public void push2(Object val){
 	top=val;
	 push(val);
   }

}

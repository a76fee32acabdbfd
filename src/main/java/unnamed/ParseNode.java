/*
 * Node holding the Variable it belongs to; clone is shallow, so both nodes share that owner.
 */
package unnamed;

public class ParseNode implements Cloneable {
    //節點所歸屬的變數.
    public Variable owner;

    public Object clone() {
        try {
            return (ParseNode) super.clone();
        } catch (CloneNotSupportedException ex) {
            return null;
        }
    }
}

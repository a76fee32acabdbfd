/*
 * Holds an item with an optional key and a position index; the index defaults to 1 and the key to
 * an empty string.
 */
package object.buildin;

public class datapack {
	public int index=1;
	public Object item;
	public Object key="";
	public datapack(int i,Object item){
		index = i;
		this.item = item;
	}
	public datapack(int i,Object key,Object item){
		index = i;
		this.key = key;
		this.item = item;
	}
	public datapack(Object key,Object item){
		this.key = key;
		this.item = item;
	}
}

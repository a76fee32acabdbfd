/*
 * Keeps connection nodes in a circular singly linked ring, seeded with one self-linked node keyed
 * "init". `put` splices a keyed node in right after `cursor`, and `take` walks forward from
 * `cursor`, unlinking the first node whose key matches.
 */
package HADO;

import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import unnamed.ConnectionNode;

/** 
  *  < connection pooling Librry >
 */

public class POOLINGLIB implements Observer{
  	public int size ;
  	public ConnectionNode cursor = null;
	public POOLINGLIB() {
		//connection pool init
		size = 1;
		cursor = new ConnectionNode();
		cursor.key="init";
		cursor.next = cursor;
	}
	public ConnectionNode take(String key){
		ConnectionNode node=null;
		// Checks at most `size` nodes, and `cursor` stays where the scan stopped, so later calls
		// start from there.
		for(int i=0 ; i<this.size ; i++){
			node = cursor.next;
			if(node.key.equals(key)) {
				cursor.next = node.next;
				size--;		
				return(node);
			} else {
				cursor = cursor.next;		
			}
		}
		return(null);
	}
	public void put(String key , ConnectionNode node){
		size++;
		node.key = key;
		ConnectionNode tmpnode = cursor.next;
		cursor.next = node;
		node.next = tmpnode; 
	}
 	public void update(Observable obj,Object arg) {
	 	new Date().getTime();
	}
}

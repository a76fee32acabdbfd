/*
 * Holds a level number together with an array of Node values.
 */
package hsm.app;

//-------------------------------------------------------------------

class DataForNodes
{
public int level;
public Node[] storevalue;
}

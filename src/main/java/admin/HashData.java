/*
 * Plain public record of a level, a span from beginRow to finishRow, a Node, an Image index and
 * Caption strings. Image starts at -1 and the other fields start at zero or null.
 */
package admin;

public class HashData 
{
        public int level;
        public int beginRow;
        public int finishRow;
        public Node node=null;
        public int Image=-1;
        public String[] Caption=null;
        
        public HashData()
        {
        	 
       	  level=0;
       	  beginRow=0;
       	  finishRow=0;
       	  node=null;
       	  Image=-1;
       	  Caption=null;
        }
}

/*
 * Keeps the ordered columns of a recordset in an array whose length always equals count. Append
 * and Delete rebuild that array through a Vector copy and are refused while the recordset state is
 * 1, so recordset must be set before either is called. Name lookups go through FindName, which
 * ignores case and any dotted qualifier and returns -1 when nothing matches. Item(int) turns that
 * -1 into error 3265.
 */
package HADO.ADOMysql;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

public class MysqlFields implements ADOFields {
    /**
     * Number of fields; after each Append or Delete, items holds exactly this many entries.
     */
    public int count=0;
    public MysqlField items[]=null;
    public MysqlRecordset recordset=null;
    public void Append(java.lang.String Name,
            int Type,
            int DefinedSize) throws ADOException {
        Append(Name,Type,DefinedSize,0);
    }

    public void Append(java.lang.String name,
            int Type,
            int DefinedSize,
            int Attrib) throws ADOException {
        if(this.recordset.state==1L)
            throw new ADOException(3219,"VALROREX.FIELDS");
        else {// a null or blank name is rejected
            if(name == null || name.trim().equals("")
                ) {
                throw new ADOException(3001,"VALROREX.fields.Append");
            }
            else{
                // The duplicate test ignores case, so appending "price" when "Price" exists throws
                // 3267. It compares the raw name, without the qualifier stripping done by
                // FindName.
                int ftemp = 0;
                for(int ix=0;ix<this.count;ix++)
                {
                    if(name.equalsIgnoreCase(this.items[ix].name))
                    {
                        ftemp = 1;
                        break;
                    }
                }
                if(ftemp == 1)
                    throw new ADOException(3267,"VALROREX.FIELDS");


                MysqlField oldItems[]=items;
                Vector newItems=new Vector(count+1);
                for(int i=0;i<this.count;i++)
                    newItems.addElement(this.items[i]);
                // the new field definition
                MysqlField fItem = new MysqlField();
                fItem.name = name;
                fItem.definedSize = DefinedSize;
                fItem.type = Type;
                fItem.attributes = Attrib;
                newItems.addElement(fItem);
                this.count++;
                // The array is reallocated one slot larger on every append, so each Append copies
                // all existing fields.
                this.items =  new MysqlField[this.count];
                for(int i=0;i<this.count;i++)
                    items[i]=(MysqlField)newItems.elementAt(i);
            }
        }
    }
    public void Delete(int iindex) throws ADOException {
        if(recordset.state==1L)
            throw new ADOException(3219,"VALROREX.FIELDS");
        else {
            // -1 is the not-found result of FindName, so Delete(String) with an unknown name ends
            // here with 3265.
            if(iindex==-1)
                throw new ADOException(3265,"VALROREX.fields.Delete");
            else {
                Vector tempItems=new Vector(count);
                for(int i=0;i<this.count;i++)
                    tempItems.addElement(items[i]);
                tempItems.removeElementAt(iindex);
                this.count--;
                this.items = new MysqlField[this.count];
                int size=tempItems.size();
                for(int i=0;i<size;i++)
                    items[i]=(MysqlField)tempItems.elementAt(i);
            }
        }
    }

    public void Delete(java.lang.String Name) throws ADOException {
        if(recordset.state==1L)
            throw new ADOException(3219,"VALROREX.FIELDS");
        else {// a null or blank name is rejected
            if(Name == null || Name.trim().equals("")
                ) {
                throw new ADOException(3001,"VALROREX.fields.Append");
            }
            else{
                int iindex = this.FindName(Name);
                this.Delete(iindex);
            }
        }
    }

    public ADOField Item(int iindex) throws ADOException {
        // Valid indexes are 0 through count-1; an empty collection rejects every index.
        if(iindex<0 || iindex>(count-1)) {
            throw new ADOException(3265,"VALROREX.FIELDS");
        }
        else
            return items[iindex];
    }
    public ADOField Item(String Name) throws ADOException {
        if(Name==null)
            throw new ADOException(3265,"VALROREX.FIELDS");
        int index = this.FindName(Name);
        return this.Item(index);
    }
    public void Refresh() throws ADOException{
    }
    public void release(int optype) {

    }
    public void destroy() {

    }
    public int getCount() throws ADOException {
        return count;
    }
    public void setCount(int count) throws ADOException {
        throw new ADOException(41001,"VALROREX.FIELDS");
  	}
    public ADOField getField(int Index) throws ADOException{
        return this.Item(Index);
    }
    public ADOField getField(String Index) throws ADOException{
        return this.Item(Index);
    }
    /**
     * Name must not be null, since it is trimmed at once; Item(String) checks for null before
     * calling. Example: "db.tbl.Price" is cut to "Price" and matched case-insensitively. The first
     * matching index is returned, or -1 if none matches.
     */
    public int FindName(String Name) throws ADOException{
        int iindex = -1;
        String lName = Name.trim();
        // strip any qualifier before the last '.'
        int ix = lName.indexOf('.');
        while(ix != -1) {
            lName = lName.substring(ix+1);
            ix = lName.indexOf('.');
        }
        int lm = 0;
        while(lm<this.count){
            if(items[lm].name.equalsIgnoreCase(lName)) {
                iindex = lm;
                break;
            }
            lm++;
        }
        return iindex;
    }

}

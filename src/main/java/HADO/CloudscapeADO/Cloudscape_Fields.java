/*
 * Keeps the ordered array of Cloudscape_Field objects for one Cloudscape_Recordset and looks them
 * up by zero-based index or by name. Append and Delete rebuild the array through a temporary
 * Vector, and both refuse to run while the recordset's State is 1. The getField lookups set each
 * returned field's parentfds to this collection. Cloudscape_Field's value checks rely on that
 * link, and detachFields clears it again. The Item overloads that take a second argument also
 * write that string through the field's setValue.
 */
package HADO.CloudscapeADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

/******************************************************************************************
 Fields.java   Fields对象是field对象的集合。在Fields集合中，field对象是按照由零开始的序号表示的。
 *******************************************************************************************/

public class Cloudscape_Fields implements ADOFields

{
  /**
   * Null until the first Append; each Append or Delete replaces it with a new array of the new
   * length instead of resizing it.
   */
  public Cloudscape_Field[] Field = null;
  /**
   * Append and Delete keep this equal to Field.length, which is what getCount actually reports.
   */
  public int Count; //该集合中field的个数

  public Cloudscape_Recordset parentdy = null;
	// 所属的记录集
	public int parentCount = 0;
	/**
	 * 对象初始化
	 */
	public Cloudscape_Fields() {

	} //Fields

	/**
	 * 对象初始化
	 * @param recordset 所属的记录集
	 */

	public Cloudscape_Fields(Cloudscape_Recordset recordset) {
		parentdy = recordset;
	}

	//************以下函数用于对该集合中内容的增加、删除等操作******************//
	/**
	 * 增加指定名称、数据类型和大小的field
	 */
	public void Append(java.lang.String cName, int index, int DefinedSize) throws ADOException
	{

		// Columns can only be added or removed while the recordset's State is not 1.
		if (parentdy.State == 1L) {
			throw new ADOException(3219,
					"The operation requested by the application is not allowed in this context.");
		}
		else {
			if (cName == null) {
				throw new ADOException(3001,
						"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			}
			// The name is stored trimmed, so a name of only spaces is rejected. Duplicate names
			// are not checked; name lookups return the first match.
			String tFieldName = cName.trim();
			if (tFieldName.equals("")) {
				throw new ADOException(3001,
						"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
			}
			// Copies the existing fields and adds the new one last. For example, with Count 2 the
			// new array has length 3 and the new field sits at index 2.
			Vector v = new Vector(Count + 1);
      for (int i = 0; i < Count; i++) {
        v.addElement(Field[i]);
      }
      Cloudscape_Field f = new Cloudscape_Field();
      f.name = tFieldName;
      f.dataLength = DefinedSize;
      // The index argument becomes the field's type code.
      f.type = index;
      v.addElement(f);
      Count=Count + 1;
      Field = new Cloudscape_Field[Count];
      int Size=v.size();
      for (int i = 0; i < Size; i++) {
        Field[i] = (Cloudscape_Field) (v.elementAt(i));
      }
    }

  }

  /**
   * 增加指定名称、数据类型、大小和field属性的field
   */
  public void Append(java.lang.String cName, int index,
					 int DefinedSize, int fieldAttrib) throws
	  ADOException {
	  if (parentdy.State == 1L) {
		  throw new ADOException(3219,
								 "The operation requested by the application is not allowed in this context.");
	  }
	  else {
		  if (cName == null) {
			  throw new ADOException(3001,
									 "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		  }
		  String tFieldName = cName.trim();
		  if (tFieldName.equals("")) {
			  throw new ADOException(3001,
									 "The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		  }
		  Vector v = new Vector(Count + 1);
		  for (int i = 0; i < Count; i++) {
			  v.addElement(Field[i]);
		  }
		  Cloudscape_Field f = new Cloudscape_Field();
		  f.name = tFieldName;
		  f.dataLength = DefinedSize;
		  f.type = index;
		  // The only difference from the three-argument Append is that this one also stores the
		  // attributes.
		  f.attributes = fieldAttrib;
		  v.addElement(f);
		  Count = Count + 1;
		  Field = new Cloudscape_Field[Count];
		  int Size = v.size();
		  for (int i = 0; i < Size; i++) {
			  Field[i] = (Cloudscape_Field) (v.elementAt(i));
		  }
	  }

  }

  /**
   * Resets only the current values and dirty flags; the definitions and originalValue are kept.
   */
  public void clearValues() {
    for (int i = 0; i < Count; i++) {
      Field[i].value = null;
      Field[i].dirty = false;
    }
  }

  /**
   * 删除指定索引的field
   */
  public void Delete(int nIndex) throws ADOException
  {
    String msg="VALROREX.fields.Delete";
    String msg1="VALROREX.fields.Delete";
    if (parentdy.getState() == 1L) {
      throw new ADOException(3219, msg);
    }
    // Valid indices run from 0 to Count-1, so with 3 fields, index 3 fails.
    if (nIndex < 0 || nIndex >= Count) { // out of range of Fields object
      // The requested object is not found in the Fields Collection
      throw new ADOException(3265, msg1);
    }
    Vector v = new Vector(Count); //before deletion record number.
    for (int i =0; i < Count; i++) {
      v.addElement(Field[i]);
    }
    // Removing an element shifts later fields down. Deleting index 1 from [a,b,c] leaves [a,c], so
    // the indices held for c change.
    v.removeElementAt(nIndex);
    Count = Count - 1;
    Field = new Cloudscape_Field[Count];
    int RecordCount = v.size();
    for (int i = 0; i < RecordCount; i++) {
      Field[i] = (Cloudscape_Field)v.elementAt(i);
    }

  }

  /**
   * 删除指定名称的field
   */
  public void Delete(java.lang.String cIndex) throws ADOException
  {
    String msg="VALROREX.fields.Delete";
    String msg1="VALROREX.fields.Delete";
    if (parentdy.getState() == 1L) {
      throw new ADOException(3219, msg);
    }
		// FindName strips any qualifier. Delete(int) then repeats the state and range checks.
		int nIndex = FindName(cIndex);
		if (nIndex == -1) { // out of range of Fields object
			// The requested object is not found in the Fields Collection
			throw new ADOException(3265, msg1);
		}
		Delete(nIndex);
	}

	/**
	 * 查找和数据名称相匹配的数组中的field对象
	 * 作为一个辅助函数，delete使用它先去找到数组中的序号
	 * @param src String
	 * @return int
	 * @throws ADOException
	 */

	public int FindName(String src) throws ADOException {

		int Result = -1;

		// Keeps only the text after the last dot, so "db.tbl.col" becomes "col". The match ignores
		// case, returns the first hit, and returns -1 when nothing matches.
		String tSource = src.trim();
		int tpos = tSource.indexOf('.');
		while (tpos != -1) {
			tSource = tSource.substring(tpos + 1);
			tpos = tSource.indexOf('.');
		} //while
		for (int i = 0; i < Count; i++) {
			if (Field[i].name.equalsIgnoreCase(tSource)) {
				Result = i;
				break;
			}
		}

		return Result;
	}

	public ADOField Item(int nIndex) throws ADOException {
		return (ADOField)getField(nIndex); //把数组中的元素返回，而不是数组本身
	}

  public ADOField Item(int nIndex, String Value) throws ADOException {
	  // getField sets parentfds first, which setValue needs in order to reach the recordset.
	  Cloudscape_Field ret = getField(nIndex); //把数组中的元素返回，而不是数组本身
		ret.setValue(Value);
		return ret;

	}

	public ADOField Item(String cIndex) throws ADOException {
		return (ADOField)getField(cIndex);
	}

	public ADOField Item(String cIndex, String varDefaultValue) throws
		ADOException {
		Cloudscape_Field ret = getField(cIndex);
		ret.setValue(varDefaultValue);
		return ret;
	}

  /**
   * 更新field集合的内容
   */
  public void Refresh() throws ADOException {
    if (parentdy == null) {
      throw new ADOException(91,null);
    }
    // Reloads through the recordset's Requery; this collection itself is not rebuilt here.
    parentdy.Requery();
  }

	////////////该过程的设置使得field和对应的的recordset相互引用的去掉//////////////////
	/////////////也同时呈现了detach的机制
	public void detachFields(int recordStatus) {
		boolean dRecordSet = false;
		if (parentdy != null) {
			dRecordSet = true;
		}
		// When a recordset is attached and the status is 200, the fields stay linked. Otherwise
		// each field loses its parentfds before its own detach runs.
		if (dRecordSet == true && recordStatus == 200) {
			return;
		}
		if (Field != null) {
      for (int i = 0; i < Count; i++) {
        Field[i].parentfds = null;
				Field[i].detach(recordStatus);
			}
		}
	}

	public void destroy() {

	}

	public int getCount() throws ADOException {
		if (Field == null) {
			return 0;
		}
		return Field.length;
	}

	public Cloudscape_Field getField(int index) throws ADOException {
		Cloudscape_Field ret = null;
		// The bounds come from the array length, so a null array rejects every index.
		if (index < 0 || index > (getCount() - 1)) {
			throw new ADOException(3265,
								   "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
		}
		ret = Field[index];
		ret.parentfds = this;
    return ret;
  }

  public Cloudscape_Field getField(java.lang.String cName) throws ADOException
  {
    Cloudscape_Field ret = null;
    String msg1 = "ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application";
    // The first pass matches the full name ignoring case. The second pass retries with the text
    // after the last dot, so "t.Name" finds a field named "NAME". Unlike FindName, the name is not
    // trimmed.
    if (cName == null || cName.equals("")) {
      throw new ADOException(94,null);
    }
    for (int i = 0; i < Count; i++) {
		  if (Field[i].name.equalsIgnoreCase(cName)) {
				ret = Field[i];
				ret.parentfds = this;
				return ret;
			}
		}
		int tpos = cName.indexOf('.');
		while (tpos != -1) {
			cName = cName.substring(tpos + 1);
			tpos = cName.indexOf('.');
		} //while
		for (int i = 0; i < Count; i++) {
			if (Field[i].name.equalsIgnoreCase(cName)) {
				ret = Field[i];
				ret.parentfds = this;
				return ret;
			}
		}
		throw new ADOException(3265, msg1);
	} //getField

	/**
	 * Count is read-only from outside; it changes only through Append and Delete.
	 */
	public void setCount(int i) throws ADOException {
		throw new ADOException(3219,
							 "The operation requested by the application is not allowed in this context.");

	}
}

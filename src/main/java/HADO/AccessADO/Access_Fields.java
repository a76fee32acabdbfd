/*
 * Keeps an ordered collection of Access_Field objects for a recordset. The collection is an array
 * that Append and Delete rebuild each time through a temporary Vector, with Count tracking its
 * size. Append and Delete are refused with error 3219 while the owning recordset's State is 1.
 * Name lookups ignore case and accept dotted names by comparing only the part after the last dot.
 * getField gives each field it returns a back-reference to this collection, and notifyChange
 * clears that reference before passing a change code to every field.
 */
package HADO.AccessADO;

import MiriRix.ADOException;
import MiriRix.ADOField;
import MiriRix.ADOFields;

import java.util.Vector;

public class Access_Fields implements ADOFields {

	public Access_Field[] Field = null;
	/**
	 * Number of fields held; Append and Delete keep it equal to Field.length, and the lookup loops
	 * walk up to it.
	 */
	public int Count;
	public Access_Recordset parentdy = null;

	public Access_Fields() {
	}

	public void Append(String name, int type, int definedSize) throws ADOException {

		Access_Field oTemp;
		Vector v;

		// Fields can't be added while the owning recordset has State 1.
		if (parentdy.State == 1) {
			throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
		}

		if (name == null) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}

		// Surrounding blanks are removed before the empty check, so "  " is rejected and " Id " is
		// stored as "Id".
		name = name.trim();
		if (name.equals("")) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}

		// The array is copied into a Vector one slot larger and the new field is added. The result
		// is then copied into a fresh array of Count elements, so 2 fields become a 3-element
		// array.
		v = new Vector(Count + 1);
		for (int i = 0; i < Count; i++) {
			v.addElement(Field[i]);
		}

		oTemp = new Access_Field();
		oTemp.name = name;
		// The defined size is stored as the field's actual size.
		oTemp.actualSize = definedSize;
		oTemp.type = type;

		v.addElement(oTemp);
		Count++;

		Field = new Access_Field[Count];

		int j = v.size();

		for (int i = 0; i < j; i++) {
			Field[i] = (Access_Field) v.elementAt(i);
		}

	}

	public void Append(String name, int type, int definedSize, int attributes) throws ADOException {

		Access_Field oTemp;
		Vector v;

		if (parentdy.State == 1) {
			throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
		}

		if (name == null) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}

		name = name.trim();
		if (name.equals("")) {
			throw new ADOException(3001,
					"The Application is using arguments that are of the wrong type ,are out of acceptable range,or are in conflict with one another.");
		}

		v = new Vector(Count + 1);
		for (int i = 0; i < Count; i++) {
			v.addElement(Field[i]);
		}

		oTemp = new Access_Field();
		oTemp.name = name;
		oTemp.actualSize = definedSize;
		oTemp.type = type;
		// Only this overload records the attributes value on the new field.
		oTemp.attributes = attributes;

		v.addElement(oTemp);
		Count++;

		Field = new Access_Field[Count];

		int j = v.size();

		for (int i = 0; i < j; i++) {
			Field[i] = (Access_Field) v.elementAt(i);
		}

	}

	public void Delete(int i) throws ADOException {
		Vector v;

		if (parentdy.getState() == 1) {
			throw new ADOException(3219, "VALROREX.fields.Delete");
		}

		// Only -1, the not-found result of FindName, becomes error 3265 here; other out-of-range
		// values reach the Vector's own index exception.
		if (i == -1) {
			throw new ADOException(3265, "VALROREX.fields.Delete");
		}

		v = new Vector(Count);

		for (int j = 0; j < Count; j++) {
			v.addElement(Field[j]);
		}

		v.removeElementAt(i);
		Count--;

		Field = new Access_Field[Count];

		int k = v.size();

		for (int j = 0; j < k; j++) {
			Field[j] = (Access_Field) v.elementAt(j);
		}

	}

	public void Delete(String name) throws ADOException {

		if (parentdy.getState() == 1) {
			throw new ADOException(3219, "VALROREX.fields.Delete");
		}

		int idx = FindName(name);
		if (idx == -1) {
			throw new ADOException(3265, "VALROREX.fields.Delete");
		}

		Delete(idx);
	}

	public int FindName(String name) throws ADOException {

		String s = "";
		int k;
		int hit = -1;

		// Everything up to the last dot is dropped, so "Orders.Id" is looked up as "Id"; returns
		// -1 when no field name matches, ignoring case.
		s = name.trim();
		k = s.indexOf('.');

		while (k != -1) {
			s = s.substring(k + 1);
			k = s.indexOf('.');
		}

		for (int j = 0; j < Count; j++) {

			if (Field[j].name.equalsIgnoreCase(s) == true) {
				hit = j;
				break;
			}

		}

		return hit;
	}

	public ADOField Item(int index) throws ADOException {

		return getField(index);
	}

	public ADOField Item(int index, String value) throws ADOException {
		ADOField ot;

		ot = getField(index);
		// The field is looked up first, then given the string value before being returned.
		ot.setValue(value);

		return ot;
	}

	public ADOField Item(String name) throws ADOException {

		return getField(name);
	}

	public ADOField Item(String name, String value) throws ADOException {

		ADOField ot;
		ot = getField(name);
		ot.setValue(value);
		return ot;
	}

	public void Refresh() throws ADOException {

		if (parentdy == null)
			throw new ADOException(91, "Object variable or With block variable not set");

		parentdy.Requery();

	}

	public ADOField getField(int index) throws ADOException {

		if (index < 0 || index > getCount() - 1)
			throw new ADOException(3265,
					"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");

		// Setting the back-reference on each lookup ties the returned field to this collection.
		Field[index].parentfds = this;

		return Field[index];
	}

	public ADOField getField(String name) throws ADOException {

		if (name == null || name.equals(""))
			throw new ADOException(94, "Invalid use of Null");

		int idx;

		// An exact case-insensitive match is tried first, so a field whose own name contains a dot
		// is still found; only then is the qualifier stripped.
		for (int i = 0; i < Count; i++) {

			if (Field[i].name.equalsIgnoreCase(name)) {
				Field[i].parentfds = this;
				return Field[i];
			}
		}

		idx = name.indexOf('.');
		while (idx != -1) {
			name = name.substring(idx + 1);
			idx = name.indexOf('.');
		}

		for (int i = 0; i < Count; i++) {

			if (Field[i].name.equalsIgnoreCase(name)) {
				Field[i].parentfds = this;
				return Field[i];
			}
		}

		throw new ADOException(3265,
				"ADO could not find the object in the collection corresponding to the name or ordinal refrence requested by the application");
	}

	public int getCount() throws ADOException {

		// Reports the array length rather than Count, and 0 before the first Append.
		if (Field == null)
			return 0;

		return Field.length;
	}

	public void setCount(int count) throws ADOException {
		throw new ADOException(3219, "The operation requested by the application is not allowed in this context.");
	}

	public void notifyChange(int pos) {
		boolean rsOk = (parentdy != null);

		// position changes (200) are not forwarded while the fields belong to a recordset
		if (rsOk && pos == 200)
			return;

		if (Field != null) {

			// Each field loses its link to this collection before it receives the change code.
			for (int i = 0; i < Count; i++) {
				Field[i].parentfds = null;
				Field[i].onTypeChanged(pos);
			}
		}
	}

	public void destroy() { /* nothing */
	}

}

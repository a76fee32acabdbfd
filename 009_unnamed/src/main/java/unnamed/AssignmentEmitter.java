/*
 * Writes a value into the target an AccessNode names, in two parallel families: the store methods
 * copy the value in with DateConverter.assign, and the load methods bind it with
 * DateConverter.setReference. Each family first checks the value's type, then branches on whether
 * node.target is null (a bare name resolved through the symbol table, functions, host objects or
 * fixed names) and whether argumentLists is null (a plain write or a walk through indexed steps).
 * Argument lists become halctype arrays through argTypes and unwrapSingle. Every path reads the
 * shared Interpreter, above all its scope's loopVariable, so setEngine must run before any call.
 */
package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

public class AssignmentEmitter implements Constants
{
	// A node with exactly one argument list holding exactly one argument is replaced by that argument.
	private AccessNode unwrapSingle(AccessNode node) throws halcexcep {
		// With no argument lists the node itself is the argument; one list of two arguments, or
		// two lists, fails with code 5.
		if (node.argumentLists == null) {
			return node;
		}
		ArgumentList[] vs = node.argumentLists.toArray();
		if (vs.length != 1) {
			throw new halcexcep(5, null, null);
		}
		AccessNode[] ys = vs[0].toArray();
		if (ys.length != 1) {
			throw new halcexcep(5, null, null);
		}
		return ys[0];
	}

	/**
	 * Builds one halctype per argument, in order. A depth-0 argument, or a lone depth-1 argument,
	 * passes the node's own value object; deeper arguments, or depth-1 arguments among several,
	 * pass a clone whose type is reset to its base type.
	 */
	private halctype[] evalArgTypes(ArgumentList args) throws halcexcep {
		AccessNode[] wrapped = args.toArray();
		int count = wrapped.length;
		halctype[] result = new halctype[count];
		for (int idx = 0; idx < count; idx++) {
			AccessNode stripped = unwrapSingle(wrapped[idx]);
			result[idx] = stripped.value;
			if (stripped.depth > 1) {
				result[idx] = (halctype) stripped.value.clone();
				result[idx].type = DateConverter.getBaseType(result[idx]);
			} else if (stripped.depth == 1 && count > 1) {
				result[idx] = (halctype) stripped.value.clone();
				result[idx].type = DateConverter.getBaseType(result[idx]);
			}
		}
		return result;
	}

	// Pops the pending type lists from the scope's stacks, one array per list.
	private Object[] popTypeLists() {
		// Counts are popped from listCounts and typeCounts as stacks, while types come from the
		// front of pendingTypes. For example, a level count of 2 with type counts 3 then 1 fills
		// the first array with the first three pending types and the second with the next one.
		int levels = ((Integer) this.engine.scope.listCounts.pop()).intValue();
		Object[] collected = new Object[levels];
		for (int lvl = 0; lvl < levels; lvl++) {
			int entries = ((Integer) this.engine.scope.typeCounts.pop()).intValue();
			halctype[] types = new halctype[entries];
			for (int e = 0; e < entries; e++) {
				types[e] = (halctype) this.engine.scope.pendingTypes.get(0);
				this.engine.scope.pendingTypes.remove(0);
			}
			collected[lvl] = types;
		}
		return collected;
	}

	private halctype[] argTypes(ArgumentList args) throws halcexcep {
		Object multiTypes = null;
		return evalArgTypes(args);
	}

	/**
	 * True only when a loop variable exists and its name matches exactly, case included.
	 */
	private boolean matchesCurrent(String name) {
		Variable iter = this.engine.scope.loopVariable;
		if (iter == null) {
			return false;
		}
		return name.equals(iter.name);
	}

	/**
	 * Bare-name route, used when node.target is null.
	 */
	private void storeValue(AccessNode node, halctype value) throws halcexcep {
		if (node.argumentLists == null) {
			storeVariable(node, value);
		} else {
			storeCallChain(node, value);
		}
	}

	/**
	 * Member route, used when node.target holds the object that owns node.name.
	 */
	private void storeField(AccessNode node, halctype value) throws halcexcep {
		if (node.argumentLists == null) {
			storeDirect(node, value);
		} else {
			storeChain(node, value);
		}
	}

	public void storeElement(halctype collection, halctype index, halctype value) throws halcexcep
	{
		// A null collection returns without writing anything.
		if (collection == null)
		{
			return;
		}
		byte collBase = DateConverter.getBaseType(collection);
		if (collBase < 14)
			throw new halcexcep(13, null, null);
		
		halctype[] indices = new halctype[1];
		indices[0] = index;
		
		// For base type 16 the single index selects a slot that receives the value; any other base
		// type of 14 or above is written through setIndexedProperty with no property name.
		if (collBase == (byte) 0x10) {
			halctype slot = DateConverter.elementAtValues(collection, indices);
			DateConverter.assign(slot, value);
		} else {
			DateConverter.setIndexedProperty(collection, null, indices, value);
		}
	}

	public void storeElementPair(AccessNode baseNode, AccessNode indexNode, 
	                             halctype indexVal, halctype assignVal) throws halcexcep
	{
		// The base must be evaluated first and set as indexNode's target, so that evaluating
		// indexNode resolves against it. That result is the collection written, and indexVal is
		// the index.
		indexNode.target = this.engine.evaluator.evaluate(baseNode);
		halctype resolvedIdx = this.engine.evaluator.evaluate(indexNode);
		storeElement(resolvedIdx, indexVal, assignVal);
	}

	public void store(AccessNode node, halctype value) throws halcexcep
	{
		// A value of base type 11 is refused before any lookup, so nothing is written.
		if (DateConverter.getBaseType(value) == 11) {
			throw new halcexcep(13, null, null);
		}
		if (node.target == null) {
			storeValue(node, value);
		} else {
			storeField(node, value);
		}
	}

	public void storeVariable(AccessNode node, halctype value) throws halcexcep {
		String name = node.name;
		// The symbol is found by id; the name is used only for the fallbacks and the error
		// messages.
		Variable entry = this.engine.getSymbolById(node.symbolId);
		halctype targetRef = null;

		if (entry != null) {
			halctype stored = entry.value;
			if (DateConverter.getBaseType(stored) == 16 && (entry.type == 1002 || entry.type == 1001)) {
				throw new halcexcep(13, null, null);
			}
			// This tests the raw type field, not the base type, and reports the name with code
			// 501.
			if (entry.value.type < 14) {
				halcexcep ex = new halcexcep(501, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
			Variable iterCheck = this.engine.scope.loopVariable;
			// An entry tied to a frame is writable only when it is the current loop variable,
			// compared ignoring case; both the entry and the loop variable's value then receive
			// the value.
			if (entry.frame != null) {
				if (iterCheck == null || !name.equalsIgnoreCase(iterCheck.name)) {
					halcexcep ex = new halcexcep(501, null, null);
					ex.setDynamicMessage(name);
					throw ex;
				}
				DateConverter.assign(entry.value, value);
				DateConverter.assign(iterCheck.value, value);
				node.value = entry.value;
				return;
			}
			// For an inactive entry, a function of that name is tried first. If none answers, the
			// entry is activated and written while the engine is not ready; once the engine is
			// ready, the write fails with 500.
			if (!entry.active) {
				targetRef = this.engine.invokeFunction(name, null, false);
				if (targetRef != null) {
					DateConverter.assign(targetRef, value);
					node.value = targetRef;
					return;
				}
				if (!this.engine.ready) {
					entry.active = true;
					targetRef = entry.value;
					DateConverter.assign(targetRef, value);
					node.value = targetRef;
					return;
				}
				throw new halcexcep(500, null, null);
			}
		} else {
			// With no symbol, the fallbacks run in this order: a function of that name, a host
			// object wrapped as type 32, then the name err in any case, wrapping engine.lastError.
			// A name isVbConstant reports is refused with 501.
			targetRef = this.engine.invokeFunction(name, null, false);
			if (targetRef != null) {
				DateConverter.assign(targetRef, value);
				node.value = targetRef;
				return;
			}
			Object hostResult = this.engine.host.lookup(name);
			if (hostResult != null) {
				halctype tempRef = new halctype();
				tempRef.type = 32;
				tempRef.obj = hostResult;
				DateConverter.assign(tempRef, value);
				node.value = tempRef;
				return;
			}
			if (name.equalsIgnoreCase("err")) {
				halctype wrapper = new halctype();
				wrapper.obj = this.engine.lastError;
				wrapper.type = 32;
				DateConverter.assign(wrapper, value);
				node.value = wrapper;
				return;
			}
			if (VbConstants2.isVbConstant(name)) {
				halcexcep ex = new halcexcep(501, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
		}
		// A null entry reaches here only after every fallback failed; otherwise the entry is
		// active and has no frame.
		if (entry == null) {
			throw new halcexcep(500, null, null);
		}
		targetRef = entry.value;
		DateConverter.assign(targetRef, value);
		node.value = entry.value;
		// The loop variable holds a clone, so it gets a fresh clone after the entry changes.
		if (matchesCurrent(entry.name)) {
			this.engine.scope.loopVariable.value = (halctype) entry.value.clone();
		}
	}

	public void storeCallChain(AccessNode node, halctype value) throws halcexcep {
		String name = node.name;
		ArgumentList[] args = node.argumentLists.toArray();
		int len = args.length;
		halctype ref = null;
		Variable iter = this.engine.getSymbolById(node.symbolId);
		// When the symbol's value has base type 16, each list but the last steps down one level
		// through elementAtValues, and the last is written by assignAt. With two lists, for
		// example, the first selects an element and the second assigns into it.
		if (iter != null) {
			ref = iter.value;
			if (DateConverter.getBaseType(ref) == 16) {
				for (int i = 0; i < len; i++) {
					if (i == len - 1) {
						DateConverter.assignAt(ref, argTypes(args[i]), value);
					} else {
						ref = DateConverter.elementAtValues(ref, argTypes(args[i]));
					}
				}
				return;
			}
		}
		// ref stays null only when no symbol exists. A symbol of any other base type skips this
		// block and walks from its own value.
		if (ref == null) {
			// A function that returns a value for the first list's arguments makes the write fail
			// with 13, and so does a name with no host object.
			halctype result = this.engine.invokeFunction(name, argTypes(args[0]), true);
			if (result != null) {
				halcexcep ex = new halcexcep(13, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
			Object hostVal = this.engine.host.lookup(name);
			if (hostVal == null) {
				halcexcep ex = new halcexcep(13, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
			ref = new halctype();
			ref.type = 32;
			ref.obj = hostVal;
		}
		// Every list but the last steps through getIndexed, and the last one writes. A
		// base-type-16 ref takes the value in an element; otherwise setIndexedProperty receives
		// the value, or its default property reference when the value has base type 32.
		for (int i = 0; i < len; i++) {
			if (i < len - 1) {
				ref = DateConverter.getIndexed(ref, argTypes(args[i]));
			} else if (DateConverter.getBaseType(ref) == 16) {
				DateConverter.assign(DateConverter.elementAtValues(ref, argTypes(args[i])), value);
			} else if (DateConverter.getBaseType(value) == 32) {
				DateConverter.setIndexedProperty(ref, null, argTypes(args[i]), DateConverter.getDefaultPropertyRef(value));
			} else {
				DateConverter.setIndexedProperty(ref, null, argTypes(args[i]), value);
			}
		}
	}

	public void storeDirect(AccessNode node, halctype value) throws halcexcep {
		DateConverter.setProperty(node.target, node.name, value);
	}

	public void storeChain(AccessNode node, halctype value) throws halcexcep {
		halctype cur = node.target;
		String propName = node.name;
		ArgumentList[] args = node.argumentLists.toArray();
		int len = args.length;
		// One list is a single indexed write on the named member. With more lists, the first
		// invokes the member, the middle ones step through getIndexed and the last one writes;
		// three lists give invokeMember, getIndexed, setIndexedProperty.
		if (len == 1) {
			DateConverter.setIndexedProperty(cur, propName, argTypes(args[0]), value);
			return;
		}
		for (int i = 0; i < len; i++) {
			if (i == 0) {
				cur = DateConverter.invokeMember(cur, propName, argTypes(args[i]));
			} else if (i == len - 1) {
				if (DateConverter.getBaseType(value) == 32) {
					DateConverter.setIndexedProperty(cur, null, argTypes(args[i]), DateConverter.getDefaultPropertyRef(value));
				} else {
					DateConverter.setIndexedProperty(cur, null, argTypes(args[i]), value);
				}
			} else {
				cur = DateConverter.getIndexed(cur, argTypes(args[i]));
			}
		}
	}

	private void loadTarget(AccessNode node, halctype value) throws halcexcep
	{
		if (node.argumentLists == null)
		{
			loadVariable(node, value);
		}
		else
		{
			loadCallChain(node, value);
		}
	}

	private void loadFieldTarget(AccessNode node, halctype value) throws halcexcep
	{
		if (node.argumentLists == null)
		{
			loadDirect(node, value);
		}
		else
		{
			loadChain(node, value);
		}
	}

	public void updateElement(halctype collection, halctype index, halctype value) 
		throws halcexcep
	{
		// Like storeElement, except it binds by setReference, has no check for base types below
		// 14, and accepts a null collection silently.
		if (collection == null)
		{
			return;
		}
		halctype[] indices = new halctype[1];
		indices[0] = index;
		
		if (DateConverter.getBaseType(collection) == 16) {
			halctype slot = DateConverter.elementAtValues(collection, indices);
			DateConverter.setReference(slot, value);
		} else {
			DateConverter.setIndexedProperty(collection, null, indices, value);
		}
	}

	public void updateElementPair(AccessNode baseNode, AccessNode indexNode, 
	                              halctype indexVal, halctype assignVal) throws halcexcep
	{
		// Same evaluation order as storeElementPair: the base is evaluated first so the index node
		// resolves against it.
		indexNode.target = this.engine.evaluator.evaluate(baseNode);
		halctype resolvedIdx = this.engine.evaluator.evaluate(indexNode);
		updateElement(resolvedIdx, indexVal, assignVal);
	}

	public void load(AccessNode node, halctype value) throws halcexcep
	{
		// Only values of base type 11 or 32, or with a type field from 33 to 63, pass; anything
		// else fails with 424. For example, type 40 passes, while type 64 passes only if its base
		// type is 11 or 32.
		byte valBase = DateConverter.getBaseType(value);
		if (valBase != 11 && valBase != 32 && 
		    (value.type <= 32 || value.type >= 64)) {
			throw new halcexcep(424, null, null);
		}
		if (node.target == null) {
			loadTarget(node, value);
		} else {
			loadFieldTarget(node, value);
		}
	}

	public void loadVariable(AccessNode node, halctype value) throws halcexcep
	{
		String name = node.name;
		Variable entry = this.engine.getSymbolById(node.symbolId);
		halctype targetRef = null;

		// Resolves names as storeVariable does, but has no base-type-16 guard, binds by reference
		// and leaves node.value unchanged.
		if (entry != null) {
			targetRef = entry.value;
			if (targetRef.type < 14) {
				halcexcep ex = new halcexcep(501, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
			Variable iterCheck = this.engine.scope.loopVariable;
			if (entry.frame != null) {
				if (iterCheck == null || !name.equalsIgnoreCase(iterCheck.name)) {
					halcexcep ex = new halcexcep(501, null, null);
					ex.setDynamicMessage(name);
					throw ex;
				}
				DateConverter.setReference(entry.value, value);
				DateConverter.setReference(iterCheck.value, value);
				return;
			}
			if (!entry.active) {
				targetRef = this.engine.invokeFunction(name, null, false);
				if (targetRef != null) {
					DateConverter.setReference(targetRef, value);
					return;
				}
				if (!this.engine.ready) {
					entry.active = true;
					targetRef = entry.value;
					DateConverter.setReference(targetRef, value);
					return;
				}
				throw new halcexcep(500, null, null);
			}
		}
		// targetRef is still null only for a missing symbol. Here host objects come before
		// functions, and err gets no special case.
		if (targetRef == null) {
			Object hostVal = this.engine.host.lookup(name);
			if (hostVal != null) {
				halctype tempRef = new halctype();
				tempRef.type = 32;
				tempRef.obj = hostVal;
				DateConverter.setReference(tempRef, value);
				return;
			}
			halctype ret = this.engine.invokeFunction(name, null, false);
			if (ret != null) {
				DateConverter.setReference(ret, value);
				return;
			}
			if (VbConstants2.isVbConstant(name)) {
				halcexcep ex = new halcexcep(501, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
		}
		if (entry == null) {
			throw new halcexcep(500, null, null);
		}
		targetRef = entry.value;
		DateConverter.setReference(targetRef, value);
		if (matchesCurrent(entry.name)) {
			this.engine.scope.loopVariable.value = (halctype) entry.value.clone();
		}
	}

	public void loadCallChain(AccessNode node, halctype value) throws halcexcep {
		String name = node.name;
		ArgumentList[] args = node.argumentLists.toArray();
		int len = args.length;
		halctype ref = null;
		Variable iter = this.engine.getSymbolById(node.symbolId);
		if (iter != null) {
			// Unlike storeCallChain, this refuses an inactive symbol with 500 once the engine is
			// ready.
			if (this.engine.ready && !iter.active) {
				throw new halcexcep(500, null, null);
			}
			ref = iter.value;
			if (DateConverter.getBaseType(ref) == 16) {
				for (int i = 0; i < len; i++) {
					if (i == len - 1) {
						DateConverter.setReference(
							DateConverter.elementAtValues(ref, argTypes(args[i])), 
							value);
					} else {
						ref = DateConverter.elementAtValues(ref, argTypes(args[i]));
					}
				}
				return;
			}
		}
		if (ref == null) {
			halctype result = this.engine.invokeFunction(name, argTypes(args[0]), true);
			if (result != null) {
				halcexcep ex = new halcexcep(13, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
			Object hostVal = this.engine.host.lookup(name);
			if (hostVal == null) {
				halcexcep ex = new halcexcep(13, null, null);
				ex.setDynamicMessage(name);
				throw ex;
			}
			ref = new halctype();
			ref.type = 32;
			ref.obj = hostVal;
		}
		// The same walk as storeCallChain, but the value is never swapped for its default property
		// reference.
		for (int i = 0; i < len; i++) {
			if (i < len - 1) {
				ref = DateConverter.getIndexed(ref, argTypes(args[i]));
			} else if (DateConverter.getBaseType(ref) == 16) {
				DateConverter.setReference(
					DateConverter.elementAtValues(ref, argTypes(args[i])), 
					value);
			} else {
				DateConverter.setIndexedProperty(ref, null, argTypes(args[i]), value);
			}
		}
	}

	public void loadDirect(AccessNode node, halctype value) throws halcexcep
	{
		DateConverter.setProperty(node.target, node.name, value);
	}

	public void loadChain(AccessNode node, halctype value) throws halcexcep
	{
		halctype cur = node.target;
		String propName = node.name;
		ArgumentList[] args = node.argumentLists.toArray();
		int len = args.length;
		// Follows the same list walk as storeChain, passing the value unchanged to the final
		// write.
		if (len == 1)
		{
			DateConverter.setIndexedProperty(cur, propName, argTypes(args[0]), value);
			return;
		}
		for (int i = 0; i < len; i++)
		{
			if (i == 0)
			{
				cur = DateConverter.invokeMember(cur, propName, argTypes(args[0]));
			}
			else if (i == len - 1)
			{
				DateConverter.setIndexedProperty(cur, null, argTypes(args[i]), value);
			}
			else
			{
				cur = DateConverter.getIndexed(cur, argTypes(args[i]));
			}
		}
	}

	/**
	 * Every lookup, scope access and evaluation goes through this reference.
	 */
	public Interpreter engine;
	
	public boolean flag = false;

	public void setEngine(Interpreter engine)
	{
		this.engine = engine;
	}
}

/*
 * Keeps an ordered list of ArgumentList groups on an ObjectList. Both constructors add one group
 * straight away, so last() and get(0) have an element before any call to add.
 */
package unnamed;

public class ArgumentGroups {

	public ObjectList groups = new ObjectList();

	public void add(ArgumentList arg) {
		groups.add(arg);
	}

	public ArgumentList[] toArray() {
		int length = size();

		ArgumentList[] lists = new ArgumentList[length];
		for (int i = 0; i < length; i++) {
			lists[i] = (ArgumentList) groups.get(i);
		}

		return lists;
	}

	public ArgumentList last() {
		return (ArgumentList) groups.get(groups.size() - 1);
	}

	public ArgumentList get(int idx) {
		return (ArgumentList) groups.get(idx);
	}

	public int size() {
		return groups.size();
	}

	public ArgumentGroups() {
		groups.add(new ArgumentList());
	}

	public ArgumentGroups(ArgumentList argList) {
		groups.add(argList);
	}

}

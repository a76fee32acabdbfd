/*
 * Keeps named Variables in an unbalanced binary search tree ordered case-insensitively, with
 * smaller names under the parent link and larger ones under child, and also in a slot array
 * indexed by creation order. define inserts a name into both, find walks the tree, and getById
 * turns a tagged index back into a slot. releaseAll walks the slots and releaseNode walks the
 * tree, clearing values and dropping object references. owner must be set before define meets an
 * active duplicate, since that path writes through the owner's error page.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halcarr;
import halc.exception.halcexcep;

public class SymbolTable implements Constants, Cloneable {
    public Variable root = null;
    public Interpreter owner;
    public ObjectList names = null;
    /**
     * Shared by all tables: slots start with 8 entries and grow by 8 when full, so the ninth
     * define makes them 16.
     */
    public static int growSize = 8;
    public Variable[] slots = null;
    public int count = 0;

    public SymbolTable() {
        this.root = null;
        this.names = new ObjectList();
        this.slots = new Variable[growSize];
        this.count = 0;
    }

    public Variable[] getSlots() {
        return this.slots;
    }

    /**
     * Copies names, the slot array and each non-null slot Variable. root is not reassigned, so
     * find on the copy walks the same tree nodes as the original, while getById returns the cloned
     * Variables.
     */
    public Object clone() {
        try {
            SymbolTable copy = (SymbolTable) super.clone();
            copy.names = ((ObjectList) this.names.clone());
            copy.slots = ((Variable[]) this.slots.clone());
            for (int i = 0; i < this.slots.length; i++) {
                if (this.slots[i] != null) {
                    copy.slots[i] = ((Variable) this.slots[i].clone());
                }
            }
            copy.count = this.count;
            return copy;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the Variable for name, creating it if absent. The stored index is the creation
     * position tagged with 8388608 for kind 1 and 65536 otherwise; e.g. the third name defined
     * with kind 1 gets 2 | 8388608 = 8388610. A name already present, compared ignoring case, is
     * returned as is, with "Name redefined" written if it is active.
     */
    public Variable define(String name, int kind) {
        if (this.root == null) {
            this.root = new Variable(name);
            this.root.index = this.count;
            this.root.active = true;
            this.slots[(this.count++)] = this.root;
            // tag the slot index so that an id can be mapped back to its table
            if (kind == 1) {
                this.root.index |= 8388608;
            } else {
                this.root.index |= 65536;
            }
            return this.root;
        }
        Variable node = this.root;
        Variable parentNode = node;
        int cmp = 0;
        while (true) {
            if (node == null) {
                Variable created = new Variable(name);
                created.active = true;
                created.index = this.count;
                // Grows once count reaches the array length, copying the existing entries over.
                if (this.count > this.slots.length - 1) {
                    Variable[] oldSlots = this.slots;
                    this.slots = new Variable[oldSlots.length + growSize];
                    for (int j = 0; j < oldSlots.length; j++) {
                        this.slots[j] = oldSlots[j];
                    }
                    oldSlots = null;
                }
                this.slots[(this.count++)] = created;
                if (kind == 1) {
                    created.index |= 8388608;
                } else {
                    created.index |= 65536;
                }
                if (cmp > 0) {
                    parentNode.parent = created;
                    return parentNode.parent;
                }
                parentNode.child = created;
                return parentNode.child;
            }
            parentNode = node;
            // Positive when the node's name sorts after the new name, which sends the walk down
            // the parent link; zero stops the walk at a duplicate.
            cmp = CaseFolder.compareIgnoreCase(node.name, name);
            if (cmp > 0) {
                node = node.parent;
                continue;
            }
            if (cmp >= 0) {
                break;
            }
            node = node.child;
        }
        if (node.active)
            this.owner.output.writeErrorPage("Name redefined");
        return node;
    }

    public Variable getRoot() {
        return this.root;
    }

    /**
     * Resets each non-null element to type 64 with no data; the array object and its size stay.
     */
    private void clearArray(Variable variable) {
        halcarr array = (halcarr) variable.value.obj;
        int size = ArrayOps.size(array);
        for (int j = 0; j < size; j++) {
            if (array.array[j] != null) {
                array.array[j].s = null;
                array.array[j].type = 64;
                array.array[j].d = 0.0D;
                array.array[j].obj = null;
            }
        }
    }

    private void clearValue(Variable variable) {
        variable.value.type = 64;
        variable.value.d = 0.0D;
        variable.value.s = null;
        variable.value.obj = null;
    }

    public Variable find(String name) {
        try {
            return findNode(this.root, name);
        } catch (Exception e) {
        }
        return null;
    }

    public void releaseRoot() {
        if (this.root != null) {
            releaseNode(this.root);
            return;
        }
    }

    /**
     * Goes over the slots from last to first and skips variables of type 55 or with no value. For
     * base type 16 it clears the value when the variable's type is below 1001 and otherwise clears
     * only the array elements. Base type 32 objects lose one reference and are destroyed when none
     * remain, and then the value is cleared.
     */
    public void releaseAll() {
        for (int i = this.slots.length - 1; i >= 0; i--) {
            Variable variable = this.slots[i];
            if ((variable != null) && (variable.value != null) && (variable.type != 55)) {
                int baseType = HalcUtil.getBaseType(variable.value);
                if (baseType == 16) {
                    if (variable.type < 1001) {
                        clearValue(variable);
                    } else {
                        clearArray(variable);
                    }
                } else {
                    Object obj = variable.value.obj;
                    if ((obj != null) &&
                            (baseType == 32)) {
                        try {
                            ((halcwrap) obj).addRef(-1);
                            if (!((halcwrap) obj).hasRef()) {
                                ((halcwrap) obj).destroy();
                            }
                        } catch (ClassCastException e) {
                            e.printStackTrace();
                        }
                    }
                    clearValue(variable);
                }
            }
        }
    }

    /**
     * Applies the same clearing rules as releaseAll to the tree in post-order; here a
     * ClassCastException silently stops the clearing of that node.
     */
    public void releaseNode(Variable node) {
        int baseType = 0;
        Variable left = node.parent;
        Variable right = node.child;
        if (left != null) {
            releaseNode(left);
        }

        if (right != null) {
            releaseNode(right);
        }

        if (node.type == 55 || node.value == null) {
            return;
        }
        baseType = HalcUtil.getBaseType(node.value);
        try {
            Object obj = node.value.obj;
            if (baseType == 16) {
                if (node.type < 1001) {
                    clearValue(node);
                } else {
                    clearArray(node);
                }
                return;
            }

            if ((obj != null) && (baseType == 32)) {
                ((halcwrap) obj).addRef(-1);
                if (!((halcwrap) obj).hasRef()) {
                    ((halcwrap) obj).destroy();
                }
            }
            clearValue(node);
        } catch (ClassCastException e) {
        }
    }

    /**
     * Removes the tag set by define, e.g. 8388610 ^ 0x800000 gives slot 2 and 65539 ^ 0x10000
     * gives slot 3; only ids produced by define map to a slot.
     */
    public Variable getById(int id) throws halcexcep {
        int slot = 0;
        if (id >= 8388608)
            slot = id ^ 0x800000;
        else {
            slot = id ^ 0x10000;
        }
        if (slot < 0) {
            return null;
        }
        return this.slots[slot];
    }

    public Variable findNode(Variable node, String name) {
        if (node == null) {
            return null;
        }
        // Arguments are in the opposite order to define, so a negative result means name is
        // smaller and the search goes to the parent link, matching where define inserted it.
        int cmp = CaseFolder.compareIgnoreCase(name, node.name);
        if (cmp == 0) {
            return node;
        }
        if (cmp < 0) {
            return findNode(node.parent, name);
        }
        return findNode(node.child, name);
    }

    public void setOwner(Interpreter inter) {
        this.owner = inter;
    }
}

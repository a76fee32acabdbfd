/*
 * Holds one script variable: its name, its halctype value and optional reference, its flags, its
 * scope chain and its slot and index positions. It offers typed views of the value through
 * VariantConverter and VbConvert, and a way to reach an object's default property.
 */
package unnamed;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

public class Variable
    implements EngineConstants, Cloneable
{
    public String name;
    public halctype reference;
        public halctype value;
        public int flags;
    public ElementList scope = null;

    // ~ Instance fields ------------------------------------------------------

    public int slot = -1;
    public int kind = 0;
    public int index = -1;

    // ~ Constructors ---------------------------------------------------------

    public Variable()
    {
        reference = value = null;
        slot = -1;
        scope = null;
        kind = 0;
    }

    /**
     * Leaves name, reference and scope null and keeps the field defaults slot -1, kind 0 and index
     * -1.
     */
    public Variable(halctype var)
    {
        value = var;
    }

    // ~ Methods --------------------------------------------------------------

    public Object clone()
    {
        // Copies value and reference through halctype.clone, but shares the scope list with the
        // original. Returns null if either clone throws.
        Variable retVal;

        try
        {
            retVal = new Variable();
            retVal.name = name;
            retVal.kind = kind;

            if (reference != null)
            {
                retVal.reference = (halctype) reference.clone();
            }
            else
            {
                retVal.reference = null;
            }

            if (value != null)
            {
                retVal.value = (halctype) value.clone();
            }
            else
            {
                retVal.value = null;
            }

            retVal.flags = flags;
            retVal.scope = scope;
            retVal.slot = slot;
            retVal.index = index;
        }
        catch (Exception e)
        {
            retVal = null;
        }

        return retVal;
    }

    public boolean isNull()
        throws halcexcep
    {
        return VariantConverter.toBoolean(value);
    }

    public halctype getValue()
    {
        return value;
    }

    public double asDouble()
        throws halcexcep
    {
        return VariantConverter.toNumber(value);
    }

    public String asText()
        throws halcexcep
    {
        return VariantConverter.toStringValue(value);
    }

    public double getNumericValue()
        throws halcexcep
    {
        return VbConvert.toDouble(value).d;
    }

    /**
     * Reports base type 18 as 32; every other base type passes through unchanged.
     */
    public byte getVarType()
    {
        byte retVal = VariantConverter.getBaseType(value);

        if (retVal == 18)
        {
            retVal = 32;
        }

        return retVal;
    }

    /**
     * value.obj must be a halcwrap, such as a ScriptClass, whose getDeftProp supplies the result;
     * any other object makes the cast throw ClassCastException.
     */
    public halctype getDefaultProp()
        throws halcexcep
    {
        return ((halcwrap) value.obj).getDeftProp();
    }

    public boolean isSimpleType()
    {
        return value.type < 14;
    }

    /**
     * A null element is replaced by an empty ArgList. The first call creates the ElementList, and
     * later calls append to it.
     */
    public void attachScope(ArgList scopeElement)
    {
        if (scopeElement == null)
        {
            scopeElement = new ArgList();
        }

        if (scope == null)
        {
            scope = new ElementList(scopeElement);
        }
        else
        {
            scope.add(scopeElement);
        }
    }
}

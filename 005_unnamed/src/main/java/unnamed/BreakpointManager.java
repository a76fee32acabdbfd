package unnamed;

import halc.datatype.halctype;
import halc.datatype.pubopt;

import remotevalue.Value;

import util.vect.HalcVector;

/**
 * The breakpoint lines of the page being debugged, the line to run to (rowIndex), and the
 * reading of a variable's value from the page's script engine for the debug port.
 */
public class BreakpointManager
{
  public HalcVector values = null;
  public AspPageParser scriptHost;
  public int rowIndex = -1, colIndex = -1;
  public boolean useAlternate = false;

  public HalcVector getValues()
  {
    return values;
  }

  public void setValues(HalcVector lines)
  {
    if (values == null || values.size() == 0)
      values = lines;
    else
      for (int i = lines.size() - 1; i >= 0; i--)
        values.addElement(lines.elementAt(i));
  }

  // adds the line if it is absent, otherwise removes it
  public void toggleValue(int line)
  {
    if (values == null)
      values = new HalcVector();
    Integer key = new Integer(line);
    if (!values.removeElement(key))
      values.addElement(key);
  }

  public void clearValues()
  {
    if (values != null)
      values.removeAllElements();
  }

  public Value readVariable(String name)
  {
    if (scriptHost != null)
    {
      // the engine runs the assignment and returns what a1b2c3d4 holds
      PageProcessor engine = useAlternate ? scriptHost.secondaryEngine : scriptHost.primaryEngine;
      halctype result = engine.getValue("a1b2c3d4=" + name);
      if (result != null)
      {
        int type = pubopt.getTrueType(result.type);
        if (type == 12)
          return new Value(name, "\"" + result.s + "\"", type);
        return new Value(name, result.s, type);
      }
    }
    return new Value(name, "Empty", 0);
  }
}

/*
 * Keeps three stacks for a ScriptEngine2 context: valueStack holds operands that pushOperand adds
 * and popIfMatch or popTop remove, while enumSources and enumStack track nested enumerations over
 * collections in nextEnumValue. Most methods return 3 or 2 as an outcome code and throw halcexcep
 * 5009 when given a value of type 0. setContext must be called before popIfMatch, the matches
 * methods or pushNamedValue, since they read context.
 */
package unnamed;

import halc.com.halccollection;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.util.Stack;

import script.dT.basicData;

public class StackOperations implements basicData
{
  //Init basic data//---------------------------------------------------------------------------------------------------
  public ScriptEngine2 context = null;
  /**
   * Holds one ValueEnumerator per entry in enumSources, with its top belonging to the collection
   * on top of enumSources.
   */
  public Stack enumStack    = new Stack();
  public Stack enumSources  = new Stack();
  public Stack valueStack   = new Stack();
  //Init basic data//---------------------------------------------------------------------------------------------------

  public int popIfMatch( halctype value ) throws halcexcep
  {
    if (value.type==0)
      throw new halcexcep( 5009, null, "halc.resource.ijsRunErrRes" );

    if (valueStack.isEmpty())
      return 3;

    // Peek leaves the top in place; it is removed only once the match succeeds.
    halctype top_value = (halctype)valueStack.peek();

    // Only a d of exactly 1.0 from equalTo counts as equal; anything else returns 2 without
    // popping.
    if (context.ops.equalTo(value, top_value).d==1.0)
    {
      // Types 4, 5 and 7 are treated as matching each other
      if ((value.type==4 || value.type==5 || value.type==7) &&
          (top_value.type==4 || top_value.type==5 || top_value.type==7))
      {
        valueStack.pop();
        return 3;
      }
      else if (value.type!=top_value.type)
        return 2;

      valueStack.pop();
      return 3;
    }
    else
      return 2;
  }

  public int popTop()
  {

    // An empty stack returns 3 just like a successful pop, so the caller cannot tell the two
    // apart.
    if (valueStack.isEmpty())
      return 3;

    valueStack.pop();
    return 3;

  }

  public int nextEnumValue( halctype target_val, halctype collect_value ) throws halcexcep
  {
    if (collect_value.type==0)
      throw new halcexcep( 5009, null, "halc.resource.ijsRunErrRes" );

    ValueEnumerator enumerator = null;

    if (enumSources.isEmpty())
    {
      enumSources.push( collect_value );
    }
    else
    {
      // This is a reference comparison: only the very same halctype object resumes the enumerator
      // on top of enumStack, while any other object, even with equal contents, pushes a new source
      // and a fresh enumerator starting at position 0.
      if (collect_value!=(halctype)enumSources.peek())
      {
        enumSources.push( collect_value );
      }
      else
        // Same collection as last time: continue its enumeration
        enumerator = (ValueEnumerator) enumStack.peek();
    }

    try
    {
      if (enumerator==null)
      {
        enumerator = ((halccollection)collect_value.obj).newEnum( );
        enumerator.setPosition( 0 );
        enumStack.push(enumerator);
      }

      if (enumerator.hasMore())
      {
        halctype e_value = enumerator.current();
        // Fields are copied into the caller's target_val instead of replacing it, so the caller's
        // object receives the current element.
        target_val.d    = e_value.d;
        target_val.type = e_value.type;
        target_val.s    = e_value.s;
        target_val.obj  = e_value.obj;

        // Advancing after the copy makes the next call with the same collection yield the
        // following element.
        enumerator.advance();

        return 3;
      }
    }
    catch (Exception e)
    {
      // The exception is printed and swallowed, so control falls through to the cleanup below and
      // returns 2, as on exhaustion.
      e.printStackTrace();
    }

    // Reached on exhaustion or on any exception; enumStack is popped only when this collection's
    // enumerator was pushed, so enumSources and enumStack keep the same depth.
    if (enumStack.size()==enumSources.size())
      enumStack.pop();
    enumSources.pop();
    return 2;
  }

  public int matchesKey( halctype key ) throws halcexcep
  {
    if (key.type==0)
      throw new halcexcep( 5009, null, "halc.resource.ijsRunErrRes" );

    // Returns 3 when toBoolean treats the key as true, otherwise 2; matchesValue and matchesEntry
    // apply the same test.
    if (context.ops.toBoolean( key ))
      return 3;
    else
      return 2;

  }

  public int matchesValue( halctype value ) throws halcexcep
  {
    if (value.type==0)
      throw new halcexcep( 5009, null, "halc.resource.ijsRunErrRes" );

    if (context.ops.toBoolean( value ))
      return 3;
    else
      return 2;

  }


  public void pushNamedValue( halctype object ) throws halcexcep
  {
    if (object.type==0)
      throw new halcexcep( 5009, null, "halc.resource.ijsRunErrRes" );
    String name = (this.context.context.frame.identifier.name);

    if (object==null)
    {
      halctype empty_value = new halctype();
      empty_value.type = 1;
      this.context.context.argStack.push( empty_value );
    }
    else
      this.context.context.argStack.push( object     );
    // The name is pushed after the value, so it ends up on top of argStack.
    this.context.context.argStack.push( name   );

  }

  public void setContext( ScriptEngine2 context )
  {
    this.context = context;
  }

  public void pushOperand(halctype object) throws halcexcep
  {
    if (object.type==0)
      throw new halcexcep( 5009, null, "halc.resource.ijsRunErrRes" );
    // The object reference itself is pushed, so later changes to that object show on the stack.
    valueStack.push(object);

  }

  public int matchesEntry( halctype value ) throws halcexcep
  {
    if (value.type==0)
      throw new halcexcep( 5009, null, "halc.resource.ijsRunErrRes" );

    if (context.ops.toBoolean( value ))
      return 3;
    else
      return 2;


  }


}

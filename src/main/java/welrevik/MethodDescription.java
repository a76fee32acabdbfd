/*
 * Records an IDL operation's return kind and its parameter kinds in declaration order, so element
 * 0 of param is the first parameter's kind.
 */
package welrevik;

import java.util.Stack;

import org.omg.CORBA.OperationDescription;
import org.omg.CORBA.ParameterDescription;
import org.omg.CORBA.TCKind;

public     class  MethodDescription
{
	public Stack param;
	public TCKind returnType;

public MethodDescription(OperationDescription description)
{
	param = new Stack();
	returnType = description.result.kind();
	int num = description.parameters.length;
	ParameterDescription[] pd = description.parameters;
	for(int i =0 ,j = num;i<j;i++)
	{
		param.push (pd[i].type.kind());
	}
}

};

package halcyon.rjax;

import java.util.EventObject;

/**
 *This class is used to identify the source of an event<br><br>
*/
public class RJAXEvent extends EventObject
{ 
	private RJAXData rJaxData;

	/**
	 * Constructor.
	 * <br>*/
	public RJAXEvent(Object source,RJAXData rjaxdata)
	{
		super(source);
		rJaxData = rjaxdata;
	}
	/**
	 *Returns request structure.
	 <br>*/
	public RJAXData getRJAXData()
	{
		return rJaxData;
	}
}

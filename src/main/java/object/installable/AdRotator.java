package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import object.buildin.server;

import util.vect.HalcVector;

public class
AdRotator implements halcwrap, SecureAddon {
	
	/** OBJECT VARIABLES **/
	// path of redir file
	public String filePath;
	// reference to redir file object
	public AdRotatorFile file;
	// parts as parsed from redir file
	public HalcVector parts;
	// adinfo object
	public Adinfo info;
	// current ad being displayed
	public Adpro current;
	
	/** SECURITY VARIABLES **/
	public PermissionManager m_mgr;
	
	
	/** WIRED VARIABLES **/
	// reference to virtual server object
	public server server;
	// whether the ad links to its home page
	public boolean clickable;
	// default border of image
	public int border;
	// whether the border was set through the property
	private boolean borderSet;
	// default target frame to display result
	public String targetFrame;
	// weight associated to each ads
	public int[] weights;
	// total count of ads
	public int count;
	// sum of all weights;
	public int totalWeight;
	
	public String[] propNames = {
		"Border",
		"Clickable",
		"TargetFrame"
	};
	
	public String[] methodNames = {
		"GetAdvertisement"
	};
			
	/** MISC YET REQUIRED VARIABLES **/
	public String label;
	public int refCount;
	
	/*
	 *	Creates a instance of AdRotator.
	 */
	public AdRotator(server server_arg){
	
		// initialize wired vars
		label = null;
		refCount = 0;
		server = null;
		clickable = true;
		border = 0;
		targetFrame = null;
		m_mgr = null;
		
		// initialize object vars
		server = server_arg;
		parts = null;
		filePath = null;
		
	}
	
	/*
	 *	Property getter for 'border'.
	 */
	public int Border(){
		return border;
	}
	
	/*
	 *	Property getter for 'clickable'.
	 */
	public boolean Clickable(){
		return clickable;
	}
	
	/*
	 * Method 'GetAdvertisement'
	 */
	public String GetAdvertisement(String adfile_arg){
		
		try{
			
			String path = resolvePath(adfile_arg);
		
			if(path.equalsIgnoreCase(filePath) == false){
			
				// path has changed
			
				// create reference to redir file
				file = new AdRotatorFile(path);
			
				parts = file.getParts();
				count = parts.size();
				weights = file.getWeights();
				info = file.getAdinfo();
			
				count = weights.length;
				totalWeight = 0;
				for(int i=0; i<count; i++)
					totalWeight += weights[i];
				
				filePath = path;
				
			}
		
			// set border value
			Integer number = new Integer(info.numborder);
			if(!borderSet) border = number.intValue();

			// pick an ad by weight
			
			int result = pickIndex();
			
			// if file has no items, bail out quick
			if(count == 0) return "";
			
			current = (Adpro)parts.elementAt(result);
			
			// if impressions 0, don't show anything
			if(Integer.parseInt(current.impressions.trim()) == 0) return "";
			
			
			// if clickable, build corresponding HREF to point to redirection file path
			String redirHref = "";
			String faderRef = "";
			String sickHref = "";
			String redby = "";
			
			if(clickable & !current.adhome.trim().startsWith("-"))
				redirHref = "<A HREF=\"" + info.redir + "?" + "url=" + queryValue(current.adhome) + "&" + "image=" + queryValue(current.adurl) + "\">";
						
			// build image reference
			sickHref = new String("<IMG SRC=\"" + current.adurl + "\"");
			
			// if target specified, do it...
			if(targetFrame != null && redirHref.length() > 0)
				redirHref = redirHref.substring(0, redirHref.length() - 1) + " target=" + "\"" + targetFrame + "\"" + ">";
			
			// add displayable alt name
			faderRef = new String(" ALT=\"" + current.text + "\"");
			
			// add size and border attributes, closing the link if any
			String sizeRef;
			if("0".equals(info.numwidth) && "0".equals(info.numheight))
				sizeRef = "BORDER=" + border + " " + ">";
			else if("0".equals(info.numwidth))
				sizeRef = "HEIGHT=" + info.numheight + " " + "BORDER=" + border + " " + ">";
			else if("0".equals(info.numheight))
				sizeRef = "WIDTH=" + info.numwidth + " " + "BORDER=" + border + " " + ">";
			else
				sizeRef = "WIDTH=" + info.numwidth + " " + "HEIGHT=" + info.numheight + " " + "BORDER=" + border + " " + ">";
			
			if(clickable & !current.adhome.trim().startsWith("-"))
				sizeRef = sizeRef + "</A>";
			
			return new String(redirHref) + sickHref + faderRef + sizeRef;
			
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
	}
	
	/*
	 *	Property getter for 'targetFrame'.
	 */
	public String TargetFrame(){
		return targetFrame;
	}
	
	public void
	addRef(int ref){
		refCount += ref;
	}
	
	public void
	destroy(){
	
		file = null;
		parts = null;
		info = null;
		current = null;
		filePath = null;
		server = null;
		
	}
	
	public halctype
	getDeftProp()
	throws halcexcep{
	
		throw new halcexcep(0xffff, "Runtime error", "halc.resource.ObjRuntmErrRes");
	
	}
	
	/*
	 * Picks an ad by weight.
	 * 
	 * @return		index of ad.
	 */
	private int
	pickIndex(){
	
		int result;
		int limit = 0;
		
		result = (int)(Math.random() * totalWeight);
		
		for(int i = 0;i < count;i ++){
		
			if(result < limit + weights[i]){
			
				return i;
			}
			
			limit += weights[i];
		}
		
		return 0;
	}
	
	public String[]
	getMethodNames(){
		
		return methodNames;
		
	}
	
	public Object
	getObject(){
	
		return this;
	
	}
	
	public halctype
	getProp(String name)
	throws halcexcep{
		
		halctype result = new halctype();
		
		if(name.equalsIgnoreCase("Border")){
			
			result.type = 4;
			result.d = Border();
			
			return result;
		}
		
		if(name.equalsIgnoreCase("Clickable")){
			
			result.type = 2;
			if(Clickable()) result.d = -1;
			else result.d = 0;
			
			return result;
		}
		
		if(name.equalsIgnoreCase("TargetFrame")){
			
			result.type = 12;
			result.s = TargetFrame();
			
			return result;
		}
		
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		
	}
	
	public String[]
	getPropNames(){
	
		return propNames;
	}
	
	public String
	getTypeName(){
	
		return "AdRotator";
	
	}
	
	public boolean
	hasDefProp(){
	
		return false;
	
	}
	
	public boolean
	hasRef(){
	
		if(refCount == 0) return false;
		else return true;
	
	}
	
	public halctype
	invokeM(String name, halctype arg)
	throws halcexcep{
		
		halctype result = new halctype();
		
		// GetAdvertisement(string)
		if(name.equalsIgnoreCase("GetAdvertisement")){
			
			result.type = 12;
			result.s = GetAdvertisement(pubopt.toString(arg));
			
			return result;
		}
		
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
		
	}
	
	public halctype
	invokeM(String name, halctype[] args)
	throws halcexcep{
		
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	
	}
	
	/*
	 *	Helper method: escapes the characters that would end or alter a query string value.
	 */
	private String
	queryValue(String value){
	
		StringBuffer result = new StringBuffer();
		
		for(int i = 0;i < value.length();i ++){
		
			char c = value.charAt(i);
			if("%&#+".indexOf(c) != -1) result.append("%" + Integer.toHexString(c).toUpperCase());
			else result.append(c);
		}
		
		return result.toString();
	}
	
	/*
	 *	Helper method: maps a virtual path through the server unless it already holds a drive or scheme.
	 */
	private String
	resolvePath(String file){
	
		String trimmed = file.trim();
		String result = null;
		
		try{
			
			if(trimmed.indexOf(":") != -1){
				
				result = trimmed;
				
			}else{
				
				result = server.MapPath(trimmed);
				
			}
			
		}catch(Exception e){ throw new RuntimeException(e); }
		
		return result.trim();
	
	}
	
	/*
	 *	Property setter for 'border'.
	 */
	public void setBorder(int border_arg){
		border = border_arg;
		borderSet = true;
	}
	
	/*
	 *	Property setter for 'clickable'.
	 */
	public void setClickable(boolean clickable_arg){
		clickable = clickable_arg;
	}
	
	public void
	setDeftProp(halctype dp)
	throws halcexcep{
		
		throw new halcexcep(0xffff, "Runtime error", "halc.resource.ObjRuntmErrRes");
	
	}
	
	public void
	setPermissionManager(PermissionManager mgr){
	
		m_mgr = mgr;
	
	}
	
	public void
	setProp(String name, halctype value)
	throws halcexcep{
		
		if(name.equalsIgnoreCase("Border")){
			
			setBorder(pubopt.toInt(value));
			
		}else if(name.equalsIgnoreCase("Clickable")){
		
			setClickable((pubopt.toDouble(value) == 0) ? false : true);
			
		}else if(name.equalsIgnoreCase("TargetFrame")){
			
			setTargetFrame(pubopt.toString(value));
			
		}else{
		
			throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
			
		}
		
	}
	
	public void
	setProp(String name, halctype[] args)
	throws halcexcep{
	
		throw new halcexcep(438, "Runtime error", "halc.resource.ObjRuntmErrRes");
	
	}
	
	/*
	 *	Property setter for 'targetFrame'.
	 */
	public void setTargetFrame(String targetFrame_arg){
		targetFrame = targetFrame_arg;
	}

} // end class

package admin;

import java.io.Serializable;

public class Application_Info extends Base_Info implements Serializable {
	private static final long serialVersionUID = 8L;
	// for engine string full path
	public String realpath;
	// for application name
	public String an;
	// for engine status 
	public int es;
	public boolean esh = true;
	//for start status 
	public long st;
	public boolean sth = true;
	//for max start engine time
	public long ms;
	public boolean msh = true;
	//for server begin needed
	public int eb;
	public boolean ebh = true;
	//for dispatch use port
	public int ep;
	public boolean eph = true;
	// for language type
	public int la;
	public boolean lah = true;
	public long lat;
	public boolean lath = true;
	//for property
	public long po;
	public boolean poh = true;
	//for debug level
	public int de;
	public boolean deh = true;
	//for together note
	public int lo;
	public boolean loh = true;
	//for mapping zone
	public String[][] map = null;
	public boolean maph = true;
	
	// for engine
	//for security unauthority
	public boolean sec_un;
	public boolean sec_unh = true;
	//for security execute allow
	public boolean sec_exe;
	public boolean sec_exeh = true;
	//for security link allow
	public boolean sec_link;
	public boolean sec_linkh = true;
	//for security write allow
	public boolean sec_sw;
	public boolean sec_swh = true;
	//for security read allow
	public boolean sec_sr;
	public boolean sec_srh = true;
	//for automatic write allow
	public boolean sec_fw;
	public boolean sec_fwh = true;
	//for automatic read allow
	public boolean sec_fr;
	public boolean sec_frh = true;
	//for security network allow
	public boolean sec_net;
	public boolean sec_neth = true;
	//for security java allow
	public boolean sec_java;
	public boolean sec_javah = true;
	//for certify engine 
	public String sec_filename = null;
	//for automatic write allow directory
	public String sec_fw_dir = "";
	//for automatic read allow directory
	public String sec_fr_dir = "";
	//for engine mode start
	public int enginemode = 0;
	public boolean enginemodeh = true;
	// for engine update value
	public int engineupdate = 0;
	public boolean engineupdateh = true;
	// for engine security dir
	public int enginedir = 0;
	public boolean enginedirh = true;	
	// for engine security filename
	public String enginepath = "";
	public boolean enginepathh = true;	
	public Application_Info() {
	}
}

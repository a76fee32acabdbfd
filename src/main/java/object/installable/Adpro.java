/*
 * Holds one ad's four text fields; copy overwrites them from another Adpro, letting one scratch
 * record produce separate entries.
 */
package object.installable;

/*
 * Stores information of each ads.
 */
public class Adpro{
	
	public String adurl;
	public String adhome;
	public String text;
	public String impressions;
	
	public Adpro(String _adurl, String _adhome, String _text, String _impressions){
	
		adurl = _adurl;
		adhome = _adhome;
		text = _text;
		impressions = _impressions;
	
	}
	
	public void
	copy(Adpro ad){
	
		adurl = ad.adurl;
		adhome = ad.adhome;
		text = ad.text;
		impressions = ad.impressions;
	
	}
	
}

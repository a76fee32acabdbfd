/*
 * Parses an ad schedule file once, in the constructor, into an Adinfo of header settings and a
 * list of Adpro entries that the getters then return. Header lines set redirect, width, height and
 * border until an asterisk or untagged line opens the ad section, where each four lines form one
 * ad: image address, home address, alt text and impressions.
 */
package object.installable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import util.vect.HalcVector;

/*
 * Helper class for AdRotator.
 */
public class AdRotatorFile{
	
	public HalcVector parts; 
	
	public Adinfo info;
	/**
	 * Scratch record filled line by line; each finished ad is copied out of it, so ads keep
	 * separate values.
	 */
	public Adpro template;
	
	// tags
	public final String redirectTag;
	public final String widthTag;
	public final String heightTag;
	public final String borderTag;
	
	
	public 
	AdRotatorFile(String filePath){
	
		parts = new HalcVector();
		info = new Adinfo("", "0", "0", "0");
		template = new Adpro("", "", "", "0");
	
		redirectTag = "REDIRECT";
		widthTag = "WIDTH";
		heightTag = "HEIGHT";
		borderTag = "BORDER";
	
		parseFile(filePath);
	
	}
	
	public Adinfo
	getAdinfo(){
	
		return info;
	
	}
	
	public HalcVector
	getParts(){
	
		return parts;
	
	}
	
	public int[]
	getWeights(){
	
		int[] result = null;
		int size = parts.size();
		Adpro part = null;
		
		result = new int[size];
		
		for(int i = 0;i < size;i ++){
		
			part = (Adpro)parts.elementAt(i);
			
			try{
				
				// An impressions value that is not a decimal integer leaves this weight at 0.
				result[i] = Integer.parseInt(part.impressions, 10);
				
			}catch(NumberFormatException ex){ }
		}
		
		return result;
	
	}
	
	private void
	parseFile(String filePath){
	
		Adpro ad = null;
		String line = null;
		File file = null;
		int location = 0;
		int wait = 0;
		boolean parse = false;
		BufferedReader reader = null;
	
		try{
			
			file = new File(filePath);
			reader = new BufferedReader(new FileReader(file));
			
			//read each lines
			while((line = reader.readLine()) != null){
				
				// skip blank lines
				if(line.trim().length() > 0){
					
					// trim white spaces
					line = line.trim();
					
					// determine tag and value
					if(!parse && line.toUpperCase().indexOf(redirectTag) != -1){
						
						// A tag matches anywhere in the uppercased line; its value is the text
						// after the first space.
						info.redir = line.substring(line.indexOf(" ")).trim();
						
					}else if(!parse && line.toUpperCase().indexOf(widthTag) != -1){
						
						info.numwidth = line.substring(line.indexOf(" ")).trim();
						
					}else if(!parse && line.toUpperCase().indexOf(heightTag) != -1){
						
						info.numheight = line.substring(line.indexOf(" ")).trim();
						
					}else if(!parse && line.toUpperCase().indexOf(borderTag) != -1){
						
						info.numborder = line.substring(line.indexOf(" ")).trim();
						
					}else if(!parse && line.toUpperCase().indexOf("*") != -1){
						
						// the asterisk line ends the header: the next line is the first ad's address
						parse = true;
						// The increment below turns -1 into 0, so the next line becomes the first
						// image address.
						location = -1;
					}else{
						
						// proper settings
						if(parse == false){
							
							// An untagged line before any asterisk opens the ad section and is
							// itself the first image address; after that, tag words and asterisks
							// are read as ad data.
							parse = true;
							location = 0;
						}
						
						// Example: eight lines after the asterisk take locations 0 to 7, adding
						// ads at 3 and 7.
						switch(location % 4){
							
							case 0:
								template.adurl = line;
								break;
								
							case 1:
								template.adhome = line;
								break;
							
							case 2:
								template.text = line;
								break;
							
							case 3:
								template.impressions = line;
								
								ad = new Adpro(null, null, null, null);
								ad.copy(template);
								parts.addElement(ad);
								break;
								
						}
					}
					
					location ++;
					
				}
			}
				
		} catch (Throwable e){
				
			// A missing file or a failing line ends parsing here, keeping the defaults and the ads
			// read so far.
			e.printStackTrace();
		} finally {
			
			try{ if(reader != null) reader.close(); }catch(Exception e){ }
		}
	
	}
}

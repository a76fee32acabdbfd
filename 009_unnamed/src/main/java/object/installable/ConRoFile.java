/*
 * Parses a rotation file into weighted text sections for ConRotator. Lines are trimmed and blank
 * ones dropped; a line starting with %% opens a section and sets its weight, and the lines after
 * it form that section's content. Each section becomes a ConInfo in infoList, and getWeights
 * returns the weights in the same order.
 */
package object.installable;

import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import unnamed.ObjectList;

public class ConRoFile {
    public ObjectList infoList=new ObjectList();
    /**
     * Read failures surface as halcexcep 0x80004005 rather than as IOException.
     */
    public ConRoFile(String path) throws halcexcep {
        try {
            load(path);
        }
        catch(FileNotFoundException e) {
            throw new halcexcep(0x80004005,"Runtime error","halc.resource.ObjRuntmErrRes");
        }
        catch(IOException e) {
            throw new halcexcep(0x80004005,"Runtime error","halc.resource.ObjRuntmErrRes");
        }
    }
    private void load(String path) throws IOException {
        File afile=new File(path);
        BufferedReader aReader = new BufferedReader(new FileReader(afile));
        String str="";
        // -1 means no section is open yet, so the first %% line has nothing to flush; text read
        // before it stays in con_str and joins the first section.
        int weight_cur=-1;
        String con_str="";
        boolean boo_st=true;//before start
        try {
        while((str=aReader.readLine())!=null) {
            str=str.trim();
            if(str.length()>0) {
                // boo_st is false right after a %% line, so consecutive %% lines are ignored and
                // only the first sets the weight.
                if(str.startsWith("%%") && boo_st) {//start a next section
                    boo_st=false;
                    if(weight_cur!=-1) {
                        ConInfo cinfo=new ConInfo();
                        cinfo.weight=weight_cur;
                        cinfo.content=con_str;
                        infoList.add(cinfo);
                        con_str="";
                        weight_cur=-1;
                    }
//get weight
                    String tmpstr=str.substring(2).trim();
                    // Example: "%% #3 // top" leaves "#3 // top", then "3 ", which parses to
                    // weight 3; a %% line without # gets weight 1.
                    if(tmpstr.startsWith("#")) {
                        tmpstr=tmpstr.substring(1);
                        int idx=tmpstr.indexOf("//");
                        if(idx!=-1) {
                            tmpstr=tmpstr.substring(0,idx);
                        }
                        weight_cur=Integer.parseInt(tmpstr.trim());
                    }
                    else weight_cur=1;
                }
                else if(!str.startsWith("%%")) {//not start
                    boo_st=true;
                    con_str+=str+"\n";
                }
            }
        }
        } finally {
            aReader.close();
        }
        // The last section is added after the loop; an empty file still yields one entry with
        // weight -1 and empty content.
        ConInfo cinfo=new ConInfo();
        cinfo.weight=weight_cur;
        cinfo.content=con_str;
        infoList.add(cinfo);
    }
    public String getAllContent() {
        String rv="";ConInfo tinfo=null;
        int csize=infoList.size();
        for (int i=0;i<csize;i++) {
            tinfo=(ConInfo)infoList.get(i);
            // Sections of weight 0 are left out, and each included one is followed by an <hr>
            // separator.
            if(tinfo.weight!=0)
                rv+=tinfo.content+"<hr>";
        }
        return rv;
    }
    public ObjectList getV() {
        return infoList;
    }
    public int[] getWeights() {
        int rv[]=new int[infoList.size()];
        for (int i=0;i<rv.length;i++)
            rv[i]=((ConInfo)infoList.get(i)).weight;
        return rv;
    }
}

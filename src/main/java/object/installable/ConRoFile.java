/*
 * Parses a text file into weighted content sections and keeps them in order as ConInfo entries in
 * infos. A line starting with %% opens a section, and an optional #N after the marker sets its
 * weight. Every other non-blank line is added to the current section's text. ConRotator reads
 * these entries and their weights to pick one section or join them all.
 */
package object.installable;

import halc.exception.halcexcep;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import util.vect.HalcVector;

public class ConRoFile {
  /**
   * File-not-found and other read errors both become error -2147467259; a non-numeric weight
   * throws NumberFormatException unchanged.
   */
  public ConRoFile(String strFile) throws halcexcep {
      infos = new HalcVector();
    try {
    load(strFile);
    }
    catch (FileNotFoundException e) {
      throw new halcexcep(-2147467259,
                          "Runtime error", "halc.resource.ObjRuntmErrRes");
    }
    catch (IOException e) {
      throw new halcexcep(-2147467259,
                          "Runtime error", "halc.resource.ObjRuntmErrRes");
    }
  }

  /**
   * 获取文件中所有文本内容.文本内容之间用<hr>隔开.
   *
   * @return java.lang.String
   */
  public String getAllContent() {
    String strText = "";
    for (int i = 0,isize=infos.size(); i < isize; i++) {
      ConInfo info = (ConInfo) infos.elementAt(i);
      // Negative weights pass this test too, so only weight 0 hides a section.
      if (info.weight != 0)
        strText += info.content + "<hr>";
    }
    return strText;
  }

  public HalcVector getV() {
    return infos;
  }

  public int[] getWeights() {
    int[] ret = new int[infos.size()];
    ConInfo info;
    for (int i = 0, size = infos.size(); i < size; i++) {
      info = (ConInfo) infos.elementAt(i);
      ret[i] = info.weight;
    }
    return ret;
  }

  /**
   * 以指定的替代文本文件填充
   *
   * @param strFile java.lang.String
   * @exception java.io.IOException
   */
  private void load(String strFile) throws IOException {
    // weight stays -1 until the first %% line, and that line flushes nothing, so any text read
    // before it carries into the first section.
    int weight = -1;
    String content = "";
    File indexFile = new File(strFile);
    BufferedReader reader = new BufferedReader(new FileReader(indexFile));
    String newLine = "";
    boolean isAppend = true;
    try {
    while ( (newLine = reader.readLine()) != null) {
      newLine = newLine.trim();
      if (newLine.length() <= 0)
        continue;
      // isAppend ignores a %% line that comes straight after another, so the first marker's weight
      // stands.
      if (newLine.startsWith("%%") && isAppend) {
        isAppend = false;
        //处理已经完成的文本
        if (weight != -1) {
          ConInfo info = new ConInfo();
          info.weight = weight;
          info.content = content;
          infos.addElement(info);
          weight = -1;
          content = "";
        }
        newLine = newLine.substring(2);
        newLine = newLine.trim();
        if (newLine.startsWith("#")) {
          newLine = newLine.substring(1);
          //判断后面是否有//注释
          int rev = 0;
          // Text after // is dropped, so "%% #3 // rare" gives weight 3.
          int indexBegin = newLine.indexOf("//");
          if (indexBegin != -1)
            newLine = newLine.substring(0, indexBegin - rev);
          weight = Integer.parseInt(newLine.trim());
        }
        else {
          //如果权重未指定,则缺省设置权重为1;
          weight = 1;
        }
      }
      else if (!newLine.startsWith("%%")) {
        //添加到整次content中
        isAppend = true;
        String newContent = newLine + "\n";
        content += newContent;
      }
    } //end while
    }
    finally {
      reader.close();
    }
    //add the last one
    ConInfo info = new ConInfo();
    // The final section is always added; a file with no %% line gives one entry of weight -1, with
    // empty text if the file is blank.
    info.weight = weight;
    info.content = content;
    infos.addElement(info);
  }

  //vector存放各段的权重和文本
  public HalcVector infos;
}

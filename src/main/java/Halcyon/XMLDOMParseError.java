package Halcyon;

// Holds the details of an XML parse error.
//
// This object defaults to indicate no error logged, nominal properties
//

public class XMLDOMParseError {

  private long errorCode=0;
  private long filepos=0;
  private long line=0;
  private long linepos=0;
  private String reason="";
  private String srcText="";
  private String url="";

  public XMLDOMParseError() {}

  /**
   * The line number given here is one-based and is stored zero-based. For example, line 5 is
   * stored as 4.
   */
  public XMLDOMParseError(long errorCode, long filepos, long line, long linepos, String reason, String srcText, String url ) {

    this.errorCode=errorCode;
    this.filepos=filepos;
    this.line=line-1;  // Line value adjusted to be Zero origin, standard programming convention
    this.linepos=linepos;
    this.reason=reason;
    this.srcText=srcText;
    this.url=url;

  }

  /**
   * Fills in only the location, reason and url. The fixed error code is always set, while filepos
   * stays 0 and srcText stays "".
   */
  public XMLDOMParseError(long line,long linepos,String reason,String url) {

    this.errorCode = -1072896659;
    this.line=line-1;
    this.linepos=linepos;
    this.reason=reason;
    this.url=url;

  }

  // properties
  public long geterrorCode() { return errorCode; }
  public long getfilepos() { return filepos; }
  public long getline() { return line; }
  public long getlinepos() { return linepos; }
  public String getreason() { return reason; }
  public String getsrcText() { return srcText; }
  public String geturl() { return url; }

}

package object.installable;

import halc.com.halcwrap;
import halc.datatype.halctype;
import halc.exception.halcexcep;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import object.buildin.server;

import servlet.http.util.SysInfo;

import unnamed.PermissionAware;
import unnamed.ScriptSecurityManager;

/**
 *	접속한 브라우저의 특성(browscap.ini)에 관한 정보를 갖고 있는 객체
 */

public class browsertype
implements halcwrap, PermissionAware {
	
	// setPermissionManager 로 설정되는 권한 관리 객체
	public ScriptSecurityManager m_mgr = null;
	
	/*===========================================================================
	 Constructor (생성자)
	 =============================S==============================================*/
	
	// 사용가능 여부, 브라우저 특성을 한번만 읽어서 생성자에서 처리한다.
	
	public boolean available;
	public Hashtable capabilities = null;
	public int refCount = 0;
	
	/**
	 * Reads browscap.ini once, when the object is built. If the file is missing or anything
	 * throws, available stays false and every property reads "Unknown".
	 */
	public browsertype ( server inServer ) {
		// 웹에서 사용자의 user agent 를 받아와서 파싱한다.
		HttpServletRequest serverRequest = inServer.getRequest();
		String agentString = "";
		
		agentString = serverRequest.getHeader( "HTTP_USER_AGENT" );
		
		if ( agentString == null )
			agentString = serverRequest.getHeader( "USER_AGENT" );
		if ( agentString == null )
			agentString = serverRequest.getHeader( "User-Agent" );
		
		// 파싱한 결과를 해쉬테이블에 저장해 둔다.
		// 지속적으로 읽어오지 않도록!
		
		capabilities = new Hashtable( 10 );
		
		try {
			String filePath = SysInfo.getInstallDirectory()
				+ File.separator + "properties" + File.separator + "browscap.ini";
			File browscapFile = new File( filePath );
			
			if ( browscapFile.exists() ) {
				available = true;
				// If none of the headers is present, agentString is null and the section searched
				// for is "[null]". The file is closed inside loadBrowserCaps.
				loadBrowserCaps( agentString,
					new RandomAccessFile( browscapFile, "r" ) );
			} else {
				available = false;
			}
		} catch ( Exception ex ) {
			available = false;
		}
	}
	
	/*===========================================================================
	 Method ( 메소드 )
	 =============================S==============================================*/
	
	/**
	 *	해당 윕젝트의 레퍼런스 카운터를 증가시킨다
	 */
	public void addRef ( int n ) {
		refCount += n;
	}
	
	public void destroy() {
	}
	
	/*
	 * Fill user's browser capabilities into hash array
	 */
	private void loadBrowserCaps( String agentLine, RandomAccessFile captable ) {
		
		// 먼저 해당 user agent 가 등록되어 있는지 살펴본다.
		if ( !seekSection("[" + agentLine + "]", captable) )  { 
		// 없을 경우는 default 값을 살펴본다.
			if( !seekSection("[*]", captable) )  { 
			// 그것도 없을 경우, 기본 설정 섹션을 읽는다.
				seekSection("[Default Browser Capability Settings]", captable);
			}
		}
		
		// 그런다음 입력 file 을 닫는다.
		try {
			captable.close();
		} catch( Exception ex )
		{
		}
	}
	
	public halctype getDeftProp()
	throws halcexcep {
		throw new halcexcep( 450,
			"Runtime error", "halc.resource.ObjRuntmErrRes" );
	}
	
	// 객체 내에 정의된 메소드의 이름들을 넘겨줌
	public String[] getMethodNames() {
		String tempArray[] = new String[0];
		return tempArray;
	}
	
	public Object getObject() {
		return this;
	}
	
	// 각 속성의 값을 읽어옴
	public halctype getProp( String propName )
	throws halcexcep {
		halctype returnValue = new halctype();
		
		returnValue.type = 12;
		
		// Keys were stored lowercased, so the lookup lowercases too. TRUE and FALSE become type 2
		// with -1 or 0, other values stay text, and a missing key gives "Unknown".
		if ( available ) {
			Object temp = capabilities.get( propName.toLowerCase() );
			
			if ( temp == null )
				returnValue.s = "Unknown";
			else {
				String tempText = (String) temp;
				
				if ( tempText.equalsIgnoreCase( "TRUE" ) ) {
					returnValue.type = 2;
					returnValue.d = -1;
				} else if ( tempText.equalsIgnoreCase( "FALSE" ) ) {
					returnValue.type = 2;
					returnValue.d = 0;
				} else {
					returnValue.s = tempText;
				}
			}
		} else {
			returnValue.s = "Unknown";
		}
		
		return returnValue;
	}
	
	// 객체 내에 정의된 속성(property) 의 이름들을 넘겨줌
	public String[] getPropNames() {
		String tempArray[] = new String[0];
		return tempArray;
	}
	
	public String getTypeName() {
		return "BrowserType";
	}
	
	// 자신이 디폴트 속성을 갖고 있는지를 여부를 넘겨줌
	public boolean hasDefProp() {
		return false; // 디폴트 속성을 갖고 있지 않음!!
	}
	
	/**
	 * Any nonzero count, including a negative one, counts as referenced.
	 */
	public boolean hasRef() {
		if ( refCount == 0 )
			return false;
		else
			return true;
	}
	
	public halctype invokeM( String methodName, halctype argv )
	throws halcexcep {
		throw new halcexcep( 450,
			"Runtime error", "halc.resource.ObjRuntmErrRes" );
	}
	
	public halctype invokeM( String methodName, halctype[] argv )
	throws halcexcep {
		throw new halcexcep( 450,
			"Runtime error", "halc.resource.ObjRuntmErrRes" );
	}
	
	/*
	 * Locate the user's browser section
	 */
	private boolean seekSection( String section, RandomAccessFile captable ) {
		
		String currentLine = null;
		String parmName = null;
		String parmValue = null;
		String toCheck = null;
		
		try {
			toCheck = section.toLowerCase();
			// Every search restarts at offset 0, so a parent section is found wherever it sits in
			// the file. readSection saves and restores the pointer around that nested search.
			captable.seek( 0 );
			
			currentLine = captable.readLine();
			
			// Every line is tested, not only bracketed headers. A line matches when each piece
			// between '*' occurs somewhere in the target, in any order. For example,
			// "[mozilla/4.0*msie*]" gives "[mozilla/4.0", "msie" and "]", all found in
			// "[mozilla/4.0 (compatible; msie 6.0)]". The first match in file order wins.
			while ( currentLine != null ) {
				
				// 처리중인 행의 앞뒤 공간문자를 삭제하고 소문자로 전환시킨다
				currentLine = currentLine.toLowerCase().trim();
				
				// parsing user agent string...
				StringTokenizer st = new StringTokenizer( currentLine, "*" );
				
				// do not search invalid line
				if ( st.countTokens() == 0 ) {
					// Blank lines and lines made only of '*' have no tokens and are skipped.
					currentLine = captable.readLine();
					continue;
				}
				
				boolean thisLineMatched = true;
				
				while ( st.hasMoreTokens() ) {
					String stoken = st.nextToken().trim();
					
					// search the index of searching string...
					if ( toCheck.indexOf( stoken ) == -1 ) // no matching
						thisLineMatched = false;
				} // while
				
				if ( thisLineMatched ) {
					readSection( captable );
					return true;
				}
				
				currentLine = captable.readLine();
			}
		} catch ( Exception e ) {
		}
		
		return false;
	}
	
	/*
	 * Read the user's browser section
	 */
	private void readSection( RandomAccessFile captable ) {
		
		String currentLine = "";
		String parmName = "";
		String parmValue = "";
		
		StringTokenizer stz = null;
		
		try {
			currentLine = captable.readLine();
			// A section ends at the first blank line or at end of file.
			while ( currentLine != null && currentLine.trim().length() != 0 ) {
				
				// tokenizing...
				stz = new StringTokenizer( currentLine, "=" );
				
				// StringTokenizer drops empty pieces, so "a==b" gives the value "b". A line of
				// only "=" throws here, and that silently ends the rest of the section.
				parmName = stz.nextToken().trim();
				
				if ( stz.hasMoreTokens() )
					parmValue = stz.nextToken().trim();
				else
					parmValue = "";
				
				// Saves new parameter to hash
				capabilities.put( parmName.toLowerCase(), parmValue );
				
				stz = null;
				
				// The parent is loaded when its line is reached. Keys read before this line are
				// overwritten by the parent's, and keys after it override the parent's.
				if ( parmName.equalsIgnoreCase( "parent" ) ) {
					long lCurrentPosition = captable.getFilePointer();
					// read the parent section, then return to the current position
					seekSection( "[" + parmValue + "]", captable );
					captable.seek( lCurrentPosition );
				}
				
				currentLine = captable.readLine();
			}
		} catch ( Exception e ) {
		}
	}
	
	public void setDeftProp( halctype propValue )
	throws halcexcep {
		throw new halcexcep( 450,
			"Runtime error", "halc.resource.ObjRuntmErrRes" );
	}
	
	public void setPermissionManager( ScriptSecurityManager in_mgr ) {
		m_mgr = in_mgr;
	}
	
	public void setProp( String propName, halctype propValue )
	throws halcexcep {
		// can't change property because browser type object
		// is read-only interface
		throw new halcexcep( 450,
			"Runtime error", "halc.resource.ObjRuntmErrRes" );
	}
	
	public void setProp( String propName, halctype[] propValue )
	throws halcexcep {
		// can't change property because browser type object
		// is read-only interface
		throw new halcexcep( 450,
			"Runtime error", "halc.resource.ObjRuntmErrRes" );
	}
}

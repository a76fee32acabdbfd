/*
 * Picks one content section at random by weight from a file, or joins all sections, for script
 * callers. ChooseContent and GetAllContent both call refresh first. refresh parses the file
 * through ConRoFile only when the resolved path differs from the cached filePath, then recomputes
 * the weights and their total. pickIndex draws against those cached weights, so refresh must run
 * before it.
 */
package object.installable;

import halc.com.halcwrap;
import halc.com.security.PermissionManager;
import halc.com.security.SecureAddon;
import halc.datatype.halctype;
import halc.datatype.pubopt;
import halc.exception.halcexcep;

import java.io.Serializable;

import object.buildin.server;

import util.vect.HalcVector;

public class ConRotator implements halcwrap, Serializable, SecureAddon {
	public HalcVector    infos;
	public server        server = null;
	public int[]         weights;
	public int           weightCount;
	public int           totalWeight;
	public ConRoFile     contentFile;
	public String        filePath;
    public int           refCount = 0;

	public ConRotator( server server ) {
		this.server    = server;
		this.infos = null;
	}

	public void           addRef( int n ) { refCount += n; }

	/**
	 * infos is the same vector the ConRoFile holds, so clearing it also empties that parsed
	 * content.
	 */
	public void           destroy() {
		server      = null;
		contentFile = null;
		if ( infos != null ) {
			infos.removeAllElements();
		}
	}

	/**
	 * 随机获取内容
	 */
	public String ChooseContent( String strFile ) throws halcexcep {
		//判断文件是否改变
		refresh( strFile );
		int indexContent = this.pickIndex();
		// Zero-weight entries are never drawn by pickIndex, but entry 0 can come back as the
		// default when the total weight is zero.
		ConInfo info = (ConInfo) infos.elementAt( indexContent );
		//若权重为零,则返回空串
		if ( info.weight == 0 ) {
			return "";
		}
		else {
			return info.content;
		}
	}

	private void refresh( String strFile ) throws halcexcep {
		// Paths are compared ignoring case, and a changed file under the same path is not read
		// again.
		if ( resolvePath( strFile ).equalsIgnoreCase( filePath ) == false ) {
			//如果文件改变
			filePath    = resolvePath( strFile );
			contentFile = new ConRoFile( filePath );
			infos   = contentFile.getV();
			weights = contentFile.getWeights();
			weightCount = weights.length;
			totalWeight = 0;
			for ( int i = 0; i < weightCount; i++ ) {
				totalWeight += weights[ i ];
			}
		}
	}

	public String GetAllContent( String strFile ) throws halcexcep {
		//判断文件是否改变
		this.refresh( strFile );
		return contentFile.getAllContent();
	}

	public halctype              getDeftProp() throws halcexcep {
		throw new halcexcep( 65535, "Runtime error", "halc.resource.ObjRuntmErrRes" );
	}

	private int pickIndex() {
		// Example: weights [2, 0, 3] give a total of 5. A pick of 0 or 1 returns 0, a pick of 2 to
		// 4 returns 2, and the zero-weight entry is skipped. A total of 0 or less yields pick 0,
		// which no entry matches, so index 0 is returned.
		int pick = ( int ) ( Math.random() * totalWeight );

		// Decide which entry to return
		int pos = 0;
		for ( int i = 0; i < weightCount; i++ ) {
			if ( pick < pos + weights[ i ] ) {
				return i;
			}

			pos += weights[ i ];
		}
		//default value.
		return 0;
	}

	public String[]               getMethodNames() {
		String[] names = {
			"ChooseContent",
			"GetAllContent"
		};
		return names;
	}

	public Object                 getObject() {
		return this;
	}

	public halctype               getProp( String name ) throws halcexcep {
		return null;
	}

	public String[]               getPropNames() {
		return null;
	}

	public String                 getTypeName() {
		return "ContentRotator";
	}

	public boolean                hasDefProp() {
		return false;
	}

	/**
	 * Any nonzero count, including a negative one, counts as referenced.
	 */
	public boolean                hasRef() {
		if ( refCount == 0 ) {
			return false;
		}
		else
			return true;
	}

	public halctype               invokeM( String name, halctype arg ) throws halcexcep {
		halctype result = null;

		// Errors raised while reading or choosing content reach callers as error 450.
		try {
			result = new halctype();

			if ( name.equalsIgnoreCase( "ChooseContent" ) ) {
				result.type = 12;
				result.s = ChooseContent( pubopt.toString( arg ) );
			}
			else if ( name.equalsIgnoreCase( "GetAllContent" ) ) {
				result.type = 12;
				result.s = GetAllContent( pubopt.toString( arg ) );
			}
			else {
				throw new halcexcep( 438, "Runtime error", "halc.resource.ObjRuntmErrRes" );
			}
		}
		catch ( Exception ex ) {
			throw new halcexcep( 450, "Runtime error", "halc.resource.ObjRuntmErrRes" );
		}

		return result;
	}

	public halctype               invokeM( String name, halctype[] args ) throws halcexcep {
		throw new halcexcep( 438, "Runtime error", "halc.resource.ObjRuntmErrRes" );
	}

	//处理虚拟路径
	private String resolvePath( String strFile ) throws halcexcep {
		strFile = strFile.trim();
		String strFileResult = null;
		//判断是否为绝对路径
		if ( strFile.indexOf( ":" ) != -1 ) {
			// A colon, as in a drive letter, marks the path as absolute; any other path is mapped
			// through server.MapPath.
			strFileResult = strFile;
		}
		else {
			//解析相对路径为绝对路径
			strFileResult = this.server.MapPath( strFile );
		}
		return strFileResult.trim();
	}

	public void                   setDeftProp( halctype prop ) throws halcexcep {
		throw new halcexcep( 65535, "Runtime error", "halc.resource.ObjRuntmErrRes" );
	}

	public PermissionManager m_mgr=null;
  	public void setPermissionManager(PermissionManager mgr) { m_mgr=mgr; }

	public void                   setProp( String name, halctype prop ) throws halcexcep {
		throw new halcexcep( 438, "Runtime error", "halc.resource.ObjRuntmErrRes" );
	}

	public void                   setProp( String name, halctype[] args ) throws halcexcep {
		throw new halcexcep( 438, "Runtime error", "halc.resource.ObjRuntmErrRes" );
	}
}

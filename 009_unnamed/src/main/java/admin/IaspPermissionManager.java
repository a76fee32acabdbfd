/*
 * Enforces per-script permissions for the ScriptSecurityManager checks. allAccess bypasses every
 * check; otherwise each check throws SecurityException with a resource message when its flag is
 * false. Read and write checks also require the path to fall under an entry of the read or write
 * list, tested with ServiceUtil.isSubDirOrFile. Both lists are parsed once in the constructor from
 * strings split at the system path separator.
 */
package admin;

import java.util.StringTokenizer;

import unnamed.NameList;
import unnamed.ScriptSecurityManager;

public class IaspPermissionManager extends ScriptSecurityManager
{
	public boolean allAccess,execAllowed,databaseAllowed,writeAllowed,readAllowed,networkAllowed,javaClassAllowed;
	public NameList listWritePath,listReadPath;
	//constructor
	//
	public IaspPermissionManager(String writePath,String readPath, boolean allowAll,boolean allowExec,boolean allowDatabase,boolean allowWrite, boolean allowRead, boolean allowNetwork, boolean allowJavaClass) {
		allAccess=allowAll;
		execAllowed=allowExec;
		databaseAllowed=allowDatabase;
		writeAllowed=allowWrite;
		readAllowed=allowRead;
		networkAllowed=allowNetwork;
		javaClassAllowed=allowJavaClass;
		listWritePath=parsePaths(writePath);
		listReadPath=parsePaths(readPath);
	}
	private boolean isReadPath(String pstr) {
		String str;
		int len,i;

		// Returns at the first listed entry that covers pstr, so the order of the list does not
		// change the outcome.
		len=listReadPath.size();
		for (i=0;i<len;i++) {
			str=(String)listReadPath.get(i);
			if (ServiceUtil.isSubDirOrFile(str ,pstr)) return true;
		}
		return false;
	}
	private boolean isWritePath(String pstr) {
		String str;
		int len,i;

		len=listWritePath.size();
		for (i=0;i<len;i++) {
			str=(String)listWritePath.get(i);
			if (ServiceUtil.isSubDirOrFile(str ,pstr)) return true;
		}
		return false;
	}
	public void checkDatabaseAccess() throws SecurityException {
		if (allAccess) return;
		if (!databaseAllowed) throw new SecurityException(ResourceMessage.getResourceMessage(68));
		return;
	}
	public void checkExec() throws SecurityException {
		if (allAccess) return;
		if (!execAllowed) throw new SecurityException(ResourceMessage.getResourceMessage(67));
		return;
	}
	public void checkJavaClassAccess() throws SecurityException {
		if (allAccess) return;
		if (!javaClassAllowed) throw new SecurityException(ResourceMessage.getResourceMessage(72));
		return;
	}
	public void checkNetworkAccess() throws SecurityException {
		if (allAccess) return;
		if (!networkAllowed) throw new SecurityException(ResourceMessage.getResourceMessage(71));
		return;
	}
	public void checkRead(String pstr) throws SecurityException {
		if (allAccess) return;
		if (!readAllowed)  throw new SecurityException(ResourceMessage.getResourceMessage(70));
		// An empty read list rejects every path here, so a read needs both readAllowed and at
		// least one listed entry.
		if (!isReadPath(pstr)) throw new SecurityException("'"+pstr+ResourceMessage.getResourceMessage(73));
		return;
	}
	public void checkWrite(String pstr) throws SecurityException {
		if (allAccess) return;
		if (!writeAllowed) throw new SecurityException(ResourceMessage.getResourceMessage(69));
		if (!isWritePath(pstr)) throw new SecurityException("'"+pstr+ResourceMessage.getResourceMessage(74));
		return;
	}
	//splits a path list at the system path separator
	private NameList parsePaths(String str) {
		NameList tt1;
		String temp,str1;
		int len;
		StringTokenizer st;

		if (str==null) {
			tt1=new NameList(1);
			return tt1;
		}
		str1=str.trim();
		if (str1.equals("")) {
			tt1=new NameList(1);
			return tt1;
		}
		temp=System.getProperty("path.separator");
		st=new StringTokenizer(str1,temp,false);
		len=st.countTokens();
		if (len<1) len=1;
		tt1=new NameList(len);
		while(st.hasMoreTokens()) {
			str=st.nextToken();
			if (str==null) continue;
			str1=str.trim();
			if (str1.equals("")) continue;

			tt1.add(str1);
		}
		return tt1;
	}
}

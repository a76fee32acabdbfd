/*
 * Sends RJAXData requests over HTTP as serialized objects, opening a fresh URLConnection on each
 * call, and reads one reply per request. A PWDUID_CHECK request stores host, port, uid and pwd and
 * takes the session id from the RJAX response header. Later calls send that id, while a
 * CLOSE_SESSION reply or any caught exception clears it, so the next call must log in again.
 */
package halcyon.rjax.comm;

import halcyon.rjax.Constants;
import halcyon.rjax.Err;
import halcyon.rjax.RJAXData;

import hs.util.encoding.base64encoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;

public class HTTPClientAdapter implements CommClient {

    String host, uid, pwd, id;
    int port, timeout;

    public void setTimeout(int t){
	timeout = t;
    }

    /**request
     * @param obj:RJAXData or RJAXData[]
     * @return Object, RJAXData or RJAXData[] depends on input type.
     */
    public Object request(Object object){
	RJAXData dat[] = null;
	// type 0 means a single RJAXData was passed and Util.typeCast hands back one element; 1 means
	// an array was passed and the array is returned.
	int type = 0;
	if(object instanceof RJAXData){
	    dat = new RJAXData[1]; dat[0] = (RJAXData)object;
	}
	else{
	    dat = (RJAXData[])object; type = 1;
	}
	ObjectOutputStream os = null;
	ObjectInputStream is = null;

	try{
	    URLConnection con;
	    URL url;

	    // service type PWDUID_CHECK: connect, CLOSE_SESSION: disconnect
	    if(id == null){
		// Without a session only the first element's service type is checked: a login sets the
		// target, a close returns at once, and anything else is marked as an error.
		switch(dat[0].getServiceType()){
		case Constants.PWDUID_CHECK:
		    host = dat[0].getHost(); port = dat[0].getPort();
		    uid = dat[0].getUid(); pwd = dat[0].getPwd();
		    System.out.println();
		    break;
		case Constants.CLOSE_SESSION:
		    return Util.typeCast(dat, type);
		default:
		    dat[0].setErr(Err.UNEXPECTED_REQUEST);
		    dat[0].setErrorMessage("not connected yet");
		    return Util.typeCast(dat, type);
		}
	    }
	    // make connection. //
	    url = new URL(new StringBuffer().append("http://").append(host).append(":").append(port).toString());
	    con = url.openConnection();
	    con.setDoInput(true);
	    con.setDoOutput(true);
	    con.setUseCaches(false);
	    con.setAllowUserInteraction(false);
	    con.setRequestProperty("Content-Type", "application/octet-stream");
	    if(id != null){
		con.setRequestProperty("RJAX", id);
	    } else{
		con.setRequestProperty("RJAX", "connect");
	    }
	    con.setRequestProperty("Proxy-Authorization", new StringBuffer().append("Basic ").append(base64encoder.encode(new StringBuffer().append(uid).append(":").append(pwd).toString())).toString());

	    // write data. //
	    os = new ObjectOutputStream(new BufferedOutputStream(con.getOutputStream(), 32768));
	    os.flush();
	    // The count is written ahead of the items so the server knows how many to read.
	    os.writeInt(dat.length);
	    for(int i=0; i<dat.length; i++){
		dat[i].setIsServer(false);
		dat[i].send(os);
	    }
	    os.close();

	    // read data.
	    is = new ObjectInputStream(new BufferedInputStream(con.getInputStream(), 32768));
	    // The header is read after the body is sent; the id is taken only when the first element
	    // is a login.
	    if(dat[0].getServiceType() == Constants.PWDUID_CHECK){
		id = con.getHeaderField("RJAX");
	    }
	    for(int i=0; i<dat.length; i++){
		// Replies overwrite the request slots by position, so the returned array is as long as the
		// request array.
		dat[i] = new RJAXData(); dat[i].setIsServer(false);
		dat[i].receive(is);
		if(dat[i].getServiceType() == Constants.CLOSE_SESSION){
		    // for when server forced to disconnect.
		    this.id = null;
		}
	    }
	    is.close();
	} catch(StreamCorruptedException sce){
	    // Errors are reported on the first element only, and the session is dropped.
	    dat[0].setErr(Err.COMMUNICATION_ERROR);
	    dat[0].setErrorMessage("corrupted stream");
	    this.id = null;
	} catch(ClassNotFoundException cnfe){
	    dat[0].setErr(Err.COMMUNICATION_ERROR);
	    dat[0].setErrorMessage("invalid data format from server");
	    this.id = null;
	} catch(Exception se){
	    dat[0].setErr(Err.COMMUNICATION_ERROR);
	    dat[0].setErrorMessage("communication error");
	    this.id = null;
	} finally{
	    try{
		if(os != null)
		    os.close();
		if(is != null)
		    is.close();
	    } catch(Exception e){
	    }
	}
	
	return Util.typeCast(dat, type);
    }

    public void disconnect(){
	this.id = null;
    }

}

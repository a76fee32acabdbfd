package hc.ins;

import java.io.InputStream;

// Callback interface implemented by clients of Zip
public interface process {
	/**
	 * Passes text or data read from the archive entry to the client
	*/
	public void TXT(InputStream is, String CAE);

	/**
	* This is to be called in the case of error
	*/
	public void Error(String str);

	public void alert(String str);

	public void signal(String str);
}

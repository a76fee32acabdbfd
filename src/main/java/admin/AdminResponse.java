/*
 * Reads one serialized object from a server reply stream and keeps it as a MessageReceiveClass.
 * Every stream or class failure becomes a CException with code -1 whose text names the exception
 * and appends the original message when there is one, e.g. "IOException occur, " followed by that
 * message.
 */
package admin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;

public class AdminResponse {
	public MessageReceiveClass content;
	
	public AdminResponse(InputStream raw) throws CException {
		ObjectInputStream objectIn = null;
		try{ objectIn = new ObjectInputStream(raw); } catch(StreamCorruptedException ex) {
			String message = ex.getMessage();
			if (message == null) throw new CException(-1,"StreamCorruptedException occur");
			else throw new CException(-1,"StreamCorruptedException occur"+ ", " + message);
		} catch (IOException ex) {
			String message = ex.getMessage();
			if (message == null) throw new CException(-1,"IOException occur");
			else throw new CException(-1,"IOException occur"+ ", " +message);
		}
		Object received = null;
		try{ 
			received = objectIn.readObject();
			objectIn.close();
		} catch(ClassNotFoundException ex) {
			String message = ex.getMessage();
			if (message == null) throw new CException(-1,"java.lang.ClassNotFoundException occur");
			else throw new CException(-1,"java.lang.ClassNotFoundException occur" + ", " + message);
		} catch(InvalidClassException ex) {
			String message = ex.getMessage();
			if (message == null) throw new CException(-1,"InvalidClassException occur");
			else throw new CException(-1,"InvalidClassException occur" + ", " + message);
		} catch(StreamCorruptedException ex) {
			String message = ex.getMessage();
			if (message == null) throw new CException(-1,"StreamCorruptedException occur");
			else throw new CException(-1,"StreamCorruptedException occur"+ ", " + message);
		} catch (OptionalDataException ex) {
			String message = ex.getMessage();
			if (message == null) throw new CException(-1,"OptionalDataException occur");
			else throw new CException(-1,"OptionalDataException occur" + ", " + message);
		} catch (IOException ex) {
			String message = ex.getMessage();
			if (message == null) throw new CException(-1,"IOException occur");
			else throw new CException(-1,"IOException occur"+ ", " + message);
		}
		// A null object also fails this test, so content is never null once construction succeeds.
		if (!(received instanceof MessageReceiveClass))
			throw new CException(-1,"message isn't MessageReceiveClass");
		content = (MessageReceiveClass)received;
	}
}

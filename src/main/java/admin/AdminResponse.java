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
		ObjectInputStream depackages = null;
		try{ depackages = new ObjectInputStream(raw); } catch(StreamCorruptedException ex) {
			String exmessage = ex.getMessage();
			if (exmessage == null) throw new CException(-1,"StreamCorruptedException occur");
			else throw new CException(-1,"StreamCorruptedException occur"+ ", " + exmessage);
		} catch (IOException ex2) {
			String exmessage2 = ex2.getMessage();
			if (exmessage2 == null) throw new CException(-1,"IOException occur");
			else throw new CException(-1,"IOException occur"+ ", " +exmessage2);
		}
		Object ms = null;
		try{ 
			ms = depackages.readObject();
			depackages.close();
		} catch(ClassNotFoundException ex4) {
			String exmessage4 = ex4.getMessage();
			if (exmessage4 == null) throw new CException(-1,"java.lang.ClassNotFoundException occur");
			else throw new CException(-1,"java.lang.ClassNotFoundException occur" + ", " + exmessage4);
		} catch(InvalidClassException ex5) {
			String exmessage5 = ex5.getMessage();
			if (exmessage5 == null) throw new CException(-1,"InvalidClassException occur");
			else throw new CException(-1,"InvalidClassException occur" + ", " + exmessage5);
		} catch(StreamCorruptedException ex) {
			String exmessage = ex.getMessage();
			if (exmessage == null) throw new CException(-1,"StreamCorruptedException occur");
			else throw new CException(-1,"StreamCorruptedException occur"+ ", " + exmessage);
		} catch (OptionalDataException ex3) {
			String exmessage3 = ex3.getMessage();
			if (exmessage3 == null) throw new CException(-1,"OptionalDataException occur");
			else throw new CException(-1,"OptionalDataException occur" + ", " + exmessage3);
		} catch (IOException ex2) {
			String exmessage2 = ex2.getMessage();
			if (exmessage2 == null) throw new CException(-1,"IOException occur");
			else throw new CException(-1,"IOException occur"+ ", " + exmessage2);
		}
		if (!(ms instanceof MessageReceiveClass))
			throw new CException(-1,"message isn't MessageReceiveClass");
		content = (MessageReceiveClass)ms;
	}
}

/*
 * Runs a loopback-only socket server on its own thread, and each accepted connection carries
 * exactly one serialized request map. Requests of type 100 list, read, write, delete and create
 * script files and folders below rootDir. Other types update breakpoints, read watch variables and
 * drive stepping through the shared Debugger. Most debugging requests block in the debugger calls
 * until the debugged side is ready, then reply with the current line plus watch values, locals or
 * the call stack. The public fields currentSource and currentLine are filled through setters by
 * the debugged side and read here, so setRootDir and setDebugger must be called before requests
 * that use them arrive.
 */
package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import remotevalue.Value;

import util.vect.HalcVector;

/**
 * Runnable server whose thread is created in the constructor but only started by start; its fields
 * are public and shared with the debugged side.
 */
public class DebugServer implements Runnable {

	// the classes of the debugger client's requests; an array passes by its element type
	private static final ObjectInputFilter REQUEST_CLASSES = ObjectInputFilter.Config.createFilter(
		"unnamed.ValueMap;util.hash.HalcHashtable;java.util.Hashtable;java.util.Map$Entry;util.vect.HalcVector;java.lang.*;!*");

	/**
	 * Holds the breakpoint set and reads variable values for watches and locals.
	 */
	public BreakpointManager breakpointManager;
	/**
	 * Last vector given to setBreakpointInfo.
	 */
	public HalcVector breakpointInfo;

	public ServerSocket serverSocket;
	/**
	 * True while a request is being handled; cleared before each reply is sent.
	 */
	public boolean busy = false;
	/**
	 * Page being debugged, cast to SourceState whenever its line, text or stack is read.
	 */
	public PageContext currentSource;

	/**
	 * Line sent in every debugging reply; -1 marks that no page is stopped.
	 */
	public int currentLine;
	/**
	 * Types 4, 5, 8 and 12 are temporary and revert to previousType after the reply, so a later
	 * run/stop request can see whether the last lasting request was a terminate (11).
	 */
	public int requestType;
	public int previousType;

	public SourceState sourceState;
	public Value watchValue;

	public Thread thread = null;
	public int port;
	public Debugger debugger;
	public String rootDir;
	public boolean isVirtual = false;
	public String clientName;

	// socket connections
	public Socket client;
	public InputStream input;
	public OutputStream output;
	public ObjectInputStream objectInput;
	public ObjectOutputStream out;

	// socket data
	public Object request;
	public ValueMap requestMap;
	public ValueMap response;
	public Object watchData;
	public HalcVector watchNames;
	public HalcVector locals;
	public String status;

	/**
	 * Binds with a backlog of 5 on the loopback address only; any failure, such as a port already
	 * in use, is rethrown unchecked so construction fails.
	 */
	public DebugServer(int port) {
		this.port = port;

		// -1 means no request has been seen yet.
		requestType = -1;

		try {
			serverSocket = new ServerSocket(this.port, 5, InetAddress.getLoopbackAddress());
			breakpointManager = new BreakpointManager();
		} catch (Exception exception) {
			throw new RuntimeException(exception);
		}
		// The thread is not started here; see start.
		thread = new Thread(this);
	}

	/**
	 * Closing the socket makes accept throw, and the run loop then sees isClosed and returns,
	 * ending the thread; close errors are ignored.
	 */
	public void stop() {
		try {
			serverSocket.close();
		} catch (Exception exception) {
		}
	}

	public BreakpointManager getBreakpointManager()
	{return breakpointManager;}

	public int getRequestType()
	{return requestType;}

	/**
	 * Serves one connection per loop pass: read one request, act, reply once and close.
	 */
	public void run() {
		while ( true) {
			// Reset so the catch block can tell whether a connection was accepted.
			client = null;
			try {
				watchNames = null;
				status = null;
				// Types 4, 5, 8 and 12 clear this so they reply at once instead of waiting on the
				// debugger.
				boolean waitForSignal = true;
				client = serverSocket.accept();
				client.setTcpNoDelay( true);
				input = client.getInputStream();
				objectInput = new ObjectInputStream(input);
				// The filter must be set before readObject so that only the listed classes are
				// deserialized.
				objectInput.setObjectInputFilter(REQUEST_CLASSES);
				request = objectInput.readObject();
				// A request of any other class throws ClassCastException, which the catch block
				// answers with an Error reply.
				requestMap = (ValueMap) request;
				busy = true;

				// "Type" must be an Integer; a missing key fails on unboxing and goes to the catch
				// block.
				if (((Integer)requestMap.get("Type")).intValue() == 100) //fetch command get or update script
				{
					locals = null;
					// "Type0" chooses the file operation 0 to 5; any other value does nothing and
					// sends no reply before the socket closes.
					int operationType = ((Integer)requestMap.get("Type0")).intValue();
					HalcVector dirVec = new HalcVector();
					HalcVector fileVec = new HalcVector();
					String text = null;
					boolean isWriteable = true;
					File file;

					switch (operationType) {
						case 0: //get root dir

							//test if root is exist, if not create it
							file = new File(rootDir);
							if (!file.exists())
								file.mkdir();

							String[] topNames = file.list();
							// Walking backward fills the vectors in reverse listing order;
							// directories are kept whatever their name, files only when their
							// lower-cased name ends in .asp or .asa, so "Index.ASP" is kept and
							// "notes.txt" dropped.
							for (int i = topNames.length - 1; i >= 0; i--) {

								if ( (new File(rootDir + "/" + topNames[i])).isDirectory())
									dirVec.addElement(topNames[i]);
								else {
									String name = CaseInsensitiveStrings.toLowerCase(topNames[i]);
									if (name.endsWith(".asp") || name.endsWith(".asa"))
										fileVec.addElement(topNames[i]);
								}

							}
							break;

						case 1: //get result of "cd ../name"
							// Backslashes become slashes and the path is appended directly to
							// rootDir, so the client sends a leading slash, e.g. "/sub" gives
							// rootDir + "/sub".
							String nodeName = ((String)requestMap.get("CurPath")).replace('\\', '/').trim();
							String path = rootDir + nodeName;
							// A path outside the root, or one that is not a directory, lists as
							// null and is treated as empty.
							String[] names = isUnderRoot(path) ? (new File(path)).list() : null;
							if (names == null)
								names = new String[0];
							for (int i = names.length - 1; i >= 0; i--) {
								if ( (new File(path + "/" + names[i])).isDirectory())
									dirVec.addElement(names[i]);
								else {
									String name = CaseInsensitiveStrings.toLowerCase(names[i]);
									if (name.endsWith(".asp") || name.endsWith(".asa"))
										fileVec.addElement(names[i]);
								}
							}
							break;
						case 2: //delete file

							nodeName = ((String)requestMap.get("Path")).replace('\\', '/').trim();
							path = rootDir + nodeName;
							file = new File(path);
							// Deletes only an existing path inside the root; the reply is "OK"
							// either way.
							if (file.exists() && isUnderRoot(path))
								file.delete();
							break;
						case 3: //create folder
							nodeName = ( (String)requestMap.get("Path")).replace('\\', '/').trim();
							path = rootDir + nodeName;

							file = new File(path);

							// mkdirs also creates any missing parent folders.
							if (!file.exists() && isUnderRoot(path))
								file.mkdirs();
							break;
						case 4: //open file
							nodeName = (String)requestMap.get("FileName");
							nodeName = nodeName.replace('\\', '/').trim();
							path = rootDir + nodeName;
							file = new File(path);

							if (file.exists() && isUnderRoot(path)) {
								try {
									// Reads the whole file into one byte array and decodes it with
									// the platform default charset.
									RandomAccessFile randomFile = new RandomAccessFile(path, "r");
									int length = (int) randomFile.length();
									byte b[] = new byte[length];
									randomFile.readFully(b, 0, length);
									randomFile.close();
									text = new String(b);
								}
								catch (Exception ex) {
									// A read failure is returned as "Error" with "Text" left null.
									status = ex.toString();
								}
							}
							break;

						case 5: //save file
							nodeName = (String)requestMap.get("FileName");
							String newText = (String)requestMap.get("Text");
							nodeName = nodeName.replace('\\', '/').trim();
							path = rootDir + nodeName;
							file = new File(path);
							// A path outside the root is refused and answered with Write false.
							if (!isUnderRoot(path)) {
								isWriteable = false;
								break;
							}
							if (file.exists())
								if (!file.canWrite()) {
									isWriteable = false;
									break;
								}
							isWriteable = true;

							// Overwrites rather than appends, and println adds a line separator
							// after the text.
							FileWriter fileWrite = new FileWriter(path, false);
							PrintWriter writer = new PrintWriter(fileWrite);
							writer.println(newText);
							writer.close();
							break;

					}

					//write response to client
					response = new ValueMap();

					output = client.getOutputStream();
					// Creating the ObjectOutputStream writes its stream header, so the reply
					// stream is opened only after the file work is done.
					out = new ObjectOutputStream(output);

					switch (operationType) {

						case 0: //get root dir

							response.put("Dir", dirVec);
							response.put("FileName", fileVec);
							out.writeObject(response);
							objectInput.close();
							out.close();

							break;
						case 1: //get result of "cd ../name"
							response.put("Dir", dirVec);
							response.put("FileName", fileVec);
							out.writeObject(response);
							objectInput.close();
							out.close();
							break;
						case 2: //delete file

							// Delete and create reply with a plain string, not a map.
							out.writeObject("OK");
							objectInput.close();
							out.close();

							break;
						case 3: //create folder
							out.writeObject("OK");
							objectInput.close();
							out.close();

							break;

						case 4: //open file
							response.put("Text", text);
							if (status != null)
								response.put("Error", status);
							out.writeObject(response);
							objectInput.close();
							out.close();
							break;

						case 5: //save file

							// Write tells the client whether the save was attempted.
							response.put("Write", new Boolean(isWriteable));
							out.writeObject(response);
							objectInput.close();
							out.close();
							break;
					}
				} else {
					sourceState = null;
					watchValue = null;

					int outputMode = 0;

					if (currentSource != null) {
						sourceState = (SourceState) currentSource;
					}
					// "Online" is an optional vector of watch names; "OutPut" selects mode 1
					// watches, 2 locals or 3 call stack.
					watchData = requestMap.get("Online");
					Object obj = requestMap.get("OutPut");
					if (obj != null) {
						outputMode = ((Integer)obj).intValue();
					}
					if (watchData != null) {
						watchNames = (HalcVector) watchData;
					}
					ValueMap onlineValues = new ValueMap();

					// The old type is kept for the run/stop check and for the restore after the
					// reply.
					previousType = requestType;
					requestType = ((Integer)requestMap.get("Type")).intValue();

					switch (requestType) {
						case 0:
						case 1:
						case 2:
						case 3: // update breakpoints
							// Types 0 to 3 replace the breakpoint set only when "BreakInfo" is
							// present, then wait for the debugger.
							if (requestMap.has("BreakInfo"))
								breakpointManager.setValues( (HalcVector)requestMap.
								    get("BreakInfo"));
							break;

						case 4: // toggle breakpoint at a line
							waitForSignal = false;
							if (requestMap.has("Line")) {
								int lineNum = ( (Integer)requestMap.get("Line")).
								    intValue();
								breakpointManager.toggleValue(lineNum);
							}
							break;

						case 5: // clear breakpoints
							waitForSignal = false;
							breakpointManager.clearValues();
							break;

						case 7: // run or stop
							Integer stopInfo = (Integer)requestMap.
							    get("Stop");
							// Right after a terminate, or when Stop is -2, replies at once without
							// waiting; "Stop" must be present unless the previous type was 11.
							if (previousType == 11
							    || stopInfo.intValue() == -2) {
								busy = false;
								response = new ValueMap();

								output = client.getOutputStream();
								out = new ObjectOutputStream(output);
								// After a terminate, replies Line -1 and drops the source; for
								// Stop -2 it wakes the debugger with signal instead.
								if (previousType == 11) {
									currentLine = -1;
									currentSource = null;
									response.put("Line", new Integer(currentLine));
								}
								else {
									debugger.signal();
								}

								out.writeObject(response);
								out.flush();
								output.close();

								objectInput.close();
								client.close();
								// continue skips the shared reply and the type restore, so
								// requestType stays 7.
								continue;
							}
							break;

						case 8: // evaluate a watch expression
							waitForSignal = false;

							String watchName = requestMap.get("Watch").toString();

							// The value is sent back only while the type is still 8 and the value
							// is not null.
							watchValue = breakpointManager.readVariable(
							    watchName);

							break;

						case 9:
							if (requestMap.has("BreakInfo"))
								breakpointManager.setValues( (HalcVector)requestMap.
								    get("BreakInfo"));
							// Types 9 and 10 require "Line" and store it in rowIndex or colIndex
							// of the manager respectively.
							int lineNum = ( (Integer)requestMap.get("Line")).
							    intValue();
							breakpointManager.rowIndex = lineNum;
							break;

						case 10:
							if (requestMap.has("BreakInfo"))
								breakpointManager.setValues( (HalcVector)requestMap.
								    get("BreakInfo"));
							lineNum = ( (Integer)requestMap.get("Line")).
							    intValue();
							breakpointManager.colIndex = lineNum;
							break;

						case 11: // terminate
							int i = 0;
							response = new ValueMap();
							output = client.getOutputStream();
							out = new ObjectOutputStream(output);
							busy = false;
							// With a stopped page and a "JIT" key, replies with its line, name,
							// source text and isVirtual, records that line as currentLine and
							// drops the source.
							if (sourceState != null
							    && requestMap.has("JIT")) {
								String fileName = sourceState.pageName;
								int sourceLine = sourceState.line;
								currentLine = sourceLine;
								String source = sourceState.readPageSource();
								response.put("Line", new Integer(sourceLine));
								response.put("FileName", fileName);
								response.put("Text", source);
								response.put("isVirtual", new Boolean(isVirtual));
								out.writeObject(response);
								out.flush();
								output.close();

								objectInput.close();
								client.close();
								currentSource = null;
								continue;
							}

							// Without a stopped page or JIT, the terminate reply is an empty map.
							out.writeObject(response);
							out.flush();
							output.close();

							objectInput.close();
							client.close();
							continue;

						case 12:
							// Type 12 replies at once and forces the watch list to be evaluated.
							waitForSignal = false;
							break;

						default:
							break;
					}

					// requestType reads 8 while watches are read and is restored afterward, also
					// when a read throws, so the reply logic sees the original type.
					int savedType = requestType;
					try {
						if (watchNames != null && watchNames.size() > 0) {
							// output mode 1 evaluates the watch list automatically
							if (outputMode == 1
							    || requestType == 12) {

								requestType = 8;

								for (int j = watchNames.size() - 1; j >= 0; j--) {
									String variableName = watchNames.elementAt(j).
									    toString();
									Value value = breakpointManager.readVariable(
									    variableName);
									// Watches that read as null are left out of the reply.
									if (value != null)
										onlineValues.put(variableName, value);
								}

								requestType = savedType;
							}
						}
					}
					catch (Exception e) {
						requestType = savedType;
					}

					if (waitForSignal) {
						// The reply is built only after both debugger calls return, so it reflects
						// the line and source the debugged side set meanwhile.
						debugger.awaitSignal();
						debugger.signalAndWait();
					}
					// Toggle and clear send no reply; the client only sees the socket close.
					if (requestType != 4
					    && requestType != 5) {
						if (currentSource != null) {
							// Read again because currentSource may have changed during the wait.
							sourceState = (SourceState) currentSource;
						}

						output = client.getOutputStream();
						out = new ObjectOutputStream(output);
						response = new ValueMap();

						if (requestType == 8
						    && watchValue != null)
							response.put("WatchValue", watchValue);
						response.put("Line", new Integer(currentLine));
						try {

							if (sourceState != null) {

								if (sourceState.errorMessage != null)
									response.put("Error", sourceState.errorMessage);

								// output mode 2 sends the local variables
								if (outputMode == 2) {
									locals = sourceState.getEngineState();
									if (locals != null) {
										// Walks locals backward and skips blank names and one
										// fixed name.
										int j = locals.size() - 1;
										ValueMap localVec = new ValueMap();
										for (int k = j; k >= 0; k--) {
											String variableName = locals.elementAt(k).
											    toString();
											if (!variableName.equals(
											    "a1b2c3d4")&&
											    variableName.trim().length()!=
											    0) {
												Value value =
												    breakpointManager.readVariable(
												    variableName);
												localVec.put(
												    variableName,
												    value);
											}
										}
										response.put("Locals", localVec);
									}
								}
								// output mode 3 sends the full call stack
								else if (outputMode == 3) {
									// Mode 3 sends both the stack and its names under "stackhsah".
									response.put("stack", sourceState.stack);
									response.put("stackhsah",
									    sourceState.callStackNames);
								}
							}
						}
						catch (Exception e) {}

						// onlineValues is never null, so "Online" is always sent, possibly empty.
						if (onlineValues != null) {
							response.put("Online", onlineValues);
						}
						try {
							out.writeObject(response);
						}
						catch (Exception ex) {
						}

						// Once the line is -1 and the page no longer runs, the source is dropped.
						if (currentLine == -1 && sourceState != null) {
							if (sourceState.running)
								;
							else
								currentSource = null;
						}

						busy = false;
						out.flush();
						output.close();
					}
					// Temporary request types give way to the previous lasting type.
					if (requestType == 8 ||
					    requestType == 4 ||
					    requestType == 5 ||
					    requestType == 12)
						requestType = previousType;
				}
				client.close();
			}
			catch (Exception e) {
				// Any failure is printed, answered if possible with a map holding the exception
				// message as "Error", and the connection closed; a closed server socket ends the
				// loop.
				e.printStackTrace();
				try {
					if (client != null) {
						try {
							output = client.getOutputStream();
							out = new ObjectOutputStream(output);
							response = new ValueMap();
							String message = e.getMessage();
							if (message != null)
								response.put("Error", message);
							out.writeObject(response);
						}
						catch (Exception ex) {}
						client.close();
					}
				}
				catch (IOException ex) {}
				if (serverSocket.isClosed())
					return;
			}
		}
	}

	/**
	 * Stores the vector and also passes it to the manager when one is set.
	 */
	public void setBreakpointInfo(HalcVector breakpointValue) {
		breakpointInfo = breakpointValue;
		if (breakpointManager != null)
			breakpointManager.setValues(breakpointValue);
	}

	public void setBreakpointManager(BreakpointManager
	                                         breakpointWatchPanel) {
		breakpointManager = breakpointWatchPanel;
	}

	public void setCurrentLine(int currentLine)
	{this.currentLine = currentLine;}

	public void setDebugger(Debugger debugger)
	{this.debugger = debugger;}

	public void setCurrentSource(PageContext currentSource)
	{this.currentSource = currentSource;}

	public void setClientName(String clientName)
	{this.clientName = clientName;}

	public void setVirtual(boolean isVirtual)
	{this.isVirtual = isVirtual;}

	public void setRootDir(String dir)
	{rootDir = dir;}

	/**
	 * Canonical paths resolve ".." and symbolic links, and the separator-terminated prefix keeps
	 * "/data/web2" from matching a root "/data/web"; so "/data/web/../etc" becomes "/data/etc" and
	 * fails.
	 */
	private boolean isUnderRoot(String path) throws IOException {
		String root = new File(rootDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = root.endsWith(File.separator) ? root : root + File.separator;
		return target.equals(root) || target.startsWith(prefix);
	}

	/**
	 * Starts the thread only if it is not running; after run has returned a Thread cannot be
	 * started again, so start then throws IllegalThreadStateException.
	 */
	public void start() {
		if (!thread.isAlive()) {
			thread.start();
		}
	}
}

/*
 * Generates Java source for a class that forwards calls to a named ActiveX control through an RJAX
 * object, plus a BeanInfo class, a jar manifest and a batch script that compiles and packs them.
 * All work runs from the constructor: generateClass walks the outer vector of method lists and,
 * for each, points pw at a new file and calls the write helpers in a fixed order, all of which
 * emit through writeLine. getJavaType maps a Variant type code to the Java type, accessor suffix
 * or argument expression used in the emitted text, and changeIllegalChars turns names into
 * identifiers. The outcome is read back with getStatus, and errors are stored on the RJAXData of
 * the RJAX passed in.
 */
package halcyon.rjax;

import halcyon.rjax.bean.ui.BeanGenPlus;
import halcyon.rjax.bean.ui.StatusBar;

import hs.types.Variant;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class ClassGenerator
{
	/**
	 * Writer for the file currently being generated; generateClass reopens it for each of the four
	 * files per class, and every write helper assumes it is open.
	 */
	private PrintWriter pw;

	/**
	 * These four codes select which string getJavaType returns for one Variant type; each switch
	 * case sets a value for all four.
	 */
	private static final byte ZERO = 0;//Java type of a parameter
	private static final byte ONE = 1;//Accessor appended to convert a returned Variant
	private static final byte TWO = 2;//Expression passing a parameter as a Variant
	private static final byte THREE = 3;//Java return type
	private String activeXControlName = null;
	/**
	 * Outer vector holds one inner vector of ActiveXMethodInfo per class to generate.
	 */
	private Vector aXInfo = null;
	private String outputPath = null;
	/**
	 * False after a null control list or a failed file or path operation; read through getStatus
	 * once the constructor has returned.
	 */
	private boolean status;
	private String pathSep = System.getProperty("file.separator");
	
	/**
	 * Shared scratch line for building emitted text. Because writeLine resets it to empty,
	 * writeLine(line) after any other write emits a blank line.
	 */
	String line = "";
	private String fileName = null;
	private String beanInfoFileName = null;
	private String batchFileName = null;
	private String manifestFileName = null;
	private String host = null;
	private int port = -1;
	private String commAdapter = null;
	private String type = null;
	private RJAX rjax=null;
	private String pkg=null;
	/**
	 * Suffix added to every generated name so classes from later inner vectors don't collide: for
	 * control "Foo" with three lists, the classes are Foo, Foo1 and Foo2.
	 */
	private String nameExt = "";
	
	/**
	 * Inner vector for the class now being written; writeMethods reads it.
	 */
	private Vector aXInnerInfo=null;
	StatusBar bar = null;

	/**
	 * Generation runs here, so the files exist (or the error is recorded) by the time the object
	 * is returned.
	 */
	public ClassGenerator(String aName, Vector aAXInfo, String aOPath, RJAX aRJAX, String aPkg, StatusBar abar)
	{
		activeXControlName = aName;
		aXInfo = aAXInfo;
		outputPath = aOPath;
		host = aRJAX.getHost();
		port = aRJAX.getPort();
		commAdapter = aRJAX.getCommunicationAdapter();
		rjax = aRJAX;
		pkg = aPkg;
		bar = abar;
		generateClass();
	}

	private void generateClass()
	{
		// The cancel flag is static, so a cancel left over from an earlier run would otherwise
		// stop this loop after its first file.
		StatusBar.isCancelled = false;
		// With no control information, no files are written and Err.NULL_ACTIVEX_INFO is recorded
		// instead.
		if(aXInfo == null)
		{
			RJAXData rData = rjax.getRJAXData();
			rData.setErr(Err.NULL_ACTIVEX_INFO);			
			rData.setErrorMessage("Can not retrieve any information of ActiveX control");
			rData.setEventType(Constants.RJAX_ERROR);
			status = false;
			return;
		}
		try
		{
			// The directory string gets a trailing backslash; the file names below are rebuilt
			// from the absolute path with the platform separator.
			if(!outputPath.endsWith("\\"))
			{
				outputPath = outputPath+"\\";
			}
			
			File outputFile = null;
			File path = null;
			path = new File(outputPath);
			path.mkdirs();//Create output directory
			status = true;

			// Each pass writes four files for one inner vector in this order, ticks the progress
			// dialog after each, and stops the whole run as soon as a cancel is seen, leaving
			// later files unwritten.
			for(int cntI = 0; cntI < aXInfo.size(); cntI++)
			{
				if(cntI != 0)
				{
					nameExt = String.valueOf(cntI);
				}				
				// Must be set before writeMethods(true) runs, since that method reads the field.
				aXInnerInfo = (Vector)aXInfo.elementAt(cntI);

				String fName = path.getAbsolutePath();
				fName = fName +(fName.endsWith(File.separator) == false ? File.separator :"");			
				outputFile = new File(fName+changeIllegalChars(activeXControlName)+nameExt+".java");
				fileName = outputFile.getAbsolutePath();
				pw = new PrintWriter(new FileOutputStream(fileName));
				writeHeader("class", "//");
				writePackage();
				writeImports(true);
				writeClass(true);
				writeFields();			
				writeConstructers();
				writeMethods(true);
				writeLine("}");
				pw.close();
				BeanGenPlus.f.step();
				if(StatusBar.isCancelled)
				{
					break;
				}
				// Cutting the five characters of ".java" gives the base path, so for
				// ".../Foo1.java" the BeanInfo file is ".../Foo1BeanInfo.java".
				beanInfoFileName =
				fileName.substring(0, fileName.length()-5)+"BeanInfo.java";
			
				outputFile = new File(beanInfoFileName);
				pw = new PrintWriter(new FileOutputStream(beanInfoFileName));
				writeHeader("BeanInfo class", "//");
				writePackage();
				writeImports(false);		
				writeClass(false);
				writeMethods(false);			
				writeLine("}");
				pw.close();
				BeanGenPlus.f.step();
				if(StatusBar.isCancelled)
				{
					break;
				}
				manifestFileName =
					fileName.substring(0, fileName.length()-5)+".mf";
				
				outputFile = new File(manifestFileName);
				pw = new PrintWriter(new FileOutputStream(manifestFileName));
				generateMfFile();
				pw.close();
				BeanGenPlus.f.step();
				if(StatusBar.isCancelled)
				{
					break;
				}
				batchFileName =
					fileName.substring(0, fileName.length()-5)+".bat";
			
				outputFile = new File(batchFileName);
				pw = new PrintWriter(new FileOutputStream(batchFileName));
				generateBatchFile();
				pw.close();
				BeanGenPlus.f.step();
				if(StatusBar.isCancelled)
				{
					break;
				}
			}
			// The dialog is closed both after a normal finish and after a cancel break; the
			// IOException path closes it too.
			BeanGenPlus.f.setVisible(false);
			((Window)BeanGenPlus.f).dispose();
		}
		catch(IOException e)
		{
			// Any failure to open or write a file ends the whole run; files finished before it
			// stay on disk.
			status = false;			
			RJAXData rData = rjax.getRJAXData();
			rData.setErr(Err.ERROR_IN_CREATING_FILE);
			rData.setErrorMessage("Error in creating file");
			rData.setEventType(Constants.RJAX_ERROR);
			BeanGenPlus.f.setVisible(false);
			((Window)BeanGenPlus.f).dispose();
			return;
		}
	}

	/**
	 * Emits a comment block, with remStr as the prefix ("//" for Java, "REM " for the batch file),
	 * then a blank line.
	 */
	private void writeHeader(String tag, String remStr)
	{
		writeLine(remStr+"Copyright 1998 by Acme Corporation.");
		writeLine(remStr+"All rights reserved.");
		writeLine(remStr+"This "+tag+" is automaticaly generated by 'R-JAX Bean Generator'");
		writeLine(remStr+"Date/Time: "+new Date(System.currentTimeMillis()).toString());
		writeLine(line);
	}

	private void writePackage()
	{
		// A null or blank package leaves the classes in the default package; generateMfFile and
		// generateBatchFile apply the same test, so all three stay consistent.
		if(pkg != null && !pkg.trim().equals(""))
		{
			writeLine("package "+pkg+";");
			writeLine(line);
		}
	}

	/**
	 * The generated class needs the RJAX and Variant types, while the BeanInfo class needs the
	 * bean and reflection APIs.
	 */
	private void writeImports(boolean isClass)
	{
		if(isClass)
		{
			writeLine("import halcyon.rjax.*;");
			writeLine("import halcyon.rjax.comm.*;");
			writeLine("import hs.types.*;");
			writeLine(line);
		}
		else
		{
			writeLine("import java.beans.*;");
			writeLine("import java.lang.reflect.*;");
			writeLine(line);
		}
	}

	private void writeClass(boolean isClass)
	{
		if(isClass)
		{
			writeLine("public class "+changeIllegalChars(activeXControlName)+nameExt);
			writeLine("{");
		}
		else
		{
			// Its name is the main class name plus "BeanInfo", which bean introspection uses to
			// pair the two classes.
			writeLine("public class "+changeIllegalChars(activeXControlName)+nameExt+"BeanInfo"+" extends SimpleBeanInfo");
			writeLine("{");
		}
	}
	
	private void writeFields()
	{
		// activeX stays unset in the generated class until its createActiveX is called, so the
		// forwarding methods depend on that call coming first.
		writeLine("\tprivate halcyon.rjax.RJAX rjax;");
		writeLine("\tprivate halcyon.rjax.ActiveX activeX;");
		writeLine(line);
	}

	private void writeConstructers()
	{
		// Two constructors: one creates its own RJAX, and the other reuses the one given.
		writeLine("\tpublic "+changeIllegalChars(activeXControlName)+nameExt+"()");
		writeLine("\t{");
		writeLine("\t\trjax = new RJAX();");
		writeLine("\t}");
		writeLine(line);
		writeLine("\tpublic "+changeIllegalChars(activeXControlName)+nameExt+"(halcyon.rjax.RJAX rjax)");
		writeLine("\t{");
		writeLine("\t\tthis.rjax = rjax;");
		writeLine("\t}");
		writeLine(line);
	}

	/**
	 * With isClass true, emits the fixed RJAX accessors followed by one forwarding method per
	 * valid entry of aXInnerInfo. With isClass false, emits the BeanInfo methods, whose property
	 * names must match the accessors emitted here.
	 */
	private void writeMethods(boolean isClass)
	{
		if(isClass)
		{
			int noOfMethods = aXInnerInfo.size();
			ActiveXMethodInfo aXIns = null;
			writeLine("\tpublic void setRJAXHost(String host)");
			writeLine("\t{");
			writeLine("\t\trjax.setHost(host);");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic String getRJAXHost()");
			writeLine("\t{");
			writeLine("\t\treturn rjax.getHost();");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic void setRJAXPort(int port)");
			writeLine("\t{");
			writeLine("\t\trjax.setPort(port);");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic int getRJAXPort()");
			writeLine("\t{");
			writeLine("\t\treturn rjax.getPort();");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic void setRJAXUserID(String uid)");
			writeLine("\t{");
			writeLine("\t\trjax.setUserID(uid);");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic String getRJAXUserID()");
			writeLine("\t{");
			writeLine("\t\treturn rjax.getUserID();");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic void setRJAXPassword(String pwd)");
			writeLine("\t{");
			writeLine("\t\trjax.setPassword(pwd);");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic String getRJAXPassword()");
			writeLine("\t{");
			writeLine("\t\treturn rjax.getPassword();");
			writeLine("\t}");
			writeLine(line);			
			writeLine("\tpublic void setRJAXCommAdapter(String adapter)");
			writeLine("\t{");
			writeLine("\t\trjax.setCommunicationAdapter(adapter);");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic String getRJAXCommAdapter()");
			writeLine("\t{");
			writeLine("\t\treturn rjax.getCommunicationAdapter();");
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic void createActiveX() throws halcyon.rjax.ActiveXException");
			writeLine("\t{");
			// The raw control name is embedded here, not the cleaned one, since it is what
			// rjax.getObject looks up.
			writeLine("\t\tactiveX = rjax.getObject(\""+activeXControlName+"\");");			
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic void connect()");
			writeLine("\t{");
			writeLine("\t\trjax.connect();");			
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic void disconnect()");
			writeLine("\t{");
			writeLine("\t\trjax.disconnect();");			
			writeLine("\t}");
			writeLine(line);
			writeLine("\tpublic void setRJAX(halcyon.rjax.RJAX rjax)");
			writeLine("\t{");			
			writeLine("\t\tthis.rjax = rjax;");
			writeLine("\t}");
			writeLine(line);
			for(int index = 0; index < noOfMethods; index++)
			{
				aXIns = (ActiveXMethodInfo)aXInnerInfo.elementAt(index);
				if(isValidMethod(aXIns))
				{
					String temp = "";
					// PROPERTY_PUT and PROPERTY_GET methods get "set" and "get" prefixes. All others
					// keep the bare control method name.
					if(aXIns.getMethodType() == Constants.PROPERTY_PUT)
					{
						temp = "set";
					}
					else if(aXIns.getMethodType() == Constants.PROPERTY_GET)
					{
						temp = "get";
					}

					// A put returns void; all other kinds take their declared return type from the
					// THREE mapping.
					if(aXIns.getMethodType() == Constants.PROPERTY_PUT)
					{							
						line = "\tpublic void "+temp+
							changeIllegalChars(aXIns.getMethodName())+
							"(";
					}
					else
					{
						line = "\tpublic "+
							getJavaType(aXIns.getMethodReturnType(), THREE, -1)+" "+temp+
						changeIllegalChars(aXIns.getMethodName())+
							"(";
					}

					for(int j = 0; j < (aXIns.getNoOfParameters()); j++)
					{
						if(j > 0)
						{
							line += ", ";
						}						
						// Each parameter is named after its own cleaned Java type plus its index,
						// e.g. a BSTR at index 0 becomes "String String0" and a Variant at index 1
						// becomes "hs.types.Variant hs_types_Variant1". The TWO mapping builds the
						// same names, so the emitted argument expressions refer to these
						// declarations.
						line += getJavaType(aXIns.getMethodParameterAt(j), ZERO, (-1))+" "+
							changeIllegalChars(getJavaType(aXIns.getMethodParameterAt(j), ZERO,
										(-1)))+j;
						//By-reference parameter
						if((aXIns.getMethodParameterAt(j).getType() & Variant.VT_BYREF)
							 == Variant.VT_BYREF)
						{
							Variant var = null;
							try
							{
								// The parameter's iVal is taken as the type code of the value
								// referred to; a new Variant of that code yields its plain Java
								// type for the inline note.
								var = new Variant(((aXIns.getMethodParameterAt(j)).iVal()), false);
							}
							catch(Exception EVariant)
							{
								//Do Nothing
							}
							line += " /*"+getJavaType(var, ZERO, (-1))+" by reference*/ ";
						}						
					}
					// Every emitted method may throw ActiveXException. TypeMismatchException is
					// added only when an accessor such as ".lVal()" will be appended to convert
					// the returned Variant.
					line += ") throws halcyon.rjax.ActiveXException";
					if(!getJavaType(aXIns.getMethodReturnType(),
						THREE, (-1)).equals("hs.types.Variant") &&
						!getJavaType(aXIns.getMethodReturnType(),
						THREE, (-1)).equals("void"))
					{
						line += " , hs.types.TypeMismatchException";
					}					
					writeLine(line);
					writeLine("\t{");					
					
					// An argument array is built for a put with more than one parameter and for a
					// get or function with any parameters. A put with exactly one parameter passes
					// its single Variant directly instead.
					if(((aXIns.getNoOfParameters() > 1) &&
						(aXIns.getMethodType() == Constants.PROPERTY_PUT)) ||
						((aXIns.getNoOfParameters() > 0) && (aXIns.getMethodType() ==
						Constants.PROPERTY_GET)) ||
						((aXIns.getNoOfParameters() > 0) && (aXIns.getMethodType() ==
						Constants.FUNCTION)))
					{
						writeLine("\t\tVariant[] objects = new Variant["+
							aXIns.getNoOfParameters()+"];");
						for(int j = 0; j < (aXIns.getNoOfParameters()); j++)
						{
							line = "\t\tobjects["+j+"] = "+
							getJavaType(aXIns.getMethodParameterAt(j), TWO, j)+";";		
							writeLine(line);							
						}						
					}

					if(aXIns.getMethodType() == Constants.PROPERTY_PUT)
					{
						if(aXIns.getNoOfParameters() == 1)
						{
							line = "\t\tactiveX.setProperty(\""+aXIns.getMethodName()+"\", "+
								getJavaType(aXIns.getMethodParameterAt(0), TWO, 0);
							line += ");";
							writeLine(line);
						}
						else
						{
							writeLine("\t\tactiveX.setProperty(\""+aXIns.getMethodName()+"\", objects);");
						}
					}
					else if(aXIns.getMethodType() == Constants.PROPERTY_GET)
					{
						if(aXIns.getNoOfParameters() == 0)
						{
							// The ONE mapping supplies the converting accessor: a VT_I4 property
							// "Count" becomes "return activeX.getProperty(\"Count\").lVal();",
							// while a Variant result gets no suffix.
							line = "\t\treturn activeX.getProperty(\""+aXIns.getMethodName()+"\")";
							line += getJavaType(aXIns.getMethodReturnType(), ONE, (-1))+";";								
							writeLine(line);
						}
						else
						{
							line = "\t\treturn activeX.getProperty(\""+aXIns.getMethodName()+"\", objects)";
							line += getJavaType(aXIns.getMethodReturnType(), ONE, (-1))+";";							
							writeLine(line);
						}
					}
					else if((aXIns.getMethodType() ==
						Constants.FUNCTION) &&
						(getJavaType(aXIns.getMethodReturnType(), ZERO,
						(-1)).compareTo("void") != 0))
					{
						if(aXIns.getNoOfParameters() > 0)
						{
							line = "\t\treturn activeX.invokeMethod(\""+aXIns.getMethodName()+"\", objects)";
							
							line += getJavaType(aXIns.getMethodReturnType(), ONE, (-1))+";";							
							writeLine(line);
						}
						else
						{
							line = "\t\treturn activeX.invokeMethod(\""+aXIns.getMethodName()+"\", null)";
							line += getJavaType(aXIns.getMethodReturnType(), ONE, (-1))+";";
							writeLine(line);
						}
					}
					else if((aXIns.getMethodType() ==
						Constants.FUNCTION) &&
						(getJavaType(aXIns.getMethodReturnType(), ZERO,
						(-1)).compareTo("void") == 0))
					{
						if(aXIns.getNoOfParameters() > 0)
						{
							writeLine("\t\tactiveX.invokeMethod(\""+aXIns.getMethodName()+"\", objects);");
						}
						else
						{
							writeLine("\t\tactiveX.invokeMethod(\""+aXIns.getMethodName()+"\", null);");
						}						
					}					
					writeLine("\t}");
				}
				else
				{
					// Skipped methods leave a comment in the generated source instead of a method.
					line = "//Method Return/Parameter type not supported therefore sckipping '"+aXIns.getMethodName()+
							"' method";					
					writeLine(line);					
					writeLine(line);
				}			
				// line is empty at this point, so this only separates methods with a blank line.
				writeLine(line);
			}
		}
		else
		{
			writeLine("\tpublic BeanDescriptor getBeanDescriptor()");
			writeLine("\t{");
			writeLine("\t\treturn (new BeanDescriptor("+changeIllegalChars(activeXControlName)+nameExt+".class));");
			writeLine("\t}");
			writeLine("\tpublic MethodDescriptor[] getMethodDescriptors()");
			writeLine("\t{");
			// The emitted code grows this array by one for each public declared method, copying it
			// each time, so it ends up exactly the size of the public method count.
			writeLine("\t\tMethodDescriptor[] activeXPublicMethods = new MethodDescriptor[0];");
			writeLine("\t\tMethod[] activeXMethods = null;");
			writeLine("\t\ttry");
			writeLine("\t\t{");
			writeLine("\t\t\tactiveXMethods = "+changeIllegalChars(activeXControlName)+nameExt+".class.getDeclaredMethods();");			
			writeLine("\t\t}");
			writeLine("\t\tcatch(SecurityException se)");
			writeLine("\t\t{");
			writeLine("\t\t\tSystem.out.println(\"RJAX: \"+se.getMessage());");
			writeLine("\t\t\treturn null;");
			writeLine("\t\t}");
			writeLine("\t\tfor(int index = 0; index < activeXMethods.length; index++)");
			writeLine("\t\t{");
			writeLine("\t\t\tif(Modifier.isPublic(activeXMethods[index].getModifiers()))");
			writeLine("\t\t\t{");
			writeLine("\t\t\t\tMethodDescriptor[] tempMethodDescriptor = new MethodDescriptor[activeXPublicMethods.length+1];");
			writeLine("\t\t\t\tSystem.arraycopy(activeXPublicMethods, 0, tempMethodDescriptor, 0, activeXPublicMethods.length);");
			writeLine("\t\t\t\ttempMethodDescriptor[activeXPublicMethods.length] = new MethodDescriptor(activeXMethods[index]);");
			writeLine("\t\t\t\tactiveXPublicMethods = tempMethodDescriptor;");
			writeLine("\t\t\t}");
			writeLine("\t\t}");
			writeLine("\t\treturn activeXPublicMethods;");
			writeLine("\t}");
			writeLine("\tpublic PropertyDescriptor[] getPropertyDescriptors()");
			writeLine("\t{");
			// Five descriptors, one for each RJAX accessor pair emitted for the main class. If a
			// name here and an emitted method name ever differ, the PropertyDescriptor constructor
			// throws and the method returns null.
			writeLine("\t\tPropertyDescriptor[] activeXBeanProperties = new PropertyDescriptor[5];");
			writeLine("\t\t\ttry");
			writeLine("\t\t\t{");
			writeLine("\t\t\t\tactiveXBeanProperties[0] = new PropertyDescriptor(\"RJAXHost\", "+
				changeIllegalChars(activeXControlName)+nameExt+".class"+", \"getRJAXHost\", \"setRJAXHost\");");
			writeLine("\t\t\t\tactiveXBeanProperties[1] = new PropertyDescriptor(\"RJAXPort\", "+
				changeIllegalChars(activeXControlName)+nameExt+".class"+", \"getRJAXPort\", \"setRJAXPort\");");
			writeLine("\t\t\t\tactiveXBeanProperties[2] = new PropertyDescriptor(\"RJAXUserID\", "+
				changeIllegalChars(activeXControlName)+nameExt+".class"+", \"getRJAXUserID\", \"setRJAXUserID\");");
			writeLine("\t\t\t\tactiveXBeanProperties[3] = new PropertyDescriptor(\"RJAXPassword\", "+
				changeIllegalChars(activeXControlName)+nameExt+".class"+", \"getRJAXPassword\", \"setRJAXPassword\");");
			writeLine("\t\t\t\tactiveXBeanProperties[4] = new PropertyDescriptor(\"RJAXCommAdapter\", "+
				changeIllegalChars(activeXControlName)+nameExt+".class"+", \"getRJAXCommAdapter\", \"setRJAXCommAdapter\");");
			writeLine("\t\t\t\treturn activeXBeanProperties;");
			writeLine("\t\t\t}");
			writeLine("\t\t\tcatch(IntrospectionException ie)");
			writeLine("\t\t\t{");
			writeLine("\t\t\t\tSystem.out.println(ie.getMessage());");
			writeLine("\t\t\t}");
			writeLine("\t\t\treturn null;");
			writeLine("\t}");
		}
	}

	protected boolean getStatus()
	{
		return status;
	}

	/**
	 * Every emitted line goes through here, and each call clears the shared line field.
	 */
	private void writeLine(String aLine)
	{
		pw.println(aLine);
		line = "";
	}
	
	/**
	 * A method is rejected if any parameter maps to void or to an ActiveX object (VT_DISPATCH), or
	 * if a mapping is null; the return type is checked only for null.
	 */
	private boolean isValidMethod(ActiveXMethodInfo methodInfo)
	{
		boolean isValid = true;
		Variant methodReturnType = methodInfo.getMethodReturnType();
		if(getJavaType(methodReturnType, ZERO, (-1)) == null)
		{
			isValid = false;
		}
		for(int cntI = 0; cntI < methodInfo.getNoOfParameters(); cntI++)
		{
			if(getJavaType(methodInfo.getMethodParameterAt(cntI), ZERO, (-1)) == null ||
				getJavaType(methodInfo.getMethodParameterAt(cntI), ZERO, (-1)).compareTo("void") == 0 ||
				getJavaType(methodInfo.getMethodParameterAt(cntI), ZERO, (-1)).compareTo("halcyon.rjax.ActiveX") == 0)
			{
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * Maps a Variant describing a type to one of four strings chosen by pick. A by-reference flag
	 * wins over the base type and always yields Variant forms. The type code comes from
	 * temp.iVal(), and unknown codes fall back to Variant or, when the array bit is set, OleArray.
	 * For an unknown pick the result is null.
	 */
	protected static String getJavaType(Variant temp, byte pick, int index)
	{
		String javaType = null;
			short varType = -1;
			try
			{
				// If iVal throws, varType stays -1; since every bit of -1 is set, the default
				// branch then counts it as an array type.
				varType = (temp.iVal());
			}
			catch(Exception EVariant)
			{
				//Do Nothing
			}
			//By-reference types are always handled as Variant
			if((temp.getType() & Variant.VT_BYREF) == Variant.VT_BYREF)
			{
				if(pick == ZERO)
				{
					javaType = "hs.types.Variant";
				}
				else if(pick == ONE)
				{
					javaType = "";
				}
				else if(pick == TWO)
				{
					// By-reference and Variant arguments are already Variants, so the TWO form is
					// just the parameter name, e.g. "hs_types_Variant2".
					javaType = "hs_types_Variant"+index;					
				}
				else if(pick == THREE)
				{
					javaType = "hs.types.Variant";
				}
				return javaType;
			}
			switch(varType)
			{
				case Variant.VT_VOID:
				{
					if(pick == ZERO)
					{
						// A void type yields no accessor and no argument expression, as there is
						// no value to convert or pass.
						javaType = "void";
					}
					else if(pick == ONE)
					{
						javaType = "";
					}
					else if(pick == TWO)
					{
						javaType = "";
					}
					else if(pick == THREE)
					{
						javaType = "void";
					}
					break;
				}
				case Variant.VT_I2:
				{
					if(pick == ZERO)
					{
						javaType = "short";
					}
					else if(pick == ONE)
					{
						javaType = ".iVal()";
					}
					else if(pick == TWO)
					{
						// TWO forms wrap the parameter whose name writeMethods built from the ZERO
						// type and the same index, e.g. "new Variant(short0, false)" for index 0.
						javaType = "new Variant(short"+index+", false)";
					}
					else if(pick == THREE)
					{
						javaType = "short";
					}
					break;
				}
				case Variant.VT_I4:
				{
					if(pick == ZERO)
					{
						javaType = "int";
					}
					else if(pick == ONE)
					{
						javaType = ".lVal()";
					}
					else if(pick == TWO)
					{
						javaType = "new Variant(int"+index+", false)";
					}
					else if(pick == THREE)
					{
						javaType = "int";
					}
					break;
				}
				case Variant.VT_R4:
				{
					if(pick == ZERO)
					{
						javaType = "float";
					}
					else if(pick == ONE)
					{
						javaType = ".fltVal()";
					}
					else if(pick == TWO)
					{
						javaType = "new Variant(float"+index+", false)";
					}
					else if(pick == THREE)
					{
						javaType = "float";
					}
					break;
				}
				case Variant.VT_R8:
				{
					if(pick == ZERO)
					{
						javaType = "double";
					}
					else if(pick == ONE)
					{
						javaType = ".dblVal()";
					}
					else if(pick == TWO)
					{
						javaType = "new Variant(double"+index+", false)";
					}
					else if(pick == THREE)
					{
						javaType = "double";
					}
					break;
				}
				case Variant.VT_BSTR:
				{
					if(pick == ZERO)
					{
						javaType = "String";
					}
					else if(pick == ONE)
					{
						javaType = ".strVal()";
					}
					else if(pick == TWO)
					{
						javaType = "new Variant(String"+index+", false)";
					}
					else if(pick == THREE)
					{
						javaType = "String";
					}
					break;
				}
				case Variant.VT_DISPATCH:
				{
					if(pick == ZERO)
					{
						javaType = "halcyon.rjax.ActiveX";
					}
					else if(pick == ONE)
					{
						javaType = ".activeX()";
					}
					else if(pick == TWO)
					{
						javaType = "new Variant(halcyon_rjax_ActiveX"+index+", false)";
					}
					else if(pick == THREE)
					{
						javaType = "halcyon.rjax.ActiveX";
					}
					break;
				}
				case Variant.VT_BOOL:
				{
					if(pick == ZERO)
					{
						javaType = "boolean";
					}
					else if(pick == ONE)
					{
						javaType = ".bool()";
					}
					else if(pick == TWO)
					{
						javaType = "new Variant(boolean"+index+", false)";
					}
					else if(pick == THREE)
					{
						javaType = "boolean";
					}
					break;
				}
				case Variant.VT_VARIANT:
				{
					if(pick == ZERO)
					{
						javaType = "hs.types.Variant";
					}
					else if(pick == ONE)
					{
						javaType = "";
					}
					else if(pick == TWO)
					{
						javaType = "hs_types_Variant"+index;					
					}
					else if(pick == THREE)
					{
						javaType = "hs.types.Variant";
					}
					break;
				}
				case Variant.VT_UI1:
				{
					if(pick == ZERO)
					{
						javaType = "byte";
					}
					else if(pick == ONE)
					{
						javaType = ".bVal()";
					}
					else if(pick == TWO)
					{
						javaType = "new Variant(byte"+index+", false)";					
					}
					else if(pick == THREE)
					{
						javaType = "byte";
					}
					break;
				}
				default:
				{
					//Array types
					if((varType & Variant.VT_ARRAY) == Variant.VT_ARRAY)
					{
						if(pick == ZERO)
						{
							javaType = "hs.types.OleArray";
						}
						else if(pick == ONE)
						{
							javaType = ".parray()";
						}
						else if(pick == TWO)
						{
							javaType = "new Variant(hs_types_OleArray"+index+", false)";					
						}
						else if(pick == THREE)
						{
							javaType = "hs.types.OleArray";
						}						
					}
					else
					{
						if(pick == ZERO)
						{
							javaType = "hs.types.Variant";
						}
						else if(pick == ONE)
						{
							javaType = "";
						}
						else if(pick == TWO)
						{
							javaType = "hs_types_Variant"+index;					
						}
						else if(pick == THREE)
						{
							javaType = "hs.types.Variant";
						}
					}
					break;
				}
			}
			return javaType;
	}

	/**
	 * String.replace swaps every occurrence of the bad character at once, so "A.B C.D" becomes
	 * "A_B_C_D". Later visits to an inserted '_' replace it with itself, leaving it unchanged.
	 */
	private String changeIllegalChars(String name)
	{
		for(int index = 0; index<name.length(); index++)
		{
			if(!Character.isLetterOrDigit(name.charAt(index)))
			{
				name = name.replace(name.charAt(index),'_');
			}
		}
		return name;
	}

	private void generateMfFile()
	{
		// The manifest Name entry needs the class's path inside the jar, so package dots become
		// '/', e.g. package "a.b" gives "Name: a/b/Foo.class". "java-bean: true" marks that class
		// as a bean.
		if(pkg != null && !pkg.trim().equals(""))
		{
			writeLine("Name: "+pkg.replace('.','/')+"/"+changeIllegalChars(activeXControlName)+nameExt+".class");
			writeLine("java-bean: true");
		}
		else
		{
			writeLine("Name: "+changeIllegalChars(activeXControlName)+nameExt+".class");
			writeLine("java-bean: true");
		}
	}	

	private void generateBatchFile()
	{		
		String javaPath = "";
		String classPath = ""; //Class Path of CLASSES/ZIP/JARS for the project
		String fClassPath = "";

		// The script compiles against the class path of the JVM running this generator, turned
		// into canonical absolute entries, each followed by the path separator.
		classPath = System.getProperty("java.class.path");

		StringTokenizer classPathTokens = new StringTokenizer(classPath,System.getProperty("path.separator"),false);
		
		try
		{			
			// Both canonical path steps run before anything is written, so if either throws, the
			// batch file stays empty and only the error is recorded.
			javaPath = new File(System.getProperty("java.home")).getCanonicalPath();
			while(classPathTokens.hasMoreTokens())
			{
				fClassPath = fClassPath+(new File(classPathTokens.nextToken())).getCanonicalPath()+System.getProperty("path.separator");
			}
			
			writeLine("@echo off");
			writeHeader("MS-DOS batch file","REM ");
			
			// "-d ." makes javac place the classes in package folders under the script's working
			// directory, which is where the jar command below looks for them.
			writeLine(javaPath+File.separator+"bin"+File.separator+"javac -classpath "+
				fClassPath+" "+"-d ."+" "+changeIllegalChars(activeXControlName)+nameExt+
				".java "+changeIllegalChars(activeXControlName)+nameExt+
				"BeanInfo.java");

			if(pkg != null && !pkg.trim().equals(""))
			{
				// Here package dots become backslashes to match the folders javac created, e.g.
				// "a\b\Foo.class" for package "a.b".
				writeLine(javaPath+File.separator+"bin"+File.separator+"jar -cfm "+
				changeIllegalChars(activeXControlName)+nameExt+".jar"+" "+
				changeIllegalChars(activeXControlName)+nameExt+".mf"+" "+
				pkg.replace('.','\\')+"\\"+changeIllegalChars(activeXControlName)+nameExt+".class" +" "+
				pkg.replace('.','\\')+"\\"+changeIllegalChars(activeXControlName)+nameExt+"BeanInfo.class");
			}
			else
			{
				writeLine(javaPath+File.separator+"bin"+File.separator+"jar -cfm "+
					changeIllegalChars(activeXControlName)+nameExt+".jar"+" "+
					changeIllegalChars(activeXControlName)+nameExt+".mf"+" "+
					changeIllegalChars(activeXControlName)+nameExt+".class" +" "+
					changeIllegalChars(activeXControlName)+nameExt+"BeanInfo.class");
			}
		}
		catch(IOException e)
		{
			status = false;
			RJAXData rData = rjax.getRJAXData();
			rData.setErr(Err.ERROR_IN_CREATING_FILE);				
			rData.setErrorMessage("Error in creating file");
			rData.setEventType(Constants.RJAX_ERROR);
		}
	}
	
	/**
	 * Returns the shared RJAXData set to FILE_ALREADY_EXISTS when a regular file is at that path,
	 * otherwise null. A directory with that name does not count.
	 */
	private RJAXData fileExists(File aDummyFile)
	{
		RJAXData rData = null;
		if(aDummyFile.exists() && aDummyFile.isFile())
		{
			rData = rjax.getRJAXData();
			rData.setErr(Err.FILE_ALREADY_EXISTS);
			rData.setErrorMessage("File already exists");
			rData.setEventType(Constants.RJAX_ERROR);
		}
		return rData;
	}
}

package SellaNex;

import java.io.BufferedReader;
import java.io.StringReader;

public class AttachmentInfo
{
	private String attFileName;
	private String attContentType;
	private boolean base64Encode = false;
	private int attFileSize;
	private byte[] fileContent;

	/**
	 * Method getAttContentType.
	 * @return String
	 */
	public String getAttContentType()
	{
		return attContentType;
	}

	/**
	 * Method getAttFileName.
	 * @return String
	 */
	public String getAttFileName()
	{
		return attFileName;
	}

	/**
	 * Method getAttFileSize.
	 * @return int
	 */
	public int getAttFileSize()
	{
		// The size is always recomputed from fileContent, so any value passed to setAttFileSize is
		// overwritten here; throws NullPointerException if no content has been set.
		attFileSize = fileContent.length;
		return attFileSize;
	}

	/**
	 * Returns the fileContent.
	 * @return byte[]
	 */
	public byte[] getFileContent()
	{
		return fileContent;
	}

	/**
	 * Returns the base64Encode.
	 * @return boolean
	 */
	public boolean isBase64Encode()
	{
		return base64Encode;
	}


	/**
	 * Method setAttContentType.
	 * @param attContentType
	 */
	public void setAttContentType(String attContentType)
	{
		this.attContentType = attContentType;
	}

	/**
	 * Method setAttFileName.
	 * @param attFileName
	 */
	public void setAttFileName(String attFileName)
	{
		this.attFileName = attFileName;
	}

	/**
	 * Method setAttFileSize.
	 * @param attFileSize
	 */
	public void setAttFileSize(int attFileSize)
	{
		this.attFileSize = attFileSize;
	}

	/**
	 * Method setAttHeaders for a particular attachment.
	 * @param header
	 */
	public void setAttHeaders(String header)
	{
		try
		{
			// Only one header kind is applied per line, in this order, so a line naming both
			// FILENAME and CONTENT-TYPE sets just the file name.
			if (header.trim().toUpperCase().indexOf("FILENAME")!=-1)
				setAttFileName(header.substring(header.indexOf('=')+2,header.length()-1));

			else if (header.toUpperCase().indexOf("CONTENT-TYPE") != -1)
				setAttContentType(header.substring(header.indexOf(':')+2,header.endsWith("\"") || header.endsWith(";") ? header.length()-1 : header.length()));

			else if (header.toUpperCase().indexOf("BASE64") != -1)
				base64Encode = true;
		}
		catch (Exception e)
		{
			System.out.println("In the setHdrBlk:-"+e.getMessage());
		}
	}

	public void setAttachmentInfo(String attachmentInfoBuf)
	{
		String header;
		String strbuf = new String();

		try
		{
			BufferedReader br = new BufferedReader(new StringReader(attachmentInfoBuf));
			// Header lines run up to the first empty line; if the buffer has no empty line,
			// readLine returns null, compareTo throws, and no content is set.
			while ((header = br.readLine()).compareTo("") != 0)
			{
				setAttHeaders(header);
			}

			String content;
			boolean firstLine = true;
			while ((content = br.readLine()) != null)
			{
				// Base64 body lines are joined without line breaks; other body lines keep them
				// between lines.
				if (!base64Encode && !firstLine)
					strbuf += "\n";
				strbuf += content;
				firstLine = false;
			}
			setFileContent(strbuf.getBytes());
		}
		catch (Exception e)
		{
			System.out.println("excption in setAttInf--------- :");
		}

	}

	/**
	 * Sets the fileContent.
	 * @param fileContent The fileContent to set
	 */
	public void setFileContent(byte[] fileContent)
	{
		this.fileContent = fileContent;
	}


}

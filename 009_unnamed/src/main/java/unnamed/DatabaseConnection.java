/*
 * Manages one native connection session. The constructor only stores the settings; connect creates
 * a NativeHandle, binds it and dispatches the connect, with retries chosen by error code and mode;
 * disconnect releases the handle. A non-null connectString marks the session as connected. The
 * other getters read the handle, so connect must have run and disconnect must not have run since.
 */
package unnamed;

public class DatabaseConnection
{
    public NativeHandle handle;     // Native handle for this connected session.
    public ConnectionParams params;
    public String connectString;
    public String alias;
    public int mode;

    public DatabaseConnection(String alias,int k1,
                  int k2, int level, int blkSize,
                  int inBufSize, int outBufSize)
	{
		this.alias=alias;
        this.params = new ConnectionParams(k1, k2, level, blkSize, inBufSize, outBufSize);
	}
	/**
	 * The low byte of connectMode selects retries and error hiding. When bit 0x200 is clear, flagA
	 * is set; when bit 0x100 is set, flagB and flagC are set. Example: mode 0x103 sets all three
	 * flags and, on -4 or -24, redispatches with option 2.
	 */
	public int connect(int connectMode, String paramAllUsr, String paramVen, int infoType, String cID)
    {

		int errorCode;
		int p7 = 0;                    // connect option passed to the dispatcher
        handle = new NativeHandle (alias,params);

        if (handle.isOk() == false)
            return handle.error;

        // A second connect without a disconnect fails with error -86 on the fresh handle.
        if (connectString != null)
        {
            handle.setError(-86, 407, 0);
            return handle.error;
        }

        handle.owner = this;

        Binder.bind(handle,params,alias);

        if (handle.error != 0)
            return handle.error;

        mode = connectMode;            // Save connect mode
        if (cID != null)
        {
           handle.info.provider = cID;
           handle.info.type = 1;
        }
        if ((mode & 0x200) == 0)
            handle.info.flagA = -1;
        if ((mode & 0x100) != 0)
        {
            handle.info.flagB = -1;
            handle.info.flagC = -1;
        }

        handle.info.display = "JavaDisplay";

        errorCode = Dispatcher.dispatch (handle,paramAllUsr,paramVen,infoType,
                    p7,params,16384);

        // For -4 or -24, only modes 2 and 3 retry, with option 1 or 2. The other listed codes
        // retry once with option 0.
        if (errorCode == -4 ||
           errorCode == -24)
        {
            if ((mode & 0xff) == 2 ||
               (mode & 0xff) == 3)
            {
                switch (mode & 0xff)
                {
                 case 2:
                    p7 = 1;
                    break;

                 case 3:
                    p7 = 2;
                    break;
                }

                errorCode = Dispatcher.dispatch (handle,paramAllUsr,paramVen,infoType,
                            p7
                            ,params,16384);
            }
        }
		else
		{
			if (errorCode == -12 || errorCode == -16 ||
				errorCode == -15 || errorCode == -17 ||
				errorCode == -20 || errorCode == -33 ||
				errorCode == -52 || errorCode == -57 ||
				errorCode == -60 || errorCode == -61 )
			{
				// retry once for these error codes
				errorCode = Dispatcher.dispatch (handle,paramAllUsr,paramVen,infoType,
							p7,params,16384);

			}
		}

        // The string is kept even when the connect failed, so a later connect is refused until
        // disconnect.
        connectString = new String (paramAllUsr);

        // In modes 3 and 4 a failure is kept as the saved error and reported as success
        switch (mode & 0xff)
        {
        case 3:
           if (errorCode != 0){		
              handle.savedError = handle.error;
              handle.error = 0;
              errorCode = 0;
            }
            break;
        case 4:
           if (errorCode != 0 && errorCode != -4){		
              handle.savedError = handle.error;
              handle.error = 0;
              errorCode = 0;
            }
            break;
        }
        // Ensures a nonzero result is also visible through getErrorCode and getErrorText.
        if (errorCode != 0 && handle.error == 0)
            handle.setError (errorCode, 286, 0);

        return (errorCode);
	}
	public void disconnect()				// disconnect data
    {
        // Release receives the stored connect string, so it must run before the string is cleared;
        // clearing it lets connect run again.
        Releaser.release(handle,connectString,0);

        handle = null;
        connectString = null;
    }
	public int readValues(int[] readValues,int noOfValues)
    {
		return Fetcher.fetch(handle, readValues, noOfValues);
	}
	   
	public boolean isConnected()
    {
		// A failure hidden by modes 3 or 4 still reports as connected until getErrorText copies
		// savedError back.
		if (handle.error!=0)		
			return false;
		return true;
	}

	public String getErrorText()
    {
		// Once copied back, the hidden error stays in error, so isConnected and getErrorCode
		// report it from then on.
		if (handle.error == 0 && handle.savedError != 0)
        {
			handle.error = handle.savedError;
        }
        return handle.getText();
	}
	public String getErrorMessage()
    {
	    // Only errors hidden by modes 3 or 4 produce a message here; an ordinary failure gives
	    // null.
	    if(handle.savedError==0)
        {
			return null;
        }
        return getErrorText();
	}

	
	public int getErrorCode()
    {
	    return handle.error;
	}
	public int getStatus()
    {
		return handle.status;
	}

	public String getUserName()
    {
		return "JavaUser";
	}

	public String getHostName()
    {
		String ip=HostInfo.getHost();
		if(ip==null)
		{
			ip="JavaHost";
		}
		return ip;
	}

	public String getProviderName()
    {
		return "";
	}

}

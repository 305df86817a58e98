/*
 * Supplies the detail rows for the five severity counts of CustEvtLogTest. Each handler drops the
 * first character of info to get a filter name. It reads that filter's stored lines from the
 * matching table on the CustEvtLogTest: ddInformationHash, ddWarningHash, ddErrorHash,
 * ddCriticalHash or ddVerboseHash. It converts the lines' '~*~' separators to fieldSep and adds
 * them as rows before a single upload. No exception is caught here, so a failed cast, substring or
 * upload reaches the caller.
 */
package unnamed;

import java.util.Vector;

public class CustEvtLogTest_DD extends EgTest_DD
{
  public CustEvtLogTest_DD(String theTest)
  {
    super(theTest);
  }

    /**
     * Holds the result of the last upload made by any of the five handlers.
     */
    boolean uploadStatus = false;

	/**
	 * info is assumed to start with a one-character prefix that is dropped to get the
	 * filter name; an empty info throws here.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest)
	{
	 	CustEvtLogTest evtLogTestObj = (CustEvtLogTest)myTest;  
		String sLine = null;
		// Example: info '+App' gives filter name 'App', the key looked up in ddInformationHash.
		String actualFName = info.substring(1, info.length());

		Vector filtLogLinesV = (Vector)evtLogTestObj.ddInformationHash.get(actualFName);

		// A missing filter and an empty list both end the call with no rows and no upload.
		if((filtLogLinesV == null) || (filtLogLinesV.size() == 0))
        {
            return;
        }

		for(int k = 0; k < filtLogLinesV.size(); k++)
        {
			sLine = (String)filtLogLinesV.get(k);

            // Stored lines use '~*~' between fields and are rewritten only when fieldSep differs;
            // for example, 'a~*~b' with fieldSep '|' becomes 'a|b'.
            if(!fieldSep.equals("~*~"))
            {
                sLine = findAndReplace(sLine, "~*~", fieldSep);
            }

            addLine(sLine);
        } // for

        // One upload covers every row added by the loop.
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }

	/**
	 * Same steps as Information_count_dd, reading ddWarningHash.
	 */
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest)
    {
		CustEvtLogTest evtLogTestObj = (CustEvtLogTest)myTest;
  		String sLine = null;
		String actualFName = info.substring(1, info.length());
		
        Vector filtLogLinesV = (Vector)evtLogTestObj.ddWarningHash.get(actualFName);

        if((filtLogLinesV == null) || (filtLogLinesV.size() == 0))
        {
            return;
        }

        for(int k = 0; k < filtLogLinesV.size(); k++)
        {
            sLine = (String)filtLogLinesV.get(k);

            if(!fieldSep.equals("~*~"))
            {
                sLine = findAndReplace(sLine, "~*~", fieldSep);
            }

            addLine(sLine);
        } // for

        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }

	/**
	 * Same steps as Information_count_dd, reading ddErrorHash.
	 */
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest)
    {
        CustEvtLogTest evtLogTestObj = (CustEvtLogTest)myTest;
		String sLine = null;
		String actualFName = info.substring(1, info.length());

        Vector filtLogLinesV = (Vector)evtLogTestObj.ddErrorHash.get(actualFName);

        if((filtLogLinesV == null) || (filtLogLinesV.size() == 0))
        {
             return;
        }

        for(int k = 0; k < filtLogLinesV.size(); k++)
        {
			sLine = (String)filtLogLinesV.get(k);

            if(!fieldSep.equals("~*~"))
            {
                sLine = findAndReplace(sLine, "~*~", fieldSep);
            }

            addLine(sLine);
        } // for

        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }

	/**
	 * Same steps as Information_count_dd, reading ddCriticalHash.
	 */
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest)
    {
        CustEvtLogTest evtLogTestObj = (CustEvtLogTest)myTest;
		String sLine = null;
		String actualFName = info.substring(1, info.length());

        Vector filtLogLinesV = (Vector)evtLogTestObj.ddCriticalHash.get(actualFName);

        if((filtLogLinesV == null) || (filtLogLinesV.size() == 0))
        {
             return;
        }

        for(int k = 0; k < filtLogLinesV.size(); k++)
        {
            sLine = (String)filtLogLinesV.get(k);

            if(!fieldSep.equals("~*~"))
            {
                sLine = findAndReplace(sLine, "~*~", fieldSep);
            }

            addLine(sLine);
        } // for

        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }

	/**
	 * Same steps as Information_count_dd, reading ddVerboseHash.
	 */
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest myTest)
    {
        CustEvtLogTest evtLogTestObj = (CustEvtLogTest)myTest;
		String sLine = null;
		String actualFName = info.substring(1, info.length());

        Vector filtLogLinesV = (Vector)evtLogTestObj.ddVerboseHash.get(actualFName);

        if((filtLogLinesV == null) || (filtLogLinesV.size() == 0))
        {
            return;
        }

        for(int k = 0; k < filtLogLinesV.size(); k++)
        {
            sLine = (String)filtLogLinesV.get(k);

            if(!fieldSep.equals("~*~"))
            {
                sLine = findAndReplace(sLine, "~*~", fieldSep);
            }

            addLine(sLine);
        } // for

        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
    }
}

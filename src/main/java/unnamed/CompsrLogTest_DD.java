/*
 * Drill-down handlers that turn the fatal and error lists gathered by CompsrLogTest into detail
 * lines and upload them. Each handler casts the given test to CompsrLogTest and reads the list
 * filled by its last computeMeasures. It passes every non-empty trimmed record to addLine, then
 * calls uploadResults with its own arguments. The two handlers differ only in which list they
 * read.
 */
package unnamed;

import java.util.ArrayList;

public class CompsrLogTest_DD extends EgTest_DD
{

    boolean uploadStatus = false;
    CompsrLogTest CompsrObj = null;
    public boolean isDebugOn = false;

    public CompsrLogTest_DD(String a_relMgr)
    {
	super(a_relMgr);
    }

    /**
     * A null or empty error list returns before uploading anything. A failure while adding lines,
     * such as a test that is not a CompsrLogTest, is logged and the upload is still tried.
     */
    public void No_of_errors_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
	ArrayList errorList = null;

	try
	{
	    CompsrObj = (CompsrLogTest) test;
	    errorList = CompsrObj.errorList_DD;
	    if (isDebugOn)
		System.out.println("[CompsrLogTest_DD] No_of_errors_dd list -->" + errorList);
	    if (errorList == null || errorList.size() == 0)
	    {
		if (isDebugOn)
		    System.out.println("[CompsrLogTest_DD] No_of_errors_dd al is null so return!");
		return;
	    }

	    int size = errorList.size();
	    for (int i = 0; i < size; i++)
	    {
		String lineStr = (String) errorList.get(i);

		if (lineStr == null || lineStr.length() == 0)
		    continue;
		lineStr = lineStr.trim();
		if (isDebugOn)
		    System.out.println("[CompsrLogTest_DD] No_of_errors_dd line==>" + lineStr);

		addLine(lineStr);
	    }

	}
	catch (Exception e)
	{
	    String errStr1 = EgInstallInfo.getStackTraceAsString(e);
	    test.logToErrorFile("ERROR", test.entity, errStr1);
	}

	try
	{
	    // Upload failures are written to the error file rather than thrown to the caller.
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    if (uploadStatus)
	    {
		return;
	    }

	}
	catch (Exception e)
	{
	    logToErrorFile("Error", "Exception while uploading");
	}

    }
    /**
     * Same flow as the error handler but reads fatalList_DD; an empty list also skips the upload.
     */
    public void No_of_fatals_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test)
    {
	ArrayList fatalList = null;

	try
	{
	    CompsrObj = (CompsrLogTest) test;
	    fatalList = CompsrObj.fatalList_DD;
	    if (isDebugOn)
		System.out.println("[CompsrLogTest_DD] No_of_fatals_dd list -->" + fatalList);
	    if (fatalList == null || fatalList.size() == 0)
	    {
		if (isDebugOn)
		    System.out.println("[CompsrLogTest_DD] No_of_fatals_dd al is null so return!");
		return;
	    }

	    int size = fatalList.size();
	    for (int i = 0; i < size; i++)
	    {
		String lineStr = (String) fatalList.get(i);

		if (lineStr == null || lineStr.length() == 0)
		    continue;
		lineStr = lineStr.trim();
		if (isDebugOn)
		    System.out.println("[CompsrLogTest_DD] No_of_fatals_dd line==>" + lineStr);

		addLine(lineStr);
	    }

	}
	catch (Exception e)
	{
	    String errStr1 = EgInstallInfo.getStackTraceAsString(e);
	    test.logToErrorFile("ERROR", test.entity, errStr1);
	}

	try
	{
	    uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
	    if (uploadStatus)
	    {
		return;
	    }

	}
	catch (Exception e)
	{
	    logToErrorFile("Error", "Exception while uploading");
	}

    }

}

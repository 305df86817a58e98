/*
 * Drill-down handler that writes each re-indexing task name kept by ConfluIndexTest as a line
 * ending in fieldSep, then uploads the lines. When the test's list is null or empty, nothing is
 * added or uploaded; upload exceptions are printed, not rethrown.
 */
package unnamed;

import java.util.ArrayList;

public class ConfluIndexTest_DD extends EgTest_DD
{
    boolean uploadStatus = false;

    public ConfluIndexTest_DD(String a_relMgr)
    {
	super(a_relMgr);
    }

    public void lastElapsedTime_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
	    String state, EgTest test)
    {
	ArrayList instanceInfo = ((ConfluIndexTest) test).getConfluenceIndexDD();
	String OpStr = null;

	if (instanceInfo != null && instanceInfo.size() > 0)
	{

	    for (int i = 0; i < instanceInfo.size(); i++)
	    {
		String lineStr = "";
		OpStr = instanceInfo.get(i).toString();
		lineStr += OpStr;
		lineStr += fieldSep;
		if (lineStr.length() > 0)
		    addLine(lineStr);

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
		e.printStackTrace();
	    }

	}
    }

}

/*
 * Feeds the two detail lists of an ODBFileUsageTest into this detail object and uploads them.
 * Total_file_dd reads Total_files_DD and Active_file_dd reads Active_file_DD; otherwise the two
 * methods take the same steps. Each adds every row as a line, returns without uploading when its
 * list is null or empty, and logs failures instead of throwing.
 */
package unnamed;

import java.util.ArrayList;

public class ODBFileUsageTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public ODBFileUsageTest_DD(String name) {
		super(name);	
	}

	public void Total_file_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		//get data from user defined class to get the Values
		try
        {
            // A test that is not an ODBFileUsageTest makes the cast fail; the catch logs it and
            // the upload below still runs.
            ArrayList alDetailedvalues = ((ODBFileUsageTest) test).Total_files_DD;
            if(alDetailedvalues == null || alDetailedvalues.size() == 0)
				return;
            for(int i = 0; i < alDetailedvalues.size(); i++)
            {
                String value = (String)alDetailedvalues.get(i);
                //Adding line to the DD class
                addLine(value);
            }
        }
        catch(Exception e)
        {
                logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
        }
		
		try {
			
			// the third argument is not passed on
			 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					  siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)	return;
			else  return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBFileUsageTest_DD "+e);
		}
		
	}
	
	public void Active_file_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName,
            String info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		//get data from user defined class to get the Values
		try
        {
            // Same steps as Total_file_dd, but over the active-file rows.
            ArrayList alDetailedvalues = ((ODBFileUsageTest) test).Active_file_DD;
            if(alDetailedvalues == null || alDetailedvalues.size() == 0)
				return;
            for(int i = 0; i < alDetailedvalues.size(); i++)
            {
                String value = (String)alDetailedvalues.get(i);
                //Adding line to the DD class
                addLine(value);
            }
        }
        catch(Exception e)
        {
                logToErrorFile("Error",EgInstallInfo.getStackTraceAsString(e));
        }
		
		try {
			
			// the third argument is not passed on
			 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
					  siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)	return;
			else  return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBFileUsageTest_DD "+e);
		}
		
	}

}

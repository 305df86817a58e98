package unnamed;

import java.util.ArrayList;

public class ODBFileUsageTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public ODBFileUsageTest_DD(String name) {
		super(name);	
	}

	public void Total_file_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6,
            String arg7, String arg8, String arg9, String arg10, EgTest test)
	{
		//get data from user defined class to get the Values
		try
        {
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
			 uploadStatus = uploadResults(arg1, arg2, arg4, arg5,
					  arg6, arg7, arg8, arg9, arg10);
			if(uploadStatus)	return;
			else  return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBFileUsageTest_DD "+e);
		}
		
	}
	
	public void Active_file_dd(String arg1, String arg2, String arg3, String arg4, String arg5, String arg6,
            String arg7, String arg8, String arg9, String arg10, EgTest test)
	{
		//get data from user defined class to get the Values
		try
        {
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
			 uploadStatus = uploadResults(arg1, arg2, arg4, arg5,
					  arg6, arg7, arg8, arg9, arg10);
			if(uploadStatus)	return;
			else  return;
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading ODBFileUsageTest_DD "+e);
		}
		
	}

}

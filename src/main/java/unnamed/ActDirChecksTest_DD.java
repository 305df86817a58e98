/*
 * Writes the detail line for one directory check measure and then uploads it. It looks the check
 * name from info up in the ADCheckData_DD table of the ActDirChecksTest instance. When an entry
 * exists, it adds one line of check name, server name and status joined by fieldSep. The upload
 * runs whether or not a line was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ActDirChecksTest_DD extends EgTest_DD
{

	boolean uploadStatus = false; 
	public ActDirChecksTest_DD(String entity)
	{		
		super(entity);
	}

	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
	String msmtHost, String msmtTime, String state, EgTest egTest)
	{
	
        String dcName = null;
        // info carries the measure's info, which is the check name, sometimes with a
        // leading "+" that has to be stripped before the lookup.
        String dn = info;
        try
		{
	        // If egTest is not an ActDirChecksTest, the cast throws, the exception is printed, and
	        // the upload below still runs.
	        ActDirChecksTest ADCheck = (ActDirChecksTest)egTest;
	        if(dn.startsWith("+"))
			{
		            dn = dn.substring(1);
			}
	        Hashtable ADCheckData_DD = ADCheck.ADCheckData_DD;
                
	        if(ADCheckData_DD == null || ADCheckData_DD.size()==0) return;
                
		    // Only failed checks have entries, so a passed check adds no line.
		    ArrayList data = (ArrayList)ADCheckData_DD.get(dn);
                
		    if( data != null && data.size() >= 0)
		    {
		        String checkName = (String)data.get(0);
		        // Element 1 holds the server name stored by ActDirChecksTest.
		        String check = (String)data.get(1);
		        String status = (String)data.get(2);
                               
    		    addLine(checkName+fieldSep+check+fieldSep+status);    
		    }
				
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}

		try
		{
			// Runs even if the lookup above threw an exception.
			this.uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (this.uploadStatus == false) return;
		}
		catch(Exception ex)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}
}

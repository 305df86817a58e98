/*
 * Writes per-container detail rows for one image of a DockImgPerfTest and uploads them. Each
 * method drops the first character of info to get the image key and reads that key's list from the
 * test's dd_ImgCont or dd_tab. It adds one line per entry with addLine, then calls uploadResults.
 * If the test's table is empty, the method returns before uploading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DockImgPerfTest_DD extends EgTest_DD
{
	boolean uploadStatus =false;
	public DockImgPerfTest_DD(String testName)
	{
		super(testName);
	}

	public void Container_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String  info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			String KeyFirst = "";
			String KeySecond = "";
  			String slKey = "";
  			String slKeyVal = "";

			ArrayList tempList = null;
			// The test must be a DockImgPerfTest; otherwise the cast throws, the error is logged,
			// and the upload below still runs.
			Hashtable tempTab1 = ((DockImgPerfTest)test).dd_ImgCont;
			if(tempTab1 == null || tempTab1.size() == 0)
			{
				return;
			}
			// The first character of info is dropped to get the image key stored in dd_ImgCont.
			String img_fml = info.substring(1);

			if(tempTab1.containsKey(img_fml))
			{
				tempList = (ArrayList)tempTab1.get(img_fml);
			}

			if(tempList != null && tempList.size() != 0)
			{
				for(int j = 0; j < tempList.size(); j++)
				{
					String vale = "";
					String cont_name = (String)tempList.get(j);
					// Each row is the container name followed by three more fields taken from the
					// locals declared above, all joined by fieldSep.
					vale = cont_name+fieldSep+KeySecond+fieldSep+slKeyVal+fieldSep+KeyFirst;
					addLine(vale);
				} //For Loop
			}
		} //try block
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        }      		//catch

		try
		{
			// This runs even when no line was added, for example when the image key is absent.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	 	if(uploadStatus)
         		{
         		}
		}//try block
   		catch(Exception e)
   		{
   		     	logToErrorFile("Error","Exception while uploading DockImgPerfTest_DD");
   		}//catch
        return ;
    	} //Function Ends

	public void Running_container_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String  info, String msmtHost, String msmtTime, String state, EgTest test)
	{
		try
		{
			ArrayList cpu_tempList = null;

      			Hashtable cpuTab1 = ((DockImgPerfTest)test).dd_tab;
			if(cpuTab1 == null  || cpuTab1.size() == 0)
			{
				return;
			}
			String f_mlkey = info.substring(1);
			if(cpuTab1.containsKey(f_mlkey))
			{
				cpu_tempList = (ArrayList)cpuTab1.get(f_mlkey);
			}

			if(cpu_tempList != null && cpu_tempList.size() != 0)
			{
				for(int j = 0; j < cpu_tempList.size(); j++)
				{
					String vale = "";
					String cont_name = (String)cpu_tempList.get(j);
					// The stored strings already hold name, CPU %, memory used and memory % joined
					// by fieldSep, so each one is added unchanged.
					vale = cont_name;
					addLine(vale);
				} //For Loop
			}
		} //try
		catch(Exception e)
		{
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
        	}      		//catch

        	try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
        	 		if(uploadStatus)
         			{
         			}
		}//try block
   		catch(Exception e)
   		{
     		logToErrorFile("Error","Exception while uploading DockImgPerfTest_DD");
		}//catch
        	return ;
    	} //Function Ends
}

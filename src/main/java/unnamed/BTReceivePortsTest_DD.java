/*
 * Writes detail lines for BTReceivePortsTest's port measures from the lists that test left in its
 * ddHash. Each method casts the passed test to BTReceivePortsTest and turns each stored key into a
 * line by replacing "#~#" with fieldSep. It adds each line with addLine and then sends them with
 * uploadResults. An empty or missing list returns before the upload, so nothing is sent for that
 * run.
 */
package unnamed;

import java.util.ArrayList;

/**
* This class is the Dynamic data details(diagnostics) collector for
* BTReceivePortsTest.
*/
public class  BTReceivePortsTest_DD  extends EgTest_DD
{
  	/**
  	 * Holds the result of the latest uploadResults call made by either method.
  	 */
  	boolean uploadStatus = false;

    public  BTReceivePortsTest_DD (String cname)
    {
        super(cname);
    }

	/**
	 * Reads the "DiabledPorts" list, which the test stores only when its Receive_ports_dd
	 * parameter is on. Otherwise the list is absent and the method returns without uploading.
	 */
	public void No_of_disable_ports_dd (String methodName, String measureName, 
	String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, 
		String msmtTime, String state, EgTest call )
    {
        try
        {
            ArrayList dataList = (ArrayList) ((BTReceivePortsTest) call).ddHash.get("DiabledPorts");
        
            if (dataList == null || dataList.size() == 0)
			{
				System.out.println("[BTReceivePortsTest_DD] : No_of_disable_ports_dd : dataList is NULL !! ");
                return;
            }
        
            int size = dataList.size();
        
            for (int i=0;i<size;i++)
            {
				String sendLine = (String)dataList.get(i);
			
				if(sendLine == null)
					continue;

				// A key such as "P1#~#L1#~#FILE" becomes its three fields separated by fieldSep.
				sendLine  = findAndReplace(sendLine,"#~#", fieldSep );
				addLine(sendLine);
            }
        }
        catch (Exception e)
        {
            String errorTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", "BTReceivePortsTest_DD" , errorTrace);
        }        
		// Runs even when building the lines threw, so lines added before the exception are still
		// uploaded.
		try
			{
				// The targetHost header is not passed on; only reportingName to state go to uploadResults.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus == true)
				{
				} 
        	}
       	catch (Exception e)
       	{
			String errorTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "BTReceivePortsTest_DD : Exception while uploading", errorTrace);
		}

    }

	/**
	 * Writes the ports enabled in the previous run and not enabled now, read from ddHash
	 * "EnableToDiabledPorts", as detail lines.
	 */
	public void Enabled_to_disable_ports_dd (String methodName, String measureName, 
	String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, 
		String msmtTime, String state, EgTest call )
    {
        try
        {
            // The test stores this list on every agent run, so an empty list means no port left
            // the enabled state since the previous run.
            ArrayList dataList = (ArrayList) ((BTReceivePortsTest) call).ddHash.get("EnableToDiabledPorts");
        
            if (dataList == null || dataList.size() == 0)
			{
				System.out.println("[BTReceivePortsTest_DD] : Enabled_to_disable_ports_dd : dataList is NULL !! ");
                return;
            }
        
            int size = dataList.size();
        
            for (int i=0;i<size;i++)
            {
				String sendLine = (String)dataList.get(i);
			
				if(sendLine == null)
					continue;

				sendLine  = findAndReplace(sendLine,"#~#", fieldSep );
				addLine(sendLine);
            }
        }
        catch (Exception e)
        {
            String errorTrace = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", "BTReceivePortsTest_DD" , errorTrace);
        }        
		// Reached only when the list had entries, since the empty case returned above.
		try
			{
				// The upload status is kept in uploadStatus; the targetHost header is not passed on.
				uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus == true)
				{
				} 
        	}
       	catch (Exception e)
       	{
			String errorTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", "BTReceivePortsTest_DD : Exception while uploading", errorTrace);
		}

    }
}

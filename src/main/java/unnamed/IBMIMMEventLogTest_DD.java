/*
 * Uploads, as detailed diagnosis, the event lines gathered by the last IBMIMMEventLogTest poll for
 * one severity, which it takes from info.
 */
package unnamed;

import java.util.ArrayList;

public class IBMIMMEventLogTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	/**
	 * Reassigned on every call to the test that was passed in.
	 */
	private IBMIMMEventLogTest obj = null;
	public IBMIMMEventLogTest_DD(String engInstallDir)
	{
		super(engInstallDir);
	}

	/**
	 * info must start with one leading character followed by the severity name. For example
	 * "_Warning" selects warningEvtList.
	 */
	public void Num_event_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime ,String state,EgTest test)
	{
		try
		{
			obj = (IBMIMMEventLogTest)test;
			ArrayList eventList = new ArrayList();
			
			String severity = info.substring(1,info.length());			 

			// A severity that is not one of the three leaves eventList empty, so no lines are
			// added, but the upload still runs.
			if(severity.equalsIgnoreCase("Informational"))
			{
				eventList = obj.informationalEvtList;
			}
			if(severity.equalsIgnoreCase("Warning"))
			{
				eventList = obj.warningEvtList;
			}
			if(severity.equalsIgnoreCase("Error"))
			{
				eventList = obj.errEventList;	
			}
			
			if(eventList != null && eventList.size() > 0)
			{
				for(int i = 0; i < eventList.size() ; i++)
				{					
					addLine((String)eventList.get(i));
				}
			}

		}
		catch(Exception e)
		{
			logToErrorFile("Error","IBMIMMEventLogTest_DD"+e.toString());

			System.out.println("[IBMIMMEventLogTest_DD] index Exception:"+e.toString());
			e.printStackTrace();
		}
		
		// The upload has its own try, so it runs even when reading the lists failed.
		try
		{
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

			System.out.println("IBMIMMEventLogTest_DD uploadStatus:"+uploadStatus);
			if (uploadStatus)
			{
			}

			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
}

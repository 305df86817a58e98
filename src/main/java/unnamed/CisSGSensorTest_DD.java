/*
 * Adds dashboard detail lines for one sensor state and uploads them, reading the lists that
 * CisSGSensorTest.computeMeasures left in sensorStateDD.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This Class is For CiscoSG_sensor Test Dashboard(DD)
 */

public class CisSGSensorTest_DD extends EgTest_DD 
{
	boolean uploadStatus = false;
	private CisSGSensorTest obj=null;

	public CisSGSensorTest_DD(String name) {
		super(name);
	}

	
	public void SensorCount_dd(String methodName,String measureName,String targetHost,String reportingName,
			  String portNo,String siteName,String info,String msmtHost,
			  String msmtTime,String state,EgTest csTest)
	{
		try 
		{
			obj = (CisSGSensorTest) csTest;
			Hashtable data = obj.sensorStateDD;
			ArrayList values = null;
			String status = "";
			// An info of "+Available" selects the Available list; without a leading + the status
			// stays empty, no list matches and no lines are added.
			if (info.startsWith("+"))
				status = info.substring(1, info.length());
			
			if (data != null && data.size() > 0) 
			{
				values = (ArrayList) data.get(status);
				if( values != null && values.size()>0)
				{
					for (int i = 0; i < values.size(); i++) 
					{
					 addLine((String)values.get(i));
					}
				}
			}
		} catch (Exception ex) 
		{
			logToErrorFile("Error", "CiscoSG switch error occured" + ex.toString());
			ex.printStackTrace();
		}
		
		
		
		// Kept in a separate try so that the upload still runs after a failure reading the lists,
		// for example when csTest is not a CisSGSensorTest.
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName,
										portNo, siteName, info,
										msmtHost, msmtTime, state);
			if (uploadStatus) {
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
			
			logToErrorFile("Error",  "Exception while uploading");
		}
		
		
	}

}

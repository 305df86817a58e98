/*
 * Builds detailed-diagnosis lines that list the individual warning or error sensors of one host,
 * using the maps that VCSensorTest.computeMeasures filled. Both public methods follow the same
 * path. They cast the passed test to VCSensorTest, strip the first character of info to get the
 * host display name, and add one line per sensor in that host's map. Then they upload the lines
 * with uploadResults and keep its result in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCSensorTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the last uploadResults call made by either method; if an exception is
	 * thrown before that call, it keeps its previous value.
	 */
	boolean uploadStatus = false;
    
	public VCSensorTest_DD(String args) {
        super(args);
    }
	
	
	public void Warning_Sensors_dd(String methodName
            , String measureName
    		, String targetHost
    		, String reportingName
    		, String portNo
    		, String siteName
    		, String info
    		, String msmtHost
    		, String msmtTime
    		, String state
    		, EgTest egTestObj
    		) {

		try {

			VCSensorTest sensorObj;
			
			sensorObj = (VCSensorTest) egTestObj;

			// The first character of info is dropped to get the host display name used as the map
			// key.
			String SensorParent = info.substring(1);
			
			Hashtable h_finalized = sensorObj.WarningSensorsDD;
			
			if ( (h_finalized != null) && (h_finalized.containsKey(SensorParent)) ) {
				Hashtable ht_Sensors = (Hashtable) h_finalized.get(SensorParent);
				
				if (ht_Sensors != null) {
					Enumeration keys = ht_Sensors.keys();
					
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						
						ArrayList reading = (ArrayList) ht_Sensors.get(key);
						
						// Readings with fewer than three entries are skipped. For the rest, a line
						// is slot 2, the sensor name, then slot 1, joined by fieldSep.
						if ( (reading != null) && (reading.size() >= 3) ) {
							String val11 = (String) reading.get(2);
							String val13 = (String) reading.get(1);
							
							String DD_line = val11 + fieldSep + key + fieldSep + val13;
		
							addLine(DD_line);
						}
					}
				}
			}
			
			// uploadResults is still called when the host has no entry and no line was added.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCSensorTest_DD");
		}
	}
	
	
	public void Error_Sensors_dd(String methodName
            , String measureName
    		, String targetHost
    		, String reportingName
    		, String portNo
    		, String siteName
    		, String info
    		, String msmtHost
    		, String msmtTime
    		, String state
    		, EgTest egTestObj
    		) {

		try {

			VCSensorTest sensorObj;
			
			sensorObj = (VCSensorTest) egTestObj;

			// Same steps as Warning_Sensors_dd, but reading ErrorSensorsDD.
			String SensorParent = info.substring(1);
			
			Hashtable h_finalized = sensorObj.ErrorSensorsDD;
			
			if ( (h_finalized != null) && (h_finalized.containsKey(SensorParent)) ) {
				Hashtable ht_Sensors = (Hashtable) h_finalized.get(SensorParent);
				
				if (ht_Sensors != null) {
					Enumeration keys = ht_Sensors.keys();
					
					while (keys.hasMoreElements()) {
						String key = (String) keys.nextElement();
						
						ArrayList reading = (ArrayList) ht_Sensors.get(key);
						
						if ( (reading != null) && (reading.size() >= 3) ) {
							String val11 = (String) reading.get(2);
							String val13 = (String) reading.get(1);

							String DD_line = val11 + fieldSep + key + fieldSep + val13;
		
							addLine(DD_line);
						}
					}
				}
			}

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCSensorTest_DD");
		}
	}
}

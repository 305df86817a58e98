package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SensorTest_DD extends EgTest_DD {

	boolean uploadStatus = false;


    public SensorTest_DD(String testName) {
		super(testName);
    }


	/**
	 * The descriptor after the first "+" in info selects the sensor list; with no "+" the key
	 * is empty and no lines are added, but results are still uploaded.
	 */
	public void Sensor_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test) {

		Hashtable sensorDD = ((SensorTest) test).sensorDD;
		String key="";
		if (info.indexOf("+") >=0 ) {
			key=info.substring(info.indexOf("+") + 1);
		}
		if (sensorDD != null && sensorDD.containsKey(key)) {
			ArrayList list = (ArrayList) sensorDD.get(key);
			if (list != null && list.size() >= 3) {
				// Steps by three over index, info, status triples; a list whose size is not a
				// multiple of three would throw on the last partial triple.
				for(int i = 0; i< list.size(); i+=3) {
					String index     = (String) list.get(i);
					String sensor_info	 = (String) list.get(i+1);
					String status = (String) list.get(i+2);
					addLine(index + fieldSep +
							   sensor_info + fieldSep  +
							   status);
				}
			}
		}
		try {
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
       	} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
       	}
	}


	public static void main(String[] args) { }
}

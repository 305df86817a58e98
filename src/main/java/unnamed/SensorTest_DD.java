package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SensorTest_DD extends EgTest_DD {

	boolean uploadStatus = false;


    public SensorTest_DD(String testName) {
		super(testName);
    }


	/**
	 * The descriptor after the first "+" in instance selects the sensor list; with no "+" the key
	 * is empty and no lines are added, but results are still uploaded.
	 */
	public void Sensor_count_dd(String severity,String counterCmd,String counterName,String message,String org,String node,String instance,String target_node,String counterJavaSource,String extraInfo,EgTest test) {

		Hashtable sensorDD = ((SensorTest) test).sensorDD;
		String key="";
		if (instance.indexOf("+") >=0 ) {
			key=instance.substring(instance.indexOf("+") + 1);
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
			uploadStatus = uploadResults(severity,counterCmd,message,org,node,instance,target_node,counterJavaSource,extraInfo);
       	} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
       	}
	}


	public static void main(String[] args) { }
}

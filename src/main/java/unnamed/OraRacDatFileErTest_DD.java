/*
 * Copies every entry of the ddMeasures list held by the given OraRacDatFileErTest into this test
 * through addLine, then calls uploadResults and keeps its boolean result in uploadStatus.
 */
package unnamed;

import java.util.ArrayList;

public class OraRacDatFileErTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public OraRacDatFileErTest_DD(String configString) {
		super(configString);
	}
	
	public void Error_files_count_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo, 
			String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egTest){
		
		// to get ddMeasures list from the OraRacDatFileErTest
		ArrayList ddMeasures = ((OraRacDatFileErTest) egTest).ddMeasures;
		
		// Nothing is added or uploaded for a null or empty list, so uploadStatus keeps its earlier
		// value.
		if(ddMeasures==null || ddMeasures.size()==0)
			return;
		
		for(int i=0; i < ddMeasures.size(); i++){
			this.addLine((String)ddMeasures.get(i));
		}
		
		try {
			uploadStatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		} catch (Exception e) {
			logToErrorFile("Error: OraRacDatFileErTest_DD", "Exception while uploading" + e.toString());
			e.printStackTrace();
		}
		
	}
}

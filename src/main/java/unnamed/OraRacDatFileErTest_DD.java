package unnamed;

import java.util.ArrayList;

/**
 * Copies the detailed measure lines gathered by the given OraRacDatFileErTest into this instance
 * and uploads them.
 */
public class OraRacDatFileErTest_DD extends EgTest_DD {
	
	boolean uploadStatus = false;
	
	public OraRacDatFileErTest_DD(String configString) {
		super(configString);
	}
	
	public void Error_files_count_dd(String sysName,String brsHost,String brsPort, String reportingName, String mode, 
			String instance, String entity, String ddName, String cType, String category, EgTest egTest){
		
		// to get ddMeasures list from the OraRacDatFileErTest
		ArrayList ddMeasures = ((OraRacDatFileErTest) egTest).ddMeasures;
		
		// Nothing is uploaded when the test collected no detail lines.
		if(ddMeasures==null || ddMeasures.size()==0)
			return;
		
		for(int i=0; i < ddMeasures.size(); i++){
			this.addLine((String)ddMeasures.get(i));
		}
		
		try {
			// A failed upload is logged and leaves uploadStatus unchanged from its previous value.
			uploadStatus = uploadResults(sysName,brsHost, reportingName, mode, instance, entity, ddName, cType, category);
		} catch (Exception e) {
			logToErrorFile("Error: OraRacDatFileErTest_DD", "Exception while uploading" + e.toString());
			e.printStackTrace();
		}
		
	}
}

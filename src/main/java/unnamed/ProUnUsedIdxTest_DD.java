/*
 * Copies the detail lines that a ProUnUsedIdxTest run collected into this detail-diagnosis output,
 * then uploads them with the measurement's identifying fields. The passed test must be a
 * ProUnUsedIdxTest whose list holds strings. A failed cast or read is logged, and the upload still
 * runs.
 */
package unnamed;

import java.util.ArrayList;

public class ProUnUsedIdxTest_DD extends EgTest_DD {
	boolean uploadStatus=false;
	private ProUnUsedIdxTest obj = null;
	
	public ProUnUsedIdxTest_DD(String testName) {
		super(testName);
	}	
	public void Unused_index_count_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest test){
		try{
			obj = (ProUnUsedIdxTest)test;
			
			ArrayList proUnUseIdxDDList = obj.proUnUseIdxDDList;
			// A null or empty list returns before the upload, so nothing at all is sent for this
			// measurement; null or empty entries inside the list are skipped one by one.
			if(proUnUseIdxDDList == null ||  proUnUseIdxDDList.size() < 1) return ;
			int ddListCount = proUnUseIdxDDList.size();
			for( int i = 0 ; i < ddListCount; i++){
				String ddLine = (String)proUnUseIdxDDList.get(i);
				if(ddLine != null && ddLine.length() > 0) addLine(ddLine);
			}
		}catch(Exception e){
			logToErrorFile("Error"," ProUnUsedIdxTest_DD "+ e.toString());
			e.printStackTrace();
		}
		try{	
			// Runs even when the copy step above threw, so whatever lines were added before the
			// failure are still uploaded.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (!uploadStatus) return ;
		}catch ( Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
		return ;
	}	
}

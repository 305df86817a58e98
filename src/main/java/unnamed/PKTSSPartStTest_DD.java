/*
 * Adds stored detail lines for one measure and then uploads the result. dataCount_dd casts the
 * given test to PKTSSPartStTest and reads its partStDDHT table, whose entries are lists of
 * strings. It looks up the list for the key taken from info and passes each string to addLine
 * before calling uploadResults. The two steps have separate try blocks, so a failure while adding
 * lines is only logged and the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PKTSSPartStTest_DD extends EgTest_DD{
	
	boolean uploadStatus = false;

	private PKTSSPartStTest obj = null;

	public PKTSSPartStTest_DD(String testName) {
		super(testName);
	}
	
	public void dataCount_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj){
		try{
			
			obj = (PKTSSPartStTest)testObj;
			
			Hashtable  partStDDHT = obj.partStDDHT;
		
			//take out +
			String tmpMeasureKey = "";
			
			// A key is set only when info starts with "+": "+abc" looks up "abc", and any other
			// info leaves the key empty.
			if (info.startsWith("+")){
				tmpMeasureKey = info.substring(1,info.length());
			}
			
			if (partStDDHT != null && partStDDHT.size() > 0){
				
				ArrayList dataList = (ArrayList)partStDDHT.get(tmpMeasureKey);
				
				if (dataList != null && dataList.size() > 0){
					//add each data line
					for (int i=0;i<dataList.size();i++){
						addLine((String)dataList.get(i));
					}	
					
				}
				
			}	
			
		}catch(Exception e){
			logToErrorFile("Error:","Exception occurred in PKTSSPartStTest:::"+e.toString());
			e.printStackTrace();
		}
		
		try{
			
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			
			if (uploadStatus){
				return;
			}
			
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error:","PKTSSPartStTest Exception while uploading result:::"+e.toString());
		}
		
	}

}

/*
 * Supplies the detail text for the Status measure of Exc2013RepHeltTest by joining the lines that
 * test saved in ddHash for the check, then uploads it with the measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class Exc2013RepHeltTest_DD extends EgTest_DD {
	boolean uploadstatus = false;
	public static void main(String args[]) {
		Exc2013RepHeltTest_DD ddObj = new Exc2013RepHeltTest_DD("trr");
	}

	public Exc2013RepHeltTest_DD (String lineSep) {
		super(lineSep);
	}
	
	public  void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest testObj) {
		//This is parameter is required for counter:Status 
		Exc2013RepHeltTest cobj1 = (Exc2013RepHeltTest) testObj;
		// The first character of info is dropped to get the check name used as the ddHash key.
		String param = info.substring(1);
		Hashtable tblObj = cobj1.ddHash;
		// With nothing collected, the method returns without uploading at all.
		if( tblObj == null || tblObj.size() == 0){
			
			return;
		}
		ArrayList arrList =(ArrayList) tblObj.get(param);
		if( arrList != null && arrList.size() > 0){
		//Store lines
			StringBuffer addData = new StringBuffer();
			int len = arrList.size();
			// Each line is trimmed and followed by one space, e.g. [" a ", "b"] gives "a b ".
			for( int i = 0; i < len; i++){
				String data =(String) arrList.get(i);
				data = data.trim();
				addData.append( data+ " ");
				
			}
			
			if(addData != null && addData.length() > 0){
				this.addLine(addData.toString());
			} 
		
		}
		// The upload still runs when no lines matched the check. Failures are printed and logged,
		// not rethrown.
		try {
			uploadstatus = uploadResults(methodName,measureName, reportingName, portNo, siteName, info,msmtHost,  msmtTime,  state);
		
			if(uploadstatus){
				return;
			}
		} catch(Exception ex){
			ex.printStackTrace();
			logToErrorFile("Error","Exception while uploading [Exc2013RepHeltTest_DD]");
		}

	}	
}

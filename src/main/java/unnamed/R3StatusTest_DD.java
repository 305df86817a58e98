/*
 * Writes and uploads one detailed-diagnosis line per non-Ok status of the key selected by info,
 * reading the map an R3StatusTest kept from its last computeMeasures. Repeated statuses are
 * written once for each occurrence. The upload runs whether or not any line was added. Exceptions,
 * such as a null map before the first run, are printed and logged.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;

public class R3StatusTest_DD extends EgTest_DD{
	 boolean uploadStatus = false;
	 
	public R3StatusTest_DD( String dir ) {
		 super(dir);
	 }
	 
	public void Success_status_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, 
			   String msmtHost, String msmtTime, String state,EgTest test){	
		 
		EgTest eg_test = test;	
		// The cast is outside the try, so a wrong test type throws to the caller.
		R3StatusTest r3status = (R3StatusTest)eg_test;
		ArrayList al_temp = null, al_statuses;
		
		try{
			
			Enumeration enumeration = r3status.ht_StatusValues.keys();
			while( enumeration.hasMoreElements()){
				String key = (String) enumeration.nextElement();
				if((key == null) || key.equalsIgnoreCase("Entire System")){
					continue;
				}
				// info without its first character must equal the key. An empty info
				// throws.
				if(key.equalsIgnoreCase(info.substring(1))){
					al_statuses = (ArrayList)r3status.ht_StatusValues.get(key);
					String status;
					for(int i = 0 ; i < al_statuses.size(); i++){
						status = (String)al_statuses.get(i);
						// A null entry throws NullPointerException here, which ends the method
						// before the upload.
						if(!status.endsWith("Ok") ){
							System.out.println("DD:"+status);
							addLine(key+this.fieldSep+status);

						}
					}
					
				}
			}
			
				
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if( !uploadStatus){
				return;				
			}			
		} catch(Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	 
}

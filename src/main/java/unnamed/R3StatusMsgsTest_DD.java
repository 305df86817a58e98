/*
 * Writes and uploads detailed-diagnosis lines for the two status-message measures, reading the
 * maps an R3StatusMsgsTest left after computeMeasures. info selects the key. Total_messages_dd
 * lists the distinct non-Ok statuses of that key from the full status data. New_messages_dd lists
 * the distinct entries of ht_Stats, which already holds only this run's new non-Ok statuses. Each
 * line is the key, the field separator and the status. The upload runs even when no line was
 * added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;

public class R3StatusMsgsTest_DD extends EgTest_DD{
	 boolean uploadStatus = false;
	 
	public R3StatusMsgsTest_DD( String dir ) {
		 super(dir);
	 }
	 
	public void Total_messages_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, 
			   String msmtHost, String msmtTime, String state,EgTest test){	
		 
		EgTest eg_test = test;	
		// This cast is outside the try, so a test of another type is not caught below.
		R3StatusMsgsTest r3msgs = (R3StatusMsgsTest)eg_test;
		ArrayList al_temp = null, al_statuses;
		
		try{
			
			al_temp = new ArrayList();
			// A null ht_StatusValues, as before the test's first run, throws NullPointerException,
			// which the catch logs; nothing is uploaded then.
			Enumeration enumeration = r3msgs.ht_StatusValues.keys();
			while( enumeration.hasMoreElements()){
				String key = (String) enumeration.nextElement();
				// "Operating System" is not skipped here, although computeMeasures skips it.
				if((key == null) || key.equalsIgnoreCase("Entire System")){
					continue;
				}
				// info drops its first character before comparing with the key,
				// case-insensitively. An empty info throws.
				if(key.equalsIgnoreCase(info.substring(1))){
					al_statuses = (ArrayList)r3msgs.ht_StatusValues.get(key);
					String status;
					for(int i = 0 ; i < al_statuses.size(); i++){
						status = (String)al_statuses.get(i);
						// al_temp spans the whole key loop, so a status already written for one
						// matching key is not written again; null entries are dropped.
						if((status != null) && (!status.endsWith("Ok")) && (!al_temp.contains(status))){
							al_temp.add(status);  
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
	 
public void New_messages_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, 
		   String msmtHost, String msmtTime, String state,EgTest test){	
	 
	EgTest eg_test = test;	
	R3StatusMsgsTest r3msgs = (R3StatusMsgsTest)eg_test;
	ArrayList al_temp = null, al_statuses;
	 
	try{
		
		al_temp = new ArrayList();
		// ht_Stats is only created in computeMeasures, so before the first run this throws and the
		// catch logs the error.
		Enumeration enumeration = r3msgs.ht_Stats.keys();
		while( enumeration.hasMoreElements()){
			String key = (String) enumeration.nextElement();
			if((key == null) || key.equalsIgnoreCase("Entire System")){
				continue;
			}
			// Same rule as for totals: the key must equal info without its first character.
			if(key.equalsIgnoreCase(info.substring(1))){
				al_statuses = (ArrayList)r3msgs.ht_Stats.get(key);
				String status;
				System.out.println("altemp size:"+al_statuses.size());
				for(int i = 0 ; i < al_statuses.size(); i++){
					status = (String)al_statuses.get(i);
					if((status != null) &&  (!al_temp.contains(status))){
						System.out.println("DD:"+status);
						al_temp.add(status);  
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

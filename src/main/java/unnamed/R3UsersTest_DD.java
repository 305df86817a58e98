/*
 * Writes and uploads one detailed-diagnosis line per client from the user map an R3UsersTest kept
 * in ht. Each line gives the bracketed part of the key and its count. Keys containing "(all
 * Clients)" and zero counts are skipped. The upload runs even when no line was added, and
 * exceptions are printed and logged.
 */
package unnamed;

import java.util.Enumeration;

public class R3UsersTest_DD extends EgTest_DD{
	 boolean uploadStatus = false;
	 
	public R3UsersTest_DD( String dir ) {
		 super(dir);
	 }
	 
	public void Current_users_dd(String methodName, String measureName, String targetHost, String reportingName,String portNo, String siteName, String info, 
			   String msmtHost, String msmtTime, String state,EgTest test){	
		 
		EgTest eg_test = test;	
		// The cast is outside the try, so a test of another type is not caught below.
		R3UsersTest r3msgs = (R3UsersTest)eg_test;
		
		try{
			
			String key,userName;
			double userMeas;
			String strMeas;
			Enumeration enumeration = r3msgs.ht.keys();
			while( enumeration.hasMoreElements()){
				key = (String) enumeration.nextElement();
				if((key == null) || key.indexOf("(all Clients)") >= 0){
					continue;
				}				
				userMeas = ((Double)r3msgs.ht.get(key)).doubleValue();				
				if(userMeas == 0){
					continue;
				}
				
				// Same extraction as in R3UsersTest, e.g. "X (Client 1)" gives "Client 1".
				userName = key.substring(key.indexOf("(")+1,key.length()-1);			
				// Uses Double's string form, so a count of 12 is written as "12.0".
				strMeas = ""+userMeas;
				System.out.println("DD:"+userName+"\t"+strMeas);
				addLine(userName+this.fieldSep+strMeas);				
			}
			        		
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if( uploadStatus){				
			}		
					
		} catch(Exception e){
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error","Exception while uploading");
		}	
	}
	 
}

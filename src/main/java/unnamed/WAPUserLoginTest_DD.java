/*
 * Turns the state left by the latest WAPUserLoginTest poll into detail lines and uploads them,
 * with one method per measure: logged-in, new and disconnected clients. Each method casts the
 * given test to WAPUserLoginTest and writes one line per row with addLine, separating values with
 * fieldSep. It then calls uploadResults even if building the lines failed. These methods must run
 * after computeMeasures, because they only read the tables and lists it leaves behind.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/*get the ArrayList values and populates their values 
 * into script.
 * 
 */
public class WAPUserLoginTest_DD extends EgTest_DD {
	
		 boolean uploadStatus = false;
		 /**
		  * The test most recently read; each method reassigns it.
		  */
		 private  WAPUserLoginTest obj = null;
		 
		public WAPUserLoginTest_DD(String args){
			super(args);
		}
		
		//method for loading userList values into the script
	
		public void Tot_Logged_users_dd(String methodName,String measureName,String targetHost,String reportingName, String portNo,String siteName, String ScriptFile,String msmtHost,String msmtTime, String state, EgTest eg) {
			
			try{
					// A test of another type throws ClassCastException, which is logged; the
					// upload below still runs.
					obj  = (WAPUserLoginTest)eg;
					 
					// ddHashtable is keyed by MAC, so each connected client gives exactly one
					// line.
					Hashtable hash = obj.ddHashtable;
					
					
					ArrayList al = null;
					for(Enumeration enm = hash.keys();enm.hasMoreElements();){
						String key = (String)enm.nextElement();
						al = (ArrayList)hash.get(key);
						if(al != null && al.size() > 0){
						StringBuffer sb = new StringBuffer();
							for(int i = 0; i <al.size();i++){
								// Index 2, the poll time, is left out: a row [mac, start, now,
								// 1590, ssid] is written as mac, start, 1590 and ssid joined by
								// fieldSep.
								if(i !=2){
										String value = (String)al.get(i);
										sb.append(value +fieldSep);
								}
							}
							String sbValue = sb.toString();
							// The loop leaves a fieldSep after the last value, and cutting at its
							// last occurrence removes it.
							addLine(sbValue.substring(0, sbValue.lastIndexOf(fieldSep)));
						}
							
				}
				
				
				} catch(Exception e){
					
			logToErrorFile("Error" ,"WAPUserLoginTest_DD" +e.toString());

				System.out.println("[WAPUserLoginTest_DD] index Exception:" + e.toString());
					e.printStackTrace();
				}
		
			try {

						// The upload has its own try, so a failure while building lines does not
						// stop it.
						uploadStatus = uploadResults(methodName,measureName,reportingName ,portNo,siteName,ScriptFile,msmtHost,msmtTime,state);
						System.out.println("WAPUserLoginTest_DD uploadStatus:" + uploadStatus);
						if(uploadStatus){
				
					}
						} catch (Exception ex) {
							ex.printStackTrace();
							logToErrorFile("Error", "Exception while uploading");
					}
			}
		
		/*
		 * 
		 * This method used for getting the newUsers connected into the Script
		 * 
		 * 
		 */
		public void New_users_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo,String siteName, String ScriptFile,String msmtHost,String msmtTime, String state, EgTest eg) {
		
			try{
				obj  = (WAPUserLoginTest)eg;
				 
				Hashtable hash = obj.ddHashtable;
				
				// newUsrList is rebuilt on every poll and stays empty on the first one, so no
				// lines are written then.
				ArrayList newUsers = obj.newUsrList;
				
				
				
				ArrayList al = null;
				
				if(newUsers.size() >0 && newUsers != null){
				
				for(Enumeration enm = hash.keys();enm.hasMoreElements();){
					String key = (String)enm.nextElement();
					al = (ArrayList)hash.get(key);
					if(al != null && al.size() > 0){
						String ip = (String)al.get(0);
							// Only new clients are written, as their MAC and the SSID name from
							// row index 4.
							if(newUsers.contains(ip)){
								
								String userIP2 =(String)al.get(4);
								addLine(ip +fieldSep+userIP2);
							}
						}
			
							}
				}
				
				} catch(Exception e){
					
				logToErrorFile("Error" ,"WAPUserLoginTest_DD" +e.toString());
				System.out.println("[WAPUserLoginTest_DD] index Exception:" + e.toString());
					
					e.printStackTrace();
				}
		
			try {
						uploadStatus = uploadResults(methodName,measureName,reportingName ,portNo,siteName,ScriptFile,msmtHost,msmtTime,state);
						System.out.println("WAPUserLoginTest_DD uploadStatus:" + uploadStatus);
						if(uploadStatus){
				
					}
						} catch (Exception ex) {
							ex.printStackTrace();
							logToErrorFile("Error", "Exception while uploading");
					
					}
		
		}
		
		
		
		/*
		 * 
		 * This method used for getting the disconnected users into the Script
		 * 
		 * 
		 */
		
		
		public void Disconnected_users_dd(String methodName,String measureName,String targetHost, String reportingName, String portNo,String siteName, String ScriptFile,String msmtHost,String msmtTime, String state, EgTest eg) {
			try{
				obj  = (WAPUserLoginTest)eg;
				 
				// disconnHash holds the previous poll's rows for clients missing now;
				// disConnectList only decides whether anything is written.
				Hashtable hash = obj.disconnHash;
				
				ArrayList disConnList = obj.disConnectList;
				
				
				
				ArrayList al = null;
				if(disConnList.size() > 0 && disConnList != null){
				for(Enumeration enm = hash.keys();enm.hasMoreElements();){
					String key = (String)enm.nextElement();
					al = (ArrayList)hash.get(key);
					if(al != null && al.size() > 0){
					StringBuffer sb = new StringBuffer();
						// All five fields are written, including both times and the uptime from
						// the last poll in which the client was seen.
						for(int i = 0; i <al.size();i++){
							
									String value = (String)al.get(i);
									sb.append(value +fieldSep);
									
							}
						String sbValue = sb.toString();
						addLine(sbValue.substring(0, sbValue.lastIndexOf(fieldSep)));
							}
						}
				}
				
				} catch(Exception e){
					
				logToErrorFile("Error" ,"WAPUserLoginTest_DD" +e.toString());
				System.out.println("[WAPUserLoginTest_DD] index Exception:" + e.toString());
					
					e.printStackTrace();
				}
					try {

						uploadStatus = uploadResults(methodName,measureName,reportingName ,portNo,siteName,ScriptFile,msmtHost,msmtTime,state);
						System.out.println("WAPUserLoginTest_DD uploadStatus:" + uploadStatus);
						if(uploadStatus){
						
					}
						} catch (Exception ex) {
							ex.printStackTrace();
							logToErrorFile("Error", "Exception while uploading");
					
					}
			
		}
}

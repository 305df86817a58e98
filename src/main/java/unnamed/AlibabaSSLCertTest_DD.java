/*
 * Turns the detail tables that AlibabaSSLCertTest filled in its last run into output lines for
 * three detail requests and uploads them. Each handler casts base_test to AlibabaSSLCertTest and
 * reads one public table. It rewrites the ~!~ separators to fieldSep when the two differ, adds
 * each line with addLine and calls uploadResults. A missing or empty table makes the handler
 * return before any upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlibabaSSLCertTest_DD extends EgTest_DD {
	/**
	 * Result of the latest uploadResults call made by any of the handlers; it keeps that value
	 * between calls.
	 */
	public boolean uploadStatus = false;
	
	public AlibabaSSLCertTest_DD(String driverDir) {
		super(driverDir);
	}

	/* Details of the expired certificate named by the metric key */
	public void Status_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest base_test) {
		// A leading "+" on the metric key is dropped so the key matches a certificate name stored
		// in expiredDDHash.
		String key = info;
		try{
			if (key.startsWith("+")){
				key = key.substring(1);
			}
			Hashtable instanceDD = ((AlibabaSSLCertTest)base_test).expiredDDHash;
			if (instanceDD == null || instanceDD.size() == 0)
				return;
			
			// The table holds one line per name, so at most one line is added. A name not found,
			// such as that of a certificate that has not expired, adds nothing but still goes on
			// to the upload.
			String lineToAppend = (String) instanceDD.get(key);
			if(lineToAppend != null && lineToAppend.trim().length() > 0){
				lineToAppend = lineToAppend.trim();
				// The comparison ignores case, and when fieldSep is already ~!~ the line goes out
				// unchanged.
				if(!fieldSep.equalsIgnoreCase("~!~")){
					lineToAppend = findAndReplace(lineToAppend, "~!~", fieldSep);
				}
				this.addLine(lineToAppend);
			}
			
			 try  {  
				 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				 if(uploadStatus){
					 return;
				 }
				} catch (Exception e) {
					// A failed upload is only logged, and the handler returns normally.
					logToErrorFile("Error", "Exception while uploading");  
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/* Details of all certificates */
	public void Total_cert_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest base_test) {
		try{
			
			// The metric key plays no part here: every certificate line under Summary is emitted,
			// in the order the test read them.
			Hashtable totalCertDD = ((AlibabaSSLCertTest)base_test).totCertDDHash;
			if (totalCertDD == null || totalCertDD.size() == 0)
				return;
			
			ArrayList instanceDDList = (ArrayList) totalCertDD.get("Summary");
			if(instanceDDList == null || instanceDDList.size() == 0) {
				return;
			}
			
			int size = instanceDDList.size();
			for(int iloop = 0; iloop < size; iloop++){
				String lineToAppend = (String) instanceDDList.get(iloop);
				if(lineToAppend != null && lineToAppend.trim().length() != 0){
					lineToAppend = lineToAppend.trim();
					if(!fieldSep.equalsIgnoreCase("~!~")){
						lineToAppend = findAndReplace(lineToAppend, "~!~", fieldSep);
					}
					
					this.addLine(lineToAppend);
				}
			}
			
			 try  {  
				 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				 if(uploadStatus){
					 return;
				 }
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");  
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/* Details of all expired certificates */
	public void Expired_cert_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state, EgTest base_test) {
		String key = info;
		try{
			if (key.startsWith("+")){
				key = key.substring(1);
			}
			// Only the Summary list is read, so each request gets the lines of all expired
			// certificates, whichever certificate the metric key names.
			Hashtable expiredCertDDHash = ((AlibabaSSLCertTest)base_test).expiredCertDDHash;
			if (expiredCertDDHash == null || expiredCertDDHash.size() == 0)
				return;
			
			ArrayList instanceDDList = (ArrayList) expiredCertDDHash.get("Summary");
			if(instanceDDList == null || instanceDDList.size() == 0) {
				return;
			}
			
			int size = instanceDDList.size();
			for(int iloop = 0; iloop < size; iloop++){
				String lineToAppend = (String) instanceDDList.get(iloop);
				if(lineToAppend != null && lineToAppend.trim().length() != 0){
					lineToAppend = lineToAppend.trim();
					if(!fieldSep.equalsIgnoreCase("~!~")){
						lineToAppend = findAndReplace(lineToAppend, "~!~", fieldSep);
					}
					
					this.addLine(lineToAppend);
				}
			}
			
			 try  {  
				 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
				 if(uploadStatus){
					 return;
				 }
				} catch (Exception e) {
					logToErrorFile("Error", "Exception while uploading");  
				}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}

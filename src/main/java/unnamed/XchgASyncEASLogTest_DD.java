/*
 * Sends the detail lines for the message-count measure of an XchgASyncEASLogTest. It takes the
 * template's h_patternsAL entry for the given category, which is a list of string lists. Every
 * non-blank trimmed string is queued with addLine, and all of them are uploaded in one call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgASyncEASLogTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	public XchgASyncEASLogTest_DD(String name){
		super(name);
	}

	public void Num_messages_dd(String methodName, String measureName,	String targetHost, String reportingName, String portNo, String siteName,	String category, 
			String msmtHost,	String msmtTime, String state, EgTest template) {
		// Send Error Descriptions
		XchgASyncEASLogTest temp = (XchgASyncEASLogTest)template;
		Hashtable h_patternsAL = temp.h_patternsAL;
		if(h_patternsAL==null || h_patternsAL.size()==0){
			return;
		}
		// Nothing is uploaded when the table is empty or lacks this category, so no detail record
		// is sent for it.
		if(!temp.h_patternsAL.containsKey(category)){
			return;
		}
		ArrayList messages = (ArrayList)temp.h_patternsAL.get(category);
		if(messages == null){
			return;
		}
		int size1 = messages.size();
		for(int i=0; i<size1; i++){
			// Null inner lists are skipped. Only the upload is inside the try, so a failed cast on
			// an element escapes to the caller.
			ArrayList errdtlsAL = (ArrayList)messages.get(i);
			if(errdtlsAL == null){
				continue;
			}
			int size2 = errdtlsAL.size();
			for(int j=0; j<size2; j++){
				String errdtls = (String)errdtlsAL.get(j);
				errdtls = errdtls.trim();
				if(errdtls.length() >0){
					addLine(errdtls);
				}
			}
		}
		try{
			uploadStatus = uploadResults (methodName,measureName,reportingName,portNo,siteName,category,msmtHost, msmtTime, state);
			if(!uploadStatus){
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}
	}
	
}

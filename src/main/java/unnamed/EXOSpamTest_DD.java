/*
 * Produces detailed-diagnosis text for four kinds of spam detail from the tables that EXOSpamTest
 * filled on its latest run. The four methods share one shape. Each casts ref to EXOSpamTest and
 * picks its own table, then derives the key by dropping a leading "+" from info. It passes every
 * stored string to addLine and then calls uploadResults. When its table is null or empty, a method
 * adds nothing and uploads nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EXOSpamTest_DD extends EgTest_DD {

	/**
	 * Holds the result of the most recent upload made by any of the four methods.
	 */
	boolean uploadStatus = false;
	
	public EXOSpamTest_DD(String name) {
		super(name);
	}

	/**
	 * Reads ddInSpam_ht. For example, info "+A" gives key "A", and each of A's strings becomes one
	 * line in order.
	 */
	public void Inbound_spam_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest ref) {
		String key = null;
		Hashtable ddInSpam_ht = ((EXOSpamTest) ref).ddInSpam_ht;
		// With no collected details at all, the upload is skipped entirely.
		if(ddInSpam_ht!=null && ddInSpam_ht.size()!=0 ){
			if(info.startsWith("+")) {
				key = info.substring("+".length());
			}			
			ArrayList values = (ArrayList) ddInSpam_ht.get(key);
			// A key with no stored lines still reaches uploadResults below.
			if(values!=null && values.size()>0){
				for(int i=0;values.size()>i;i++){
					String value = (String) values.get(i);
					addLine(value);
				}
			}
			
			try {
				// Upload exceptions are logged and not rethrown, so the caller carries on.
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus){
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
		}
	}

	/**
	 * Same flow as Inbound_spam_dd, reading ddOutSpam_ht instead.
	 */
	public void Outbound_spam_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest ref) {
		String key = null;
		Hashtable ddOutSpam_ht = ((EXOSpamTest) ref).ddOutSpam_ht;
		if(ddOutSpam_ht!=null && ddOutSpam_ht.size()!=0 ){
			if(info.startsWith("+")) {
				key = info.substring("+".length());
			}
			ArrayList values = (ArrayList) ddOutSpam_ht.get(key);
			if(values!=null && values.size()>0){
				for(int i=0;values.size()>i;i++) {
					String value = (String) values.get(i);
					addLine(value);
				}
			}
			
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus){
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
		}	
	}

	/**
	 * Same flow as Inbound_spam_dd, reading ddUniqSnd_ht.
	 */
	public void Unique_snd_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest ref) {
		String key = null;
		Hashtable ddUniqSnd_ht = ((EXOSpamTest) ref).ddUniqSnd_ht;
		if(ddUniqSnd_ht!=null && ddUniqSnd_ht.size()!=0 ){
			if(info.startsWith("+")) {
				key = info.substring("+".length());
			}
			ArrayList values = (ArrayList) ddUniqSnd_ht.get(key);
			if(values!=null && values.size()>0){
				for(int i=0;values.size()>i;i++) {
					String value = (String) values.get(i);
					addLine(value);
				}
			}
			
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus){
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
		}	
	}

	/**
	 * Same flow as Inbound_spam_dd, reading ddUniqRcv_ht.
	 */
	public void Unique_rec_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest ref) {
		String key = null;
		Hashtable ddUniqRcv_ht = ((EXOSpamTest) ref).ddUniqRcv_ht;
		if(ddUniqRcv_ht!=null && ddUniqRcv_ht.size()!=0 ){
			if(info.startsWith("+")) {
				key = info.substring("+".length());
			}
			ArrayList values = (ArrayList) ddUniqRcv_ht.get(key);
			if(values!=null && values.size()>0){
				for(int i=0;values.size()>i;i++) {
					String value = (String) values.get(i);
					addLine(value);
				}
			}
			
			try {
				uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if(uploadStatus){
				}
			} catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading");
			}
		}	
	}
}

/*
 * Detailed-diagnosis handlers, one per event severity. Each looks up the event lines that an
 * HvWorkerAdmLogTest stored under the measure's info key, adds them as detail lines and uploads
 * them. The five methods differ only in the hash they read: ddInformationHash, ddWarningHash,
 * ddErrorHash, ddCriticalHash or ddVerboseHash. Stored lines use "~*~" between fields. The egtest
 * argument must be an HvWorkerAdmLogTest, or the cast throws.
 */
package unnamed;

import java.util.Vector;

public class HvWorkerAdmLogTest_DD extends EgTest_DD{
	/**
	 * Holds the result of the most recent upload from any handler; each call overwrites it.
	 */
	boolean uploadStatus = false;

	public HvWorkerAdmLogTest_DD(String countString) {
		super(countString);
	}

	public void Information_count_dd(String methodName, String measureName,
			 String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		// The first character of info is dropped to form the key into the severity hash; an
		// empty info throws here.
		String objectName_trimmed = info.substring(1,info.length());
		Vector events = (Vector) test.ddInformationHash.get(objectName_trimmed);
		String str = null;
		// With no stored events for the key, nothing is added and nothing is uploaded.
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				// With fieldSep "|", for example, a stored line "a~*~b" is added as "a|b".
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
			
		//uploading to graph
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){
			}
	}
	
	public void Warning_count_dd(String methodName, String measureName,
			String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		// The key is built as in Information_count_dd: info without its first character.
		String objectName_trimmed = info.substring(1,info.length());
		Vector events = (Vector) test.ddWarningHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
			

//		uploading to graph
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){
			}
	}
	
	public void Error_count_dd(String methodName, String measureName,
			String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		String objectName_trimmed = info.substring(1,info.length());
		// Error events are read from their own hash; the rest is identical to the other handlers.
		Vector events = (Vector) test.ddErrorHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
		
			
//		uploading to graph

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){

			}

	
	}
	public void Critical_count_dd(String methodName, String measureName,
			String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		String objectName_trimmed = info.substring(1,info.length());
		// Critical events come from ddCriticalHash with the same key rule.
		Vector events = (Vector) test.ddCriticalHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
		
			
//		uploading to graph

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){

			}
	}
	public void Verbose_count_dd(String methodName, String measureName,
			String targetHost, String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest egtest){
		
		HvWorkerAdmLogTest test = (HvWorkerAdmLogTest)egtest;
		String objectName_trimmed = info.substring(1,info.length());
		// Verbose events come from ddVerboseHash with the same key rule.
		Vector events = (Vector) test.ddVerboseHash.get(objectName_trimmed);
		String str = null;
		if(events == null || events.size() == 0){	
			return;
		}
		int ii = events.size();
			for(int jj=0;jj<ii;jj++){
				str = (String)events.get(jj);
				if(!fieldSep.equals("~*~")){
					str = findAndReplace(str, "~*~", fieldSep);
				}
				addLine(str);
			}
			
//		uploading to graph

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime,state);
			if(!uploadStatus){

			}
	}
}

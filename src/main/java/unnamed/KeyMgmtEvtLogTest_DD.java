/*
 * Builds detail-diagnosis records for key-management event logs. The five methods share one
 * pattern, and each reads a different table on the KeyMgmtEvtLogTest passed in: information,
 * warning, error, critical or verbose. From that table each method gets a Vector of strings,
 * rewrites each string's "~*~" separators to fieldSep when they differ, adds the strings as lines
 * and uploads them once. A missing or empty Vector produces no lines and no upload.
 */
package unnamed;

import java.util.Vector;

public class KeyMgmtEvtLogTest_DD extends EgTest_DD {
	
	boolean uploadStatus=false;
	public KeyMgmtEvtLogTest_DD(String agentHome) {
		super(agentHome);
	}
	
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		// test must be a KeyMgmtEvtLogTest, or this cast throws ClassCastException.
		KeyMgmtEvtLogTest eventLogTest = (KeyMgmtEvtLogTest)test;
		
		// The first character of info is dropped to form the hash key, so "xABC" becomes
		// "ABC". An empty prefix throws.
		String subType = info.substring(1,info.length());
		Vector tempVector =(Vector)eventLogTest.ddInformationHash.get(subType); //using ddInformationHash for information object
		
		String errStr = null;
		if (tempVector != null && tempVector.size() != 0) {
			int tempVectorSize = tempVector.size();
			for (int i = 0; i < tempVectorSize; i++) {
				String data = (String) tempVector.get(i);
				// The rewrite happens only when fieldSep differs. If fieldSep were ";", "a~*~b"
				// would become "a;b".
				if (!fieldSep.equals("~*~"))
					data = findAndReplace(data,"~*~",fieldSep);		
				addLine(data);
			}	
			 // The upload happens once, after every line of the Vector has been added. The result
			 // is kept in the uploadStatus field.
			 uploadStatus =uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus){
			}
		}
	}
						
	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		// As in the other methods, the test must be a KeyMgmtEvtLogTest.
		KeyMgmtEvtLogTest eventLogTest = (KeyMgmtEvtLogTest)test;
		
		// Same key rule as the information method: info without its first character.
		String subType = info.substring(1,info.length());
		Vector tempVector =(Vector)eventLogTest.ddWarningHash.get(subType);  //using ddWarningHash for warning object
		String errStr = null;
		if (tempVector != null && tempVector.size() != 0) {
			int tempVectorSize = tempVector.size();
			for (int i = 0; i < tempVectorSize; i++) {
				String data = (String) tempVector.get(i);
				if (!fieldSep.equals("~*~"))
					data = findAndReplace(data,"~*~",fieldSep);		
				// Lines are added in Vector order, each with its separators already converted.
				addLine(data);
			}	
			 // No upload occurs when the warning Vector is missing or empty.
			 uploadStatus =uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus){
			}
		}
	}
	
	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		KeyMgmtEvtLogTest eventLogTest = (KeyMgmtEvtLogTest)test;
		
		// The key is info without its first character. An empty prefix throws.
		String subType = info.substring(1,info.length());
		Vector tempVector =(Vector)eventLogTest.ddErrorHash.get(subType); //using ddErrorhash for Error object
		String errStr = null;
		if (tempVector != null && tempVector.size() != 0) {
			int tempVectorSize = tempVector.size();
			for (int i = 0; i < tempVectorSize; i++) {
				// Every element must be a String, or this cast throws.
				String data = (String) tempVector.get(i);
				if (!fieldSep.equals("~*~"))
					data = findAndReplace(data,"~*~",fieldSep);		
				addLine(data);
			}	
			 // The error lines are sent in one upload, which also covers the case of a single
			 // entry.
			 uploadStatus =uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus){
			}
		}
	}
	
	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		KeyMgmtEvtLogTest eventLogTest = (KeyMgmtEvtLogTest)test;
		
		// The key is info without its first character.
		String subType = info.substring(1,info.length());
		Vector tempVector =(Vector)eventLogTest.ddCriticalHash.get(subType);  //using ddCriticalHash for critical object
		String errStr = null;
		if (tempVector != null && tempVector.size() != 0) {
				int tempVectorSize = tempVector.size();
			for (int i = 0; i < tempVectorSize; i++) {
				// Critical entries follow the same "~*~" to fieldSep rule as the other methods.
				String data = (String) tempVector.get(i);
				if (!fieldSep.equals("~*~"))
					data = findAndReplace(data,"~*~",fieldSep);		
				addLine(data);
			}	
			 uploadStatus =uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus){
			}
		}
	}
	
	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest test){
		KeyMgmtEvtLogTest eventLogTest = (KeyMgmtEvtLogTest)test;
		
		// The key is info without its first character.
		String subType = info.substring(1,info.length());
		// ddVerboseHash must contain a Vector under the trimmed-prefix key. Otherwise tempVector
		// is null and nothing is sent.
		Vector tempVector =(Vector)eventLogTest.ddVerboseHash.get(subType);  //using ddVerboseHash for verbose object
		String errStr = null;
		if (tempVector != null && tempVector.size() != 0) {

			int tempVectorSize = tempVector.size();
			for (int i = 0; i < tempVectorSize; i++) {
				String data = (String) tempVector.get(i);
				if (!fieldSep.equals("~*~"))
					data = findAndReplace(data,"~*~",fieldSep);		
				addLine(data);
			}	
			 // The verbose records are uploaded once, after the loop.
			 uploadStatus =uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (!uploadStatus){
			}
		}
	}
	
}

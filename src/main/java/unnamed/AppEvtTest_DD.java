/*
 * Serves detailed diagnosis for AppEvtTest. Each *_count_dd method looks up the rows stored for an
 * info key in one per-level table of the test object: information, warning, error, critical or
 * verbose. It adds each row as a line and uploads them with the measurement context. The five
 * methods differ only in the table they read, and a key without rows produces no upload.
 */
package unnamed;

import java.util.Vector;

public class AppEvtTest_DD extends EgTest_DD{
	
	/**
	 * Keeps the result of the last uploadResults call made by any of the methods.
	 */
	boolean uploadStatus = false;
	
	public AppEvtTest_DD(String str){
		super(str);
	}

	/**
	 * The first character of info is always dropped, whatever it is, for example "+App" becomes
	 * "App"; an empty info throws.
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		// testObj must be an AppEvtTest, or the cast throws ClassCastException.
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = info;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddInformationHash.get(key);
		String tmpString = null;
		// Returns before any upload when the key has no rows or an empty list.
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			// Rows are rewritten by findAndReplace only when fieldSep differs from "~*~";
			// otherwise they go to addLine as stored.
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		// The upload receives the full info string, while only the lookup used the shortened key.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(!uploadStatus)
			return;
	}

	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		// Same flow as Information_count_dd, reading ddWarningHash instead.
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = info;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddWarningHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(!uploadStatus)
			return;
	}

	public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		// Same flow as Information_count_dd, reading ddErrorHash instead.
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = info;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddErrorHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(!uploadStatus)
			return;
	}

	public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		// Same flow as Information_count_dd, reading ddCriticalHash instead.
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = info;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddCriticalHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(!uploadStatus)
			return;
	}

	public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		// Same flow as Information_count_dd, reading ddVerboseHash instead.
		AppEvtTest evt = (AppEvtTest) testObj;
		String key = info;
		key = key.substring(1,key.length());
		Vector vec = (Vector) evt.ddVerboseHash.get(key);
		String tmpString = null;
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(!uploadStatus)
			return;
	}
	
}

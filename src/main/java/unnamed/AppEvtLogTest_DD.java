/*
 * Serves detailed diagnosis for AppEvtLogTest. Each *_count_dd method takes the test object and
 * looks up the rows stored for one info key in the matching per-level table: information, warning,
 * error, critical or verbose. It adds each row as a line, then uploads them with the measurement
 * context passed in. The five methods differ only in which table they read, and when no rows exist
 * for the key nothing is added or uploaded.
 */
package unnamed;

import java.util.Vector;

public class AppEvtLogTest_DD extends EgTest_DD{
	
	/**
	 * Holds the result of the most recent uploadResults call made by any of the five methods.
	 */
	boolean uploadStatus = false;
	
	public AppEvtLogTest_DD(String str){
		super(str);
	}

	/**
	 * The key is taken from info, with one leading "+" dropped if present, for example "+App"
	 * becomes "App".
	 */
	public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		// testObj must be an AppEvtLogTest, otherwise the cast throws ClassCastException.
		AppEvtLogTest evt = (AppEvtLogTest) testObj;
		String key = info;
		if(key.startsWith("+"))
			key = key.substring(1);
		Vector vec = (Vector) evt.ddInformationHash.get(key);
		String tmpString = null;
		// A missing or empty row list returns before any line is added or uploaded.
		if(vec == null || vec.size() == 0)
			return;
		for(int i=0, size = vec.size(); i < size; i++){

			tmpString = (String) vec.get(i);
			// Rows go through findAndReplace with fieldSep only when fieldSep is not "~*~"; with
			// that separator they reach addLine untouched.
			if(!fieldSep.equals("~*~"))
			tmpString = findAndReplace(tmpString, "~*~", fieldSep);

			addLine(tmpString);

		}
		// targetHost is not passed to uploadResults.
		uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		if(!uploadStatus)
			return;
	}

	public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testObj){
		// Same flow as Information_count_dd, but the rows come from ddWarningHash.
		AppEvtLogTest evt = (AppEvtLogTest) testObj;
		String key = info;
		if(key.startsWith("+"))
			key = key.substring(1);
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
		// Same flow as Information_count_dd, but the rows come from ddErrorHash.
		AppEvtLogTest evt = (AppEvtLogTest) testObj;
		String key = info;
		if(key.startsWith("+"))
			key = key.substring(1);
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
		// Same flow as Information_count_dd, but the rows come from ddCriticalHash.
		AppEvtLogTest evt = (AppEvtLogTest) testObj;
		String key = info;
		if(key.startsWith("+"))
			key = key.substring(1);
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
		// Same flow as Information_count_dd, but the rows come from ddVerboseHash.
		AppEvtLogTest evt = (AppEvtLogTest) testObj;
		String key = info;
		if(key.startsWith("+"))
			key = key.substring(1);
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

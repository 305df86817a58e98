/*
 * Supplies the detailed-diagnosis rows behind the Information, Warning, Error, Critical and
 * Verbose counts of a WinDefenderEvtTest. Each of the five handlers casts the passed test to
 * WinDefenderEvtTest and looks up the Vector of pre-built rows for the category in that level's
 * hash on the test. It queues each row with addLine and then sends the queued rows in one
 * uploadResults call. The handlers share only the uploadStatus field, which keeps the outcome of
 * the most recent upload.
 */
package unnamed;

import java.util.Vector;

public class WinDefenderEvtTest_DD extends EgTest_DD{
	
/**
 * Outcome of the latest uploadResults call from any handler; false until the first upload.
 */
boolean uploadStatus = false;

public WinDefenderEvtTest_DD(String str){
	super(str);
}

/**
 * The category must hold at least one character, because its first character is dropped to form
 * the hash key: "Xabc" looks up "abc", and an empty category makes substring throw. A missing or
 * empty Vector returns before anything is queued or uploaded.
 */
public void Information_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String category, String msmtHost, String msmtTime, String state, EgTest etobj){
	WinDefenderEvtTest test = (WinDefenderEvtTest)etobj;
	String category1 = category.substring(1, category.length());
	Vector vect = (Vector)test.ddInformationHash.get(category1);
	String s = null;

	if(vect == null || vect.size() == 0) {
	    return;
	}
	int size = vect.size();
	
	for(int i = 0;i < size;i++) {
	    s = (String)vect.get(i);
		// Rows are stored with "~*~" between fields and are rewritten only when the configured
		// separator differs, so with a separator of "|" the row "a~*~b" becomes "a|b".
		if(!fieldSep.equals("~*~")) {
		    s = findAndReplace(s, "~*~", fieldSep);
		}
		addLine(s);
	}

	// The full category, first character included, is passed on to the upload.
	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,category,msmtHost,msmtTime,state);
	if(!uploadStatus) return; // error connecting 
	
	}
/**
 * Same steps as Information_count_dd, reading rows from ddWarningHash.
 */
public void Warning_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String category, String msmtHost, String msmtTime, String state, EgTest etobj){
		WinDefenderEvtTest test = (WinDefenderEvtTest)etobj;
		String category1 = category.substring(1, category.length());
		Vector vect = (Vector)test.ddWarningHash.get(category1);
		String s = null;

		if(vect == null || vect.size() == 0) {
		    return;
		}

		int size = vect.size();
		
		for(int i = 0;i < size;i++) {
		    s = (String)vect.get(i);
			if(!fieldSep.equals("~*~")) {
			    s = findAndReplace(s, "~*~", fieldSep);
			}
			addLine(s);
		}

		uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,category,msmtHost,msmtTime,state);
		if(!uploadStatus) return; // error connecting 
		
	
	}

/**
 * Same steps, reading rows from ddErrorHash.
 */
public void Error_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String category, String msmtHost, String msmtTime, String state, EgTest etobj){
    WinDefenderEvtTest test = (WinDefenderEvtTest)etobj;
	String category1 = category.substring(1, category.length());
	Vector vect = (Vector)test.ddErrorHash.get(category1);
	String s = null;

	if(vect == null || vect.size() == 0) {
	    return;
	}

	int size = vect.size();
	
	for(int i = 0;i < size;i++) {
	    s = (String)vect.get(i);
		if(!fieldSep.equals("~*~")) {
		    s = findAndReplace(s, "~*~", fieldSep);
		}
		addLine(s);
	}

	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,category,msmtHost,msmtTime,state);
	if(!uploadStatus) return; // error connecting 
	
}


/**
 * Same steps, reading rows from ddCriticalHash.
 */
public void Critical_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String category, String msmtHost, String msmtTime, String state, EgTest etobj){
	WinDefenderEvtTest test = (WinDefenderEvtTest)etobj;
	String category1 = category.substring(1, category.length());
	Vector vect = (Vector)test.ddCriticalHash.get(category1);
	String s = null;

	if(vect == null || vect.size() == 0) {
	    return;
	}

	int size = vect.size();
	
	for(int i = 0;i < size;i++) {
	    s = (String)vect.get(i);
		if(!fieldSep.equals("~*~")) {
		    s = findAndReplace(s, "~*~", fieldSep);
		}
		addLine(s);
	}

	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,category,msmtHost,msmtTime,state);
	if(!uploadStatus) return; // error connecting 

    }



/**
 * Same steps, reading rows from ddVerboseHash.
 */
public void Verbose_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String category, String msmtHost, String msmtTime, String state, EgTest etobj){
	WinDefenderEvtTest test = (WinDefenderEvtTest)etobj;
	String category1 = category.substring(1, category.length());
	Vector vect = (Vector)test.ddVerboseHash.get(category1);
	String s = null;

	if(vect == null || vect.size() == 0) {
	    return;
	}

	int size = vect.size();
	
	for(int i = 0;i < size;i++) {
	    s = (String)vect.get(i);
		if(!fieldSep.equals("~*~")) {
		    s = findAndReplace(s, "~*~", fieldSep);
		}
		addLine(s);
	}

	uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,category,msmtHost,msmtTime,state);
	if(!uploadStatus) return; // error connecting 
	
   }


}

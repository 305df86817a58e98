/*
 * Copies stored event lines for one user into this test's output and then uploads them. Each of
 * the five methods casts gt to SystemEvtTest and builds a lookup key from info without its first
 * character. It reads that key from one of five per-severity tables (information, warning, error,
 * critical, verbose) on the SystemEvtTest. It rewrites the "~*~" field separators in each line to
 * fieldSep, passes each line to addLine, and then calls uploadResults. The methods differ only in
 * which table they read, and all of them write the shared uploadStatus field.
 */
package unnamed;

import java.util.Vector;

public class SystemEvtTest_DD extends EgTest_DD {
    /**
     * Holds the result of the most recent uploadResults call made by any of the five methods, and
     * stays false until one of them reaches the upload step.
     */
    boolean uploadStatus = false ;
   
    public SystemEvtTest_DD(String presenceStr) {
        super(presenceStr);
    }

    /**
     * Handles information-level events; returns without adding or uploading anything when the user
     * has no stored lines.
     */
    public void Information_count_dd(String methodName, String measureName, String targetHost,
				     String reportingName, String portNo, String siteName, String info, 
				     String msmtHost, String msmtTime, String state, EgTest gt) {
        
        // Throws ClassCastException if gt is not a SystemEvtTest.
        SystemEvtTest ddtest = (SystemEvtTest) gt;
	// The first character of info is dropped to get the user name key, so an empty
	// info throws here.
	String userName = info.substring(1);
	
	// For example, info "Xadmin" gives the key "admin"; a missing key yields null and leads to the
	// early return below.
	Vector linesvec = (Vector)ddtest.ddInformationHash.get(userName);

	// This return comes before uploadResults, so a user with no stored lines produces no upload at
	// all.
	if(linesvec == null || linesvec.size() == 0 ) return;
        	
	int vecSize = linesvec.size();
        for(int i = 0; i < vecSize; i++) {
	    String val = (String)linesvec.get(i);
	    // Stored lines use "~*~" between fields; with fieldSep "|", the line "a~*~b~*~c" becomes
	    // "a|b|c", and with the default separator the line is added unchanged.
	    if(!fieldSep.equals("~*~"))
		val = findAndReplace(val, "~*~", fieldSep);

            addLine(val);
	}

	// The full info string, first character included, is passed here rather than the trimmed key;
	// targetHost is not passed.
	uploadStatus = uploadResults(methodName, measureName, reportingName, 
				     portNo, siteName, info,
				     msmtHost, msmtTime, state);
	if(uploadStatus == false) return;
    }

    /**
     * Same flow as the information method, but it reads the warning table.
     */
    public void Warning_count_dd(String methodName, String measureName, String targetHost,
				 String reportingName, String portNo, String siteName, String info, 
				 String msmtHost, String msmtTime, String state, EgTest gt) {
        
        SystemEvtTest ddtest = (SystemEvtTest) gt;
	// Same key rule as the information method: info minus its first character.
	String userName = info.substring(1);
	
	Vector linesvec = (Vector)ddtest.ddWarningHash.get(userName);

	if(linesvec == null || linesvec.size() == 0 ) return;
        	
	int vecSize = linesvec.size();
        for(int i = 0; i < vecSize; i++) {
	    String val = (String)linesvec.get(i);
	    if(!fieldSep.equals("~*~"))
		val = findAndReplace(val, "~*~", fieldSep);

            addLine(val);
	}
	
	uploadStatus = uploadResults(methodName, measureName, reportingName, 
				     portNo, siteName, info,
				     msmtHost, msmtTime, state);
	if(uploadStatus == false) return;
    }

    /**
     * Same flow, but it reads the error table.
     */
    public void Error_count_dd(String methodName, String measureName, String targetHost,
			       String reportingName, String portNo, String siteName, String info, 
			       String msmtHost, String msmtTime, String state, EgTest gt) {
        
        SystemEvtTest ddtest = (SystemEvtTest) gt;
	// The user name is info without its first character.
	String userName = info.substring(1);
	
	Vector linesvec = (Vector)ddtest.ddErrorHash.get(userName);

	if(linesvec == null || linesvec.size() == 0 ) return;
        	
	int vecSize = linesvec.size();
        for(int i = 0; i < vecSize; i++) {
	    String val = (String)linesvec.get(i);
	    if(!fieldSep.equals("~*~"))
		val = findAndReplace(val, "~*~", fieldSep);

            addLine(val);
	}

	uploadStatus = uploadResults(methodName, measureName, reportingName, 
				     portNo, siteName, info,
				     msmtHost, msmtTime, state);
	if(uploadStatus == false) return;
    }

    /**
     * Same flow, but it reads the critical table.
     */
    public void Critical_count_dd(String methodName, String measureName, String targetHost,
				  String reportingName, String portNo, String siteName, String info, 
				  String msmtHost, String msmtTime, String state, EgTest gt) {
        
        SystemEvtTest ddtest = (SystemEvtTest) gt;
	// The user name is info without its first character.
	String userName = info.substring(1);
	
	Vector linesvec = (Vector)ddtest.ddCriticalHash.get(userName);

	if(linesvec == null || linesvec.size() == 0 ) return;
        	
	int vecSize = linesvec.size();
        for(int i = 0; i < vecSize; i++) {
	    String val = (String)linesvec.get(i);
	    if(!fieldSep.equals("~*~"))
		val = findAndReplace(val, "~*~", fieldSep);

            addLine(val);
	}

	uploadStatus = uploadResults(methodName, measureName, reportingName, 
				     portNo, siteName, info,
				     msmtHost, msmtTime, state);
	if(uploadStatus == false) return;
    }

    /**
     * Same flow, but it reads the verbose table.
     */
    public void Verbose_count_dd(String methodName, String measureName, String targetHost,
				 String reportingName, String portNo, String siteName, String info, 
				 String msmtHost, String msmtTime, String state, EgTest gt) {
        
        SystemEvtTest ddtest = (SystemEvtTest) gt;
	// The user name is info without its first character.
	String userName = info.substring(1);
	
	Vector linesvec = (Vector)ddtest.ddVerboseHash.get(userName);

	if(linesvec == null || linesvec.size() == 0 ) return;
        	
	int vecSize = linesvec.size();
        for(int i = 0; i < vecSize; i++) {
	    String val = (String)linesvec.get(i);
	    if(!fieldSep.equals("~*~"))
		val = findAndReplace(val, "~*~", fieldSep);

            addLine(val);
	}

	uploadStatus = uploadResults(methodName, measureName, reportingName, 
				     portNo, siteName, info,
				     msmtHost, msmtTime, state);
	if(uploadStatus == false) return;
    }
}

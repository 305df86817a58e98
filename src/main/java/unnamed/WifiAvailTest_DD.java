/*
 * Builds the detailed-diagnosis output for one wireless profile by looking up the interface
 * details that WifiAvailTest collected for it, then uploads the results.
 */
package unnamed;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class WifiAvailTest_DD extends EgTest_DD {

    boolean uploadStatus = false;

    public WifiAvailTest_DD(String testid) {
	super(testid);
    }

    public void Availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName, String logFlag, String msmtHost , String msmtTime, String state, EgTest testObject)
	{
        try {

            WifiAvailTest wifiTest = (WifiAvailTest)testObject;
	    // The profile name is logFlag with its first character dropped.
	    String prof_name = logFlag.substring(1);
            Hashtable list = wifiTest.userProfileDDHash;

            if( (list == null) || (list.size() == 0) )
                return;
            if(list.containsKey(prof_name)) {
		String str = (String)list.get(prof_name);
                if((str != null) && (str.trim().length() > 0)) {
                    // StringTokenizer treats '~' and '!' as separate delimiters. With fewer than
                    // nine values the method returns at once, so the upload below is skipped.
                    StringTokenizer _st = new StringTokenizer(str,"~!~");
                    if(_st.countTokens() < 9)
                        return;
                    addLine(str);
                }
            }
        } catch(Exception ex) {

            logToErrorFile("ERROR", "WifiAvailTest", EgInstallInfo.getStackTraceAsString(ex));

        }
        
	try {
            // The upload runs whenever the lookup ends without an early return, including when no
            // line was added.
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, logFlag, msmtHost, msmtTime, state);
            if (uploadStatus)
            {
                return;
            }
		} catch(Exception e) {
            String errMsg = EgInstallInfo.getStackTraceAsString(e);
            logToErrorFile("Error", "Exception while uploading");
        }
	
	}

}//end of class

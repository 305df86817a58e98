package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraDgLogGapTest_DD extends EgTest_DD {

	boolean uploadStatus = false;
	private OraDgLogGapTest obj = null;

	public OraDgLogGapTest_DD(String name) {
		super(name);
	}

	/**
	 * Emits the synchronization status of one destination as detail lines, then uploads them; the
	 * upload is attempted even when no gap entry matches.
	 */
	public void Log_gap_status_dd(String methodName,
            String measureName,
            String targetHost,
            String reportingName,
            String portNo,
            String siteName,
            String info,
            String msmtHost,
            String msmtTime,
            String state,
            EgTest egObj) {

try {
obj = (OraDgLogGapTest) egObj;
Hashtable ddLogHash = obj.ddLogGapHash;
int gapSize = 0;
if(ddLogHash!=null)
gapSize = ddLogHash.size();
if (ddLogHash != null && gapSize > 0) {
// the destination name is taken from the part of the key after the first character or the first "+"
String dgInstId = new String(info);
// For cloud hosts the key is info without its first character; otherwise the second
// "+"-separated token is used.
if(obj.isOracleOnCloud){
dgInstId = dgInstId.substring(1);
}else{
StringTokenizer tokenizer = new StringTokenizer(info, "+");
if(tokenizer.countTokens()>0){
// With only one token the second nextToken throws, which the catch below absorbs, so no lines are
// added but the upload still runs.
tokenizer.nextToken();
dgInstId = tokenizer.nextToken();
}
}
ArrayList alGapStatus = (ArrayList) ddLogHash.get(dgInstId);
int StatusValue = 0;
if (alGapStatus != null)
StatusValue = alGapStatus.size();
for (int i = 0; i < StatusValue; i++) {
addLine((String)alGapStatus.get(i));
}
}
}catch (Exception e) {
e.printStackTrace();
}

try {
uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
if (uploadStatus == true) {
} else {
}
} catch (Exception e) {
e.printStackTrace();
logToErrorFile("Error", "Exception while uploading");
}

}

//end of function
}
//end of class

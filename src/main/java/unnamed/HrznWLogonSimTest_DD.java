/*
 * Builds one logs-tab record for a logon check and uploads it. The poll's raw log lines and
 * summary fields are read from the collector's logHash and logSummaryHash tables, which are keyed
 * by poll id. The lines and the summary are joined with the "#~#" separator. The result is added
 * with addLine and then sent with uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznWLogonSimTest_DD extends EgTest_DD {
	 
	 /**
	  * Holds the result of the last uploadResults call; it is not changed when the method returns
	  * early.
	  */
	 boolean uploadStatus = false;

	public HrznWLogonSimTest_DD(String argv) {
		 super(argv);
	 }
	 
	 public void Logon_availability_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo,String siteName, String info,String msmtHost, String msmtTime, String state, EgTest dataCollector) {
	       HrznWLogonSimTest rlt = (HrznWLogonSimTest) dataCollector;
           Hashtable logHash = rlt.logHash;
           Hashtable logSummaryHash = rlt.logSummaryHash;
           
           if(logHash == null || logHash.size() == 0) return; 
           // The poll id is info without its first character, e.g. "P17" gives "17"; an empty info
           // throws StringIndexOutOfBoundsException.
           String poll_id = info.substring(1);
           
           ArrayList logEntries = (ArrayList)logHash.get(poll_id);
           if(logEntries == null || logEntries.size() == 0) return;
           ArrayList summaryEntries = (ArrayList) logSummaryHash.get(poll_id);
           // A missing summary leaves every summary field at "-".
           if(summaryEntries == null) summaryEntries = new ArrayList();
           
           String line = "";
            
           int ctEntries = logEntries.size();
           // Non-blank entries are trimmed and joined, e.g. [" a", "b "] gives "a#~#b".
           for(int ct=0; ct<ctEntries; ct++) {
            String curEntry = (String) logEntries.get(ct);
            if(curEntry == null || curEntry.trim().length() == 0) continue; //just in case
            curEntry = curEntry.trim();
            if(ct == 0) line = curEntry;
            else line += "#~#" + curEntry; //delimiter to separate lines when displayed in logs tab
           }
           String siteURL = "-", userName = "-", loginTime = "-", pubSite = "-", pubResource = "-";
           // Only the first five entries are read, by position; fewer than five keeps all
           // defaults.
           if(summaryEntries.size() >= 5) {
        	   siteURL = (String)summaryEntries.get(0); 
        	   userName = (String)summaryEntries.get(1);
        	   loginTime = (String)summaryEntries.get(2);
        	   pubSite = (String)summaryEntries.get(3);
        	   pubResource = (String)summaryEntries.get(4);
           }
           
            if(loginTime == null || loginTime.trim().length() == 0) loginTime = "-";
            else {
            	int pos = loginTime.indexOf(".");
            	// The dot check at pos>0 tests the first dot, but the cut happens at the last dot,
            	// e.g. "10:02:03.512" gives "10:02:03".
            	if(pos>0) loginTime = loginTime.substring(0,loginTime.lastIndexOf(".")); //remove everything from the last . on
            }
            String siteURL_line = "Site URL:" + siteURL + "#~#"; //delimiter to separate lines when displayed in logs tab
            String userName_line = "Username: " + userName + "#~#";
            String loginTime_line = "Login Time:" + loginTime + "#~#";
            
            String pubResource_line = "";
            // The "-" defaults count as non-blank, so a missing summary yields "Published
            // Resource:-->-".
            if(
            		(pubSite != null && pubSite.trim().length() > 0) &&
            		(pubResource != null && pubResource.trim().length() > 0)
            	) {
            	pubResource_line = "Published Resource:" + pubSite + "->" + pubResource;
            }
            String summaryLine = siteURL_line + userName_line + loginTime_line + pubResource_line;
            
            // fieldSep splits the joined log text from the summary text.
            addLine(line+fieldSep+summaryLine);
            try {
                // The upload result is kept in uploadStatus, and either result returns the same
                // way. Exceptions are logged, not rethrown.
                uploadStatus = uploadResults (methodName, measureName, reportingName, portNo,siteName,info,msmtHost,msmtTime, state);
             
                if (uploadStatus) { 
					return;
				}
				return;
						
			} catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
				return;
			}
            
	 }
}

/*
 * Turns the lparstat -H lines that LparStatsTest stored for a guest into detail rows and uploads
 * them. Hyper_calls_exe_dd looks up the guest's lines by name and keeps one block bounded by
 * "-----" lines. It splits each usable row into six fields joined with fieldSep through addLine,
 * then calls uploadResults. The test object's lparHyperDD must already hold the lines for the same
 * guest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LparStatsTest_DD  extends EgTest_DD
{
  /**
   * Overwritten with the result of each upload.
   */
  boolean uploadStatus = false;
  
  public LparStatsTest_DD(String dataCollectionVersion){
    super(dataCollectionVersion);
  }
  
  /**
   * The returns for missing data sit inside the first try, so a guest with no stored lines or no
   * usable block gets no upload at all. A parsing exception, by contrast, is printed and the
   * upload still runs.
   */
  public void Hyper_calls_exe_dd(String methodName, String measureName,String targetHost, String reportingName, String portNo, String siteName,  String info,String msmtHost, String msmtTime, String state,  EgTest gTestObject)
  {
	Object IsVIO = null;
	try{
       LparStatsTest LPAR_gTestObject = (LparStatsTest)gTestObject;
		String tempVM  = info;
		// The map is keyed by bare guest name, so a leading "+" is stripped first, e.g. "+lpar01"
		// looks up "lpar01".
		if (info.startsWith("+")){
			 tempVM = info.substring(1,info.length());
		}
	
		Hashtable datainfo = LPAR_gTestObject.lparHyperDD;
		if(datainfo == null || datainfo.size() == 0) {
			return;
		}
		
		ArrayList tempinfo = (ArrayList)datainfo.get(tempVM);
		if (tempinfo == null || tempinfo.size() == 0) {
			return;
		}
		ArrayList datalines = new ArrayList();
		int siz , count = 0;
		siz = tempinfo.size();
		// keep the lines of the last block that follows a separator line
		while (count < siz) {
			String tempo = (String)tempinfo.get(count);
			if (tempo != null ) tempo = tempo.trim();
			if (tempo.startsWith("-----")) {
				// A separator on the final line does not reset datalines; any other separator
				// starts a new block. The block kept is therefore the one after the last non-final
				// separator. Example: header, -----, row1, row2, ----- as the last line keeps row1
				// and row2.
				if (count != (siz - 1)) {   //check is last record
					datalines = new ArrayList();
				}
				
				int i = count + 1;
				while (i < siz) {
					tempo = (String)tempinfo.get(i);
					// Lines are compared untrimmed here, so the "Hypervisor" and "Call" heading
					// words are skipped only when they stand alone on the line.
					if (tempo.equalsIgnoreCase("Hypervisor") || tempo.equalsIgnoreCase("Call") || tempo.length() == 0) {
						i++;
							 
					} else if (tempo.startsWith("-----")) {
						i++;
						break;
					} else {
							 datalines.add(tempo);		
						i++;
					}
				}
			}
			count++;
		}
		if (datalines == null || datalines.size() == 0) {
			return;
		}
		
		
		String temp1 = null;
		int totallines = datalines.size();
		for (int i = 0; i < totallines ; i++) {			
			temp1 =  (String)datalines.get(i);
			if (temp1 == null || temp1.length() == 0 || temp1.startsWith("-----") || temp1.startsWith("Hypervisor") ||( temp1.indexOf("Hypervisor") > -1) || temp1.startsWith("Calls") || (temp1.indexOf("Time Spent") > -1)) {
				continue;
			}
			
			
			// StringTokenizer treats each character of the delimiter string as a delimiter, so
			// this splits on single spaces; rows with fewer than six tokens are dropped and tokens
			// past the sixth are ignored.
			StringTokenizer strtok = new StringTokenizer (temp1,"  ");
			if (strtok.countTokens() >= 6)  {
				String hyperCalls = strtok.nextToken().trim();
				String hyperCallTotalTimeSpent = strtok.nextToken().trim();
				String hypervisorCallTotalTimeSpent = strtok.nextToken().trim();
				String hypervisorCallAvgTimeSpent = strtok.nextToken().trim();
				String hypervisorCallTotalTimeSpent_Entitlement = strtok.nextToken().trim();
				String hyperCallsAvgTimeSpent = strtok.nextToken().trim();
				addLine(hyperCalls+fieldSep+hyperCallTotalTimeSpent+fieldSep+hypervisorCallTotalTimeSpent+fieldSep+hypervisorCallAvgTimeSpent+fieldSep+hypervisorCallTotalTimeSpent_Entitlement+fieldSep+hyperCallsAvgTimeSpent);	
			}	
		}				
	}catch(Exception e){
		e.printStackTrace();
	}
	try{
		// Uploads whatever addLine collected, even when the parsing loop stopped on an exception
		// partway through.
		uploadStatus = uploadResults(methodName, measureName ,reportingName, portNo, siteName,info,msmtHost,msmtTime,state);
		if(uploadStatus){
			return;
		}
	}catch(Exception e){
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	}	
  }
}

/*
 * Supplies detail lines for LBL4VSTest's real server count. It looks up the list the test stored
 * in rsDDHT under the measure's info name, adds each line, and then uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class LBL4VSTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private LBL4VSTest obj = null;

    public LBL4VSTest_DD(String logFileName) {
        super(logFileName);
    }

 /**
  * Adds one detail line per real server for the virtual server in info, then uploads the result.
  */
 public void rsCount_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

    try {
        // A test that is not an LBL4VSTest throws here, which the catch logs; the upload below
        // still runs.
        obj = (LBL4VSTest)test;
	Hashtable rsDDHT = obj.rsDDHT;

	System.out.println("[LBVSTest_ex]rsDDHT=====>"+rsDDHT);

	String str2="";
	// Only an info value starting with "+" is looked up, without that sign. Otherwise str2 stays
	// empty and no lines are added.
	if(info.startsWith("+")) {
            str2=info.substring(1,info.length());
        }

	if(rsDDHT != null && rsDDHT.size()>0)	{
            ArrayList list=(ArrayList)rsDDHT.get(str2);

	    if(list != null && list.size()>0) {
                for(int p=0; p<list.size(); p++) {
                    String str=(String)list.get(p);
                    addLine(str);
                }
            }
        }

    } catch(Exception e) {
      logToErrorFile("Error:","Exception occur in LBL4VSTest:::"+e.toString());
      e.printStackTrace();
    }



    // Runs whether or not any lines were added, so the measure is uploaded even without details.
    try {
      uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if(uploadStatus == true) return;
    } catch(Exception e) {
      e.printStackTrace();
      logToErrorFile("Error:","LBL4VSTest Exception while uploading result:::"+e.toString());
    }
  }
}

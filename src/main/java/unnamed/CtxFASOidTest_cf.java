/*
 * Reports configuration rows collected by the shared base under reportingName plus ":FASPolicyOid"
 * as text measures. The constructor marks the test as a configuration-info test, and
 * computeMeasures calls collectMetrics, then adds one measure per row, named by column 0 and
 * holding the next three columns as strings.
 */
package unnamed;

import java.util.ArrayList;

public class CtxFASOidTest_cf extends CtxFASTestBase{	    
	
	public CtxFASOidTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount); 
		setConfigInfoTestFlag(true);
	}
		
	public void computeMeasures(java.util.Hashtable ht) {
		ArrayList inList = new ArrayList();
		try {
			collectMetrics();
			if (outputHash == null || outputHash.size() == 0) {
				return;
			}
			
			inList = (ArrayList)outputHash.get(reportingName+":FASPolicyOid");
			if (inList == null || inList.size() == 0) {
				return;
			}
								
			int inListCount = inList.size();
			for (int i = 0; i < inListCount; i++) {
				ArrayList tmpList = (ArrayList)inList.get(i);
				// Shorter rows are skipped; columns past the fourth are ignored.
				if(tmpList != null && tmpList.size() >= 4 ) {
					String name = (String)tmpList.get(0);
					String oidName = (String)tmpList.get(1);
					String oidValue = (String)tmpList.get(2);
					String oidStatus = (String)tmpList.get(3);		

					ArrayList outList = new ArrayList();
					outList.add(oidName);
					outList.add(oidValue);
					outList.add(oidStatus);
					
					addNewMeasure(name, outList);
				}				
			}
		}
		catch(Exception ex) {
			String trace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,trace);			
		}
	}	
}

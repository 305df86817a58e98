/*
 * Turns server rows collected under reportingName plus ":FASServers" into one numeric maintenance
 * measure per server, and keeps each server's name, computer name and DNS name in dd_Hash for
 * CtxFASServerTest_DD. computeMeasures calls collectMetrics first; dd_Hash is replaced with an
 * empty table at the start of each run and by freeTest.
 */
package unnamed;

import java.util.ArrayList;

class CtxFASServerTest extends CtxFASTestBase {	    
	
	/**
	 * Keyed by server name; public so CtxFASServerTest_DD can read it.
	 */
	public java.util.Hashtable dd_Hash = new java.util.Hashtable();
	
	public CtxFASServerTest(String[] args) {
	    super(args);
	    setMeasureCount(measureCount); 
	    isNewDynamicInfoTest = true;
	}
	
	public void freeTest()
	{
		dd_Hash = new java.util.Hashtable();
	}

	@Override
	public void computeMeasures(java.util.Hashtable ht) {
		dd_Hash = new java.util.Hashtable();
		ArrayList inList = new ArrayList();
		ArrayList outList = new ArrayList();
		try {
			collectMetrics();
			if (outputHash == null || outputHash.size() == 0) {
				return;
			}
			
			inList = (ArrayList)outputHash.get(reportingName+":FASServers");
			if (inList == null || inList.size() == 0) {
				return;
			}
								
			int inListCount = inList.size();
			for (int i = 0; i < inListCount; i++) {
				ArrayList tmpList = (ArrayList)inList.get(i);
				// Column 3, the maintenance flag, is scored but not stored in dd_Hash.
				if(tmpList != null && tmpList.size() >= 4 ) {
					String name = (String)tmpList.get(0);
					String psComputerName = (String)tmpList.get(1);
					String psDNSName = (String)tmpList.get(2);
					String inmaintenance = (String)tmpList.get(3);
															
					double fasServerStatus = getMaintenanceMode(inmaintenance);					

					ArrayList tmpHashList = new ArrayList();
					tmpHashList.add(name);
					tmpHashList.add(psComputerName);
					tmpHashList.add(psDNSName);
					
					dd_Hash.put(name,tmpHashList);

					ArrayList outList1 = new ArrayList();
					outList1.add(new Double(fasServerStatus));
					addNewMeasure(name, outList1);
				}				
			}
		}
		catch(Exception ex) {
			String trace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,trace);			
		}
	}
	
	
	/**
	 * Only null, empty or "-" return early; whitespace-only text is trimmed and falls to the else
	 * branch, so it also gives -5, while "True" gives 1 and "false" gives 0.
	 */
	public double getMaintenanceMode(String status) {
		double tmpAmount = -5;
        if (status == null || status.length() == 0 || status.equals("-"))
            return tmpAmount;
        status = status.trim();
        
        if (status.equalsIgnoreCase("True"))
            tmpAmount = 1;
        else if (status.equalsIgnoreCase("False"))
            tmpAmount = 0;
        else
            tmpAmount = -5;
        return tmpAmount;
	}
}

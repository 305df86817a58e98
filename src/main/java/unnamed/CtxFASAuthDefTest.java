/*
 * Turns rows collected by the shared base under reportingName plus ":FASAuthorizationDefinitions"
 * into one numeric status measure per row, and keeps each row's delete details for the
 * detailed-diagnosis class. computeMeasures calls collectMetrics, reads the row list from
 * outputHash, scores column 1 with getSessionStatus and stores the name, delete status and delete
 * message in dd_Hash under the row name. CtxFASAuthDefTest_DD reads dd_Hash afterwards, so it only
 * sees rows from the latest run.
 */
package unnamed;

import java.util.ArrayList;

public class CtxFASAuthDefTest extends CtxFASTestBase{
	
	/**
	 * Public so the detailed-diagnosis class can read it; rebuilt empty by each computeMeasures
	 * run and by freeTest, and maps row name to [name, deleteStatus, deleteMessage].
	 */
	public java.util.Hashtable dd_Hash = new java.util.Hashtable();
	
	public CtxFASAuthDefTest(String[] args) {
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
			
			inList = (ArrayList)outputHash.get(reportingName+":FASAuthorizationDefinitions");
			if (inList == null || inList.size() == 0) {
				return;
			}
								
			int inListCount = inList.size();
			for (int i = 0; i < inListCount; i++) {
				ArrayList tmpList = (ArrayList)inList.get(i);
				// Rows with fewer than four columns are skipped; a null name makes Hashtable.put
				// throw, which ends the loop in the catch below.
				if(tmpList != null && tmpList.size() >= 4 ) {
					String name = (String)tmpList.get(0);
					String sessionStatus = (String)tmpList.get(1);
					String deleteStatus = (String)tmpList.get(2);
					String deleteMessage = (String)tmpList.get(3);								
										
					double fasAuthDefStatus = getSessionStatus(sessionStatus);

					ArrayList tmpHashList = new ArrayList();
					tmpHashList.add(name);
					tmpHashList.add(deleteStatus);
					tmpHashList.add(deleteMessage);
					
					dd_Hash.put(name,tmpHashList);

					ArrayList outList1 = new ArrayList();
					outList1.add(new Double(fasAuthDefStatus));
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
	 * Trims and compares case-insensitively: " True " gives 1, "false" gives 0, and null, blank,
	 * "-" or any other text gives -5.
	 */
	public double getSessionStatus(String sessionStatus) {
		double tmpAmount = -5;
        if (sessionStatus == null || sessionStatus.trim().length() == 0 || sessionStatus.equals("-"))
            return tmpAmount;
        sessionStatus = sessionStatus.trim();
        
        if (sessionStatus.equalsIgnoreCase("True"))
            tmpAmount = 1;
        else if (sessionStatus.equalsIgnoreCase("False"))
            tmpAmount = 0;
        else
            tmpAmount = -5;
        return tmpAmount;

    }
	
}

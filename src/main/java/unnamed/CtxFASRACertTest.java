/*
 * Converts certificate rows collected under reportingName plus ":FASAuthorizationCertificates"
 * into one numeric status measure each, and stores display details for CtxFASRACertTest_DD.
 * computeMeasures calls collectMetrics and scores column 2 with getCertificateStatus. Both the
 * measure and the dd_Hash entry are keyed by the lifecycle state in column 1, not by the name in
 * column 0.
 */
package unnamed;

import java.util.ArrayList;

public class CtxFASRACertTest extends CtxFASTestBase{
	
	public java.util.Hashtable dd_Hash = new java.util.Hashtable();
	
	public CtxFASRACertTest(String[] args) {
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
			
			inList = (ArrayList)outputHash.get(reportingName+":FASAuthorizationCertificates");
			if (inList == null || inList.size() == 0) {
				return;
			}
								
			int inListCount = inList.size();
			for (int i = 0; i < inListCount; i++) {
				ArrayList tmpList = (ArrayList)inList.get(i);
				// Needs five columns: name, lifecycle state, certificate status, serial number and
				// message.
				if(tmpList != null && tmpList.size() >= 5 ) {
					
					String name = (String)tmpList.get(0);
					String lifeCycleState = (String)tmpList.get(1);
					String certificateStatus = (String)tmpList.get(2);
					String serialNumber = (String)tmpList.get(3);
					String message = (String)tmpList.get(4);
															
					double fasRAStatus = getCertificateStatus(certificateStatus);					
					
					ArrayList tmpHashList = new ArrayList();
					tmpHashList.add(name);
					tmpHashList.add(lifeCycleState);
					tmpHashList.add(serialNumber);
					tmpHashList.add(message);
					
					// Hashtable.put replaces an existing entry, so two rows with the same
					// lifecycle state leave only the later row's details for diagnosis.
					dd_Hash.put(lifeCycleState,tmpHashList);

					ArrayList outList1 = new ArrayList();
					outList1.add(new Double(fasRAStatus));
					addNewMeasure(lifeCycleState, outList1);
				}				
			}
		}
		catch(Exception ex) {
			String trace = EgInstallInfo.getStackTraceAsString(ex);
			logToErrorFile("ERROR",entity,trace);			
		}
	}
	
	
	/**
	 * Maps trimmed, case-insensitive status text to a level: Expired 0, MaintenanceRequired 1,
	 * Pending or MaintenanceDue 2, Ok 3; null, blank, "-" or anything else gives -5.
	 */
	private double getCertificateStatus(String certificateStatus) {

		double tmpAmount = -5;
        if (certificateStatus == null || certificateStatus.trim().length() == 0 || certificateStatus.equals("-"))
            return tmpAmount;
        certificateStatus = certificateStatus.trim();
        
        if (certificateStatus.equalsIgnoreCase("Expired"))
            tmpAmount = 0;
        else if (certificateStatus.equalsIgnoreCase("MaintenanceRequired"))
            tmpAmount = 1;
        else if(certificateStatus.equalsIgnoreCase("Pending") || certificateStatus.equalsIgnoreCase("MaintenanceDue"))
            tmpAmount = 2;
        else if(certificateStatus.equalsIgnoreCase("Ok"))
            tmpAmount = 3;
        else
            tmpAmount = -5;
        return tmpAmount;
	    
	}	
}

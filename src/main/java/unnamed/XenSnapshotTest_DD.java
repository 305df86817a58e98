/*
 * Formats drill-down detail for three snapshot measures and uploads it. Each handler casts the
 * passed EgTest to XenSnapshotTest and reads one of its Hashtables: snapshotsDDHash,
 * agedSnapshotsDDHash or largeSnapshotsDDHash. It looks up the drilldown id, with any leading "+"
 * removed, and turns each stored row into one fieldSep-joined line through addLine. It then sends
 * the lines with uploadResults. All three handlers share the same row layout and output columns,
 * and they overwrite the same testObj and uploadStatus fields on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XenSnapshotTest_DD extends EgTest_DD{
	
	/**
	 * Set from the eg argument at the start of each handler and kept after the call returns.
	 */
	private XenSnapshotTest testObj = null;
	/**
	 * Holds the outcome of the most recent uploadResults call; a thrown exception leaves the
	 * previous value in place.
	 */
	private boolean uploadStatus = false;
	
    public XenSnapshotTest_DD(String rName) {		
		super(rName);
	}
    
    /**
     * Drill-down handler reading snapshotsDDHash; each row must hold at least nine values in a
     * fixed order: name, VM, uuid, Boolean flag, time, report name, description, Double and
     * Integer.
     */
    public void No_of_snapshots_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String drilldown_id, String msmtHost, String msmtTime, String state, EgTest eg) {
		testObj = (XenSnapshotTest)eg;
		Hashtable snapshotsDDHash = testObj.snapshotsDDHash;
		// With no detail data at all the handler returns before any upload, so nothing is sent for
		// this id.
		if(snapshotsDDHash == null || snapshotsDDHash.size() == 0) {
			return;
		}
		String id = drilldown_id;
		// Removes only one leading "+", so "+vm1" becomes "vm1" and can match the Hashtable key.
		if(id.startsWith("+")){			
			id = id.substring(1, id.length());
		}
		ArrayList drillDownList = (ArrayList) snapshotsDDHash.get(id);

		if(drillDownList != null && drillDownList.size() > 0) {
			int size = drillDownList.size();
			for( int i = 0; i < size; i++ ) {
				ArrayList currList = (ArrayList) drillDownList.get(i); 
				// Indexes 0 to 8 are read below, so shorter rows are skipped rather than raising
				// IndexOutOfBoundsException.
				if(currList == null || currList.size() < 9)
					continue;

				String snapshotName = (String) currList.get(0);
				String vmName = (String) currList.get(1);
				String sruuid = (String) currList.get(2);
				// Index 3 is expected to be a non-null Boolean and is written as "true" or
				// "false".
				String isSnapshotOfSnapshot = ((Boolean) currList.get(3)).toString();
				String snapTime = (String) currList.get(4);
				String reportName = (String) currList.get(5);	
				String description = (String) currList.get(6);
				// Indexes 7 and 8 may be null; the two null checks below turn them into 0.0 and 0.
				Double snapUtilDouble = (Double) currList.get(7);
				Integer snapUtilForNDaysint = (Integer) currList.get(8);			
				
				double snapUtilForNDays = 0.0;
				if(snapUtilDouble != null)
					snapUtilForNDays = (double)snapUtilDouble;
				
				int snapUtilForNDaysInt = 0;
				if(snapUtilForNDaysint != null)
					snapUtilForNDaysInt = (int)snapUtilForNDaysint;
				
				// Only a positive value goes to round with 4 places; 0.0, a negative value or a
				// null at index 7 shows "N/A".
				String snapUtilDouty = "N/A";
				if(snapUtilForNDays > 0.0)
					snapUtilDouty = round(snapUtilForNDays, 4);
				
				// Column order differs from row order: report name comes first and VM name sixth,
				// and the integer from index 8 is always printed, as 0 when null.
				String line = reportName + fieldSep + snapshotName + fieldSep + sruuid + fieldSep + isSnapshotOfSnapshot + fieldSep + snapTime + fieldSep + vmName + fieldSep + description + fieldSep + snapUtilDouty + fieldSep + snapUtilForNDaysInt;
				addLine(line);	
			}
		}

		// The upload runs even when no line was added, such as for an unknown id or all rows
		// skipped; failures are printed and logged, not rethrown.
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, drilldown_id, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
		
	}
    
    /**
     * Same steps as No_of_snapshots_dd, applied to agedSnapshotsDDHash.
     */
    public void No_of_agedsnapshots_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String drilldown_id, String msmtHost, String msmtTime, String state, EgTest eg) {
		testObj = (XenSnapshotTest)eg;
		Hashtable ddDetailsHash = testObj.agedSnapshotsDDHash;
		if(ddDetailsHash == null || ddDetailsHash.size() == 0) {
			return;
		}
		String id = drilldown_id;
		if(id.startsWith("+")){			
			id = id.substring(1, id.length());
		}
		ArrayList drillDownList = (ArrayList) ddDetailsHash.get(id);

		if(drillDownList != null && drillDownList.size() > 0) {
			int size = drillDownList.size();
			for( int i = 0; i < size; i++ ) {
				ArrayList currList = (ArrayList) drillDownList.get(i); 
				// Rows with fewer than nine values are skipped for the same reason as in the first
				// handler.
				if(currList == null || currList.size() < 9)
					continue;

				String snapshotName = (String) currList.get(0);
				String vmName = (String) currList.get(1);
				String sruuid = (String) currList.get(2);
				String isSnapshotOfSnapshot = ((Boolean) currList.get(3)).toString();
				String snapTime = (String) currList.get(4);
				String reportName = (String) currList.get(5);	
				String description = (String) currList.get(6);
				Double snapUtilDouble = (Double) currList.get(7);
				Integer snapUtilForNDaysint = (Integer) currList.get(8);			
				
				double snapUtilForNDays = 0.0;
				if(snapUtilDouble != null)
					snapUtilForNDays = (double)snapUtilDouble;
				
				int snapUtilForNDaysInt = 0;
				if(snapUtilForNDaysint != null)
					snapUtilForNDaysInt = (int)snapUtilForNDaysint;
				
				String snapUtilDouty = "N/A";
				if(snapUtilForNDays > 0.0)
					snapUtilDouty = round(snapUtilForNDays, 4);
				
				String line = reportName + fieldSep + snapshotName + fieldSep + sruuid + fieldSep + isSnapshotOfSnapshot + fieldSep + snapTime + fieldSep + vmName + fieldSep + description + fieldSep + snapUtilDouty + fieldSep + snapUtilForNDaysInt;
				addLine(line);	
			}
		}

		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, drilldown_id, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
		
	}
    /**
     * Same steps again, applied to largeSnapshotsDDHash.
     */
    public void No_of_largesnapshots_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String drilldown_id, String msmtHost, String msmtTime, String state, EgTest eg) {
		testObj = (XenSnapshotTest)eg;
		Hashtable ddDetailsHash = testObj.largeSnapshotsDDHash;
		if(ddDetailsHash == null || ddDetailsHash.size() == 0) {
			return;
		}
		String id = drilldown_id;
		if(id.startsWith("+")){			
			id = id.substring(1, id.length());
		}
		ArrayList drillDownList = (ArrayList) ddDetailsHash.get(id);

		if(drillDownList != null && drillDownList.size() > 0) {
			int size = drillDownList.size();
			for( int i = 0; i < size; i++ ) {
				ArrayList currList = (ArrayList) drillDownList.get(i); 
				// The nine-value minimum applies here as well.
				if(currList == null || currList.size() < 9)
					continue;

				String snapshotName = (String) currList.get(0);
				String vmName = (String) currList.get(1);
				String sruuid = (String) currList.get(2);
				String isSnapshotOfSnapshot = ((Boolean) currList.get(3)).toString();
				String snapTime = (String) currList.get(4);
				String reportName = (String) currList.get(5);	
				String description = (String) currList.get(6);
				Double snapUtilDouble = (Double) currList.get(7);
				Integer snapUtilForNDaysint = (Integer) currList.get(8);			
				
				double snapUtilForNDays = 0.0;
				if(snapUtilDouble != null)
					snapUtilForNDays = (double)snapUtilDouble;
				
				int snapUtilForNDaysInt = 0;
				if(snapUtilForNDaysint != null)
					snapUtilForNDaysInt = (int)snapUtilForNDaysint;
				
				String snapUtilDouty = "N/A";
				if(snapUtilForNDays > 0.0)
					snapUtilDouty = round(snapUtilForNDays, 4);
				
				String line = reportName + fieldSep + snapshotName + fieldSep + sruuid + fieldSep + isSnapshotOfSnapshot + fieldSep + snapTime + fieldSep + vmName + fieldSep + description + fieldSep + snapUtilDouty + fieldSep + snapUtilForNDaysInt;
				addLine(line);	
			}
		}

		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, drilldown_id, msmtHost, msmtTime, state);
			if(uploadStatus) {
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
		
	}
}

/*
 * Uploads the per-disk detail rows kept by an FCCluDiskSumTest instance, with one method for each
 * of its six detail lists. Each method casts the passed test object, adds every non-empty trimmed
 * row through addLine, then makes one uploadResults call with the measurement metadata it was
 * given. Nothing is uploaded when the list is empty. Because the rows come straight from the test
 * object's public lists, they hold whatever computeMeasures has added since the last freeTest.
 */
package unnamed;

import java.util.ArrayList;

public class FCCluDiskSumTest_DD extends EgTest_DD{
	/**
	 * Builds one instance from a fixed string and calls no method on it.
	 */
	public static void main(String argv[]){
		String temp = "trr";
		FCCluDiskSumTest_DD diskStatusDD = new FCCluDiskSumTest_DD(temp);
	}

	/**
	 * Holds the result of the most recent uploadResults call made by any of the six methods.
	 */
	boolean uploadStatus = false;
	public FCCluDiskSumTest_DD(String temp){
		super(temp);
	}

	//Total Disk DD
	public void Total_disk_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
								String info,String msmtHost,String msmtTime,String state, EgTest objEgClusterTest){
		// The cast runs outside the try block, so a test object that is not an FCCluDiskSumTest
		// throws ClassCastException to the caller.
		ArrayList totalDiskList_dd = ((FCCluDiskSumTest) objEgClusterTest).totalDiskList_dd;

		if(totalDiskList_dd != null && totalDiskList_dd.size() != 0) {
			int size = totalDiskList_dd.size();
			for(int i = 0 ; i < size ; i++) {

				String metrics = (String) totalDiskList_dd.get(i);

				if (    metrics == null || 
						metrics.length() == 0 ) 
				{
					continue;
				}

				metrics = metrics.trim();
				// Rows are added in list order, which is the order in which computeMeasures met
				// the disks.
				addLine(metrics);
			}   
			try {
				// A single upload sends every line added by the loop above.
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus)
				{
				}
			} catch(Exception e){
				e.printStackTrace();
				// The exception is printed and logged but not rethrown, so the caller sees a
				// normal return.
				logToErrorFile("Error","Exception while uploading [FCCluDiskSumTest_DD]");
			}
		}			
	}    
	//Avail Disk DD
	public void Avail_disk_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
							String info,String msmtHost,String msmtTime,String state, EgTest objEgClusterTest){
		// Rows for disks whose names appeared in the AvailableDisk entries.
		ArrayList availDiskList_dd = ((FCCluDiskSumTest) objEgClusterTest).availDiskList_dd;
		if(availDiskList_dd != null && availDiskList_dd.size() != 0) {
			int size = availDiskList_dd.size();
			for(int i = 0 ; i < size ; i++) {

				String metrics = (String) availDiskList_dd.get(i);

				if (    metrics == null || 
						metrics.length() == 0 ) 
				{
					continue;
				}

				metrics = metrics.trim();
				addLine(metrics);
			}   
			try {
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus)
				{
				}
			} catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [FCCluDiskSumTest_DD]");
			}
		}			
	}    
	//Used Disk DD
	public void Used_disk_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
							String info,String msmtHost,String msmtTime,String state, EgTest objEgClusterTest){

		// Rows for disks whose names were absent from the AvailableDisk entries.
		ArrayList usedDskList_dd = ((FCCluDiskSumTest) objEgClusterTest).usedDskList_dd;
		if(usedDskList_dd != null && usedDskList_dd.size() != 0) {
			int size = usedDskList_dd.size();
			for(int i = 0 ; i < size ; i++) {

				String metrics = (String) usedDskList_dd.get(i);

				if (    metrics == null || 
						metrics.length() == 0 ) 
				{
					continue;
				}

				metrics = metrics.trim();
				addLine(metrics);
			}   
			try {
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus)
				{
				}
			} catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [FCCluDiskSumTest_DD]");
			}
		}			
	}    	

	//Offline Disk DD
	public void Offline_disk_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
							String info,String msmtHost,String msmtTime,String state, EgTest objEgClusterTest){

		// Rows whose status code was 3 or 130, labeled Offline or Offline Pending.
		ArrayList offlineStatusDiskList_dd = ((FCCluDiskSumTest) objEgClusterTest).offlineStatusDiskList_dd;
		if(offlineStatusDiskList_dd != null && offlineStatusDiskList_dd.size() != 0) {
			int size = offlineStatusDiskList_dd.size();
			for(int i = 0 ; i < size ; i++) {

				String metrics = (String) offlineStatusDiskList_dd.get(i);

				if (    metrics == null || 
						metrics.length() == 0 ) 
				{
					continue;
				}

				metrics = metrics.trim();
				addLine(metrics);
			}   
			try {
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus)
				{
				}
			} catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [FCCluDiskSumTest_DD]");
			}
		}			
	}

	//Failed Disk DD
	public void Failed_disk_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
							String info,String msmtHost,String msmtTime,String state, EgTest objEgClusterTest){

		// Rows whose status code matched none of the known values and were labeled Failed.
		ArrayList failedStatusDiskList_dd = ((FCCluDiskSumTest) objEgClusterTest).failedStatusDiskList_dd;
		if(failedStatusDiskList_dd != null && failedStatusDiskList_dd.size() != 0) {
			int size = failedStatusDiskList_dd.size();
			for(int i = 0 ; i < size ; i++) {

				String metrics = (String) failedStatusDiskList_dd.get(i);

				if (    metrics == null || 
						metrics.length() == 0 ) 
				{
					continue;
				}

				metrics = metrics.trim();
				addLine(metrics);
			}   
			try {
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				if (uploadStatus)
				{
				}
			} catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [FCCluDiskSumTest_DD]");
			}
		}			
	}

	//Pending Disk DD
	public void Pending_disk_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,
							String info,String msmtHost,String msmtTime,String state, EgTest objEgClusterTest){

		// Rows with status code 128, labeled Pending.
		ArrayList pendingStatusDiskList_dd = ((FCCluDiskSumTest) objEgClusterTest).pendingStatusDiskList_dd;
		if(pendingStatusDiskList_dd != null && pendingStatusDiskList_dd.size() != 0) {
			int size = pendingStatusDiskList_dd.size();
			for(int i = 0 ; i < size ; i++) {

				String metrics = (String) pendingStatusDiskList_dd.get(i);

				if (    metrics == null || 
						metrics.length() == 0 ) 
				{
					continue;
				}

				metrics = metrics.trim();
				addLine(metrics);
			}   
			try {
				uploadStatus=uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);

				if (uploadStatus)
				{
				}
			} catch(Exception e){
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [FCCluDiskSumTest_DD]");
			}
		}			
	}
}

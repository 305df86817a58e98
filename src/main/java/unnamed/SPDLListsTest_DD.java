package unnamed;

import java.util.ArrayList;

/**
 * This class printing Top 10 DocumentLibraries and Lists in detail
 *
 *
 */
public class SPDLListsTest_DD extends EgTest_DD
{
	/**Variable that is used for logging the status of DA upload */
	boolean uploadStatus=false;
	
	/**
	 * Constructor of DA
	 * 
	 * @param EgTestName
	 */
	public SPDLListsTest_DD(String EgTestName) {
		super(EgTestName);
	}
	
/**
 * This method is for getting top 10 DocumentLibraries and lists.
 * This will only print the table without any formatting and upload it
 * 
 * @param methodName
 * @param measureName
 * @param targetHost - not used
 * @param reportingName
 * @param portNo
 * @param siteName
 * @param info
 * @param msmtHost
 * @param msmtTime
 * @param state
 * @param eGActServices
 */
	public void Documentlib_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName,String info,
			String msmtHost,String msmtTime,String state, EgTest eGActServices) {		
		try{
		// The cast holds only when the caller passes an SPDLListsTest; any other type throws here,
		// is printed, and the upload below still runs with no lines added.
		SPDLListsTest testObj = (SPDLListsTest)eGActServices;
		ArrayList linesTobePrinted=testObj.top10DocumentLibDD;
		
		// An empty or null list adds no lines, yet the upload still happens.
		if(linesTobePrinted!=null && linesTobePrinted.size()>0) {
			for(int count=0;linesTobePrinted.size()>count;count++) {
				addLine((String)linesTobePrinted.get(count));
			}
		}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// This runs even when adding lines failed, so a partial or empty table can be uploaded.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPDocLibsAndLists_DD");
		}	
	}
	
	/**
	 * This method is for getting top 10 lists.
	 * This will only print the table without any formatting and upload it
	 * 
	 * @param methodName
	 * @param measureName
	 * @param targetHost - not used
	 * @param reportingName
	 * @param portNo
	 * @param siteName
	 * @param info
	 * @param msmtHost
	 * @param msmtTime
	 * @param state
	 * @param eGActServices
	 */
	public void List_count_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName,String info,
			String msmtHost,String msmtTime,String state, EgTest eGActServices) {		
		try{
		// Same pattern as the document library method, but reads top10ListsDD instead of
		// top10DocumentLibDD.
		SPDLListsTest testObj = (SPDLListsTest)eGActServices;
		ArrayList linesTobePrinted=testObj.top10ListsDD;
		
		if(linesTobePrinted!=null && linesTobePrinted.size()>0) {
			for(int count=0;linesTobePrinted.size()>count;count++) {
				addLine((String)linesTobePrinted.get(count));
			}
		}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		// Upload runs whatever the outcome of the block above.
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
				
			}
		} catch (Exception e) {
			logToErrorFile("Error","Exception while uploading SPDocLibsAndLists_DD");
		}	
	}
}

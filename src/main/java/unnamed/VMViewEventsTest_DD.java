/*
 * Turns the stored rows for one event category of a reported component into output lines, then
 * uploads the results. Each of the six handlers builds a key from a category prefix and
 * reportingName and reads the shared static VMViewEventTestBase.vmViewEventTableHash. It returns
 * at once if that table is null or empty. Matching non-empty rows have each "~!~" replaced by
 * fieldSep and go to addLine before uploadResults runs, so the table must be filled before a
 * handler is called. Only the Info and Audit success handlers cast the test object and check a
 * flag on it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Data-driven handler for VM view events: each *_dd method looks up rows under "<category>:" +
 * reportingName in the shared VMViewEventTestBase table, writes them out, then uploads results.
 */
public class VMViewEventsTest_DD extends EgTest_DD{
	//uploadStatus is declared to get the status of uploading results method.
	public boolean uploadStatus = false;
	/**
	 * @param fName - data driven file name where all the data driven fields are specified.
	 */
	public VMViewEventsTest_DD(String fName) {
		super(fName);
	}
	
	/**
	 * Adds the rows stored under the "Info:" key for the given reportingName, when the test
	 * enables info details, and then uploads the results.
	 * @param test - the running test, expected to be a VMViewEventsTest.
	 */
	public void Information_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
											String info, String msmtHost, String msmtTime, String state, EgTest test) {
		Object rtn = null;
		String keyName = null;
		try{
			
			// If test is not a VMViewEventsTest, this cast throws ClassCastException. The outer
			// catch prints it, so the method ends with no rows written and no upload.
			VMViewEventsTest testobj = (VMViewEventsTest)test;
			
			keyName = "Info:"+reportingName;
			Hashtable vmTable =  VMViewEventTestBase.vmViewEventTableHash;
			// A null or empty table ends the call before any upload, so uploadStatus keeps the
			// value left by an earlier handler call.
			if(vmTable ==null || vmTable.size()==0){
				return;
			}
			// With isShowInfoDD false the rows are skipped, but the call still falls through to
			// the upload below. The empty-list return inside this block is reached only when the
			// flag is true.
			if(vmTable!=null && vmTable.containsKey(keyName) && testobj.isShowInfoDD){
				ArrayList rowList = (ArrayList)vmTable.get(keyName);
				int index = 0;
				// A key that maps to null or to an empty list returns here, so no upload happens
				// for that reportingName, unlike a key that is simply absent.
				if(rowList==null || rowList.size()==0){
					return;
				}
				int cnt = rowList.size();
				while(index<cnt){
					String row = (String)rowList.get(index);
					if(row!=null && row.length()!=0){
						// Each "~!~" marker becomes fieldSep. For example, the row "vm1~!~Started"
						// is added as vm1, then fieldSep, then Started. Null or zero-length rows
						// are dropped without stopping the loop.
						addLine(findAndReplace(row, "~!~", fieldSep));
					}
					index++;
				}
			}
			try{
				// Runs whether or not any rows matched the key, so every reportingName with a filled
				// table leads to an upload attempt.
				uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
					return;
				}
			}catch (Exception e) {
				// An upload exception is logged and swallowed. uploadStatus is not assigned on
				// this path, so it still holds the previous result.
				logToErrorFile("Error", "Exception while uploading");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Writes the rows stored under "Error:" plus reportingName (for example "Error:vm1" for
	 * reportingName vm1) with no flag check, then uploads.
	 */
	public void Error_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			
			String keyName = "Error:"+reportingName;
			Hashtable vmTable =  VMViewEventTestBase.vmViewEventTableHash;
			if(vmTable ==null || vmTable.size()==0){
				return;
			}
			// Any present key is copied here. So a key holding an empty list returns without
			// uploading, while an absent key still reaches the upload.
			if(vmTable!=null && vmTable.containsKey(keyName)){
				ArrayList rowList = (ArrayList)vmTable.get(keyName);
				int index = 0;
				if(rowList==null || rowList.size()==0){
					return;
				}
				int cnt = rowList.size();
				while(index<cnt){
					String row = (String)rowList.get(index);
					if(row!=null && row.length()!=0){
						addLine(findAndReplace(row, "~!~", fieldSep));
					}
					index++;
				}
			}
			
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
					return;
				}
			}catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}	

	}
	/**
	 * Same flow as Error_dd with the "Warning:" prefix. test is never cast here, so any EgTest is
	 * accepted.
	 */
	public void Warning_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			
			String keyName = "Warning:"+reportingName;
			Hashtable vmTable =  VMViewEventTestBase.vmViewEventTableHash;
			if(vmTable ==null || vmTable.size()==0){
				return;
			}
			if(vmTable!=null && vmTable.containsKey(keyName)){
				ArrayList rowList = (ArrayList)vmTable.get(keyName);
				int index = 0;
				if(rowList==null || rowList.size()==0){
					return;
				}
				int cnt = rowList.size();
				while(index<cnt){
					String row = (String)rowList.get(index);
					if(row!=null && row.length()!=0){
						addLine(findAndReplace(row, "~!~", fieldSep));
					}
					index++;
				}
			}
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
					return;
				}
			}catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Handles the "Audit success:" key, whose prefix contains a space, so table keys must use
	 * exactly that spelling. The cast and the isShowSuccAuditDD gate behave as in Information_dd.
	 */
	public void Audit_suc_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		Object rtn = null;
		String keyName = null;
		try{
			
			VMViewEventsTest testobj = (VMViewEventsTest)test;
			
			keyName = "Audit success:"+reportingName;
			Hashtable vmTable =  VMViewEventTestBase.vmViewEventTableHash;
			if(vmTable ==null || vmTable.size()==0){
				return;
			}
			// When isShowSuccAuditDD is false no rows are written for this key, yet uploadResults
			// below still runs.
			if(vmTable!=null && vmTable.containsKey(keyName) && testobj.isShowSuccAuditDD){
				ArrayList rowList = (ArrayList)vmTable.get(keyName);
				int index = 0;
				if(rowList==null || rowList.size()==0){
					return;
				}
				int cnt = rowList.size();
				while(index<cnt){
					String row = (String)rowList.get(index);
					if(row!=null && row.length()!=0){
						addLine(findAndReplace(row, "~!~", fieldSep));
					}
					index++;
				}
			}

			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
					return;
				}
			}catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * Handles the "Audit failure:" key with no flag gate, so failure rows are written whenever the
	 * key holds a non-empty list.
	 */
	public void Audit_fail_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			
			String keyName = "Audit failure:"+reportingName;
			Hashtable vmTable =  VMViewEventTestBase.vmViewEventTableHash;
			if(vmTable ==null || vmTable.size()==0){
				return;
			}
			if(vmTable!=null && vmTable.containsKey(keyName)){
				ArrayList rowList = (ArrayList)vmTable.get(keyName);
				int index = 0;
				if(rowList==null || rowList.size()==0){
					return;
				}
				int cnt = rowList.size();
				while(index<cnt){
					String row = (String)rowList.get(index);
					if(row!=null && row.length()!=0){
						addLine(findAndReplace(row, "~!~", fieldSep));
					}
					index++;
				}
			}
			
			try{
				uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
					return;
				}
			}catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Covers the "Others:" prefix and follows the same steps as Error_dd.
	 */
	public void Others_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, 
			String info, String msmtHost, String msmtTime, String state, EgTest test) {
		try{
			
			String keyName = "Others:"+reportingName;
			Hashtable vmTable =  VMViewEventTestBase.vmViewEventTableHash;
			if(vmTable ==null || vmTable.size()==0){
				return;
			}
			if(vmTable!=null && vmTable.containsKey(keyName)){
				ArrayList rowList = (ArrayList)vmTable.get(keyName);
				int index = 0;
				if(rowList==null || rowList.size()==0){
					return;
				}
				// cnt is read once before the loop, so the list must not change size while its
				// rows are being written.
				int cnt = rowList.size();
				while(index<cnt){
					String row = (String)rowList.get(index);
					if(row!=null && row.length()!=0){
						addLine(findAndReplace(row, "~!~", fieldSep));
					}
					index++;
				}
			}
			try{
				// The result overwrites uploadStatus, the single field shared by all six handlers,
				// so it reflects only the latest upload that did not throw.
				uploadStatus = uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
				if(uploadStatus){
					return;
				}
			}catch (Exception e) {
				logToErrorFile("Error", "Exception while uploading");
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
}

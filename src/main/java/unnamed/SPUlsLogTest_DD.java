/*
 * Turns per-severity detail lists held by an SPUlsLogTest into output lines, then uploads the
 * measurement. Each of the seven handlers has the same shape: cast the passed EgTest, pick one
 * HashMap field of it, look up the ArrayList keyed by info without its "+", sort that list in
 * descending natural order in place, and pass at most its first ten entries to addLine. Exceptions
 * in that stage are logged with a stack trace and do not stop the upload, which goes through
 * uploadResults and stores its result in the shared uploadStatus field. A null or empty map
 * returns before the upload.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class SPUlsLogTest_DD extends EgTest_DD {

	/**
	 * Each handler overwrites this with its uploadResults outcome, so it holds only the result of
	 * whichever upload last completed.
	 */
	boolean uploadStatus = false;
	
	/**
	 * objName goes to EgTest_DD unchanged; this class adds no setup of its own.
	 */
	public SPUlsLogTest_DD(String objName) {
		super(objName);
		
	}

	/**
	 * The other six handlers copy these steps exactly, differing only in the map field read. obj
	 * must be an SPUlsLogTest; a wrong type throws inside the try, is logged, and the upload still
	 * runs. targetHost is accepted but never read.
	 */
	public void Medium_severity_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
	String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			SPUlsLogTest myObj = (SPUlsLogTest)obj;
			String addtl_Name = null;
			HashMap myHash = myObj.medium_DD;
			// This return leaves the whole method, so a null or empty medium_DD means nothing is
			// uploaded for this call, unlike a missing key, which still reaches the upload.
			if(myHash == null || myHash.size() == 0) return;
			// Only a value starting with "+" selects a key, with the "+" removed. Any other value
			// leaves the key null, so the lookup asks for a null key. A null info throws here, is
			// logged by the catch below, and the upload still runs.
			if(info.startsWith("+")){
				addtl_Name = info.substring(1);
			}
			ArrayList temp = (ArrayList)myHash.get(addtl_Name);
			
			// The sort reorders the list held in the map itself, so anyone reading it later sees
			// it descending too. Entries must be mutually comparable; a mixed list throws
			// ClassCastException, the catch logs it, and no lines are added.
			if(temp != null && temp.size()>0) Collections.sort(temp, Collections.reverseOrder());
			if(temp != null && temp.size()>0)
			{
				int limit;
				// limit works out to the smaller of size and 10: 15 entries give 15 - (15 - 10) =
				// 10, while 7 entries keep 7. Since the list was sorted first, the ten greatest
				// entries are the ones emitted.
				if(temp.size()>10) {
					limit = temp.size() - (temp.size()-10);
				}
				else {
					limit = temp.size();
				}
				for(int i=0;i<limit;i++){
					// A non-String entry throws here partway; lines already added stay, the rest
					// are skipped, and the catch logs it.
					addLine((String)temp.get(i));
				}
			}
		} catch(Exception ee){				
			// Logging and falling through keeps the upload independent of whether any detail lines
			// were produced.
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ee));
		}

		try{		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			// Success and failure both leave the method here; only uploadStatus tells them apart.
			if(uploadStatus == true) return;
		}
		catch(Exception ee)
		{
			// Only a fixed message is logged, not the trace, and uploadStatus keeps its previous
			// value because the assignment never completed.
			logToErrorFile("Error", "Exception while uploading SPUlsLogTest");
		}
	}

	/**
	 * Same steps as the medium handler over high_DD; an empty or null map again skips the upload.
	 */
	public void High_severity_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
	String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			SPUlsLogTest myObj = (SPUlsLogTest)obj;
			String addtl_Name = null;
			HashMap myHash = myObj.high_DD;
			if(myHash == null || myHash.size() == 0) return;
			if(info.startsWith("+")){
				addtl_Name = info.substring(1);
			}
			ArrayList temp = (ArrayList)myHash.get(addtl_Name);
			
			if(temp != null && temp.size()>0) Collections.sort(temp, Collections.reverseOrder());
			if(temp != null && temp.size()>0)
			{
				int limit;
				if(temp.size()>10) {
					limit = temp.size() - (temp.size()-10);
				}
				else {
					limit = temp.size();
				}
				for(int i=0;i<limit;i++){
					addLine((String)temp.get(i));
				}
			}
		} catch(Exception ee){				
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ee));
		}

		try{		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
		}
		catch(Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading SPUlsLogTest");
		}
	}

	/**
	 * Monitorable handler: the descending sort, ten-entry cap and upload are as in the other
	 * severity handlers.
	 */
	public void Monitorable_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
	String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			SPUlsLogTest myObj = (SPUlsLogTest)obj;
			String addtl_Name = null;
			// Same flow as the medium handler, but over monitorable_DD. The key is taken only from
			// a "+"-prefixed info.
			HashMap myHash = myObj.monitorable_DD;
			if(myHash == null || myHash.size() == 0) return;
			if(info.startsWith("+")){
				addtl_Name = info.substring(1);
			}
			ArrayList temp = (ArrayList)myHash.get(addtl_Name);
			
			if(temp != null && temp.size()>0) Collections.sort(temp, Collections.reverseOrder());
			if(temp != null && temp.size()>0)
			{
				int limit;
				if(temp.size()>10) {
					limit = temp.size() - (temp.size()-10);
				}
				else {
					limit = temp.size();
				}
				for(int i=0;i<limit;i++){
					addLine((String)temp.get(i));
				}
			}
		} catch(Exception ee){				
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ee));
		}

		try{		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
		}
		catch(Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading SPUlsLogTest");
		}
	}

	/**
	 * Warning handler: same lookup, in-place sort, ten-entry cap and upload, reading warning_DD.
	 */
	public void Warning_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
	String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			SPUlsLogTest myObj = (SPUlsLogTest)obj;
			String addtl_Name = null;
			HashMap myHash = myObj.warning_DD;
			if(myHash == null || myHash.size() == 0) return;
			if(info.startsWith("+")){
				addtl_Name = info.substring(1);
			}
			ArrayList temp = (ArrayList)myHash.get(addtl_Name);
			
			if(temp != null && temp.size()>0) Collections.sort(temp, Collections.reverseOrder());
			if(temp != null && temp.size()>0)
			{
				int limit;
				if(temp.size()>10) {
					limit = temp.size() - (temp.size()-10);
				}
				else {
					limit = temp.size();
				}
				for(int i=0;i<limit;i++){
					addLine((String)temp.get(i));
				}
			}
		} catch(Exception ee){				
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ee));
		}

		try{		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
		}
		catch(Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading SPUlsLogTest");
		}
	}

	/**
	 * Error handler over error_DD, following the same steps as the medium handler.
	 */
	public void Error_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
	String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			SPUlsLogTest myObj = (SPUlsLogTest)obj;
			String addtl_Name = null;
			HashMap myHash = myObj.error_DD;
			if(myHash == null || myHash.size() == 0) return;
			if(info.startsWith("+")){
				addtl_Name = info.substring(1);
			}
			ArrayList temp = (ArrayList)myHash.get(addtl_Name);
			
			if(temp != null && temp.size()>0) Collections.sort(temp, Collections.reverseOrder());
			if(temp != null && temp.size()>0)
			{
				int limit;
				if(temp.size()>10) {
					limit = temp.size() - (temp.size()-10);
				}
				else {
					limit = temp.size();
				}
				for(int i=0;i<limit;i++){
					addLine((String)temp.get(i));
				}
			}
		} catch(Exception ee){				
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ee));
		}

		try{		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
		}
		catch(Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading SPUlsLogTest");
		}
	}

	/**
	 * Critical handler over critical_DD; the cast, early return and upload behave as in the medium
	 * handler.
	 */
	public void Critical_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
	String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			SPUlsLogTest myObj = (SPUlsLogTest)obj;
			String addtl_Name = null;
			HashMap myHash = myObj.critical_DD;
			if(myHash == null || myHash.size() == 0) return;
			if(info.startsWith("+")){
				addtl_Name = info.substring(1);
			}
			ArrayList temp = (ArrayList)myHash.get(addtl_Name);
			
			if(temp != null && temp.size()>0) Collections.sort(temp, Collections.reverseOrder());
			if(temp != null && temp.size()>0)
			{
				int limit;
				if(temp.size()>10) {
					limit = temp.size() - (temp.size()-10);
				}
				else {
					limit = temp.size();
				}
				for(int i=0;i<limit;i++){
					addLine((String)temp.get(i));
				}
			}
		} catch(Exception ee){				
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ee));
		}

		try{		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
		}
		catch(Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading SPUlsLogTest");
		}
	}

	/**
	 * Unexpected handler over unexpected_DD, the last of the seven identical severity handlers.
	 */
	public void Unexpected_messages_dd(String methodName, String measureName, String targetHost, String reportingName,
	String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest obj){
		try{
			SPUlsLogTest myObj = (SPUlsLogTest)obj;
			String addtl_Name = null;
			HashMap myHash = myObj.unexpected_DD;
			if(myHash == null || myHash.size() == 0) return;
			if(info.startsWith("+")){
				addtl_Name = info.substring(1);
			}
			ArrayList temp = (ArrayList)myHash.get(addtl_Name);
			
			if(temp != null && temp.size()>0) Collections.sort(temp, Collections.reverseOrder());
			if(temp != null && temp.size()>0)
			{
				int limit;
				if(temp.size()>10) {
					limit = temp.size() - (temp.size()-10);
				}
				else {
					limit = temp.size();
				}
				for(int i=0;i<limit;i++){
					addLine((String)temp.get(i));
				}
			}
		} catch(Exception ee){				
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(ee));
		}

		try{		
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus == true) return;
		}
		catch(Exception ee)
		{
			logToErrorFile("Error", "Exception while uploading SPUlsLogTest");
		}
	}

}

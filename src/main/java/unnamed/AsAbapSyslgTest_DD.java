/*
 * Adds drill-down detail lines for six syslog measures, each taken from one of six tables that the
 * calling AsAbapSyslgTest object exposes. Every *_dd method follows the same two-phase path. First
 * it looks up the entry keyed by the info string, minus its leading plus sign, and passes each
 * stored string to addLine. Then it calls uploadResults with the same call parameters. The only
 * state shared across calls is obj and uploadStatus, both overwritten on every call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Each public method serves one measure and differs from the others only in which AsAbapSyslgTest
 * getter supplies the table.
 */
public class AsAbapSyslgTest_DD extends EgTest_DD{

	/**
	 * Overwritten by each drill-down method with the boolean returned by its latest uploadResults
	 * call.
	 */
	boolean uploadStatus = false;
	/**
	 * Reassigned at the start of every drill-down call from the egtestobj argument.
	 */
	private AsAbapSyslgTest obj = null;
	public AsAbapSyslgTest_DD(String hostName) {
		super(hostName);
	}
	
	/**
	 * Drill-down for the transactions table; targetHost is accepted but not passed to
	 * uploadResults.
	 */
	public void transactionsproblems_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost, String msmtTime,String state,EgTest egtestobj){
		try{
			// A non-AsAbapSyslgTest argument throws ClassCastException here; the catch below logs
			// it and the upload block still runs with no lines added.
			obj = (AsAbapSyslgTest) egtestobj;
			Hashtable syslogTransactionsTable = obj.getSyslogTransactionsTable();
			// Returning here leaves the method before the upload block, so an absent or empty
			// table uploads nothing at all.
			if(syslogTransactionsTable == null || syslogTransactionsTable.isEmpty() || syslogTransactionsTable.size() == 0 ){
				return ;
			}
			String keysDD = "";
			// For example, info "+X1" gives the key "X1"; info without a leading plus leaves the
			// key empty, and the lookup uses that key as it is.
			if(info.startsWith("+")){
				keysDD = info.substring(1, info.length());
			}
			
			ArrayList transactionAttributes = (ArrayList) syslogTransactionsTable.get(keysDD);
			// A key with no entry, or with an empty list, also returns before any upload.
			if(transactionAttributes == null || transactionAttributes.size() < 1){
				return ;
			}
			for (int i = 0; i < transactionAttributes.size(); i++) {
				// Entries are added in list order, one detail line per string; a non-String entry
				// throws ClassCastException, which the catch handles.
				addLine((String )transactionAttributes.get(i));
			}
			
		}catch(Exception e){
			// Any exception in the lookup phase is logged and then control falls through, so
			// uploadResults still runs with whatever lines were already added.
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		
		try {
			// Runs only when the lookup phase completed or threw; both early returns above skip
			// it.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
		return ;
	}
	
	/**
	 * Same flow as transactionsproblems_dd, reading the warning table.
	 */
	public void noofwarnings_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost, String msmtTime,String state,EgTest egtestobj){
		try{
			obj = (AsAbapSyslgTest) egtestobj;
			Hashtable syslogWarningTable = obj.getSyslogWarningTable();
			if(syslogWarningTable == null || syslogWarningTable.isEmpty() || syslogWarningTable.size() == 0 ){
				return ;
			}
			String keysDD = "";
			if(info.startsWith("+")){
				keysDD = info.substring(1, info.length());
			}
			
			ArrayList warningAttributes = (ArrayList) syslogWarningTable.get(keysDD);
			if(warningAttributes == null || warningAttributes.size() < 1){
				return ;
			}
			for (int i = 0; i < warningAttributes.size(); i++) {
				addLine((String )warningAttributes.get(i));
			}
			
		}catch(Exception e){
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
		return ;
	}


	/**
	 * Same flow as transactionsproblems_dd, reading the dumps table.
	 */
	public void dumpsproblems_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost, String msmtTime,String state,EgTest egtestobj){
		try{
			obj = (AsAbapSyslgTest) egtestobj;
			Hashtable syslogDumpsTable = obj.getSyslogDumpsTable();
			if(syslogDumpsTable == null || syslogDumpsTable.isEmpty() || syslogDumpsTable.size() == 0 ){
				return ;
			}
			String keysDD = "";
			if(info.startsWith("+")){
				keysDD = info.substring(1, info.length());
			}
			
			ArrayList dumpAttributes = (ArrayList) syslogDumpsTable.get(keysDD);
			if(dumpAttributes == null || dumpAttributes.size() < 1){
				return ;
			}
			for (int i = 0; i < dumpAttributes.size(); i++) {
				addLine((String )dumpAttributes.get(i));
			}
			
		}catch(Exception e){
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
		return ;
	}


	/**
	 * Same flow as transactionsproblems_dd, reading the AS-problem table.
	 */
	public void asProblems_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost, String msmtTime,String state,EgTest egtestobj){
		try{
			obj = (AsAbapSyslgTest) egtestobj;
			Hashtable syslogASProblemTable = obj.getSyslogASProblemTable();
			if(syslogASProblemTable == null || syslogASProblemTable.isEmpty() || syslogASProblemTable.size() == 0 ){
				return ;
			}
			String keysDD = "";
			if(info.startsWith("+")){
				keysDD = info.substring(1, info.length());
			}
			
			ArrayList dumpAttributes = (ArrayList) syslogASProblemTable.get(keysDD);
			if(dumpAttributes == null || dumpAttributes.size() < 1){
				return ;
			}
			for (int i = 0; i < dumpAttributes.size(); i++) {
				addLine((String )dumpAttributes.get(i));
			}
			
		}catch(Exception e){
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
		return ;
	}

	/**
	 * Same flow as transactionsproblems_dd, reading the memory-problem table.
	 */
	public void memoryProblems_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost, String msmtTime,String state,EgTest egtestobj){
		try{
			obj = (AsAbapSyslgTest) egtestobj;
			Hashtable syslogMemoryProblemTable = obj.getSyslogMemoryProblemTable();
			if(syslogMemoryProblemTable == null || syslogMemoryProblemTable.isEmpty() || syslogMemoryProblemTable.size() == 0 ){
				return ;
			}
			String keysDD = "";
			if(info.startsWith("+")){
				keysDD = info.substring(1, info.length());
			}
			
			ArrayList dumpAttributes = (ArrayList) syslogMemoryProblemTable.get(keysDD);
			if(dumpAttributes == null || dumpAttributes.size() < 1){
				return ;
			}
			for (int i = 0; i < dumpAttributes.size(); i++) {
				addLine((String )dumpAttributes.get(i));
			}
			
		}catch(Exception e){
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
		return ;
	}

	/**
	 * Same flow as transactionsproblems_dd, reading the errors table.
	 */
	public void noOfErrors_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo, String siteName,String info,String msmtHost, String msmtTime,String state,EgTest egtestobj){
		try{
			obj = (AsAbapSyslgTest) egtestobj;
			Hashtable syslogErrorsTable = obj.getSyslogErrorsTable();
			if(syslogErrorsTable == null || syslogErrorsTable.isEmpty() || syslogErrorsTable.size() == 0 ){
				return ;
			}
			String keysDD = "";
			if(info.startsWith("+")){
				keysDD = info.substring(1, info.length());
			}
			
			ArrayList dumpAttributes = (ArrayList) syslogErrorsTable.get(keysDD);
			if(dumpAttributes == null || dumpAttributes.size() < 1){
				return ;
			}
			for (int i = 0; i < dumpAttributes.size(); i++) {
				addLine((String )dumpAttributes.get(i));
			}
			
		}catch(Exception e){
			logToErrorFile("Error", getClass().getName() + " " + e.toString());
			e.printStackTrace();
		}
		
		try {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus){
			}
			else{
			}
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", getClass().getName() + "    Exception while uploading");
		}
		return ;
	}

}

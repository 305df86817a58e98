/*
 * Fills the detail views of MTMSrvPrvStats, with one handler for each of its five detail tables.
 * Each handler casts the given test and reads its table. It looks up the rows for info, with a
 * leading "+" removed, and adds each non-empty row as a line, then uploads the results. The
 * handlers differ only in the table they read and their log text.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class MTMSrvPrvStats_DD extends EgTest_DD
{

	/**
	 * Shared by all five handlers; each call overwrites it with its own upload result.
	 */
	boolean uploadStatus = false;

	public MTMSrvPrvStats_DD(String parentDDRef){
		super(parentDDRef);
	}

	/**
	 * Pnding_Actvtion_dd for displaying pending activation details.
	 */
	
	public void Pnding_Actvtion_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objTest) {
		
		try{
			String title = "";
			// A test of another type throws ClassCastException here. That is caught and logged,
			// and the upload below still runs.
			MTMSrvPrvStats objMTM = (MTMSrvPrvStats) objTest;
			Hashtable allPendingActivation =objMTM.PendingActivationDD_ht;
			
			// An empty or null table returns at once and so skips the upload as well. A missing
			// info only skips addLine, and the upload still happens.
			if(allPendingActivation == null || allPendingActivation.size() == 0)
				return;
			
			String lookupKey = info;
			// Only one leading "+" is removed, so "+Plan" looks up "Plan". A null info throws
			// here; it is caught, and the upload still runs with the null.
			if(info.startsWith("+"))
				lookupKey = info.substring(1);
			
			ArrayList pendingDetails;
			// Keys are status names after getUIName mapping, so info must match the mapped form to
			// find rows.
			pendingDetails = (ArrayList)allPendingActivation.get(lookupKey);
			
			if(pendingDetails != null && pendingDetails.size() > 0){
				for(Iterator it = pendingDetails.iterator(); it.hasNext();){
					String out = (String)it.next();
					// Rows are the "status~!~info~!~value" strings built by the test, added as they
					// are.
					if(out != null && out.length() > 0)
						addLine(out);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error Occured MTMSrvPrvStats_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			// The info is passed on with its "+" unchanged; only the lookup uses the stripped form.
			// The result is stored but nothing is done with it.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
		    }
		}catch(Exception e)
	    {
			logToErrorFile("Error", "Exception while uploading MTMSrvPrvStats_DD");
        } 
	
	}

	/**
	 * method to get the pnding_Prvision_dd details
	 */
	public void Pnding_Prvision_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objTest) {
		
		try{
			String title = "";
			MTMSrvPrvStats objMTM = (MTMSrvPrvStats) objTest;
			Hashtable allPendingProvision =objMTM.PendingProvisionDD_ht;
			
			// As in the first handler, an empty table returns early and skips the upload.
			if(allPendingProvision == null || allPendingProvision.size() == 0)
				return;
			
			String lookupKey = info;
			if(info.startsWith("+"))
				lookupKey = info.substring(1);
			
			ArrayList pendingDetails;
			// The lookup uses the mapped status name from the pending provisioning table.
			pendingDetails = (ArrayList)allPendingProvision.get(lookupKey);
			
			if(pendingDetails != null && pendingDetails.size() > 0){
				for(Iterator it = pendingDetails.iterator(); it.hasNext();){
					String out1 = (String)it.next();
					if(out1 != null && out1.length() > 0)
						addLine(out1);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error Occured MTMSrvPrvStats_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			// Uploads with the original info, including any "+".
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
		    }
		}catch(Exception e)
	    {
			logToErrorFile("Error", "Exception while uploading MTMSrvPrvStats_DD");
        } 
	
	}

	/**
	 * method to get the pending input details
	 */
	public void Pnding_input_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objTest) {
		
		try{
			String title = "";
			MTMSrvPrvStats objMTM = (MTMSrvPrvStats) objTest;
			// The pending input table is read from the test object at the moment of the call, so
			// it reflects that test's latest run.
			Hashtable allPendingInput =objMTM.PendingInputDD_ht;
			
			if(allPendingInput == null || allPendingInput.size() == 0)
				return;
			
			String lookupKey = info;
			if(info.startsWith("+"))
				lookupKey = info.substring(1);
			
			ArrayList pendingDetails;
					
			// A status with no rows adds no lines, but the upload still runs.
			pendingDetails = (ArrayList)allPendingInput.get(lookupKey);
			
			if(pendingDetails != null && pendingDetails.size() > 0){
				for(Iterator it = pendingDetails.iterator(); it.hasNext();){
					String out1 = (String)it.next();
					if(out1 != null && out1.length() > 0)
						addLine(out1);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			// Uploads even if the lookup above threw.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
		    }
		}catch(Exception e)
	    {
			logToErrorFile("Error", "Exception while uploading MTMSrvPrvStats");
        } 
	
	}

	/**
	 * method to get the success details.
	 */
	
	public void Success_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objTest) {
		
		try{
			String title = "";
			MTMSrvPrvStats objMTM = (MTMSrvPrvStats) objTest;
			// Rows here come from the script's SuccessDD lines.
			Hashtable Successpercent =objMTM.Success_ht;
			
			// An empty success table skips both the lines and the upload.
			if(Successpercent == null || Successpercent.size() == 0)
				return;
			
			String lookupKey = info;
			if(info.startsWith("+"))
				lookupKey = info.substring(1);
			
			ArrayList pendingDetails;
			pendingDetails = (ArrayList)Successpercent.get(lookupKey);
			
			if(pendingDetails != null && pendingDetails.size() > 0){
				for(Iterator it = pendingDetails.iterator(); it.hasNext();){
					String out1 = (String)it.next();
					if(out1 != null && out1.length() > 0)
						addLine(out1);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error Occured MTMSrvPrvStats_DD", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
		    }
		}catch(Exception e)
	    {
			logToErrorFile("Error", "Exception while uploading MTMSrvPrvStats_DD");
        } 
	
	}

	/**
	 * for displaying disabled service details.
	 */
	public void Disabled_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest objTest) {
		
		try{
			String title = "";
			MTMSrvPrvStats objMTM = (MTMSrvPrvStats) objTest;
			// Rows here come from the script's DisabledDD lines.
			Hashtable DisabledService =objMTM.Disabled_ht;
			
			// An empty disabled table skips both the lines and the upload.
			if(DisabledService == null || DisabledService.size() == 0)
				return;
			
			String lookupKey = info;
			if(info.startsWith("+"))
				lookupKey = info.substring(1);
			
			ArrayList pendingDetails;
			pendingDetails = (ArrayList)DisabledService.get(lookupKey);
			
			if(pendingDetails != null && pendingDetails.size() > 0){
				for(Iterator it = pendingDetails.iterator(); it.hasNext();){
					String out1 = (String)it.next();
					if(out1 != null && out1.length() > 0)
						addLine(out1);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error", EgInstallInfo.getStackTraceAsString(e));
		}
		
		try
		{
			// Each handler's upload result replaces the shared field's previous value.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus)
			{
				
		    }
		}catch(Exception e)
	    {
			logToErrorFile("Error", "Exception while uploading MTMSrvPrvStats");
        } 
	
	}

}

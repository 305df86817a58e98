/*
 * Serves detailed-diagnosis rows for two measures of an O365DomainTest run. Each method casts
 * sTest to that test, picks one of its hashtables (Capability_ddht or RootDomain_ddht) and looks
 * up the row list stored under the detail name. It adds each non-empty row through addLine and
 * then calls uploadResults with the incoming identifiers. If the chosen table is null or empty,
 * the method returns before uploading anything. An exception while collecting rows is logged and
 * the upload still runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class O365DomainTest_DD extends EgTest_DD
{
	
	/**
	 * Holds the outcome of the most recent uploadResults call made by either method.
	 */
	boolean uploadStatus= false;
	public O365DomainTest_DD(String name)
	{
		super(name);
	}
	
	/** Capability count DD */
	public void cap_cnt_dd(String methodName,
										 String measureName,
										 String targetHost,
										 String reportingName,
										 String portNo,
										 String siteName, 
										 String info, 
										 String msmtHost,
										 String msmtTime,
										 String state,
										 EgTest sTest)
	{
		try
		{
			String text = "";
			Hashtable cap_ht = null;
			String detail = "";
			// A different test type throws ClassCastException here; the catch logs it and the
			// upload below still runs with no rows added.
			O365DomainTest postTest = (O365DomainTest)sTest;
			cap_ht = postTest.Capability_ddht;
			// Returning inside the try leaves the whole method, so an empty table also skips the
			// upload.
			if(cap_ht == null || cap_ht.size() == 0)
				return;
			
			// Strip the leading "+" from the detail name before the lookup
			if (info.startsWith("+"))
			{
				detail = info.substring(1);
			}
			else 
				detail = info;
			
			// Each table value is a list of row strings, so info "+Mail" looks up key "Mail". A
			// missing key gives null and no rows are added.
			ArrayList cntarr = (ArrayList)cap_ht.get(detail);
			if (cntarr != null && cntarr.size() > 0)
			{
				
				for (int i = 0; i < cntarr.size(); i++)
				{
					text = (String) cntarr.get(i);
					// Null or zero-length entries are skipped so only real text reaches addLine.
					if(text != null && text.length() > 0)
						addLine(text);
					
				}
				
			}
		}
		catch(Exception e)
		{
			String errmsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error occured O365DomainTest_DD", errmsg);
			
		}
		/** Upload the data */
		try
		{
			// Reached after the rows are added, or after a logged failure while adding them.
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading O365DomainTest_DD");
		}
	}
	
	public void rootDom_cnt_dd(String methodName,
			 String measureName,
			 String targetHost,
			 String reportingName,
			 String portNo,
			 String siteName, 
			 String info, 
			 String msmtHost,
			 String msmtTime,
			 String state,
			 EgTest sTest)
	{
		try
		{
		String text = "";
		Hashtable cap_ht = null;
		String detail = "";
		O365DomainTest postTest = (O365DomainTest)sTest;
		// Same steps as cap_cnt_dd, but the rows come from the root-domain table.
		cap_ht = postTest.RootDomain_ddht;
		if(cap_ht == null || cap_ht.size() == 0)
			return;
		
		if (info.startsWith("+"))
		{
			detail = info.substring(1);
		}
			
		
		ArrayList cntarr = (ArrayList)cap_ht.get(detail);
		if (cntarr != null && cntarr.size() > 0)
		{
			
			for (int i = 0; i < cntarr.size(); i++)
			{
				text = (String) cntarr.get(i);
				if(text != null && text.length() > 0)
					addLine(text);
				
			}
			
		}
		}
		catch(Exception e)
		{
			String errmsg = com.eg.EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error occured O365DomainTest_DD", errmsg);
			
		}
		/** Upload the data */
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, 
					portNo, siteName, info,  msmtHost, msmtTime, state);
			if(uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error", "Exception while uploading O365DomainTest_DD");
			
		}
		
		
	}
	
}

/*
 * Supplies detail lines for the three per-port measures of VCDistPortGrpTest. Each method looks up
 * the port key in one of the test's VM-name tables (all VMs, powered on, powered off) and adds
 * each name as a line. It then calls uploadResults. The tables are those filled by the latest
 * computeMeasures run. All three methods share the same flow and error handling and differ only in
 * the table read.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCDistPortGrpTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent uploadResults call made by any of the three methods.
	 */
	boolean uploadStatus = false;
	public VCDistPortGrpTest_DD( String vmtestParamNames )
	{
		super( vmtestParamNames) ;		
	}

public void Total_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try
		{
			// eg must be a VCDistPortGrpTest. Any other type throws ClassCastException, which is
			// caught and logged, so nothing is uploaded.
			VCDistPortGrpTest vctest = (VCDistPortGrpTest)eg;
			// The first character of info is dropped to form the port key, so an
			// empty value throws here and falls into the catch block.
			String key = info.substring(1);
			Hashtable ht_VmsDD = vctest.ht_VmsDD;
			if(ht_VmsDD != null && ht_VmsDD.containsKey(key))
			{	
				ArrayList al_vmNames = (ArrayList)ht_VmsDD.get(key);
				if(al_vmNames != null && al_vmNames.size() > 0)
				{
					int len = al_vmNames.size();
					for(int outLoop = 0; outLoop < len ; outLoop++)
					{
						String tmpPorts = (String)al_vmNames.get(outLoop); 
						if(tmpPorts != null)
						{
							addLine(tmpPorts);
						}
					}
				}					
			}		
			// Called whether or not the key was found, so a port with no listed VMs still uploads,
			// with no lines added by this method.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				
			if(uploadStatus == true)
			{
				return;
			}
		}
		catch(Exception e)
		{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading For VCDistPortGrpTest_DD");
		}
}

public void Vms_powered_on_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try
		{
			VCDistPortGrpTest vctest = (VCDistPortGrpTest)eg;
			// Same key rule as Total_vms_dd: info minus its first character, so a value of
			// "xport1" gives "port1".
			String key = info.substring(1);
			Hashtable ht_VmsPoweredOnDD = vctest.ht_VmsPoweredOnDD;
			
			if(ht_VmsPoweredOnDD != null && ht_VmsPoweredOnDD.containsKey(key))
			{	
				ArrayList al_vmNames = (ArrayList)ht_VmsPoweredOnDD.get(key);
				if(al_vmNames != null && al_vmNames.size() > 0)
				{
					int len = al_vmNames.size();
					for(int outLoop = 0; outLoop < len ; outLoop++)
					{
						String tmpPorts = (String)al_vmNames.get(outLoop); 
						if(tmpPorts != null)
						{
							addLine(tmpPorts);
						}
					}
				}					
			}		
			// An empty or missing list for the key still reaches this upload, as in Total_vms_dd.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				
			if(uploadStatus == true)
			{
				return;
			}
		}
		catch(Exception e)
		{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading For VCDistPortGrpTest_DD");
		}
}

public void Vms_powered_off_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest eg)
	{
		try
		{
			VCDistPortGrpTest vctest = (VCDistPortGrpTest)eg;
			// ht_VmsPoweredOffDD holds both poweredOff and suspended VMs, matching how
			// computeMeasures counts them.
			String key = info.substring(1);
			Hashtable ht_VmsPoweredOffDD = vctest.ht_VmsPoweredOffDD;
			if(ht_VmsPoweredOffDD != null && ht_VmsPoweredOffDD.containsKey(key))
			{	
				ArrayList al_vmNames = (ArrayList)ht_VmsPoweredOffDD.get(key);
				if(al_vmNames != null && al_vmNames.size() > 0)
				{
					int len = al_vmNames.size();
					for(int outLoop = 0; outLoop < len ; outLoop++)
					{
						String tmpPorts = (String)al_vmNames.get(outLoop); 
						if(tmpPorts != null)
						{
							addLine(tmpPorts);
						}
					}
				}					
			}		
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
				
			if(uploadStatus == true)
			{
				return;
			}
		}
		catch(Exception e)
		{
				// Errors from the cast, the key extraction, addLine or uploadResults all end here;
				// the stack trace is printed and a line is logged, and the method returns
				// normally.
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading For VCDistPortGrpTest_DD");
		}
}
}

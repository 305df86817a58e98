/*
 * Builds the detailed-diagnosis lines for the zone measures from the tables that
 * CtxXcXDZoneTest.computeMeasures leaves on the test object passed as dataHash. Each method casts
 * dataHash and strips a leading plus from info to get the zone key. It turns each stored row for
 * that zone into one addLine record of 24 fieldSep-separated columns, with dashes in the columns
 * it does not fill, and then calls uploadResults. The early returns inside the first try leave
 * without uploading. An exception there is logged, and the upload still runs with whatever lines
 * were added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDZoneTest_DD extends EgTest_DD
{
	/**
	 * Result of the latest uploadResults call, shared by all four methods.
	 */
	boolean uploadStatus = false;

	public CtxXcXDZoneTest_DD(String s)
	{
		super(s);
	}

	/**
	 * Reads currentPrimaryZone, turning a null into a dash, then uploads; no addLine call is made
	 * here.
	 */
	public void is_primary_zone_changed_dd(String methodName, String measureName, String targetHost, 
	String reportingName, String portNo, String siteName, String info, String msmtHost, 
	String msmtTime, String state, EgTest dataHash)
	{
		ArrayList buffer = new ArrayList();
		String lineAction		=	"-";
		String InitialKey		=	"-";
		String IsControllerInMaintenanceMode	= "-";
		String ControllerName = "-";
		String ControllerIPAddress = "-";
		String ControllerVersion = "-"; 
		String ControllerDomain = "-"; 
		String IsOutOfSynch = "-";
		String IsHostingHost = "-"; 
		String ZoneName = "-"; 
		String MachineCurrentHostName = "-"; 
		String Catalog = "-"; 
		String MachineID = "-"; 
		String MachineName = "-"; 
		String Processor = "-"; 
		String OS = "-"; 
		String LastConnectionTime = "-"; 
		String Hyp = "-"; 
		String DesktopGroupName = "-"; 
		String IsAssigned = "-"; 
		String Allocated = "-"; 
		String DesktopGroupID = "-"; 
		String HostingConnection = "-"; 
		String PrimaryZone = "-";
		try
		{
			// A dataHash of another type throws ClassCastException here; it is logged and the
			// upload below still runs.
			CtxXcXDZoneTest	xenHashObj	=	(CtxXcXDZoneTest) dataHash;

			PrimaryZone		=	xenHashObj.currentPrimaryZone;
			if(PrimaryZone==null)	PrimaryZone	=	"-";

			// the line is built but not added to the results
			String line = lineAction + fieldSep + 
				InitialKey + fieldSep +  
				IsControllerInMaintenanceMode  + fieldSep + 
				ControllerName + fieldSep + 
				ControllerIPAddress  + fieldSep + 
				ControllerVersion + fieldSep +
				ControllerDomain + fieldSep +
				IsOutOfSynch  + fieldSep + 
				IsHostingHost + fieldSep + 
				ZoneName + fieldSep +
				MachineCurrentHostName + fieldSep + 
				Catalog + fieldSep +
				MachineID  + fieldSep + 
				MachineName + fieldSep + 
				Processor + fieldSep + 
				OS + fieldSep +
				LastConnectionTime + fieldSep +
				Hyp + fieldSep + 
				DesktopGroupName + fieldSep + 
				IsAssigned + fieldSep + 
				Allocated + fieldSep + 
				DesktopGroupID + fieldSep + 
				HostingConnection + fieldSep +
				PrimaryZone;
		}
		catch(Exception e)
		{
			String err=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxXcXDZoneTest_DD",err);
		}
		try
		{
			// Runs even when the block above failed, so results are uploaded for every call that
			// did not return early.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
			if (!uploadStatus) return;
		}
		catch (Exception e) 
		{
			logToErrorFile("Error", "Exception while uploading CtxXcXDZoneTest_DD");
		}
	}


	/**
	 * Emits one line per controller row stored under the zone, with the seven controller fields
	 * first and 17 dashes after.
	 */
	public void No_of_controller_dd(String methodName, String measureName, String targetHost, 
	String reportingName, String portNo, String siteName, String info, String msmtHost, 
	String msmtTime, String state, EgTest dataHash)
	{
		ArrayList buffer = new ArrayList();
		String InitialKey		=	null;
		String IsControllerInMaintenanceMode	= null;
		String ControllerName = null;
		String ControllerIPAddress = null;
		String ControllerVersion = null; 
		String ControllerDomain = null; 
		String IsOutOfSynch = null;
		try
		{
			CtxXcXDZoneTest	xenHashObj	=	(CtxXcXDZoneTest) dataHash;
			Hashtable xenperfhash	=	xenHashObj.zoneControllerHash;
			// With no table, as after freeTest, or no rows for this zone, the method returns and
			// nothing is uploaded.
			if(xenperfhash==null || xenperfhash.size()==0)	return;

			String trueZoneID = info;
			// Example: info "+Z1" looks up key "Z1"; info without a leading plus is used as is.
			if(info.startsWith("+")) trueZoneID = info.substring(1,info.length());

			ArrayList tempList = (ArrayList) xenperfhash.get(trueZoneID);
			if(tempList == null) return; 

			int tempListSize = tempList.size();

			for(int i=0; i<tempListSize; i++)
			{
				ArrayList thisList = (ArrayList) tempList.get(i);
				if(thisList==null)
				{
					continue;
				}

				// Field 8 is the last one read; computeMeasures already keeps only controller rows
				// of 10 or more fields.
				if(thisList.size() < 9)
				{
					continue;
				}

				// Fields 2 and 3 of the controller row are not read.
				InitialKey					=  (String) thisList.get(0);
				ControllerName             = (String) thisList.get(1);  
				ControllerIPAddress        = (String) thisList.get(4);  
				ControllerVersion          = (String) thisList.get(5);  
				ControllerDomain           = (String) thisList.get(6);  
				IsControllerInMaintenanceMode	= (String) thisList.get(7);
				IsOutOfSynch				=	(String) thisList.get(8);

				// Column order: key, name, IP address, version, domain, maintenance flag,
				// out-of-sync flag, then 17 dashes, for 24 columns in all.
				addLine( InitialKey           + fieldSep +
									 ControllerName       + fieldSep +    
									 ControllerIPAddress        + fieldSep +
									 ControllerVersion    + fieldSep +
									 ControllerDomain        + fieldSep +          
									 IsControllerInMaintenanceMode      + fieldSep +	
									 IsOutOfSynch        + fieldSep +
									 "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
									 "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
									 "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");
			}
		}
		catch(Exception e)
		{
			String err=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxXcXDZoneTest_DD",err);
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
			if (!uploadStatus) return;
		}
		catch (Exception e) 
		{
			logToErrorFile("Error", "Exception while uploading CtxXcXDZoneTest_DD");
		}
	}

	/**
	 * Emits one line per delivery-group row for the zone; each group's catalog and zone were
	 * resolved in computeMeasures.
	 */
	public void No_of_delivery_group_dd(String methodName, String measureName, String targetHost, 
	String reportingName, String portNo, String siteName, String info, String msmtHost, 
	String msmtTime, String state, EgTest dataHash)
	{
		ArrayList buffer = new ArrayList();
		String DGName = null;
		String DGEnumName = null; 
		String DGID = null; 
		String ConnectedCount = null; 
		String DisconnectedCount = null; 
		String isAppRestricted = null; 
		String DGLifeCycleState = null; 
		String OSType = null; 
		String IsOutOfSynch = null; 

		try
		{
			CtxXcXDZoneTest	xenHashObj	=	(CtxXcXDZoneTest) dataHash;
			Hashtable xenperfhash	=	xenHashObj.zoneDeliveryGroupHash;
			if(xenperfhash==null || xenperfhash.size()==0)	return;

			String trueZoneID = info;
			if(info.startsWith("+")) trueZoneID = info.substring(1,info.length());

			ArrayList tempList = (ArrayList) xenperfhash.get(trueZoneID);
			if(tempList == null) return;

			int tempListSize = tempList.size();

			for(int i=0; i<tempListSize; i++)
			{
				ArrayList thisList = (ArrayList) tempList.get(i);
				if(thisList==null)
				{
					continue;
				}

				// Field 24 is the last one read, so rows need 25 fields; rows of 10 to 24 fields
				// are still counted by computeMeasures but give no line here.
				if(thisList.size() < 25)
				{
					continue;
				}
				DGEnumName              = (String)    thisList.get(0);
				DGID              = (String)    thisList.get(1);
			
				DGName          = (String)    thisList.get(2);
				ConnectedCount     = (String)    thisList.get(3);
				DisconnectedCount  = (String)    thisList.get(4);
				isAppRestricted     = (String)    thisList.get(11);	
				DGLifeCycleState	=	(String) thisList.get(12);
				OSType = (String) thisList.get(14);
				IsOutOfSynch = (String) thisList.get(24);

				String SessionSupport = (String) thisList.get(13);

				// A blank value becomes a dash. Like every value other than SingleSession in any
				// letter case, it is then shown as Multiple Sessions.
				if(SessionSupport == null || SessionSupport.trim().length()==0)
				{
					SessionSupport = "-";
				}

				if(SessionSupport.equalsIgnoreCase("SingleSession")) SessionSupport = "Single Session";
				else SessionSupport = "Multiple Sessions";

				// Columns: 8 dashes, enum name, ID, session support, 5 dashes, then name,
				// connected and disconnected counts, app restriction, lifecycle state, OS type,
				// out-of-sync flag and a closing dash.
				addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
										"-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
										DGEnumName      + fieldSep +      
										DGID                + fieldSep +
										SessionSupport			     +fieldSep+
										"-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
										DGName          + fieldSep +
										ConnectedCount                    + fieldSep + 
										DisconnectedCount  + fieldSep + 		
										isAppRestricted            + fieldSep +
										DGLifeCycleState           + fieldSep +
										OSType            + fieldSep + 
										IsOutOfSynch          + fieldSep + 
										"-");			
			}
		}
		catch(Exception e)
		{
			String err=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxXcXDZoneTest_DD",err);
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
			if (!uploadStatus) return;
		}
		catch (Exception e) 
		{
			logToErrorFile("Error", "Exception while uploading CtxXcXDZoneTest_DD");
		}
	}	

	/**
	 * Emits one line per catalog row for the zone, turning coded values into display text.
	 */
	public void No_of_catalog_dd(String methodName, String measureName, String targetHost, 
	String reportingName, String portNo, String siteName, String info, String msmtHost, 
	String msmtTime, String state, EgTest dataHash)
	{
		ArrayList buffer = new ArrayList();
		String IsSessionSupport		=	null;
		String IsMultiSession = null;
		String machclientid = null;
		String allocationType = null;
		String catalogName = null;
		String Windows10CheckbusenseValue = null; 
		String Machineuserisadmin = null; 
		String connectMethodUsed = null;
		String domnName = null;

		try
		{
			CtxXcXDZoneTest	xenHashObj	=	(CtxXcXDZoneTest) dataHash;
			Hashtable xenperfhash	=	xenHashObj.zoneCatalogMapHash;
			if(xenperfhash==null || xenperfhash.size()==0)	return;

			String trueZoneID = info;
			if(info.startsWith("+")) trueZoneID = info.substring(1,info.length());

			ArrayList tempList = (ArrayList) xenperfhash.get(trueZoneID);
			if(tempList == null) return;

			int tempListSize = tempList.size();

			for(int i=0; i<tempListSize; i++)
			{
				// Rows are the 8-entry buffers from computeMeasures: catalog ID, allocation type,
				// session support, name, catalog type, persist-user-changes, provisioning type,
				// domain. With no size check, a shorter row throws, ending the loop; the exception
				// is logged and earlier lines are kept.
				ArrayList thisList = (ArrayList) tempList.get(i);
				if(thisList==null)
				{
					continue;
				}

				machclientid              = (String)    thisList.get(0);
				allocationType            = (String)    thisList.get(1);
				IsSessionSupport     = (String)    thisList.get(2);
				catalogName               = (String)    thisList.get(3);
				Windows10CheckbusenseValue  = (String)    thisList.get(4);
				Machineuserisadmin  = (String)    thisList.get(5);
				connectMethodUsed   = (String)    thisList.get(6);
				domnName            = (String)    thisList.get(7);

				// Null or blank values become a dash before the mappings, so the equalsIgnoreCase
				// calls below never see null.
				if(Windows10CheckbusenseValue == null || Windows10CheckbusenseValue.trim().length()==0) Windows10CheckbusenseValue = "-";
				if(Machineuserisadmin == null || Machineuserisadmin.trim().length()==0) Machineuserisadmin = "-";
				if(connectMethodUsed == null || connectMethodUsed.trim().length()==0) connectMethodUsed = "-";
				if(IsSessionSupport == null || IsSessionSupport.trim().length()==0) IsSessionSupport = "-";

				if(IsSessionSupport.equalsIgnoreCase("SingleSession")) 
					IsMultiSession = "Single Session";
				else 
					IsMultiSession = "Multiple Sessions";

				// Values with no mapping pass through unchanged; for example, a catalog type of
				// "Other" stays "Other" and a dash stays a dash.
				if(Windows10CheckbusenseValue.equalsIgnoreCase("true")) 
					Windows10CheckbusenseValue = "Yes";
				else if (Windows10CheckbusenseValue.equalsIgnoreCase("false")) 
					Windows10CheckbusenseValue = "No";

				// Persist-user-changes codes OnLocal and OnPvd become descriptive text, and
				// Discard maps to itself.
				if(Machineuserisadmin.equalsIgnoreCase("OnLocal")) Machineuserisadmin = "On local disk";
				else if(Machineuserisadmin.equalsIgnoreCase("OnPvd")) Machineuserisadmin = "Personal vDisk";
				else if(Machineuserisadmin.equalsIgnoreCase("Discard")) Machineuserisadmin = "Discard";

				// Provisioning codes PVS and MCS are spelled out; Manual and any unlisted value
				// stay as read.
				if(connectMethodUsed.equalsIgnoreCase("PVS")) connectMethodUsed = "Provisioning Services";
				else if(connectMethodUsed.equalsIgnoreCase("MCS")) connectMethodUsed = "Machine Creation Services";
				else if(connectMethodUsed.equalsIgnoreCase("Manual")) connectMethodUsed = "Manual";

				// Columns: 7 dashes, catalog ID, a dash, allocation type, session mode, name,
				// catalog type, persistence, provisioning, domain, then 8 dashes, for 24 columns
				// in all.
				addLine("-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
										"-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
										machclientid            + fieldSep + 
										"-" + fieldSep +
										allocationType + fieldSep +  
										IsMultiSession+ fieldSep +  
										catalogName + fieldSep +  
										Windows10CheckbusenseValue+ fieldSep +  
										Machineuserisadmin+ fieldSep +  
										connectMethodUsed        + fieldSep +
										domnName                  + fieldSep +
										"-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-" + fieldSep +
										"-" + fieldSep + "-" + fieldSep + "-" + fieldSep + "-");			
			}
		}
		catch(Exception e)
		{
			String err=EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", "CtxXcXDZoneTest_DD",err);
		}
		try
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost, msmtTime, state);
			if (!uploadStatus) return;
		}
		catch (Exception e) 
		{
			logToErrorFile("Error", "Exception while uploading CtxXcXDZoneTest_DD");
		}
	}	


}

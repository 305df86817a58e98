/*
 * Turns the per-entry tables that an HrznAccGateTest keeps in its dd_List into detailed-diagnosis
 * rows and then uploads them. Every public method has the same shape. It casts the passed test and
 * reads its dd_List. It returns early if that list is null or empty, and skips null or empty
 * tables. It hands one line per kept table to addLine, then calls uploadResults in a separate try
 * block so the upload still runs after a failure while building rows. Status_dd writes three
 * reason columns per table, while the other methods write one component's reason only when that
 * component's status is set and is not RUNNING.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HrznAccGateTest_DD extends EgTest_DD
{
	/**
	 * Holds the boolean returned by the most recent uploadResults call, shared by all methods of
	 * this instance.
	 */
	boolean uploadStatus	=	false;
	/**
	 * Reassigned at the start of every method to the test passed in, so it always refers to the
	 * test from the latest call.
	 */
	HrznAccGateTest HrznGate	=	null;

/**
 * Passes fname straight to the EgTest_DD constructor; no other setup happens here.
 */
public HrznAccGateTest_DD(String fname)
	{
		super(fname);
	}

	public Hashtable res_dd = new Hashtable();
	/**
	 * Writes one row per table with the overall, auth broker and backend reason strings, using
	 * "N/A" for any key the table lacks.
	 */
	public void Status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				// Returning here also skips the uploadResults call below, so an absent or empty
				// list produces no upload at all.
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] Status_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					// An empty or null table is skipped with continue, so the remaining tables are
					// still processed.
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] Status_dd dd_hashtable is null so return!");
						continue;
					}
					// Defaults reset for every table, so a reason found in one entry never leaks
					// into the next.
					String overAllStatusReason  = "N/A";
					String authBrokerStatusReason  = "N/A";
					String backendStatusStatusReason  = "N/A";
					String edgeServiceStatusReason  = "N/A";
					// containsKey guards each lookup; a key present with a non-String value would
					// throw ClassCastException into the outer catch.
					if(dd_hashtable.containsKey("overAllStatus:reason"))
						overAllStatusReason  =(String)dd_hashtable.get("overAllStatus:reason");
					if(dd_hashtable.containsKey("authBrokerStatus:reason"))
						authBrokerStatusReason  =(String)dd_hashtable.get("authBrokerStatus:reason");
					if(dd_hashtable.containsKey("backendStatus:reason"))
						backendStatusStatusReason  =(String)dd_hashtable.get("backendStatus:reason");

					// Example: overall reason "ok", no auth broker key and backend reason "down"
					// give "ok", fieldSep, "N/A", fieldSep, "down" as one line.
					addLine(overAllStatusReason+fieldSep+
							authBrokerStatusReason+fieldSep+
							backendStatusStatusReason);
				}
	}
	catch(Exception e)
	{
		// A failed cast of the test or of a list element lands here, which abandons the remaining
		// tables but keeps the rows already added.
		e.printStackTrace();
	}
		// Kept as its own try so rows gathered before an exception above are still uploaded.
		try{
			// Forwards the caller's metadata unchanged; targetHost and test are not part of the
			// upload call.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			// Only a fixed message is logged; the exception itself is not recorded.
			logToErrorFile("Error","Exception while uploading");
		}
	}

    	/**
    	 * Adds the auth broker reason for each table whose auth broker status is set and not
    	 * RUNNING, one reason per row.
    	 */
    	public void Bro_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] Bro_status_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] Bro_status_dd dd_hashtable is null so return!");
						continue;
					}
					
					String status =(String)dd_hashtable.get("authBrokerStatus:status");
					// The check is case-insensitive and treats whitespace-only as missing.
					// Example: "Running" or "   " is skipped, while "STOPPED" goes on to the
					// reason lookup.
					if(status == null ||  status.trim().length() == 0 || status.equalsIgnoreCase("RUNNING"))
						continue;
					
					status =(String)dd_hashtable.get("authBrokerStatus:reason");
					// Unlike the status check, the reason is not trimmed, so a reason made only of
					// spaces is still written.
					if(status == null ||  status.length() == 0)
						continue;
					
					// Each kept table yields a single-column line holding only the reason text.
					addLine(status);
				}
	}
	catch(Exception e)
	{
		// Same failure handling as Status_dd: remaining tables are dropped, but the upload below
		// still runs.
		e.printStackTrace();
	}
		try{
			// Called even when no table passed the filter, so an upload can happen with no rows
			// added by this method.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same filtering as Bro_status_dd, applied to the backendStatus:status and
	 * backendStatus:reason keys.
	 */
	public void Back_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] Back_status_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] Back_status_dd dd_hashtable is null so return!");
						continue;
					}
					
					String status =(String)dd_hashtable.get("backendStatus:status");
					// Only a status other than RUNNING, compared ignoring case, lets the backend
					// reason through.
					if(status == null ||  status.trim().length() == 0 || status.equalsIgnoreCase("RUNNING"))
						continue;
					
					status =(String)dd_hashtable.get("backendStatus:reason");
					if(status == null ||  status.length() == 0)
						continue;
					
					addLine(status);
				}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same filtering as Bro_status_dd, applied to the edgeServiceStatus keys.
	 */
	public void Edge_service_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] Edge_service_status_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] Edge_service_status_dd dd_hashtable is null so return!");
						continue;
					}
					
					// The key uses the component prefix followed by ":status"; the matching reason
					// key ends in ":reason".
					String status =(String)dd_hashtable.get("edgeServiceStatus:status");
					if(status == null ||  status.trim().length() == 0 || status.equalsIgnoreCase("RUNNING"))
						continue;
					
					status =(String)dd_hashtable.get("edgeServiceStatus:reason");
					if(status == null ||  status.length() == 0)
						continue;
					
					addLine(status);
				}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same filtering as Bro_status_dd, but the keys carry an extra segment: "pcoip:status:status"
	 * and "pcoip:status:reason".
	 */
	public void Pcoip_stat_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] Pcoip_stat_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] Pcoip_stat_dd dd_hashtable is null so return!");
						continue;
					}
					
					// A missing key returns null from Hashtable.get, which the check below treats
					// as nothing to report.
					String status =(String)dd_hashtable.get("pcoip:status:status");
					if(status == null ||  status.trim().length() == 0 || status.equalsIgnoreCase("RUNNING"))
						continue;
					
					status =(String)dd_hashtable.get("pcoip:status:reason");
					if(status == null ||  status.length() == 0)
						continue;
					
					addLine(status);
				}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same filtering as Bro_status_dd, keyed on "blast:status:status" and "blast:status:reason".
	 */
	public void Balst_stat_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] Balst_stat_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] Balst_stat_dd dd_hashtable is null so return!");
						continue;
					}
					
					// Status text is compared after no trimming, so " RUNNING" with a leading
					// space is not equal to RUNNING and is reported.
					String status =(String)dd_hashtable.get("blast:status:status");
					if(status == null ||  status.trim().length() == 0 || status.equalsIgnoreCase("RUNNING"))
						continue;
					
					status =(String)dd_hashtable.get("blast:status:reason");
					if(status == null ||  status.length() == 0)
						continue;
					
					addLine(status);
				}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same filtering as Bro_status_dd, keyed on the Tunnel,RDP status and reason entries.
	 */
	public void RDP_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] RDP_status_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] RDP_status_dd dd_hashtable is null so return!");
						continue;
					}
					
					// The comma is part of the key string itself, so the table must hold exactly
					// "Tunnel,RDP:status:status" for a match.
					String status =(String)dd_hashtable.get("Tunnel,RDP:status:status");
					if(status == null ||  status.trim().length() == 0 || status.equalsIgnoreCase("RUNNING"))
						continue;
					
					status =(String)dd_hashtable.get("Tunnel,RDP:status:reason");
					if(status == null ||  status.length() == 0)
						continue;
					
					addLine(status);
				}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		try{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			logToErrorFile("Error","Exception while uploading");
		}
	}

	/**
	 * Same filtering as Bro_status_dd, keyed on the utserver status and reason entries.
	 */
	public void Utserver_status_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName,String info,String msmtHost,String msmtTime, String state,EgTest test)
	{
		try{
				HrznGate = (HrznAccGateTest)test;
				ArrayList dd_List	=   HrznGate.dd_List;
				if(dd_List==null || dd_List.size() == 0)
				{
					System.out.println("[HrznAccGateTest_DD] Utserver_status_dd details is null so return!");
					return;
				}
				int rows	=	dd_List.size();
				for(int i=0;i<rows;i++)
				{
					Hashtable dd_hashtable	=	(Hashtable)dd_List.get(i);
					if(dd_hashtable==null || dd_hashtable.size() == 0)
					{
						System.out.println("[HrznAccGateTest_DD] Utserver_status_dd dd_hashtable is null so return!");
						continue;
					}
					
					// As in the other single-component methods, a table without this key
					// contributes no row.
					String status =(String)dd_hashtable.get("utserver:status:status");
					if(status == null ||  status.trim().length() == 0 || status.equalsIgnoreCase("RUNNING"))
						continue;
					
					status =(String)dd_hashtable.get("utserver:status:reason");
					if(status == null ||  status.length() == 0)
						continue;
					
					addLine(status);
				}
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
		try{
			// As in every method here, the upload uses only the caller's metadata; the rows come
			// from the preceding addLine calls.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			if(!uploadStatus)
			{
			}
		}
		catch(Exception e)
		{
			// Upload exceptions are reduced to this fixed message, and uploadStatus keeps its
			// value from the previous call.
			logToErrorFile("Error","Exception while uploading");
		}
	}

}

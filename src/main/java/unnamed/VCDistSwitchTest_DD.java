/*
 * Builds detail rows for one distributed-switch instance and uploads them. Each public method
 * casts the passed test to VCDistSwitchTest and drops the first character of info to get the
 * instance name. It then reads that instance's list from one of the test's tables, calls addLine
 * once per row, and calls uploadResults with the request's fields, keeping the return in
 * uploadStatus. Five methods write each non-null string as "-" plus fieldSep plus the string.
 * Number_of_vms_dd instead groups key and value pairs into one row per key. The test object's
 * tables must be filled before these methods run, or only an empty result goes out.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VCDistSwitchTest_DD extends EgTest_DD
{
	
	
	/**
	 * Holds the return of the latest uploadResults call from any method; it stays unchanged when
	 * an exception ends a method before the upload.
	 */
	boolean uploadStatus = false;
	public VCDistSwitchTest_DD(String node)
	{
		super(node);
	}
	
	/**
	 * Lists one row per host for the instance. The first character of info is dropped before
	 * the lookup, so "/dvs1" looks up "dvs1". The upload still runs when nothing matches, so an
	 * empty result is sent.
	 */
	public void Number_of_hosts_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test1)
	{
		try
		{
			
			// A test object of another type throws ClassCastException here, and the catch below
			// logs it, so nothing is uploaded for that call.
			VCDistSwitchTest test = (VCDistSwitchTest)test1;
			
			
			// An empty info throws StringIndexOutOfBoundsException and a null info throws
			// NullPointerException; both go to the catch, so the upload is skipped.
			String instanceName = info.substring(1);		
			Hashtable ht_HostsDD = test.ht_HostsDD;
			// A missing table or instance only skips the rows; control still falls through to the
			// upload.
			if((ht_HostsDD != null)  && (ht_HostsDD.containsKey(instanceName)))
			{
				ArrayList al_HostsDD = (ArrayList)ht_HostsDD.get(instanceName);
				if((al_HostsDD != null)  && (al_HostsDD.size() > 0))
				{
					int vectorSize =    al_HostsDD.size();
					for(int l = 0; l < vectorSize ; l++)
					{
						// Null entries are dropped, so a list of three strings with one null
						// yields two rows.
						String strvalue = (String)al_HostsDD.get(l);
						if(strvalue!= null)
							addLine("-"+fieldSep+strvalue);
					}
				}
			}
			
			// Runs once per invocation, after all rows are added, with the arguments passed in;
			// targetHost is not passed on.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			// Prints the trace and writes one fixed message to the error log; the exception is not
			// rethrown, so callers see a normal return.
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCDistSwitchTest_DD");
		}
	}
	
	
	/**
	 * Same steps as Number_of_hosts_dd, reading the instance's list from ht_PortGroupDD.
	 */
	public void Number_of_portgroup_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test1)
	{
		try
		{
			VCDistSwitchTest test = (VCDistSwitchTest)test1;
			
			
			String instanceName = info.substring(1);		
			Hashtable ht_PortGroupDD = test.ht_PortGroupDD;
			if((ht_PortGroupDD != null)  && (ht_PortGroupDD.containsKey(instanceName)))
			{
				ArrayList al_PortGroupDD = (ArrayList)ht_PortGroupDD.get(instanceName);
				if((al_PortGroupDD != null)  && (al_PortGroupDD.size() > 0))
				{
					int vectorSize =    al_PortGroupDD.size();
					for(int l = 0; l < vectorSize ; l++)
					{
						String strvalue = (String)al_PortGroupDD.get(l);
						if(strvalue!= null)
							addLine("-"+fieldSep+strvalue);
					}
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCDistSwitchTest_DD");
		}
	}
	
	
	/**
	 * Reads ht_VmsDD, whose list holds two-element lists with a key first and a value second, and
	 * emits one row per key with its values joined by commas. An empty list is not tested for
	 * first; it just yields no rows.
	 */
	public void Number_of_vms_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test1)
	{
		try
		{
			
			// Created per call, so groupings never carry over between invocations.
			Hashtable hs = new Hashtable();
			VCDistSwitchTest test = (VCDistSwitchTest)test1;
			
			
			String instanceName = info.substring(1);		
			Hashtable ht_VmsDD = test.ht_VmsDD;
			if((ht_VmsDD != null)  && (ht_VmsDD.containsKey(instanceName)))
			{
				ArrayList al_VmsDD = (ArrayList)ht_VmsDD.get(instanceName);
				if((al_VmsDD != null))
				{
					int vectorSize =    al_VmsDD.size();
					for(int l = 0; l < vectorSize ; l++)
					{
						// Entries that are null or hold fewer than two elements are skipped;
						// elements past the second are ignored.
						ArrayList list =(ArrayList) al_VmsDD.get(l);
						if((list != null) && (list.size() >= 2))
						{
							String key = (String)list.get(0);
							String val = (String)list.get(1);
							// A null key or value is treated as the empty string, so the equals
							// checks below cannot fail on null.
							if(key == null)
								key = "";
							if(val == null)
								val = "";
							// Example: pairs (h1,vmA), (h1,vmB), (h1,""), (h2,"") give h1 ->
							// "vmA,vmB" and h2 -> "". A repeated key only extends its entry when
							// the value is non-empty, and an empty key is never stored, because
							// the first insert for any key needs a non-empty key.
							if((hs.containsKey(key)) && (!val.equals("")))
							{
								String prev = (String) hs.get(key);
								
								hs.put(key,prev+","+val);
									
							} 
							else if((!key.equals("")) && (!hs.containsKey(key)))
							{
								hs.put(key,val);
							}
						}
					}
					
					
					
		
				
					// Hashtable key order is not insertion order, so rows come out in no fixed
					// order.
					Enumeration en = hs.keys();
					while(en.hasMoreElements())
					{
						String hostName = (String)en.nextElement();
						
						String vm = (String) hs.get(hostName);
						// Writes the key and its comma-joined values separated by fieldSep, with
						// no "-" placeholder in the first field.
						addLine(hostName+fieldSep+vm);
					}	
					
					
				}
			}
			
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCDistSwitchTest_DD");
		}
	}
	
	
	
	/**
	 * Same steps as Number_of_hosts_dd, over ht_PhysicalNicsDD.
	 */
	public void Number_of_phynics_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test1)
	{
		try
		{
			
			VCDistSwitchTest test = (VCDistSwitchTest)test1;
			
			
			String instanceName = info.substring(1);		
			Hashtable ht_PhysicalNicsDD = test.ht_PhysicalNicsDD;
			if((ht_PhysicalNicsDD != null)  && (ht_PhysicalNicsDD.containsKey(instanceName)))
			{
				ArrayList al_PhysicalNicsDD = (ArrayList)ht_PhysicalNicsDD.get(instanceName);
				if((al_PhysicalNicsDD != null)  && (al_PhysicalNicsDD.size() > 0))
				{
					int vectorSize =    al_PhysicalNicsDD.size();
					for(int l = 0; l < vectorSize ; l++)
					{
						String strvalue = (String)al_PhysicalNicsDD.get(l);
						if(strvalue!= null)
							addLine("-"+fieldSep+strvalue);
					}
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCDistSwitchTest_DD");
		}
	}
	
	/**
	 * Same steps as Number_of_hosts_dd, over ht_PhysicalNicsUpDD.
	 */
	public void Number_of_phynics_up_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test1)
	{
		try
		{
			
			VCDistSwitchTest test = (VCDistSwitchTest)test1;
			
			
			String instanceName = info.substring(1);		
			Hashtable ht_PhysicalNicsUpDD = test.ht_PhysicalNicsUpDD;
			if((ht_PhysicalNicsUpDD != null)  && (ht_PhysicalNicsUpDD.containsKey(instanceName)))
			{
				ArrayList al_PhysicalNicsUpDD = (ArrayList)ht_PhysicalNicsUpDD.get(instanceName);
				if((al_PhysicalNicsUpDD != null)  && (al_PhysicalNicsUpDD.size() > 0))
				{
					int vectorSize =    al_PhysicalNicsUpDD.size();
					for(int l = 0; l < vectorSize ; l++)
					{
						String strvalue = (String)al_PhysicalNicsUpDD.get(l);
						if(strvalue!= null)
							addLine("-"+fieldSep+strvalue);
					}
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCDistSwitchTest_DD");
		}
	}
	
	/**
	 * Same steps as Number_of_hosts_dd, over ht_PhysicalNicsDownDD.
	 */
	public void Number_of_phynics_down_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test1)
	{
		try
		{
			
			VCDistSwitchTest test = (VCDistSwitchTest)test1;
			
			
			String instanceName = info.substring(1);		
			Hashtable ht_PhysicalNicsDownDD = test.ht_PhysicalNicsDownDD;
			if((ht_PhysicalNicsDownDD != null)  && (ht_PhysicalNicsDownDD.containsKey(instanceName)))
			{
				ArrayList al_PhysicalNicsDownDD = (ArrayList)ht_PhysicalNicsDownDD.get(instanceName);
				if((al_PhysicalNicsDownDD != null)  && (al_PhysicalNicsDownDD.size() > 0))
				{
					int vectorSize =    al_PhysicalNicsDownDD.size();
					for(int l = 0; l < vectorSize ; l++)
					{
						String strvalue = (String)al_PhysicalNicsDownDD.get(l);
						if(strvalue!= null)
							addLine("-"+fieldSep+strvalue);
					}
				}
			}
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For VCDistSwitchTest_DD");
		}
	}
	
}

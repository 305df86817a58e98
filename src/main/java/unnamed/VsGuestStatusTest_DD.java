/*
 * Turns the tables left on a VsGuestStatusTest by its last computeMeasures call into detail lines
 * for four measures. Each handler casts the given test, reads one table, and builds one line per
 * entry from fields joined by fieldSep. It passes each line to addLine and then calls
 * uploadResults with the caller's parameters. Errors while building lines are caught separately
 * from the upload, so whatever lines were added are still uploaded. The obj field is overwritten
 * by each handler and only holds the most recent test.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VsGuestStatusTest_DD extends EgTest_DD {

	/**
	 * Result of the most recent uploadResults call, shared by all four handlers.
	 */
	boolean uploadStatus = false;
	private VsGuestStatusTest obj = null;
	
	public VsGuestStatusTest_DD(String inputFileName)
	{
		super(inputFileName);
	}

	/**
	 * One line per registered guest: index from the name, then IP, then OS; an empty or null table
	 * adds no lines but still uploads.
	 */
	public void Registered_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String measure, String msmtHost,String msmtTime, String state, EgTest test)
	{
		try
		{
			obj = (VsGuestStatusTest) test;
			Hashtable data = obj.registeredGuestOsDt;
                        
                        if(VsConstants.isDebugEnabled())   
		    	    System.out.println("[VsgGuestStatusTest_DD][Registered_guests_dd] registeredGuestOsDt  = " + data);
			if (data != null && data.size() > 0) {
				Enumeration key = data.keys();
				while (key.hasMoreElements()) {
					String name = (String) key.nextElement();
					ArrayList lst = (ArrayList) data.get(name);
					
					// Entries with an empty list are skipped; element 0 is the IP and element 1 is
					// the OS, as stored by VsGuestStatusTest.
					if (lst != null && lst.size() > 0) {
						String ip = (String) lst.get(0);
						String os = (String) lst.get(1);
						// Null fields become "N/A" before getValidValue, which bounds name and OS
						// at 128 and IP at 2000.
						if (ip == null)
							ip = "N/A";
						if (os == null)
							os = "N/A";
						name = EgTest.getValidValue(name, 128);
						ip = EgTest.getValidValue(ip, 2000);
						os = EgTest.getValidValue(os, 128);

						String s = EgTest.getValidIndex(name) + fieldSep + ip + fieldSep + os;
						if(VsConstants.isDebugEnabled())   
						System.out.println("[VsgGuestStatusTest_DD][Registered_guests_dd] s  = " + s);
						addLine(s);
					}
				}
			}

		}
		catch (Exception e) {
			// Any exception here is ignored; lines already added stay and the upload below still
			// runs.
			;
		}
		try
		{
			// Upload failures are printed and logged to the error file rather than rethrown.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, measure, msmtHost, msmtTime,state);
			if (uploadStatus)
			return;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
		}	
	}

	/**
	 * Same layout as the registered lines plus a fourth field holding the DNS name looked up from
	 * the IP, or "-" when the lookup returns null.
	 */
	public void Guests_powered_on_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String measure, String msmtHost,String msmtTime, String state, EgTest test)
	{
		try 
		{
			obj = (VsGuestStatusTest) test;
			Hashtable data = obj.poweredGuestOsDD;
			if(VsConstants.isDebugEnabled())   
			System.out.println("[VsgGuestStatusTest_DD][Guests_powered_on_dd] poweredGuestOsDD  = " + data);
			if (data != null && data.size() > 0) {
				Enumeration key = data.keys();
				while (key.hasMoreElements()) {
					String name = (String) key.nextElement();
					ArrayList lst = (ArrayList) data.get(name);
					if (lst != null && lst.size() > 0) {
						String ip = (String) lst.get(0);
						String os = (String) lst.get(1);
						if (ip == null)
							ip = "N/A";
						if (os == null)
							os = "N/A";
						name = EgTest.getValidValue(name, 128);
						ip = EgTest.getValidValue(ip, 2000);
						os = EgTest.getValidValue(os, 128);
						String dnsName = getDNSHostName(ip);
						if (dnsName == null)
							dnsName = "-";
						String s = EgTest.getValidIndex(name) + fieldSep + ip + fieldSep + os + fieldSep + dnsName;
						if(VsConstants.isDebugEnabled())   
						System.out.println("[VsgGuestStatusTest_DD][Guests_powered_on_dd] s  = " + s);
						addLine(s);
					}
				}
			} else {
				// Unlike the other handlers, an empty or null table still produces one line, with
				// "@" as its middle field and empty fields around it.
				addLine("" + fieldSep + "@" + fieldSep + "");
			}
		
		}
		catch (Exception e) {
			;
		}
		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, measure, msmtHost, msmtTime,state);
			if (uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}

	}

	/**
	 * Entries here map name to a plain IP string rather than a list; the third field is always
	 * "N/A".
	 */
	public void Added_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String measure, String msmtHost,String msmtTime, String state, EgTest test) 
	{
		System.out.println("******* test== "+ (VsGuestStatusTest) test);
		try {
		
			obj = (VsGuestStatusTest) test;
			Hashtable data = obj.addedGuests;
			System.out.println("*************obj *****************obj.addedGuests*************"+obj+"===="+obj.addedGuests);
			if(VsConstants.isDebugEnabled())   
			System.out.println("[VsgGuestStatusTest_DD][Added_guests_dd] addedGuests  = " + data);
			// No size check, so an empty table adds no lines.
			if (data != null) {
				Enumeration key = data.keys();
				while (key.hasMoreElements()) {
					String name = (String) key.nextElement();
					String ip = (String) data.get(name);
					name = EgTest.getValidValue(name, 128);
					String dnsName = "N/A";

					String s = EgTest.getValidIndex(name) + fieldSep + ip + fieldSep + dnsName;
					if(VsConstants.isDebugEnabled())   
					System.out.println("[VsgGuestStatusTest_DD][Added_guests_dd]  = " + s);
					addLine(s);
				}
			}
		
		} catch (Exception e) {
			// Exceptions in this handler are printed instead of silently ignored.
			System.out.println("[VsgGuestStatusTest_DD][Exception ]  = " + e);
		}

		try {

			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, measure, msmtHost, msmtTime,state);
			if (uploadStatus)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	
	

	}

	/**
	 * Lists guests absent in the latest call, with the IP they had when last powered on and "N/A"
	 * as the third field.
	 */
	public void Removed_guests_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String measure, String msmtHost,String msmtTime, String state, EgTest test) 
	{
		try 
		{
			obj = (VsGuestStatusTest) test;
			Hashtable data = obj.removedGuests;
			if(VsConstants.isDebugEnabled())   
			System.out.println("[VsgGuestStatusTest_DD][Removed_guests_dd] removedGuests  = " + data);
			if (data != null) {
				Enumeration key = data.keys();
				while (key.hasMoreElements()) {
					String name = (String) key.nextElement();
					String ip = (String) data.get(name);
					name = EgTest.getValidValue(name, 128);
					ip = EgTest.getValidValue(ip, 2000);

					String s = EgTest.getValidIndex(name) + fieldSep + ip + fieldSep + "N/A";
					if(VsConstants.isDebugEnabled())   
					System.out.println("[VsgGuestStatusTest_DD][Removed_guests_dd] s  = " + s);
					addLine(s);
				}
			}
		
		} catch (Exception e) {
			;
		}
		try 
		{
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, measure, msmtHost, msmtTime,state);
			if (uploadStatus)
				return;
		} 
		catch (Exception e) {
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}

/*
 * Builds report rows from five guest tables held by an HvGuestStatusTest object and uploads them.
 * Each public method casts the passed EgTest to HvGuestStatusTest and reads one Hashtable keyed by
 * guest name. It turns each entry into a row whose fields are joined with the inherited fieldSep
 * and passed to addLine, then calls uploadResults. Any exception while building rows is swallowed,
 * so the upload still runs with whatever rows were added before it. An exception from the upload
 * is printed and logged instead. Columns the source data does not supply are padded with "-"
 * placeholders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * The class is derived from EgTest_DD. The class is used to form rows for the report HvGuestStatusTest Report
 *
 */
public class HvGuestStatusTest_DD extends EgTest_DD 
{
	/**
	 * Result of the most recent uploadResults call made by any of this object's methods; each
	 * method overwrites it.
	 */
	boolean uploadStatus=false;
	
	/**
	* @param name
	* 
	* Constructor For the HvGuestStatusTest_DD class.
	*/
	public HvGuestStatusTest_DD(String name)
	{
		super(name);
	}
	
	/**
	* Adds a row per registered guest with its IP address and operating system.
	*/  
	public void  Registered_guests_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest perlObj)
	{			
		 String guestName = null;
		 String guestIP = null;
		
		 try{
			
			 // The cast throws ClassCastException for any other EgTest subtype; the empty catch
			 // below absorbs it, so no rows are added but the upload still runs.
			 Hashtable registeredGuestOsDt = ((HvGuestStatusTest)perlObj).registeredGuestOsDt;
			 
			 // A null or empty table adds no rows here; unlike Guests_powered_on_dd, no
			 // placeholder row is written.
			 if(registeredGuestOsDt != null && registeredGuestOsDt.size() > 0) {
				
				 Enumeration guestEnum = registeredGuestOsDt.keys();
				 
				 while (guestEnum.hasMoreElements()) {
					 
					 guestName = (String) guestEnum.nextElement();
					 
					 // Each value is a list with the IP address at index 0 and the operating
					 // system at index 1.
					 ArrayList mylist = (ArrayList)registeredGuestOsDt.get(guestName) ;
					 
					 if(mylist != null && mylist.size() > 0) {
						
						 guestIP = (String)mylist.get(0);
						 // A list with a single entry passes the size check but throws at get(1);
						 // that exception ends the whole loop, so guests not yet enumerated get no
						 // row.
						 String guestOS = (String)mylist.get(1);
						 
						 if( guestIP == null ){ guestIP ="N/A";}
						 if( guestOS == null ){guestOS ="N/A";}
												
						 // Values go through EgTest.getValidValue with 128 as the second argument
						 // for name and OS and 2000 for the IP; the name is also passed to
						 // getValidIndex when the row is assembled.
						 guestName = EgTest.getValidValue(guestName, 128);
						 guestIP = EgTest.getValidValue(guestIP, 2000);
						 guestOS = EgTest.getValidValue(guestOS, 128);
						 String msRemainder = "-";
						 String vcpus = "-";
						 String disktotal = "-";
						 String diskused = "-";
						 String memtotal = "-";
						 String memused = "-";
						 String Nics = "-";
						 String HDs = "-";
						 String CDs = "-";
						 String Floppys = "-";
						 String SerialPorts = "-";
						 
						 addLine(EgTest.getValidIndex(guestName) + fieldSep + guestIP + fieldSep + guestOS + fieldSep + msRemainder + fieldSep + vcpus + fieldSep + disktotal +
						 fieldSep + diskused + fieldSep + memtotal + fieldSep + memused + fieldSep + Nics + fieldSep + HDs + 
						 fieldSep + CDs + fieldSep + Floppys + fieldSep + SerialPorts);
					 }
				 }
			 }			
		 }
		 
		 catch(Exception ex)
		 {
		 }
		
		 try
		 {
		 	// Runs whether or not row building failed, so an empty row set is still uploaded;
		 	// targetHost is not passed on.
		 	uploadStatus=uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
		    if(uploadStatus==true)
		    {
		    }
		 }
		 catch(Exception ex)
		 {
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		 }
	}
	
	/**
	* Adds a row per powered-on guest with its IP address, operating system and DNS host name.
	*/  
	public void Guests_powered_on_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,
			EgTest perlObj)
	{		
		String guestName = null;
		String guestIP = null;	
		 
		try 
		{			
			// Same row layout as Registered_guests_dd, read from poweredGuestOsDt, with a
			// fifteenth DNS host-name column appended.
			Hashtable poweredGuestOsDt = ((HvGuestStatusTest)perlObj).poweredGuestOsDt;
			 
			if(poweredGuestOsDt != null && poweredGuestOsDt.size() > 0) 
			{ 
				Enumeration guestEnum = poweredGuestOsDt.keys();
				 
				while (guestEnum.hasMoreElements()) 
				{
					 
					 guestName = (String) guestEnum.nextElement();
					 
					 ArrayList mylist = (ArrayList)poweredGuestOsDt.get(guestName) ;
					 
					 if(mylist != null && mylist.size() > 0) 
					 {						
						 guestIP = (String)mylist.get(0);
						 String guestOS = (String)mylist.get(1);
																	
						if( guestIP == null )  { guestIP ="N/A"; }
						if( guestOS == null )  { guestOS ="N/A"; }
						 
						guestName = EgTest.getValidValue(guestName, 128);
						guestIP = EgTest.getValidValue(guestIP, 2000);
						guestOS = EgTest.getValidValue(guestOS, 128);
						
						String msRemainder = "-";
						String vcpus = "-";
						String disktotal = "-";
						String diskused = "-";
						String memtotal = "-";
						String memused = "-";
						String Nics = "-";
						String HDs = "-";
						String CDs = "-";
						String Floppys = "-";
						String SerialPorts = "-";
						// The lookup receives the IP after getValidValue, or "N/A" when the stored
						// IP was null; a null result is shown as "-".
						String dnsHostName = getDNSHostName(guestIP);
						
						if( dnsHostName == null ) { dnsHostName = "-"; }
					
						addLine(EgTest.getValidIndex(guestName) + fieldSep + guestIP + fieldSep + guestOS + fieldSep + msRemainder + fieldSep + vcpus + 
						fieldSep + disktotal +	fieldSep + diskused + fieldSep + memtotal + fieldSep + memused + fieldSep + Nics + fieldSep + 
						HDs + fieldSep + CDs + fieldSep + Floppys + fieldSep + SerialPorts + fieldSep + dnsHostName);
					}
			 	} 
		 	}
			else 
			{  	
				// When the powered-on table is null or empty, a single three-field row with "@" in
				// the middle field is added, so the upload carries one row rather than none.
				addLine("" + fieldSep + "@" + fieldSep + ""); 
			}	
		 
		} 
		catch(Exception ex) 
		{ 
		}
		 
		try 
		{
		 	uploadStatus=uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
		 	
			if(uploadStatus==true)
			{
			}
		}
		 
		catch(Exception ex) 
		{
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	* Adds a row per added guest with its IP address.
	*/  
	 
	public void Added_guests_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest perlObj)
	{ 
		try 
		{
			Hashtable addedGuests = ((HvGuestStatusTest)perlObj).addedGuests;
			// Only null is checked; an empty table just enumerates nothing, and no placeholder row
			// is added.
			if( addedGuests != null ) 
			{
				Enumeration guestEnum = addedGuests.keys();
				while ( guestEnum.hasMoreElements() ) 
				{
					String guestName = (String)guestEnum.nextElement();
					// Values here are plain IP strings, not lists, and a null IP is passed to
					// getValidValue as is rather than replaced with "N/A".
					String guestIP = (String)addedGuests.get(guestName);
					guestName = EgTest.getValidValue(guestName, 128);
					guestIP = EgTest.getValidValue(guestIP, 2000);
					// The third column is fixed at "N/A" and columns 4 to 14 are "-", since this
					// table carries only name and IP.
					String Added_guests_col3 = "N/A";
					String Added_guests_col4 = "-";
					String Added_guests_col5 = "-";
					String Added_guests_col6 = "-";
					String Added_guests_col7 = "-";
					String Added_guests_col8 = "-";
					String Added_guests_col9 = "-";
					String Added_guests_col10 = "-";
					String Added_guests_col11 = "-";
					String Added_guests_col12 = "-";
					String Added_guests_col13 = "-";
					String Added_guests_col14 = "-";
					
					addLine( EgTest.getValidIndex(guestName) + fieldSep + guestIP + fieldSep + Added_guests_col3 + fieldSep + Added_guests_col4 + fieldSep + Added_guests_col5 + fieldSep +
					Added_guests_col6 + fieldSep + Added_guests_col7 + fieldSep + Added_guests_col8 + fieldSep + Added_guests_col9 + fieldSep + Added_guests_col10 + fieldSep + 
					Added_guests_col11 + fieldSep + Added_guests_col12 + fieldSep + Added_guests_col13 + fieldSep + Added_guests_col14);
				}
			}
		} 
		catch(Exception ex) 
		{ 
		}
		try
		{
			uploadStatus=uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus==true)
			{
			}
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	* Adds a row per removed guest with its IP address.
	*/  
	public void Removed_guests_dd(String methodName,String measureName,String targetHost,String reportingName,
			String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest perlObj){ 
		try {
			// Mirrors Added_guests_dd, reading removedGuests instead: name, IP, "N/A", then eleven
			// "-" fields.
			Hashtable removedGuests = ((HvGuestStatusTest)perlObj).removedGuests;
			if( removedGuests != null ) {
				Enumeration guestEnum = removedGuests.keys(); 
				while ( guestEnum.hasMoreElements() ) {
					String guestName = (String) guestEnum.nextElement();
					String guestIP = (String)removedGuests.get(guestName);		
					guestName = EgTest.getValidValue(guestName, 128);
					guestIP = EgTest.getValidValue(guestIP, 2000);
					String Removed_guests_col3 = "N/A";
					String Removed_guests_col4 = "-";
					String Removed_guests_col5 = "-";
					String Removed_guests_col6 = "-";
					String Removed_guests_col7 = "-";
					String Removed_guests_col8 = "-";
					String Removed_guests_col9 = "-";
					String Removed_guests_col10 = "-";
					String Removed_guests_col11 = "-";
					String Removed_guests_col12 = "-";
					String Removed_guests_col13 = "-";
					String Removed_guests_col14 = "-";
					
					addLine( EgTest.getValidIndex(guestName) + fieldSep + guestIP + fieldSep + Removed_guests_col3 + fieldSep + Removed_guests_col4 + fieldSep + Removed_guests_col5 + fieldSep +
					Removed_guests_col6 + fieldSep + Removed_guests_col7 + fieldSep + Removed_guests_col8 + fieldSep + Removed_guests_col9 + fieldSep + 
					Removed_guests_col10 + fieldSep + Removed_guests_col11 + fieldSep + Removed_guests_col12 + fieldSep + Removed_guests_col13 + fieldSep + Removed_guests_col14);					
				}
			}
		} 
		catch(Exception ex) {}
		try {
			uploadStatus=uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
			if(uploadStatus==true){
			}
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		}
	}
	
	/**
	* Adds a row per guest with a logged-in user: client name, login time, user name
	* and, when geo lookup is enabled, the user's geo details.
	*/  
	 
	public void Guests_with_users_dd(String methodName,String measureName,String targetHost,String reportingName,
					String portNo,String siteName,String info,String msmtHost,String msmtTime,String state,EgTest perlObj)
	{ 
		try
		{
			HvGuestStatusTest realperlObj = (HvGuestStatusTest) perlObj;
			Hashtable userLoginGuestOsDt = realperlObj.userLoginGuestOsDt;
			// Starts empty so that, when the geo branch is skipped or yields nothing, each get
			// below returns null and all geo columns stay "-".
			Hashtable geoDetailsHash = new Hashtable();
			
			// Geo details are fetched only when at least one logged-in guest exists and
			// EgMainAgent.isCitrixGeoEnabled is set.
			if(userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0 && EgMainAgent.isCitrixGeoEnabled){
				VDIGeoUsersInfo vg = new VDIGeoUsersInfo();
				// getGeoInfo receives the whole login table; the second lookup runs only when it
				// returns a non-empty table.
				Hashtable publicIpaddrHash = vg.getGeoInfo(userLoginGuestOsDt,reportingName);
				
				if(publicIpaddrHash != null && publicIpaddrHash.size() > 0){
					// Built with the test object's reportingName field, not this method's
					// reportingName parameter.
					VDIGeoLocationInfo vgGeo = new VDIGeoLocationInfo(realperlObj.reportingName );
					geoDetailsHash = vgGeo.getGeoDetails(publicIpaddrHash);
					
					// Keeps geoDetailsHash non-null so the per-guest get below cannot throw.
					if( geoDetailsHash == null ) { geoDetailsHash = new Hashtable();}
				}
			}
			
			if( userLoginGuestOsDt != null && userLoginGuestOsDt.size() > 0 ) {
				Enumeration  guestEnum = userLoginGuestOsDt.keys();
				while( guestEnum.hasMoreElements() ) {
					String guestName = (String) guestEnum.nextElement();
					// Each value lists the user name at 0, client name at 1 and login time at 2; a
					// list shorter than three throws at get(1) or get(2) and ends the loop through
					// the empty catch.
					ArrayList mylist = (ArrayList) userLoginGuestOsDt.get(guestName);
					if( mylist != null && mylist.size() > 0 ) {
						String userName = (String) mylist.get(0);
						if( userName == null ) { userName = "N/A"; }							
						String clientName = (String) mylist.get(1);		
						if( clientName == null ) { clientName = "N/A"; }
						String loginTime = (String) mylist.get(2);
						if( loginTime == null ) { loginTime = "N/A"; }
						
						guestName = EgTest.getValidValue(guestName, 128);
						clientName = EgTest.getValidValue(clientName, 2000);
						loginTime = EgTest.getValidValue(loginTime, 128);
						userName = EgTest.getValidValue(userName, 128);
						String Guests_with_users_col5 = "-";
						String Guests_with_users_col6 = "-";
						String Guests_with_users_col7 = "-";
						String Guests_with_users_col8 = "-";
						String Guests_with_users_col9 = "-";
						String Guests_with_users_col10 = "-";
						String Guests_with_users_col11 = "-";
						String Guests_with_users_col12 = "-";
						String Guests_with_users_col13 = "-";
						String Guests_with_users_col14 = "-";
						String Guests_with_users_col15 = "-";
						
						// Looked up by the name after getValidValue, so a geo key that differs
						// from the validated name gives no geo columns.
						ArrayList geoDetailsList = (ArrayList) geoDetailsHash.get(guestName);
							
						// the geo entry at index 4 is not reported
						if( geoDetailsList != null && geoDetailsList.size() >= 11 ) {
							Guests_with_users_col5 = (String) geoDetailsList.get(0);
							Guests_with_users_col6 = (String) geoDetailsList.get(1);
							Guests_with_users_col7 = (String) geoDetailsList.get(2);
							Guests_with_users_col8 = (String) geoDetailsList.get(3);
							Guests_with_users_col10 = (String) geoDetailsList.get(5);
							Guests_with_users_col11 = (String) geoDetailsList.get(6);
							Guests_with_users_col12 = (String) geoDetailsList.get(7);
							Guests_with_users_col13 = (String) geoDetailsList.get(8);
							Guests_with_users_col14 = (String) geoDetailsList.get(9);
							Guests_with_users_col15 = (String) geoDetailsList.get(10);
						}
						// Emits 14 fields in the order name, client, login time, user, unlike the
						// list order, then ten geo fields; col9 is left out, so geo indexes 0 to 3
						// and 5 to 10 fill them in order.
						addLine( EgTest.getValidIndex(guestName) + fieldSep + clientName + fieldSep + loginTime + fieldSep + userName + fieldSep + Guests_with_users_col5 + fieldSep + Guests_with_users_col6 + fieldSep +
						Guests_with_users_col7 + fieldSep + Guests_with_users_col8 + fieldSep + Guests_with_users_col10 + fieldSep + Guests_with_users_col11 + fieldSep + Guests_with_users_col12 + fieldSep + 
						Guests_with_users_col13 + fieldSep + Guests_with_users_col14 + fieldSep + Guests_with_users_col15);			
					} 
				}
			}	 
		} 
		catch(Exception ex) 
		{			
		}  
		
		try
		{
			// As in the other methods, the upload happens even when row building threw.
			uploadStatus=uploadResults(methodName, measureName, reportingName,  portNo, siteName, info, msmtHost, msmtTime, state);
		    if(uploadStatus==true)
		    {
		    }
		}
		catch(Exception ex)
		{
		    ex.printStackTrace();
		    logToErrorFile("Error","Exception while uploading");
		}
	}
}

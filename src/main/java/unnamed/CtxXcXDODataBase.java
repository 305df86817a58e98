/*
 * Collects site data for one reporting name through an OData client and publishes it in static
 * tables that other code reads by key. The constructor reads test parameters into connection
 * settings. It also registers a lock string and a last-run time per reporting name, so every
 * instance with the same reporting name shares both. collectMetrics holds that lock and runs
 * setMeasures at most about once per measure period. setMeasures fills defaults in the settings
 * file, fetches data through CtxXcXDGetODataInfo and copies eight category tables into
 * siteOutputHash. The protected helpers turn raw nullable values and numeric codes into display
 * values, using "-", -1, -5 or 0 for missing or unmapped input.
 */
package unnamed;

import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDODataBase extends GenericTest
{
		
	// **************************************************************
	//
	// Uses windows authentications and ODATA native API
	// 
	// **************************************************************
	
	private long lastTime=0;
	/**
	 * Lock object for collectMetrics; the constructor replaces it with the String registered for
	 * this reporting name, so instances sharing a reporting name lock the same object while
	 * instances with other names run independently.
	 */
	public String lockstr = new String( "OData" ); // not static
	
	/**
	 * Static lock guarding the per-reporting-name registration in the constructor, so two
	 * instances cannot both create entries for the same name.
	 */
	private static String sync = new String( "oDataApi" ) ;
	/**
	 * Static lock held while the shared settings file is read and rewritten, so instances never
	 * interleave their updates to it.
	 */
	private static String iniSync = new String( "GBS" ) ;
	
	/**
	 * Maps each reporting name to its shared lock String; entries are added once and never removed
	 * here.
	 */
	public static Hashtable syncStringHash = new Hashtable() ;
	/**
	 * Maps each reporting name to a Long holding the last measurement time in milliseconds, shared
	 * by all instances with that name.
	 */
	private static Hashtable lastTimeHash = new Hashtable() ;
	/**
	 * Filled by setMeasures with keys made of the reporting name, a colon and a category, e.g.
	 * "SiteA:Machines", each holding a Hashtable taken from the parsed data.
	 */
	public static Hashtable siteOutputHash = new Hashtable() ;
	public static Hashtable controllerOutputHash = new Hashtable() ;
	
	// From test parameters
	private String  controllerIPs =""; 
	private int     controllerPortNo=80; 
	private String  username="";
	private String  password="";
	
	private String  fqdn="";
	private boolean isSsl=false;
	
	public String ctxSiteName = "none";
	public String ctxSitePort = "none";
	public String hostNameOfController = "";
	public boolean isCtxSiteConfigured = false;
	
	/**
	 * Copied from the agent flag when the class loads and refreshed at the start of every
	 * collectMetrics call.
	 */
	public static boolean isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;
	
	public CtxXcXDODataBase( String [] args )
	{
		super(args);
		fixedTestPeriod = true ;
		needAgentlessDD = true;
		
		// Registering the lock string and a zero last time under one static lock means the first
		// instance for a reporting name creates both entries and later instances reuse them.
		synchronized( sync )
		{
			// initialize each store individually
			String tMem = (String)syncStringHash.get( reportingName ) ;
			if (tMem == null)
			{
				tMem = new String( reportingName ) ;
				syncStringHash.put( reportingName, tMem  ) ;
				lastTimeHash.put( reportingName, new Long(0) ) ;
			} // if 
			
			lockstr = (String)syncStringHash.get( reportingName ) ;
		}
		
		// get the user name and password
		String tVal = this.getValueForParam( "Username" ) ;
		// A missing value, or the word Null or None in any case with surrounding spaces, keeps the
		// default; the same test applies to the next four parameters.
		if ((tVal == null ) || (tVal.trim().equalsIgnoreCase("Null")) || (tVal.trim().equalsIgnoreCase("None") ))
		{
			//
		}
		else username = tVal ;
		
		// The stored password is the parameter passed through EgCrypt.oldencrypt, not the raw
		// value.
		tVal = this.getValueForParam( "Password" ) ;
		if ((tVal == null ) || (tVal.trim().equalsIgnoreCase("Null")) || (tVal.trim().equalsIgnoreCase("None") ))
		{
			//
		}
		else password = com.eg.EgCrypt.oldencrypt(tVal) ;
		
		// get the fully qualified domain name
		tVal = this.getValueForParam( "Fully_qualified_domain_name" ) ;
		// When present, the domain name is stored upper-cased.
		if ((tVal == null ) || (tVal.trim().equalsIgnoreCase("Null")) || (tVal.trim().equalsIgnoreCase("None") ))
		{
			//
		}
		else fqdn = tVal.toUpperCase() ;
		
		// get the ip addresses
		tVal = this.getValueForParam( "Controller_ip_address" ) ;
		if ((tVal == null ) || (tVal.trim().equalsIgnoreCase("Null")) || (tVal.trim().equalsIgnoreCase("None") ))
		{ 
			//
		}
		else controllerIPs = tVal ;
		
		//Controller Port
		tVal = this.getValueForParam( "Controller_port" ) ;
		if ((tVal == null ) || (tVal.trim().equalsIgnoreCase("Null")) || (tVal.trim().equalsIgnoreCase("None") ))
		{ 
			//
		}
		else 
		{
			try
			{
				// A value that does not parse as an int, e.g. "80a", falls back to port 80, the
				// same as the default.
				controllerPortNo = Integer.parseInt(tVal.trim());
			}
			catch(Exception e)
			{
				controllerPortNo=80;
			}
		}
		
		//ssl or not
		tVal = this.getValueForParam( "ssl" ) ;
		// Unlike the parameters above, this value is not trimmed and the word Null is not special;
		// any value other than yes or true, in any case, gives false.
		if ((tVal == null) || (tVal.length() == 0) || (tVal.equalsIgnoreCase("none")))
		{
			//default is false
		}
		else isSsl = (tVal.equalsIgnoreCase("yes") || tVal.equalsIgnoreCase("true"))? true:false;
		
		// DO NOT SPEED UP AND REMOVE THIS !!
		setLastExectionTime( );
	}
	
	/**
	 * Measures only when at least 90% of measurePeriod has passed since the last run recorded for
	 * this reporting name. Because the constructor writes this instance's lastTime, still 0, into
	 * the shared table, the first call after an instance is built always measures.
	 */
	public void collectMetrics()
	{
		//EgMainAgent.isReportNewInfoForXD7 is a static and we need XD7 info
		isReportByNewDescriptor = EgMainAgent.isReportNewInfoForXD7;
		
		// must synchronise across tests sharing the same reporting name
		synchronized( lockstr )
		{
			// Reload the shared last time so that a run by another instance with the same
			// reporting name is taken into account.
			getLastExectionTime( );
			
			boolean doMeasure = false;
			long curTime = System.currentTimeMillis( );
			// Example: with measurePeriod 300000 the threshold is 270000, so a last run 280000 ms
			// ago triggers a measurement and one 260000 ms ago does nothing.
			if ((curTime - lastTime) >= (.90 * measurePeriod))
			{
				doMeasure = true;
				lastTime = curTime;
			}
			
			if (doMeasure)	
			{
				setMeasures( );
				// Taken again after setMeasures finishes, so the next interval counts from the end
				// of this run, then saved to the shared table for the other instances.
				lastTime = System.currentTimeMillis( );
				setLastExectionTime() ;
			}
			
		} // synchronized
	}
	
	public static long maxLogonDuration = 900;
	
	/**
	 * First makes sure the settings file has its default keys, then fetches and parses data and
	 * publishes each category table. Any exception from fetching or reading the results is logged,
	 * including a missing entry for this reporting name, and the previous siteOutputHash entries
	 * stay in place.
	 */
	private void setMeasures()
	{
		//write to ini 
		synchronized(iniSync)
		{
			// Only keys that are missing or blank get a default; values already in the file are
			// kept, and the file is saved on every run.
			IniFile iniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_odata.ini", true);
			if(iniFile != null)
			{
				String clientInfo = iniFile.getValue( "SETTINGS", "ClientInfo" );
				if(clientInfo == null || clientInfo.trim().length() == 0)
				{
					iniFile.setValue("SETTINGS","ClientInfo","true");
				}
				
				String xdsessions = iniFile.getValue( "SETTINGS", "MaxSessionDays" );
				if(xdsessions == null || xdsessions.trim().length() == 0)
				{
					iniFile.setValue("SETTINGS","MaxSessionDays","15");
				}
				String debug = iniFile.getValue( "SETTINGS", "Debug" );
				if(debug == null || debug.trim().length() == 0)
				{
					iniFile.setValue("SETTINGS","Debug","false");
				}
				
				iniFile.saveFile();
			} 
		}
		
		// Built from the settings read by the constructor; getExecData must run before
		// parsedOutputHash holds this reporting name's results.
		CtxXcXDGetODataInfo getXDOData = new CtxXcXDGetODataInfo( username, password, fqdn, controllerIPs, reportingName,isSsl,controllerPortNo );
		try
		{
			getXDOData.getExecData();
			Hashtable tHash = (Hashtable)CtxXcXDGetODataInfo.parsedOutputHash.get(reportingName);
			
			// store the delivery information
			Hashtable dgTable = (Hashtable)tHash.get("Delivery Groups");
			// Each missing category becomes an empty table, so after a successful run all eight
			// keys exist in siteOutputHash for this reporting name.
			if(dgTable == null)
			{
				dgTable = new Hashtable();
			}
			
			Hashtable machinesHash = (Hashtable)tHash.get("Machines");
			if(machinesHash == null)
			{
				machinesHash = new Hashtable();
			}

			Hashtable failuresHash = (Hashtable)tHash.get("Connection Failures");
			if(failuresHash == null)
			{
				failuresHash = new Hashtable();
			}

			Hashtable connectionsHash = (Hashtable)tHash.get("All Connections");
			if(connectionsHash == null)
			{
				connectionsHash = new Hashtable();
			}

			Hashtable logonPerformancesHash = (Hashtable)tHash.get("Logon Performance");
			if(logonPerformancesHash == null)
			{
				logonPerformancesHash = new Hashtable();
			}
			
			Hashtable sessionsHash = (Hashtable)tHash.get("Sessions");
			if(sessionsHash == null)
			{
				sessionsHash = new Hashtable();
			}
			
			Hashtable desktopsHash = (Hashtable)tHash.get("Desktop Machines");
			if(desktopsHash == null)
			{
				desktopsHash = new Hashtable();
			}
			
			Hashtable serversHash = (Hashtable)tHash.get("Server Machines");
			if(serversHash == null)
			{
				serversHash = new Hashtable();
			}
			
			
			// Each put replaces the table that the previous run stored under the same key.
			siteOutputHash.put(reportingName+":Delivery Groups", dgTable) ;	
			siteOutputHash.put(reportingName+":Machines", machinesHash) ;	
			siteOutputHash.put(reportingName+":Sessions", sessionsHash) ;
			siteOutputHash.put(reportingName+":Desktop Machines", desktopsHash) ;
			siteOutputHash.put(reportingName+":Server Machines", serversHash) ;
			
			siteOutputHash.put(reportingName+":Connection Failures", failuresHash) ;	
			siteOutputHash.put(reportingName+":All Connections", connectionsHash) ;
			siteOutputHash.put(reportingName+":Logon Performance", logonPerformancesHash) ;
		}	
		catch(Exception e)
		{
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR",  "CtxXcXDODataBase", "getExecData method "+errMsg);
		}
	} // setMeasures
	
	/**
	 * Publishes this instance's lastTime as the shared value for its reporting name.
	 */
	private void setLastExectionTime()
	{
		lastTimeHash.put( reportingName, new Long(lastTime) ) ;
	}
	
	/**
	 * Relies on the constructor having stored a Long for this reporting name; without it the
	 * unboxing would throw.
	 */
	private void getLastExectionTime()
	{
	   lastTime = ((Long)lastTimeHash.get( reportingName)).longValue() ;
	}
	
	/**
	 * Returns the input unchanged and untrimmed when it has any non-space character, otherwise
	 * "-"; e.g. "  " gives "-".
	 */
	protected String getStringValue(String str)
	{
		String value="-";
		if(str != null && str.trim().length() != 0)
		{
			value = str ;
		}
		return value;
	}
	
	/**
	 * Unboxes the value, or returns -5 when it is null.
	 */
	protected int getIntValue(Integer val)
	{
		int value = -5;
		if(val != null)
		{
			try
			{
				value = (int)val;
			}
			catch(Exception e)
			{
			
			}
		}
		return value;
	}
	
	/**
	 * Returns -5 for null, otherwise the value read through intValue and widened to long.
	 */
	protected long getLongValue(Long val)
	{
		long value = -5;
		if(val != null)
		{
			try
			{
				value = val.intValue();
			}
			catch(Exception e)
			{
			
			}
		}
		return value;
	}
	
	/**
	 * Gives "true" or "false" as text, or "-" for null.
	 */
	protected String getBooleanValue(Boolean val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			value = val +"";
		}
		catch(Exception e)
		{
			
		}
		return value;
	}
	
	
	/**
	 * Maps codes 0 to 9 to power-state names; null and any other code give "-", e.g. 3 gives "On"
	 * and 12 gives "-".
	 */
	protected String getPowerState(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 0)
			{
				value = "Unknown";
			}
			else if(state == 1)
			{
				value = "Unavailable";
			}
			else if(state == 2)
			{
				value = "Off";
			}
			else if(state == 3)
			{
				value = "On";
			}
			else if(state == 4)
			{
				value = "Suspended";
			}
			else if(state == 5)
			{
				value = "TurningOn";
			}
			else if(state == 6)
			{
				value = "TurningOff";
			}
			else if(state == 7)
			{
				value = "Suspending";
			}
			else if(state == 8)
			{
				value = "Resuming";
			}
			else if(state == 9)
			{
				value = "Unmanaged";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * Codes 0 to 5 map to fault-state names; null and other codes give "-".
	 */
	protected String getFaultState(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 0)
			{
				value = "Unknown";
			}
			else if(state == 1)
			{
				value = "None";
			}
			else if(state == 2)
			{
				value = "FailedToStart";
			}
			else if(state == 3)
			{
				value = "StuckOnBoot";
			}
			else if(state == 4)
			{
				value = "Unregistered";
			}
			else if(state == 5)
			{
				value = "MaxCapacity";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * Codes 1 to 4 map to a setting name; 0, null and any other code give "-".
	 */
	protected String getWindowsConnectionSetting(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 0)
			{
				value = "-";
			}
			else if(state == 1)
			{
				value = "Logon Enabled";
			}
			else if(state == 2)
			{
				value = "Draining";
			}
			else if(state == 3)
			{
				value = "Draining Until Restart";
			}
			else if(state == 4)
			{
				value = "Logon Disabled";
			}
			else
			{
				value = "-";
			}
			
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * Only 1 and 2 map to a name; anything else, including 0, gives "-".
	 */
	protected String getSessionSupport(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 1)
			{
				value = "SingleSession";
			}
			else if(state == 2)
			{
				value = "MultiSession";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}

	/**
	 * Codes 0 to 2 map to registration states; null and others give "-".
	 */
	protected String getRegistrationState(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 0)
			{
				value = "Unknown";
			}
			else if(state == 1)
			{
				value = "Registered";
			}
			else if(state == 2)
			{
				value = "Unregistered";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * Passes the code through unchanged, using -1 for null.
	 */
	protected int getSessionState(Integer val)
	{
		int value=-1;
		if(val == null) return value;
		try
		{
			int intValue = (int)val ;
			value = intValue;
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * 0 gives "Private", 1 gives "Shared", and anything else gives "-".
	 */
	protected String getDesktopKind(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 0)
			{
				value = "Private";
			}
			else if(state == 1)
			{
				value = "Shared";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * 1 gives "Static", 2 gives "Random", and anything else gives "-".
	 */
	protected String getAllocationType(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 1)
			{
				value = "Static";
			}
			else if(state == 2)
			{
				value = "Random";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * Codes 1 to 3 map to a storage mode; 0, null and other codes give "-".
	 */
	protected String getPersistentUserChange(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 0)
			{
				value = "-";
			}
			else if(state == 1)
			{
				value = "Discard";
			}
			else if(state == 2)
			{
				value = "On Local Disk";
			}
			else if(state == 3)
			{
				value = "Personal vDisk";
			}
			else
			{
				value = "-";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * Codes 1 to 3 map to a method name; null and others give "-".
	 */
	protected String getProvisiongType(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state == 1)
			{
				value = "Machine Creation Service";
			}
			else if(state == 2)
			{
				value = "Provisiong Server";
			}
			else if(state == 3)
			{
				value = "Manual";
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}

	/**
	 * Mapped codes fall in the groups 0 to 2, 100 to 113, 200 to 208, 300 to 301 and 1000 to 1002;
	 * codes between the groups, e.g. 50, give "-".
	 */
	protected String getLastDeregisteredReason(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state==0) {	value="AgentShutdown";}
			else if(state==1) {	value="AgentSuspended";}
			else if(state==2) {	value="AgentRequested";}
			else if(state==100) {	value="IncompatibleVersion";}
			else if(state==101) {	value="AgentAddressResolutionFailed";}
			else if(state==102) {	value="AgentNotContactable";}
			else if(state==103) {	value="AgentWrongActiveDirectoryOU";}
			else if(state==104) {	value="EmptyRegistrationRequest";}
			else if(state==105) {	value="MissingRegistrationCapabilities";}
			else if(state==106) {	value="MissingAgentVersion";}
			else if(state==107) {	value="InconsistentRegistrationCapabilities";}
			else if(state==108) {	value="NotLicensedForFeature";}
			else if(state==109) {	value="UnsupportedCredentialSecurityVersion";}
			else if(state==110) {	value="InvalidRegistrationRequest";}
			else if(state==111) {	value="SingleMultiSessionMismatch";}
			else if(state==112) {	value="FunctionalLevelTooLowForCatalog";}
			else if(state==113) {	value="FunctionalLevelTooLowForDesktopGroup";}
			else if(state==200) {	value="PowerOff";}
			else if(state==201) {	value="DesktopRestart";}
			else if(state==202) {	value="DesktopRemoved";}
			else if(state==203) {	value="AgentRejectedSettingsUpdate";}
			else if(state==204) {	value="SendSettingsFailure";}
			else if(state==205) {	value="SessionAuditFailure";}
			else if(state==206) {	value="SessionPrepareFailure";}
			else if(state==207) {	value="ContactLost";}
			else if(state==208) {	value="SettingsCreationFailure";}
			else if(state==300) {	value="UnknownError";}
			else if(state==301) {	value="BrokerRegistrationLimitReached";}
			else if(state==1000) {	value="HardRegistrationPending";}
			else if(state==1001) {	value="SoftRegistered";}
			else if(state==1002) {	value="Unknown";}
			
		}
		catch(Exception e)
		{
			
		}
		return value;
	}
	
	/**
	 * Sorts failure codes into categories 1 to 5 using the listed sets; null and codes in no set
	 * give 0. For example, 13 gives 3, 101 gives 2, and both 12 and 0 give 0.
	 */
	protected int getConnectionFailureCategory(Integer val)
	{
		int value = 0;
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			
			if(state == 4 || state==6||state==7 || state==8)
			{
				value = 1;
			}
			else if(state == 2 ||state == 3 ||state==17 || state==18||state==19 || state==20||state==101)
			{
				value = 2;
			}
			else if(state == 13 ||state == 100)
			{
				value = 3;
			}
			else if(state == 5 ||state == 11)
			{
				value = 4;
			}
			else if(state == 9 ||state == 10||state==14||state==15||state ==16 )
			{
				value = 5;
			}
		}
		catch(Exception e)
		{
			
		}
	
		return value;
	}
	
	/**
	 * Codes 0 to 23 and 100 to 101 map to reason names; null and other codes give "-".
	 */
	protected String getConnectionFailureReason(Integer val)
	{
		String value="-";
		if(val == null) return value;
		try
		{
			int state = (int)val ;
			if(state==0) {	value="Unknown";}
			else if(state==1) {	value="None";}
			else if(state==2) {	value="SessionPreparation";}
			else if(state==3) {	value="RegistrationTimeout";}
			else if(state==4) {	value="ConnectionTimeout";}
			else if(state==5) {	value="Licensing";}
			else if(state==6) {	value="Ticketing";}
			else if(state==7) {	value="Other";}
			else if(state==8) {	value="GeneralFail";}
			else if(state==9) {	value="MaintenanceMode";}
			else if(state==10) {	value="ApplicationDisabled";}
			else if(state==11) {	value="LicenseFeatureRefused";}
			else if(state==12) {	value="NoDesktopAvailable";}
			else if(state==13) {	value="SessionLimitReached";}
			else if(state==14) {	value="DisallowedProtocol";}
			else if(state==15) {	value="ResourceUnavailable";}
			else if(state==16) {	value="ActiveSessionReconnectDisabled";}
			else if(state==17) {	value="NoSessionToReconnect";}
			else if(state==18) {	value="SpinUpFailed";}
			else if(state==19) {	value="Refused";}
			else if(state==20) {	value="ConfigurationSetFailure";}
			else if(state==21) {	value="MaxTotalInstancesExceeded";}
			else if(state==22) {	value="MaxPerUserInstancesExceeded";}
			else if(state==23) {	value="CommunicationError";}
			else if(state==100) {	value="NoMachineAvailable";}
			else if(state==101) {	value="MachineNotFunctional";}
			
		}
		catch(Exception e)
		{
			
		}
		return value;
	}
	
	/**
	 * Splits source at each occurrence of the literal separator and trims each piece, keeping
	 * empty pieces. For example, "a, b,,c" with "," gives [a, b, , c], and a trailing separator
	 * adds a final empty piece. A null or empty source gives an empty list.
	 */
	private ArrayList myTokenizer( String source, String separator )
	{
		if ((source == null) || (source.length( ) == 0))
			return new ArrayList( );

		ArrayList valsAL = new ArrayList( );

		int sepLen = separator.length( );

		int pos = 0;
		int oldPos = 0;

		pos = source.indexOf( separator );

		// Each pass adds the text before the next separator and moves past it; the text after the
		// last separator is added after the loop.
		while (pos >= 0)
		{
			valsAL.add( source.substring( oldPos, pos ).trim( ) );
			oldPos = pos + sepLen;
			pos = source.indexOf( separator, oldPos );
		}

		valsAL.add( source.substring( oldPos ).trim( ) );

		return valsAL;
	}
	
	
	/**
	 * Runs one collection with the command-line arguments as test parameters, then prints a fixed
	 * line.
	 */
	public static void main(String[] args)
	{
		CtxXcXDODataBase dodata = new CtxXcXDODataBase(args);
		dodata.collectMetrics();
		System.out.println("Hello World!");
	}
	
}

/*
 * Runs a PowerShell monitoring script for one configured site, parses its sectioned,
 * semicolon-separated output into per-section row lists, and publishes them in static hashtables
 * keyed by reportingName so other code can read the results. Instances that share a reportingName
 * share one lock object, one last-run timestamp and one set of output entries, which the
 * constructor registers on first use. collectMetrics is the entry point: it re-reads a
 * lower-case-user setting at most once a day, throttles runs to the measure period, and calls
 * executePSScript. That method validates the configuration, builds the command line, splits the
 * output into sections, and then derives a delivery-group-to-zone map from the catalog and machine
 * sections.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base class holding the shared collection logic; the protected parsing helpers turn string cells
 * into numbers, with -5 meaning no usable value.
 */
public  class CtxCdSiteTestBase extends GenericTest
{

	/**
	 * Copy of the shared per-reportingName timestamp, loaded before and stored after each run.
	 */
	private long lastTime = 0;
	private String vm = new String("XDCloudSite");

	/**
	 * Class-wide monitor that guards the one-time registration of each reportingName in the static
	 * tables below.
	 */
	private static String sync = new String("gk");
	/**
	 * Running counter used to give each newly registered reportingName a distinct "XDCloudSite_n"
	 * name in vmHash.
	 */
	public static int xdCount	= 0;


	/**
	 * Replaced in the constructor by the String object registered for this reportingName, so every
	 * instance with that name locks the same object.
	 */
	public String lockstr = new String("CdSite");

	/**
	 * Maps reportingName to the lock String; one entry is created per distinct reportingName.
	 */
	public static Hashtable syncStringHash = new Hashtable();
	public static Hashtable vmHash = new Hashtable();
	/**
	 * Maps reportingName to the Long time in milliseconds of the last script run; starts at 0, so
	 * the first collectMetrics call always runs the script.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Results table: keys are reportingName plus ":" plus a section name such as "Sessions", and
	 * each value is a list of rows, each row a list of cells.
	 */
	public static Hashtable ctxCdOutputHash = new Hashtable();


	/**
	 * Static, so the signed-script path set by any constructor applies to every instance.
	 */
	public static String command= EgInstallInfo.getInstallDir()+"/lib/CitrixCloudMonitor.ps1";

	private String customerId 						= "";
	private String secureClientFilePath 	= "";
	/**
	 * Proxy settings keep the literal "none" when the parameter is absent; executePSScript checks
	 * proxyHost against "none" to decide whether to pass a proxy.
	 */
	private String proxyHost=	"none";
	private String proxyPort=	"none";
	private String proxyUserName=	"none";
	private String proxyPassword=	"none";
	private boolean isProxySsl =	false;
	
	
	/**
	 * Per-reportingName maps: delivery group to catalog, catalog to zone, and the joined delivery
	 * group to zone.
	 */
	public static Hashtable cdDgCatalogHash = new Hashtable();
	public static Hashtable cdCatalogZoneHash = new Hashtable();
	public static Hashtable cdDgZoneHash = new Hashtable();
	
	/**
	 * Shared by all instances; set from the ini file and read while parsing user-name columns.
	 */
	private static boolean reportUserNameWithLowerCase  = false;
	/**
	 * Twenty-four hours in milliseconds; the ini file is re-read only after this much time since
	 * the last check.
	 */
	private static final long iniCheckTimeLimit = 24*EgConfigInfo.msecPerHour;
	private static long lastIniCheckTime = 0;
	
	
	 public CtxCdSiteTestBase(String[] args)
    {
        super(args);
        // Registration happens under the class-wide lock so two instances created at once for the
        // same reportingName cannot both create entries or take the same counter value.
        synchronized(sync)
        {
                if (((String)syncStringHash.get(reportingName))== null)
                {
                        // new String creates a distinct object, so the lock cannot be the same
                        // object as an interned literal that other code might synchronize on.
                        String str = new String(reportingName);
                        syncStringHash.put(reportingName,str);

                        String str1 = new String("XDCloudSite"+"_"+ xdCount); 
                        xdCount++;
                        vmHash.put(reportingName,str1);
                                                
                        lastTimeHash.put(reportingName, new Long(0));
                }
                // Runs for every instance, so later instances pick up the lock object stored by
                // the first one.
                lockstr = (String) syncStringHash.get(reportingName);
         }
        
        // Customer Id
		String tempCustomerId = getValueForParam("Customer_Id");
		// The words "Null" and "None", in any case, count as not configured and leave customerId
		// empty, which executePSScript then reports as an error.
		if(tempCustomerId!=null && !tempCustomerId.trim().equalsIgnoreCase("Null") && !tempCustomerId.trim().equalsIgnoreCase("None"))
		   customerId = tempCustomerId.trim();
		// Secure Client File Path
		String tempSecureClientFilePath = getValueForParam("Secure_Client_File_Path");
		if(tempSecureClientFilePath!=null && !tempSecureClientFilePath.trim().equalsIgnoreCase("Null") && !tempSecureClientFilePath.trim().equalsIgnoreCase("None"))
		   secureClientFilePath = tempSecureClientFilePath.trim();
		
		String p = getValueForParam("Proxy_host");
		if (p !=null)
			proxyHost =	p.trim();
		
		p = getValueForParam("Proxy_port");			
		if (p !=null)
			proxyPort =	p.trim();
		
		p = getValueForParam("Proxy_username");
		if (p !=null)
			proxyUserName =	p.trim();
		
		p = getValueForParam("Proxy_password");
		if (p !=null)
			proxyPassword =	p.trim();
		
		p = getValueForParam("Proxy_ssl");
		if (p !=null)
		{
			String ssl = p.trim();
			// Only "true" or "yes", in any case, turn SSL on; any other given value turns it off.
			if ((ssl.equalsIgnoreCase("true"))||(ssl.equalsIgnoreCase("yes")))
				isProxySsl =	true;
			else
				isProxySsl =	false;
		}
		// Overwrites the static command for all instances, not just this one.
		if(EgMainAgent.isPSSignedScriptEnabled){
	    	command = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/CitrixCloudMonitor.ps1";
	    }

	}
	public void collectMetrics() 
	{	
		// Locks the shared per-reportingName String, so instances for the same site never run the
		// script or touch its timestamp at the same time.
		synchronized(lockstr)
		{
			long currentExecutedTime = System.currentTimeMillis();
			// The check time is set even when reading the file fails, so a broken ini file is
			// retried only after another 24 hours; a missing or blank value leaves the previous
			// setting in place.
			if((currentExecutedTime - lastIniCheckTime) > iniCheckTimeLimit){
				try {
					IniFile iniConfigObject = new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_tests.ini");
					String temp = iniConfigObject.getValue("AGENT_SETTINGS","CitrixUsersToReportLowerCase");
					if(temp != null && temp.trim().length() > 0){
						temp = temp.trim();
						// "yes", "true" or "y", in any case, enable lower-casing; any other
						// non-blank value disables it.
						if(temp.equalsIgnoreCase("yes")|| temp.equalsIgnoreCase("true")|| temp.equalsIgnoreCase("y")){
							reportUserNameWithLowerCase = true;
						}
						else{
							reportUserNameWithLowerCase = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				lastIniCheckTime = currentExecutedTime;
			}
			// Loads the timestamp shared by every instance with this reportingName, so a run by
			// one of them also throttles the others.
			getLastExectionTime();
			long diff = System.currentTimeMillis() - lastTime;
			// The script runs only when at least 90% of the measure period has passed; for
			// example, a 300000 ms period requires 270000 ms since the last run.
			double per = 0.9 * ((double) this.measurePeriod);
			if (diff < per)	return;

			executePSScript();
			// The timestamp is updated even when executePSScript returned early on a configuration
			// or script error, so failures are also retried only after the throttle interval.
			lastTime = System.currentTimeMillis();
			setLastExectionTime();
		}
	}

	private void setLastExectionTime()
	{
		lastTimeHash.put(reportingName, new Long(lastTime));
	}
	private void getLastExectionTime()
	{
		Object obj =  lastTimeHash.get(reportingName);
		lastTime = ((Long)obj).longValue();
	}

	/**
	 * Both configuration checks run before returning, so a missing customer ID and a missing file
	 * are reported together in one log message.
	 */
	private void executePSScript()
	{
		ArrayList tempDesc = null;
		ArrayList outList = null;
		String msg = "";
		
		if(customerId.trim().length() == 0){
			msg = "Configure the valid Customer ID.";
		}
		// The file must exist at the given path; its content is not checked here.
		if(secureClientFilePath != null){
			try {
				File scfFile = new File(secureClientFilePath);
				if(scfFile == null || !scfFile.exists()){
					msg += "The given secure client file is not available in this location "+ secureClientFilePath + ". Please enter the valid file path.";
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		if(msg.length() > 0){
			logToErrorFile("ERROR", "CtxCdSiteTestBase",msg );
			return;
		}
		
		try
		{
			EgUtilities obj = EgUtilities.createInstance();
			// Argument order is script path, customer ID, secure client file path, then, only with
			// a proxy, the install directory and a single proxy argument.
			String finalCommand= command+" "+customerId+" "+secureClientFilePath;
			// same command with the proxy password masked, for the console output
			String logCommand = finalCommand;
			if(!this.proxyHost.equalsIgnoreCase("none"))
			{
				String prxProtocol="http";
				if(this.isProxySsl)
					prxProtocol="https";
				String ppwd = this.proxyPassword;
				// A password of "none" is passed as the word itself; any other value is passed
				// through EgCrypt.oldencrypt.
				if(!this.proxyPassword.equalsIgnoreCase("none"))
					ppwd = EgCrypt.oldencrypt(this.proxyPassword);
				String temp= prxProtocol+"://"+this.proxyHost+":"+this.proxyPort+"#"+this.proxyUserName+"#"+ ppwd;
				finalCommand = finalCommand+" "+ EgInstallInfo.getInstallDir()+" "+temp;
				logCommand = logCommand+" "+ EgInstallInfo.getInstallDir()+" "+prxProtocol+"://"+this.proxyHost+":"+this.proxyPort+"#"+this.proxyUserName+"#****";
			}
			System.out.println("[CtxCdSiteTestBase] finalCmd="+logCommand);
				
			// The result is read as a list whose first element holds the standard-output lines and
			// whose second holds error lines.
			ArrayList outLists = obj.getExecOutputLinesForPSCommand(finalCommand);
			if(outLists!=null && outLists.size()>0)
				outList	=	(ArrayList) outLists.get(0);
			
			if(outLists!=null && outLists.size()>1)
			{
				tempDesc	=	(ArrayList) outLists.get(1);
				// Any error output aborts the run and leaves the previous results in the output
				// table unchanged.
				if(tempDesc!=null && tempDesc.size()>0)
				{
					String tempErr	=	tempDesc.toString();					
					logToErrorFile("ERROR","CtxCdSiteTestBase","Could not execute powershell command. Please ensure that Citrix Cloud Powershell SDK is installed.");
					logToErrorFile("ERROR","CtxCdSiteTestBase",tempErr);
					return;
				}
				
			}
			
			// With no standard output, every section entry is replaced by an empty list so readers
			// do not see results from an earlier run.
			if(outList == null || outList.size() == 0)
			{
				System.out.println("[CtxCdSiteTestBase] outList is  NULL!! So return.");
				clearObjects();
				return;
			}
			
			ArrayList currBuffer = null;
			String temp = "";

			int size		= 	outList.size();
			
			//getting the indices for the metrics
			int SiteStartIndex			=	outList.indexOf("Site");
			int ConnectorStartIndex		=	outList.indexOf("Connectors");
			int HypervisorStartIndex	=	outList.indexOf("Hypervisor Details");
			int ControllersStartIndex	=	outList.indexOf("Controllers");
			int CtrlServicesStartIndex	=	outList.indexOf("Controller Services");
			int CatalogsStartIndex		=	outList.indexOf("Machine Catalogs");
			int BrokerMachinesStartIndex=	outList.indexOf("Broker Machines");
			int DelGrpStartIndex		=	outList.indexOf("Delivery Groups");
			int SessionsStartIndex		=	outList.indexOf("Sessions");
			int AppInstStartIndex		=	outList.indexOf("Application Instances");
			int PubAppsStartIndex		=	outList.indexOf("Published Applications");
			int ZonesStartIndex			=	outList.indexOf("Zones");
			int BrokerTagUsageStartIndex=	outList.indexOf("Broker Tag Usage");
			int DtFmtStartIndex			=	outList.indexOf("Date Time Format");
			
			//1.SITE = 19 columns
			ArrayList site		= 	new ArrayList();
			// Rows start two lines after the header, skipping the header and the line that follows
			// it; blank lines are skipped and each row is padded to the column count.
			for(int x = SiteStartIndex+2; x < ConnectorStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
			
				currBuffer = getValueOfString(temp.trim(),19);
				if(currBuffer==null || currBuffer.size()==0)
					continue;
				
				site.add(currBuffer);
			}
			
			
			//2.CONNECTORS = 2 columns
			ArrayList connector	= 	new ArrayList();
			for(int x = ConnectorStartIndex + 2; x < HypervisorStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),2);
				if(currBuffer==null || currBuffer.size()==0)
					continue;					

				connector.add(currBuffer);
			}
			
			//3.HYPERVISORS = 14 columns
			ArrayList hypervisor= 	new ArrayList();
			for(int x = HypervisorStartIndex + 2; x < ControllersStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),14);
				if(currBuffer==null || currBuffer.size()==0)
					continue;	
				
				// Column 9 of a hypervisor row holds a user name; after padding to 14 columns the
				// size check holds.
				if(reportUserNameWithLowerCase && currBuffer.size()>= 10){
					String tempUser =  (String) currBuffer.get(9);
					tempUser = convertToLowerCase(tempUser);
					currBuffer.set(9, tempUser);
				}
				
				hypervisor.add(currBuffer);
			}
			
			//4.CONTROLLERS = 12 columns
			ArrayList controllers	= 	new ArrayList();
			for(int x = ControllersStartIndex + 2; x < CtrlServicesStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),12);
				if(currBuffer==null || currBuffer.size()==0 )
					continue;					

				controllers.add(currBuffer);
			}
			
			//5.CONTROLLER SERVICES = 3 columns
			ArrayList controllerServices	= 	new ArrayList();
			for(int x = CtrlServicesStartIndex + 2; x < CatalogsStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),3);
				if(currBuffer==null || currBuffer.size()==0 )
					continue;					

				controllerServices.add(currBuffer);
			}
			
			//6.CATALOGS = 17 columns
			ArrayList catalogs	= 	new ArrayList();
			Hashtable catalogZoneHash = new Hashtable();
			for(int x = CatalogsStartIndex + 2; x < BrokerMachinesStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),17);
				if(currBuffer==null || currBuffer.size()==0 )
					continue;	
				// Maps catalog name in column 0 to zone in column 16; a later row with the same
				// catalog name replaces the earlier zone.
				if(currBuffer.size()>=17){
					String catalogName = (String)currBuffer.get(0);
					String zoneName =  (String)currBuffer.get(16);
					catalogZoneHash.put(catalogName,zoneName);
				}
				
				catalogs.add(currBuffer);
			}
			// Published before the delivery-group join reads it back from the static table.
			cdCatalogZoneHash.put(reportingName,catalogZoneHash);
			
			//7.BROKER MACHINES (VDAs) = 45 columns
			ArrayList brokerMachines	= 	new ArrayList();
			Hashtable dgCatalogHash = new Hashtable();
			for(int x = BrokerMachinesStartIndex + 2; x < DelGrpStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),45);
				if(currBuffer==null || currBuffer.size()==0 )
					continue;	
				
				// Column 25 of a broker machine row holds the user name; it is lower-cased here,
				// before the virtual desktop rows are built from these same lists.
				if(reportUserNameWithLowerCase && currBuffer.size()>= 26){
					String tempUser =  (String) currBuffer.get(25);
					tempUser = convertToLowerCase(tempUser);
					currBuffer.set(25, tempUser);
				}
				
				// Maps delivery group in column 1 to catalog in column 0; when several machines
				// share a group, the last machine's catalog wins.
				if(currBuffer.size()>=3){
					String catalogName = (String)currBuffer.get(0);
					String dgName = (String)currBuffer.get(1);
					dgCatalogHash.put(dgName, catalogName);
				}
				
				
				brokerMachines.add(currBuffer);
				
				
			}
			cdDgCatalogHash.put(reportingName,dgCatalogHash);
			
			//8.VIRTUAL DESKTOPS = 36 columns, plus up to 2 optional ones
			ArrayList virtualDesktops	= 	new ArrayList();
			// Virtual desktop rows are derived from the broker machine rows already parsed, not
			// read from a separate output section.
			setVirtualDesktopsInfo(brokerMachines, virtualDesktops,new ArrayList());
			
			
			//9.DELIVERY GROUPS = 25 columns
			ArrayList deliveryGrps	= 	new ArrayList();
			for(int x = DelGrpStartIndex + 2; x < SessionsStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),25);
				if(currBuffer==null || currBuffer.size()==0)
					continue;	

				deliveryGrps.add(currBuffer);
			}
			
			//10.SESSIONS = 42 columns
			ArrayList sessions	= 	new ArrayList();
			for(int x = SessionsStartIndex + 2; x < AppInstStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),42);
				if(currBuffer==null || currBuffer.size()==0)
					continue;	
				
				// Sessions and application instances both keep the user name in column 10.
				if(reportUserNameWithLowerCase && currBuffer.size()>= 11){
					String tempUser =  (String) currBuffer.get(10);
					tempUser = convertToLowerCase(tempUser);
					currBuffer.set(10, tempUser);
				}

				sessions.add(currBuffer);
			}
			
			//11.APPLICATION INSTANCES = 17 columns
			ArrayList appInstances= 	new ArrayList();
			for(int x = AppInstStartIndex + 2; x < PubAppsStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),17);
				if(currBuffer==null || currBuffer.size()==0)
					continue;		
				
				if(reportUserNameWithLowerCase && currBuffer.size()>= 11){
					String tempUser =  (String) currBuffer.get(10);
					tempUser = convertToLowerCase(tempUser);
					currBuffer.set(10, tempUser);
				}
				
				appInstances.add(currBuffer);
			}
			
			//12.PUBLISHED APPS = 11 columns
			ArrayList pubApps	= 	new ArrayList();
			for(int x = PubAppsStartIndex + 2; x < ZonesStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),11);
				if(currBuffer==null || currBuffer.size()==0)
					continue;	

				pubApps.add(currBuffer);
			}
			
			//13.ZONES = 2 columns
			ArrayList zones	= 	new ArrayList();
			for(int x = ZonesStartIndex + 2; x < BrokerTagUsageStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),2);
				if(currBuffer==null || currBuffer.size()==0)
					continue;	

				zones.add(currBuffer);
			}
			
			//14.BROKER TAG USAGE = 11 columns
			ArrayList brokerTagUsage= 	new ArrayList();
			for(int x = BrokerTagUsageStartIndex + 2; x < DtFmtStartIndex; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
					
				currBuffer = getValueOfString(temp.trim(),11);
				if(currBuffer==null || currBuffer.size()==0)
					continue;	

				brokerTagUsage.add(currBuffer);
			}
			
			//15.DATE TIME FORMAT = 1 column
			ArrayList dateTimeFmt= 	new ArrayList();
			// The last section runs to the end of the output, and each line is kept whole, not
			// split on semicolons.
			for(int x = DtFmtStartIndex + 2; x < size; x++)
			{
				temp = (String) outList.get(x);
				if(temp==null || temp.length()==0) 
					continue;
				
				dateTimeFmt.add(temp.trim());
			}
			
			// Storing to hash
			
			ctxCdOutputHash.put(reportingName+":Site", site);							// size=19
			ctxCdOutputHash.put(reportingName+":Connector", connector);					// size=2

			ctxCdOutputHash.put(reportingName+":Hypervisor", hypervisor);				// size=14
			ctxCdOutputHash.put(reportingName+":Controllers", controllers);				// size=12
			ctxCdOutputHash.put(reportingName+":ControllerServices", controllerServices);// size=3

			ctxCdOutputHash.put(reportingName+":Catalogs", catalogs);					// size=17
			ctxCdOutputHash.put(reportingName+":BrokerMachines", brokerMachines);		// size=45
			ctxCdOutputHash.put(reportingName+":DeliveryGroups", deliveryGrps);			// size=25
			ctxCdOutputHash.put(reportingName+":Sessions", sessions);					// size=42
			ctxCdOutputHash.put(reportingName+":ApplicationInstances", appInstances);	// size=17
			ctxCdOutputHash.put(reportingName+":PublishedApps", pubApps);				// size=11
			ctxCdOutputHash.put(reportingName+":Zones", zones);							// size=2
			
			ctxCdOutputHash.put(reportingName+":VirtualDesktops", virtualDesktops);		// size=36, plus up to 2
			
			ctxCdOutputHash.put(reportingName+":BrokerTagUsage", brokerTagUsage);		// size=11
			ctxCdOutputHash.put(reportingName+":DateTimeFormat", dateTimeFmt);			// size=1
			
			// Runs after both source maps are stored, because it reads them from the static tables
			// by reportingName.
			deliveryGroupToZoneMapping();
			}
		catch(Exception e)
		{
			logToErrorFile("ERROR","CtxCdSiteTestBase", EgInstallInfo.getStackTraceAsString(e));
		}
	}
	

	/**
	 * Joins delivery group to catalog with catalog to zone; for example, group G1 with catalog C1
	 * and C1 in zone Z1 gives G1 to Z1.
	 */
	private void deliveryGroupToZoneMapping(){
		Hashtable dgCatalogHash = (Hashtable)cdDgCatalogHash.get(reportingName);
		Hashtable catalogZoneHash = (Hashtable)cdCatalogZoneHash.get(reportingName);
		Hashtable dgZoneHash = new Hashtable();
		if(dgCatalogHash!=null && dgCatalogHash.size()>0 && catalogZoneHash!=null && catalogZoneHash.size()>0){
			
			Enumeration allDgKey = dgCatalogHash.keys();
			while(allDgKey.hasMoreElements()){
				String dgName = (String)allDgKey.nextElement();
				String catalogName = (String)dgCatalogHash.get(dgName);
				// Groups whose catalog is blank, or whose catalog has no zone with a non-blank
				// name, are left out of the result.
				if(catalogName == null || catalogName.trim().length() == 0)
					continue;
				String zoneName = (String)catalogZoneHash.get(catalogName);
				if(zoneName == null || zoneName.trim().length() == 0)
					continue;
				dgZoneHash.put(dgName,zoneName);
			}
		}
		// The map is stored only when the join found at least one group, so an empty join leaves
		// any earlier map for this reportingName in place.
		if(dgZoneHash != null && dgZoneHash.size() > 0)
			cdDgZoneHash.put(reportingName,dgZoneHash);
	}
	
	
	/**
	 * Builds one virtual desktop row per broker machine row by picking 36 of its 45 columns in a
	 * fixed new order; the currBuffer argument is overwritten on each pass.
	 */
	private void setVirtualDesktopsInfo(ArrayList brokerMachines,ArrayList virtualDesktops,ArrayList currBuffer)
	{
		if(brokerMachines == null || brokerMachines.size()==0){
			return;
		}
		String temp = null;
	
		int length = brokerMachines.size();
		for (int x = 0; x < length; x++)
		{
			currBuffer	=	(ArrayList) brokerMachines.get(x);
			// Rows with fewer than 45 cells are skipped, since every get up to index 44 below
			// would otherwise fail.
			if(currBuffer==null || currBuffer.size()<45)
				continue;
			
			String catalogName			= 	(String) currBuffer.get(0);
			String deliveryGroupName	= 	(String) currBuffer.get(1);
			String column2				= 	(String) currBuffer.get(2);
			String column3				=	(String) currBuffer.get(3);
			String column4				= 	(String) currBuffer.get(4);
			String column5				= 	(String) currBuffer.get(5);
			String column6				= 	(String) currBuffer.get(6);
			String column7				= 	(String) currBuffer.get(7);
			String column8				= 	(String) currBuffer.get(8);
			String column9				=	(String) currBuffer.get(9);
			String column10				= 	(String) currBuffer.get(10);
			String column11				= 	(String) currBuffer.get(11);
			String column12				= 	(String) currBuffer.get(12);
			String column13				= 	(String) currBuffer.get(13);
			String column14				= 	(String) currBuffer.get(14);
			String column15				=	(String) currBuffer.get(15);
			String column16				= 	(String) currBuffer.get(16);
			String column17				= 	(String) currBuffer.get(17);
			String column18				= 	(String) currBuffer.get(18);
			String column19				= 	(String) currBuffer.get(19);
			String column20				= 	(String) currBuffer.get(20);
			String column21				= 	(String) currBuffer.get(21);
			String column22				= 	(String) currBuffer.get(22);
			String column23				= 	(String) currBuffer.get(23);
			String column24				= 	(String) currBuffer.get(24);
			String userName				= 	(String) currBuffer.get(25);
			String column26				= 	(String) currBuffer.get(26);
			String column27				= 	(String) currBuffer.get(27);
			String column28				= 	(String) currBuffer.get(28);
			String column29				= 	(String) currBuffer.get(29);
			String column30				= 	(String) currBuffer.get(30);
			String column31				= 	(String) currBuffer.get(31);
			String column32				= 	(String) currBuffer.get(32);
			String column33				= 	(String) currBuffer.get(33);
			String column34				= 	(String) currBuffer.get(34);
			String column35				= 	(String) currBuffer.get(35);
			String column36				= 	(String) currBuffer.get(36);
			String column37				= 	(String) currBuffer.get(37);
			String column38				= 	(String) currBuffer.get(38);
			String column39				= 	(String) currBuffer.get(39);
			String column40				= 	(String) currBuffer.get(40);
			String column41				= 	(String) currBuffer.get(41);
			String column42				= 	(String) currBuffer.get(42);
			String column43				= 	(String) currBuffer.get(43);
			String column44				= 	(String) currBuffer.get(44);
			
			
			// User names lower-cased during broker machine parsing pass through unchanged here,
			// because lower-casing an already lower-case value or "-" gives the same string.
			if(reportUserNameWithLowerCase){
				userName = convertToLowerCase(userName);
			}
			
			// Readers of the VirtualDesktops entry index by this order, so any change to the order
			// shifts the meaning of every later column.
			ArrayList tempList = new ArrayList();
			tempList.add(column3);
			tempList.add(column7);
			tempList.add(column26);
			tempList.add(column16);
			tempList.add(column17);
			tempList.add(column4);
			tempList.add(column5);
			tempList.add(column6);
			tempList.add(deliveryGroupName);
			tempList.add(column2);
			tempList.add(column9);
			tempList.add(column11);
			tempList.add(column10);
			tempList.add(column12);
			tempList.add(userName);
			tempList.add(catalogName);
			tempList.add(column8);
			tempList.add(column28);
			tempList.add(column34);
			tempList.add(column29);
			tempList.add(column13);
			tempList.add(column14);
			tempList.add(column18);
			tempList.add(column36);
			tempList.add(column19);
			tempList.add(column30);
			tempList.add(column31);
			tempList.add(column32);
			tempList.add(column33);
			tempList.add(column20);
			tempList.add(column35);
			tempList.add(column37);
			tempList.add(column41);
			tempList.add(column42);
			tempList.add(column43);
			tempList.add(column44);

			int currBuffSize = currBuffer.size();
			// Cells 45 and 46, when present, are appended as the optional 37th and 38th columns;
			// cells beyond index 46 are dropped.
			if(currBuffSize > 45)
			{
				temp = (String) currBuffer.get(45);
				tempList.add(temp);
				if(currBuffSize >46){
					temp = (String)currBuffer.get(46);
					tempList.add(temp);
				}
			
			}
		
			virtualDesktops.add(tempList);
		}
	}


	/**
	 * Resets the fifteen section entries for this reportingName to empty lists; the
	 * delivery-group, catalog and zone maps are not touched.
	 */
	private void clearObjects()
	{
		ctxCdOutputHash.put(reportingName+":Site", new ArrayList());
		ctxCdOutputHash.put(reportingName+":Connector", new ArrayList());
		ctxCdOutputHash.put(reportingName+":Hypervisor", new ArrayList());
		ctxCdOutputHash.put(reportingName+":Controllers", new ArrayList());
		ctxCdOutputHash.put(reportingName+":ControllerServices", new ArrayList());

		ctxCdOutputHash.put(reportingName+":Catalogs", new ArrayList());
		ctxCdOutputHash.put(reportingName+":BrokerMachines", new ArrayList());
		ctxCdOutputHash.put(reportingName+":DeliveryGroups", new ArrayList());
		ctxCdOutputHash.put(reportingName+":Sessions", new ArrayList());
		ctxCdOutputHash.put(reportingName+":ApplicationInstances", new ArrayList());
		ctxCdOutputHash.put(reportingName+":PublishedApps", new ArrayList());
		ctxCdOutputHash.put(reportingName+":Zones", new ArrayList());

		ctxCdOutputHash.put(reportingName+":VirtualDesktops", new ArrayList());
		ctxCdOutputHash.put(reportingName+":BrokerTagUsage", new ArrayList());
		ctxCdOutputHash.put(reportingName+":DateTimeFormat", new ArrayList());
}

	/**
	 * Splits a line on ";" and pads it with "-" cells up to numOfParams; for example "a;b" with 4
	 * gives [a, b, -, -]. Longer lines keep every cell, and an exception returns the cells
	 * gathered so far.
	 */
	private ArrayList getValueOfString(String line,int numOfParams)
	{

		ArrayList currLine = new ArrayList();
		String currString = null;
		
		try
		{		
			
			ArrayList parts = myTokenizer(line, ";");
			// A non-empty line always produces at least one piece, so null is returned only for an
			// empty line.
			if(parts==null || parts.size()==0)
				return null;
			int length=parts.size();
			for(int x=0;x<length;x++)
			{	
				currString=(String)parts.get(x);
				if(currString!=null) 
				{
					currLine.add(currString);
				}
			}
			// Padding lets callers read fixed column indexes without checking the row length
			// first.
			if(length<numOfParams)
			{
				for(int x=0;x<numOfParams-length;x++)
				{
					currLine.add("-");
				}
			}
		}
		catch(Exception e){
			logToErrorFile("ERROR","CtxCdSiteTestBase",EgInstallInfo.getStackTraceAsString(e));
		}
		return currLine;
	
	}

	
	/**
	 * Returns the parsed number, or -5 for null, blank, "-" or text that does not parse; for
	 * example " 12.5 " gives 12.5 and "abc" gives -5.
	 */
	protected double getDoubleValueOfString(String currString)
	{
		double returnval=-5;
		
		if((currString==null) || (currString.trim().length()==0))
			return returnval;

		currString=currString.trim();
		
		if (currString.equals("-"))
			return returnval;
		
		double temp=-5.0;
		try
		{
			temp=Double.parseDouble(currString);
		}
		catch(Exception e){	
			temp= -5.0;
		}
		return temp;
	}
		

	/**
	 * Returns 1 for "True" in any case, -5 for null, blank or "-", and 0 for any other text,
	 * including "yes".
	 */
	protected double getBooleanValueOfString(String currString)
	{
		double returnval=-5;
		
		if((currString==null) || (currString.trim().length()==0))
			return returnval;
		
		currString=currString.trim();
		
		if (currString.equals("-"))
			return returnval;
		
		if(currString.equalsIgnoreCase("True"))
			return 1;
		
		return 0;
	}
	
	/**
	 * Maps the ten named power states to 0 through 9 in any case, so "Unknown" is 0, not the -5
	 * returned for blank or unrecognized text.
	 */
	protected double getPowerState(String currString){
		double returnval=-5;
		
		if((currString==null) || (currString.trim().length()==0))
			return returnval;
		
		currString=currString.trim();
		
		
		try{
			if (currString.equalsIgnoreCase("Unknown"))
				return 0;
			if (currString.equalsIgnoreCase("Unavailable"))
				return 1;
			if (currString.equalsIgnoreCase("Off"))
				return 2;
			if (currString.equalsIgnoreCase("On"))
				return 3;
			
			if(currString.equalsIgnoreCase("Suspended"))
				return 4;
			if(currString.equalsIgnoreCase("TurningOn"))
				return 5;
			if(currString.equalsIgnoreCase("TurningOff"))
				return 6;
			if(currString.equalsIgnoreCase("Suspending"))
				return 7;
			if(currString.equalsIgnoreCase("Resuming"))
				return 8;
			if(currString.equalsIgnoreCase("Unmanaged"))
				return 9;
		}catch(Exception e){
			return returnval;
		}
		return returnval;
	}
	
	/**
	 * Splits on every occurrence of del and trims each piece, keeping empty pieces; for example
	 * "a; b;;c;" gives [a, b, "", c, ""]. Null or empty input gives an empty list, and the result
	 * is never null.
	 */
	public ArrayList myTokenizer(String base,String del)
	{
		if((base==null) || (base.length()==0))
			return new ArrayList();
	
		ArrayList list=new ArrayList();
		
		String temp=null;
		
		int ind=0;
		int last=0;
		
		ind=base.indexOf(del);
		
		while(ind>=0)
		{
			temp=base.substring(last,ind).trim();
			list.add(temp);
			// Advances past the whole delimiter, so delimiters longer than one character also
			// work.
			last=ind+del.length();
			ind=base.indexOf(del,last);
		}
		// Always adds the text after the last delimiter, which is why a trailing delimiter yields
		// a final empty piece.
		temp=base.substring(last).trim();
		list.add(temp);
		return list;
	}
	
	/**
     * Returns the user name in lower case, or "-" when it is empty or "null".
     * Used when the CitrixUsersToReportLowerCase setting in eg_tests.ini is enabled.
     */
    private String convertToLowerCase(String userName) 
    {
    	String toReturn = "-";
    	try {
    		if(userName==null || userName.trim().length() == 0 || userName.trim().equalsIgnoreCase("null")){
    			return toReturn;
    		}
			// The untrimmed value is lower-cased, so surrounding spaces are kept.
			toReturn = userName.toLowerCase();
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		return toReturn;
	}
}

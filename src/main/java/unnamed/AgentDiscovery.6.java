package unnamed;

import com.eg.IniFile;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;
import java.util.StringTokenizer;

public class AgentDiscovery extends Thread {
	/**
	 * Rewrites eg_agentTests.ini from the given table. A String value is
	 * written under AGENT_SETTINGS with the table key as its name; a String[]
	 * value holds "key=value" lines and a Hashtable value holds key/value
	 * pairs, both written under the subject named by the table key.
	 */
	public void writeAgentTestsIni(Hashtable agentTestsHash)
	{
		String agIniFileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_agentTests.ini";
		// The second constructor argument is true for the file being rewritten and false for the
		// files only read from below.
		IniFile agFileObj = new IniFile(agIniFileName, true);
		try {
			String secAgentSettings = "AGENT_SETTINGS";
			// start with a clean slate by removing any agent discovery
			// configuration in the ini file
			String[] subjects = agFileObj.getSubjects();
			// Every subject is deleted, not only discovery ones, so the file ends up holding only
			// what this method writes.
			if (subjects != null && subjects.length > 0) {
				for (int i = 0; i < subjects.length; i++)
					agFileObj.deleteSubject(subjects[i]);
			}
			// Values of any other type, including null, are skipped without writing anything.
			for (String subject : (Set<String>) agentTestsHash.keySet()) {
				Object value = agentTestsHash.get(subject);
				if (value instanceof String) {
					agFileObj.setValue(secAgentSettings, subject, (String) value);
					continue;
				}
				if (value instanceof String[]) {
					String[] lines = (String[]) value;
					for (int i = 0; i < lines.length; i++) {
						String line = lines[i];
						if (line.startsWith("#") || line.startsWith(";")) {

						} else {
							// StringTokenizer drops empty tokens and stops at every "=", so
							// "a=b=c" stores only "a"="b", and "a==b" also stores "a"="b". A line
							// with no key or no value, such as "a=", gives one token and is
							// skipped.
							StringTokenizer st = new StringTokenizer(line, "=");
							if (st.countTokens() >= 2)
								agFileObj.setValue(subject, st.nextToken(),
										st.nextToken());
						}
					}
					continue;
				}
				if (value instanceof Hashtable) {
					Hashtable subjectHash = (Hashtable) value;
					for (String key : (Set<String>) subjectHash.keySet()) {
						// Every value in the inner table must be a String; any other type throws
						// ClassCastException, which ends the whole rewrite and leaves later
						// subjects unwritten.
						agFileObj.setValue(subject, key, (String) subjectHash.get(key));
					}
				}
			}
		} catch (Exception e) {
			System.out.println(" Exception  Occured in writeAgentTestsIni - Hashtable Method....");
			e.printStackTrace();
		} finally {
			// Saving in finally means a failure part way through still writes the file, which then
			// holds only the entries set before the failure, since all subjects were already
			// deleted.
			agFileObj.saveFile();
		}
	}

	/**
	 * Copies the discovery related settings of eg_tests.ini and
	 * eg_services.ini into eg_agentTests.ini.
	 */
	public void writeAgentTestsIni()
	{
		String agIniFileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_agentTests.ini";
		IniFile agFileObj = new IniFile(agIniFileName, true);
		String testsFileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_tests.ini";
		IniFile testsFileObj = new IniFile(testsFileName, false);
		String secAgentSettings = "AGENT_SETTINGS";		
		/*used to get the variable - DiscBase
		 */
		String servicesfileName = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_services.ini";
		IniFile servicesfileObj = new IniFile(servicesfileName, false);
		
		String secEGMiscArgs = "MISC_ARGS";
		//variables to store AGENT_SETTINGS subject values (apart from discovery)
		String sAgentDisover = "";
		String sAgentDiscDelay = "";
		String sAgentReDiscoverPeriod = "";
		String sDiscTimeout = "";
		String sDiscBase = "";
		//variables for dependent components
		String sPortBasedDiscovery = "";
		String sNonPortBasedDiscovery = "";
		String sDependencyDiscovery = "";


		String secDiscoverySpec = "DISCOVERY_SPECIFICATION";
		String secWindowsServiceMapping = "COMPONENTS_WINDOWS_SERVICE_MAPPING";
		String[] windowsServiceMappingValues;
		String secAgentDiscovery = "AGENT_DISCOVERY";
		/*
		 * variable that holds the DISCOVERY_SPECIFICATION subject list
		 */
		String[] sDiscoverySpec;
		
		String secDiscoveryCredential = "DISCOVERY_CREDENTIAL";
		/*
		 * variable that holds DISCOVERY_CREDENTIAL subject list
		 */
		String[] sDiscoveryCredential;
		
		String[] sExcludeProcess;
		
		//TOPO SETTINGS
		String sTopoDiscoveryEnabled = "";   
		String sTopoDiscoveryFrequency = "";  
		String sTopoDiscoverySendFreqeuncy = "";
		String sTopoReDiscoverPeriod = "";
		
		//exclude IPs
		String secExcludeIPs = "EXCLUDE_IPS";
		String[] sExcludeIPs;
		
		
		//Discover based on Priority allowDuplicates
		String sAllowDuplicates = ""; // discoverbasedonpriority
		
	
		//service configuration
		String secHighPriorityComponents="HIGH_PRIORITY_COMPONENTS";
		String[] sHighPriorityComponents;
		String secLowPriorityComponents="LOW_PRIORITY_COMPONENTS";
		String[] sLowPriorityComponents;
		String secDependentComponents="DEPENDENT_COMPONENTS";
		String[] sDependentComponents;
		String secLowPriorityDepedencyMapping="LOW_PRIORITY_DEPEDENTENCY_MAPPING";
		String[] sLowPriorityDepedencyMapping;
		String sIncludeDependencyComponents="no";
		String sLowPriorityDepedencyMappingType="no";
		// These initial values only matter as fallbacks; each is overwritten by the read in the
		// matching try block, and the catch block restores the same default.
		String sAgentDiscoveryShortSleepPeriod="5";
		
		//process mapping
		String secProcessMapping="PROCESS_MAPPING";
		String[] sProcessMapping;
		String sDiscoverOnlyOs="No";
		String sDiscoverOsNoApplications ="Yes";
		String sAutoCreateGroups="No";
		//Enterprise Portal Discovery
		String sDiscoverIISWebsites="false";
		String sAgentDiscoveryDebug="No";
		String sAgentShortReDiscoverPeriod="5";
		String sRunDiscoveryInDesktop="No";
		String sAgg_Automanage="No";
		
		String 	secAggregateServerTypes="AGGREGATE_SERVER_TYPES";
		String[] sAggregateServerTypes;
		

		
		try {
			// start with a clean slate by removing any agent discovery
			// configuration in the ini file
			String[] subjects = agFileObj.getSubjects();
			// Every subject is deleted before copying, so stale keys from a previous run never
			// survive; anything written to eg_agentTests.ini by other code is lost too.
			if (subjects != null && subjects.length > 0) {
				for (int i = 0; i < subjects.length; i++)
					agFileObj.deleteSubject(subjects[i]);
			}
			sAgentDisover = testsFileObj.getValue(secAgentSettings, "AgentDiscover");
			sAgentDiscDelay = testsFileObj.getValue(secAgentSettings,"AgentDiscDelay");
			sAgentReDiscoverPeriod = testsFileObj.getValue(secAgentSettings,"AgentReDiscoverPeriod");
			sDiscTimeout = testsFileObj.getValue(secAgentSettings, "DiscTimeout");
			sPortBasedDiscovery = testsFileObj.getValue(secAgentSettings, "PortBasedDiscovery");
			sNonPortBasedDiscovery = testsFileObj.getValue(secAgentSettings, "NonPortBasedDiscovery");
			sDependencyDiscovery = testsFileObj.getValue(secAgentSettings, "DependencyDiscovery");					
			
			windowsServiceMappingValues = testsFileObj
					.getLinesUnderSubject(secWindowsServiceMapping);
			
			// DiscBase comes from eg_services.ini, while the other AGENT_SETTINGS values above
			// come from eg_tests.ini.
			sDiscBase = servicesfileObj.getValue(secEGMiscArgs, "DiscBase");
			
			sDiscoverySpec = servicesfileObj
					.getLinesUnderSubject(secDiscoverySpec);
			
			agFileObj.setValue(secAgentSettings, "AgentDiscover", sAgentDisover);
			agFileObj.setValue(secAgentSettings, "AgentDiscDelay", sAgentDiscDelay);
			agFileObj.setValue(secAgentSettings, "AgentReDiscoverPeriod", sAgentReDiscoverPeriod);
			agFileObj.setValue(secAgentSettings, "DiscTimeout", sDiscTimeout);
			agFileObj.setValue(secAgentSettings, "DiscBase", sDiscBase);
			agFileObj.setValue(secAgentSettings, "PortBasedDiscovery", sPortBasedDiscovery);
			agFileObj.setValue(secAgentSettings, "NonPortBasedDiscovery", sNonPortBasedDiscovery);
			agFileObj.setValue(secAgentSettings, "DependencyDiscovery", sDependencyDiscovery);
			
			/*
			 * get lines in subject "[DISCOVERY_SPECIFICATION]" and
			 * write the values under AGENT_DISCOVERY in the ini File
			 */
			if (sDiscoverySpec != null && sDiscoverySpec.length > 0) {
				for (int i = 0; i < sDiscoverySpec.length; i++) {
					String line = sDiscoverySpec[i];
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						// Same split as everywhere below: only the first two non-empty "=" tokens
						// are kept, anything after a second "=" is lost, and a line without both a
						// key and a value is dropped.
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue(secAgentDiscovery, st
									.nextToken(), st.nextToken());
					}

				}// end for
			}

			/*
			 * get lines in subject "[COMPONENTS_WINDOWS_SERVICE_MAPPING]" and
			 * write the values in the ini File
			 */
			if (windowsServiceMappingValues != null
					&& windowsServiceMappingValues.length > 0) {
				for (int i = 0; i < windowsServiceMappingValues.length; i++) {
					String line = windowsServiceMappingValues[i];
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue(secWindowsServiceMapping, st
									.nextToken(), st.nextToken());
					}

				}
			}
			
			/*
			 * get lines in subject DISCOVERY_CREDENTIAL  and copy all the entries
			 */
			sDiscoveryCredential  = testsFileObj.getLinesUnderSubject(secDiscoveryCredential);
			if (sDiscoveryCredential != null && sDiscoveryCredential.length > 0) {
				for (int i = 0; i < sDiscoveryCredential.length; i++) {
					String line = sDiscoveryCredential[i];
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue(secDiscoveryCredential, st
									.nextToken(), st.nextToken());
					}

				}
			}
			
			// This and the next subjects have their own try blocks so a missing or bad subject
			// only skips that subject and the copy goes on.
			try{
			/*
			 * get lines in subject EXCLUDE_PROCESS  and copy all the entries
			 */
				sExcludeProcess  = testsFileObj.getLinesUnderSubject("EXCLUDE_PROCESS");
			if (sExcludeProcess != null && sExcludeProcess.length > 0) {
				for (int i = 0; i < sExcludeProcess.length; i++) {
					String line = sExcludeProcess[i];
					if (line.startsWith("#") || line.startsWith(";")) {

					} else {
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() >= 2)
							agFileObj.setValue("EXCLUDE_PROCESS", st
									.nextToken(), st.nextToken());
					}

				}
			}
			}catch(Exception e)
			{
				System.out.println(" Subject \"[EXCLUDE_PROCESS]\"  is missing / invalid in eg_tests.ini ");
			}
			
			/*
			 * get lines in subject EXCLUDE_IPS and write to eg_agentTests.ini
			 */		
			try{
			sExcludeIPs = testsFileObj.getLinesUnderSubject(secExcludeIPs);
			if (sExcludeIPs != null && sExcludeIPs.length > 0) {
				for (int i=0; i < sExcludeIPs.length; i++) {
					String line = sExcludeIPs[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secExcludeIPs, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
			}catch (Exception e) {
				System.out.println(" Subject \"[EXCLUDE_IPS]\"  is missing / invalid in eg_tests.ini ");
			}
			/*
			 * get lines in subject PROCESS_MAPPING and write to eg_agentTests.ini
			 */
			try{
				sProcessMapping = testsFileObj.getLinesUnderSubject(secProcessMapping);
			if (sProcessMapping != null && sProcessMapping.length > 0) {
				for (int i=0; i < sProcessMapping.length; i++) {
					String line = sProcessMapping[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secProcessMapping, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
			}catch (Exception e) {
				System.out.println(" Subject \"[PROCESS_MAPPING]\"  is missing / invalid in eg_tests.ini ");
			}		
		try {
			/*
			 * Topology discovery and related parameters to 
			 * write to eg_agentTests.ini. Defaults are written
			 * when they cannot be read.
			 */
			sTopoDiscoveryEnabled = testsFileObj.getValue(secAgentSettings, "TopoDiscoveryEnabled");
			sTopoDiscoverySendFreqeuncy = testsFileObj.getValue(secAgentSettings, "TopoDiscoverySendFreqeuncy");
			sTopoDiscoveryFrequency = testsFileObj.getValue(secAgentSettings, "TopoDiscoveryFrequency");
			sTopoReDiscoverPeriod = testsFileObj.getValue(secAgentSettings,"TopoReDiscoverPeriod");
			
			//if value is empty write default value
			if(sTopoDiscoveryEnabled!=null&&sTopoDiscoveryEnabled.length()==0)
				sTopoDiscoveryEnabled = "false";
			if(sTopoDiscoverySendFreqeuncy!=null&&sTopoDiscoverySendFreqeuncy.length()==0)
				sTopoDiscoverySendFreqeuncy = "5/5";
			if(sTopoDiscoveryFrequency!=null&&sTopoDiscoveryFrequency.length()==0)
				sTopoDiscoveryFrequency = "60";
			if(sTopoReDiscoverPeriod!=null&&sTopoReDiscoverPeriod.length()==0)
				sTopoReDiscoverPeriod = "360";
			
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryEnabled",sTopoDiscoveryEnabled);
			agFileObj.setValue(secAgentSettings, "TopoDiscoverySendFreqeuncy",sTopoDiscoverySendFreqeuncy);
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryFrequency",sTopoDiscoveryFrequency);  
			agFileObj.setValue(secAgentSettings, "TopoReDiscoverPeriod",sTopoReDiscoverPeriod);


		
		} catch (Exception e) {
			// Any exception in the block above replaces all four topology values with defaults,
			// even ones that were read without problem.
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryEnabled","false");
			agFileObj.setValue(secAgentSettings, "TopoDiscoverySendFreqeuncy","5/5");
			agFileObj.setValue(secAgentSettings, "TopoDiscoveryFrequency","60");  
			agFileObj.setValue(secAgentSettings, "TopoReDiscoverPeriod","360");
		}
		
		// The "-" default survives only when getValue throws; an empty or null result is written
		// as it is.
		String sExcludePorts = "-";//kept when ExcludeSpecificPorts cannot be read
		try{
			sExcludePorts = testsFileObj.getValue(secAgentSettings, "ExcludeSpecificPorts");
		}catch(Exception e)
		{
		}
		agFileObj.setValue(secAgentSettings, "ExcludeSpecificPorts",sExcludePorts);
	
		try{
			// The allowDuplicates value of eg_services.ini is written under a different name,
			// DiscoverBasedOnPriority.
			sAllowDuplicates = servicesfileObj.getValue("DISCOVERY_SETTINGS", "allowDuplicates");
			
		}catch(Exception e)
		{
				sAllowDuplicates = "false";
		}
		agFileObj.setValue(secAgentSettings, "DiscoverBasedOnPriority", sAllowDuplicates);
		//Read and Write HighPriorityComponents
		 sHighPriorityComponents = null;
		try{
			 /*
			  * get lines in subject "[HIGH_PRIORITY_COMPONENTS]" and write to
			  * eg_agentTests.ini.Uncomment the lines made to comment if any
			  */
			 sHighPriorityComponents = servicesfileObj.getLinesUnderSubject(secHighPriorityComponents);
			if (sHighPriorityComponents != null && sHighPriorityComponents.length > 0) {
				for (int i=0; i < sHighPriorityComponents.length; i++) {
					String line = sHighPriorityComponents[i];
					// Unlike the other subjects, a line starting with "#" or ";" is not skipped;
					// one leading mark is removed and the rest is parsed, so "#Foo=1" is written
					// as Foo=1. A doubled mark such as "##Foo=1" keeps one "#" in the key.
					if (line.startsWith("#") || line.startsWith(";")) {
						// commented entries are written too, without the comment mark
						line = line.substring(1);
						
					} 
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secHighPriorityComponents, st.nextToken(),
								st.nextToken());
				
				
				}// end for
			}
		}catch (Exception e) {
			System.out.println(" Subject \"[HIGH_PRIORITY_COMPONENTS]\"  is missing.");
		}	
		
		 //Read and Write LowPriorityComponents
		 sLowPriorityComponents = null;
		try{
			 /*
			  * get lines in subject "[LOW_PRIORITY_COMPONENTS]" and write the
			  * values in the ini File. Uncomment the
			  * lines made to comment if any.
			  */
			 sLowPriorityComponents = servicesfileObj.getLinesUnderSubject(secLowPriorityComponents);
			
			if (sLowPriorityComponents != null && sLowPriorityComponents.length > 0) {
				for (int i=0; i < sLowPriorityComponents.length; i++) {
					String line = sLowPriorityComponents[i];
					// Same uncommenting as for HIGH_PRIORITY_COMPONENTS: a single leading "#" or
					// ";" is stripped and the entry is written as active.
					if (line.startsWith("#") || line.startsWith(";")) {
						// commented entries are written too, without the comment mark
						line = line.substring(1);
						
					} 
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secLowPriorityComponents, st.nextToken(),
								st.nextToken());
				
				
				}
			}
	}catch (Exception e) {
		System.out.println(" Subject \"[LOW_PRIORITY_COMPONENTS]\"  is missing.");
	}		
	
		//Read and Write DependentComponents
		 sDependentComponents = null;
		try{
		
			 sDependentComponents=servicesfileObj.getLinesUnderSubject(secDependentComponents);
			if (sDependentComponents != null && sDependentComponents.length > 0) {
				for (int i=0; i < sDependentComponents.length; i++) {
					String line = sDependentComponents[i];
					if (line.startsWith("#") || line.startsWith(";")) {
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secDependentComponents, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
		}catch (Exception e) {
				System.out.println(" Subject \"[DEPENDENT_COMPONENTS]\"  is missing.");
			}	
	
		//Read and Write LowPriorityDepedencyMapping
		 sLowPriorityDepedencyMapping = null;
		try{
		
			 sLowPriorityDepedencyMapping = servicesfileObj.getLinesUnderSubject(secLowPriorityDepedencyMapping);
			if (sLowPriorityDepedencyMapping != null && sLowPriorityDepedencyMapping.length > 0) {
				for (int i=0; i < sLowPriorityDepedencyMapping.length; i++) {
					String line = sLowPriorityDepedencyMapping[i];
					if (line.startsWith("#") || line.startsWith(";")) {
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secLowPriorityDepedencyMapping, st.nextToken(),
								st.nextToken());
				}
				
				}// end for
			}
		}catch (Exception e) {
				System.out.println(" Subject \"[LOW_PRIORITY_DEPEDENTENCY_MAPPING]\"  is missing.");
			}	
	
		try{
			sIncludeDependencyComponents = testsFileObj.getValue(secAgentSettings, "IncludeDependencyComponents");
		
		}catch(Exception e)
		{
			sIncludeDependencyComponents = "no";
		}
		agFileObj.setValue(secAgentSettings, "IncludeDependencyComponents",sIncludeDependencyComponents);
	
		try{
			// The value is read from the IncludeDependencyComponents key, not from a key of its
			// own, so LowPriorityDepedencyMapping always mirrors IncludeDependencyComponents when
			// the read succeeds.
			sLowPriorityDepedencyMappingType = testsFileObj.getValue(secAgentSettings, "IncludeDependencyComponents");
		}catch(Exception e)
		{
			sLowPriorityDepedencyMappingType = "no";
		}
		agFileObj.setValue(secAgentSettings, "LowPriorityDepedencyMapping",sLowPriorityDepedencyMappingType);
		
		
		try{
		sAgentDiscoveryShortSleepPeriod = testsFileObj.getValue(secAgentSettings, "AgentDiscoveryShortSleepPeriod");
		}catch(Exception e){
			sAgentDiscoveryShortSleepPeriod="5";
		}
		agFileObj.setValue(secAgentSettings, "AgentDiscoveryShortSleepPeriod",sAgentDiscoveryShortSleepPeriod);
		
		try{
			sAgg_Automanage = testsFileObj.getValue(secAgentSettings, "Agg_Automanage");
		}catch(Exception e)
		{
			sAgg_Automanage = "No";
		}
		agFileObj.setValue(secAgentSettings, "Agg_Automanage",sAgg_Automanage);
		
	
		sAggregateServerTypes = null;
		try{
			 /*
			  * get lines in subject "[AGGREGATE_SERVER_TYPES]" and write the
			  * values in the ini File
			  */
			 sAggregateServerTypes = servicesfileObj.getLinesUnderSubject(secAggregateServerTypes);
			
			if (sAggregateServerTypes != null && sAggregateServerTypes.length > 0) {
				for (int i=0; i < sAggregateServerTypes.length; i++) {
					String line = sAggregateServerTypes[i];
					if (line.startsWith("#") || line.startsWith(";")) {
						
					} else {
					StringTokenizer st = new StringTokenizer(line, "=");
					if (st.countTokens() >= 2)
						agFileObj.setValue(secAggregateServerTypes, st.nextToken(),
								st.nextToken());
				
				}// end for
			}
			}
	}catch (Exception e) {
		System.out.println(" Subject \"[AGGREGATE_SERVER_TYPES]\"  is missing.");
	}
		
		//add Discover_only_os.if not add default No
		
		try{
			sDiscoverOnlyOs = testsFileObj.getValue(secAgentSettings, "Discover_only_os");
		}catch(Exception e)
		{
			sDiscoverOnlyOs = "No";
		}
		agFileObj.setValue(secAgentSettings, "Discover_only_os",sDiscoverOnlyOs);
		
		try{
			sDiscoverOsNoApplications = testsFileObj.getValue(secAgentSettings, "Discover_os_no_applications");
		}catch(Exception e)
		{
			sDiscoverOsNoApplications = "Yes";
		}
		agFileObj.setValue(secAgentSettings, "Discover_os_no_applications",sDiscoverOsNoApplications);
		
		

		/*
		 * Read AutoCreateGroups from eg_services.ini and write it to agentTests.ini
		 */		
		
		try{
			sAutoCreateGroups = servicesfileObj.getValue("DISCOVERY_SETTINGS", "AutoCreateGroups");
		}catch(Exception e)
		{
			sAutoCreateGroups = "No";
		}
		agFileObj.setValue(secAgentSettings, "AutoCreateGroups",sAutoCreateGroups);
		
		//Enterprise Portal Discovery
		try{
			sDiscoverIISWebsites = testsFileObj.getValue(secAgentSettings, "DiscoverIISWebsites");
		}catch(Exception e)
		{
			sDiscoverIISWebsites = "false";
		}
		agFileObj.setValue(secAgentSettings, "DiscoverIISWebsites",sDiscoverIISWebsites);
		
		//discovery debug option
		try{
			sAgentDiscoveryDebug = testsFileObj.getValue(secAgentSettings, "AgentDiscoveryDebug");
		}catch(Exception e)
		{
			sAgentDiscoveryDebug = "No";
		}
		agFileObj.setValue(secAgentSettings, "AgentDiscoveryDebug",sAgentDiscoveryDebug);
		
		
		try{
			sAgentShortReDiscoverPeriod = testsFileObj.getValue(secAgentSettings, "AgentShortReDiscoverPeriod");
		}catch(Exception e){
			sAgentShortReDiscoverPeriod="5";
		}
		agFileObj.setValue(secAgentSettings, "AgentShortReDiscoverPeriod",sAgentShortReDiscoverPeriod);
		
		try{
			sRunDiscoveryInDesktop = testsFileObj.getValue(secAgentSettings, "RunDiscoveryInDesktop");
		}catch(Exception e){
			sRunDiscoveryInDesktop="No";
		}
		agFileObj.setValue(secAgentSettings, "RunDiscoveryInDesktop",sRunDiscoveryInDesktop);
		
		// The returned IniFile replaces agFileObj, so the finally block saves whatever object this
		// call returns.
		agFileObj=readOffloadSocketSettings(agFileObj,testsFileObj);

		} catch (Exception e) {
			System.out
					.println("Exception Occured in AgentDiscovery.writeAgentTestsIni():"
							+ e.toString());
			e.printStackTrace();
		} finally {
			// Saved even after an exception, so an early failure leaves a file holding only the
			// settings copied so far.
			agFileObj.saveFile();
			
		}

	}
	private void writeAlDiscIni(HashMap mapHash,String alDiscComponent)
	{
		// for a comma separated list, use the first component present in the map
		if(alDiscComponent.indexOf(",")>0)
		{
			StringTokenizer str = new StringTokenizer(alDiscComponent,",") ;
			while(str.hasMoreTokens())
				{
					String sToken = str.nextToken();
					if(mapHash.containsKey(sToken))
					{
						alDiscComponent = sToken;
						break;
					}
				}
		}
		String alDiscFileName		= EgInstallInfo.getInstallDir() + "/agent/config/eg_agentlessdisc.ini";
		IniFile alDiscFile = new IniFile(alDiscFileName,true);	
		String[] alDiscLines = null;
		// An empty or null map clears every listed component's subject instead of writing any; a
		// non-empty map without an entry for the component clears only that one subject.
		if(mapHash != null && mapHash.size()>0)
		{
			alDiscLines = (String[])mapHash.get(alDiscComponent);
			if(alDiscLines != null && alDiscLines.length > 0)
			{
				// The old subject is removed first so keys that no longer appear in the map do not
				// survive from an earlier write.
				alDiscFile.deleteSubject(alDiscComponent);
				for(int i = 0; i < alDiscLines.length; i++)
				{
					String alDiscLine = alDiscLines[i];
					// Each line must contain "="; a line without one makes indexOf return -1 and
					// substring(0,-1) throws, which aborts the loop and skips saveFile. Only the
					// first "=" splits, so "a=b=c" stores key "a" with value "b=c".
					alDiscFile.setValue(alDiscComponent, alDiscLine.substring(0,alDiscLine.indexOf("=")), alDiscLine.substring(alDiscLine.indexOf("=")+1));	
				}
			}
			else 
				alDiscFile.deleteSubject(alDiscComponent);
		}
		else 
		{
			if(alDiscComponent.indexOf(",")>0)
			{
				StringTokenizer str = new StringTokenizer(alDiscComponent,",") ;
				while(str.hasMoreTokens())
					alDiscFile.deleteSubject(str.nextToken());
			}
			else alDiscFile.deleteSubject(alDiscComponent);
		}
		alDiscFile.saveFile();
	}
}

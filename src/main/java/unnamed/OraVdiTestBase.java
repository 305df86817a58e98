/*
 * Polls a VDI control plane through the vda command-line tool and an svcs service check, running
 * the commands either on this host or on a remote host over SSH, and parses their output into the
 * static measureHashTable. collectMeasures limits how often the work runs for each reportingName,
 * then executeVdiCommands runs the broker check, lists providers and pools, queries each provider,
 * pool and desktop, and finally reads the database status. Each step stores its results under a
 * key of the form Kind:reportingName, and later steps read the names an earlier step stored, so
 * the call order inside executeVdiCommands matters. The result table, the lock table and the
 * last-run times are static, so every instance in the JVM shares them. getCpuUsage, getMemUsage
 * and myTokenizer are standalone string-parsing helpers.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraVdiTestBase  extends GenericTest {
	
	/**
	 * Agent-mode commands get their output lines through this object.
	 */
	EgUtilities egutil = null;
	/**
	 * Prefix placed before each vda command. After the constructor's check it is either trimmed or
	 * empty, and the svcs broker command never uses it.
	 */
	String sudoPath = null;
	
	/**
	 * Guards syncHash, so two constructors working on a new reportingName cannot create two
	 * different lock objects for it.
	 */
	private static String globalSync= new String("OraVdiServer");
	/**
	 * Maps each reportingName to the lock String that collectMeasures synchronizes on. Entries are
	 * added but never removed.
	 */
	private static Hashtable syncHash=new Hashtable();
	/**
	 * The constructor replaces this with the shared lock for the reportingName. new String gives
	 * an object distinct from any interned literal, so no unrelated code can hold the same
	 * monitor.
	 */
	private String sync=new String("OraVdi");
	
	/**
	 * Shared result table keyed "Kind:reportingName"; for example, "PoolNames:vdi1" holds the pool
	 * names of target vdi1. Values are line lists, or Hashtables of line lists keyed by name.
	 * executeVdiCommands may replace the whole table with an empty one, which drops the entries of
	 * every reportingName.
	 */
	public static Hashtable measureHashTable = new Hashtable();
	
	/**
	 * Maps reportingName to the Long millisecond time of its last finished collection, which
	 * collectMeasures reads to skip early runs.
	 */
	private static Hashtable lastTimeHash = new Hashtable();

	
	/**
	 * reportingName is read right after super(args), so it must already be set by then; a null one
	 * would make the Hashtable calls throw.
	 */
	public OraVdiTestBase(String args[]) {
		
		super(args);
		
		egutil = EgUtilities.createInstance();
		
		sudoPath = getValueForParam("sudoPath");
		
		// An unusable sudoPath is reported here and cleared, so later commands run vda without
		// a sudo prefix.
		if(sudoPath == null || sudoPath.length() <= 0 || sudoPath.equalsIgnoreCase("null") || sudoPath.equalsIgnoreCase("none") ){
			
			System.err.println("Not giving proper sudo path in OraVdiTestBase . Please check !!! ");
			sudoPath = "";
		}else{
		
			sudoPath = sudoPath.trim();
		}
		
		// one lock object per reportingName, shared by all instances
		synchronized(globalSync){
	        // The check and the put both sit inside the globalSync block, so constructors racing
	        // on a new name still end up sharing one lock object.
	        if(((String)syncHash.get(reportingName))==null){
	            String newOne=new String(reportingName);
	            syncHash.put(reportingName,newOne);
	        }
	        sync = (String)syncHash.get(reportingName);
	    }

		
	}
	
	/**
	 * Runs one collection for this reportingName unless some instance ran one recently. Any
	 * exception is logged, not thrown.
	 */
	public void collectMeasures() {
		 // Zero stands for no previous run, so the first call for a name always passes the time
		 // check.
		 long mylast = 0;
		 synchronized (sync){
			 try{
		 	   	Long l = (Long) lastTimeHash.get(reportingName);
		 	   	if(l != null)
		 	   		mylast = l.longValue();
			   	// Runs only once 90% of measurePeriod has passed, compared against milliseconds.
			   	// With measurePeriod 300000, a call 280000 ms after the last run proceeds and a
			   	// call after 200000 ms is skipped.
			   	if ((System.currentTimeMillis() - mylast) >= 0.9 * measurePeriod) {
			   		
			   		executeVdiCommands();
			   		
			   		// The time is taken after the commands finish, so the next interval is
			   		// measured from the end of this run rather than its start.
			   		long currTime = System.currentTimeMillis();
			   		lastTimeHash.put(reportingName,new Long(currTime));
			   	}
			   
		 	} catch (Exception e) {
				logToErrorFile("ERROR","OraVdiTestBase", EgInstallInfo.getStackTraceAsString(e));
			}
		 }
		
	}
	
	/**
	 * Collects all measures for one target in a fixed order: broker service, provider list,
	 * per-provider details, pool list, per-pool details, per-desktop details, then database
	 * status. Each detail step reads the names that the step before it stored in measureHashTable.
	 */
	public void executeVdiCommands(){
		
		/*
		 * 	Oracle VDI Control Plane Components
		 * 
		 * RDP Broker Server
		 * Provider Servers
		 * Pool Servers
		 * Oracle DataBse
		 */
		
		String providerListCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "provider" + "-" + "list" + " " + "-x";
		
		String PoolsListCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "pool" + "-" + "list" + " " + "-x";
		
		// Queries the service state through svcs and runs without the sudo prefix.
		String BrokerServiceCommand = "svcs svc:/application/rdpbroker:default";
		
		String DBStatusCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + "-" + "db" + "-" + "status" + " " + "-x";
		
		
		ArrayList providerlist = null;
		
		ArrayList poolslist = null;
		
		 
		// If meAgentless is set but neither isSSH nor isRexec is, no command runs and nothing is
		// logged.
		try{
		
			// meAgentless false means commands run on this host through egutil; otherwise they go
			// to targetHost through getAgentlessMetrics.
			if(!meAgentless) { //agent mode
				
				ArrayList brokerServicelines = egutil.getCommandOutputLines(BrokerServiceCommand);
				
				
				// Output is stored only when at least one line comes back, so an earlier value
				// under this key stays when the command returns nothing.
				if(brokerServicelines != null && brokerServicelines.size() > 0) {
					
					measureHashTable.put("RDPBrokerService:"+reportingName, brokerServicelines);
				}
					
				
				providerlist = egutil.getCommandOutputLines(providerListCommand);
				
				// Everything after the broker check depends on the provider list. With no
				// providers, nothing else is collected this cycle, not even the database status,
				// and an error is logged.
				if(providerlist != null && providerlist.size() != 0) {
					
					getProviderNames(providerlist);
					
					// getProviderNames stores ProviderNames unless it threw, so this branch runs
					// only after a parse failure. It then replaces the shared table with an empty
					// one, and the lookup below yields null.
					if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("ProviderNames"+":"+reportingName)) {
						
						measureHashTable = new Hashtable();
					}
					
					ArrayList providerNamesList = (ArrayList) measureHashTable.get("ProviderNames"+":"+reportingName);
					
						// A null list makes the detail method skip its loop and store empty
						// Hashtables.
						getProviderHostDetailsWithBased(providerNamesList);
					
					// The pool output goes to getPoolsNames unchecked; when it is null or empty,
					// that method stores empty name and detail collections.
					poolslist = egutil.getCommandOutputLines(PoolsListCommand);
					
					getPoolsNames(poolslist);
					
					if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("PoolNames"+":"+reportingName)) {
						
						measureHashTable = new Hashtable();
					}
					
					ArrayList poolNamesList = (ArrayList) measureHashTable.get("PoolNames"+":"+reportingName);
					
					getPoolDetailsWithBased(poolNamesList);
					
					// getPoolDetailsWithBased has just stored TotalDesktops: a list holding one
					// line list for each pool that returned desktops.
					if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("TotalDesktops"+":"+reportingName)) {
						
						measureHashTable = new Hashtable();
					}
					
					ArrayList totaldesktopsList = (ArrayList) measureHashTable.get("TotalDesktops"+":"+reportingName);
					
					getDesktopIdsWithBased(totaldesktopsList);
					
					ArrayList dbstatusLines = egutil.getCommandOutputLines(DBStatusCommand);
					
					if(dbstatusLines != null && dbstatusLines.size() > 0) {
						
						measureHashTable.put("OraDBStatus"+":"+reportingName, dbstatusLines);
					}
				
				}else{
					
					errorMsg = "Providers are not avaiable in "+targetHost;
					logToErrorFile("ERROR","OraVdiTestBase",errorMsg);
				}
				
				return;
				
			}else if( isSSH || isRexec ) { //Agentless mode
				
				String via = "";
				
				if( isSSH )
					via = "ssh" ;
				else if( isRexec )
					via = "rexec" ;
				
				// Agentless collection needs credentials. An aluser of NONE or an alpassword of
				// none, in any letter case, stops the cycle before any remote command runs. A null
				// aluser or alpassword throws here, and the outer catch logs it.
				if(aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")){
					
					errorMsg = "OraVdiTestBase is configured in Agentless and os/aluser can't  be NONE for "+targetHost;
					logToErrorFile("ERROR","OraVdiTestBase",errorMsg);
					return;
				}
				
				// Each getAgentlessMetrics call creates a new EgJavaSSH, so this branch creates
				// one for every command, including one per provider, pool and desktop.
				ArrayList brokerServicelines = getAgentlessMetrics(BrokerServiceCommand);
				
				
				if(brokerServicelines != null && brokerServicelines.size() > 0) {
					
					measureHashTable.put("RDPBrokerService:"+reportingName, brokerServicelines);
				}
				
				providerlist = getAgentlessMetrics(providerListCommand);
				
				if(providerlist != null && providerlist.size() != 0) {
					
					getProviderNames(providerlist);
					
					if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("ProviderNames"+":"+reportingName)) {
						
						measureHashTable = new Hashtable();
					}
					
					ArrayList providerNamesList = (ArrayList) measureHashTable.get("ProviderNames"+":"+reportingName);
					
						// Same steps as the agent branch; the helpers below run their commands
						// through getAgentlessMetrics instead of egutil.
						getProviderHostDetails(providerNamesList);
					
					poolslist = getAgentlessMetrics(PoolsListCommand);
					
					getPoolsNames(poolslist);
					
					if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("PoolNames"+":"+reportingName)) {
						
						measureHashTable = new Hashtable();
					}
					
					ArrayList poolNamesList = (ArrayList) measureHashTable.get("PoolNames"+":"+reportingName);
					
					getPoolDetails(poolNamesList);
					
					if(measureHashTable == null || measureHashTable.size() == 0 || !measureHashTable.containsKey("TotalDesktops"+":"+reportingName)) {
						
						measureHashTable = new Hashtable();
					}
					
					ArrayList totaldesktopsList = (ArrayList) measureHashTable.get("TotalDesktops"+":"+reportingName);
					
					getDesktopIds(totaldesktopsList);
					
					ArrayList dbstatusLines = getAgentlessMetrics(DBStatusCommand);
					
					if(dbstatusLines != null && dbstatusLines.size() > 0) {
						
						measureHashTable.put("OraDBStatus"+":"+reportingName, dbstatusLines);
					}
				
				}else{
					
					errorMsg = "Providers are not avaiable in "+targetHost;
					logToErrorFile("ERROR","OraVdiTestBase",errorMsg);
				}
			
			}
	
		} catch (Exception e) {
			
			// Results stored by the steps that finished before the exception stay in the table.
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
			
		
	}
	

	/**
	 * Agent-mode provider pass: for each provider name it runs three vda queries (hosts, show,
	 * storage) locally and keeps each output in its own Hashtable keyed by provider name.
	 */
	private void getProviderHostDetailsWithBased(ArrayList lines) {
		
		String hostsDetailsCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "provider" + "-" + "list" + "-" +"hosts" + " " + "-x";
		
		String showProviderCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "provider-show" ;
		
		String storageDetailsCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "provider" + "-" + "list" + "-" +"storage" + " " + "-x";
		
		Hashtable providerhosthash = new Hashtable();
		
		Hashtable providershowhash = new Hashtable();
		
		Hashtable providerstoragehash = new Hashtable();
		
		
		try{
		
			if(lines != null && lines.size() > 0) {
				
				int size = lines.size();
				
				for(int i = 0; i < size; i++) {
					
					String providername = (String) lines.get(i);
					
					// Null or blank names are skipped, and names are trimmed before being appended
					// to the commands.
					if(providername != null && providername.trim().length() != 0) {
						
						providername = providername.trim();
						
						String hostDetailsCommand = hostsDetailsCommand + " " + providername;
						
						String providerShowCommand = showProviderCommand + " " + providername;
						
						String storageCommand = storageDetailsCommand + " " + providername;
						
						
						ArrayList lines_1 = egutil.getCommandOutputLines(hostDetailsCommand);
						
						
						// A provider whose command returns no output gets no entry in that
						// Hashtable, so readers must expect missing keys.
						if(lines_1 != null && lines_1.size() > 0) {
							
							providerhosthash.put(providername, lines_1);
						}
						
						
						ArrayList lines_2 = egutil.getCommandOutputLines(providerShowCommand);
						
						if(lines_2 != null && lines_2.size() > 0) {
							
							providershowhash.put(providername, lines_2);
						}
						
						ArrayList lines_3 = egutil.getCommandOutputLines(storageCommand);		
						
						if(lines_3 != null && lines_3.size() > 0) {
							
							providerstoragehash.put(providername, lines_3);
						}
						
					}
					
				}
				
			}
			
			// The three Hashtables are stored even when empty, replacing the previous cycle's
			// values. An exception inside the loop skips these puts and keeps the old values.
			measureHashTable.put("ProviderHosts"+":"+reportingName, providerhosthash);
			measureHashTable.put("ProviderShow"+":"+reportingName, providershowhash);
			measureHashTable.put("StorageDetails"+":"+reportingName, providerstoragehash);
		
			
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		
	}


	/**
	 * Agent-mode pool pass: for each pool name it runs pool-show and pool-desktops and stores
	 * their outputs per pool. It also gathers every non-empty desktop listing into totaldesktops
	 * for getDesktopIdsWithBased.
	 */
	private void getPoolDetailsWithBased(ArrayList lines) {
		
		String poolShowCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "pool-show" ;
		
		String poolDesktopsListCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "pool" + "-" + "desktops" + " " + "-x";
		
		Hashtable pooldetailshash = new Hashtable();
		
		Hashtable pooldesktophash = new Hashtable();
		
		ArrayList totaldesktops = new ArrayList();
		
		try{
			
			if(lines != null && lines.size() > 0) {
				
				int size = lines.size();
				
				for(int i = 0; i < size; i++) {
					
					String poolname = (String) lines.get(i);
					
					if(poolname != null && poolname.trim().length() != 0) {
						
						poolname = poolname.trim();
						
						String poolShowcommand = poolShowCommand + " " + poolname;
						
						String poolDesktopsList = poolDesktopsListCommand + " " + poolname;
						
						ArrayList lines_1 = egutil.getCommandOutputLines(poolShowcommand);
						
						if(lines_1 != null && lines_1.size() > 0) {
							
							pooldetailshash.put(poolname, lines_1);
						}
						
						ArrayList lines_2 = egutil.getCommandOutputLines(poolDesktopsList);
						
						if(lines_2 != null && lines_2.size() > 0) {
							
							pooldesktophash.put(poolname, lines_2);
							
							// totaldesktops holds whole line lists, not single lines: two pools
							// with 3 and 5 desktop lines give a list of 2 elements.
							totaldesktops.add(lines_2);
						}
					}
					
				}
			}
			
			measureHashTable.put("PoolShowDetails"+":"+reportingName, pooldetailshash);
			
			measureHashTable.put("PoolDesktopDetails"+":"+reportingName, pooldesktophash);
			
			measureHashTable.put("TotalDesktops"+":"+reportingName, totaldesktops);
			
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		
	}
	

	/**
	 * Agent-mode desktop pass over the TotalDesktops list of lists: it takes a desktop id from
	 * each listing line and runs desktop-show for that id.
	 */
	private void getDesktopIdsWithBased(ArrayList lines) {
		
		String desktopIdCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "desktop-show";
		
		ArrayList desktopIds = new ArrayList();
		
		ArrayList desktopidDetails = new ArrayList();
		
		try{
		
			if(lines != null && lines.size() > 0) {
				
				int size = lines.size();
				
				for(int i = 0; i < size; i++) {
					
					ArrayList desktopdetails = (ArrayList) lines.get(i);
					
					if(desktopdetails != null && desktopdetails.size() > 0) {
						
						int size1 = desktopdetails.size();
						
						String desktopId = null;
						
						for(int j = 0; j < size1; j++) {
							
							String desktopinfo = (String) desktopdetails.get(j);
							
							if(desktopinfo != null && desktopinfo.trim().length() != 0) {
								
								// StringTokenizer drops empty fields, so "a::b" yields two tokens,
								// not three, and the field count shifts when a column is empty.
								StringTokenizer st = new StringTokenizer(desktopinfo, ":");
								
								int count = st.countTokens();
								
								desktopId = null;
								
								// Only lines with at least five colon-separated fields are used,
								// and the second field is the id. For example, "d:42:x:y:z" gives
								// 42 and runs desktop-show 42.
								if(count > 4) {
									
									st.nextToken();
									
									desktopId = st.nextToken();
									
									if(desktopId != null) {
										
										desktopId = desktopId.trim();
										
										desktopIds.add(desktopId);
										
										String desktopCommand = desktopIdCommand + " " + desktopId;
										
										// Output is added only when non-empty, so VmDetails can be
										// shorter than DesktopIDs, and its entries need not match
										// the ids by index.
										ArrayList lines_1 = egutil.getCommandOutputLines(desktopCommand);
										
										if(lines_1 != null && lines_1.size() > 0) {
											
											desktopidDetails.add(lines_1);
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
			measureHashTable.put("DesktopIDs"+":"+reportingName, desktopIds);
			measureHashTable.put("VmDetails"+":"+reportingName, desktopidDetails);
			
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		
	}
	
	/**
	 * Agentless twin of getDesktopIdsWithBased. The parsing is identical; only desktop-show runs
	 * through getAgentlessMetrics.
	 */
	private void getDesktopIds(ArrayList lines) {

		String desktopIdCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "desktop-show";
		
		ArrayList desktopIds = new ArrayList();
		
		ArrayList desktopidDetails = new ArrayList();
		
		try{
		
			if(lines != null && lines.size() > 0) {
				
				int size = lines.size();
				
				for(int i = 0; i < size; i++) {
					
					ArrayList desktopdetails = (ArrayList) lines.get(i);
					
					if(desktopdetails != null && desktopdetails.size() > 0) {
						
						int size1 = desktopdetails.size();
						
						String desktopId = null;
						
						for(int j = 0; j < size1; j++) {
							
							String desktopinfo = (String) desktopdetails.get(j);
							
							if(desktopinfo != null && desktopinfo.trim().length() != 0) {
								
								StringTokenizer st = new StringTokenizer(desktopinfo, ":");
								
								int count = st.countTokens();
								
								desktopId = null;
								
								if(count > 4) {
									
									st.nextToken();
									
									desktopId = st.nextToken();
									
									if(desktopId != null) {
										
										desktopId = desktopId.trim();
										
										desktopIds.add(desktopId);
										
										String desktopCommand = desktopIdCommand + " " + desktopId;
										
										ArrayList lines_1 = getAgentlessMetrics(desktopCommand);
										
										if(lines_1 != null && lines_1.size() > 0) {
											
											desktopidDetails.add(lines_1);
										}
										
									}
									
								}
								
							}
							
						}
						
					}
					
				}
				
			}
			
			measureHashTable.put("DesktopIDs"+":"+reportingName, desktopIds);
			measureHashTable.put("VmDetails"+":"+reportingName, desktopidDetails);
			
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		
		
	}
	

	/**
	 * Agentless twin of getPoolDetailsWithBased. It runs pool-show and pool-desktops through
	 * getAgentlessMetrics and stores the results under the same keys.
	 */
	private void getPoolDetails(ArrayList lines) {
		
		String poolShowCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "pool-show" ;
		
		String poolDesktopsListCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "pool" + "-" + "desktops" + " " + "-x";
		
		Hashtable pooldetailshash = new Hashtable();
		
		Hashtable pooldesktophash = new Hashtable();
		
		ArrayList totaldesktops = new ArrayList();
		
		try{
			
			if(lines != null && lines.size() > 0) {
				
				int size = lines.size();
				
				for(int i = 0; i < size; i++) {
					
					String poolname = (String) lines.get(i);
					
					if(poolname != null && poolname.trim().length() != 0) {
						
						poolname = poolname.trim();
						
						String poolShowcommand = poolShowCommand + " " + poolname;
						
						String poolDesktopsList = poolDesktopsListCommand + " " + poolname;
						
						ArrayList lines_1 = getAgentlessMetrics(poolShowcommand);
						
						if(lines_1 != null && lines_1.size() > 0) {
							
							pooldetailshash.put(poolname, lines_1);
						}
						
						ArrayList lines_2 = getAgentlessMetrics(poolDesktopsList);
						
						if(lines_2 != null && lines_2.size() > 0) {
							
							pooldesktophash.put(poolname, lines_2);
							
							totaldesktops.add(lines_2);
						}
					}
					
				}
			}
			
			measureHashTable.put("PoolShowDetails"+":"+reportingName, pooldetailshash);
			
			measureHashTable.put("PoolDesktopDetails"+":"+reportingName, pooldesktophash);
			
			measureHashTable.put("TotalDesktops"+":"+reportingName, totaldesktops);
			
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		

	}
	
	
	/**
	 * Parses pool-list output. It skips blank lines and header lines beginning with NAME or TYPE,
	 * splits the rest on ':' and keeps lines with at least four fields. The first field becomes
	 * the pool name and the rest its value list: "p1:a:b:c" gives PoolNames [p1] and PoolList
	 * {p1=[a, b, c]}.
	 */
	private void getPoolsNames(ArrayList lines) {
		
		Hashtable pooldetailsHash = new Hashtable();
		
		ArrayList poolnameslist = new ArrayList();
		
		try{
			
			// A null or empty list, which executeVdiCommands can pass when the pool command fails,
			// still leads to empty collections being stored below.
			if(lines != null && lines.size() > 0) {
				
				int size = lines.size();
				
				for(int i = 0; i < size; i++) {
					
					String poolline = (String) lines.get(i);
					
					if(poolline != null && poolline.trim().length() != 0) {
						
						poolline = poolline.trim();
						
						if(!poolline.startsWith("NAME") && !poolline.startsWith("TYPE")) {
							
							StringTokenizer st = new StringTokenizer(poolline, ":");
							
							int count = st.countTokens();
							
							String poolname = null;
							
							ArrayList poolvalues = new ArrayList();
							
							if(count > 3) {
								
								poolname = st.nextToken();
								
								if(poolname != null && poolname.trim().length() != 0) {
									
									poolnameslist.add(poolname);
									
									while(st.hasMoreTokens()) {
										
										String token = st.nextToken();
										
										poolvalues.add(token);
									}
									
									// A repeated pool name appears twice in PoolNames, while its
									// PoolList entry holds the values from the last such line.
									pooldetailsHash.put(poolname, poolvalues);
								}
							}
							
						}
					}
					
				}
			}
			
			measureHashTable.put("PoolNames"+":"+reportingName, poolnameslist);
			
			measureHashTable.put("PoolList"+":"+reportingName, pooldetailsHash);
		
			
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		
	}
	

	/**
	 * Agentless twin of getProviderHostDetailsWithBased: the same three queries per provider, run
	 * through getAgentlessMetrics.
	 */
	private void getProviderHostDetails(ArrayList lines) {
		
		String hostsDetailsCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "provider" + "-" + "list" + "-" +"hosts" + " " + "-x";
		
		String showProviderCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "provider-show" ;
		
		String storageDetailsCommand = sudoPath + " " + "/opt/SUNWvda/sbin/vda" + " " + "provider" + "-" + "list" + "-" +"storage" + " " + "-x";
		
		Hashtable providerhosthash = new Hashtable();
		
		Hashtable providershowhash = new Hashtable();
		
		Hashtable providerstoragehash = new Hashtable();
		
		
		try{
		
			if(lines != null && lines.size() > 0) {
				
				int size = lines.size();
				
				for(int i = 0; i < size; i++) {
					
					String providername = (String) lines.get(i);
					
					if(providername != null && providername.trim().length() != 0) {
						
						providername = providername.trim();
						
						String hostDetailsCommand = hostsDetailsCommand + " " + providername;
						
						String providerShowCommand = showProviderCommand + " " + providername;
						
						String storageCommand = storageDetailsCommand + " " + providername;
						
						ArrayList lines_1 = getAgentlessMetrics(hostDetailsCommand);
						
						if(lines_1 != null && lines_1.size() > 0) {
							
							providerhosthash.put(providername, lines_1);
						}
						
						ArrayList lines_2 = getAgentlessMetrics(providerShowCommand);
						
						if(lines_2 != null && lines_2.size() > 0) {
							
							providershowhash.put(providername, lines_2);
						}
						
						ArrayList lines_3 = getAgentlessMetrics(storageCommand);
						
						if(lines_3 != null && lines_3.size() > 0) {
							
							providerstoragehash.put(providername, lines_3);
						}
						
					}
					
				}
				
			}
			
			measureHashTable.put("ProviderHosts"+":"+reportingName, providerhosthash);
			measureHashTable.put("ProviderShow"+":"+reportingName, providershowhash);
			measureHashTable.put("StorageDetails"+":"+reportingName, providerstoragehash);
		
			
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		
		
	}
	
	
	
	/**
	 * Parses provider-list output the same way getPoolsNames parses pools, but needs at least
	 * seven colon-separated fields. The first field is the provider name and the rest go into
	 * ProviderList. lines must be non-null; executeVdiCommands checks this before calling.
	 */
	private void getProviderNames(ArrayList lines) {
		
		
		Hashtable providerDetailsHash = new Hashtable();
		
		ArrayList providernameslist = new ArrayList();
		
		try{
			
			int size = lines.size();
			
			for(int i = 0; i < size; i++) {
				
				String providerline = (String) lines.get(i);
				
				if(providerline != null && providerline.trim().length() != 0) {
					
					providerline = providerline.trim();
					
					if(!providerline.startsWith("NAME") && !providerline.startsWith("TYPE")) {
						
						StringTokenizer st = new StringTokenizer(providerline, ":");
						
						int count = st.countTokens();
						
						String providername = null;
						
						ArrayList providervalues = new ArrayList();
						
						// For example, "a:b:c:d:e:f" is ignored, while "a:b:c:d:e:f:g" gives
						// provider a with six values.
						if(count > 6) {
							
							providername = st.nextToken();
							
							if(providername != null && providername.trim().length() != 0) {
								
								providernameslist.add(providername);
								
								while(st.hasMoreTokens()) {
									
									String token = st.nextToken();
									
									providervalues.add(token);
								}
								
								providerDetailsHash.put(providername, providervalues);
							}
						}
						
					}
				}
				
			}
			
			
			measureHashTable.put("ProviderNames"+":"+reportingName, providernameslist);
			
			measureHashTable.put("ProviderList"+":"+reportingName, providerDetailsHash);

		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
		} 
		
		
	}
	
	
	
	/**
	 * Runs one command on targetHost over SSH, using the configured credentials and a new
	 * EgJavaSSH per call. It returns the kept output lines, or null when the result has fewer than
	 * two elements, its first element is empty, or an exception occurs; callers treat null and an
	 * empty list alike.
	 */
	public ArrayList getAgentlessMetrics(String command) {
		
		EgJavaSSH ejs = null;
		
		ArrayList rArray = new ArrayList();
		
		try{
		
			ejs = new EgJavaSSH(targetHost,sshPort,aluser,alpassword,
				alencrypt,alkeyfile,
				EgMainAgent.TIME_OUT_JavaSsh);
		
			ArrayList list = ejs.executeCommand(command);
			
			if(list == null || list.size() < 2) {
				
				String failMessage = "Failed to execute  "+command+"  in OraVdiTestBase";
				
				return null;
				
			}
			
			// Element 0 of the result is read as the command's output lines; no other element is
			// used here.
			ArrayList lines = (ArrayList)list.get(0);
				
			if(lines == null || lines.size() == 0) {
				
				return null;
			}
			
			int size = lines.size();
				
			for(int i = 0; i < size; i++) {
					
				String line = (String) lines.get(i);
				
				// Empty lines and lines starting with "FATAL ERROR:" are dropped, so a command
				// whose lines are all errors returns an empty list rather than null.
				if(line != null && line.length() != 0 && !line.startsWith("FATAL ERROR:")) {
					
					rArray.add(line);
				}
				
			}
			
			return rArray;
		
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase",EgInstallInfo.getStackTraceAsString(e));
			return null;
		} 
		
	}
	
	/**
	 * Splits on the whole delim string, not on single characters, trimming each piece and dropping
	 * empty ones: "a , ,b," with "," gives [a, b]. Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String string,String delim)
	{
  	ArrayList arrList = new ArrayList();

	if(string==null || string.length()==0)
		return arrList;
   
   	String sNew = null;
   	int fromIndex = 0;
   	int delimendx = string.indexOf(delim);
   	while(delimendx>=0)
   	{
		sNew = string.substring(fromIndex,delimendx).trim();
     	
		if(sNew!=null && sNew.length()>0)
	   		arrList.add(sNew);
   
		// Skipping the full delimiter length makes multi-character delimiters such as " | " work.
		fromIndex = delimendx + delim.length();
		delimendx = string.indexOf(delim,fromIndex);
   	}

   	// The text after the last delimiter, or the whole string when no delimiter occurs, becomes the
   	// final piece.
   	sNew = string.substring(fromIndex).trim();
   	if(sNew!=null && sNew.length()>0)
     arrList.add(sNew);

   	return arrList;
	}
	
	/**
	 * Parses a string of the form "<percent>% (<speed> GHz|MHz)" into [percent, speed in GHz]. A
	 * value that cannot be parsed stays -5, and a null or empty input returns an empty list.
	 */
	public ArrayList getCpuUsage(String cpuStr) {
		
		ArrayList list = new ArrayList();
		
		double cpuUsedASPercentage = -5;
		double hostCpuSpeedInGhz =  -5;
		
		try{
			
			if(cpuStr != null && cpuStr.length() > 0) {
				
				cpuStr = cpuStr.trim();
				
				// Without a '%', neither value is parsed and the result is [-5.0, -5.0].
				int mIndx = cpuStr.indexOf("%");
				
				if(mIndx > -1) {
					
					String gh = cpuStr.substring(0,mIndx);
					
					try{
				    
					    if(gh != null)
				    	   cpuUsedASPercentage = Double.parseDouble(gh.trim());
				    	   
				     }catch(Exception e){
	  	  				
				    	 cpuUsedASPercentage = -5;
	  	  				
				     }
					
					gh = cpuStr.substring(mIndx+1);
					
					gh = gh.trim();
					
					// The speed must be followed by a space and then its unit; "12%(2.4GHz)"
					// leaves the speed at -5.
					int indx = gh.indexOf(" ");
					
					String numOfMhz = null;
					
					// For "12.5% (2.4 GHz)", the text after '%' is "(2.4 GHz)". The part before
					// the space is "(2.4", and removing the '(' leaves "2.4".
					if(indx > -1) {
						
						numOfMhz = gh.substring(0,indx);
					
						if(numOfMhz != null) {
							
							numOfMhz = numOfMhz.trim();
							
							if(numOfMhz.startsWith("(")) {
								
								numOfMhz = numOfMhz.substring(numOfMhz.indexOf("(")+1);
							}
						}
						
						gh = gh.substring(indx+1);
						
						if(gh != null) {
							
							// The unit is matched by prefix, so "GHz)" with the closing
							// parenthesis still attached matches. Any other unit leaves the speed
							// at -5.
							if(gh.startsWith("GHz")) {
							
								String ghz = numOfMhz;
								
								if(ghz != null) {
									
									ghz = ghz.trim();
								  
									try{
								    
								    	hostCpuSpeedInGhz = Double.parseDouble(ghz.trim());
								    	   
								    }catch(Exception e){
									    	
								    	hostCpuSpeedInGhz = -5;
									    	   
								    }
								}
							
							}else if(gh.startsWith("MHz")){
								
								String MhzAsGhz = numOfMhz;
								
								if(MhzAsGhz != null) {
									
									MhzAsGhz = MhzAsGhz.trim();
									
									try{
									    
								    	double mhz = Double.parseDouble(MhzAsGhz.trim());
									    	   
								    	// MHz is scaled to GHz: 2400 MHz gives 2.4.
								    	hostCpuSpeedInGhz = mhz / 1000;
								    	   
								    }catch(Exception e){
								    
								    	hostCpuSpeedInGhz = -5;
									    	   
								    }
								}
							}
							
						}
					
					}
					
				}
				
				// Both values are added whenever the input is non-empty, so callers can read index
				// 0 and index 1.
				list.add(new Double(cpuUsedASPercentage));
				
				list.add(new Double(hostCpuSpeedInGhz));
				
			}
		
		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase:getCpuUsage",EgInstallInfo.getStackTraceAsString(e));
		}
		
		return list;
		
	}
	
	/**
	 * Parses "<percent>% (<amount> GB|MB|KB)" into [percent, total], and the total comes out in
	 * megabytes: "4 GB" gives 4096, "512 MB" gives 512 and "2048 KB" gives 2. Values that cannot
	 * be parsed stay -5; a null or empty input returns an empty list.
	 */
	public ArrayList getMemUsage(String memStr) {
		
		ArrayList list = new ArrayList();
		
		double memUsedASPercentage = -5; //in percentage
		
		double memTotalInGb = -5;
		
		
		try{
			
			if(memStr != null && memStr.length() > 0) {
				
				memStr = memStr.trim();
				
				int mIndx = memStr.indexOf("%");
				
				if(mIndx > -1) {
					
					String gh = memStr.substring(0,mIndx);
					
					try{
				    
					    if(gh != null)
			    	    	  memUsedASPercentage = Double.parseDouble(gh.trim());
			    	   
			    	   }catch(Exception e){
							  	  		
			    		   memUsedASPercentage = -5;
			    		   
			    	   }
					
					gh = memStr.substring(mIndx+1);
					
					gh = gh.trim();
					
					int indx = gh.indexOf(" ");
					
					String numOfMb = null;
					
					if(indx > -1) {
						
						numOfMb = gh.substring(0,indx);
					
						if(numOfMb != null) {
							
							numOfMb = numOfMb.trim();
							
							if(numOfMb.startsWith("(")) {
								
								numOfMb = numOfMb.substring(numOfMb.indexOf("(")+1);
							}
						}
						
						gh = gh.substring(indx+1);
						
						if(gh != null) {
							
							
							// Units are matched by prefix, as in getCpuUsage, and an unknown unit
							// leaves the total at -5.
							if(gh.startsWith("GB")) {
							
								String gb = numOfMb;
								
								if(gb != null) {
									
									gb = gb.trim();
								  
									try{
								    
								    	memTotalInGb = Double.parseDouble(gb.trim());
								    	   
								    	// The factor 1024 turns gigabytes into megabytes. A parse
								    	// failure in this block is ignored and the total keeps -5.
								    	memTotalInGb = memTotalInGb * 1024;
								    	
								    }catch(Exception e){}
								}
							
							}else if(gh.startsWith("MB")){
								
								String mb = numOfMb;
								
								if(mb != null) {
									
									mb = mb.trim();
									
									try{
									    
								    	double mhz = Double.parseDouble(mb.trim());
									    	   
								    	memTotalInGb = mhz;
								    	   
								    }catch(Exception e){}
								}
								
							}else if(gh.startsWith("KB")){
								
								String KB = numOfMb;
								
								if(KB != null) {
									
									KB = KB.trim();
									
									try{
									    
								    	double kb = Double.parseDouble(KB.trim());
									    	   
								    	// Kilobytes divided by 1024 give megabytes: 2048 KB gives
								    	// 2.0.
								    	memTotalInGb = kb / 1024;
								    	   
								    }catch(Exception e){}
								}
								
							}
							
							
							
						}
					
					}
					
				}
				
				list.add(new Double(memUsedASPercentage));
				
				list.add(new Double(memTotalInGb));
				
			}

		} catch (Exception e) {
			
			logToErrorFile("ERROR","OraVdiTestBase:getMemUsage",EgInstallInfo.getStackTraceAsString(e));
		}
			
		return list;
	}
	
}

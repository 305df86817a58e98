/*
 * Polls a GemFire distributed system over JMX and turns its cluster and per-member MBean values
 * into rows of 14 measures each for addNewMeasure. debugComputeMeasures first calls jmxConnection
 * on targetHost, then on each comma-separated host in GemFire_servers until beanServerConnection
 * is set. It reads the DistributedSystemMXBean for a Summary row, then walks every member, reading
 * its MemberMXBean plus a ManagerMXBean or CacheServerMXBean for its running state. Two log files
 * carry state between runs: one accumulates cache server names so servers seen before but now
 * missing still get a row, and one holds each member's last uptime for the reboot measure. Each
 * path through debugComputeMeasures ends in disconnect.
 */
package unnamed;

import com.gemstone.gemfire.management.CacheServerMXBean;
import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.ManagerMXBean;
import com.gemstone.gemfire.management.MemberMXBean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.management.JMX;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;
import javax.management.remote.rmi.RMIServer;
import javax.rmi.ssl.SslRMIClientSocketFactory;

/*
Fetch Gemfire server name from the text file
Fetch Gemfire Run time related values from server MBean
1)jmxConnection() function used to get  a jmx connection  to the Gemfire server with the given Username/Paswwrod/Host/Port/
2)Save the fetch server name to the TEXT file
*/

public class GFireMStatTest extends EgJMXBase {

	/**
	 * Timestamp pattern for printOut lines: two-digit day, month and year with a 12-hour clock and
	 * AM/PM marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
   	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	private String jmxPort;
	private String jndiName;
	private String jmxUserName;
	private String jmxPassword;
	/**
	 * jmxConnector is set by the plain JMX URL path and rmiConnector by the SSL registry fallback;
	 * disconnect closes each one that is non-null.
	 */
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;
	/**
	 * Comma-separated hosts, tried in order only when targetHost gives no connection.
	 */
	private String gemfireServers = "";
	/**
	 * Placed in measure slots the code does not fill, and used for the read/write rates when no
	 * positive interval is known.
	 */
	private static final double DEFAULT_MINUS_FIVE = -5.0;
   	/**
   	 * Divisor turning byte rates into megabyte rates, e.g. 2097152 / 1048576 = 2.0.
   	 */
   	private static final double BYTES_TO_MB = 1048576;

	private File file = null;
	private File memberUptimeFile = null;
	/**
	 * Shared by the four file methods, which are synchronized on this instance so they do not
	 * overlap on these fields; each opens, uses and closes its stream, then sets the field back to
	 * null.
	 */
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	/**
	 * Cache server names gathered across runs and reloaded from serverListLogFileName; used both
	 * to skip names already written and to report servers absent from the current run.
	 */
	private ArrayList serverAList = new ArrayList();
	private String serverListLogFileName = "";
   	private String memberUptimeLogFileName = "";
	/**
	 * Decide when serverAList is reloaded from disk: on the first call, every tenth call
	 * (fileReadLoop 0, 10, 20...), or whenever the list is empty.
	 */
	private int fileReadLoop = 0;
	private boolean isFirstTime = true;

	//constants
	protected static String fieldSep = new String("");
	/**
	 * Lock for the one-time lazy fill of the static fieldSep in the constructor; fieldSep starts
	 * empty and, once set, is shared by all instances.
	 */
	protected static String sync0 = new String("x");

	//no of measure fields
	private static final int GEMFIRE_MEMBER_STATISTICS_MEASURE_COUNT = 14;
	/**
	 * Maps each member's row name, such as Server/srv1, to a one-element list holding its id,
	 * host, process id, gateway senders and receivers joined by fieldSep; freeTest replaces it.
	 */
	public Hashtable GFireStatDDHT = new Hashtable();

	//cluster stats classes
	static Class distributedSystemMXBeanClass;
	/**
	 * Cached MBean interface classes, loaded by name through loadClass on first use and reused for
	 * later proxies.
	 */
	static Class memberMXBeanClass;
	static Class managerMXBeanClass;
	static Class cacheServerMXBeanClass;
 	/*
	1)Get DD Information
	2)set measure field information
	*/
	public GFireMStatTest(String args[]) {
			// getValueForParam, targetHost and reportingName used below are inherited and are read
			// after super(args) has run.
			super(args);
			//set the measure count
			setMeasureCount(GEMFIRE_MEMBER_STATISTICS_MEASURE_COUNT);
			//get DD information
			jmxPort = getValueForParam("JMX_PORT");
			jndiName = getValueForParam("JNDINAME");
			jmxUserName = getValueForParam("JMX_USERNAME");
			jmxPassword = getValueForParam("JMX_PASSWORD");
			gemfireServers = getValueForParam("GemFire_servers");

		// A blank or "none" port and JNDI name become empty, which jmxConnection reads as a
		// host-only URL and the default registry port. A blank user or password becomes "none",
		// and only when both are "none" is the connection opened without credentials.
		if (jmxPort == null || jmxPort.trim().length() == 0 || jmxPort.equalsIgnoreCase("none"))
			jmxPort = "";
        if (jndiName == null || jndiName.trim().length() == 0 || jndiName.equalsIgnoreCase("none"))
            jndiName = "";
        if (jmxUserName == null || jmxUserName.trim().length() == 0)
            jmxUserName = "none";
        if (jmxPassword == null || jmxPassword.trim().length() == 0)
            jmxPassword = "none";
        if (gemfireServers == null || gemfireServers.trim().length() == 0)
            gemfireServers = "";


		// Per-target names, e.g.
		// <installDir>/agent/logs/GemFire_ServerNames_<host>_<port>_<reportingName>, so tests for
		// different hosts or ports keep separate state.
		serverListLogFileName = EgInstallInfo.getInstallDir() + "/agent/logs/GemFire_ServerNames_"
                                +targetHost+"_"+jmxPort+"_"+reportingName;
		memberUptimeLogFileName = EgInstallInfo.getInstallDir() + "/agent/logs/GemFire_Member_Uptime_"
                                +targetHost+"_"+jmxPort+"_"+reportingName;
		printOut("Server log file  path :"+serverListLogFileName);
		printOut("Uptime log file  path :"+memberUptimeLogFileName);

		//File to save upserver names
		file = new File(serverListLogFileName);
		// A creation failure is only logged; both readers check exists() first and then return
		// without data.
		if(file.exists())
			printOut("Server list file exists");
		else
			try{
				file.createNewFile();
		}catch(IOException e){
			printOut(e.getMessage());
		}

		//File to save uptime of the members
		memberUptimeFile = new File(memberUptimeLogFileName);
		if(memberUptimeFile.exists())
			printOut("member uptime file exists");
		else
			try{
				memberUptimeFile.createNewFile();
		}catch(IOException e){
			printOut(e.getMessage());
		}


        //separator for DD

		if(fieldSep.length()==0) {
			// Checked again under the shared lock, so a constructor that finds the separator
			// already set skips the EgTesterInfo lookup.
			synchronized(sync0) {
				if(fieldSep.length()==0)
					fieldSep = (new EgTesterInfo("agent")).getDDSeparator1();
			}//end of sync
		}//end of First time FieldSeparator



	}//end of Constructor
 /*
 Reset the DD HashTable
*/
    public void freeTest() {
		// Drops the per-member descriptive entries from earlier runs; the next
		// debugComputeMeasures fills a fresh table.
		GFireStatDDHT = new Hashtable();
    }

    /**
     * Runs a full collection that sends its rows (doTest false).
     */
    public void computeMeasures(Hashtable tParams){
		debugComputeMeasures(params,false);
    }

    /**
     * With doTest true the same JMX reads, logging and file updates happen and GFireStatDDHT is
     * still filled, but no addNewMeasure call is made.
     */
    public void debugComputeMeasures(Hashtable tParams, boolean doTest) {
	// targetHost is tried first; the GemFire_servers hosts are tried only if that leaves
	// beanServerConnection null.
	jmxConnection(targetHost);
	if(beanServerConnection==null) {
			printOut("beanserver is null");
			String jmxHost="";
			// Gemfire server not available with the giver IP then loop over the declared servers in the
			//DD's
			StringTokenizer tokenizer= new StringTokenizer(gemfireServers,",");
			while(tokenizer.hasMoreTokens()){
				jmxHost=tokenizer.nextToken();
				printOut("jmxHost"+jmxHost);
				jmxConnection(jmxHost);
				//if beanserver is not null then break the loop has found beansever connection
				if(beanServerConnection!=null)
					break;
			} //end of While Tokenzier

     }//end of beanserver null
    if(beanServerConnection!=null){
		printOut("Enterted");
		try {
			Hashtable memberNetworkHT = new Hashtable();

			// The distributed system MBean gives cluster totals and the member and cache server
			// names used below.
			ObjectName clusterName=new ObjectName("GemFire:service=System,type=Distributed");
			DistributedSystemMXBean clusterData=(DistributedSystemMXBean)JMX.newMBeanProxy(beanServerConnection,clusterName,
						  		(distributedSystemMXBeanClass == null) ? (distributedSystemMXBeanClass = loadClass("com.gemstone.gemfire.management.DistributedSystemMXBean")) : distributedSystemMXBeanClass
			);
            //get the cache  nodes available .
			String[] cacheServerName = clusterData.listCacheServers();
			//get cache servers from the file
			//Read the file into the array list only for the first time and then after reading the file 10 to time
			if(isFirstTime || fileReadLoop%10==0 || serverAList.isEmpty() ){
				// Loaded before writing so that writeServerListToFile can skip names already on
				// disk.
				readServerListFromFile();
				isFirstTime=false;
			}
			printOut("ServeNameList" + serverAList);
			//Convert the record String into the LIST
			List cSNameList=Arrays.asList(cacheServerName);
			//write the cache sever names into the file
			printOut("Writing the value to the file: "+cSNameList);
			// Appends each server from this run that is not yet recorded, so the file keeps every
			// cache server name ever seen for this target.
			writeServerListToFile(cSNameList);
			//increment file reading loop
			fileReadLoop++;
			//Gemfire summary information will store into the array list
			ArrayList alMeasureSummary=new ArrayList();

			//Gemfire memberwise detatils will store into the Array list
			ArrayList alMeasureDetail=new ArrayList();
			double cpuUsage=0.0;
			double hostCpuUsage=0.0;
			double averageReadsD=0.0;
			double averageWritesD=0.0;
			double isRebooted=0.0;
			double avgNoReads=0.0;
			double bytesAvg=0.0;
			String bytesAvgString=null;
			double avgNoWrites=0.0;
			double activeExecution =0.0;
			double numOfConnectClient =0.0;
			double totalLocator =0.0;
			double totalServer =0.0;
			activeExecution =clusterData.getActiveCQCount();
			avgNoReads=clusterData.getAverageReads();
			avgNoWrites=clusterData.getAverageWrites();
			numOfConnectClient = clusterData.getNumClients(); 
			totalLocator =clusterData.getLocatorCount();
			totalServer = clusterData.listCacheServers().length;
			// Cluster read and write averages are divided by timeSinceLastTest, e.g. 600 / 300 =
			// 2.0; with no positive interval both become -5.0.
			if (timeSinceLastTest > 0 ) {
				avgNoReads = avgNoReads/timeSinceLastTest;
				avgNoWrites = avgNoWrites/timeSinceLastTest;
			} else {
				avgNoReads =  DEFAULT_MINUS_FIVE;
				avgNoWrites = DEFAULT_MINUS_FIVE;
			}


			printOut("activeExecution "+ activeExecution);
			printOut("avgNoReads "+ avgNoReads);
			printOut("avgNoWrites "+ avgNoWrites);
			printOut("numOfConnectClient "+ numOfConnectClient);
			printOut("totalLocator "+ totalLocator );
			printOut("totalServer "+ totalServer);
            //value placed in the array list
			activeExecution =removeExpAndRound( activeExecution );
			avgNoReads =removeExpAndRound( avgNoReads );
			avgNoWrites =removeExpAndRound( avgNoWrites );
			numOfConnectClient = removeExpAndRound( numOfConnectClient );
			// Summary row order, 14 slots matching the measure count: active CQ count, four
			// placeholders, reads, writes, two placeholders, clients, placeholder, locators, cache
			// servers, placeholder.
			alMeasureSummary.add(new Double(activeExecution));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			alMeasureSummary.add(new Double(avgNoReads));
			alMeasureSummary.add(new Double(avgNoWrites));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			alMeasureSummary.add(new Double(numOfConnectClient));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			alMeasureSummary.add(new Double(totalLocator));
			alMeasureSummary.add(new Double(totalServer));
			alMeasureSummary.add(new Double(DEFAULT_MINUS_FIVE));
			//Add single line for the Gemfire agregation details
			if (!doTest) addNewMeasure("Summary", alMeasureSummary);
    		Hashtable networkHashTable = null;
			Hashtable memberUPTimehT = new Hashtable();

			//Read uptime of members from the file
			networkHashTable = readMemberUpTimeFromFile();
					 printOut("Members and uptime " + networkHashTable);
			String[] memerNames = clusterData.listMembers();
			// Fetched once and scanned for every server member to find its CacheServer MBean.
			ObjectName[] cacheServerNames=clusterData.listCacheServerObjectNames();

			//get the members from the cluster
			String memberType="";
            // MemberWise information start from here
			for(int memC=0;memC<memerNames.length;memC++){
				// Fresh lists per member keep values from earlier members out of this row.
				alMeasureDetail=new ArrayList();
				printOut("Data available for the member :"+memerNames[memC]);
				ObjectName memberName=clusterData.fetchMemberObjectName(memerNames[memC]);
				MemberMXBean memberBean=(MemberMXBean)JMX.newMBeanProxy(beanServerConnection,memberName,
					                (memberMXBeanClass == null) ?(memberMXBeanClass = loadClass("com.gemstone.gemfire.management.MemberMXBean")) : memberMXBeanClass);
						// Reset for each member. A member that is neither locator nor server keeps
						// an empty type, its running state stays false and its row is named
						// /<member>.
						memberType="";
				String mType="";
				boolean isRunning=false;
				isRebooted=DEFAULT_MINUS_FIVE;
				double totalRegionCount=0.0;
				cpuUsage=0.0;
				hostCpuUsage=0.0;
				averageReadsD=0.0;
				averageWritesD=0.0;
				double bytesSentD=0.0;
				double bytesReceivedD=0.0;
				long memberUptime=0;
				double memberHeapMaxMB=0.0;
				double memberHeapMaxD=0.0;
				String strName="";
				String host="-";
				String gatwaySenderString="";
				String gatwayRecieverString="";
				Object  gatwaySender[]=null;
				Object gatwayReciever[]=null;
				String cacheName="";

				double faks=0.0;
				//Check whether Locator or Server Type
				if(memberBean.isLocator()){
					memberType="Locator";
				} //end of if is locator
				
				// Checked after isLocator, so a member reporting both ends up typed Server.
				if(memberBean.isServer()){
					memberType="Server";

				} //end of if is server

				if(memberType.equalsIgnoreCase("Locator")){
					memberType="Locator";
					// The Manager MBean is addressed by the member key taken from the member's own
					// object name.
					ObjectName managerName=new ObjectName("GemFire:service=Manager,type=Member,member="+memberName.getKeyProperty("member"));
					ManagerMXBean managerBean=(ManagerMXBean)JMX.newMBeanProxy(beanServerConnection,managerName,
					               (managerMXBeanClass == null) ? (managerMXBeanClass = loadClass("com.gemstone.gemfire.management.ManagerMXBean")) : managerMXBeanClass);
					isRunning=managerBean.isRunning();
					printOut("Locator : "+memerNames[memC]+" : Status "+isRunning);
				} else if( memberType.equalsIgnoreCase("Server")){
					// get the status of the cache server
					for(int cacheSnecnCount=0;cacheSnecnCount<cacheServerNames.length;cacheSnecnCount++){
						ObjectName cServerName=cacheServerNames[cacheSnecnCount];
						// Get the member name from the cache server object name
						String cacheStrName=cServerName.toString();
						// Relies on member= being the last key in the string form, e.g.
						// ...,member=srv1 gives srv1.
						cacheName=cacheStrName.substring(cacheStrName.indexOf("member=")+7);
						// isRunning is set only on a name match; with several matches the last one
						// decides, and with none it stays false.
						if(cacheName.equalsIgnoreCase(memerNames[memC])){
							CacheServerMXBean managerBean=(CacheServerMXBean)JMX.newMBeanProxy(beanServerConnection,cServerName,
								              (cacheServerMXBeanClass == null) ? (cacheServerMXBeanClass = loadClass("com.gemstone.gemfire.management.CacheServerMXBean")) : cacheServerMXBeanClass);
							isRunning=managerBean.isRunning();
						}
						printOut("CacheServer :"+cacheName+" : Status "+isRunning);
					}
				}
				// The running state becomes the eleventh measure: 1.0 or 0.0.
				if(isRunning)
					faks=1.0;
				else
					faks=0.0;
				memberUptime=memberBean.getMemberUpTime();
				long mUptime=0;
				// Sets the reboot measure from the uptime saved last run: 0.0 when the saved value
				// exceeds the current one, otherwise 1.0. It is also 1.0 when the member, or the
				// whole file, has no saved value.
				if(networkHashTable!=null && networkHashTable.size()>0){
					if(networkHashTable.containsKey(memerNames[memC])){
						mUptime=((Long)networkHashTable.get(memerNames[memC])).longValue();
						printOut("mUptime "+mUptime);
						if(mUptime>memberUptime){
						   isRebooted=0.0;
						}else{
						   isRebooted=1.0;
						}//end of else
					}else{
						isRebooted=1.0;
					}//end of else firstn time
				}else{
					isRebooted=1.0;

				}//end of else firstn time

				 // The unconverted uptime is saved, so the next run compares values in the same
				 // unit.
				 memberUPTimehT.put(new String(memerNames[memC]),new Long(memberUptime));
				printOut("write uptime "+memberUPTimehT);
				// Integer division of a long truncates, e.g. 7250 / 3600 = 2.
				memberUptime=memberUptime/3600;

				totalRegionCount=memberBean.getTotalRegionCount();
				cpuUsage=memberBean.getCpuUsage();
				hostCpuUsage=memberBean.getHostCpuUsage();
				averageReadsD=memberBean.getAverageReads();
				averageWritesD=memberBean.getAverageWrites();
				bytesSentD=memberBean.getBytesSentRate();
				bytesReceivedD=memberBean.getBytesReceivedRate();
				// Byte rates become megabyte rates, e.g. 524288 / 1048576 = 0.5.
				bytesSentD=(bytesSentD/BYTES_TO_MB);
				bytesReceivedD=(bytesReceivedD/BYTES_TO_MB);
				//get members name
				strName=memberBean.getId();
				host=memberBean.getHost();
				int processID=memberBean.getProcessId();
				String gFWList[]=memberBean.listConnectedGatewaySenders();
				String gFRList[]=memberBean.listConnectedGatewayReceivers();
				// Each name is prefixed with a comma, so senders s1 and s2 give ",s1,s2". With
				// none the string stays empty and becomes "-" below.
				for(int t=0;t<gFWList.length;t++){
					gatwaySenderString=gatwaySenderString+","+gFWList[t];
				}
				for(int t=0;t<gFRList.length;t++){
					gatwayRecieverString=gatwayRecieverString+","+gFRList[t];
				}
				if(gatwaySenderString==null || gatwaySenderString.trim().length()==0)
					gatwaySenderString="-";
				if(gatwayRecieverString==null || gatwayRecieverString.trim().length()==0)
					gatwayRecieverString="-";
				// Descriptive record for this member, stored in GFireStatDDHT under the same name
				// as its measure row.
				String strDD=strName+fieldSep+host+fieldSep+processID+fieldSep+gatwaySenderString+fieldSep+gatwayRecieverString;
					ArrayList al_del=new ArrayList();
					al_del.add(strDD);
				// Row name is type, slash and member name, e.g. Server/srv1; the check against
				// serverAList below builds names in the same Server/ form.
				StringBuffer strBuff=new StringBuffer();
					strBuff.append(memberType);
					strBuff.append("/");
					strBuff.append(memerNames[memC]);
				String finalName=strBuff.toString();

				printOut("Info"+finalName+" : cpuUsage "+cpuUsage);
				printOut("Info"+finalName+" : hostCpuUsage "+hostCpuUsage);
				printOut("Info"+finalName+" : averageReads "+averageReadsD);
				printOut("Info"+finalName+" : averageWrites "+averageWritesD);
				printOut("Info"+finalName+" : bytesSentRate "+bytesSentD);
				printOut("Info"+finalName+" : bytesReceivedRate "+bytesReceivedD);
				printOut("Info"+finalName+" : Memberuptime "+memberUptime);
				printOut("Info"+finalName+" : isRebooted "+isRebooted);

				// Only the raw CPU value is kept; memberNetworkHT is used below just to test which
				// Server/ names got a row in this run.
				alMeasureDetail.add(new Double(cpuUsage));
				//round cpuUsage
				cpuUsage=removeExpAndRound(cpuUsage);
				hostCpuUsage=removeExpAndRound(hostCpuUsage);
				//round Memberuptime
				memberUptime=(long)removeExpAndRound(new Double(memberUptime));
				totalRegionCount=removeExpAndRound(totalRegionCount);
				averageReadsD=removeExpAndRound(averageReadsD);
				averageWritesD=removeExpAndRound(averageWritesD);
				bytesSentD=removeExpAndRound(bytesSentD);
				bytesReceivedD=removeExpAndRound(bytesReceivedD);
				//measure values of the member
				ArrayList alMeasureList=new ArrayList();
				// Member row order, 14 slots: placeholder, CPU, host CPU, uptime hours, region
				// count, reads, writes, MB sent, MB received, placeholder, running state, two
				// placeholders, reboot measure.
				alMeasureList.add(new Double(DEFAULT_MINUS_FIVE));
				alMeasureList.add(new Double(cpuUsage));
				alMeasureList.add(new Double(hostCpuUsage));
				alMeasureList.add(new Double(memberUptime));
				alMeasureList.add(new Double(totalRegionCount));
				alMeasureList.add(new Double(averageReadsD));
				alMeasureList.add(new Double(averageWritesD));
				alMeasureList.add(new Double(bytesSentD));
				alMeasureList.add(new Double(bytesReceivedD));
				alMeasureList.add(new Double(DEFAULT_MINUS_FIVE));
				alMeasureList.add(new Double(faks));
				alMeasureList.add(new Double(DEFAULT_MINUS_FIVE));
				alMeasureList.add(new Double(DEFAULT_MINUS_FIVE));
				alMeasureList.add(new Double(isRebooted));
				printOut("Measure info  :"+finalName+" MeasureList :"+alMeasureList.toString());
				printOut("DD Measure info  :"+finalName+" DD MeasureList :"+al_del.toString());
				//Send the measures
				if (!doTest) addNewMeasure(finalName, alMeasureList);
				// add the member's array list into the hash table
				memberNetworkHT.put(finalName,alMeasureDetail);
				GFireStatDDHT.put(finalName,al_del);
			}	//end of for loop members from cluster

			//write the upTIme to the tExt file
			writeMemberUpTimeToFile(memberUPTimehT);
			printOut("memNetworkHT "+memberNetworkHT);
			// get the server names from the file one by one
			for( int serverCount=0;serverCount<serverAList.size();serverCount++){
				String serName=(String)serverAList.get(serverCount);
				StringBuffer strBufferServer=new StringBuffer();
				strBufferServer.append("Server");
				strBufferServer.append("/");
				strBufferServer.append(serName);
				String finalNameServer=strBufferServer.toString();
				// A recorded server with no row in this run gets 14 values, with 2.0 in the
				// running-state slot and -5.0 elsewhere. Otherwise an unnamed row of 14 -5.0
				// values is passed; this covers both a server that does have a row and the case
				// where no member rows exist.
				if( memberNetworkHT != null && !memberNetworkHT.isEmpty() && memberNetworkHT.size()> 0 && !memberNetworkHT.containsKey(finalNameServer )  ) {
					//measure array values
					ArrayList al=new ArrayList();
					for(int r=0;r<10;r++)
						al.add(new Double(DEFAULT_MINUS_FIVE));
					 al.add(new Double(2.0));
						al.add(new Double(DEFAULT_MINUS_FIVE));
						al.add(new Double(DEFAULT_MINUS_FIVE));
						al.add(new Double(DEFAULT_MINUS_FIVE));
					printOut("Info :"+finalNameServer+", measureList "+al.toString());
					//Send the measures
					if (!doTest) addNewMeasure(finalNameServer,al);
				} else {
					ArrayList al=new ArrayList();
					for(int r=0;r<GEMFIRE_MEMBER_STATISTICS_MEASURE_COUNT;r++)
						al.add(new Double(DEFAULT_MINUS_FIVE));
					if (!doTest) addNewMeasure(al);
				}
			}
		}catch(Exception e){
			// Any exception from the MBean proxies or file steps ends the collection at that
			// point, and members after the failing one get no row.
			printOut("Error in computeMeasure :"+e.toString());
			putErrorMessageToLogfile("Error in computeMeasure :"+e.toString());
            e.printStackTrace();
			disconnect();
		}finally{
			disconnect();
		}
	} else {
			// No host gave a connection, so nothing is measured this run.
			printOut("Could not connect the GemFire Server ");
			putErrorMessageToLogfile("Could not connect the GemFire Server ");
			disconnect();
	     }

    }

   /* get JMX connection */
	private void jmxConnection(String jmxHost) {
		// Sets beanServerConnection for jmxHost: a plain JMX URL is tried first, then an SSL RMI
		// registry if that fails. It never throws, and its failure paths call disconnect, which
		// clears beanServerConnection.
		boolean isException = false;
		Hashtable env = new Hashtable();
		String url = "";
		if(jmxPort==null || jmxPort.equalsIgnoreCase("") || jmxPort.equalsIgnoreCase("none") || jmxPort.trim().length() <= 0)
			url = "service:jmx:rmi:///jndi/rmi://"+jmxHost+"/jmxrmi";
		else
			url = "service:jmx:rmi:///jndi/rmi://"+jmxHost+":"+jmxPort+"/jmxrmi";
		try {
			JMXServiceURL url1 = new JMXServiceURL(url);
			// Both set to "none", as the constructor does for blank values, means connecting
			// without credentials; otherwise the pair is passed under JMXConnector.CREDENTIALS.
			if (jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none")) {
				try {
					jmxConnector = JMXConnectorFactory.connect(url1);
					printOut("jmxConnector "+jmxConnector);
				} catch(Exception e) {
					printOut("JMX connection error with user/pass : none/none");
					putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
					isException=true;
				}
			} else {
				String [] creds = {jmxUserName, jmxPassword};
				env.put(JMXConnector.CREDENTIALS, creds);
				try{
					jmxConnector = JMXConnectorFactory.connect(url1, env);
					printOut(""+jmxConnector);
				} catch(Exception e) {
					printOut("JMX connection error with username" + jmxUserName);
					putErrorMessageToLogfile("JMX connection error with username" + jmxUserName);
					isException=true;
				}
			}

			// If the plain connect failed, an SSL RMI registry on jmxHost is tried, looking up
			// jndiName. An empty port means the default registry port.
			if(isException) {
				try {
					SslRMIClientSocketFactory csf = new SslRMIClientSocketFactory();
					Registry registry = LocateRegistry.getRegistry(jmxHost, jmxPort.trim().length() == 0 ? Registry.REGISTRY_PORT : Integer.parseInt(jmxPort),csf);
					RMIServer stub = (RMIServer) registry.lookup(jndiName);
					// The same env, holding credentials when they were set, is used for the SSL
					// connection.
					rmiConnector = new RMIConnector(stub,env);
					rmiConnector.connect(env);
					beanServerConnection = rmiConnector.getMBeanServerConnection() ;
				}catch(Exception e){
					printOut("JMX connection error in SSL");
					putErrorMessageToLogfile("JMX connection error in SSL");
				}
			}else{
				 try{
					beanServerConnection = jmxConnector.getMBeanServerConnection();
					printOut("beanServerConnection : "+beanServerConnection);
				}catch(Exception e){
							printOut("JMX connection error in beanServerConnection");
							putErrorMessageToLogfile("JMX connection error in beanServerConnection");
					}
			}

		} catch (Exception e) {
			printOut("Connection to JMX Agent is not established " + e.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
			e.printStackTrace();
			disconnect();
			return;
		}

		try{
			// Catches the case where the SSL fallback failed and beanServerConnection is still
			// null, and releases any connector left open.
			if (beanServerConnection!= null) {
				// connection established
			} else {
				printOut("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				putErrorMessageToLogfile("beanServerConnection  is null ,Connection to JMX Agent is not established ");
				disconnect();
				return;
			}
		}catch(Exception e){
			printOut("Connection to JMX Agent is not established " + e.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established " + e.toString());
			e.printStackTrace();
			disconnect();
			return;
		}
	}//end of jmxConnection


    /**
     * Clears beanServerConnection, which debugComputeMeasures reads as not connected, then closes
     * the JMX and RMI connectors if set. A close failure is logged and skips the remaining steps.
     */
    protected void disconnect() {
		try {
		    if(beanServerConnection != null) {
		        beanServerConnection = null;
		    }//end of if beanServerConnection
		} catch(Exception e) {
		    printOut("Error in closing beanServerConnection");
					putErrorMessageToLogfile("Error in closing beanServerConnection");
		    return;
		}
		try {
		    if(jmxConnector != null)
		        jmxConnector.close();
		} catch(Exception e) {
		    printOut("Error in closing connection in jmxConnector");
					putErrorMessageToLogfile("Error in closing connection in jmxConnector");
		    return;
		}
		try {
		    if(rmiConnector != null)
		        rmiConnector.close();
		    return;
		} catch(Exception e) {
		    printOut("Error in closing connection in rmiConnector");
					putErrorMessageToLogfile("Error in closing connection in rmiConnector");
		    return;
		}
    }//end of disconnect

	/**
	 * Rounds to at most two decimals and drops exponent notation by formatting with #.## under US
	 * symbols and parsing back, e.g. 3.14159 gives 3.14 and 0.004 gives 0.0. NaN or infinity make
	 * the BigDecimal constructor throw and yield 0.0.
	 */
	public double removeExpAndRound(double doub){
		String strDef="0.0";
		double tdouble=0.0;
		try{
			BigDecimal bigDec = new BigDecimal(doub);
			tdouble=bigDec.doubleValue();
			DecimalFormat df=new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
			try{
				tdouble=(Double.parseDouble(df.format(tdouble).toString()));
			}catch(Exception ex){
				tdouble=Double.parseDouble(strDef);
			}
		}catch(Exception e){
			tdouble=Double.parseDouble(strDef);
		}
		return tdouble;
	}//end of removeExpAndRound

	// for writing the cacheserver list to file.
	private synchronized void writeServerListToFile(List Arec) {
		// Opens in append mode and writes each trimmed name with a trailing comma only if
		// serverAList lacks it, so the file grows as name,name,... on one line. Re-reading after
		// each name means a name repeated in Arec is written once.
		try {
			dos = new DataOutputStream(new FileOutputStream(file,true));
			for(int inc=0;inc<Arec.size();inc++){
				String serverNames=(Arec.get(inc)).toString().trim();
				printOut("servernames to write "+serverNames);
				printOut("serverList contains server6 "+serverAList.contains(serverNames));
				if(!serverAList.contains(serverNames)){
					System.out.println("servernames have written :"+serverNames);
					dos.writeBytes(serverNames);
					dos.writeBytes(",");
					dos.flush();
				}
				//reload the serverList for every Block
				readServerListFromFile();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch(Exception e) {
			}
			dos = null;
		}
	}//end

	 //for reading the server list from the file
	private synchronized void readServerListFromFile() {
		// Rebuilds serverAList from every trimmed comma-separated token on every line. A missing
		// file returns early and keeps the current list.
		try {
			if(!file.exists())
				return;
			dis = new DataInputStream(new FileInputStream(file));
			String rec=null;
			serverAList= new ArrayList();
			while((rec = dis.readLine())!=null){
				StringTokenizer strTokenizer = new StringTokenizer(rec,",");
				while(strTokenizer.hasMoreElements()){
					String tempItem=(strTokenizer.nextToken()).trim();
					serverAList.add(tempItem);
					printOut(" Retrive servers from the log file :"+tempItem);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dis.close();
			} catch(Exception e) {
			}
			dis = null;
		}
	}//end of readServerListFromFile

	/**
	 * Overwrites the uptime file, without appending, with one line of name=uptime, entries; a null
	 * or empty table leaves the file empty.
	 */
	private synchronized void writeMemberUpTimeToFile(Hashtable UpTimeHT) {
		try {
			dos = new DataOutputStream(new FileOutputStream(memberUptimeFile));
			if(UpTimeHT !=null && UpTimeHT.size()>0){
				Enumeration UpTimeHTEnum=UpTimeHT.keys();
				while(UpTimeHTEnum.hasMoreElements()){
					String nameString=(String)UpTimeHTEnum.nextElement();
					long upTimeLong=((Long)UpTimeHT.get(nameString)).longValue();
					String writeString=nameString+"="+upTimeLong+",";
					dos.writeBytes(writeString);
					dos.flush();
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch(Exception e) {
			}
			dos = null;
		}
	}//end

	/**
	 * Parses the name=uptime, entries back into a name-to-Long table, e.g. srv1=7250,srv2=90,
	 * gives {srv1=7250, srv2=90}. An entry without a number throws, and parsing stops with the
	 * entries read so far; a missing file gives an empty table.
	 */
	private synchronized Hashtable readMemberUpTimeFromFile() {
		 Hashtable retHTable= new Hashtable();
	  try {
		if(!memberUptimeFile.exists())
			return retHTable;
		dis = new DataInputStream(new FileInputStream(memberUptimeFile));
		String rec=null;

		while((rec = dis.readLine())!=null){
			StringTokenizer strTokenizer = new StringTokenizer(rec,",");
			while(strTokenizer.hasMoreElements()){
				String fullEntry=(strTokenizer.nextToken()).trim();
				String key="";
				long upTime=0;
				StringTokenizer strTokenizer1 = new StringTokenizer(fullEntry,"=");
				if (strTokenizer1.countTokens()>0) {
				 key=(strTokenizer1.nextToken()).trim();
				 upTime=Long.parseLong((strTokenizer1.nextToken()).trim());
				}
				retHTable.put(new String(key),new Long(upTime));
				printOut(" Retrive servers from the Uptime log file :"+retHTable);
			}

		}
	} catch(Exception e) {
		e.printStackTrace();
	} finally {
		try {
		    dis.close();
		} catch(Exception e) {
		}
		dis = null;
	}
	return retHTable;
	}// end of readMemberUpTimeFromFile
	
	
	/**
	 * Prints to standard output, prefixed with entity, reportingName and a timestamp.
	 */
	public void  printOut(String sInfo) {
		printOut(sInfo,true);
    }
    /**
     * Prints only when tBool is true.
     */
    public void  printOut(String sInfo, boolean tBool) {
		if(tBool) {
			System.out.println(" >> [ "+entity+" ] : [ "+reportingName+" ] : [ "+mySDF.format(new Date())+" ] : >> "+ sInfo);
		}
    }

	
	/**
	 * The error, info and warning helpers all go through logToErrorFile with a level label and
	 * "reportingName : entity" as the source.
	 */
	public void putErrorMessageToLogfile(String strMsg) {
		logToErrorFile("ERROR :", reportingName+" : "+entity, strMsg);
	}

	public void putInfoMessageToLogfile(String strMsg) {
		logToErrorFile("INFO :", reportingName+" : "+entity, strMsg);
	}

	public void putWarningMessageToLogfile(String strMsg) {
		logToErrorFile("WARNING :", reportingName+" : "+entity, strMsg);
	}	

	/**
	 * Stand-alone entry point: builds the test from command-line arguments and runs one collection
	 * that sends its rows.
	 */
	public static void main(String args[]) {
		 GFireMStatTest test = new GFireMStatTest(args);
		 Hashtable mter=new Hashtable();

		 test.computeMeasures(mter);
	}



	//load a class by its name
	static Class loadClass(String name) {
        // A missing interface class surfaces as NoClassDefFoundError, an Error that the Exception
        // handler in debugComputeMeasures does not catch.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}//end of GFireMStatTest

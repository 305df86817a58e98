/*
 * Collects SQL Server lock metrics (average wait time, lock requests, lock waits, deadlocks and,
 * when more than four measures are configured, lock timeouts) and reports them through
 * addNewMeasure. The constructor reads and normalizes parameters and picks one of two sources:
 * Windows performance counters read through EgJNIUtil, or a query on
 * sys.dm_os_performance_counters over a JDBC connection from ConnectionManager. On the counter
 * path each computeMeasures call discovers instances until _Total is found, then reads _Total or,
 * failing that, combines the per-instance rows. On the SQL path cumulative values are kept in
 * prevHash between calls and turned into per-interval figures, so the first call reports -5 and
 * later calls report deltas. stopTest and freeTest release the counter readers and the
 * per-instance detail collected in ddHash and ddResults.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IPV6Helper;
import com.egurkha.util.EgJNIUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class MsSqlLockTest extends GenericTest
{
	EgJNIUtil egPerfUtil = null;
	/**
	 * Default counter object, used for the default instance and as the fallback when the
	 * named-instance object yields no instances.
	 */
	private static   String obj  = "SQLServer:Locks";
	private static final  String firstobj = "MSSQL$";
	private static final  String restobj = ":Locks";
	/**
	 * The order fixes the column index in every counter result: 0 wait time, 1 requests, 2 waits,
	 * 3 deadlocks, 4 timeouts. The fifth column is reported only when measureCount exceeds 4.
	 */
	private static final String[] counters = {
		"Average Wait Time (ms)",
		"Lock Requests/sec",
		"Lock Waits/sec",
		"Number of Deadlocks/sec",
		"Lock Timeouts/sec"
	};
	/**
	 * Asks the counter reader for the aggregate instance only, so such a result has a single row,
	 * ce[0].
	 */
	private static final String[] instances ={"_Total"};
		/**
		 * Set by the discovery methods: whether the last discovery found any instances, and
		 * whether one of them is _Total. doesTotalExist decides which read path computeMeasures
		 * takes.
		 */
		boolean discoverInstances = false;
		boolean doesTotalExist = false;
		/**
		 * Instance names from the last discovery; row l of a per-instance counter result belongs
		 * to ins1[l].
		 */
		public String[] ins1 = null;
		EgJNIUtil ddUtil = null;
		public double[][] ddResults;
	/**
	 * Value reported for every measure when collection fails; the constructor changes it to -5 for
	 * passive tests.
	 */
	private int defValue = -1;
	/**
	 * Counter object actually read. It starts as the default object, becomes
	 * MSSQL$<instance>:Locks for a named instance, and may fall back to obj during discovery.
	 */
	private String realobj = obj;
	/**
	 * Set once any discovery succeeds. After that computeMeasures stops rebuilding realobj, and
	 * discovery no longer falls back to obj.
	 */
	private boolean discovered = false;
	private String instanceName = "default";
	private String user = "";
	private String passwd ="";
	private String instance = "";
	private String domain = "";
	private String ssl  = "false";
	private Connection connection = null;
	private boolean isNTLMv2 = false;
	/**
	 * Connection option and properties come from ConnectionManager. The constructor fills them
	 * only on the SQL path, and every later connection reuses them.
	 */
	private String useoption = "";
	public boolean usePerfmon = true;
	private ArrayList prevList = new ArrayList();
	private Properties infoProperties;
	public Hashtable ddHash = new Hashtable();
	/**
	 * Cumulative values from the previous SQL-path call, keyed by instance name, with the same
	 * six-slot layout as the lists built in computeMeasures.
	 */
	private Hashtable prevHash = new Hashtable();
	/**
	 * Shared by all instances and empty until the first constructor loads it, which is why it is
	 * read under sync0 with a second check inside the lock.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	/**
	 * The version check runs until it gets an answer. A test that fails it logs one message and
	 * returns early on every later call.
	 */
	private boolean isvalidTest = false;
	private boolean validCheckDone = false;
	private boolean isMessageLogged = false;
	/**
	 * Stays true until a non-empty version string is seen, so the Azure check is retried on calls
	 * where getVersion returns nothing.
	 */
	private boolean isCloudAzureDbCheck = true;
	private boolean isCloudAzureDb = false;
	private String cloudInstanceName = "default";
	/**
	 * Seconds passed to every ConnectionManager call; 120 when the parameter is missing, NULL,
	 * none or not an integer.
	 */
	private int timeoutSecs = 120;

	/**
	 * Drops per-instance detail. computeMeasures only appends to the ddHash lists, so entries from
	 * earlier calls remain until this runs.
	 */
	public void freeTest()
	{
		ddResults = null;
		ddHash = new Hashtable();

	}

	public MsSqlLockTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		String instName = getValueForParam("instance");
		// Only a real instance name switches realobj to the per-instance object; default and none
		// keep the default object.
		if ((!instName.equalsIgnoreCase("default")) && (!instName.equalsIgnoreCase("none")))
		{
			instanceName = instName;
			realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
		}
		user = getValueForParam("user");
		passwd = getValueForParam("password");
		domain = getValueForParam("domain");
		ssl = getValueForParam("ssl");
		portNo = getValueForParam("port");
		instance = instName;
		String usePerfmonVal = getValueForParam("usePerfmon");

		// Parameters given as null, NULL or none become empty strings, so later calls always
		// receive a string.
		if ((user == null) || (user.equalsIgnoreCase("NULL")) || (user.equalsIgnoreCase("none")))
		{
			user = "";
		}
		if ((passwd == null) || (passwd.equalsIgnoreCase("NULL")) || (passwd.equalsIgnoreCase("none")))
		{
			passwd = "";
		}
		if ((instance == null) || (instance.equalsIgnoreCase("NULL")) || (instance.equalsIgnoreCase("none")))
		{
			instance = "";
		}
		if ((domain == null) || (domain.equalsIgnoreCase("NULL")) || (domain.equalsIgnoreCase("none")))
		{
			domain = "";
		}

		// Counters are used unless the parameter says false or no; a missing or any other value
		// keeps the default.
		if ((usePerfmonVal != null) && (usePerfmonVal.trim().equalsIgnoreCase("false") || usePerfmonVal.trim().equalsIgnoreCase("no")))
		{
			usePerfmon = false;
		}
		String isntlmv2str = getValueForParam("isntlmv2");

		if ((isntlmv2str != null) && (isntlmv2str.trim().equalsIgnoreCase("true") || isntlmv2str.trim().equalsIgnoreCase("yes") || isntlmv2str.trim().equalsIgnoreCase("y")))
		{
			isNTLMv2 = true;
		}
		else
		{
			isNTLMv2 = false;
		}
		// Only y or yes are mapped to true here; any other value is passed on as given.
		if ((ssl != null) && (ssl.trim().equalsIgnoreCase("y") || ssl.trim().equalsIgnoreCase("yes")))
		{
			ssl = "true";
		}

		String timeoutsecstr = getValueForParam("timeout(seconds)");
		if ((timeoutsecstr == null) || (timeoutsecstr.equalsIgnoreCase("NULL")) || (timeoutsecstr.equalsIgnoreCase("none")))
		{
			timeoutsecstr = "120";
		}
		try
		{
			timeoutSecs = Integer.parseInt(timeoutsecstr);
		}
		catch(Exception e)
		{
			timeoutSecs = 120;
		}
		// Counters need Windows. For agentless runs the alos parameter must start with WIN and
		// aluser must not be NONE; otherwise the local os.name must start with WIN. Anything else
		// switches to the SQL path.
		if (usePerfmon)
		{
			if(meAgentless)
			{
				String tempAlos = getValueForParam("alos");
                if (tempAlos!=null) {
                    alos = tempAlos.trim().toUpperCase();
                }
				System.out.println(entity+" meAgentless:"+meAgentless+"alos::"+alos);
				if(alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE") || !alos.startsWith("WIN"))
				{
					usePerfmon = false;
					System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
				}
			}
			else
			{
				String osName = System.getProperty("os.name");
				if(osName!=null){
					osName = osName.trim().toUpperCase();
				}
				System.out.println(entity+" meAgentless:"+meAgentless+"osName::"+osName);
				if(!osName.startsWith("WIN"))
				{
					usePerfmon = false;
					System.out.println(entity+" Manually usePerfmon::"+usePerfmon);
				}
			}
		}

		// The SQL path sets up its connection option once here; computeMeasures later opens a
		// fresh connection with it on each call.
		if (!usePerfmon)
		{
			targetHost = IPV6Helper.getValidIPAddress(targetHost);
			useoption = ConnectionManager.establishConnection(entity, targetHost, user, passwd, instance, "master", portNo, ssl, isNTLMv2, domain, debug, timeoutSecs);
			infoProperties = ConnectionManager.getProperties(user, passwd, domain, isNTLMv2);
		}
		// Local counter discovery can start at once; the other setups discover during
		// computeMeasures.
		if ((usePerfmon) && (!meAgentless))
		{
			discoverInstances();
		}
		// Double-checked: the outer test skips the lock once the separator is set, and the inner
		// one keeps two constructors from both loading it.
		if (fieldSep.length() == 0)
		{
			synchronized(sync0){
			if (fieldSep.length() == 0)
			{
			EgTesterInfo ti = new EgTesterInfo("agent");
			fieldSep = ti.getDDSeparator1();
			}
			}
		}
		if(isPassive)
		{
			defValue = -5;
		}
		needAgentlessDD = true;
	}

	/**
	 * Tries realobj first. Only when that yields nothing, no earlier discovery succeeded and a
	 * named instance was configured does it try the default object, switching realobj to it on
	 * success. For example, named instance X with no MSSQL$X:Locks instances but a populated
	 * SQLServer:Locks ends with realobj set to SQLServer:Locks.
	 */
	private void discoverInstances()
	{
		ins1 = EgJNIUtil.discoverInstances(realobj);
		discoverInstances = false;
		if (((ins1 == null) || (ins1.length == 0)) && (!this.discovered) && !(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none")))
		{
		 ins1 = EgJNIUtil.discoverInstances(obj);
			if ( (ins1 != null) &&  (ins1.length > 0))
			{
				realobj = obj;
			}
		}
		if ((ins1 != null) && (ins1.length > 0))
		{
			// The flags are reset only on success, so an empty result leaves doesTotalExist and
			// discovered as they were.
			discoverInstances = true;
			doesTotalExist = false;
			discovered = true;
			for (int i=0; i<ins1.length; i++)
			{
				// Compared against the name EgLangInfo returns for _Total rather than the literal
				// text.
				if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
				{
					doesTotalExist = true;
					break;
				}
			}
		}
	}

	/**
	 * Same logic as discoverInstances(), but it queries the host named by nbo through
	 * discoverPdhInstancesWithTotal; used when isPerfmon is set.
	 */
	private void discoverInstances(String nbo)
	{
		ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(realobj, nbo);
		discoverInstances = false;
		if (((ins1 == null) || (ins1.length == 0)) && (!this.discovered) && !(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none")))
		{
                 ins1 = EgJNIUtil.discoverPdhInstancesWithTotal(obj, nbo);
                        if ( (ins1 != null) &&  (ins1.length > 0))
                        {
                                realobj = obj;
                        }
		}
		if ((ins1 != null) && (ins1.length > 0))
		{
			discoverInstances = true;
			doesTotalExist = false;
			discovered = true;
			for (int i=0; i<ins1.length; i++)
			{
				if (ins1[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
				{
					doesTotalExist = true;
					break;
				}
			}
		}
	}

	/**
	 * Reads every counter for every discovered instance into ddResults with the separate ddUtil
	 * reader. It does nothing until discovery has produced instances and is called only after a
	 * successful _Total read.
	 */
	private void runDD()
	{
	     if ((ins1 == null) || (ins1.length == 0))
             {
                 return;
             }
		 if(isPerfmon)
		{
			this.ddResults =  ddUtil.getCounterValue(realobj, ins1,counters, nbtName, "perfmon");
		}
		else
		{
			this.ddResults =  ddUtil.getCounterValue(realobj, ins1,counters);
		}
	}

	/**
	 * Reports defValue for each of the measureCount measures, then replaces both counter readers
	 * with new ones. It also clears doesTotalExist so the next call discovers instances again.
	 */
	private void returnDefaults()
	{
		ArrayList list = new ArrayList();

		for (int i=0; i<measureCount; i++)
		{
			list.add (new Double(defValue));
		}
		addNewMeasure(list);
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		if (ddUtil != null)
		{
			ddUtil.stop();
		}
		egPerfUtil = new EgJNIUtil();
		ddUtil = new EgJNIUtil();
		// Calls isHostAvailable for the NetBIOS name again after the readers are replaced, as
		// first-time setup in computeMeasures does.
		if((isPerfmon) && (nbtName!=null)){
			EgJNIUtil.isHostAvailable(nbtName);
		}
		this.doesTotalExist = false;
	}

	/**
	 * The counter path ends every call by adding exactly one measure list, defaults included. The
	 * SQL path adds one only when a _Total row is returned, and several early returns add none.
	 */
	public void computeMeasures (Hashtable result)
	{
		if (usePerfmon)
		{
			// Until discovery succeeds, realobj is rebuilt from instanceName on each call;
			// afterwards the discovered object is kept.
			if (!discovered)
			{
				if (!(instanceName.equalsIgnoreCase("default")) && !(instanceName.equalsIgnoreCase("none")))
				{
					realobj = EgLangInfo.getPerfmonObject(firstobj) + instanceName + EgLangInfo.getPerfmonObject(restobj);
				}
				else
				{
					realobj = obj;
				}
			}
			boolean discovering = false;
			double[][] ce = null;
			// Remote reads need a NetBIOS name; without one the call reports defaults and stops.
			// Readers are created on first use here, or after stopTest has cleared them.
			if(isPerfmon)
			{
				checkNbt();
				if(nbtName==null)
				{
					errorMsg = "MsSqlLockTest: Failed to get the NETBios name for  "+targetHost;
			        setErrorMessage(this.errorMsg);
					returnDefaults();
					return;

				}
				if ( (egPerfUtil == null))
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
					ddUtil=new EgJNIUtil();
				}
			}
			else
			{
				// Agentless runs without isPerfmon create no readers and skip discovery, so ins1
				// stays empty and the call ends in returnDefaults.
				if (!meAgentless)
				{
					if (egPerfUtil == null)
					{
						egPerfUtil = new EgJNIUtil();
					}
					if (ddUtil == null)
					{
						ddUtil = new EgJNIUtil();
					}
				}
			}

			// discovering records that discovery already ran in this call, so the else branch
			// below does not run it a second time.
			if (!doesTotalExist)
			{
				discovering = true;
				if(isPerfmon)
				{
					discoverInstances(nbtName);
				}
				else
				{
					if (!meAgentless)
					{
						discoverInstances();
					}
				}
			}
			// Fast path: read only the _Total row.
			if (doesTotalExist)
			{
				if(isPerfmon)
				{
					ce =  egPerfUtil.getCounterValue(realobj,instances,counters,nbtName,"perfmon");
				}
				else
				{
					if (!meAgentless)
					{
						ce =  egPerfUtil.getCounterValue(realobj,instances, counters);
					}
				}
				if (ce == null)
				{
					returnDefaults();
					return;
				}
				ArrayList list = new ArrayList();

				// A positive wait time is divided by 1000, so 2500 becomes 2.5; a negative one
				// becomes -5.
				if (ce[0][0] < 0)
				{
					ce[0][0] = -5;
				}
				else if (ce[0][0] > 0)
				{
					ce[0][0] = ce[0][0]/1000.0;
				}
				else if (ce[0][1] < 0)
				{
					ce[0][1] = -5;
				}
				else if (ce[0][2] < 0)
				{
					ce[0][2] = -5;
				}
				else if (ce[0][3] < 0)
				{
					ce[0][3] = -5;
				}
			System.out.println("the value of avg wait time in MsSqlLockTest:"+ce[0][0]+" Current time:"+new Date() + " TargetHost:"+targetHost);
				// checkLength turns any value of 999999999999999.0 or more into -5 before it is
				// reported.
				list.add (new Double(checkLength(ce[0][0])));
				list.add (new Double(checkLength(ce[0][1])));
				list.add (new Double(checkLength(ce[0][2])));
				list.add (new Double(checkLength(ce[0][3])));

				if (measureCount > 4)
				{
					if (ce[0][4] < 0)
					{
						ce[0][4] = -5;
					}
					list.add (new Double(checkLength(ce[0][4])));
				}
				addNewMeasure(list);
				// After a successful _Total read, per-instance detail is refreshed into ddResults.
				runDD();
				return;
			}
			else
			{
				if (!discovering)
				{
					if(isPerfmon)
					{
						discoverInstances(nbtName);
					}
					else
					{
							if (!meAgentless)
							{
								discoverInstances();
							}
					}
				}
			}
			// Slow path when no _Total instance was found: the per-instance rows are combined
			// instead.
			if ((ins1 == null) || (ins1.length == 0))
			{
				returnDefaults();
				return;
			}
			double[][] sce = null;
			if(isPerfmon)
			{
					sce = egPerfUtil.getCounterValue(realobj, ins1, counters,nbtName,"perfmon");
			}
			else
			{
					if (!meAgentless)
					{
						sce = egPerfUtil.getCounterValue(realobj, ins1, counters);
					}
			}
			if (sce != null)
			{
				ddResults = sce;
			}
			if (sce == null)
			{
				returnDefaults();
				return;
			}
			// Sums each column over all instances except _Total, skipping values of 0 or less.
			// Only column 0 is then averaged, over the number of instances whose column 0 was
			// positive. Example: A = 4000, B = 0, C = 2000 gives count 2 and rawVals[0] = 3000,
			// reported as 3.0.
			double[] rawVals = new double[measureCount];
			int count=0;
			for (int k =0; k<rawVals.length; k++)
			{
					rawVals[k] = 0;
					for (int l=0; l<ins1.length; l++)
					{
						if (ins1[l].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
						{
							continue;
						}
						// skipping non-positive values from average calculation
						if(sce[l][k]<=0.0){
							continue;
						}
						if (k==0){
							count++;
						}
						rawVals[k] += sce[l][k];
					}
			}
			if(count>0){
			rawVals[0] = rawVals[0]/count;
			}

			ArrayList list = new ArrayList();
			// Same conversion as the _Total path: a positive wait time is divided by 1000, a
			// negative one becomes -5.
			if (rawVals[0] < 0)
			{
				rawVals[0] = -5;
			}
			else if (rawVals[0] > 0)
			{
				rawVals[0] = rawVals[0]/1000.0;
			}
			else if (rawVals[1] < 0)
			{
				rawVals[1] = -5;
			}
			else if (rawVals[2] < 0)
			{
				rawVals[2] = -5;
			}
			else if (rawVals[3] < 0)
			{
				rawVals[3] = -5;
			}

			list.add (new Double(checkLength(rawVals[0])));
			list.add (new Double(checkLength(rawVals[1])));
			list.add (new Double(checkLength(rawVals[2])));
			list.add (new Double(checkLength(rawVals[3])));

			if (measureCount > 4)
			{
				if (rawVals[4] < 0)
				{
					rawVals[4] = -5;
				}
				list.add (new Double(checkLength(rawVals[4])));
			}
			addNewMeasure(list);
			return;
		}

		else
		{
			// A null or empty answer returns with no measures, and the check is tried again on the
			// next call. Only a first element of 1 marks the test as valid.
			if (!validCheckDone)
			{
				ArrayList vtestlist = ConnectionManager.checkVersion(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
				if ((vtestlist == null) || (vtestlist.size() <= 0))
				{
					return;
				}
				validCheckDone = true;
				if (((String)vtestlist.get(0)).equalsIgnoreCase("1"))
				{
					isvalidTest = true;
				}
			}

			// Unsupported servers log a single message across all calls, set isNewDynamicInfoTest
			// on every call and return without measures.
			if (!isvalidTest)
			{
				if (!isMessageLogged)
				{
					isMessageLogged = true;
					String message = " MsSqlLockTest support from MsSql server 2005 onwards ";
					logToErrorFile("Info :",message, targetHost);
				}
				isNewDynamicInfoTest = true;
				return;
			}
			ResultSet rs = null;
			Statement stmt = null;
			new ArrayList();
			Hashtable hash = new Hashtable();

			// A new connection is opened on each call and closed before the method returns.
			connection = ConnectionManager.getConnection(entity, targetHost, useoption, infoProperties, debug, timeoutSecs);
			if (connection == null)
			{
				logToErrorFile("ERROR:", entity, " connection is null for targetHost :" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance);
				return;
			}
			try
			{
			 stmt = connection.createStatement();
			}
			catch(Exception e)
			{
				logToErrorFile("ERROR:", entity+" Failed to Create Statement targetHost :" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, e.toString());
				closeStmt(stmt);
				closeConn(connection);
				e.printStackTrace();
				return;
			}

			// The Azure check reads one row of the counter view and takes the instance name from
			// its object_name, and later queries use that name instead of the configured instance.
			// The flag is cleared once any non-empty version string arrives, but a failed query
			// returns first, so the check is retried.
			if (isCloudAzureDbCheck)
			{
				HashMap map = ConnectionManager.getVersion(entity, targetHost, useoption, infoProperties, debug, reportingName, portNo, instance, timeoutSecs);
				if ((map != null) && (map.size() > 0))
				{
					if (map.containsKey("versionString"))
					{
						String information = (String)map.get("versionString");
						if ((information != null) && (information.trim().length() > 0))
						{
							if (information.toUpperCase().indexOf("AZURE") > -1)
							{
								String query ="select top 1 * from sys.dm_os_performance_counters";
								System.out.println("query :"+query);
								try
								{
							 		rs = stmt.executeQuery(query);
									while(rs.next())
									{
										String objectName = rs.getString(1);
										System.out.println("objectName :"+objectName);
										cloudInstanceName = findInstance(objectName);
									}
									closeRs(rs);
								}
								catch (SQLException se)
								{
									se.printStackTrace();
									closeRs(rs);
									closeStmt(stmt);
									closeConn(connection);
									return;
								}
								this.isCloudAzureDb = true;
							}
							isCloudAzureDbCheck = false;
						}
					}
				}
			}
			String query ="";

			// Both the per-instance object and the default object are accepted, and the wait time
			// base row is fetched as well. The instance name passes through escapeSqlLiteral
			// before it goes into the literal.
			if (this.isCloudAzureDb)
			{
				query = "select * from sys.dm_os_performance_counters where counter_name in ('Average Wait Time (ms)','Average Wait Time Base','Lock Requests/sec','Lock Waits/sec','Number of Deadlocks/sec','Lock Timeouts/sec')and object_name in ('MSSQL$"+escapeSqlLiteral(cloudInstanceName)+":Locks','SQLServer:Locks')";
			}
			else
			{

				query = "select * from sys.dm_os_performance_counters where counter_name in ('Average Wait Time (ms)','Average Wait Time Base','Lock Requests/sec','Lock Waits/sec','Number of Deadlocks/sec','Lock Timeouts/sec')and object_name in ('MSSQL$"+escapeSqlLiteral(instance)+":Locks','SQLServer:Locks')";
			}

			try
			{
			 rs = stmt.executeQuery(query);
			 	while(rs.next())
				{
					// Columns 2, 3 and 4 of this view are counter_name, instance_name and
					// cntr_value; rows are grouped by instance name.
					String counterName = rs.getString(2);
					counterName = counterName.trim();
					String instName = rs.getString(3);
					instName = instName.trim();
						ArrayList valList = (ArrayList)hash.get(instName);

						// Each instance gets a six-slot list prefilled with -5: 0 wait time, 1
						// wait time base, 2 lock requests, 3 lock waits, 4 deadlocks, 5 timeouts.
						// Slots never seen in the result stay -5, and both branches fill slots the
						// same way.
						if (valList == null)
						{
							valList = new ArrayList();
							valList.add( new Double(-5));
							valList.add( new Double(-5));
							valList.add( new Double(-5));
							valList.add( new Double(-5));
							valList.add( new Double(-5));
							valList.add( new Double(-5));
							if( counterName.equalsIgnoreCase("Average Wait Time (ms)"))
							{
								double result1 = rs.getDouble(4);
								valList.set(0,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Average Wait Time Base"))
							{
								double result1 = rs.getDouble(4);
								valList.set(1,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Lock Requests/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(2,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Lock Waits/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(3,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Number of Deadlocks/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(4,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Lock Timeouts/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(5,new Double(result1));
							}
							hash.put(instName,valList);
						}
						else
						{
							if( counterName.equalsIgnoreCase("Average Wait Time (ms)"))
							{
								double result1 = rs.getDouble(4);
								valList.set(0,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Average Wait Time Base"))
							{
								double result1 = rs.getDouble(4);
								valList.set(1,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Lock Requests/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(2,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Lock Waits/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(3,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Number of Deadlocks/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(4,new Double(result1));
							}
							else if( counterName.equalsIgnoreCase("Lock Timeouts/sec"))
							{
								double result1 = rs.getDouble(4);
								valList.set(5,new Double(result1));
							}
							hash.put(instName,valList);
						}
			   	}// end of while loop
				// Closed as soon as the rows are read; the finally block closes them again, which
				// JDBC treats as a no-op for closed objects.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(connection);
				if (hash != null)
				{
					Enumeration enu = hash.keys();
					while(enu.hasMoreElements())
					{
						String key = (String)enu.nextElement();
						// With no previous sample every key is skipped except _Total, which
						// reports -5 for each measure. A key missing from the previous sample is
						// also skipped.
						if( prevHash != null && prevHash.size() > 0)
						{
							ArrayList prevList = (ArrayList)prevHash.get(key);
							ArrayList curList = (ArrayList)hash.get(key);

							if (prevList == null || curList == null)
							{
								continue;
							}
							// The variables follow the slot layout: currLockRequests holds slot 1,
							// the wait time base, and currLocks holds slot 2, lock requests.
							double curravg_wait_time = ((Double)curList.get(0)).doubleValue();
							double currLockRequests = ((Double)curList.get(1)).doubleValue();
							double currLocks =  ((Double)curList.get(2)).doubleValue();
							double currLockWaits = ((Double)curList.get(3)).doubleValue();
							double currDeadLocks = ((Double)curList.get(4)).doubleValue();
							double currLockTimeOuts = ((Double)curList.get(5)).doubleValue();

							double prevavg_wait_time = ((Double)prevList.get(0)).doubleValue();
							double prevLockRequests = ((Double)prevList.get(1)).doubleValue();
							double prevLocks = ((Double)prevList.get(2)).doubleValue();
							double prevLockWaits = ((Double)prevList.get(3)).doubleValue();
							double prevDeadlocks = ((Double)prevList.get(4)).doubleValue();
							double prevLockTimeOuts = ((Double)prevList.get(5)).doubleValue();

							// Cumulative counters become per-interval values. Slot differences are
							// taken, and every value except the wait time and its base is divided
							// by timeSinceLastTest to give a rate.
							double avg_wait_time = curravg_wait_time - prevavg_wait_time;
							double lockRequests = currLockRequests - prevLockRequests;
							double locks = currLocks - prevLocks;
							double lockWaits = currLockWaits - prevLockWaits;
							double deadlocks = currDeadLocks - prevDeadlocks;
							double lockTimeOuts = currLockTimeOuts - prevLockTimeOuts;

							locks = locks/timeSinceLastTest;
							lockWaits = lockWaits/timeSinceLastTest;
							deadlocks = deadlocks/timeSinceLastTest;
							lockTimeOuts = lockTimeOuts/timeSinceLastTest;

							avg_wait_time = checkLength(avg_wait_time);
							locks = checkLength(locks);
							lockWaits = checkLength(lockWaits);
							deadlocks = checkLength(deadlocks);
							lockTimeOuts = checkLength(lockTimeOuts);


							if (avg_wait_time < 0)
							{
								avg_wait_time = -5;
							}
							if (lockRequests < 0)
							{
								lockRequests = -5;
							}
							if (locks < 0)
							{
								locks = -5;
							}
							if (lockWaits < 0)
							{
								lockWaits = -5;
							}
							if (deadlocks < 0)
							{
								deadlocks = -5;
							}
							if (lockTimeOuts < 0)
							{
								lockTimeOuts = -5;
							}
							// The average wait per lock is the wait-time delta over the base
							// delta, divided by 1000: a wait delta of 5000 with a base delta of 10
							// gives 5000 / 10 / 1000 = 0.5. It runs after the -5 clamps, and only
							// when both values are positive.
							if (lockRequests > 0 && avg_wait_time > 0)
							{
								avg_wait_time = avg_wait_time/lockRequests/1000;
							}

							// Per-instance values above zero are appended to ddHash lists as
							// instance name, fieldSep and value. The list under lock_requests :
							// holds the locks rate from slot 2.
							if (!key.equalsIgnoreCase("_Total"))
							{
								if (avg_wait_time > 0)
								{
									String keyName = key + fieldSep + avg_wait_time;
									ArrayList valList = (ArrayList)ddHash.get("avg_wait_time");
									if (valList == null)
									{
										valList = new ArrayList();
										valList.add(keyName);
									}
									else
									{
										valList.add(keyName);
									}
									ddHash.put("avg_wait_time",valList);
								}
								if (deadlocks > 0)
								{
									String keyName = key + fieldSep + deadlocks;
									ArrayList valList = (ArrayList)ddHash.get("deadlocks");
									if (valList == null)
									{
										valList = new ArrayList();
										valList.add(keyName);
									}
									else
									{
										valList.add(keyName);
									}
									ddHash.put("deadlocks",valList);
								}
								if (locks > 0)
								{
									String keyName = key + fieldSep + locks;
									ArrayList valList = (ArrayList)ddHash.get("lock_requests :");
									if (valList == null)
									{
										valList = new ArrayList();
										valList.add(keyName);
									}
									else
									{
										valList.add(keyName);
									}
									ddHash.put("lock_requests :",valList);
								}
								if (lockWaits > 0)
								{
									String keyName = key + fieldSep + lockWaits;
									ArrayList valList = (ArrayList)ddHash.get("lock_waits");
									if (valList == null)
									{
										valList = new ArrayList();
										valList.add(keyName);
									}
									else
									{
										valList.add(keyName);
									}
									ddHash.put("lock_waits",valList);
								}
							}
							// Only the _Total row produces the reported list, in the order wait
							// time, lock requests, lock waits, deadlocks and, when measureCount
							// exceeds 4, timeouts.
							if (key.equalsIgnoreCase("_Total"))
							{
								ArrayList list = new ArrayList();
								list.add(new Double(avg_wait_time));
								list.add(new Double(locks));
								list.add(new Double(lockWaits));
								list.add(new Double(deadlocks));
								if (measureCount > 4)
								{
									list.add(new Double(lockTimeOuts));
								}
								addNewMeasure (list);
							}
						} // end of prevList check
						else
						{
							if (key.equalsIgnoreCase("_Total"))
							{
								ArrayList list = new ArrayList();
								list.add(new Double(-5));
								list.add(new Double(-5));
								list.add(new Double(-5));
								list.add(new Double(-5));
								if (measureCount>4)
								{
									list.add(new Double(-5));
								}
								addNewMeasure(list);
							}
						}
					} // end of hash loop
				// The clone is shallow, but each call builds new lists, so the next call does not
				// change this baseline.
				prevHash = (Hashtable)hash.clone();
				} // end of hash not null check
		} // end of try
		catch (Exception se)
		{
			// Any failure while reading or computing is logged and not rethrown; the finally block
			// still closes everything.
			logToErrorFile("Error :", entity + " computeMeasures targetHost :" + targetHost+" reportingName :"+reportingName+" Port :"+portNo+" Instance : "+instance, se.toString());
			se.printStackTrace();
		}
		finally
		{
			closeRs(rs);
			closeStmt(stmt);
			closeConn(connection);
		}
		}
	}
	/**
	 * Returns the trimmed text between the first $ and the first colon, so MSSQL$SALES:Locks gives
	 * SALES. A name without $ gives an empty string, and null or blank input is returned
	 * unchanged.
	 */
	private String findInstance(String objectName)
	{
		if ((objectName != null) && (objectName.trim().length() > 0))
		{
			if (objectName.indexOf("$") > -1)
			{
				objectName = objectName.substring(objectName.indexOf("$")+1,objectName.indexOf(":")).trim();
			}
			else
			{
				objectName = "";
			}
		}
		return objectName;
	}
	// doubles single quotes so the value stays inside a SQL string literal
	private static String escapeSqlLiteral(String value)
	{
		// Null passes through unchanged; a'b becomes a''b.
		if (value == null)
		{
			return null;
		}
		return value.replace("'", "''");
	}
	/**
	 * Stops both counter readers and clears them, so the next counter-path call creates new ones.
	 */
	public void stopTest()
	{
		if (egPerfUtil != null)
		{
			egPerfUtil.stop();
		}
		egPerfUtil = null;
		if (ddUtil != null)
		{
			ddUtil.stop();
		}
		ddUtil = null;
	}
	/**
	 * Errors on close are ignored, so cleanup of the statement and connection can still run.
	 */
	private void closeRs(ResultSet rs)
	{
		try
		{
			if (rs != null)
			{
				rs.close();
				rs = null;
			}
		}
		catch(Exception e)
		{
			rs = null;
		}
	}
	/**
	 * Any Exception or Throwable from close is printed and not rethrown.
	 */
	private void closeStmt(Statement stmt)
	{
		try
		{
			if(stmt!=null)
			{
				stmt.close();
				stmt = null;
			}
		}
		catch(Exception e)
		{
			stmt = null;
			e.printStackTrace();
		}
		catch(Throwable t)
		{
			stmt = null;
			t.printStackTrace();
		}
	}
	/**
	 * As with the statement, close failures are printed and not rethrown.
	 */
	private void closeConn(Connection connection)
	{
		if(connection!=null)
		{
			try
			{
				connection.close();
				connection = null;
			}
			catch(Exception e)
			{
				connection = null;
				e.printStackTrace();
			}
			catch(Throwable t)
			{
				connection = null;
				t.printStackTrace();
			}
		}
	}

		/**
		 * Values of 999999999999999.0 or more, such as 1e15, are reported as -5.
		 */
		private double checkLength(double val)
		{
			if (val>=999999999999999.0){
				return -5;
			}
			else
			{
				return val;
			}
		}
	/**
	 * Runs one measurement cycle with the arguments given on the command line.
	 */
	public static void main (String[] args)
	{
		  MsSqlLockTest t = new MsSqlLockTest(args);
		  Hashtable result = new Hashtable();
		  t.computeMeasures (result);
	}
}

/*
 * Collects GemFire region statistics over JMX and reports them as rows of 17 values: one row per
 * region for the cluster-wide view, and one row per region on each member. The constructor reads
 * the connection parameters and turns blank ones into sentinel values. debugComputeMeasures calls
 * jmxConnection on targetHost, then on each comma-separated fallback host, until the shared
 * beanServerConnection field is set. It lists region paths through the distributed system bean,
 * reads each region's distributed bean and records that region's members, then reads each member's
 * own region bean. Rows reach addNewMeasure only after all reading finishes, and disconnect runs
 * on every path out.
 */
package unnamed;

import com.gemstone.gemfire.management.DistributedRegionMXBean;
import com.gemstone.gemfire.management.DistributedSystemMXBean;
import com.gemstone.gemfire.management.RegionMXBean;

import java.math.BigDecimal;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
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

public class GFireRegionTest extends EgJMXBase {

	/**
	 * The hh and a fields give a 12-hour clock with an AM/PM marker. This one formatter is shared
	 * by every instance for console timestamps.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	private String jmxPort;
	private String jndiName;
	private String jmxUserName;
	private String jmxPassword;

	/**
	 * jmxConnection sets only one of these two connectors per attempt. The plain connector is used
	 * when connect succeeds; the RMI one is used by the SSL fallback. disconnect closes whichever
	 * of them is non-null.
	 */
	private JMXConnector jmxConnector = null;
	private RMIConnector rmiConnector = null;
	/**
	 * A comma-separated list of hosts that are tried in turn when targetHost gives no bean server
	 * connection; an empty string means none are tried.
	 */
	private String gemfireServers = "";

	/**
	 * Stands in the member-count slot of per-member rows, since a RegionMXBean row is built
	 * without a member count.
	 */
	private static final double DEFAULT_MINUS_FIVE = -5.0;
	/**
	 * Divisor that converts bytes to megabytes: 5242880 bytes / 1048576 = 5.0 MB.
	 */
	private static final double BYTES_TO_MB = (1024.00 * 1024.00);
	/**
	 * Must match the length of each row list built in debugComputeMeasures, which both add exactly
	 * 17 values.
	 */
	private static final int GEMFIRE_REGION_MEASURE_COUNT = 17;

	/**
	 * Reads the parameters through the base class and normalises them. Port and JNDI name fall
	 * back to "", and username and password fall back to "none", because jmxConnection tests for
	 * those exact values.
	 */
	public GFireRegionTest(String args[]) {
		super(args);
		setMeasureCount(GEMFIRE_REGION_MEASURE_COUNT);
		jmxPort = getValueForParam("JMX_PORT");
		jndiName = getValueForParam("JNDINAME");
		jmxUserName = getValueForParam("JMX_USERNAME");
		jmxPassword = getValueForParam("JMX_PASSWORD");
		gemfireServers = getValueForParam("GemFire_servers");

		// An empty or "none" port becomes "". jmxConnection then builds a URL with no port, and
		// the SSL fallback uses the default registry port.
		if (jmxPort == null || jmxPort.trim().length() == 0 || jmxPort.equalsIgnoreCase("none")) {
			jmxPort = "";
		}

		if (jndiName == null || jndiName.trim().length() == 0 || jndiName.equalsIgnoreCase("none")) {
			jndiName = "";
		}

		// Only when both username and password end up as "none" does jmxConnection connect without
		// credentials. If only one of them is set, the other is sent as the literal "none".
		if (jmxUserName == null || jmxUserName.trim().length() == 0 || jmxUserName.equalsIgnoreCase("")) {
			jmxUserName = "none";
		}

		if (jmxPassword == null || jmxPassword.trim().length() == 0 || jmxPassword.equalsIgnoreCase("")) {
			jmxPassword = "none";
		}

		if (gemfireServers == null || gemfireServers.trim().length() == 0 || gemfireServers.equalsIgnoreCase("")) {
			gemfireServers = "";
		}
	}

	/**
	 * Computes the region measures and adds them as key-value pairs.
	 */
	public void computeMeasures(Hashtable measureParams) {
		// The measureParams argument is not read. The base-class params are passed instead, with
		// debug off, so the rows are reported.
		debugComputeMeasures(this.params, false);
	}

	/**
	 * In debug mode every value is still fetched and printed, but addNewMeasure is skipped.
	 * debugParams is not read by this method.
	 */
	public void debugComputeMeasures(Hashtable debugParams, boolean debugMode) {
		jmxConnection(targetHost);

		if (beanServerConnection == null) {
			printOut("beanserver is null");
			// Fallback: each host in gemfireServers is tried in order, and the loop stops at the
			// first host where jmxConnection leaves beanServerConnection non-null.
			StringTokenizer stGemFireServers = new StringTokenizer(gemfireServers, ",");
			while (stGemFireServers.hasMoreTokens()) {
				String jmxHost = stGemFireServers.nextToken();
				printOut("jmxHost" + jmxHost);
				jmxConnection(jmxHost);
				if (beanServerConnection != null) {
					break;
				}
			}
		}

		// Any exception inside this block stops the remaining regions. Since rows are reported
		// only after both loops, nothing from this pass reaches addNewMeasure.
		if (beanServerConnection != null) {
			try {
				Hashtable DistributeRegionHT = new Hashtable();
				Hashtable regionMemberHT = new Hashtable();
				Hashtable regionPathHT = new Hashtable();
				ObjectName distributedSystemMXBeanObjectName = new ObjectName(
						"GemFire:service=System,type=Distributed");
				DistributedSystemMXBean objDistributedSystemMXBean = JMX.newMBeanProxy(
						beanServerConnection, distributedSystemMXBeanObjectName, com.gemstone.gemfire.management.DistributedSystemMXBean.class);
				String[] regionPaths = objDistributedSystemMXBean.listAllRegionPaths();
				String[] cacheServers = objDistributedSystemMXBean.listCacheServers();
				// First pass: one distributed row per region path. It also fills regionPathHT with
				// path → member names for the second pass.
				for (int i = 0; i < regionPaths.length; i++) {
					ArrayList regionMemberArrList = new ArrayList();
					ObjectName distributedRegionObjectName = new ObjectName(
							"GemFire:service=Region,name=" + regionPaths[i] + ",type=Distributed");
					DistributedRegionMXBean objDistributedRegionMXBean = JMX
							.newMBeanProxy(beanServerConnection, distributedRegionObjectName, com.gemstone.gemfire.management.DistributedRegionMXBean.class);
					String currentRegion = "";
					String[] memberArr = objDistributedRegionMXBean.getMembers();
					/** gathering the member details */
					for (int b = 0; b < memberArr.length; b++) {
						regionMemberArrList.add(memberArr[b]);
					}
					printOut("regionPathHT " + regionPathHT);
					// The member list stored here drives the per-member loop below. A region with
					// no members gets an empty list and therefore no member rows.
					regionPathHT.put(regionPaths[i], regionMemberArrList);
					// end of gathering

					String regionType = objDistributedRegionMXBean.getRegionType();

					double gatewayEnabled = 0.0;
					double roundedGatewayEnabled = 0.0;
					double getPutsRate = 0.0;
					double diskWriteRate = 0.0;
					double diskReadRate = 0.0;
					double diskIORate = 0.0;
					double diskUsage = 0.0;
					double roundedDiskUsage = 0.0;
					double createRate = 0.0;
					double destoryRate = 0.0;
					double totalBucketSize = 0.0;
					double bucketCount = 0.0;
					double avgWrites = 0.0;
					double avgReads = 0.0;
					double memberCount = 0.0;
					double diskUsageMB = 0.0;
					double getMissCount = 0.0;
					double getHitCount = 0.0;
					double getsRate = 0.0;
					double putsRate = 0.0;
					int index = 0;

					// Counts and rates are read as doubles from the proxy. Each getter is a
					// separate remote attribute read on the bean server connection.
					memberCount = objDistributedRegionMXBean.getMemberCount();
					avgReads = objDistributedRegionMXBean.getAverageReads();
					avgWrites = objDistributedRegionMXBean.getAverageWrites();
					bucketCount = objDistributedRegionMXBean.getBucketCount();
					totalBucketSize = objDistributedRegionMXBean.getTotalBucketSize();
					createRate = objDistributedRegionMXBean.getCreatesRate();
					destoryRate = objDistributedRegionMXBean.getDestroyRate();
					diskReadRate = objDistributedRegionMXBean.getDiskReadsRate();
					diskWriteRate = objDistributedRegionMXBean.getDiskWritesRate();
					diskUsage = objDistributedRegionMXBean.getDiskUsage();

					getsRate = objDistributedRegionMXBean.getGetsRate();
					getHitCount = objDistributedRegionMXBean.getHitCount();
					getMissCount = objDistributedRegionMXBean.getMissCount();
					getPutsRate = objDistributedRegionMXBean.getPutAllRate();
					putsRate = objDistributedRegionMXBean.getPutsRate();

					// The boolean flag becomes a numeric measure: 1.0 when the gateway is enabled,
					// 0.0 when it is not.
					if (objDistributedRegionMXBean.isGatewayEnabled()) {
						gatewayEnabled = 1.0;
					} else {
						gatewayEnabled = 0.0;
					}
					// Combined disk I/O is summed before rounding. For example, 1.234 + 2.345 =
					// 3.579, which rounds to 3.58.
					diskIORate = diskReadRate + diskWriteRate;
					diskUsageMB = (diskUsage / BYTES_TO_MB);

					// bucketCount is not passed through removeExpAndRound and is reported as
					// fetched.
					memberCount = removeExpAndRound(memberCount);
					avgReads = removeExpAndRound(avgReads);
					avgWrites = removeExpAndRound(avgWrites);
					totalBucketSize = removeExpAndRound(totalBucketSize);
					createRate = removeExpAndRound(createRate);
					destoryRate = removeExpAndRound(destoryRate);
					diskReadRate = removeExpAndRound(diskReadRate);
					diskWriteRate = removeExpAndRound(diskWriteRate);
					diskIORate = removeExpAndRound(diskIORate);
					diskUsageMB = removeExpAndRound(diskUsageMB);
					getHitCount = removeExpAndRound(getHitCount);
					getMissCount = removeExpAndRound(getMissCount);
					getsRate = removeExpAndRound(getsRate);
					putsRate = removeExpAndRound(putsRate);
					getPutsRate = removeExpAndRound(getPutsRate);
					roundedGatewayEnabled = removeExpAndRound(gatewayEnabled);

					/**
					 * setting the region path
					 */
					currentRegion = "";
					if (regionPaths[i].indexOf("/") > -1) {
						currentRegion = regionType + regionPaths[i];
					}
					if (regionPaths[i].indexOf("/") == 0) {
						currentRegion = regionType + "/" + regionPaths[i];
					}
					// The key that is stored is always "Distributed" followed by the raw path, so
					// "/orders" gives "Distributed/orders". The type-based values set just above
					// are replaced here.
					currentRegion = ("Distributed" + regionPaths[i]);

					printOut(currentRegion + " :memberCount " + memberCount);
					printOut(currentRegion + " :avgReads " + avgReads);
					printOut(currentRegion + " :avgWrites " + avgWrites);
					printOut(currentRegion + " :bucketCount " + bucketCount);
					printOut(currentRegion + " :totalBucketSize " + totalBucketSize);
					printOut(currentRegion + " :createRate " + createRate);
					printOut(currentRegion + " :destoryRate " + destoryRate);
					printOut(currentRegion + " :diskReadRate " + diskReadRate);
					printOut(currentRegion + " :diskWriteRate " + diskWriteRate);
					printOut(currentRegion + " :diskIOPS  " + diskIORate);
					printOut(currentRegion + " :diskUsage " + diskUsageMB);
					printOut(currentRegion + " :getHitCount " + getHitCount);
					printOut(currentRegion + " :getMissCount " + getMissCount);
					printOut(currentRegion + " :getsRate " + getsRate);
					printOut(currentRegion + " :putsRate " + putsRate);
					printOut(currentRegion + " :putAllRate " + getPutsRate);
					printOut(currentRegion + " :isGatewayEnabled " + roundedGatewayEnabled);

					// Measure order is fixed and must line up between distributed and member rows:
					// memberCount, avgReads, avgWrites, bucketCount, totalBucketSize, createRate,
					// destroyRate, diskRead, diskWrite, diskIO, diskUsageMB, hits, misses, gets,
					// puts, putAll, gateway.
					ArrayList mesArrList = new ArrayList();
					mesArrList.add(new Double(memberCount));
					mesArrList.add(new Double(avgReads));
					mesArrList.add(new Double(avgWrites));
					mesArrList.add(new Double(bucketCount));
					mesArrList.add(new Double(totalBucketSize));
					mesArrList.add(new Double(createRate));
					mesArrList.add(new Double(destoryRate));
					mesArrList.add(new Double(diskReadRate));
					mesArrList.add(new Double(diskWriteRate));
					mesArrList.add(new Double(diskIORate));
					mesArrList.add(new Double(diskUsageMB));
					mesArrList.add(new Double(getHitCount));
					mesArrList.add(new Double(getMissCount));
					mesArrList.add(new Double(getsRate));
					mesArrList.add(new Double(putsRate));
					mesArrList.add(new Double(getPutsRate));
					mesArrList.add(new Double(roundedGatewayEnabled));

					// A duplicate key replaces the earlier row, so two paths that give the same
					// key keep only the last row read.
					DistributeRegionHT.put(currentRegion, mesArrList);
				}

				// Second pass: Hashtable enumeration order is unspecified, so member rows are not
				// produced in the order the regions were listed.
				for (Enumeration e = regionPathHT.keys(); e.hasMoreElements();) {
					String rPath = (String) e.nextElement();
					ArrayList memberNameArrList = (ArrayList) regionPathHT.get(rPath);
					for (int i = 0; i < memberNameArrList.size(); i++) {

						// The distributed system bean resolves the member-specific region bean
						// name from a member name and a region path, and that name is then wrapped
						// in a RegionMXBean proxy.
						ObjectName memberObjectName = objDistributedSystemMXBean.fetchRegionObjectName((String) memberNameArrList.get(i), rPath);
						RegionMXBean objRegionMXBean = JMX.newMBeanProxy(beanServerConnection,
								memberObjectName, com.gemstone.gemfire.management.RegionMXBean.class);
						printOut("memberObjectName " + memberObjectName);
						double gatewayEnabled = 0.0;
						double roundedGatewayEnabled = 0.0;
						double getPutsRate = 0.0;
						double diskWriteRate = 0.0;
						double diskReadRate = 0.0;
						double diskIORate = 0.0;
						double diskUsage = 0.0;
						double roundedDiskUsage = 0.0;
						double createRate = 0.0;
						double destoryRate = 0.0;
						double totalBucketSize = 0.0;
						double bucketCount = 0.0;
						double avgWrites = 0.0;
						double avgReads = 0.0;
						double diskUsageMB = 0.0;
						double getMissCount = 0.0;
						double getHitCount = 0.0;
						double getsRate = 0.0;
						double putsRate = 0.0;
						int index = 0;
						avgReads = objRegionMXBean.getAverageReads();
						avgWrites = objRegionMXBean.getAverageWrites();
						bucketCount = objRegionMXBean.getBucketCount();
						totalBucketSize = objRegionMXBean.getTotalBucketSize();
						createRate = objRegionMXBean.getCreatesRate();
						destoryRate = objRegionMXBean.getDestroyRate();
						diskReadRate = objRegionMXBean.getDiskReadsRate();
						diskWriteRate = objRegionMXBean.getDiskWritesRate();
						diskUsage = objRegionMXBean.getDiskUsage();
						getsRate = objRegionMXBean.getGetsRate();
						getHitCount = objRegionMXBean.getHitCount();
						getMissCount = objRegionMXBean.getMissCount();
						getPutsRate = objRegionMXBean.getPutAllRate();
						putsRate = objRegionMXBean.getPutsRate();

						if (objRegionMXBean.isGatewayEnabled()) {
							gatewayEnabled = 1.0;
						} else {
							gatewayEnabled = 0.0;
						}
						diskIORate = diskReadRate + diskWriteRate;
						diskUsageMB = (diskUsage / BYTES_TO_MB);
						// The same rounding as the distributed pass, without memberCount, which a
						// member row does not fetch.
						avgReads = removeExpAndRound(avgReads);
						avgWrites = removeExpAndRound(avgWrites);
						totalBucketSize = removeExpAndRound(totalBucketSize);
						createRate = removeExpAndRound(createRate);
						destoryRate = removeExpAndRound(destoryRate);
						diskReadRate = removeExpAndRound(diskReadRate);
						diskWriteRate = removeExpAndRound(diskWriteRate);
						diskIORate = removeExpAndRound(diskIORate);
						diskUsageMB = removeExpAndRound(diskUsageMB);
						getHitCount = removeExpAndRound(getHitCount);
						getMissCount = removeExpAndRound(getMissCount);
						getsRate = removeExpAndRound(getsRate);
						putsRate = removeExpAndRound(putsRate);
						getPutsRate = removeExpAndRound(getPutsRate);
						roundedGatewayEnabled = removeExpAndRound(gatewayEnabled);

						/**
						 * setting the region path
						 */
						String currentRegion = "";
						// Key examples: path "orders" on member srv1 gives "Member/orders/srv1",
						// and "/orders" gives "Member/orders/srv1" too. A path whose first "/" is
						// later than position 0 leaves the key "", so such rows share one key.
						if (rPath.indexOf("/") == -1) {
							currentRegion = "Member" + "/" + rPath + "/" + memberNameArrList.get(i);
						}
						if (rPath.indexOf("/") == 0) {
							currentRegion = "Member" + rPath + "/" + memberNameArrList.get(i);
						}

						printOut(currentRegion + " :avgReads " + avgReads);
						printOut(currentRegion + " :avgWrites " + avgWrites);
						printOut(currentRegion + " :bucketCount " + bucketCount);
						printOut(currentRegion + " :totalBucketSize " + totalBucketSize);
						printOut(currentRegion + " :createRate " + createRate);
						printOut(currentRegion + " :destoryRate " + destoryRate);
						printOut(currentRegion + " :diskReadRate " + diskReadRate);
						printOut(currentRegion + " :diskWriteRate " + diskWriteRate);
						printOut(currentRegion + " :diskUsage " + diskUsageMB);
						printOut(currentRegion + " :getsRate " + getsRate);
						printOut(currentRegion + " :getHitCount " + getHitCount);
						printOut(currentRegion + " :getMissCount " + getMissCount);
						printOut(currentRegion + " :putAllRate " + getPutsRate);
						printOut(currentRegion + " :putsRate " + putsRate);
						printOut(currentRegion + " :isGatewayEnabled " + roundedGatewayEnabled);

						ArrayList mesArrList = new ArrayList();
						// The first slot keeps the 17-value layout of distributed rows, holding
						// -5.0 where a member count would go.
						mesArrList.add(new Double(DEFAULT_MINUS_FIVE));
						mesArrList.add(new Double(avgReads));
						mesArrList.add(new Double(avgWrites));
						mesArrList.add(new Double(bucketCount));
						mesArrList.add(new Double(totalBucketSize));
						mesArrList.add(new Double(createRate));
						mesArrList.add(new Double(destoryRate));
						mesArrList.add(new Double(diskReadRate));
						mesArrList.add(new Double(diskWriteRate));
						mesArrList.add(new Double(diskIORate));
						mesArrList.add(new Double(diskUsageMB));
						mesArrList.add(new Double(getHitCount));
						mesArrList.add(new Double(getMissCount));
						mesArrList.add(new Double(getsRate));
						mesArrList.add(new Double(putsRate));
						mesArrList.add(new Double(getPutsRate));
						mesArrList.add(new Double(roundedGatewayEnabled));

						regionMemberHT.put(currentRegion, mesArrList);

					}
				}

				printOut(" Member regions data : " + regionMemberHT);
				printOut(" distributed regions data :" + DistributeRegionHT);
				// Reports every distributed row first, then every member row; in debug mode
				// neither loop calls addNewMeasure.
				if (DistributeRegionHT != null && !DistributeRegionHT.isEmpty() && DistributeRegionHT.size() > 0) {
					Enumeration entry = DistributeRegionHT.keys();
					while (entry != null && entry.hasMoreElements()) {
						String key = (String) entry.nextElement();
						ArrayList mesList = (ArrayList) DistributeRegionHT.get(key);
						if (!debugMode)
							addNewMeasure(key, mesList);
					}
				}
			

				if (regionMemberHT != null && !regionMemberHT.isEmpty() && regionMemberHT.size() > 0) {
					Enumeration entry = regionMemberHT.keys();
					while (entry != null && entry.hasMoreElements()) {
						String key = (String) entry.nextElement();
						ArrayList mesList = (ArrayList) regionMemberHT.get(key);
						if (!debugMode)
							addNewMeasure(key, mesList);
					}
				}
								
				
				
			} catch (Exception ex) {
				// The error is printed and written to the error log, and the connectors are
				// closed. The finally block then runs disconnect as well.
				printOut("Error in computeMeasure :" + ex.toString());
				putErrorMessageToLogfile("Error in computeMeasure :" + ex.toString());
				ex.printStackTrace();
				disconnect();
			} finally {
				disconnect();
			}
		} else {
			printOut("Could not connect the GemFire Server ");
			putErrorMessageToLogfile("Could not connect the GemFire Server ");
			disconnect();
		}
	}

	/**
	 * Sets beanServerConnection for one host, leaving it null on failure. Any failed attempt ends
	 * with disconnect, so the caller can simply try the next host.
	 */
	private void jmxConnection(String jmxHost) {
		JMXServiceURL jmxurl = null;
		boolean error = false;
		Hashtable environment = new Hashtable();
		String serviceURL = "";

		if (jmxPort == null || jmxPort.equalsIgnoreCase("") || jmxPort.equalsIgnoreCase("none")
				|| jmxPort.trim().length() <= 0) {
			serviceURL = "service:jmx:rmi:///jndi/rmi://" + jmxHost + "/jmxrmi";
		} else {
			serviceURL = "service:jmx:rmi:///jndi/rmi://" + jmxHost + ":" + jmxPort + "/jmxrmi";
		}

		try {
			jmxurl = new JMXServiceURL(serviceURL);
			if (jmxPassword.equalsIgnoreCase("none") && jmxUserName.equalsIgnoreCase("none")) {
				try {
					jmxConnector = JMXConnectorFactory.connect(jmxurl);
					printOut("jmxConnector " + jmxConnector);
				} catch (Exception e) {
					printOut("JMX connection error with user/pass : none/none");
					putErrorMessageToLogfile("JMX connection error with user/pass : none/none");
					error = true;
				}
			} else {
				// Credentials travel as a two-element String array under the
				// JMXConnector.CREDENTIALS key. The same environment is reused by the SSL fallback
				// below.
				String[] credentials = new String[] { jmxUserName, jmxPassword };
				environment.put(jmxConnector.CREDENTIALS, credentials);
				try {
					jmxConnector = JMXConnectorFactory.connect(jmxurl, environment);
					printOut(""+jmxConnector);
					error = false;
				} catch (Exception e) {
					printOut("JMX connection error with username" + jmxUserName);
					putErrorMessageToLogfile("JMX connection error with username" + jmxUserName);
					error = true;
				}
			}
			// Reached only when connect failed. Looks up jndiName in the RMI registry on
			// jmxHost over SSL, using jmxPort as the registry port, or the default one when it is
			// empty. A non-numeric port throws, and that is reported as an SSL error.
			if (error) {
				// fall back to an SSL RMI registry lookup of the JNDI name
				try {
					SslRMIClientSocketFactory s = new SslRMIClientSocketFactory();
					// Registry.REGISTRY_PORT is the standard RMI registry port, used when jmxPort
					// was normalised to "".
					RMIServer stub = (RMIServer) LocateRegistry.getRegistry(jmxHost, jmxPort.trim().length() == 0 ? Registry.REGISTRY_PORT : new Integer(jmxPort).intValue(), s)
							.lookup(jndiName);
					// The looked-up stub is wrapped in an RMIConnector and connected with the same
					// environment, so credentials sent here match the first attempt.
					rmiConnector = new RMIConnector(stub, environment);
					rmiConnector.connect(environment);
					beanServerConnection = rmiConnector.getMBeanServerConnection();
				} catch (Exception e) {
					printOut("JMX connection error in SSL");
					putErrorMessageToLogfile("JMX connection error in SSL");
				}
			} else {
				try {
					// Reached only when connect succeeded. Failure here leaves
					// beanServerConnection as it was, and the null check below catches that.
					beanServerConnection = jmxConnector.getMBeanServerConnection();
					printOut("beanServerConnection : " + beanServerConnection);
				} catch (Exception e) {
					printOut("JMX connection error in beanServerConnection");
					putErrorMessageToLogfile("JMX connection error in beanServerConnection");
				}
			}

		} catch (Exception ex) {
			// A malformed service URL lands here. The connectors are closed and the method returns
			// without the null check below.
			printOut("Connection to JMX Agent is not established " + ex.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established " + ex.toString());
			ex.printStackTrace();
			disconnect();
			return;
		}
		try {
			// A null connection after either route closes the connectors, so a later attempt on
			// another host starts from nothing open.
			if (beanServerConnection == null) {
				printOut("beanServerConnection  is null ," + "Connection to JMX Agent is not established ");
				putErrorMessageToLogfile("beanServerConnection  is null ,"
						+ "Connection to JMX Agent is not established ");

				disconnect();
			}
		} catch (Exception ex) {
			printOut("Connection to JMX Agent is not established " + ex.toString());
			putErrorMessageToLogfile("Connection to JMX Agent is not established " + ex.toString());
			ex.printStackTrace();
			disconnect();
		}
	}

	/**
	 * Clears the bean server connection, then closes jmxConnector and rmiConnector in that order.
	 * An exception while clearing or closing jmxConnector returns early, so rmiConnector is not
	 * closed on that call.
	 */
	protected void disconnect() {

		try {
			if (beanServerConnection != null) {
				beanServerConnection = null;
			}
		} catch (Exception ex) {
			printOut("Error in closing beanServerConnection");
			putErrorMessageToLogfile("Error in closing beanServerConnection");
			return;
		}

		try {
			if (jmxConnector != null)
				jmxConnector.close();
		} catch (Exception ex) {
			printOut("Error in closing connection in jmxConnector");
			putErrorMessageToLogfile("Error in closing connection in jmxConnector");
			return;
		}

		try {
			if (rmiConnector != null)
				rmiConnector.close();
		} catch (Exception ex) {
			printOut("Error in closing connection in rmiConnector");
			putErrorMessageToLogfile("Error in closing connection in rmiConnector");
		}

	}

	/**
	 * Rounds to at most two decimals through the "#.##" pattern. For example, 3.14159 becomes
	 * 3.14, and 1.2E-5 formats as "0" and comes back as 0.0. NaN or an infinite value makes new
	 * BigDecimal throw, so 0.0 is returned. The US symbols always give a dot separator, so
	 * parseDouble reads the text back in any default locale.
	 */
	public double removeExpAndRound(double value) {
		// Both catches return 0.0, one for a format or parse failure and one for a failure
		// building the BigDecimal.
		String zeroStr = "0.0";
		double bigDecimalToDouble = 0;
		try {
			bigDecimalToDouble = new BigDecimal(value).doubleValue();
			DecimalFormat df2 = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
			try {
				bigDecimalToDouble = Double.parseDouble(df2.format(bigDecimalToDouble).toString());
			} catch (Exception e) {
				bigDecimalToDouble = Double.parseDouble(zeroStr);
			}
			return bigDecimalToDouble;
		} catch (Exception e) {
			return Double.parseDouble(zeroStr);
		}
	}

	/**
	 * Always prints; delegates with printToConsole set to true.
	 */
	public void printOut(String printTxt) {
		printOut(printTxt, true);
	}

	/**
	 * When printToConsole is false, nothing is written at all. Otherwise the line is tagged with
	 * entity, reportingName and the current time.
	 */
	public void printOut(String printTxt, boolean printToConsole) {
		if (!printToConsole) {
			return;
		}
		System.out.println(" >> [ " + this.entity + " ] : [ " + this.reportingName + " ] : [ "
				+ mySDF.format(new java.util.Date()) + " ] : >> " + printTxt);
	}

	/** Method : putErrorMessageToLogfile */
	public void putErrorMessageToLogfile(String log_text) {
		String errLabel = "ERROR :";
		String loc = this.reportingName + " : " + this.entity;
		logToErrorFile(errLabel, loc, log_text);
	}
	
	public void putInfoMessageToLogfile(String log_text){
		String infoLabel = "INFO :";
		String loc = this.reportingName + " : " + this.entity;
		logToErrorFile(infoLabel, loc, log_text);
	}	
	
	public void putWarningMessageToLogfile(String log_text){
		String warningLabel = "WARNING :";
		String loc = this.reportingName + " : " + this.entity;
		logToErrorFile(warningLabel, loc, log_text);
	}

	/**
	 * Builds the test from command-line arguments and runs one measurement pass. The empty table
	 * is not read by computeMeasures.
	 */
	public static void main(String args[]) {
		Hashtable mainHash = new Hashtable();
		GFireRegionTest test = new GFireRegionTest(args);
		test.computeMeasures(mainHash);
	}

	/**
	 * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, keeping
	 * the original message.
	 */
	static Class class$(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}

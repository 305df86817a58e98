/*
 * Gathers site and cluster status by piping command text into an executable named mcm, and keeps
 * the parsed output per monitored target in static tables shared by every instance. collectMetrics
 * throttles runs through the shared lastTimeHash and, when enough time has passed, calls findDet.
 * findDet asks getPath for the install directory, which is cached in pathHash. It then lists
 * sites, hosts, verbose hosts and clusters, and runs three SHOW STATUS queries per cluster. The
 * results go into metricHash under the key "reportingName:portNo", and collectMetrics then copies
 * them into outHash through getData. Windows runs use getExecOutputLines, whose result holds an
 * output list and an error list; other systems use getCommandOutputLines, which gives plain lines.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class MySqlMcmBase extends GenericTest {

	/**
	 * Per-instance view of this target's table in metricHash; it is replaced only when getData
	 * finds a table, so a run that publishes nothing keeps the previous one.
	 */
	public Hashtable outHash = new Hashtable();
	public static Hashtable ht_outListSites = new Hashtable();
	/**
	 * Used by printOut to stamp every console message with the current time.
	 */
	protected static String myDatePattern = "dd/MM/yy hh:mm:ss a";
	protected static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
	/**
	 * Filled once from EgTesterInfo by the first constructor to run; a length of zero means it has
	 * not been loaded yet.
	 */
	protected static String fieldSep = new String("");
	/**
	 * Lock used only to guard the one-time load of fieldSep.
	 */
	protected static String sync0 = new String("x");
	protected String path = null;
	protected String userName = null;
	protected String password = null;
	static final String STATUS_TEST = "status";
	static final String OPERATION_TEST = "Operation";
	static final String PROCESS_TEST = "process";
	static final String MCM_AVAILABILITY = "mcmStatus";
	static final String AVAILABLE_SITES = "siteName";
	static final String SITES_DETAILS_LIST = "siteNameDetail";
	/**
	 * Shared by all instances and keyed "reportingName:portNo"; each value is a table keyed
	 * mcmStatus, status, Operation, process, siteName and siteNameDetail.
	 */
	public static Hashtable metricHash = new Hashtable();
	/**
	 * Keyed by reportingName alone, so every instance with the same reporting name shares one
	 * last-run time in milliseconds.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * Keyed "reportingName:portNo" and holding the resolved install directory, so discovery
	 * commands are not repeated once a value is stored.
	 */
	private static Hashtable pathHash = new Hashtable();
	/**
	 * rptName and metricSync serve only as lock objects; new String gives each one its own object
	 * rather than a shared interned literal.
	 */
	private static String rptName = new String("rptName");
	private static String metricSync = new String("metricSync");
	private long lastTime = 0;
	/**
	 * Static lock that makes the throttle check, the time update and the whole collection one step
	 * across all instances.
	 */
	private static final Object sync = new Object();
	private String sys_OS = "";
	private boolean isWindows = false;
	private boolean isLinux = false;

	/**
	 * The constructor reads the mcmpath parameter, loads the field separator once per JVM and
	 * records the OS family that picks the command style used in findDet.
	 */
	public MySqlMcmBase(String[] args) {
		super(args);
		this.path = getValueForParam("mcmpath");
		// Double-checked: the outer test avoids taking the lock after the first load, and the
		// inner test stops a second thread from loading again.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egt = new EgTesterInfo("agent");
					fieldSep = egt.getDDSeparator1();
				}

			}
		}
		// Seeds lastTimeHash with lastTime, which is still 0 here, so getLastExectionTime finds an
		// entry; a new instance also resets its reporting name's shared time to 0, so its first
		// collectMetrics runs at once.
		setLastExectionTime();
		sys_OS = System.getProperty("os.name").toUpperCase();

		try {
			// Any os.name containing "WIN" in upper case selects the Windows branch; every other
			// name counts as unix.
			if (sys_OS.indexOf("WIN") > -1) {
				printOut("This is windows operating sysytem");
				isWindows = true;
			} else {
				printOut("This is unix operating system");
				isLinux = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		printOut("systemOS :" + sys_OS);
	} // class constructor end

	/**
	 * Runs a collection only if at least 90% of measurePeriod has passed since the last shared run
	 * time. For example, a measurePeriod of 300000 gives a threshold of 270000, so a run at
	 * 1,260,000 after one at 1,000,000 (260000 apart) is skipped.
	 */
	public void collectMetrics() {
		boolean calculateMetric = false;
		synchronized (sync) {
			// Reloads lastTime from the shared table, so a run made by another instance with the
			// same reporting name counts here.
			getLastExectionTime();
			long currentTime = System.currentTimeMillis();
			long thresoldTimePeriod = (long) (0.9d * measurePeriod);

			if (currentTime - lastTime >= thresoldTimePeriod) {
				calculateMetric = true;
				lastTime = currentTime;
				setLastExectionTime();
			}

			if (calculateMetric) {
				// findDet runs while holding the static lock, so collections from all instances
				// happen one at a time.
				findDet(reportingName + ":" + portNo);
				lastTime = System.currentTimeMillis();
				setLastExectionTime();
			}
		}
		// This target's own table, which the tests read mcmStatus from.
		Hashtable data = getData();
		if (data != null)
			outHash = data;
	}// end of method

	private void setLastExectionTime() {
		// The value is stored boxed under reportingName and read back by getLastExectionTime.
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	/**
	 * Relies on the constructor having put an entry for reportingName; without one, value is null
	 * and unboxing it throws NullPointerException.
	 */
	private void getLastExectionTime() {

		Long value = (Long) lastTimeHash.get(reportingName);
		System.out.println("getLastExectionTime() : Long values " + value);
		lastTime = value.longValue();

	}

	/**
	 * Builds a fresh targetMetrics table and publishes it into metricHash. rptNameStr is used only
	 * to look up the path; results are always stored under reportingName:portNo.
	 */
	private void findDet(String rptNameStr) {

		final String methodName = "[findDet] : ";
		ArrayList statusList = null;

		EgUtilities egu = EgUtilities.createInstance(true);

		try {

			String pathName = getPath(rptNameStr);

			printOut(methodName + "pathName :" + pathName);

			Hashtable targetMetrics = new Hashtable();
			Hashtable statusHash = new Hashtable();
			Hashtable operationHash = new Hashtable();
			Hashtable processHash = new Hashtable();
			Hashtable ht_outListSite = new Hashtable();
			Hashtable ht_outListSiteDetail = new Hashtable();

			// With no install directory, only mcmStatus "no" is published and no commands run, so
			// readers see the target as unavailable.
			if (pathName == null || pathName.trim().length() == 0) {
				putInfoMessageToLogfile("pathName is empty:calling method getPath()");
				targetMetrics.put(MCM_AVAILABILITY, "no");
				metricHash.put(reportingName + ":" + portNo, targetMetrics);
				return;
			}
			// "yes" reaches metricHash only when a later step publishes targetMetrics; an early
			// return leaves the previously published table in place.
			targetMetrics.put(MCM_AVAILABILITY, "yes");
			if (isWindows) {
				// Pipes the command text into the client, e.g. a path of C:\tools\bin gives: echo
				// list sites |"C:\tools\bin\mcm".
				String mySqlSitesCmd = "echo list sites |" + "\"" + pathName + "\\mcm\"";
				printOut("mySqlSitesCmd :" + mySqlSitesCmd);
				// The code reads element 0 of the result as the output lines and element 1 as the
				// error lines; a result with fewer than two elements skips parsing and leaves the
				// site list empty.
				ArrayList outListSite = egu.getExecOutputLines(mySqlSitesCmd,500L, mySqlSitesCmd, "UTF-8");
				printOut(methodName + "outListSite :" + outListSite);
				ArrayList sitesNameList = new ArrayList();
				boolean isSites = false;
				ArrayList outList1 = null;

				if (outListSite != null && !outListSite.isEmpty() && outListSite.size() >= 2) {
					outList1 = (ArrayList) outListSite.get(0);
					printOut("outListMySite " + outList1);
					ArrayList errorList = (ArrayList) outListSite.get(1);

					// Empty error output together with empty normal output aborts the run;
					// non-empty error output is only logged, and parsing continues.
					if (errorList == null || errorList.isEmpty() || errorList.size() <= 0) {

						if (outList1 == null || outList1.isEmpty() || outList1.size() == 0) {
							printOut("[Error] outList1 error line " + errorList + " outList1 lines " + outList1,debug);
							putErrorMessageToLogfile(
									"[Error] outList1 error line " + errorList + " outList1 lines " + outList1);
							printOut("Error in execute commands output null",debug);
							putErrorMessageToLogfile("Error in execute commands output null");
							return;
						}
					} else {
						printOut("[Error] outList1 error line " + errorList + " outList1 lines " + outList1 ,debug);
						putErrorMessageToLogfile(
								"[Error] outList1 error line " + errorList + " outList1 lines " + outList1 );
						printOut("Error in execute commands",debug);
						putErrorMessageToLogfile("Error in execute commands");
					}

					// Lines before the first one starting with "Site" are treated as preamble;
					// after it, the first whitespace-separated token of each line is a site name.
					// For example, "site1  host1,host2" yields "site1", and blank lines yield
					// nothing.
					for (int i = 0; i < outList1.size(); i++) {

						String outLine = (String) outList1.get(i);

						if (outLine.startsWith("Site")) {
							isSites = true;

						} else {
							if (isSites) {
								StringTokenizer st = new StringTokenizer(outLine);
								if (st.hasMoreElements()) {
									String SiteName = st.nextToken();
									SiteName = SiteName.trim();
									System.out.println("siteName :" + SiteName);
									sitesNameList.add(SiteName);
								}
							}
						}
					}
				}

				printOut(methodName + "SiteNameList :" + sitesNameList);
				// With no site found, the method returns and nothing new is published.
				if (sitesNameList == null || sitesNameList.size() == 0) {
					putErrorMessageToLogfile(methodName + "Site ArrayList Is Empty " + sitesNameList);
					printOut(methodName + "Site ArrayList Is Empty " + sitesNameList);
					return;
				}

				// Reassigned for each site; the whole hosts output of that site is later stored
				// against each of its clusters.
				ArrayList mysqlSiteStatusList = new ArrayList();

				for (int i = 0; i < sitesNameList.size(); i++) {
					String siteName = "" + sitesNameList.get(i);
					ArrayList clusterNameList = new ArrayList();

					String mysqlHostCmd = "echo list hosts " + siteName + " | " + "\"" + pathName + "\\mcm\"";
					printOut("mysqlHostCmd :" + mysqlHostCmd);
					mysqlSiteStatusList = egu.getExecOutputLines(mysqlHostCmd,500L, mysqlHostCmd, "UTF-8");
					printOut(methodName + "siteStatusList :" + mysqlSiteStatusList);
					// If the hosts output lacks both lists, this site gets no cluster or status
					// entries and the loop moves to the next site.
					if (mysqlSiteStatusList != null && !mysqlSiteStatusList.isEmpty()
							&& mysqlSiteStatusList.size() >= 2) {
						ArrayList outList = (ArrayList) mysqlSiteStatusList.get(0);
						ArrayList errorList = (ArrayList) mysqlSiteStatusList.get(1);

						if (errorList == null || errorList.isEmpty() || errorList.size() <= 0) {
							if (outList == null || outList.isEmpty() || outList.size() == 0) {
								printOut("[Error] outList1 error line " + errorList + " outList1 lines " + outList,debug);
								putErrorMessageToLogfile(
										"[Error] outList1 error line " + errorList + " outList1 lines " + outList );
								printOut("Error in execute commands output null" ,debug);
								putErrorMessageToLogfile("Error in execute commands output null");
								return;
							}
						} else {
							printOut("[Error] outList1 error line " + errorList + " outList1 lines " + outList,debug);
							putErrorMessageToLogfile(
									"[Error] outList1 error line " + errorList + " outList1 lines " + outList);
							printOut("Error in execute commands",debug);
							putErrorMessageToLogfile("Error in execute commands");
						}

						// The verbose hosts output is kept whole and stored against each cluster
						// key in ht_outListSiteDetail.
						String mysqlHSVCmd = "echo list hosts --verbose " + siteName + " | " + "\"" + pathName + "\\mcm\"";
						printOut("mysqlHSVCmd :" + mysqlHSVCmd);
						statusList = egu.getExecOutputLines(mysqlHSVCmd,500L, mysqlHSVCmd, "UTF-8");
						printOut(methodName + "statusList :" + statusList);
						if (statusList != null && !statusList.isEmpty() && statusList.size() >= 2) {
							ArrayList verboseOutList = (ArrayList) statusList.get(0);
							ArrayList verboseErrorList = (ArrayList) mysqlSiteStatusList.get(1);

							if (verboseErrorList == null || verboseErrorList.isEmpty() || verboseErrorList.size() <= 0) {
								if (verboseOutList == null || verboseOutList.isEmpty() || verboseOutList.size() == 0) {
									printOut("[Error] outList1 error line " + verboseErrorList + " outList1 lines " + verboseOutList,debug);
									putErrorMessageToLogfile(
											"[Error] outList1 error line " + verboseErrorList + " outList1 lines " + verboseOutList );
									printOut("Error in execute commands output null",debug);
									putErrorMessageToLogfile("Error in execute commands output null");
									return;
								}
							} else {
								printOut("[Error] outList1 error line " + verboseErrorList + " outList1 lines " + verboseOutList ,debug);
								putErrorMessageToLogfile(
										"[Error] outList1 error line " + verboseErrorList + " outList1 lines " + verboseOutList );
								printOut("Error in execute commands",debug);
								putErrorMessageToLogfile("Error in execute commands");
							}

							// Cluster names are parsed the same way as site names, with the header
							// being the first line that starts with "Cluster".
							ArrayList outListCluster = egu.getExecOutputLines("echo list clusters " + siteName + " |" + "\"" + pathName + "\\mcm\"", 500L,"echo list clusters " + siteName + " |" + "\"" + pathName + "\\mcm\"","UTF-8");
							printOut(methodName + "outlistMyCluster :" + outListCluster);

							boolean isClusters = false;

							if (outListCluster != null && !outListCluster.isEmpty() && outListCluster.size() >= 2) {

								ArrayList clusterOutList = (ArrayList) outListCluster.get(0);
								ArrayList clusterErrorList = (ArrayList) outListCluster.get(1);

								if (clusterErrorList == null || clusterErrorList.isEmpty() || clusterErrorList.size() <= 0) {
									if (clusterOutList == null || clusterOutList.isEmpty() || clusterOutList.size() == 0) {
										printOut("[Error] outList1 error line " + clusterErrorList + " outList1 lines " + clusterOutList,debug);
										putErrorMessageToLogfile(
												"[Error] outList1 error line " + clusterErrorList + " outList1 lines " + clusterOutList );
										printOut("Error in execute commands output null",debug);
										putErrorMessageToLogfile("Error in execute commands output null");
										return;
									}
								} else {
									printOut("[Error] outList1 error line " + clusterErrorList + " outList1 lines " + clusterOutList,debug);
									putErrorMessageToLogfile(
											"[Error] outList1 error line " + clusterErrorList + " outList1 lines " + clusterOutList);
									printOut("Error in execute commands",debug);
									putErrorMessageToLogfile("Error in execute commands");
								}

								for (int j = 0; j < clusterOutList.size(); j++) {

									String outLine = (String) clusterOutList.get(j);

									if (outLine.startsWith("Cluster")) {
										isClusters = true;

									} else {
										if (isClusters) {
											StringTokenizer st = new StringTokenizer(outLine);

											if (st.hasMoreElements()) {
												String clusterName = st.nextToken();
												clusterName = clusterName.trim();
												System.out.println("clusterName :" + clusterName);
												clusterNameList.add(clusterName);
												// Keys take the form "site/cluster", e.g.
												// "site1/clusterA"; all clusters of one site share
												// the same hosts and verbose-hosts lists.
												ht_outListSite.put(siteName + "/" + clusterName, mysqlSiteStatusList);
												ht_outListSiteDetail.put(siteName + "/" + clusterName, statusList);
											}

										}

									}
								}

								printOut(methodName + "clusterName :" + clusterNameList);
							}
						}

						// A site with no clusters is skipped; tables filled for earlier sites stay
						// as they are.
						if (clusterNameList == null || clusterNameList.size() == 0) {
							putErrorMessageToLogfile(methodName + "SiteArrayListIsEmpty " + clusterNameList);
							printOut(methodName + "Site ArrayList Is Empty " + clusterNameList);
							continue;
						}

						ArrayList outListStatus = null;

						// operation and process results are stored only when the cluster status output is usable
						for (int k = 0; k < clusterNameList.size(); k++) {
							String clusterName = "" + clusterNameList.get(k);

							// Three queries run for each cluster (cluster, operation and process
							// status), and their raw results are kept unparsed under the
							// "site/cluster" key.
							String mysqlStatusCmd = "echo SHOW STATUS --cluster " + clusterName + " |" + "\"" + pathName
									+ "\\mcm\"";
							String mysqlOperationCmd = "echo SHOW STATUS --operation " + clusterName + " |" + "\"" + pathName
									+ "\\mcm\"";
							String mysqlProcessCmd = "echo SHOW STATUS --process " + clusterName + " |" + "\"" + pathName
									+ "\\mcm\"";
							outListStatus = egu.getExecOutputLines(mysqlStatusCmd,500L, mysqlStatusCmd, "UTF-8");

							if (outListStatus != null && !outListStatus.isEmpty() && outListStatus.size() >= 2)
								statusHash.put(siteName + "/" + clusterName, outListStatus);

							ArrayList outListOperation = egu.getExecOutputLines(mysqlOperationCmd,500L, mysqlOperationCmd, "UTF-8");

							if (outListStatus != null && !outListStatus.isEmpty() && outListStatus.size() >= 2)
								operationHash.put(siteName + "/" + clusterName, outListOperation);

							ArrayList outListProcess = egu.getExecOutputLines(mysqlProcessCmd,500L, mysqlProcessCmd, "UTF-8");

							if (outListStatus != null && !outListStatus.isEmpty() && outListStatus.size() >= 2)
								processHash.put(siteName + "/" + clusterName, outListProcess);

						}

						// The same targetMetrics object is published again after each site with
						// the tables built so far, so metricHash grows as sites are processed, and
						// a later abort keeps what earlier sites added.
						targetMetrics.put(STATUS_TEST, statusHash);
						targetMetrics.put(OPERATION_TEST, operationHash);
						targetMetrics.put(PROCESS_TEST, processHash);
						targetMetrics.put(AVAILABLE_SITES, ht_outListSite);
						targetMetrics.put(SITES_DETAILS_LIST, ht_outListSiteDetail);
						printOut("outHash :" + targetMetrics);

						metricHash.put(reportingName + ":" + portNo, targetMetrics);
						printOut("metricHash :" + metricHash);
					}
				}
				// Each path of the Windows branch returns here or earlier, so the unix branch
				// below never runs on Windows.
				return;

			} else {
				// Unix form quotes the command text and appends "//mcm" to the path; a doubled
				// slash in the middle of a POSIX path resolves like a single one.
				String mySqlSitesCmd = "echo \"list sites\" |" + "\"" + pathName + "//mcm\"";
				printOut("mySqlSitesCmd :" + mySqlSitesCmd);
				// This call returns plain output lines rather than an output/error pair, so an
				// empty result is the only failure check.
				ArrayList outListSite = egu.getCommandOutputLines(mySqlSitesCmd, true);
				printOut(methodName + "outListMySite :" + outListSite);
				ArrayList sitesNameList = new ArrayList();
				boolean isSites = false;

				if (outListSite == null || outListSite.isEmpty() || outListSite.size() == 0) {
					printOut("[outListMySite] :" + "is Empty returned");
					putErrorMessageToLogfile(
							methodName + "executeCommand method returned with empty  " + outListSite);
					return;
				} else {

					// Same header-then-first-token parsing as the Windows branch.
					for (int i = 0; i < outListSite.size(); i++) {

						String outLine = (String) outListSite.get(i);

						if (outLine.startsWith("Site")) {
							isSites = true;

						} else {
							if (isSites) {
								StringTokenizer st = new StringTokenizer(outLine);
								if (st.hasMoreElements()) {
									String SiteName = st.nextToken();
									SiteName = SiteName.trim();
									System.out.println("siteName :" + SiteName);
									sitesNameList.add(SiteName);
								}
							}
						}
					}

					printOut(methodName + "SiteNameList :" + sitesNameList);
					if (sitesNameList == null || sitesNameList.size() == 0) {
						putErrorMessageToLogfile(methodName + "Site ArrayList Is Empty " + sitesNameList);
						printOut(methodName + "Site ArrayList Is Empty " + sitesNameList);
						return;
					}
				}

				ArrayList mysqlSiteStatusList = new ArrayList();

				for (int i = 0; i < sitesNameList.size(); i++) {
					String siteName = "" + sitesNameList.get(i);
					ArrayList clusterNameList = new ArrayList();

					String mysqlHostCmd = "echo \"list hosts\" " + siteName + " | " + "\"" + pathName + "/mcm\"";
					printOut("mysqlHostCmd :" + mysqlHostCmd);
					mysqlSiteStatusList = egu.getCommandOutputLines(mysqlHostCmd, true);
					printOut(methodName + "siteStatusList :" + mysqlSiteStatusList);
					// Unlike the Windows branch, empty hosts output here aborts the whole run
					// rather than only skipping this site.
					if (mysqlSiteStatusList == null || mysqlSiteStatusList.isEmpty() || mysqlSiteStatusList.size()==0) {
						printOut("[siteStatusList] :" + "is Empty returned");
						putErrorMessageToLogfile(methodName + "executeCommand method returned with empty  "
								+ mysqlSiteStatusList);
						return;
					}

					String mysqlHSVCmd = "echo \"list hosts --verbose\" " + siteName + " | " + "\"" + pathName
							+ "/mcm\"";
					printOut("mysqlHSVCmd :" + mysqlHSVCmd);
					statusList = egu.getCommandOutputLines(mysqlHSVCmd, true);
					printOut(methodName + "statusList :" + statusList);
					if (statusList == null || statusList.isEmpty() || statusList.size()==0) {
						printOut("[statusHSVList] :" + "is Empty returned");
						putErrorMessageToLogfile(
								methodName + "executeCommand method returned with empty  " + statusList);
						return;
					}

					ArrayList outListCluster = egu.getCommandOutputLines(
							"echo \"list clusters\" " + siteName + " |" + "\"" + pathName + "//mcm\"",
							true);
					printOut(methodName + "outlistMyCluster :" + outListCluster);

					boolean isClusters = false;

					// Empty cluster output also aborts the whole run; sites already published stay
					// in metricHash.
					if (outListCluster == null || outListCluster.isEmpty() || outListCluster.size()==0) {
						printOut("[outListClusters] :" + "is Empty returned");
						putErrorMessageToLogfile(methodName + "executeCommand method returned with empty  "
								+ outListCluster);
						return;
					}

					for (int j = 0; j < outListCluster.size(); j++) {

						String outLine = (String) outListCluster.get(j);

						if (outLine.startsWith("Cluster")) {
							isClusters = true;

						} else {
							if (isClusters) {
								StringTokenizer st = new StringTokenizer(outLine);

								if (st.hasMoreElements()) {
									String clusterName = st.nextToken();
									clusterName = clusterName.trim();
									clusterNameList.add(clusterName);
									ht_outListSite.put(siteName + "/" + clusterName, mysqlSiteStatusList);
									ht_outListSiteDetail.put(siteName + "/" + clusterName, statusList);
								}

							}

						}
					}
					printOut(methodName + "clusterName :" + clusterNameList);
					if (clusterNameList == null || clusterNameList.size() == 0) {
						putErrorMessageToLogfile(methodName + "SiteArrayListIsEmpty " + clusterNameList);
						printOut(methodName + "Site ArrayList Is Empty " + clusterNameList);
						continue;
					}

					ArrayList outListStatus = null;

					// operation and process results are stored only when the cluster status output is usable
					for (int k = 0; k < clusterNameList.size(); k++) {
						String clusterName = "" + clusterNameList.get(k);

						String mysqlStatusCmd = "echo \"SHOW STATUS --cluster\" " + clusterName + " |" + "\""
								+ pathName + "//mcm\"";
						String mysqlOperationCmd = "echo \"SHOW STATUS --operation\" " + clusterName + " |" + "\""
								+ pathName + "//mcm\"";
						String mysqlProcessCmd = "echo \"SHOW STATUS --process\" " + clusterName + " |" + "\""
								+ pathName + "//mcm\"";
						outListStatus = egu.getCommandOutputLines(mysqlStatusCmd, true);

						if (outListStatus != null && !outListStatus.isEmpty() && outListStatus.size() >= 2)
							statusHash.put(siteName + "/" + clusterName, outListStatus);

						ArrayList outListOperation = egu.getCommandOutputLines(mysqlOperationCmd, true);

						if (outListStatus != null && !outListStatus.isEmpty() && outListStatus.size() >= 2)
							operationHash.put(siteName + "/" + clusterName, outListOperation);

						ArrayList outListProcess = egu.getCommandOutputLines(mysqlProcessCmd, true);

						if (outListStatus != null && !outListStatus.isEmpty() && outListStatus.size() >= 2)
							processHash.put(siteName + "/" + clusterName, outListProcess);

					}

					// Published after each site, as in the Windows branch.
					targetMetrics.put(STATUS_TEST, statusHash);
					targetMetrics.put(OPERATION_TEST, operationHash);
					targetMetrics.put(PROCESS_TEST, processHash);
					targetMetrics.put(AVAILABLE_SITES, ht_outListSite);
					targetMetrics.put(SITES_DETAILS_LIST, ht_outListSiteDetail);
					printOut("outHash :" + targetMetrics);

					metricHash.put(reportingName + ":" + portNo, targetMetrics);
					printOut("metricHash :" + metricHash);
				}
				return;
			}

		}

		catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile("debugComputeMeasures() exception while uploading targetHost:");
			return;
		}
	}

	public void printOut(String msg) {
		printOut(msg, true);
	}

	/**
	 * Writes " >> [ reportingName ] : [ entity ] : [ time ] : >> msg" to standard output only when
	 * enablePrint is true; callers pass debug to make a message conditional.
	 */
	public void printOut(String msg, boolean enablePrint) {

		if (enablePrint)
			System.out.println(" >> [ " + reportingName + " ] : [ " + entity + " ] : [ " + mySDF.format(new Date())
					+ " ] : >> " + msg);
	}

	/**
	 * The three log helpers differ only in the level prefix; each tags the message with
	 * reportingName and entity.
	 */
	public void putErrorMessageToLogfile(String errorStr) {
		logToErrorFile("ERROR :", reportingName + " : " + entity, errorStr);
	}

	public void putInfoMessageToLogfile(String infoStr) {
		logToErrorFile("INFO :", reportingName + " : " + entity, infoStr);
	}

	public void putWarningMessageToLogfile(String warnMsg) {
		logToErrorFile("WARNING :", reportingName + " : " + entity, warnMsg);
	}

	/**
	 * Sends the short exception text to the console and the full stack trace to the error log; if
	 * capturing the trace fails, the exception's toString is logged instead.
	 */
	public void printOutStackTrace(String message, Exception ex) {

		final String method = "[StackTrace] :" + message + " :";
		String trace = null;
		StringWriter errors = null;
		PrintWriter pw = null;
		try {
			errors = new StringWriter();
			pw = new PrintWriter(errors);
			ex.printStackTrace(pw);
			trace = errors.toString();
			pw.close();

		} catch (final Exception ie) {
			trace = ex.toString();
		}
		printOut(method + ex.toString());
		putErrorMessageToLogfile(method + trace);
	}

	/**
	 * A configured path wins unless it is blank, "null" or "none" (ignoring case), and it is
	 * cached in pathHash. Otherwise the code queries Windows service paths containing "mcm" and
	 * takes the text before the first line's "mcmd-svc", dropping one more character. For example,
	 * "C:\tools\bin\mcmd-svc.exe" gives "C:\tools\bin".
	 */
	private String getWindowsPath() {
		ArrayList errorList = null;
		ArrayList outList = null;
		String methodName = "[getPathList] : ";

		String pathName = "";

		printOut("MCM path from manager side::> " + path, debug);

		if (path != null && path.trim().length() > 0 && !path.equalsIgnoreCase("null")
				&& !path.equalsIgnoreCase("none")) {
			pathHash.put(reportingName + ":" + portNo, path);
			return path;
		}
		String pathCmd = "wmic service get pathname | findstr /i " + "\"" + "mcm" + "\"";

		final EgUtilities egu = EgUtilities.createInstance(true);
		try {

			printOut("pathCmd::" + pathCmd);
			ArrayList outListMcmPath = egu.getExecOutputLines(pathCmd,500L, pathCmd, "UTF-8");
			if (outListMcmPath != null && !outListMcmPath.isEmpty() && outListMcmPath.size() >= 2) {
				outList = (ArrayList) outListMcmPath.get(0);
				printOut(methodName + "outMcmPathList " + outList);
				errorList = (ArrayList) outListMcmPath.get(1);

				// Error output is only logged; empty normal output returns "" without caching, so
				// the lookup is tried again next time.
				if (errorList == null || errorList.isEmpty() || errorList.size() <= 0) {
					if (outList == null || outList.isEmpty() || outList.size() == 0) {
						printOut("outList  line " + errorList + " outList lines " + outList ,debug);
						putInfoMessageToLogfile("[INFO] outList line [errorList]" + errorList
								+ " outList lines [outMcmPathList]" + outList);
						return pathName;
					}
				} else {
					printOut("[Error] outList error line " + errorList + " outList1 lines " + outList,debug);
					putErrorMessageToLogfile(
							"[Error] outList error line " + errorList + " outList lines " + outList);
					printOut(methodName + "Error in execute commands",debug);
					putErrorMessageToLogfile("Error in execute commands");
				}

				for (int i = 0; i < outList.size(); i++) {
					String pName = (String) outList.get(i);

					if (pName == null || pName.trim().length() != 0) {
						printOut(methodName + "pathName :" + pName);

						if (pName.indexOf("mcmd-svc") > -1) {
							pathName = pName.substring(0, pName.indexOf("mcmd-svc") - 1);
							printOut(methodName + "sqlPathName :" + pathName);
							break;
						}
					}
				}
			}
			// The result is cached even when no line matched, so an empty path sticks and later
			// runs report mcmStatus "no" without querying again.
			pathHash.put(reportingName + ":" + portNo, pathName);
		} catch (Exception e) {
			e.printStackTrace();

		}
		return pathName;
	}

	/**
	 * A configured path is handled the same way as on Windows. Otherwise "locate bin/mcm" is run,
	 * and every line ending in "bin/mcmd" sets the path to the text before "mcmd" minus one
	 * character, so the last match wins. For example, "/opt/x/bin/mcmd" gives "/opt/x/bin".
	 */
	private String getLinuxPath() {

		String methodName = "[getLinuxPath]";
		String pathName = "";
		if (path != null && path.trim().length() > 0 && !path.equalsIgnoreCase("null")
				&& !path.equalsIgnoreCase("none")) {
			pathHash.put(reportingName + ":" + portNo, path);
			return path;
		}

		printOut("MCM PATH IN LINUX BOX :" + "locate bin/mcm");
		String cmd = "locate bin/mcm";
		ArrayList outList = new ArrayList();
		outList = EgUtilities.createInstance(true).getCommandOutputLines(cmd, true);
		try {
			// No output returns null, which findDet treats like an empty path; a discovered path
			// is not stored in pathHash, so locate runs on every collection.
			if (outList == null || outList.size() == 0) {
				printOut(methodName + "Empty result returned");
				putErrorMessageToLogfile(methodName + "executeCommand method returned with empty  " + cmd);
				return null;
			}
			for (int i = 0; i < outList.size(); i++) {
				String pName = (String) outList.get(i);
				printOut("pathName :" + pName);
				if (pName.trim().length() == 0)
					printOut("pathName :" + pName);

				if (pName.endsWith("bin/mcmd")) {
					pathName = pName.substring(0, pName.indexOf("mcmd") - 1);
					printOut("sqlPathName :" + pathName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pathName;
	}

	/**
	 * Returns the cached path for rptNameStr if there is one, and otherwise runs discovery for the
	 * detected OS; the lock on rptName keeps concurrent lookups from running discovery at the same
	 * time.
	 */
	public String getPath(String rptNameStr) {
		String storePath = "";

		printOut("rptNameStr :" + rptNameStr);

		synchronized (rptName) {
			printOut("pathHash :" + pathHash);
			if (pathHash != null && pathHash.containsKey(rptNameStr))
				storePath = (String) pathHash.get(rptNameStr);
			else {

				if (isWindows)
					storePath = getWindowsPath();
				else
					storePath = getLinuxPath();
			}
		}
		return storePath;
	}

	/**
	 * Returns this target's published table, or null if findDet has not published one yet.
	 */
	protected Hashtable getData() {
		Hashtable ht;
		synchronized (metricSync) {
			ht = (Hashtable) metricHash.get(reportingName + ":" + portNo);
		}
		return ht;
	}

	/**
	 * Returns d1 minus d2 when both are non-negative, else -5.0. For example, (10, 4) gives 6.0
	 * and (-1, 4) gives -5.0.
	 */
	protected double getDiff(double d1, double d2) {
		double d = -5.0d;

		if (d1 >= 0 && d2 >= 0) {
			d = d1 - d2;
		}
		return d;
	}

	/**
	 * Builds one instance from the command-line arguments and runs a single collection.
	 */
	public static void main(String[] args) {
		MySqlMcmBase myMCM = new MySqlMcmBase(args);
		myMCM.collectMetrics();
	}
}

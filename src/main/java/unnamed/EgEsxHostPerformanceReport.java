/*
 * Collects CPU and memory performance counters for one ESX host through the vSphere web service,
 * either directly or through a virtual center. The caller constructs the report, calls
 * getEsxConnection to build the service URL and take a pooled connection, then
 * toMonitorHostPerformance, then disconnectEsx to hand the connection back.
 * toMonitorHostPerformance reads the performance manager's counter catalogue, resolves the host
 * and the virtual machines it runs through getHostRefs, maps metric names to counter ids and
 * issues one CSV query spec per entity. The nested table of results is printed to standard output
 * and is not returned. The connection, helper and URL fields carry state between these calls, so
 * the order matters.
 */
package unnamed;

import com.eg.EgCrypt;
import com.vmware.vim25.ArrayOfHostVirtualNic;
import com.vmware.vim25.ArrayOfManagedObjectReference;
import com.vmware.vim25.DynamicProperty;
import com.vmware.vim25.HostIpConfig;
import com.vmware.vim25.HostVirtualNic;
import com.vmware.vim25.HostVirtualNicSpec;
import com.vmware.vim25.ManagedObjectReference;
import com.vmware.vim25.ObjectContent;
import com.vmware.vim25.PerfCounterInfo;
import com.vmware.vim25.PerfEntityMetricBase;
import com.vmware.vim25.PerfEntityMetricCSV;
import com.vmware.vim25.PerfMetricId;
import com.vmware.vim25.PerfMetricSeriesCSV;
import com.vmware.vim25.PerfQuerySpec;
import com.vmware.vim25.PerfSummaryType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * This class to fetch performance measuresments for ESX/vSphere server.
 * 
 */

public class EgEsxHostPerformanceReport {
	/**
	 * Host name or IP to monitor; it is both the connection target when no virtual center is given
	 * and the value getHostRefs matches against each host's addresses and names.
	 */
	private String strHostIp = "";
	private String user = "";
	private String pass = "";
	/**
	 * Virtual center address; when non-empty it takes precedence over strHostIp as the endpoint
	 * for the service URL.
	 */
	private String strVCIp = "";
	private boolean isSSl = false;
	/**
	 * Either "default" (no port in the URL) or a port number; getEsxConnection also treats null or
	 * empty as "default".
	 */
	private String strWebPort = "default";

	/**
	 * Pooled connection obtained in getEsxConnection and returned to the pool by disconnectEsx.
	 */
	Vm25Connection vc;
	/**
	 * Created only after a successful connection and set back to null at the end of
	 * toMonitorHostPerformance, so another monitoring run needs getEsxConnection first.
	 */
	VCHelper vcHelper = null;
	/**
	 * Kept after connecting because disconnectEsx must free the connection under the same URL it
	 * was taken with.
	 */
	URL up;

	/**
	 * This constructor to initialize the vSphere credentals and corresponding
	 * references.
	 * 
	 * @param hostname
	 *            IP address or name of the ESX instance.
	 * @param username
	 *            Authorization user name.
	 * @param password
	 *            Authorization password.
	 * @param vcName
	 *            Virtual center IP address or name; empty to connect to the ESX host directly.
	 * @param isssl
	 *            whether to connect over https.
	 * @param txtWebPort
	 *            web port, or "default".
	 */
	public EgEsxHostPerformanceReport(String hostname, String username, String password, String vcName, boolean isssl,
			String txtWebPort) {
		// Stores the settings only; no connection is made until getEsxConnection is called.
		this.strHostIp = hostname;
		this.user = username;
		this.pass = password;
		this.strVCIp = vcName;
		this.isSSl = isssl;
		this.strWebPort = txtWebPort;

		// Exceptions in the SSL setup are printed and swallowed, so the object is still built even
		// if the https defaults were not changed.
		try {
			if (isSSl) {

				// This HostnameVerifier accepts no host name that the certificate does not name.
				HostnameVerifier hv = new HostnameVerifier() {
					public boolean verify(String urlHostName, SSLSession session) {
						return false;
					}
				};

				// The https settings below are static defaults of HttpsURLConnection, so they
				// apply to every https connection later opened in the JVM, not only to this
				// report.
				SSLContext sc = SSLContext.getInstance("SSL");

				// get the current default session time
				SSLSessionContext sslsc = sc.getServerSessionContext();
				// A timeout of zero means cached sessions on this context never expire.
				sslsc.setSessionTimeout(0);

				// Passing nulls makes the context use the default key managers, trust managers and
				// random source.
				sc.init(null, null, null);

				// Set the default Trust Manager
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

				HttpsURLConnection.setDefaultHostnameVerifier(hv);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the SDK endpoint URL and takes a connection from the pool; returns false if the URL
	 * cannot be built or the pool yields no connection, and in that case vcHelper stays unset.
	 */
	public boolean getEsxConnection() {

		try {

			String urlstr = "";
			String url = "";

			if (strWebPort == null || strWebPort.length() == 0) {
				strWebPort = "default";
			}

			String hostportDetails = "";

			// A non-empty virtual center name wins; otherwise the ESX host itself is contacted.
			if (strVCIp != null && strVCIp.length() > 0) {
				hostportDetails = strVCIp;
			} else {
				hostportDetails = strHostIp;
			}

			if (isSSl) {
				if (strWebPort.equalsIgnoreCase("default")) {
					url = new StringBuffer().append("https://").append(hostportDetails).append("/sdk/vimService").toString();
				} else {
					url = new StringBuffer().append("https://").append(hostportDetails).append(":").append(strWebPort)
							.append("/sdk/vimService").toString();
				}
			} else {
				if (strWebPort.equalsIgnoreCase("default")) {
					url = new StringBuffer().append("http://").append(hostportDetails).append("/sdk/vimService")
							.toString();
				} else {
					url = new StringBuffer().append("http://").append(hostportDetails).append(":").append(strWebPort)
							.append("/sdk/vimService").toString();
				}
			}
			System.out.println(new StringBuffer().append("url =").append(url).toString());
			up = new URL(url);

		} catch (Exception exception) {
			exception.printStackTrace();
			return false;
		}

		// The URL object, user and password identify the pooled connection; a null result means no
		// session could be obtained.
		vc = Vm25ConnectionPool.getConnection(up, user, pass);
		if (vc == null) {
			return false;
		}

		vcHelper = new VCHelper(vc);

		return true;
	}

	/**
	 * Should follow a successful getEsxConnection, because up and vc are both handed back to the
	 * pool here.
	 */
	public void disconnectEsx() {
		Vm25ConnectionPool.freeConnection(up, vc);
		vc = null;
	}

	/**
	 * This method to provide the performance collection for ESX/vSpheer host.
	 */
	public void toMonitorHostPerformance() {

		System.out.println(
				new StringBuffer().append("vSphereHostPerformance toMonitorHostPerformance starts at ").append(new Date()).toString());

		ManagedObjectReference perfMgr = null;
		// Without a helper (no connection, or a previous run cleared it) perfMgr stays null and no
		// counters are loaded.
		if (vcHelper != null && vcHelper.getServiceContent() != null) {
			perfMgr = vcHelper.getServiceContent().getPerfManager();
		}

		PerfCounterInfo[] pciArr = null;
		if (perfMgr != null && vcHelper != null) {
			List perfCounPreList = (List) vcHelper.getDynamicProperty(perfMgr, "perfCounter");
			pciArr = (PerfCounterInfo[]) perfCounPreList
					.toArray(new PerfCounterInfo[perfCounPreList.size()]);
		}
		List pmis = new ArrayList();

		// Only counters of the "cpu" and "mem" groups are kept as candidates; the names in pnames
		// must come from these groups to resolve.
		if (pciArr != null) {
			for (int cCnt = 0; cCnt < pciArr.length; cCnt++)
			{
				if ("cpu".equalsIgnoreCase(pciArr[cCnt].getGroupInfo().getKey())) {
					pmis.add(pciArr[cCnt]);
				} else if ("mem".equalsIgnoreCase(pciArr[cCnt].getGroupInfo().getKey())) {
					pmis.add(pciArr[cCnt]);
				}

			} // End of For
		} // End of IF.

		// Each name has the form group.counter.ROLLUP, matching the keys getPerformanceData builds
		// from the counter catalogue; names absent from the catalogue are reported and skipped.
		String[] pnames = { "cpu.usagemhz.AVERAGE", "cpu.usage.AVERAGE", "cpu.system.SUMMATION",
				"mem.usage.AVERAGE", "mem.granted.AVERAGE", "mem.active.AVERAGE" };

		Hashtable hnames = getHostRefs();
		System.out.println(new StringBuffer().append("vSphere host reference =").append(hnames).toString());
		Hashtable measureDt = null;
		if (hnames != null) {
			// The result maps entity name to a table keyed by group, whose values map
			// "label#unit#instance" to the sampled value; it is only printed here.
			measureDt = getPerformanceData(pnames, perfMgr, hnames, pmis, true);

			System.out.println(
					new StringBuffer().append("vSphereHostPerformance measuresHash =").append(measureDt).toString());
		}
		// Clears the helper so later calls on this object cannot reuse the session without
		// reconnecting.
		vcHelper = null;

		System.out
				.println(new StringBuffer().append("vSphereHostPerformance toMonitorHostPerformance ends at ").append(new Date()).toString());

	}

	/**
	 * Indexes the candidate counters by "group.name.rollup", resolves the requested names into
	 * metric ids plus their matching counter descriptions, and runs the query.
	 */
	private Hashtable getPerformanceData(String[] pnames, ManagedObjectReference perfMgr, Hashtable hnames, List pmis,
			boolean isAvailable) {
		Map pmisHash = new HashMap();
		if (pmis != null) {
			for (int cCnt = 0; cCnt < pmis.size(); cCnt++)
			{
				PerfCounterInfo pci = (PerfCounterInfo) pmis.get(cCnt);
				if (pci != null) {
					String sGName = pci.getGroupInfo().getKey();
					String pmisKey = pci.getNameInfo().getKey();
					PerfSummaryType pType = pci.getRollupType();
					// pmisKey pseudo name to the already created hashmap
					pmisHash.put(new StringBuffer().append(sGName).append(".").append(pmisKey).append(".").append(pType).toString(),
							pci);
				}
			} // End of FOR
		} // End of IF

		Vector returnPList = getPerfMetricId(pnames, pmisHash);

		Vector vcProfileMetric = new Vector();
		PerfMetricId[] pmId = null;

		// Element 0 is the vector of matched PerfCounterInfo and element 1 the PerfMetricId array;
		// if resolution failed, an empty vector and null ids are passed on.
		if (returnPList != null && returnPList.size() >= 2) {
			vcProfileMetric = (Vector) returnPList.get(0);
			pmId = (PerfMetricId[]) returnPList.get(1);
		}

		return getPerformanceMetrics(perfMgr, hnames, pmId, vcProfileMetric, isAvailable);

	}

	/**
	 * Returns a two-element vector: matched counter descriptions in request order, and an id array
	 * the length of pnames whose slots for unknown names stay null.
	 */
	private Vector getPerfMetricId(String[] pnames, Map pmisHash) {
		if (pnames == null) {
			return null;
		} // End of IF

		PerfMetricId pmIds[] = new PerfMetricId[pnames.length];
		Vector vc = new Vector();
		Vector returnList = new Vector();

		for (int cCnt = 0; cCnt < pnames.length; cCnt++)
		{

			String pmetric = pnames[cCnt];

			// Create PerfMetricId object
			PerfMetricId pmId = null;
			if (pmisHash != null && pmisHash.containsKey(pmetric)) {
				PerfCounterInfo pci = (PerfCounterInfo) pmisHash.get(pmetric);

				vc.add(pci);
				// The "*" instance asks for every instance of the counter, not just the aggregate.
				String inst = "*";

				pmId = new PerfMetricId();
				pmId.setCounterId(pci.getKey());
				pmId.setInstance(inst);
				pmIds[cCnt] = pmId;
			} // end of if
			else {
				System.out.println(
						new StringBuffer().append("Warning: Skipping unknown stat ").append(pmetric).toString());
			} // end of else

		} // End of FOR

		returnList.add(vc);
		returnList.add(pmIds);

		return returnList;
	}

	/**
	 * Method to get performance metrics of vSpheer host.
	 * 
	 * @param perfMgr
	 *            A Content for Performance Manager.
	 * @param hnames
	 *            list of ESX hosts.
	 * @param pmim
	 *            PerfMetricId array.
	 * @param vc
	 *            Vector list of PerfCounterInfo.
	 * @param isAvailable
	 *            flag for measurement.
	 * @return Hashtable
	 */
	private Hashtable getPerformanceMetrics(ManagedObjectReference perfMgr, Hashtable hnames, PerfMetricId[] pmim,
			Vector vc, boolean isAvailable) {

		// Optional display labels keyed by the same "group.name.ROLLUP" string built below;
		// counters not found there fall back to their own name label.
		Hashtable mHash = VmConstants.getEsxPerformanceCounters();
		PerfEntityMetricBase[] vals = null;
		Hashtable measureDt = new Hashtable();
		try {

			Object metricUnit = null;
			Object counterName = null;
			// Reverse map from the managed object id string to the name it was listed under, used
			// to label the returned series.
			Hashtable hns = new Hashtable();
			System.out.println(new StringBuffer().append("vSpheerHostPerformance hhostRef =").append(hnames).toString());
			if (hnames != null && hnames.size() > 0)
			{
				// One query spec per entity, so for a host with two virtual machines three specs
				// are sent in a single queryPerf call.
				PerfQuerySpec[] qSpecArr = new PerfQuerySpec[hnames.size()];

				Enumeration eEnum = hnames.keys();
				int qSpecArrIndex = 0;

				int hngsPerfInterval = 20;

				while (eEnum.hasMoreElements()) {
					String tHostName = (String) eEnum.nextElement();
					ManagedObjectReference hostMOR = (ManagedObjectReference) hnames.get(tHostName);
					hns.put(hostMOR.getValue(), tHostName);

					qSpecArr[qSpecArrIndex] = new PerfQuerySpec();
					qSpecArr[qSpecArrIndex].setEntity(hostMOR);

					if (pmim != null) {
						qSpecArr[qSpecArrIndex].getMetricId().addAll(Arrays.asList(pmim));
					} // End of IF
					// Requests at most one sample per metric, with interval id 20 and CSV output,
					// which is why each result is later cast to the CSV types.
					qSpecArr[qSpecArrIndex].setMaxSample(new Integer(1));
					qSpecArr[qSpecArrIndex].setIntervalId(new Integer(hngsPerfInterval));
					qSpecArr[qSpecArrIndex].setFormat("csv");

					qSpecArrIndex++;
				}

				// Call Query Performance
				PerfQuerySpec[] pqArr = qSpecArr;
				if (vcHelper != null && vcHelper.getService() != null) {
					// When the helper or its service is missing, vals stays null and the result
					// table comes back empty.
					List arlvals = vcHelper.getService().queryPerf(perfMgr, Arrays.asList(pqArr));
					vals = (PerfEntityMetricBase[]) arlvals
							.toArray(new PerfEntityMetricBase[arlvals.size()]);
				}

				System.out.println(
						new StringBuffer().append("vSpheerHostPerformance values =").append(vals).toString());
				System.out.println(new StringBuffer().append("vSpheerHostPerformance hns =").append(hns).toString());
				if (vals != null) {
					for (int baseIndex = 0; baseIndex < vals.length; ++baseIndex) {
						Hashtable pffMsrHash = new Hashtable();
						List vals1 = ((PerfEntityMetricCSV) vals[baseIndex]).getValue();
						ManagedObjectReference mora = vals[baseIndex].getEntity();

						// An entity with no series is logged and left out of the result table.
						if (vals1 == null) {

							System.out.println(
									new StringBuffer().append("vSpheerHostPerformance performance metric is not available for ")
											.append(mora).toString());
						} // End of IF

						else {
							String hngsHostName = "";

							// Results whose entity id was not among the queried references are
							// logged and dropped.
							if (hns != null && hns.containsKey(mora.getValue())) {
								hngsHostName = (String) hns.get(mora.getValue());
								System.out.println(new StringBuffer().append("vSpheerHostPerformance hostname === ")
										.append(hngsHostName).toString());

								for (int pmsCnt = 0; pmsCnt < vals1.size(); pmsCnt++) {
									if ((PerfMetricSeriesCSV) vals1
											.get(pmsCnt) instanceof PerfMetricSeriesCSV) {
										PerfMetricSeriesCSV pmss = (PerfMetricSeriesCSV) vals1.get(pmsCnt);

										String measte = "";
										if (pmss != null) {
											measte = pmss.getValue().trim();
										}
										// -5.0 marks a value that is missing or could not be
										// parsed.
										double metricValue = -5.0;
										if (measte != null && measte.length() > 0) {
											String tmp = "";

											// The CSV text holds comma-separated samples; the last
											// one is parsed first, and text with no comma, or with
											// its only comma at the start, is parsed whole.
											int f = measte.lastIndexOf(",");
											if (f > 0 && measte.length() >= f + 1) {
												tmp = measte
														.substring(f + 1, measte.length())
														.trim();

												try {
													metricValue = Double.parseDouble(tmp);
												} catch (Exception e) {
													metricValue = -5.0;
												}
												// fall back to the preceding sample
												if (metricValue <= 0.0) {
													// When the last sample is zero or negative, the one
													// before it is used: for "10,20,0" f is 5, the
													// prefix is "10,20", its last comma is at 2, and
													// "20" gives 20.0.
													tmp = measte.substring(0, f);
													if (tmp != null) {
														tmp = tmp.trim();
														f = tmp.lastIndexOf(",");
														tmp = measte
																.substring(f + 1, tmp.length())
																.trim();
														try {
															metricValue = Double.parseDouble(tmp);
														} catch (Exception e) {
															metricValue = -5.0;
														}
													}
												}
											} // End of IF.
											else {
												try {
													metricValue = Double.parseDouble(measte);
												} catch (Exception e) {
													metricValue = -5.0;
												}
											}

										}

										// The series carries only a counter id, so it is matched
										// by a linear search over the counter descriptions
										// resolved earlier, stopping at the first match.
										int selPmiCounterId = ((PerfMetricSeriesCSV) vals1.get(pmsCnt)).getId()
												.getCounterId();
										Integer selPMiInt = Integer.valueOf(selPmiCounterId);
										for (int pmisiCnt = 0; pmisiCnt < vc.size(); pmisiCnt++)
										{
											PerfCounterInfo pmis = (PerfCounterInfo) vc.get(pmisiCnt);
											if (pmis != null && selPmiCounterId == pmis.getKey()) {
												// found the match perfCounterInfo
												// Get measurement group
												String measureGrp = pmis.getGroupInfo().getKey().trim();

												// Get name of measurement
												String measureNm = pmis.getNameInfo().getKey().trim();

												PerfSummaryType perfType = pmis.getRollupType();

												// get the pseudo name based on the combination of Measure group. name and type
												counterName = new StringBuffer().append(measureGrp).append(".")
														.append(measureNm)
														.append(".").append(perfType).toString();

												// Get Measurementy unit
												metricUnit = pmis.getUnitInfo().getKey().trim();

												// The stored key combines label, unit key and
												// instance, e.g. label#unit#instance, so values of
												// the same counter for different instances stay
												// separate.
												String pmiLabel = "";
												if (mHash != null && mHash.containsKey(counterName)) {
													pmiLabel = (String) mHash.get(counterName);
												} // End of IF
												else {
													pmiLabel = pmis.getNameInfo().getLabel();
												} // End of else.

												String pmisInstance = ((PerfMetricSeriesCSV) vals1.get(pmsCnt)).getId()
														.getInstance();

												// append the label and the instance to the metricUnit
												// to create a valid and complete measurement.

												metricUnit = new StringBuffer().append(pmiLabel).append("#")
														.append(metricUnit).append("#").append(pmisInstance).toString();

												System.out.println(
														new StringBuffer().append("vSpheerHostPerformance\t:\t").append(hngsHostName).append(" ")
																.append(" unit = ").append(metricUnit).append("  : ").append(metricValue).toString());

												// Values are grouped by counter group key, e.g. all
												// cpu values in one inner table and all mem values
												// in another.
												Hashtable tmpHash = (Hashtable) pffMsrHash
														.get(pmis.getGroupInfo().getKey());
												if (tmpHash == null) {
													tmpHash = new Hashtable();
												}
												tmpHash.put((String) metricUnit,
														new Double(metricValue));
												pffMsrHash.put(pmis.getGroupInfo().getKey(), tmpHash);
												break;
											} // End of if
										} // End of FOR
									} // End of outer if
								} // End of FOR
								// Keyed by entity name, so two entities listed under the same name
								// keep only the later one's values.
								measureDt.put(hngsHostName, pffMsrHash);
							} // end of inner if
							else {
								System.out.println("vSpheerHostPerformance hostname is not matched");
							}

							// End of else

						} // end of Else(metric values are null)

					} // end of FOr(VALS)
				} // End of IF.

			} // End of IF(hostsRef).

			System.out.println(
					new StringBuffer().append("vSpheerHostPerformance measureDt is ").append(measureDt).toString());

		} catch (Exception exception) {
			// Any failure while querying or parsing discards partial results and returns null.
			exception.printStackTrace();
			System.out.println("Exception occured while collecting performance metrics");
			return null;
		}
		return measureDt;

	}

	/**
	 * This method to collect host references from vSphere server.
	 * 
	 * @return Hashtable A list of host references.
	 */
	public Hashtable getHostRefs() {
		// Maps names to managed object references; holds the matching host and also the virtual
		// machines it runs, each under its own name.
		Hashtable hostsRef = new Hashtable();
		ObjectContent[] ocsteam = null;
		String hostName = null;
		ManagedObjectReference hostMOR = null;
		try {
			String vmsName = "HostSystem";

			// The network and DNS properties supply the addresses and names compared with
			// strHostIp, and "vm" lists the virtual machines on the host.
			String[] propsNames = { "name", "vm", "config.network.consoleVnic", "config.network.vnic",
					"config.network.dnsConfig.hostName" };

			if (vcHelper != null) {
				ocsteam = vcHelper.getObjectContent(vmsName, propsNames);
			}

			// With no helper or no host objects the empty table is returned.
			if (ocsteam != null && ocsteam.length > 0) {
				List vmDtls = null;
				String vmName = null;
				ManagedObjectReference vmRef = null;
				ArrayList mngmentIPs = null;
				for (int hngsCnt = 0; hngsCnt < ocsteam.length; hngsCnt++)
				{
					ObjectContent ocst = ocsteam[hngsCnt];
					List pcpreOne = ocst.getPropSet();
					if (pcpreOne != null) {
						hostMOR = ocst.getObj();

						int pcoIPsize = pcpreOne.size();
						hostName = null;

						mngmentIPs = new ArrayList();
						Hashtable vmHash = new Hashtable();
						// Properties can arrive in any order, so VM names and addresses are
						// collected first and the host is accepted or rejected only after the
						// loop.
						for (int pcCnt = 0; pcCnt < pcoIPsize; pcCnt++)
						{
							DynamicProperty dp = (DynamicProperty) pcpreOne.get(pcCnt);
							if (dp.getName().equals("name")) {
								hostName = (String) dp.getVal();

							} else if (dp.getName().equals("config.network.consoleVnic")) {
								ArrayOfHostVirtualNic ahvn = (ArrayOfHostVirtualNic) dp.getVal();
								List hvnici = null;
								if (ahvn != null) {
									hvnici = ahvn.getHostVirtualNic();
								}
								if (hvnici != null) {
									for (int hvnCnt = 0; hvnCnt < hvnici.size(); hvnCnt++)
									{
										HostVirtualNic hvn = (HostVirtualNic) hvnici.get(hvnCnt);
										HostVirtualNicSpec hvnicSpec = hvn.getSpec();
										if (hvnicSpec != null) {
											HostIpConfig hipConfig = hvnicSpec.getIp();
											if (hipConfig != null) {
												String ip = hipConfig.getIpAddress();
												// Addresses are trimmed and kept once, so an IP on
												// both the console and the regular virtual NIC lists
												// appears only once.
												if (ip != null && !mngmentIPs.contains(ip.trim())) {
													mngmentIPs.add(ip.trim());
												}
											}
										}
									}
								}
							} else if (dp.getName().equals("config.network.vnic")) {
								ArrayOfHostVirtualNic ahvn = (ArrayOfHostVirtualNic) dp.getVal();
								List hvnici = null;
								if (ahvn != null) {
									hvnici = ahvn.getHostVirtualNic();
								}
								if (hvnici != null) {
									for (int hvnCnt = 0; hvnCnt < hvnici.size(); hvnCnt++)
									{
										HostVirtualNic hvn = (HostVirtualNic) hvnici.get(hvnCnt);
										HostVirtualNicSpec hvnicSpec = hvn.getSpec();
										if (hvnicSpec != null) {
											HostIpConfig hipConfig = hvnicSpec.getIp();
											if (hipConfig != null) {
												String ip = hipConfig.getIpAddress();
												if (ip != null && !mngmentIPs.contains(ip.trim())) {
													mngmentIPs.add(ip.trim());
												}
											}
										}
									}
								}
							} else if (dp.getName().equals("config.network.dnsConfig.hostName")) {
								// The DNS host name is compared just like an IP address, so
								// strHostIp may be either form.
								String shost = (String) dp.getVal();
								if (shost != null && !mngmentIPs.contains(shost.trim())) {
									mngmentIPs.add(shost.trim());
								}
							} else if (dp.getName().equals("vm")) {

								ArrayOfManagedObjectReference mor = (ArrayOfManagedObjectReference) dp.getVal();
								if (mor != null) {
									vmDtls = mor.getManagedObjectReference();
									if (vmDtls != null) {
										int vmCount = vmDtls.size();
										for (int vmCnt = 0; vmCnt < vmCount; vmCnt++)
										{
											vmRef = (ManagedObjectReference) vmDtls.get(vmCnt);
											if (vmRef != null && vcHelper != null) {
												// Each VM name costs a separate property fetch; VMs
												// whose name is null are left out.
												vmName = (String) vcHelper.getDynamicProperty(vmRef, "name");

												if (vmName != null) {
													vmHash.put(vmName, vmRef);
												} // End of IF
											}
										} // End of FOR
									} // End of IF
								} // End of IF

							} // Enf of ElseIf(vm)

						} // End of FOR

						// If the property set lacked a name, it is fetched directly; hosts still
						// without a name are skipped.
						if (hostName == null || hostName.length() == 0) {
							if (vcHelper != null) {
								hostName = (String) vcHelper.getDynamicProperty(hostMOR, "name");
							} // End of IF
						} // End of IF

						if (hostName == null || hostName.length() == 0) {
							continue;
						} // End of IF

						// Adding the inventory name lets strHostIp match the host's display name
						// as well as its addresses.
						if (!mngmentIPs.contains(hostName)) {
							mngmentIPs.add(hostName);
						}

						// Matching is exact and case-sensitive against the trimmed entries, so
						// only hosts that list strHostIp are monitored.
						if (!mngmentIPs.contains(strHostIp)) {
							System.out.println(
									new StringBuffer().append(hostName).append("\t\tIPS =").append(mngmentIPs).toString());
							System.out.println(
									new StringBuffer().append("vSphere server name :").append(hostName).append("\t this server ip is not matched with configured vSphere server ip ")
											.append(strHostIp).append("\tso continue ").toString());
							continue;
						}

						// VM entries are merged into the same table, so a VM whose name equals the
						// host name replaces the host entry.
						hostsRef.put(hostName, hostMOR);
						hostsRef.putAll(vmHash);

					} // end of IF

				} // end of FOR

			} // End of IF

		} catch (Exception exception) {
			System.out.println("Exception occured in getHostRefs while collecting Host references");
			exception.printStackTrace();
			return null;
		}
		return hostsRef;

	}

	public static void main(String args[]) throws IOException {

		// Interactive test driver that reads connection settings from standard input and runs one
		// monitoring cycle.
		String hostName = "";
		String strVCIp = "";
		String userName = "";
		String password = "";
		boolean isSSl = false;
		String strWebPort = "";

		BufferedReader hIn = null;
		try {
			System.out.print("ESX Hostname/IP: ");
			hIn = new BufferedReader(new InputStreamReader(System.in));
			hostName = hIn.readLine();
			System.out.print("VC Hostname/IP: ");
			strVCIp = hIn.readLine();
			System.out.print("ESX/VC Username: ");
			userName = hIn.readLine();
			System.out.print("Password: ");
			// The typed password is passed through EgCrypt.decrypt before use, so the value
			// entered must be in the form that method accepts.
			password = EgCrypt.decrypt(hIn.readLine());
			System.out.print("SSL [true/false]?: ");
			// Boolean parsing yields true only for "true" in any case; anything else, including an
			// empty line, means plain http.
			isSSl = new Boolean(hIn.readLine()).booleanValue();
			System.out.print("Web Port [80/443]: ");
			// An empty answer becomes "default" in getEsxConnection, leaving the port out of the
			// URL.
			strWebPort = hIn.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (hIn != null) {
				hIn.close();
			}
		} catch (Exception e) {
		}

		// Entering "none" or reaching end of input for the VC prompt connects straight to the ESX
		// host.
		if (strVCIp == null || strVCIp.equalsIgnoreCase("none")) {
			strVCIp = "";
		}

		EgEsxHostPerformanceReport MH = new EgEsxHostPerformanceReport(hostName, userName, password, strVCIp, isSSl,
				strWebPort);

		boolean statusResult = MH.getEsxConnection();

		System.out.println(new StringBuffer().append("Status of  connection ").append(statusResult).toString());
		// Monitoring and disconnecting run only after a successful connection, because
		// disconnectEsx needs the URL and connection set up there.
		if (statusResult) {
			MH.toMonitorHostPerformance();
			MH.disconnectEsx();
		}

	}
}

/*
 * Turns the web transaction items that a flow analyzer collects for one target device into metric
 * tables for ten dimensions: server, client, virtual IP, URL, application, protocol, HTTP method,
 * response, user agent and operating system. It also turns them into drill-down record strings.
 * The constructor resolves the target host, obtains the analyzer and enables transaction-ID
 * aggregation. analyze() then runs the analyzer and reloads the three lookup tables that getRspStr
 * and parseUA read. Each GroupMetricsBy method walks the aggregator's original item list once and
 * folds items into one ArrayList of Doubles per key, turning some sums into means; for seven
 * dimensions it also hands item groups to ddEntryFormation, which appends records to the static
 * drill-down maps through fillDDMap. The sort helpers rank either the metric tables or the record
 * strings, largest first.
 */
package unnamed;

import eg.netflow.flow.analyzer.AggregateItem;
import eg.netflow.flow.analyzer.AggregationType;
import eg.netflow.flow.analyzer.ComponentType;
import eg.netflow.flow.analyzer.FlowAnalyzer;
import eg.netflow.flow.analyzer.SimpleGroupAggregator;
import eg.netflow.flow.analyzer.Util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AfNsWebBase extends GenericTest{

	/**
	 * Separator placed between fields in the grouping strings that are hashed and in the
	 * drill-down records; getField splits records on it.
	 */
	String fSep = "~!~";
	FlowAnalyzer flowAnalyzer;
	/**
	 * Used to read the named mapping sections in analyze() and to split record strings in
	 * getField.
	 */
	Util util;
	/**
	 * Source of every item the grouping methods read, through getOriginalList(). It is set once in
	 * the constructor, and each grouping method returns null when it is null.
	 */
	SimpleGroupAggregator TransactionID_Aggregator;
	private String deviceIP;
	/**
	 * This initializer runs after the superclass constructor has returned. The cast binds to
	 * measurePeriod before the division, so this is integer division: 300000 becomes 300 and 999
	 * becomes 0.
	 */
	private int testFrequency = (int) measurePeriod / 1000;
	/**
	 * Selector strings that parseUA compares against to choose between the OS table and the
	 * user-agent table.
	 */
	private static String UA = "UA";
	private static String OS = "OS";
	/**
	 * Drill-down stores shared by every instance. Each maps a reportingName to a Hashtable from a
	 * dimension value (server IP, app name, URL and so on) to an ArrayList of record strings.
	 * ddEntryFormation replaces the whole map with fillDDMap's result for each record, and nothing
	 * in this class removes entries, so records keep accumulating across calls.
	 */
	protected static HashMap<String,Hashtable> applaunches_dd = new HashMap<String, Hashtable>();
	protected static HashMap<String,Hashtable> protocols_dd = new HashMap<String, Hashtable>();
	protected static HashMap<String,Hashtable> clients_dd = new HashMap<String, Hashtable>();
	protected static HashMap<String,Hashtable> vip_dd = new HashMap<String, Hashtable>();
	protected static HashMap<String,Hashtable> servers_dd = new HashMap<String, Hashtable>();
	protected static HashMap<String,Hashtable> urls_dd = new HashMap<String, Hashtable>();
	protected static HashMap<String,Hashtable> rspCode_dd = new HashMap<String, Hashtable>();

	/**
	 * Lookup tables reloaded by analyze(): response codes to labels for getRspStr, and user-agent
	 * and OS patterns to names for parseUA. Because they are static, a reload by any instance is
	 * seen by all instances.
	 */
	protected static Hashtable http_resCode_str_mapping = new Hashtable();
	protected static Hashtable userAgents_mapping = new Hashtable();
	protected static Hashtable os_mapping = new Hashtable();

	/**
	 * Selects the drill-down map and record layout that ddEntryFormation uses; each grouping
	 * method that builds drill-downs passes its own constant.
	 */
	private static final int SERVER = 1;
	private static final int VIP = 2;
	private static final int CLIENT = 3;
	private static final int APPLICATION = 4;
	private static final int URL = 5;
	private static final int PROTOCOL = 6;
	private static final int RESPONSE = 7;

	public AfNsWebBase(String[] parameters) {
		super(parameters);
		InetAddress Target_inetAd = null;
		try {
			Target_inetAd = InetAddress.getByName(targetHost);
			deviceIP = Target_inetAd.toString().substring(
					Target_inetAd.toString().indexOf("/") + 1);
		} catch (UnknownHostException ue) {
			// When the name does not resolve, only a message is printed, and deviceIP is still
			// null when getInstance is called below.
			System.err.println("unknown host '" + targetHost);
		}
		// The analyzer is requested per device address and web component type, and the frequency
		// and the transaction-ID aggregation task are then set on it. The returned task is cast to
		// SimpleGroupAggregator and becomes the item source for all grouping methods.
		flowAnalyzer = FlowAnalyzer.getInstance(deviceIP,
				ComponentType.WEB_APPFLOW);
		flowAnalyzer.setFrequency(testFrequency);
		util = new Util();
		TransactionID_Aggregator = (SimpleGroupAggregator) flowAnalyzer
				.enableAggregationTask(AggregationType.WEB_TRANSACTION_ID);
	}

	/**
	 * Call this before the grouping methods. It runs the analyzer and then reloads the response,
	 * user-agent and OS tables, which supply the labels used as keys and record fields through
	 * getRspStr and parseUA.
	 */
	protected void analyze() {
		flowAnalyzer.analyze();
		http_resCode_str_mapping = util.readInifile("HTTP_RESPONSE");
		userAgents_mapping = util.readInifile("USER_AGENTS");
		os_mapping = util.readInifile("OPERATING_SYSTEM");
	}

	/**
	 * Returns a Hashtable from server IP to a six-element list of Doubles. It returns null when
	 * there is no aggregator, when there are no items, or when any exception occurs. Items whose
	 * server IP is "-" are skipped, and they take no part in the drill-down either.
	 */
	protected Hashtable GroupMetricsByServer() {
		Hashtable returnValues = new Hashtable();
		Hashtable ddGroups = new Hashtable();

		try {
			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByServers]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			// A null list and an empty list both give null rather than an empty table, so callers
			// must check for null.
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByServers]items = null,return");
				return null;
			}
			// One pass over the items both updates the per-server record and collects the item
			// into its drill-down group.
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String serverIP = item.getServerIPv4Address();
				if (serverIP.equals("-"))
					continue;

				// responseSecs stays 0 when the last-byte-received value is below the
				// first-byte-forwarded value. Otherwise it is their difference divided by 1000, so
				// 4250 and 1000 give 3.25. Only items passing N2S_success contribute latency and a
				// success count.
				double responseSecs = 0, serverNWlatency = 0, succRequests = 0;
				double serverKBytes;
				if (item.getNetscalerHttpResRcvLB()
						- item.getNetscalerHttpReqForwFB() > -1)
					responseSecs = (item.getNetscalerHttpResRcvLB() - item
							.getNetscalerHttpReqForwFB()) / 1000.0;
				if (item.N2S_success()) {
					serverNWlatency = item.getServerNWLatency();
					// Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235, and divides
					// back to 12.35.
					serverNWlatency = (double) Math.round(serverNWlatency*100)/100;
					succRequests = 1;
				}
				// Converts bytes to kilobytes at two decimals: 1500 bytes is 1.4648..., stored as
				// 1.46.
				serverKBytes = item.getServerSideBytesTransfer() / 1024.0;
				serverKBytes = (double) Math.round(serverKBytes * 100) / 100;
				ArrayList serverRecord = (ArrayList) returnValues.get(serverIP);
				// reqcount, KBtransfer, transTime, serverlatency,
				// maxlatency, successReqs
				if (serverRecord != null && serverRecord.size()!= 0) {
					// Counts and sums accumulate in place. Index 4 keeps the largest rounded
					// latency seen, and the totals at 2 and 3 are finalized after the loop.
					serverRecord.set(0, (Double) serverRecord.get(0) + 1);
					serverRecord.set(1, (Double) serverRecord.get(1)
							+ serverKBytes);
					serverRecord.set(2, (Double) serverRecord.get(2)
							+ responseSecs);
					serverRecord.set(3, (Double) serverRecord.get(3)
							+ serverNWlatency);
					if (serverNWlatency > (Double) serverRecord.get(4))
						serverRecord.set(4, serverNWlatency);
					serverRecord.set(5, (Double) serverRecord.get(5)
							+ succRequests);

				} else {
					// A new record starts with count 1 and the item's own values, with the latency
					// serving as both the running sum and the current maximum.
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(serverKBytes);
					record.add(responseSecs);
					record.add(serverNWlatency);
					record.add(serverNWlatency);
					record.add(succRequests);
					returnValues.put(serverIP, record);
				}
				// formation of DD map for servers
				int hashCode = (serverIP + fSep + item.getClientIPv4Address()
						+ fSep + item.getNetscalerHttpReqUrl() + fSep
						+ item.getWebAppname() + fSep
						+ item.getNetscalerHttpReqMethod() + fSep
						+ getRspStr(item.getNetscalerHttpRspStatus()) + fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), OS)
						+ fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), UA))
						.hashCode();
				// Items are grouped by the int hash of their joined detail fields: server, client,
				// URL, app, method, response label, OS name and user-agent name. Each group later
				// becomes one drill-down record. The VIP is not part of this key, so
				// ddEntryFormation reports the VIP of the group's first item.
				ArrayList list = (ArrayList) ddGroups.get(hashCode);
				if (list != null)
					list.add(item);
				else {
					List<AggregateItem> list1 = new ArrayList<AggregateItem>();
					list1.add(item);
					ddGroups.put(hashCode, list1);
				}

			}

			// Runs after the loop so that each group is complete; the records go to servers_dd
			// under this instance's reportingName.
			ddEntryFormation(ddGroups, SERVER);

			if (returnValues.size() > 0) {
				Enumeration keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList serverRecord = (ArrayList) returnValues.get((String) keys
							.nextElement());
					// A response-time total of exactly 0 becomes -5, and index 2 otherwise stays a
					// total, not a mean. Index 3 becomes the mean latency over successful
					// requests, dividing by index 5: a sum of 0.9 over 3 successes gives 0.3.
					serverRecord.set(2, ((Double) serverRecord.get(2)) == 0? -5 : ((Double) serverRecord.get(2)));
					serverRecord.set(3, (Double) serverRecord.get(3)
							/ (Double) serverRecord.get(5));
				}
			}
			return returnValues;

		} catch (Exception e) {
			// Any exception, including a ClassCastException from the record casts, is logged and
			// turns the whole result into null.
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">GroupByServers]-", e.toString());
			return null;
		}
	}

	/**
	 * Keyed by client IP. Records hold count, KB from client-side bytes, render-start total,
	 * latency total and max latency, and after the loop indexes 2 and 3 are divided by the count
	 * to give means.
	 */
	protected Hashtable GroupMetricsByClient() {
		Hashtable returnValues = new Hashtable();
		Hashtable ddGroups = new Hashtable();

		try {
			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByClients]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByClients]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String serverIP = item.getServerIPv4Address();
				String clientIP = item.getClientIPv4Address();
				double clientNWlatency = item.getClientNWLatency();
				clientNWlatency = (double) Math.round(clientNWlatency*100)/100;
				// Both the placeholder "-" and the all-zero address are treated as having no
				// client, so such items are neither counted nor grouped.
				if (clientIP.equals("-")||clientIP.equals("0.0.0.0"))
					continue;
				ArrayList clientRecord = (ArrayList) returnValues.get(clientIP);
				double clientKBytes;
				clientKBytes = item.getClientSideBytesTransfer() / 1024.0;
				clientKBytes = (double) Math.round(clientKBytes * 100) / 100;
				// reqcount, KBtransfer, renderStart, ClientLatency,
				// maxclientlatency
				if (clientRecord != null && clientRecord.size()!= 0) {
					clientRecord.set(0, (Double) clientRecord.get(0) + 1);
					clientRecord.set(1, (Double) clientRecord.get(1)
							+ clientKBytes);
					clientRecord.set(2, (Double) clientRecord.get(2)
							+ item.getNetscalerHttpClientRenderStartTime());
					clientRecord.set(3, (Double) clientRecord.get(3)
							+ item.getClientNWLatency());
					if (clientNWlatency > (Double) clientRecord.get(4))
						clientRecord.set(4, clientNWlatency);
				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(clientKBytes);
					record.add(Double.valueOf(item.getNetscalerHttpClientRenderStartTime()));
					record.add(clientNWlatency);
					record.add(clientNWlatency);

					returnValues.put(clientIP, record);
				}
				// formation of DD map for clients
				int hashCode = (serverIP + fSep + item.getClientIPv4Address()
						+ fSep + item.getNetscalerHttpReqUrl() + fSep
						+ item.getWebAppname() + fSep
						+ item.getNetscalerHttpReqMethod() + fSep
						+ getRspStr(item.getNetscalerHttpRspStatus()) + fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), OS)
						+ fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), UA))
						.hashCode();
				// Uses the same grouping fields as the server method; since the client IP is in
				// the key, each group is filed under the client IP of its first item.
				ArrayList list = (ArrayList) ddGroups.get(hashCode);
				if (list != null)
					list.add(item);
				else {
					List<AggregateItem> list1 = new ArrayList<AggregateItem>();
					list1.add(item);
					ddGroups.put(hashCode, list1);
				}

			}

			// Client groups are filed into clients_dd.
			ddEntryFormation(ddGroups, CLIENT);

			if (returnValues.size() > 0) {
				Enumeration keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList clientRecord = (ArrayList) returnValues.get((String) keys.nextElement());
					// Means per request: a render-start total of 600 over count 3 gives 200. The
					// count at index 0 starts at 1 and only grows, so it is never zero here.
					clientRecord.set(2, (Double) clientRecord.get(2) / (Double) clientRecord.get(0));
					clientRecord.set(3, (Double) clientRecord.get(3) / (Double) clientRecord.get(0));
				}
			}
			return returnValues;
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">GroupByClients]-", e.toString());
			return null;
		}
	}

	/**
	 * Keyed by virtual IP, with the same skip values as the client method. Each record has four
	 * elements: count, KB from client-side bytes, latency total (averaged by the count after the
	 * loop) and max latency.
	 */
	protected Hashtable GroupMetricsByVIP() {
		Hashtable returnValues = new Hashtable();
		Hashtable ddGroups = new Hashtable();

		try {
			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByVIP]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByVIP]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String vip = item.getNSVirtualIPAddress();
				double VIPNWlatency = item.getClientNWLatency();
				VIPNWlatency = (double) Math.round(VIPNWlatency*100)/100;
				if (vip.equals("-")||vip.equals("0.0.0.0"))
					continue;
				ArrayList VIPRecord = (ArrayList) returnValues.get(vip);
				double VIPKBytes;
				VIPKBytes = item.getClientSideBytesTransfer() / 1024.0;
				VIPKBytes = (double) Math.round(VIPKBytes * 100) / 100;
				// reqcount, KBtransfer, ClientLatency,
				// maxclientlatency
				if (VIPRecord != null && VIPRecord.size()!= 0) {
					VIPRecord.set(0, (Double) VIPRecord.get(0) + 1);
					VIPRecord.set(1, (Double) VIPRecord.get(1) + VIPKBytes);
					VIPRecord.set(2, (Double) VIPRecord.get(2)
							+ item.getClientNWLatency());
					if (VIPNWlatency > (Double) VIPRecord.get(3))
						VIPRecord.set(3, VIPNWlatency);
				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(VIPKBytes);
					record.add(VIPNWlatency);
					record.add(VIPNWlatency);
					returnValues.put(vip, record);
				}
				// formation of DD map for VIPs
				int hashCode = (vip + fSep + item.getServerIPv4Address() + fSep
						+ item.getClientIPv4Address() + fSep
						+ item.getNetscalerHttpReqUrl() + fSep
						+ item.getWebAppname() + fSep
						+ item.getNetscalerHttpReqMethod() + fSep
						+ getRspStr(item.getNetscalerHttpRspStatus()) + fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), OS)
						+ fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), UA))
						.hashCode();
				ArrayList list = (ArrayList) ddGroups.get(hashCode);
				if (list != null)
					list.add(item);
				else {
					List<AggregateItem> list1 = new ArrayList<AggregateItem>();
					list1.add(item);
					ddGroups.put(hashCode, list1);
				}
			}

			// VIP groups go to vip_dd under the first item's virtual IP.
			ddEntryFormation(ddGroups, VIP);

			if (returnValues.size() > 0) {
				Enumeration keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList VIPRecord = (ArrayList) returnValues.get((String) keys
							.nextElement());
					VIPRecord.set(2, (Double) VIPRecord.get(2)
							/ (Double) VIPRecord.get(0));
				}
			}
			return returnValues;
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">GroupByVIP]-", e.toString());
			return null;

		}
	}

	/**
	 * Keyed by request URL, with six-element records. After the loop, the render total is divided
	 * by the render template count and the interaction total by the load template count, not by
	 * the request count; a render total of 900 over 3 templates gives 300.
	 */
	protected Hashtable GroupMetricsByURL() {
		Hashtable returnValues = new Hashtable();
		Hashtable ddGroups = new Hashtable();

		try {
			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByURLs]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByURLs]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				// Only GET and POST items, in any letter case, are counted or grouped.
				if ((!item.getNetscalerHttpReqMethod().equalsIgnoreCase("GET"))
						&& (!item.getNetscalerHttpReqMethod().equalsIgnoreCase(
								"POST")))
					continue;
				String url = item.getNetscalerHttpReqUrl();
				double serverKBytes;
				serverKBytes = item.getServerSideBytesTransfer() / 1024.0;
				serverKBytes = (double) Math.round(serverKBytes * 100) / 100;
				ArrayList URLRecord = (ArrayList) returnValues.get(url);
				// reqcount, KBtransfer, renderTime, interactiontime,
				// numRenderTemplate, numLoadTemplate
				if (URLRecord != null && URLRecord.size()!= 0) {
					URLRecord.set(0, (Double) URLRecord.get(0) + 1);
					URLRecord.set(1, (Double) URLRecord.get(1) + serverKBytes);
					URLRecord
							.set(2, (Double) URLRecord.get(2)
									+ item.getNetscalerHttpClientRenderTime());
					URLRecord
							.set(3,
									(Double) URLRecord.get(3)
											+ item.getNetscalerHttpClientInteractionTime());// interactionTime
					URLRecord.set(4, (Double) URLRecord.get(4)
							+ item.getRenderTimeTemplateCount());
					URLRecord.set(5, (Double) URLRecord.get(5)
							+ item.getLoadTimeTemplateCount());

				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(serverKBytes);
					record.add(Double.valueOf(item.getNetscalerHttpClientRenderTime()));
					record.add(Double.valueOf(item.getNetscalerHttpClientInteractionTime()));
					record.add(Double.valueOf(item.getRenderTimeTemplateCount()));
					record.add(Double.valueOf(item.getLoadTimeTemplateCount()));
					returnValues.put(url, record);
				}
				// formation of DD map for urls
				int hashCode = (item.getServerIPv4Address() + fSep
						+ item.getClientIPv4Address() + fSep
						+ item.getNetscalerHttpReqUrl() + fSep
						+ item.getWebAppname() + fSep
						+ item.getNetscalerHttpReqMethod() + fSep
						+ getRspStr(item.getNetscalerHttpRspStatus()) + fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), OS)
						+ fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), UA))
						.hashCode();
				ArrayList list = (ArrayList) ddGroups.get(hashCode);
				if (list != null)
					list.add(item);
				else {
					List<AggregateItem> list1 = new ArrayList<AggregateItem>();
					list1.add(item);
					ddGroups.put(hashCode, list1);
				}
			}

			// URL groups go to urls_dd under the first item's URL.
			ddEntryFormation(ddGroups, URL);

			if (returnValues.size() > 0) {
				Enumeration keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList URLRecord = (ArrayList) returnValues.get((String) keys
							.nextElement());

					URLRecord.set(2, (Double) URLRecord.get(2)
							/ (Double) URLRecord.get(4));
					URLRecord.set(3, (Double) URLRecord.get(3)
							/ (Double) URLRecord.get(5));
				}
			}
			return returnValues;

		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">GroupByURLs]-", e.toString());
			return null;
		}
	}

	/**
	 * Keyed by web application name. Items with app name "-", or with a method other than GET or
	 * POST, are skipped. Records have eight elements: count, KB, client latency total at both 2
	 * and 4, summed response seconds at 3, max client latency at 5, server latency total at 6, and
	 * max server latency at 7.
	 */
	protected Hashtable GroupMetricsByAppname() {
		Hashtable returnValues = new Hashtable();
		Hashtable ddGroups = new Hashtable();

		try {
			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByApps]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByApps]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String appName = item.getWebAppname();
				String method = item.getNetscalerHttpReqMethod();
				double clientNWlatency = item.getClientNWLatency();
				clientNWlatency = (double) Math.round(clientNWlatency*100)/100;
				double serverNWlatency = item.getServerNWLatency();
				serverNWlatency = (double) Math.round(serverNWlatency*100)/100;
				if (appName.equals("-")
						|| (!method.equalsIgnoreCase("GET") && !method
								.equalsIgnoreCase("POST")))
					continue;

				if (appName.equals("-"))
					if (item.getWebAppID() != 0)
						appName = "AppID_" + item.getWebAppID();
					else
						continue;

				double responseSecs = 0;
				if (item.getNetscalerHttpResRcvLB()
						- item.getNetscalerHttpReqForwFB() > -1)
					responseSecs = (item.getNetscalerHttpResRcvLB() - item
							.getNetscalerHttpReqForwFB()) / 1000.0;
				ArrayList app = (ArrayList) returnValues.get(appName);
				double serverKBytes;
				serverKBytes = item.getServerSideBytesTransfer() / 1024.0;
				serverKBytes = (double) Math.round(serverKBytes * 100) / 100;

				// reqcount, KBtransfer, clientNWlatency, transTime,
				// clientNWlatency, maxCNWlatency, serverNW latency, max SNW
				// latency
				if (app != null && app.size() != 0) {
					// Updates happen only for records of exactly eight elements, the size this
					// method creates; any other record is left unchanged.
					if (app.size() == 8) {
						app.set(0, (Double) app.get(0) + 1);
						app.set(1, (Double) app.get(1) + serverKBytes);
						app.set(2, (Double) app.get(2) + clientNWlatency);
						app.set(3, (Double) app.get(3) + responseSecs);
						app.set(4, (Double) app.get(4) + clientNWlatency);
						if (clientNWlatency > (Double) app.get(5)) {
							app.set(5, clientNWlatency);
						}
						app.set(6, (Double) app.get(6) + serverNWlatency);
						if (serverNWlatency > (Double) app.get(7)) {
							app.set(7, serverNWlatency);
						}
					}
				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(serverKBytes);
					record.add(clientNWlatency);
					record.add(responseSecs);
					record.add(clientNWlatency);
					record.add(clientNWlatency);
					record.add(serverNWlatency);
					record.add(serverNWlatency);
					returnValues.put(appName, record);
				}
				// formation of DD map for applications
				int hashCode = (appName + fSep + item.getServerIPv4Address()
						+ fSep + item.getClientIPv4Address() + fSep
						+ item.getNetscalerHttpReqMethod() + fSep
						+ getRspStr(item.getNetscalerHttpRspStatus()) + fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), OS)
						+ fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), UA))
						.hashCode();
				// Application grouping uses app name, server, client, method, response label, OS
				// name and UA name. The URL is not part of it, so one drill-down record can span
				// several URLs.
				ArrayList list = (ArrayList) ddGroups.get(hashCode);
				if (list != null)
					list.add(item);
				else {
					List<AggregateItem> list1 = new ArrayList<AggregateItem>();
					list1.add(item);
					ddGroups.put(hashCode, list1);
				}
			}

			// Application groups go to applaunches_dd under the first item's app name.
			ddEntryFormation(ddGroups, APPLICATION);

			if (returnValues.size() > 0) {
				Enumeration keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList app = (ArrayList) returnValues.get((String) keys
							.nextElement());
					app.set(2, (Double) app.get(2)
							/ (Double) app.get(0));
					// The division happens first, and a mean of exactly 0 is then replaced: a
					// latency total of 0.0 over 4 items gives 0.0, stored as -5. Indexes 4 and 6
					// keep their plain means.
					app.set(2, ((Double) app.get(2)) == 0? -5 : ((Double) app.get(2)));
					app.set(4, (Double) app.get(4)
							/ (Double) app.get(0));
					app.set(6, (Double) app.get(6)
							/ (Double) app.get(0));
				}
			}

			return returnValues;

		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase]>"
					+ reportingName + ">GroupByApps-", e.toString());
			return null;
		}
	}

	/**
	 * Uses the same eight-element layout, filters and finalization as the application table, but
	 * is keyed by the item's web protocol instead of the app name.
	 */
	protected Hashtable GroupMetricsByProtocol() {
		Hashtable returnValues = new Hashtable();
		Hashtable ddGroups = new Hashtable();

		try {
			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByProtocols]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByProtocols]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String protocol = item.getWebProtocol();
				String method = item.getNetscalerHttpReqMethod();
				double clientNWlatency = item.getClientNWLatency();
				clientNWlatency = (double) Math.round(clientNWlatency*100)/100;
				double serverNWlatency = item.getServerNWLatency();
				serverNWlatency = (double) Math.round(serverNWlatency*100)/100;
				if (protocol.equals("-")
						|| (!method.equalsIgnoreCase("GET") && !method
								.equalsIgnoreCase("POST")))
					continue;

				double responseSecs = 0;
				if (item.getNetscalerHttpResRcvLB()
						- item.getNetscalerHttpReqForwFB() > -1)
					responseSecs = (item.getNetscalerHttpResRcvLB() - item
							.getNetscalerHttpReqForwFB()) / 1000.0;
				ArrayList protList = (ArrayList) returnValues.get(protocol);
				double serverKBytes;
				serverKBytes = item.getServerSideBytesTransfer() / 1024.0;
				serverKBytes = (double) Math.round(serverKBytes * 100) / 100;

				// reqcount, KBtransfer, clientNWlatency, transTime,
				// clientNWlatency, maxCNWlatency, serverNW latency, max SNW
				// latency
				if (protList != null && protList.size() != 0) {
					if (protList.size() == 8) {
						protList.set(0, (Double) protList.get(0) + 1);
						protList.set(1, (Double) protList.get(1) + serverKBytes);
						protList.set(2, (Double) protList.get(2) + clientNWlatency);
						protList.set(3, (Double) protList.get(3) + responseSecs);
						protList.set(4, (Double) protList.get(4) + clientNWlatency);
						if (clientNWlatency > (Double) protList.get(5)) {
							protList.set(5, clientNWlatency);
						}
						protList.set(6, (Double) protList.get(6) + serverNWlatency);
						if (serverNWlatency > (Double) protList.get(7)) {
							protList.set(7, serverNWlatency);
						}
					}
				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(serverKBytes);
					record.add(clientNWlatency);
					record.add(responseSecs);
					record.add(clientNWlatency);
					record.add(clientNWlatency);
					record.add(serverNWlatency);
					record.add(serverNWlatency);
					returnValues.put(protocol, record);
				}
				// formation of DD map for protocols
				int hashCode = (protocol + fSep + item.getServerIPv4Address()
						+ fSep + item.getClientIPv4Address() + fSep
						+ item.getNetscalerHttpReqMethod() + fSep
						+ getRspStr(item.getNetscalerHttpRspStatus()) + fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), OS)
						+ fSep
						+ parseUA(item.getNetscalerHttpReqUserAgent(), UA))
						.hashCode();
				// The grouping key starts with the protocol and, like the application key, leaves
				// out both URL and app name.
				ArrayList list = (ArrayList) ddGroups.get(hashCode);
				if (list != null)
					list.add(item);
				else {
					List<AggregateItem> list1 = new ArrayList<AggregateItem>();
					list1.add(item);
					ddGroups.put(hashCode, list1);
				}
			}

			// Protocol groups go to protocols_dd under the first item's protocol.
			ddEntryFormation(ddGroups, PROTOCOL);

			if (returnValues.size() > 0) {
				Enumeration keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList prot = (ArrayList) returnValues.get((String) keys
							.nextElement());
					prot.set(2, (Double) prot.get(2)
							/ (Double) prot.get(0));
					prot.set(2,
							((Double) prot.get(2)) == 0 ? -5
									: ((Double) prot.get(2)));
					prot.set(4, (Double) prot.get(4)
							/ (Double) prot.get(0));
					prot.set(6, (Double) prot.get(6)
							/ (Double) prot.get(0));
				}
			}

			return returnValues;

		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase]>"
					+ reportingName + ">GroupByProtocols-", e.toString());
			return null;
		}
	}

	/**
	 * Keyed by the method string exactly as the item reports it. Matching is case-insensitive but
	 * the key is not, so "GET" and "get" form separate rows. Records hold count, KB from
	 * client-side bytes, latency total (averaged after the loop) and max latency, and no
	 * drill-down is built.
	 */
	protected Hashtable GroupMetricsByHReq() {
		try {
			Hashtable returnValues = new Hashtable();

			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByHReq]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByHReq]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String method = item.getNetscalerHttpReqMethod();
				// A null or empty method fails this test, so equalsIgnoreCase is never called on
				// null.
				if (method != null
						&& method.length() != 0
						&& (method.equalsIgnoreCase("GET") || method
								.equalsIgnoreCase("POST"))) {
					double clientNWlatency = item.getClientNWLatency();
					clientNWlatency = (double) Math.round(clientNWlatency*100)/100;
					double clientKBytes;
					clientKBytes = item.getClientSideBytesTransfer()
							/ (double) 1024;
					clientKBytes = (double) Math.round(clientKBytes * 100) / 100;

					ArrayList httpMethod = (ArrayList) returnValues.get(method);
					// {reqcount, KBtransfer, ClientNWLatency,maxclientlatency
					if (httpMethod != null && httpMethod.size()!= 0) {
						httpMethod.set(0, (Double) httpMethod.get(0) + 1);
						httpMethod.set(1, (Double) httpMethod.get(1)
								+ clientKBytes);
						httpMethod.set(2, (Double) httpMethod.get(2)
								+ item.getClientNWLatency());
						if (clientNWlatency > (Double) httpMethod.get(3))
							httpMethod.set(3, clientNWlatency);
					} else {

						ArrayList record = new ArrayList();
						record.add(new Double(1));
						record.add(clientKBytes);
						record.add(clientNWlatency);
						record.add(clientNWlatency);
						returnValues.put(method, record);
					}

				}
			}

			if (returnValues.size() > 0) {
				Enumeration<String> keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList clients = (ArrayList) returnValues.get(keys
							.nextElement());

					clients.set(2, (Double) clients.get(2)
							/ (Double) clients.get(0));
				}
			}

			return returnValues;
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase]>"
					+ reportingName + ">GroupByHReq-", e.toString());
			return null;
		}
	}

	/**
	 * Keyed by the response label from getRspStr, so status 0, which maps to "-", is skipped.
	 * Records hold count, KB from client-side bytes and the render-start total, which is later
	 * averaged by the count.
	 */
	protected Hashtable GroupMetricsByHRes() {
		try {
			Hashtable returnValues = new Hashtable();
			Hashtable ddGroups = new Hashtable();

			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByHRes]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByHRes]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String responseStr = getRspStr(item.getNetscalerHttpRspStatus());
				if (responseStr.equals("-"))
					continue;

				double clientKBytes;
				ArrayList resp = (ArrayList) returnValues.get(responseStr);
				clientKBytes = item.getClientSideBytesTransfer() / 1024.0;
				clientKBytes = (double) Math.round(clientKBytes * 100) / 100;
				// reqcount, KBtransfer, renderStart
				if (resp!=null && resp.size()!=0) {
					resp.set(0, (Double) resp.get(0) + 1);
					resp.set(1, (Double) resp.get(1) + clientKBytes);
					resp.set(2, (Double) resp.get(2)
							+ item.getNetscalerHttpClientRenderStartTime());
				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(clientKBytes);
					record.add(Double.valueOf(item.getNetscalerHttpClientRenderStartTime()));
					returnValues.put(responseStr, record);
				}

				// formation of DD map for responses with status above 202
				if (item.getNetscalerHttpRspStatus() > 202) {

					int hashCode = (responseStr + fSep + item.getServerIPv4Address()
							+ fSep + item.getClientIPv4Address() + fSep
							+ item.getNetscalerHttpReqMethod() + fSep
							+ item.getWebAppname() + fSep
							+ parseUA(item.getNetscalerHttpReqUserAgent(), OS)
							+ fSep
							+ parseUA(item.getNetscalerHttpReqUserAgent(), UA))
							.hashCode();
					// This grouping key includes the app name but not the URL, although the record
					// built for the group carries the first item's URL.
					ArrayList list = (ArrayList) ddGroups.get(hashCode);
					if (list != null)
						list.add(item);
					else {
						List<AggregateItem> list1 = new ArrayList<AggregateItem>();
						list1.add(item);
						ddGroups.put(hashCode, list1);
					}
				}

			}

			if (returnValues.size() > 0) {
				Enumeration keys = returnValues.keys();
				while (keys.hasMoreElements()) {
					ArrayList resp = (ArrayList) returnValues.get((String) keys
							.nextElement());

					resp.set(2, (Double) resp.get(2)
							/ (Double) resp.get(0));
				}
			}

			// Runs after the table is averaged; the order does not matter, because
			// ddEntryFormation reads only ddGroups.
			ddEntryFormation(ddGroups, RESPONSE);

			return returnValues;
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase]>"
					+ reportingName + ">GroupByHRes]", e.toString());
			return null;

		}

	}

	/**
	 * Keyed by the browser name that parseUA finds in the user-agent string. Records hold count,
	 * KB from client-side bytes and the render-start total, which is averaged by the count after
	 * the loop. No drill-down is built.
	 */
	protected Hashtable GroupMetricsByUA() {
		try {
			Hashtable returnValues = new Hashtable();

			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByUA]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByUA]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String userAgent = item.getNetscalerHttpReqUserAgent();
				// && binds tighter than ||, so an item is skipped when its user agent is "-", or
				// when the user agent is empty and the method is also "-" or empty. An empty user
				// agent with a real method is kept: parseUA returns "-" for it, which becomes
				// "Unknown" below.
				if (userAgent.equals("-") || userAgent.length() == 0
						&& (item.getNetscalerHttpReqMethod().equals("-")
						|| item.getNetscalerHttpReqMethod().length() == 0))
					continue;

				userAgent = parseUA(userAgent, UA);
				// Covers empty user agents; a non-empty one that matches no pattern already comes
				// back as "Unknown".
				if (userAgent.equals("-"))
					userAgent = "Unknown";
				// Uses the same two-decimal kilobyte rounding as the other methods, written as one
				// expression.
				double clientKBytes = (double) Math.round((item.getClientSideBytesTransfer()/(double)1024)*100)/100;
				ArrayList userAgent1 = (ArrayList) returnValues.get(userAgent);
				if (userAgent1!=null && userAgent1.size()!=0) {
					userAgent1.set(0, (Double) userAgent1.get(0) + 1);
					userAgent1.set(1, (Double) userAgent1.get(1) + clientKBytes);
					userAgent1.set(2, (Double) userAgent1.get(2)
							+ item.getNetscalerHttpClientRenderStartTime());
				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(clientKBytes);
					record.add(Double.valueOf(item.getNetscalerHttpClientRenderStartTime()));
					returnValues.put(userAgent, record);
				}

			}
			if (returnValues.size() > 0) {
				Enumeration uAs = returnValues.keys();
				while (uAs.hasMoreElements()) {
					ArrayList uA = (ArrayList) returnValues.get((String) uAs.nextElement());

					uA.set(2, (Double) uA.get(2) / (Double) uA.get(0));
				}
			}

			return returnValues;
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">GroupByUA]-", e.toString());
			return null;

		}

	}

	/**
	 * Uses the same filter, record layout and averaging as GroupMetricsByUA, but the key is the
	 * operating-system name from the OS table.
	 */
	protected Hashtable GroupMetricsByOS() {
		try {
			Hashtable returnValues = new Hashtable();
			if (TransactionID_Aggregator == null) {
				System.out
						.println("[NetScalerWebAppFlowBase>"
								+ reportingName
								+ ">GroupByOS]TransactionID_Aggregator = null,return");
				return null;
			}
			List originalItemList = TransactionID_Aggregator.getOriginalList();
			if (originalItemList == null || originalItemList.size() == 0) {
				System.out.println("[NetScalerWebAppFlowBase>" + reportingName
						+ ">GroupByOS]items = null,return");
				return null;
			}
			Iterator items = originalItemList.iterator();
			while (items.hasNext()) {
				AggregateItem item = (AggregateItem) items.next();
				String userAgent = item.getNetscalerHttpReqUserAgent();
				if (userAgent.equals("-") || userAgent.length() == 0
						&& (item.getNetscalerHttpReqMethod().equals("-")
						|| item.getNetscalerHttpReqMethod().length() == 0))
					continue;

				userAgent = parseUA(userAgent, OS);
				if (userAgent.equals("-"))
					userAgent = "Unknown";

				double clientKBytes =(double) Math.round((item.getClientSideBytesTransfer()/(double)1024)*100)/100;
				ArrayList userAgent1 = (ArrayList) returnValues.get(userAgent);
				if (userAgent1!=null && userAgent1.size()!=0) {
					userAgent1.set(0, (Double) userAgent1.get(0) + 1);
					userAgent1.set(1, (Double) userAgent1.get(1) + clientKBytes);
					userAgent1.set(2, (Double) userAgent1.get(2)
							+ item.getNetscalerHttpClientRenderStartTime());
				} else {
					ArrayList record = new ArrayList();
					record.add(new Double(1));
					record.add(clientKBytes);
					record.add(Double.valueOf(item.getNetscalerHttpClientRenderStartTime()));
					returnValues.put(userAgent, record);
				}

			}
			if (returnValues.size() > 0) {
				Enumeration uAs = returnValues.keys();
				while (uAs.hasMoreElements()) {
					ArrayList uA = (ArrayList) returnValues.get((String) uAs.nextElement());
					uA.set(2, (Double) uA.get(2) / (Double) uA.get(0));
				}
			}
			return returnValues;
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">GroupByOS]-", e.toString());
			return null;

		}
	}

	/**
	 * Code 0 gives "-", which callers treat as no response. Any other code is looked up as its
	 * decimal string. An empty table, a missing entry or an empty label gives "Response_" plus the
	 * code, so 418 with no entry gives "Response_418".
	 */
	private String getRspStr(int code) {
		String returnVal = "-";
		if (code != 0) {
			returnVal = (http_resCode_str_mapping != null && http_resCode_str_mapping.size() > 0)
					? (String) http_resCode_str_mapping.get(code + "") : null;
			if (returnVal == null || returnVal.length() == 0)
				returnVal = "Response_" + code;
		}
		return returnVal;
	}

	private String parseUA(String ua, String filename) {
		try {
			Hashtable mapping = null;
			// Copies the selected static table, so the enumeration below works on a private
			// snapshot. A selector other than OS or UA leaves mapping null.
			if (filename.equals(OS))
				mapping = new Hashtable(os_mapping);
			else if (filename.equals(UA))
				mapping = new Hashtable(userAgents_mapping);
			String returnVal = null;
			// Null or empty input returns "-" before any pattern is tried.
			if (ua == null || ua.length() == 0) {
				returnVal = "-";
				return returnVal;
			}
			// With no mapping loaded, any non-empty user agent returns "Unknown".
			if (mapping != null && mapping.size() != 0) {
				String return_str = "Unknown";
				String key = "";
				String tmp = "";
				ua = ua.toUpperCase();

				// keys are matched case-insensitively; tmp keeps the original key for the lookup
				Enumeration<Object> mappings = mapping.keys();
				// The first matching key wins, and Hashtable enumeration does not follow insertion
				// order, so overlapping patterns have no defined priority.
				while (mappings.hasMoreElements()) {
					tmp = (String) mappings.nextElement();
					key = tmp.toUpperCase();
					// A key with an & after its first character has two parts that must both occur
					// anywhere in the upper-cased string, so ALPHA&BETA matches "X BETA Y ALPHA".
					// Only the first & splits the key, and a key that starts with & is matched as
					// a plain substring, & included.
					if (key.indexOf("&") > 0) {
						String key1 = key.substring(0, key.indexOf("&"));
						String key2 = key.substring(key.indexOf("&") + 1);
						if (ua.contains(key1) && ua.contains(key2)) {
							return_str = (String) mapping.get(tmp);
							break;
						}
					} else {
						if (ua.contains(key)) {
							return_str = (String) mapping.get(tmp);
							break;
						}
					}
				}
				// A key mapped to an empty label also falls back to "Unknown".
				if (return_str == null || return_str.length() == 0)
					return_str = "Unknown";

				return return_str;
			}
			return "Unknown";
		} catch (Exception e) {
			// Any exception is logged and printed, and the item is labeled "Unknown" so grouping
			// can still proceed.
			logToErrorFile("Error:", "[NetScalerWebAppFlowBase>"
					+ reportingName + "]-",
					"Error while parsing the user agent string file-" + e);
			e.printStackTrace();
			return "Unknown";
		}
	}

	/**
	 * Builds one drill-down record per group in ddGroups and files it under that group's value for the
	 * chosen dimension; exceptions are printed and swallowed, so a failure part way leaves earlier
	 * groups already filed.
	 */
	private void ddEntryFormation(Hashtable ddGroups, int type) {
		// each value of ddGroups is a group of items sharing the same detail key;
		// one drill-down record is built per group and filed under the group's key

		try {
			if (ddGroups != null && ddGroups.size() > 0) {
				Collection entries = ddGroups.values();
				Iterator valueIterator = entries.iterator();

				while (valueIterator.hasNext()) {
					// Counters are reset for each group. Latencies and times are longs, so the
					// means below use integer division.
					int count = 0;
					double serverBytes = 0, transTime = 0;
					long clientNWlatency = 0, serverNWlatency = 0, renderTime = 0, interactionTime = 0;
					int status = 0;

					String clientIP = "-", vip = "-", serverIP = "-";
					String url = "-", AppName = "-", method = "-", responseStr = "-", OS = "-", UA = "-", protocol = "-";
					ArrayList cluster;

					cluster = (ArrayList) valueIterator.next();
					if (cluster != null && cluster.size() > 0) {
						// Descriptive fields are taken from the group's first item only.
						AggregateItem item = (AggregateItem) cluster.get(0);
						clientIP = item.getClientIPv4Address();
						vip = item.getNSVirtualIPAddress();
						serverIP = item.getServerIPv4Address();
						url = item.getNetscalerHttpReqUrl();
						AppName = item.getWebAppname();
						method = item.getNetscalerHttpReqMethod();
						responseStr = getRspStr(item.getNetscalerHttpRspStatus());
						// The local variables OS and UA hide the static selector fields, which is
						// why string literals with the same values are passed here.
						OS = parseUA(item.getNetscalerHttpReqUserAgent(), "OS");

						UA = parseUA(item.getNetscalerHttpReqUserAgent(), "UA");
						protocol = item.getWebProtocol();
						status = item.getNetscalerHttpRspStatus();
					}

					// cluster is dereferenced here even when the check above found it null; the ddGroups
					// maps built in this class always hold non-empty lists.
					Iterator iterator = cluster.iterator();
					while (iterator.hasNext()) {
						AggregateItem item = (AggregateItem) iterator.next();
						count += 1;
						serverBytes += (double) item.getServerSideBytesTransfer();
						clientNWlatency += item.getClientNWLatency();
						serverNWlatency += item.getServerNWLatency();
						renderTime += item.getNetscalerHttpClientRenderStartTime();
						interactionTime += item.getNetscalerHttpClientInteractionTime();
						long resRcvLB = item.getNetscalerHttpResRcvLB();
						long reqForwFB = item.getNetscalerHttpReqForwFB();
						// Negative differences are skipped, and non-negative ones add seconds:
						// 2500 and 500 add 2.0. transTime stays a group total rather than a mean.
						if (resRcvLB - reqForwFB > -1)
							transTime += (resRcvLB - reqForwFB) / 1000.0;
					}

					// Integer division truncates: a latency total of 7 over 2 items gives 3.
					if (count > 0) {
						clientNWlatency /= count;
						serverNWlatency /= count;
						renderTime /= count;
						interactionTime /= count;
					}
					// Copied after the averaging, so it equals clientNWlatency, and the
					// APPLICATION and PROTOCOL records carry the same mean in two fields.
					long clientNWlatency1 = clientNWlatency;

					// Converts the group's total bytes to kilobytes at two decimals: 3072 bytes
					// gives 3.0.
					serverBytes = (double) Math.round((serverBytes / (double) 1024) * 100) / 100;

					String ddRecord = "";
					switch (type) {
					case SERVER:
						// Fields in order: client IP, VIP, OS, UA, method, URL, app name, response
						// label, count, KB, response-seconds total and mean server latency, joined
						// by fSep.
						ddRecord = clientIP + fSep + vip + fSep + OS + fSep + UA + fSep + method + fSep + url + fSep
								+ AppName + fSep + responseStr + fSep + count + fSep + serverBytes + fSep
								+ transTime + fSep + serverNWlatency;
						// Each case replaces its static map with the copy that fillDDMap returns.
						servers_dd = fillDDMap(servers_dd, serverIP, ddRecord);
						break;
					case VIP:
						// Led by client IP and server IP, followed by the shared OS-to-response
						// fields, count, KB, mean render-start time and mean client latency; filed
						// under the VIP.
						ddRecord = clientIP + fSep + serverIP + fSep + OS + fSep + UA + fSep + method + fSep + url + fSep
								+ AppName + fSep + responseStr + fSep + count + fSep + serverBytes + fSep
								+ renderTime + fSep + clientNWlatency;
						vip_dd = fillDDMap(vip_dd, vip, ddRecord);
						break;
					case CLIENT:
						// Same tail as the VIP record, but led by VIP and server IP and filed
						// under the client IP.
						ddRecord = vip + fSep + serverIP + fSep + OS + fSep + UA + fSep + method + fSep + url + fSep
								+ AppName + fSep + responseStr + fSep + count + fSep + serverBytes + fSep
								+ renderTime + fSep + clientNWlatency;
						clients_dd = fillDDMap(clients_dd, clientIP, ddRecord);
						break;
					case APPLICATION:
						// Has no URL or app name fields. It ends with count, KB, mean client
						// latency, response-seconds total, mean client latency again, and mean
						// server latency.
						ddRecord = clientIP + fSep + vip + fSep + serverIP + fSep + OS + fSep + UA + fSep + method + fSep
								+ responseStr + fSep + count + fSep + serverBytes + fSep + clientNWlatency1 + fSep
								+ transTime + fSep + clientNWlatency + fSep + serverNWlatency;
						applaunches_dd = fillDDMap(applaunches_dd, AppName, ddRecord);
						break;
					case URL:
						// Has no URL field, since the URL is the key. It ends with the mean
						// render-start time and the mean interaction time.
						ddRecord = clientIP + fSep + vip + fSep + serverIP + fSep + OS + fSep + UA + fSep + method + fSep
								+ AppName + fSep + responseStr + fSep + count + fSep + serverBytes + fSep
								+ renderTime + fSep + interactionTime;
						urls_dd = fillDDMap(urls_dd, url, ddRecord);
						break;
					case PROTOCOL:
						// Same tail as the application record, but it includes the app name and
						// leaves out the protocol, which is the key.
						ddRecord = clientIP + fSep + vip + fSep + serverIP + fSep + OS + fSep + UA + fSep + method + fSep
								+ AppName + fSep + responseStr + fSep + count + fSep + serverBytes + fSep
								+ clientNWlatency1 + fSep + transTime + fSep + clientNWlatency + fSep
								+ serverNWlatency;
						protocols_dd = fillDDMap(protocols_dd, protocol, ddRecord);
						break;
					case RESPONSE:
						// Carries the numeric status code and the URL, and ends with count and KB;
						// it has no timing fields.
						ddRecord = clientIP + fSep + vip + fSep + serverIP + fSep + OS + fSep + UA + fSep + method + fSep
								+ url + fSep + AppName + fSep + status + fSep + count + fSep + serverBytes;
						rspCode_dd = fillDDMap(rspCode_dd, responseStr, ddRecord);
						break;
					default:
						break;
					}
				}
			}

		} catch (Exception e) {
		
			e.printStackTrace();

		}

	}

	private HashMap fillDDMap(HashMap<String, Hashtable> top_dd,
			String key, String val) {
		try{
		// The copy is shallow: the inner Hashtable for reportingName and its lists are the same
		// objects held by top_dd, so the append below is visible through the old map as well.
		HashMap dd_model = new HashMap(top_dd);
		// Inner tables are separate per reportingName, so instances with different reporting names
		// keep separate sections of the same static map.
		Hashtable List = (Hashtable) dd_model.get(reportingName);
		if (List == null) {
			List=new Hashtable();
		}
		// Records for the same key accumulate in filing order, and a duplicate string is appended
		// again rather than merged.
		ArrayList records = (ArrayList) List.get(key);
		if (records != null) {
			records.add(val);
		} else {
			ArrayList list = new ArrayList();
			list.add(val);
			List.put(key, list);
		}
		// Putting the table back only matters when it was newly created, since an existing one is
		// already in the copy.
		dd_model.put(reportingName, List);
		return dd_model;
		} catch (Exception e) {
			e.printStackTrace();
			return new HashMap();
		}
	}

	/**
	 * Returns a list of Map.Entry objects from each record key to the chosen Double, ordered
	 * largest first. In every table built here, element 0 is the request count and element 1 is
	 * kilobytes. On any exception, such as a record with fewer than two elements, an empty list is
	 * returned.
	 */
	public ArrayList sort(Hashtable<String, ArrayList> originalMap, boolean requirement) {
		try {
			// sorts on element 0 of each record, or element 1 when requirement is false
			Hashtable hash = new Hashtable();
			int i = 0;
			if (requirement == false)
				i = 1;
			Enumeration<String> valueIterator = originalMap.keys();
			while (valueIterator.hasMoreElements()) {
				String key = valueIterator.nextElement();
				hash.put(key, ((Double) originalMap.get(key).get(i)).doubleValue());
			}
			ArrayList entryList = new ArrayList(hash.entrySet());
			Collections.sort(entryList, new Comparator() {
				public int compare(Object o1, Object o2) {
					Map.Entry entry1 = (Map.Entry) o1;
					Map.Entry entry2 = (Map.Entry) o2;
					Double v1 = (Double) entry1.getValue();
					Double v2 = (Double) entry2.getValue();
					// Sorts in descending order. Equal values fall back to their bit patterns,
					// which puts -0.0 before 0.0 and makes NaN values compare equal to each other.
					if (v1 > v2)
						return -1;
					else if (v1 < v2)
						return 1;
					else {
						long b1 = Double.doubleToLongBits(v1.doubleValue());
						long b2 = Double.doubleToLongBits(v2.doubleValue());
						return b1 == b2 ? 0 : (b1 < b2 ? -1 : 1);
					}
				}
			});
			return entryList;
		} catch (Exception e)
		{
			e.printStackTrace();
			return new ArrayList();
		}

	}

	
	/**
	 * Sorts record in place through getAllSorted, then returns a new list of the first n entries,
	 * clamped to the list size; n of 10 with 4 records returns all 4. A negative n makes subList
	 * throw, which is logged and yields an empty list.
	 */
	protected ArrayList<String> getTopNSorted(ArrayList<String> record,int fNo,
			int n) {
		try {

			ArrayList<String> sorted = getAllSorted(record,fNo);
			if (n>sorted.size())
				n = sorted.size();
			return new ArrayList<String>(sorted.subList(0, n));

		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">getTopNSorted]-", e.toString());
			return new ArrayList<String>();
		}
	}

	/**
	 * Sorts the caller's list in place with the largest numeric field fNo first, and returns that
	 * same list. Fields that are missing or not numbers count as 0.
	 */
	protected ArrayList<String> getAllSorted(
			ArrayList<String> record, int fNo) {
	
		try {
		
			Collections.sort(record, new Comparator() {
				int k1 = fNo;
				public int compare(Object o1, Object o2) {
					String s1 = (String) o1;
					String s2 = (String) o2;
					// Both strings are tokenized and parsed again on every comparison, not once
					// per record.
					double v1 = getField(s1, k1);
					double v2 = getField(s2, k1);
					if (v1 > v2)
						return -1;
					else if (v1 < v2)
						return 1;
					else {
						long b1 = Double.doubleToLongBits(v1);
						long b2 = Double.doubleToLongBits(v2);
						return b1 == b2 ? 0 : (b1 < b2 ? -1 : 1);
					}
				}
			});
			
			return record;
		} catch (Exception e) {
			logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
					+ reportingName + ">getAllSorted]-", e.toString());
			return new ArrayList<String>();
		}

	}

	/**
	 * Splits the line with util.myTokenizer on fSep and parses element fieldNo as a double. Too
	 * few elements return 0 without a log entry, while a non-numeric element is logged and also
	 * returns 0.
	 */
	private double getField(String line, int fieldNo) {
		double field = 0;
		ArrayList all = util.myTokenizer(line,fSep);
		if (all.size()>fieldNo)
			try {
				field = Double.parseDouble((String) all.get(fieldNo));
			} catch (NumberFormatException nfe) {
				logToErrorFile("Exception:", "[NetScalerWebAppFlowBase>"
						+ reportingName + ">getField]-", nfe.toString());
			}
	
		return field;

	}


}

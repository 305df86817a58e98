/*
 * Collects performance figures for database instances from an RDS performance API and publishes
 * them as measures, one per instance plus one total per region. computeMeasures resets the two
 * tables, lets the base class gather instance listings, then hands the listing for this
 * reportingName to parsingJsonInstanceValues. That method walks each listing's Items.DBInstance
 * array and, for each instance whose engine is SQLServer, calls getRDSPerformanceDetails, which
 * queries the last five minutes of fifteen keys and passes the reply to
 * parsingJsonRDSPerformanceValues. That parser keeps eleven values, stores them in measureHash
 * under a region:instance key and adds them into the region's running totals in summaryHash, which
 * computeMeasures then publishes.
 */
package unnamed;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

public class AlibabaSQLTest extends AlibabaCloudTestBase {

	/**
	 * Maps a regionName:instanceId key to an eleven-element list of Doubles for that instance,
	 * rebuilt on every computeMeasures run.
	 */
	private Hashtable measureHash = null;

	/**
	 * Maps a region name to eleven running totals summed over the instances seen in that region
	 * during the current run, in the same index order as the measureHash lists.
	 */
	private Hashtable summaryHash = null;

	/**
	 * Endpoint handed to getQueryUrl together with the performance query parameters; it ends in a
	 * question mark, ahead of the query string.
	 */
	private String rdsServiceUrl = "https://rds.aliyuncs.com/?";

	/**
	 * Passes the arguments to the base class, then re-applies its measureCount through
	 * setMeasureCount and flags this test as a new dynamic-info test.
	 */
	public AlibabaSQLTest(String[] args) {
		super(args);
		setMeasureCount(this.measureCount);
		isNewDynamicInfoTest = true;
	}

	/**
	 * Dereferences both tables directly, so computeMeasures must have created them before this is
	 * called.
	 */
	public void freeTest() {
		measureHash.clear();
		summaryHash.clear();
	}

	/**
	 * Runs one collection cycle; every failure path logs and returns, so a cycle with no data
	 * publishes nothing.
	 */
	public void computeMeasures(Hashtable ht) {
		// Both tables are reused across runs and cleared up front so figures from an earlier cycle
		// never leak into this cycle's per-instance lists or region totals.
		if (measureHash == null) {
			measureHash = new Hashtable();
		} else {
			measureHash.clear();
		}

		if (summaryHash == null) {
			summaryHash = new Hashtable();
		} else {
			summaryHash.clear();
		}

		try {
			// A false result ends the cycle before any performance query is sent.
			boolean isCollect = collectMeasures();

			if (!isCollect) {
				return;
			}

			// Called before measureHashTable is examined, so this step comes first in every cycle
			// that proceeds.
			collectRDSMeasures();

			if (measureHashTable != null && measureHashTable.size() != 0) {
				// The listing for this test lives under RDSInstanceOutput: plus reportingName; if
				// that key is missing, ftHash is null and parsingJsonInstanceValues does nothing,
				// leaving measureHash empty.
				Hashtable ftHash = (Hashtable) measureHashTable.get("RDSInstanceOutput:" + reportingName);
				parsingJsonInstanceValues(ftHash);
			} else {
				System.err.println("[AlibabaSQLTest] reportingName : " + reportingName + " measureHashTable is empty so test is not running !!!");
				return;
			}

			// An empty measureHash here means no SQLServer instance produced figures, so nothing
			// is published.
			if (measureHash != null && measureHash.size() != 0) {
				Enumeration measures = measureHash.keys();
				while (measures.hasMoreElements()) {
					String info = (String) measures.nextElement();
					if (info == null || info.trim().length() == 0) {
						continue;
					}

					ArrayList measureList = (ArrayList) measureHash.get(info);
					// A list must hold all eleven values to be published; lists built by
					// parsingJsonRDSPerformanceValues always have exactly eleven.
					if (measureList != null && measureList.size() >= 11) {
						if (isDebugOn) {
							System.out.println("[AlibabaSQLTest] reportingName : " + reportingName + " info : " + info + " measureList : " + measureList);
						}
						addNewMeasure(info, measureList);
					}
				}

				if (summaryHash != null) {
					Enumeration summary_measures = summaryHash.keys();
					while (summary_measures.hasMoreElements()) {
						String summary_info = (String) summary_measures.nextElement();
						if (summary_info == null || summary_info.trim().length() == 0) {
							continue;
						}

						ArrayList summaryList = (ArrayList) summaryHash.get(summary_info);
						if (summaryList != null && summaryList.size() >= 11) {
							if (isDebugOn) {
								System.out.println("[AlibabaSQLTest] reportingName : " + reportingName + " summary_info : " + summary_info + " summaryList : " + summaryList);
							}

							// Region totals get the :Summary suffix, so a region named R is
							// published as R:Summary, distinct from its instance keys such as
							// R:abc.
							addNewMeasure(summary_info + ":Summary", summaryList);
						}
					}
				}

			} else {
				System.err.println("[AlibabaSQLTest] reportingName : " + reportingName + " There is no SQL intance are available so test is not running !!!");
				return;
			}

		} catch (Exception e) {
			// Any exception aborts the rest of the cycle, possibly after some measures were
			// already published.
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Each value in ht is a JSON listing string; the keys serve only to reach the values. Any
	 * exception, such as casting an element that is not an object, ends the whole walk, so later
	 * listings and instances are skipped.
	 */
	private void parsingJsonInstanceValues(Hashtable ht) {

		try {
			if (ht != null && ht.size() > 0) {
				Enumeration enu = ht.keys();
				while (enu.hasMoreElements()) {
					String allValues = (String) ht.get((String) enu.nextElement());

					// A null parse result skips just this listing and moves on to the next one.
					JsonObject jsonObj = getParsedJsonObject(allValues);
					if (jsonObj == null) {
						continue;
					}

					if (jsonObj.has("Items")) {

						JsonObject items = (JsonObject) jsonObj.get("Items");

						if (items.has("DBInstance")) {

							JsonArray instanceArray = (JsonArray) items.get("DBInstance");
							if (instanceArray == null || instanceArray.size() == 0) {
								continue;
							}

							int iLength = instanceArray.size();
							for (int i = 0; i < iLength; i++) {
								String instanceId = "";
								String regionId = "";
								String engine = "";

								JsonObject dbInstance = (JsonObject) instanceArray.get(i);

								if (dbInstance.has("DBInstanceId")) {
									// Gson's toString renders a string element with its
									// surrounding quotes, so replace strips them; "abc" becomes
									// abc. The same is done for region and engine.
									instanceId = replace(dbInstance.get("DBInstanceId").toString(), "\"", "");

								}

								if (dbInstance.has("RegionId")) {
									regionId = replace(dbInstance.get("RegionId").toString(), "\"", "");

								}

								if (dbInstance.has("Engine")) {
									engine = replace(dbInstance.get("Engine").toString(), "\"", "");

								}

								// Engine names match case-insensitively; instances of any other
								// engine, or with no Engine field, are skipped, so only SQLServer
								// instances cost a performance query.
								if ((engine != null && engine.trim().length() > 0)) {
									if (engine.equalsIgnoreCase("SQLServer")) {
										getRDSPerformanceDetails(instanceId, regionId);
									}
								}
							}

						}
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one DescribeDBInstancePerformance query for the given instance and region and hands
	 * the raw reply to the parser; errors are logged and that instance simply gets no measures.
	 */
	public void getRDSPerformanceDetails(String instanceId, String regionId) {
		try {
			String startTime = "";
			String endTime = "";

			try {
				long endTimeInMs = System.currentTimeMillis();
				// The window is the last five minutes: 5 × 60 × 1000 = 300000 ms.
				long timeFiveMins = 300000;
				long startTimeInMs = endTimeInMs - timeFiveMins;

				// Minute-precision UTC with a literal Z: an end of 12:07:45 UTC formats as
				// ...T12:07Z and the start five minutes earlier as ...T12:02Z.
				SimpleDateFormat simpleDateFormatForEndTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
				simpleDateFormatForEndTime.setTimeZone(TimeZone.getTimeZone("UTC"));
				endTime = simpleDateFormatForEndTime.format(new Long((endTimeInMs)));

				SimpleDateFormat simpleDateFormatForStartTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
				simpleDateFormatForStartTime.setTimeZone(TimeZone.getTimeZone("UTC"));
				startTime = simpleDateFormatForStartTime.format(new Long(startTimeInMs));

			} catch (Exception e) {
				// If formatting fails, the times stay empty strings and the query is still sent
				// with them.
				e.printStackTrace();
			}

			Hashtable queryParams = new Hashtable();
			queryParams.put("Action", "DescribeDBInstancePerformance");
			queryParams.put("Version", "2014-08-15");
			queryParams.put("RegionId", regionId);
			queryParams.put("DBInstanceId", instanceId);
			// Fifteen keys are requested in one comma-separated value; the parser keeps eleven of
			// them, and CPU usage, sessions, network traffic and IOPS fall through its branches.
			queryParams.put("Key", "SQLServer_InstanceCPUUsage," + "SQLServer_Sessions," + "SQLServer_NetworkTraffic," + "SQLServer_IOPS," + "SQLServer_Transactions," + "SQLServer_BufferHit," + "SQLServer_FullScans," + "SQLServer_SQLCompilations," + "SQLServer_CheckPoint,"
					+ "SQLServer_Logins," + "SQLServer_LockTimeout," + "SQLServer_Deadlock," + "SQLServer_LockWaits," + "SQLServer_QPS," + "SQLServer_SpaceUsage");
			queryParams.put("StartTime", startTime);
			queryParams.put("EndTime", endTime);

			String responseJson = getQueryUrl(rdsServiceUrl, queryParams);
			// The parser reads the instance id from the reply but needs regionId from here to look
			// up the region name.
			parsingJsonRDSPerformanceValues(regionId, responseJson);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the first sample of eleven keys from PerformanceKeys.PerformanceKey, converts them to
	 * doubles and records them per instance and per region.
	 */
	private void parsingJsonRDSPerformanceValues(String regionId, String responseJson) {
		try {
			String regionName = "";

			String instanceId = "";

			// Raw text of each value, left empty when its key or sample is absent; getDoubleValue
			// turns these into the doubles declared below.
			String qpsValue = "";
			String bufferHitValue = "";
			String fullScansValue = "";
			String sqlCompilationsValue = "";
			String checkPointValue = "";
			String loginsValue = "";
			String lockTimeoutValue = "";
			String deadlockValue = "";
			String lockWaitsValue = "";
			String spaceUsageValue = "";
			String transactionsValue = "";

			double qps = 0.0;
			double bufferHit = 0.0;
			double fullScans = 0.0;
			double sqlCompilations = 0.0;
			double checkPoint = 0.0;
			double logins = 0.0;
			double lockTimeout = 0.0;
			double deadlock = 0.0;
			double lockWaits = 0.0;
			double spaceUsage = 0.0;
			double transactions = 0.0;

			JsonObject jsonObj = getParsedJsonObject(responseJson);
			if (jsonObj == null) {
				return;
			}

			if (jsonObj.has("DBInstanceId")) {
				instanceId = replace(jsonObj.get("DBInstanceId").toString(), "\"", "");
			}

			if (jsonObj.has("PerformanceKeys")) {
				JsonObject performanceKeys = (JsonObject) jsonObj.get("PerformanceKeys");

				if (performanceKeys.has("PerformanceKey")) {

					JsonArray performanceKeyArray = (JsonArray) performanceKeys.get("PerformanceKey");
					// A missing or empty key array ends the method without recording anything for
					// this instance.
					if (performanceKeyArray == null || performanceKeyArray.size() == 0) {
						return;
					}

					int iLength = performanceKeyArray.size();
					for (int i = 0; i < iLength; i++) {
						String sKey = "";
						String time = "";
						String value = "";

						JsonObject performanceKey = (JsonObject) performanceKeyArray.get(i);
						if (performanceKey.has("Key")) {
							sKey = replace(performanceKey.get("Key").toString(), "\"", "");
						}

						// Entries without a Key are skipped.
						if (sKey == null || sKey.trim().length() == 0) {
							continue;
						}

						// Every branch below has the same shape: the Values.PerformanceValue
						// array, its first element, and that element's Value with quotes stripped.
						// An empty sample array continues to the next key, leaving that value
						// empty.
						if (sKey.equalsIgnoreCase("SQLServer_QPS")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									// Only the first sample is read, even when the five-minute
									// window returns several.
									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										qpsValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_BufferHit")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										bufferHitValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_FullScans")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										fullScansValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_SQLCompilations")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										sqlCompilationsValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_CheckPoint")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										checkPointValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_Logins")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										loginsValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_LockTimeout")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										lockTimeoutValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_Deadlock")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										deadlockValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_LockWaits")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										lockWaitsValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_SpaceUsage")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										spaceUsageValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						} else if (sKey.equalsIgnoreCase("SQLServer_Transactions")) {
							if (performanceKey.has("Values")) {

								JsonObject values = (JsonObject) performanceKey.get("Values");
								if (values.has("PerformanceValue")) {

									JsonArray performanceValueArray = (JsonArray) values.get("PerformanceValue");

									if (performanceValueArray == null || performanceValueArray.size() == 0) {
										continue;
									}

									JsonObject performanceValue = (JsonObject) performanceValueArray.get(0);
									if (performanceValue.has("Value")) {
										transactionsValue = replace(performanceValue.get("Value").toString(), "\"", "");

									}
								}
							}
						}
					}
				}
			}

			// The region name is looked up by regionId; it forms both the prefix of the
			// per-instance key and the summary key.
			if (regionNameHash != null) {
				regionName = (String) regionNameHash.get(regionId);
			}

			// Region name R and instance abc give key R:abc; a second reply with the same key
			// replaces the first list in measureHash.
			String info = regionName + ":" + instanceId;

			qps = getDoubleValue(qpsValue);
			bufferHit = getDoubleValue(bufferHitValue);
			fullScans = getDoubleValue(fullScansValue);
			sqlCompilations = getDoubleValue(sqlCompilationsValue);
			checkPoint = getDoubleValue(checkPointValue);
			logins = getDoubleValue(loginsValue);
			lockTimeout = getDoubleValue(lockTimeoutValue);
			deadlock = getDoubleValue(deadlockValue);
			lockWaits = getDoubleValue(lockWaitsValue);
			spaceUsage = getDoubleValue(spaceUsageValue);
			transactions = getDoubleValue(transactionsValue);

			// 1024 × 1024 = 1048576, so 52428800 bytes becomes 50.0 MB; the region total at index
			// 9 is therefore in MB too.
			spaceUsage = spaceUsage / (1024 * 1024);// convert bytes to MB

			// The order is fixed and the summary code relies on it: 0 qps, 1 buffer hit, 2 full
			// scans, 3 compilations, 4 checkpoint, 5 logins, 6 lock timeout, 7 deadlock, 8 lock
			// waits, 9 space usage in MB, 10 transactions.
			ArrayList list = new ArrayList();
			list.add(new Double(qps));
			list.add(new Double(bufferHit));
			list.add(new Double(fullScans));
			list.add(new Double(sqlCompilations));
			list.add(new Double(checkPoint));
			list.add(new Double(logins));
			list.add(new Double(lockTimeout));
			list.add(new Double(deadlock));
			list.add(new Double(lockWaits));
			list.add(new Double(spaceUsage));
			list.add(new Double(transactions));
			measureHash.put(info, list);

			if (summaryHash != null) {
				// The first instance in a region seeds its totals; later instances are added
				// element by element onto the stored Doubles.
				ArrayList summaryList = (ArrayList) summaryHash.get(regionName);

				double q_p_s;
				double b_u_f_f_e_r_H_i_t;
				double f_u_l_l_S_c_a_n_s;
				double s_q_l_C_o_m_p_i_l_a_t_i_o_n_s;
				double c_h_e_c_k_P_o_i_n_t;
				double l_o_g_i_n_s;
				double l_o_c_k_T_i_m_e_o_u_t;
				double d_e_a_d_l_o_c_k;
				double l_o_c_k_W_a_i_t_s;
				double i_o_P_S;
				double t_r_a_n_s_a_c_t_i_o_n_s;

				if (summaryList == null) {
					q_p_s = qps;
					b_u_f_f_e_r_H_i_t = bufferHit;
					f_u_l_l_S_c_a_n_s = fullScans;
					s_q_l_C_o_m_p_i_l_a_t_i_o_n_s = sqlCompilations;
					c_h_e_c_k_P_o_i_n_t = checkPoint;
					l_o_g_i_n_s = logins;
					l_o_c_k_T_i_m_e_o_u_t = lockTimeout;
					d_e_a_d_l_o_c_k = deadlock;
					l_o_c_k_W_a_i_t_s = lockWaits;
					i_o_P_S = spaceUsage;
					t_r_a_n_s_a_c_t_i_o_n_s = transactions;
				} else {
					// These reads rely on the index order of list; positions in the stored list
					// and in list2 must stay aligned.
					Double q_p_s_c_p_u = (Double) summaryList.get(0);
					Double b_u_f_f_e_r_H_i_t_c_p_u = (Double) summaryList.get(1);
					Double f_u_l_l_S_c_a_n_s_c_p_u = (Double) summaryList.get(2);
					Double s_q_l_C_o_m_p_i_l_a_t_i_o_n_s_c_p_u = (Double) summaryList.get(3);
					Double c_h_e_c_k_P_o_i_n_t_c_p_u = (Double) summaryList.get(4);
					Double l_o_g_i_n_s_c_p_u = (Double) summaryList.get(5);
					Double l_o_c_k_T_i_m_e_o_u_t_c_p_u = (Double) summaryList.get(6);
					Double d_e_a_d_l_o_c_k_c_p_u = (Double) summaryList.get(7);
					Double l_o_c_k_W_a_i_t_s_c_p_u = (Double) summaryList.get(8);
					Double i_o_P_S_c_p_u = (Double) summaryList.get(9);
					Double t_r_a_n_s_a_c_t_i_o_n_s_c_p_u = (Double) summaryList.get(10);

					// The stored Double is unboxed and summed: a stored qps of 40.0 plus this
					// instance's 25.0 gives 65.0 for the region.
					q_p_s = q_p_s_c_p_u + qps;
					b_u_f_f_e_r_H_i_t = b_u_f_f_e_r_H_i_t_c_p_u + bufferHit;
					f_u_l_l_S_c_a_n_s = f_u_l_l_S_c_a_n_s_c_p_u + fullScans;
					s_q_l_C_o_m_p_i_l_a_t_i_o_n_s = s_q_l_C_o_m_p_i_l_a_t_i_o_n_s_c_p_u + sqlCompilations;
					c_h_e_c_k_P_o_i_n_t = c_h_e_c_k_P_o_i_n_t_c_p_u + checkPoint;
					l_o_g_i_n_s = l_o_g_i_n_s_c_p_u + logins;
					l_o_c_k_T_i_m_e_o_u_t = l_o_c_k_T_i_m_e_o_u_t_c_p_u + lockTimeout;
					d_e_a_d_l_o_c_k = d_e_a_d_l_o_c_k_c_p_u + deadlock;
					l_o_c_k_W_a_i_t_s = l_o_c_k_W_a_i_t_s_c_p_u + lockWaits;
					i_o_P_S = i_o_P_S_c_p_u + spaceUsage;
					t_r_a_n_s_a_c_t_i_o_n_s = t_r_a_n_s_a_c_t_i_o_n_s_c_p_u + transactions;
				}

				ArrayList list2 = new ArrayList();
				list2.add(new Double(q_p_s));
				list2.add(new Double(b_u_f_f_e_r_H_i_t));
				list2.add(new Double(f_u_l_l_S_c_a_n_s));
				list2.add(new Double(s_q_l_C_o_m_p_i_l_a_t_i_o_n_s));
				list2.add(new Double(c_h_e_c_k_P_o_i_n_t));
				list2.add(new Double(l_o_g_i_n_s));
				list2.add(new Double(l_o_c_k_T_i_m_e_o_u_t));
				list2.add(new Double(d_e_a_d_l_o_c_k));
				list2.add(new Double(l_o_c_k_W_a_i_t_s));
				list2.add(new Double(i_o_P_S));
				list2.add(new Double(t_r_a_n_s_a_c_t_i_o_n_s));
				// A fresh list replaces the stored one, so earlier totals are never changed in
				// place.
				summaryHash.put(regionName, list2);

			}
		} catch (Exception e) {
			// Any parse or cast error drops this instance; if it happens after measureHash.put,
			// the instance is recorded but never added to its region totals.
			e.printStackTrace();
		}
	}

}

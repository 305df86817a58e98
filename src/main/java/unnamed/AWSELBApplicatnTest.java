/*
 * Collects metrics in the AWS/ApplicationELB namespace, groups them per application load balancer,
 * merges in per-balancer details from service data, and passes one row of values per balancer to
 * addNewMeasure. computeMeasures drives each run. It resets the public result tables and reads
 * metric entries through getAWSMonitor and balancer details through elbBase. It then calls
 * getGroupApplicationELBData to bucket the entries by balancer name, and getExtractData to total
 * them and report. The public tables are rebuilt at the start of each run and by freeTest. After
 * computeMeasures returns, they hold per-balancer lists keyed by the same ARN string used for
 * reporting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * ELB Application Load Balancing
 */

public class AWSELBApplicatnTest extends AWSEc2CloudBase {

	/**
	 * Passed to setTestMetrics in the constructor, together with measureType, serviceName and
	 * filterName.
	 */
	private String nameSpace = "AWS/ApplicationELB";

	/**
	 * Maps each metric name to the statistic requested for it, either "Sum" or "Average". It is
	 * static, so every instance shares the one table, which the static block fills once when the
	 * class loads.
	 */
	private static Hashtable measureType = null;
	static {
		if (measureType == null) {
			measureType = new Hashtable();
			measureType.put("ActiveConnectionCount", "Sum");
			measureType.put("ClientTLSNegotiationErrorCount", "Sum");
			measureType.put("ConsumedLCUs", "Average");
			measureType.put("HTTPCode_ELB_4XX_Count", "Sum");
			measureType.put("HTTPCode_ELB_5XX_Count", "Sum");
			measureType.put("HTTPCode_Target_2XX_Count", "Sum");
			measureType.put("HTTPCode_Target_3XX_Count", "Sum");
			measureType.put("HTTPCode_Target_4XX_Count", "Sum");
			measureType.put("HTTPCode_Target_5XX_Count", "Sum");
			measureType.put("IPv6ProcessedBytes", "Average");
			measureType.put("IPv6RequestCount", "Sum");
			measureType.put("NewConnectionCount", "Sum");
			measureType.put("ProcessedBytes", "Average");
			measureType.put("RejectedConnectionCount", "Sum");
			measureType.put("RequestCount", "Sum");
			measureType.put("RequestCountPerTarget", "Sum");
			measureType.put("RuleEvaluations", "Sum");
			measureType.put("TargetConnectionErrorCount", "Sum");
			measureType.put("TargetResponseTime", "Average");
			measureType.put("TargetTLSNegotiationErrorCount", "Sum");
			measureType.put("LambdaInternalError", "Sum");
			measureType.put("LambdaTargetProcessedBytes", "Sum");
			measureType.put("LambdaUserError", "Sum");
		}
	}

	/**
	 * Both values are handed to setTestMetrics in the constructor.
	 */
	private String filterName = "LoadBalancer";
	private String serviceName = "ELB_Application";

	/**
	 * Result tables keyed by the reported listenerArn. Each value is the list gathered for that
	 * balancer, except in ht_ddState, whose values are "~!~"-joined detail strings.
	 */
	public Hashtable healthTarget = new Hashtable();
	public Hashtable unHealthTarget = new Hashtable();
	public Hashtable reqCntTarget = new Hashtable();
	public Hashtable ht_ddState = new Hashtable();
	public Hashtable otherTarget = new Hashtable();

	public Hashtable ht_lmdaUser = new Hashtable();
	public Hashtable ht_lmdaInternal = new Hashtable();
	public Hashtable ht_totTargets = new Hashtable();
	/**
	 * Created in the constructor from the inherited cInfo and used by computeMeasures to fetch
	 * balancer details.
	 */
	AWSClientApiBase elbBase = null;

	/**
	 * Drops the previous run's results by replacing every result table with an empty one, the same
	 * reset that computeMeasures does on entry.
	 */
	public void freeTest() {

		healthTarget = new Hashtable();
		unHealthTarget = new Hashtable();
		reqCntTarget = new Hashtable();
		ht_ddState = new Hashtable();
		otherTarget = new Hashtable();

		ht_lmdaUser = new Hashtable();
		ht_lmdaInternal = new Hashtable();
		ht_totTargets = new Hashtable();

	}

	/**
	 * super(args) must run first, so that cInfo is in place before elbBase is built from it.
	 * setTestMetrics receives this class's namespace, statistic map and names.
	 */
	public AWSELBApplicatnTest(String[] args) {
		super(args);

		isNewDynamicInfoTest = true;
		setTestMetrics(nameSpace, serviceName, measureType, filterName);

		elbBase = new AWSClientApiBase(cInfo);
	}

	/**
	 * Collects the load balancer metrics and instance details and reports the measures.
	 */
	public void computeMeasures(Hashtable h_Details) {

		// Fresh tables each run, so a balancer missing from this run's data leaves no stale entry
		// behind.
		healthTarget = new Hashtable();
		unHealthTarget = new Hashtable();
		reqCntTarget = new Hashtable();
		ht_ddState = new Hashtable();
		otherTarget = new Hashtable();

		ht_lmdaUser = new Hashtable();
		ht_lmdaInternal = new Hashtable();
		ht_totTargets = new Hashtable();

		Hashtable serviceData = null;

		Hashtable ht_measures = getAWSMonitor();

		// For example, a reportingName of " prod " gives the key "prod#AppNwELB".
		String serviceKey = reportingName.trim() + "#" + "AppNwELB";

		// Details are fetched only when getPerformanceData returns true; otherwise serviceData
		// stays null and only metrics are used.
		if (elbBase.getPerformanceData())
			serviceData = elbBase.getServiceData(serviceKey);

		// The run stops here only when both sources are empty; either one alone lets it continue.
		if ((ht_measures == null || ht_measures.size() == 0) && (serviceData == null || serviceData.size() == 0)) {
			System.out.println(reportingName + " [AWSELBApplicatnTest] value : " + ht_measures);
			return;
		}

		Hashtable ht_InstanceInfo = new Hashtable();

		// Merges the "ApplicationELB" table of each service entry into one map keyed by balancer
		// name. If a name appears in several entries, the one merged last wins, and Hashtable key
		// order is unspecified.
		if (serviceData != null && serviceData.size() > 0) {
			for (Enumeration enum_keys = serviceData.keys(); enum_keys.hasMoreElements();) {
				Hashtable ht_data = (Hashtable) serviceData.get((String) enum_keys.nextElement());
				if (ht_data != null) {
					if (ht_data.containsKey("ApplicationELB")) {
						ht_InstanceInfo.putAll((Hashtable) ht_data.get("ApplicationELB"));
					}
				}
			}
		}

		// ht_InstanceInfo is never null at this point, so this returns only when there are no
		// metrics and no details.
		if (ht_measures == null && (ht_InstanceInfo == null || ht_InstanceInfo.size() <= 0))
			return;

		// Each value is expected to be a Hashtable keyed by a metric container name, as
		// getGroupApplicationELBData casts it.
		ArrayList al_measures = ht_measures != null ? new ArrayList(ht_measures.values()) : null;

		// When there are no metric entries this is null, and getExtractData then returns at once,
		// so balancer details alone never produce a measure.
		Hashtable ht_groupLB = getGroupApplicationELBData(al_measures);

		getExtractData(ht_groupLB, ht_InstanceInfo);

	}

	/**
	 * For each balancer group, folds its metric entries into one set of values, attaches details
	 * from ht_InstanceInfo whose key equals the group key, fills the public result tables under
	 * listenerArn, and calls addNewMeasure with a fixed-order value list.
	 */
	private void getExtractData(Hashtable ht_groupLB, Hashtable ht_InstanceInfo) {

		if ((ht_groupLB == null || ht_groupLB.size() == 0)
				&& (ht_InstanceInfo == null || ht_InstanceInfo.size() == 0))
			return;
		if (ht_groupLB == null)
			return;

		for (Enumeration e_keys = ht_groupLB.keys(); e_keys.hasMoreElements();) {
			String Key = (String) e_keys.nextElement();

			// An empty key collects entries whose names had fewer than three "/" parts during
			// grouping; those entries are skipped here.
			if (Key == null || Key.length() == 0)
				continue;

			/*
			 * //collect the group under the group take the sum up for stats
			 */
			ArrayList al_data = (ArrayList) ht_groupLB.get(Key);

			// -5 marks a value that has not been set. The target-group sums test for a value of at
			// least 0 to tell a first value from this marker, and a value that is never set is
			// reported as -5.
			double dActiveConnectionCount = -5;
			double dClientTLSNegotiationErrorCount = -5;
			double dConsumedLCUs = -5;
			double dHTTPCode_ELB_4XX_Count = -5;
			double dHTTPCode_ELB_5XX_Count = -5;
			double dHTTPCode_Target_2XX_Count = -5;
			double dHTTPCode_Target_3XX_Count = -5;
			double dHTTPCode_Target_4XX_Count = -5;
			double dHTTPCode_Target_5XX_Count = -5;
			double dIPv6ProcessedBytes = -5;
			double dIPv6RequestCount = -5;
			double dNewConnectionCount = -5;
			double dProcessedBytes = -5;
			double dRejectedConnectionCount = -5;
			double dRequestCount = -5;
			double dRequestCountPerTarget = -5;
			double dRuleEvaluations = -5;
			double dTargetConnectionErrorCount = -5;
			double dTargetResponseTime = -5;
			double dTargetTLSNegotiationErrorCount = -5;
			double dUnHealthTarget = -5;
			double dHealthTarget = -5;
			double dState = -5;
			double dOthers = -5;
			double dLambdaUserError = -5;
			double dLambdaInternalError = -5;
			double dLambdaProcessedBytes = -5;
			double dTotGrp = -5;

			// Shared by every entry in the group, so it ends up holding the ARN part of the last
			// entry parsed. It becomes the key of every result table and of addNewMeasure.
			String listenerArn = "";

			ArrayList al_InstancesHealthy = new ArrayList();
			ArrayList al_InstancesUnHealthy = new ArrayList();
			ArrayList al_reqCount = new ArrayList();
			ArrayList al_others = new ArrayList();

			ArrayList al_lmdaUser = new ArrayList();
			ArrayList al_lmdaInternal = new ArrayList();
			ArrayList al_TotGrp = new ArrayList();

			if (al_data != null && al_data.size() > 0) {
				for (int iLen = 0; iLen < al_data.size(); iLen++) {

					Hashtable ht_sumData = (Hashtable) al_data.get(iLen);
					if (ht_sumData == null || ht_sumData.size() == 0) {
						continue;
					}

					for (Enumeration e_Keys = ht_sumData.keys(); e_Keys.hasMoreElements();) {
						String listener = (String) e_Keys.nextElement();

						if (listener == null || listener.length() == 0)
							continue;

						Hashtable ht_listenerInfo = (Hashtable) ht_sumData.get(listener);

						if (ht_listenerInfo == null || ht_listenerInfo.size() == 0)
							continue;

						String targetGroup = "";
						boolean isTargetGrp = false;
						// For example, "app/my-lb/abc:targetgroup/tg1/xyz" gives listenerArn
						// "app/my-lb/abc" and, from the three "/" parts after the colon,
						// targetGroup "tg1". A name without a colon is a balancer-level entry.
						if (listener != null && listener.indexOf(":") > 0) {
							isTargetGrp = true;
							StringTokenizer st_tokens = new StringTokenizer(listener, ":");

							int isValid = st_tokens.countTokens();

							// StringTokenizer skips empty tokens, so "a::b" also counts as two
							// parts.
							if (isValid == 2) {
								listenerArn = st_tokens.nextToken();
								targetGroup = st_tokens.nextToken();
								if (targetGroup != null && targetGroup.indexOf("/") >  0) {
									StringTokenizer st_targetGrp = new StringTokenizer(targetGroup, "/");
									int iTgrp = st_targetGrp.countTokens();
									if (iTgrp == 3) {
										st_targetGrp.nextToken();
										targetGroup = st_targetGrp.nextToken();
									}
								}
							} else if (isValid == 1) {
								listenerArn = st_tokens.nextToken();
							} else {
								// A name with three or more colon-separated parts is ignored
								// entirely.
								continue;
							}
						} else {
							listenerArn = listener;
						}

						for (Enumeration e_MetricsList = ht_listenerInfo.keys(); e_MetricsList.hasMoreElements();) {

							// A missing value stays at -5, which the target-group branches then
							// skip.
							double dValue = -5;
							String metricKey = (String) e_MetricsList.nextElement();
							if (metricKey == null)
								continue;

							Double obj_value = (Double) ht_listenerInfo.get(metricKey);

							if (obj_value != null)
								dValue = obj_value.doubleValue();
							// per target group entry: "<targetGroup>~!~<value>"
							String _targetGroup = "";
							// For example, target group "tg1" with value 12.0 gives "tg1~!~12.0".
							if (isTargetGrp) {
								_targetGroup = targetGroup + "~!~" + dValue;
							}

							// Target-group metrics are summed across all of the group's entries.
							// Only strictly positive values add the group to the per-balancer
							// list; a zero value still counts toward the sum.
							if (isTargetGrp && metricKey.equalsIgnoreCase("RequestCountPerTarget")) {
								if (dValue >= 0) {
									if (dRequestCountPerTarget >= 0)
										dRequestCountPerTarget += dValue;
									else
										dRequestCountPerTarget = dValue;

									if (dValue > 0) {
										al_reqCount.add(_targetGroup);
									}

								}

							} else if (isTargetGrp && metricKey.equalsIgnoreCase("LambdaInternalError")) {
								if (dValue >= 0) {
									if (dLambdaInternalError >= 0)
										dLambdaInternalError += dValue;
									else
										dLambdaInternalError = dValue;
									if (dValue > 0)
										al_lmdaInternal.add(_targetGroup);
								}
							} else if (isTargetGrp && metricKey.equalsIgnoreCase("LambdaUserError")) {
								if (dValue >= 0) {
									if (dLambdaUserError >= 0)
										dLambdaUserError += dValue;
									else
										dLambdaUserError = dValue;
									if (dValue > 0)
										al_lmdaUser.add(_targetGroup);
								}

							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("LambdaTargetProcessedBytes")) {
								if (dValue >= 0) {

									// Bytes are turned into mebibytes, so 5242880 becomes 5.0.
									// Negative values leave the -5 marker in place.
									dLambdaProcessedBytes = dValue / (1024 * 1024);
								}
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("ActiveConnectionCount")) {
								// Balancer-level metrics are overwritten rather than summed, so
								// the last entry seen wins, and a missing value stores -5.
								dActiveConnectionCount = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("ClientTLSNegotiationErrorCount")) {
								dClientTLSNegotiationErrorCount = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("ConsumedLCUs")) {
								dConsumedLCUs = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("HTTPCode_ELB_4XX_Count")) {
								dHTTPCode_ELB_4XX_Count = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("HTTPCode_ELB_5XX_Count")) {
								dHTTPCode_ELB_5XX_Count = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("HTTPCode_Target_2XX_Count")) {
								dHTTPCode_Target_2XX_Count = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("HTTPCode_Target_3XX_Count")) {
								dHTTPCode_Target_3XX_Count = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("HTTPCode_Target_4XX_Count")) {
								dHTTPCode_Target_4XX_Count = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("HTTPCode_Target_5XX_Count")) {
								dHTTPCode_Target_5XX_Count = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("IPv6ProcessedBytes")) {
								if (dValue >= 0) {
									dIPv6ProcessedBytes = dValue / (1024 * 1024);
								}

							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("IPv6RequestCount")) {
								dIPv6RequestCount = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("NewConnectionCount")) {
								dNewConnectionCount = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("ProcessedBytes")) {
								if (dValue >= 0) {
									dProcessedBytes = dValue / (1024 * 1024);
								}
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("RejectedConnectionCount")) {
								dRejectedConnectionCount = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("RequestCount")) {
								dRequestCount = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("RuleEvaluations")) {
								dRuleEvaluations = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("TargetConnectionErrorCount")) {
								dTargetConnectionErrorCount = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("TargetResponseTime")) {
								dTargetResponseTime = dValue;
							} else if (!isTargetGrp && metricKey.equalsIgnoreCase("TargetTLSNegotiationErrorCount")) {
								dTargetTLSNegotiationErrorCount = dValue;
							}

						}
					}
				}/* For Loop End */
			}

			// The details are looked up by the group key, the balancer name taken from the metric
			// names, not by listenerArn.
			if (ht_InstanceInfo != null && ht_InstanceInfo.containsKey(Key)) {
				Hashtable ht_InstanceVal = (Hashtable) ht_InstanceInfo.get(Key);

				if (ht_InstanceVal != null && ht_InstanceVal.size() > 0) {
					if (ht_InstanceVal.containsKey("state")) {
						try {
							// If the stored object is not a Double the exception is swallowed and
							// dState stays at -5.
							dState = (Double) ht_InstanceVal.get("state");
						} catch (Exception e) {}
					}
					
					String scheme = "-";
					String DNSName = "-";
					String VPCId = "-";
					String securityGrp = "-";
					String zoneName = "-";
					if (ht_InstanceVal.containsKey("scheme"))
						scheme = (String) ht_InstanceVal.get("scheme");
					
					if (ht_InstanceVal.containsKey("DNSName"))
						DNSName = (String) ht_InstanceVal.get("DNSName");
					
					if (ht_InstanceVal.containsKey("VPCId"))
						VPCId = (String) ht_InstanceVal.get("VPCId");
					
					if (ht_InstanceVal.containsKey("securityGrp"))
						securityGrp = (String) ht_InstanceVal.get("securityGrp");
					
					if (ht_InstanceVal.containsKey("AvailabilityZone"))
						zoneName = (String) ht_InstanceVal.get("AvailabilityZone");
					
					// Each count is the size of the stored list, and that same list object is
					// later placed in the matching public table.
					if (ht_InstanceVal.containsKey("HealthyIns")) {
						ArrayList al_InsHealthy = (ArrayList) ht_InstanceVal.get("HealthyIns");
						al_InstancesHealthy = al_InsHealthy;
						dHealthTarget = al_InsHealthy.size();
					}
					if (ht_InstanceVal.containsKey("UnHealthyIns")) {
						ArrayList al_InsUnHealthy = (ArrayList) ht_InstanceVal.get("UnHealthyIns");
						al_InstancesUnHealthy = al_InsUnHealthy;
						dUnHealthTarget = al_InsUnHealthy.size();
					}
					if (ht_InstanceVal.containsKey("Others")) {
						ArrayList al_lbOthers = (ArrayList) ht_InstanceVal.get("Others");
						al_others = al_lbOthers;
						dOthers = al_lbOthers.size();
					}

					if (ht_InstanceVal.containsKey("TargetGroups")) {
						ArrayList al_lbTargetGroups = (ArrayList) ht_InstanceVal.get("TargetGroups");
						al_TotGrp = al_lbTargetGroups;
						dTotGrp = al_lbTargetGroups.size();
					}

					// Falls back to the details' ARN only when no metric entry supplied one, for
					// example when every entry in the group was skipped.
					if ((listenerArn == null || listenerArn.length() <= 0) && ht_InstanceVal.containsKey("loadbalancerArn")) {
						listenerArn = (String) ht_InstanceVal.get("loadbalancerArn");
					}

					// For example, "lb.example~!~internet-facing~!~vpc-1~!~sg-1~!~zone-a"; any
					// field that is absent stays "-".
					String ddState = DNSName + "~!~" + scheme + "~!~" + VPCId + "~!~" + securityGrp + "~!~" + zoneName;

					ht_ddState.put(listenerArn, ddState);

				}
			}

			// Only non-empty lists are recorded, so a missing key in any table means that list was
			// empty or absent for the balancer.
			if (al_InstancesHealthy != null && al_InstancesHealthy.size() > 0) {
				healthTarget.put(listenerArn, al_InstancesHealthy);
			}
			if (al_InstancesUnHealthy != null && al_InstancesUnHealthy.size() > 0) {
				unHealthTarget.put(listenerArn, al_InstancesUnHealthy);
			}

			if (al_reqCount != null && al_reqCount.size() > 0) {
				reqCntTarget.put(listenerArn, al_reqCount);
			}
			if (al_others != null && al_others.size() > 0) {
				otherTarget.put(listenerArn, al_others);
			}
			if (al_lmdaInternal != null && al_lmdaInternal.size() > 0) {
				ht_lmdaInternal.put(listenerArn, al_lmdaInternal);
			}

			if (al_lmdaUser != null && al_lmdaUser.size() > 0) {
				ht_lmdaUser.put(listenerArn, al_lmdaUser);
			}

			if (al_TotGrp != null && al_TotGrp.size() > 0) {
				ht_totTargets.put(listenerArn, al_TotGrp);
			}

			// The position of each value is fixed and sets which measure it fills: 22 base values
			// always, plus six more only when measureCount is at least 23.
			ArrayList<Double> al_Value = new ArrayList<Double>();
			al_Value.add(new Double(dHealthTarget));
			al_Value.add(new Double(dUnHealthTarget));
			al_Value.add(new Double(dActiveConnectionCount));
			al_Value.add(new Double(dNewConnectionCount));
			al_Value.add(new Double(dRejectedConnectionCount));
			al_Value.add(new Double(dRequestCount));
			al_Value.add(new Double(dRuleEvaluations));
			al_Value.add(new Double(dConsumedLCUs));
			al_Value.add(new Double(dProcessedBytes));
			al_Value.add(new Double(dIPv6RequestCount));
			al_Value.add(new Double(dIPv6ProcessedBytes));
			al_Value.add(new Double(dRequestCountPerTarget));
			al_Value.add(new Double(dTargetResponseTime));
			al_Value.add(new Double(dTargetTLSNegotiationErrorCount));
			al_Value.add(new Double(dTargetConnectionErrorCount));
			al_Value.add(new Double(dClientTLSNegotiationErrorCount));
			al_Value.add(new Double(dHTTPCode_ELB_4XX_Count));
			al_Value.add(new Double(dHTTPCode_ELB_5XX_Count));
			al_Value.add(new Double(dHTTPCode_Target_2XX_Count));
			al_Value.add(new Double(dHTTPCode_Target_3XX_Count));
			al_Value.add(new Double(dHTTPCode_Target_4XX_Count));
			al_Value.add(new Double(dHTTPCode_Target_5XX_Count));
			if (measureCount >= 23) {
				al_Value.add(new Double(dState));
				al_Value.add(new Double(dOthers));
				al_Value.add(new Double(dLambdaUserError));
				al_Value.add(new Double(dLambdaInternalError));
				al_Value.add(new Double(dLambdaProcessedBytes));
				al_Value.add(new Double(dTotGrp));
			}

			// Called once per group that is not skipped. Groups sharing one listenerArn report
			// under the same key, and the later one overwrites earlier entries in the public
			// tables.
			addNewMeasure(listenerArn, al_Value);

		}

	}

	/**
	 * Groups the metric entries by the load balancer name taken from their keys.
	 */
	private Hashtable getGroupApplicationELBData(ArrayList al_measures) {

		// A null or empty list is logged, and null is returned.
		if (al_measures == null || al_measures.size() == 0) {
			System.out.println(" AWSELBApplicatnTest al_measures : " + al_measures + " so return...");
			return null;
		}

		Hashtable groupData = new Hashtable();

		for (int il_cnt = 0; il_cnt < al_measures.size(); il_cnt++) {

			Hashtable ht_d = (Hashtable) al_measures.get(il_cnt);

			for (Enumeration e_KeysContainer = ht_d.keys(); e_KeysContainer.hasMoreElements();) {

				String groupName;
				String _newKeyLen = "";
				String ContainerName = (String) e_KeysContainer.nextElement();

				// The part before the first colon is the balancer name. For example,
				// "app/my-lb/abc:targetgroup/tg1/xyz" gives "app/my-lb/abc".
				if (ContainerName != null && ContainerName.indexOf(":") != -1) {
					groupName = ContainerName.substring(0, ContainerName.indexOf(":"));
				} else {
					groupName = ContainerName;
				}

				if (groupName == null || groupName.length() == 0)
					continue;
				String arn = "";
				// With three or more "/" parts the second becomes the group key, "my-lb" in the
				// example. With fewer, the key stays "" and getExtractData skips the group.
				if (groupName != null && groupName.indexOf("/") > 0) {
					StringTokenizer st_tokens = new StringTokenizer(groupName, "/");
					int isValid = st_tokens.countTokens();
					if (isValid >= 3) {
						st_tokens.nextToken();
						arn = st_tokens.nextToken();
					}

				}

				Hashtable ht = (Hashtable) ht_d.get(ContainerName);

				// Each entry is wrapped in its own one-key Hashtable so that getExtractData can
				// walk it by container name. Entries from different metric tables that share a
				// balancer name end up in one list.
				if (groupData != null && groupData.containsKey(arn)) {
					ArrayList list = (ArrayList) groupData.get(arn);
					Hashtable obj_d = new Hashtable();
					obj_d.put(ContainerName, ht);
					list.add(obj_d);
					groupData.put(arn, list);
				} else {
					ArrayList list = new ArrayList();
					Hashtable obj_d = new Hashtable();
					obj_d.put(ContainerName, ht);
					list.add(obj_d);
					groupData.put(arn, list);
				}

			}

		}

		return groupData;

	}

	/**
	 * Runs a single collection with the command-line arguments and an empty details table.
	 */
	public static void main(String args[]) {

		AWSELBApplicatnTest awsConn = new AWSELBApplicatnTest(args);
		awsConn.computeMeasures(new Hashtable());

	}

}

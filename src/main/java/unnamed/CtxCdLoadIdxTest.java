/*
 * Turns broker output into load measures for MultiSession machines and into detail rows for a
 * later upload. computeMeasures calls collectMetrics and then reads the "DeliveryGroups" and
 * "BrokerMachines" lists from ctxCdOutputHash, both keyed by reportingName. It parses each
 * machine's load index and its "#"-separated name:value metrics, divides them by 100 and passes
 * five values to addNewMeasure: load, cpu, memory, disk and sessions. The Report_by_delivery_group
 * parameter decides whether measures are averaged per delivery group or reported per machine; both
 * modes also report an "All" average. ddHash and catalogZoneMap are public and are read by
 * CtxCdLoadIdxTest_DD after computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CtxCdLoadIdxTest extends CtxCdSiteTestBase
{
	/**
	 * Detail rows, keyed by the same name as the matching measure: "Server OS Machines:<group>" in
	 * delivery-group mode, otherwise the machine name. Each value is a list of 18-entry rows, made
	 * of the 13 entries from getDDInformation plus five metric strings.
	 */
	public Hashtable ddHash;
	/**
	 * Zones looked up by the value at entry 8 of each detail row. It is reloaded from
	 * cdCatalogZoneHash only in delivery-group mode; otherwise it keeps its earlier contents.
	 */
	public Hashtable catalogZoneMap;
	private boolean isReportByDeliveryGroup;

	public CtxCdLoadIdxTest(String params[])
	{
		super(params);
		this.ddHash = new Hashtable();
		this.catalogZoneMap = new Hashtable();
		this.isReportByDeliveryGroup = false;
		setMeasureCount(measureCount);
		this.isNewDynamicInfoTest = true;
		this.needAgentlessDD = true;
		// Only "true" or "yes", in any case and after trimming, turn on grouping by delivery
		// group. A missing parameter or any other text leaves per-machine reporting.
		String reportByDeliveryGroup = getValueForParam("Report_by_delivery_group");
		if (reportByDeliveryGroup != null
				&& (reportByDeliveryGroup.trim().equalsIgnoreCase("true") || reportByDeliveryGroup.trim()
						.equalsIgnoreCase("yes")))
		{
			this.isReportByDeliveryGroup = true;
		}
		else
		{
			this.isReportByDeliveryGroup = false;
		}
	}

	/**
	 * Both maps are emptied, so a detail pass run after this finds no rows and no zones.
	 */
	public void freeTest()
	{
		this.ddHash = new Hashtable();
		this.catalogZoneMap = new Hashtable();
	}

	public void computeMeasures(Hashtable measureHash)
	{
		try
		{
			// Cleared at the start of every run so that rows from an earlier run never reach the
			// upload. The early returns below leave it empty.
			this.ddHash = new Hashtable();

			collectMetrics();

			// check to see that ctxCdOutputHash has data
			if (this.ctxCdOutputHash == null || this.ctxCdOutputHash.size() == 0)
				return;

			// Both modes depend on this list: when no delivery-group rows exist, no measures are
			// produced, even in per-machine mode.
			ArrayList deliveryGroupData = (ArrayList)this.ctxCdOutputHash.get(this.reportingName + ":DeliveryGroups");
			if (deliveryGroupData == null || deliveryGroupData.size() == 0)
				return;

			if (this.isReportByDeliveryGroup)
			{
				// Holds the names of delivery groups whose cell 13 reads MultiSession, in any
				// case. Rows shorter than 18 entries are ignored, and a repeated name is stored
				// only once.
				Hashtable dgHash = new Hashtable();
				int size = deliveryGroupData.size();
				for (int i = 0; i < size; ++i)
				{
					ArrayList deliveryGroupRow = (ArrayList)deliveryGroupData.get(i);
					if (deliveryGroupRow != null && deliveryGroupRow.size() >= 18)
					{
						String dgName = (String)deliveryGroupRow.get(0);
						String deliveryType = (String)deliveryGroupRow.get(13);
						if (deliveryType.equalsIgnoreCase("MultiSession"))
							dgHash.put(dgName, deliveryType);
					} // end of if (deliveryGroupRow != null ...)
				} // end of for (int i = 0; ...)

				if (dgHash == null || dgHash.size() == 0)
					return;

				// When there is no zone map for this reporting name, an empty map is used, and
				// every zone then becomes "-" in the detail lines.
				this.catalogZoneMap = (Hashtable)this.cdCatalogZoneHash.get(this.reportingName);
				if (this.catalogZoneMap == null)
					this.catalogZoneMap = new Hashtable();

				ArrayList machineData = (ArrayList)this.ctxCdOutputHash.get(this.reportingName + ":BrokerMachines");
				if (machineData == null || machineData.size() == 0)
					machineData = new ArrayList();
				// Groups MultiSession machine rows of at least 42 entries by the delivery group in
				// cell 1, keeping source order within each group. A group with no such machine
				// gets no entry.
				Hashtable dgMachineHash = new Hashtable();
				int machineRowCount = machineData.size();
				for (int i = 0; i < machineRowCount; ++i)
				{
					ArrayList machineRow = (ArrayList)machineData.get(i);
					if (machineRow != null && machineRow.size() >= 42)
					{
						String dgName = (String)machineRow.get(1);
						String deliveryType = (String)machineRow.get(24);
						if (deliveryType.equalsIgnoreCase("MultiSession"))
						{
							ArrayList oneGroupMachines = (ArrayList)dgMachineHash.get(dgName);
							if (oneGroupMachines == null)
							{
								oneGroupMachines = new ArrayList();
								oneGroupMachines.add(machineRow);
							}
							else
							{
								oneGroupMachines.add(machineRow);
							}

							dgMachineHash.put(dgName, oneGroupMachines);
						} // end of if
					} // end of if (machineRow != ...)
				} // end of for (int i = 0; ...)

				// Region totals sum the raw per-machine values, so the region figure is weighted
				// by machine count. Group A with loads 40 and 60 plus group B with 90 gives
				// (40+60+90)/3 = 63.33, not the mean of group means, (50+90)/2 = 70.
				int regionWebServers = 0;
				double regionTotalLoadIndex = 0.0;
				double regionTotalCpuUtil = 0.0;
				double regionTotalMemoryUtil = 0.0;
				double regionTotalDiskUtil = 0.0;
				double regionTotalSessions = 0.0;

				Enumeration dgNames = dgHash.keys();
				String oneDgName = null;
				while (dgNames.hasMoreElements())
				{
					oneDgName = (String)dgNames.nextElement();
					ArrayList oneDgMachineData = (ArrayList)dgMachineHash.get(oneDgName);
					ArrayList ddData = null;
					double oneDgLoadIndex = 0.0;
					double oneDgCpuUtil = 0.0;
					double oneDgMemoryUtil = 0.0;
					double oneDgDiskUtil = 0.0;
					double oneDgSessions = 0.0;
					int oneDgWebServers = 0;
					String oneDgMeasureName = "Server OS Machines:" + oneDgName;

					// A MultiSession group without MultiSession machines still reports five zero
					// measures. It stores no detail rows and does not count toward the region.
					if (oneDgMachineData == null || oneDgMachineData.size() == 0)
					{
						ArrayList oneDgMeasures = new ArrayList();
						oneDgMeasures.add(new Double(oneDgLoadIndex));
						oneDgMeasures.add(new Double(oneDgCpuUtil));
						oneDgMeasures.add(new Double(oneDgMemoryUtil));
						oneDgMeasures.add(new Double(oneDgDiskUtil));
						oneDgMeasures.add(new Double(oneDgSessions));

						addNewMeasure(oneDgMeasureName, oneDgMeasures);

						continue;
					} // end of if (oneDgMachineData == ...)

					ddData = new ArrayList();
					oneDgWebServers = oneDgMachineData.size();
					for (int j = 0; j < oneDgWebServers; ++j)
					{
						ArrayList machineRow = (ArrayList)oneDgMachineData.get(j);
						if (machineData != null)
						{
							double loadIndex = 0.0;
							double cpuUtil = 0.0;
							double memoryUtil = 0.0;
							double diskUtil = 0.0;
							double sessions = 0.0;

							// Cell 39 holds the load index and cell 40 the metric list. An empty
							// value or "-" means no value, and the metric stays 0.
							String machineLoadIndex = (String)machineRow.get(39); // Load Index
							String smMetrics = (String)machineRow.get(40); // name:value pairs separated by #
							if (machineLoadIndex != null && machineLoadIndex.length() > 0
									&& !machineLoadIndex.equals("-"))
							{
								// Raw values are divided by 100, so "5000" becomes 50.0. A zero or
								// negative load index stays 0.
								double doubleValue = getDoubleValueOfString(machineLoadIndex);
								if (doubleValue > 0)
									loadIndex = doubleValue / 100;
							}
							if (smMetrics != null && smMetrics.length() > 0 && !smMetrics.equals("-"))
							{
								// Each "#" token is split at its first colon, and tokens without a
								// colon are skipped. Names are matched by substring regardless of
								// case, with sessioncount tested before cpu, memory and disk. For
								// example, "CPU:3000#Memory:4500#SessionCount:200" gives cpu 30,
								// memory 45 and sessions 2.0. Negative values are skipped, and a
								// later matching token overwrites an earlier one.
								StringTokenizer st = new StringTokenizer(smMetrics, "#");
								int smMetricsCount = st.countTokens();
								if (smMetricsCount > 0)
								{
									while (st.hasMoreTokens())
									{
										String smMetricData = st.nextToken();
										int index = smMetricData.indexOf(":");
										if (index == -1)
											continue;
										String metricName = smMetricData.substring(0, index);
										String metricValue = smMetricData.substring(index + 1);
										if (metricValue != null && metricValue.length() > 0)
										{
											double doubleValue = getDoubleValueOfString(metricValue);
											if (doubleValue < 0)
												continue;
											double dValue = doubleValue / 100;
											String metric = metricName.toLowerCase();
											if (metric.indexOf("sessioncount") >= 0)
												sessions = dValue;
											else
											{
												if (metric.indexOf("cpu") >= 0)
													cpuUtil = dValue;
												else if (metric.indexOf("memory") >= 0)
													memoryUtil = dValue;
												else if (metric.indexOf("disk") >= 0)
													diskUtil = dValue;
											}
										} // end of if
									} // end of while
								} // end of if
							} // end of if

							// The 13 entries from getDDInformation plus these five metric strings
							// make the 18 entries that CtxCdLoadIdxTest_DD requires for each row.
							ArrayList newDDSrcRow = getDDInformation(machineRow);
							newDDSrcRow.add(loadIndex + "");
							newDDSrcRow.add(cpuUtil + "");
							newDDSrcRow.add(memoryUtil + "");
							newDDSrcRow.add(diskUtil + "");
							newDDSrcRow.add(sessions + "");

							ddData.add(newDDSrcRow);

							oneDgLoadIndex = oneDgLoadIndex + loadIndex;
							oneDgCpuUtil = oneDgCpuUtil + cpuUtil;
							oneDgMemoryUtil = oneDgMemoryUtil + memoryUtil;
							oneDgDiskUtil = oneDgDiskUtil + diskUtil;
							oneDgSessions = oneDgSessions + sessions;
						} // end of if (machineData != null)
					} // end of for

					// Stored under the measure's own name so that the detail pass can find these
					// rows from the serialized measure name.
					this.ddHash.put(oneDgMeasureName, ddData);

					// Group sums go into the region totals before being turned into per-machine
					// averages; for example, loads 40 and 60 give a group value of 50.
					if (oneDgWebServers > 0)
					{
						regionTotalLoadIndex = regionTotalLoadIndex + oneDgLoadIndex;
						regionTotalCpuUtil = regionTotalCpuUtil + oneDgCpuUtil;
						regionTotalMemoryUtil = regionTotalMemoryUtil + oneDgMemoryUtil;
						regionTotalDiskUtil = regionTotalDiskUtil + oneDgDiskUtil;
						regionTotalSessions = regionTotalSessions + oneDgSessions;

						regionWebServers = regionWebServers + oneDgWebServers;

						oneDgLoadIndex = oneDgLoadIndex / oneDgWebServers;
						oneDgCpuUtil = oneDgCpuUtil / oneDgWebServers;
						oneDgMemoryUtil = oneDgMemoryUtil / oneDgWebServers;
						oneDgDiskUtil = oneDgDiskUtil / oneDgWebServers;
						oneDgSessions = oneDgSessions / oneDgWebServers;
					}

					ArrayList oneDgMeasures = new ArrayList();
					oneDgMeasures.add(new Double(oneDgLoadIndex));
					oneDgMeasures.add(new Double(oneDgCpuUtil));
					oneDgMeasures.add(new Double(oneDgMemoryUtil));
					oneDgMeasures.add(new Double(oneDgDiskUtil));
					oneDgMeasures.add(new Double(oneDgSessions));

					addNewMeasure(oneDgMeasureName, oneDgMeasures);
				} // end of while ()

				// When no group has machines, the region reports five zeros under "Server OS
				// Machines:All".
				if (regionWebServers > 0)
				{
					regionTotalLoadIndex = regionTotalLoadIndex / regionWebServers;
					regionTotalCpuUtil = regionTotalCpuUtil / regionWebServers;
					regionTotalMemoryUtil = regionTotalMemoryUtil / regionWebServers;
					regionTotalDiskUtil = regionTotalDiskUtil / regionWebServers;
					regionTotalSessions = regionTotalSessions / regionWebServers;
				}

				ArrayList regionMeasures = new ArrayList();
				regionMeasures.add(new Double(regionTotalLoadIndex));
				regionMeasures.add(new Double(regionTotalCpuUtil));
				regionMeasures.add(new Double(regionTotalMemoryUtil));
				regionMeasures.add(new Double(regionTotalDiskUtil));
				regionMeasures.add(new Double(regionTotalSessions));

				addNewMeasure("Server OS Machines:All", regionMeasures);

			} // end of if (this.isReportByDeliveryGroup)
			else
			{
				// In per-machine mode, each MultiSession row of at least 42 entries becomes its
				// own measure, named by cell 7. "All" is the plain mean over those machines.
				ArrayList dataList = (ArrayList)this.ctxCdOutputHash.get(this.reportingName + ":BrokerMachines");
				if (dataList == null || dataList.size() == 0)
					dataList = new ArrayList();

				double regionTotalLoadIndex = 0.0;
				double regionTotalCpuUtil = 0.0;
				double regionTotalMemoryUtil = 0.0;
				double regionTotalDiskUtil = 0.0;
				double regionTotalSessions = 0.0;
				int regionWebServers = 0;

				int machineRowCount = dataList.size();
				for (int i = 0; i < machineRowCount; ++i)
				{
					ArrayList machineRow = (ArrayList)dataList.get(i);
					if (machineRow != null && machineRow.size() >= 42)
					{
						String machineName = (String)machineRow.get(7);
						String deliveryType = (String)machineRow.get(24);
						if (deliveryType.equalsIgnoreCase("MultiSession"))
						{
							double loadIndex = 0.0;
							double cpuUtil = 0.0;
							double memoryUtil = 0.0;
							double diskUtil = 0.0;
							double sessions = 0.0;

							String machineLoadIndex = (String)machineRow.get(39); // Load Index
							String smMetrics = (String)machineRow.get(40); // name:value pairs separated by #
							if (machineLoadIndex != null && machineLoadIndex.length() > 0
									&& !machineLoadIndex.equals("-"))
							{
								double doubleValue = getDoubleValueOfString(machineLoadIndex);
								if (doubleValue > 0)
									loadIndex = doubleValue / 100;
							}
							if (smMetrics != null && smMetrics.length() > 0 && !smMetrics.equals("-"))
							{
								StringTokenizer st = new StringTokenizer(smMetrics, "#");
								int smMetricsCount = st.countTokens();
								if (smMetricsCount > 0)
								{
									while (st.hasMoreTokens())
									{
										String smMetricData = st.nextToken();
										int index = smMetricData.indexOf(":");
										if (index == -1)
											continue;
										String metricName = smMetricData.substring(0, index);
										String metricValue = smMetricData.substring(index + 1);
										if (metricValue != null && metricValue.length() > 0)
										{
											double doubleValue = getDoubleValueOfString(metricValue);
											if (doubleValue < 0)
												continue;
											double dValue = doubleValue / 100;
											String metric = metricName.toLowerCase();
											if (metric.indexOf("sessioncount") >= 0)
												sessions = dValue;
											else
											{
												if (metric.indexOf("cpu") >= 0)
													cpuUtil = dValue;
												else if (metric.indexOf("memory") >= 0)
													memoryUtil = dValue;
												else if (metric.indexOf("disk") >= 0)
													diskUtil = dValue;
											}
										} // end of if
									} // end of while
								} // end of if
							} // end of if

							regionTotalLoadIndex = regionTotalLoadIndex + loadIndex;
							regionTotalCpuUtil = regionTotalCpuUtil + cpuUtil;
							regionTotalMemoryUtil = regionTotalMemoryUtil + memoryUtil;
							regionTotalDiskUtil = regionTotalDiskUtil + diskUtil;
							regionTotalSessions = regionTotalSessions + sessions;

							++regionWebServers;

							ArrayList machineData = new ArrayList();
							ArrayList newDDSrcRow = getDDInformation(machineRow);
							newDDSrcRow.add(loadIndex + "");
							newDDSrcRow.add(cpuUtil + "");
							newDDSrcRow.add(memoryUtil + "");
							newDDSrcRow.add(diskUtil + "");
							newDDSrcRow.add(sessions + "");

							machineData.add(newDDSrcRow);

							// If a machine name appears twice, the later row replaces the earlier
							// detail entry in ddHash.
							this.ddHash.put(machineName, machineData);

							ArrayList measures = new ArrayList();
							measures.add(new Double(loadIndex));
							measures.add(new Double(cpuUtil));
							measures.add(new Double(memoryUtil));
							measures.add(new Double(diskUtil));
							measures.add(new Double(sessions));

							addNewMeasure(machineName, measures);
						} // end of if
					} // end of if (machineRow != null ...)
				} // end of for (int i = 0; ...)

				if (regionWebServers > 0)
				{
					regionTotalLoadIndex = regionTotalLoadIndex / regionWebServers;
					regionTotalCpuUtil = regionTotalCpuUtil / regionWebServers;
					regionTotalMemoryUtil = regionTotalMemoryUtil / regionWebServers;
					regionTotalDiskUtil = regionTotalDiskUtil / regionWebServers;
					regionTotalSessions = regionTotalSessions / regionWebServers;
				}

				ArrayList regionMeasures = new ArrayList();
				regionMeasures.add(new Double(regionTotalLoadIndex));
				regionMeasures.add(new Double(regionTotalCpuUtil));
				regionMeasures.add(new Double(regionTotalMemoryUtil));
				regionMeasures.add(new Double(regionTotalDiskUtil));
				regionMeasures.add(new Double(regionTotalSessions));

				addNewMeasure("All", regionMeasures);

			} // end of else
		} // end of try
		catch (Exception e)
		{
			// Any exception, such as a cell that is not a String, ends the run and its stack trace
			// is written to the error file. Entries already put into ddHash remain.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", this.entity, errMsg);
		}
	}

	/**
	 * Copies cells 3, 7, 1, 16, 17, 21, 26, 27, 0, 8, 9, 11 and 10, in that order, into a new
	 * 13-entry list. The row must hold at least 28 entries; computeMeasures passes only rows with
	 * 42 or more.
	 */
	private ArrayList getDDInformation(ArrayList machineRow)
	{
		ArrayList ddRow = new ArrayList();
		String machineType = (String)machineRow.get(0);
		String deliveryGroup = (String)machineRow.get(1);
		String maintenanceMode = (String)machineRow.get(3);
		String hostedMachineName = (String)machineRow.get(7);
		String hypervisorConnectionName = (String)machineRow.get(8);
		String hypervisorUuid = (String)machineRow.get(9);
		String currentIpAddress = (String)machineRow.get(10);
		String hostedMachineId = (String)machineRow.get(11);
		String minCpuUtilization = (String)machineRow.get(16);
		String avgCpuUtilization = (String)machineRow.get(17);
		String specifiedIpAddresses = (String)machineRow.get(21);
		String registrationState = (String)machineRow.get(26);
		String dnsName = (String)machineRow.get(27);

		ddRow.add(maintenanceMode);
		ddRow.add(hostedMachineName);
		ddRow.add(deliveryGroup);
		ddRow.add(minCpuUtilization);
		ddRow.add(avgCpuUtilization);
		ddRow.add(specifiedIpAddresses);
		ddRow.add(registrationState);
		ddRow.add(dnsName);
		ddRow.add(machineType);
		ddRow.add(hypervisorConnectionName);
		ddRow.add(hypervisorUuid);
		ddRow.add(hostedMachineId);
		ddRow.add(currentIpAddress);

		return ddRow;
	}
}

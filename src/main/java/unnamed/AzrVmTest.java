/*
 * Polls the virtual machines of each matching resource group through the Azure Resource Manager
 * REST API and turns each VM's state, size and metrics into one list of numeric measures.
 * computeMeasures drives the work. For each VM it calls getVmDetails, which in turn uses
 * getVmStatus, getVMDiskDetail and getPublicIpAddress. It also calls getVmPerformanceMetrics,
 * which uses getFilter and parseJson3, and, when diagnostic measures are on, getStorageMetric on
 * the stored storage-table rows. The helpers return position-ordered lists or "~!~"-joined strings
 * that myTokenizer splits again, so field order must agree on both sides, and -5 marks any value
 * that could not be read; vmStatus_dd and prevHash carry state from one poll to the next.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * Instances keep vmStatus_dd and prevHash between computeMeasures calls, while diagMetrics is
 * fixed once the constructor has read the parameters.
 */
public class AzrVmTest extends AzureARMTestBase {
	/**
	 * Maps the instance key authorization:resourceGroup:vmName to the text
	 * ipAddress~!~osType~!~vmSize~!~addressLine~!~city~!~country for each VM that reaches the
	 * measure stage; freeTest replaces it with an empty table.
	 */
	public Hashtable vmStatus_dd = new Hashtable();

	/**
	 * Storage table whose rows feed the diagnostic measures; joined as this name plus "$" plus
	 * reportingName it forms the key looked up in StorageMetric_hash.
	 */
	public static final String PerformanceMetricTable = "WADMetricsPT1MP10DV2S";
	/**
	 * Per-VM TCP baselines keyed by the instance key plus ":connection_reset" or
	 * ":connection_failure", each holding the raw counter from the previous diagnostic sample so
	 * the next poll can report the change.
	 */
	public Hashtable prevHash = new Hashtable();
	/**
	 * When true, each poll also loads storage metrics, fills the 32 diagnostic slots of a running
	 * VM and, with more than 48 measures, the five extra slots.
	 */
	private boolean diagMetrics = false;

	/**
	 * Reads the test parameters through the base constructor first, because getValueForParam below
	 * depends on them.
	 */
	public AzrVmTest(String args[]) {
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		// Diagnostic metrics are enabled only when this parameter, after trimming, equals true or
		// yes in any letter case; a missing, empty or other value leaves diagMetrics false.
		String strDiagNetSvcTable = getValueForParam("Diagnostic_measures");
		if (strDiagNetSvcTable != null && strDiagNetSvcTable.length() > 0) {
			strDiagNetSvcTable = strDiagNetSvcTable.trim();
			// For example " Yes " passes after the trim, while "1" or "on" does not.
			if (strDiagNetSvcTable.equalsIgnoreCase("true") || strDiagNetSvcTable.equalsIgnoreCase("yes"))
				diagMetrics = true;
		}
	}

	/**
	 * Only the VM metadata is cleared. The TCP baselines in prevHash persist.
	 */
	public void freeTest() {
		// Assigning a new table drops every instance key; the next computeMeasures call refills it
		// for each VM that passes the detail check.
		vmStatus_dd = new Hashtable();
	}

	/**
	 * For each resource group whose key contains reportingName, lists the VMs, fetches the group's
	 * public IP addresses once, then gathers details and metrics for each VM and emits one measure
	 * list through addNewMeasure. Any exception ends the rest of the poll, so VMs after the
	 * failing one get no measures this time, and the stack trace goes to the error log.
	 */
	public void computeMeasures(Hashtable parameters) {

		try {
			// Runs before resGrpTable is read below; storage performance data is loaded only with
			// diagnostic measures on, and StorageMetric_hash is then read inside the VM loop.
			getAuthendication();
			if (diagMetrics)
				getStoragePerformance();

			if (isDebugOn)
				System.out.println("[AzrVmTest] resGrpTable-->" + resGrpTable);

			// With no resource groups there is nothing to report for this poll.
			if (resGrpTable == null || resGrpTable.size() == 0) {
				return;
			}

			String resGroup;
			// Hashtable key order is unspecified, so groups, and therefore their measure rows,
			// come in no fixed order.
			Enumeration e = resGrpTable.keys();
			while (e.hasMoreElements()) {
				resGroup = (String) e.nextElement();
				// Keys are matched by substring: with reportingName "rg1", a key "sub:rg1" is
				// handled while "sub:rg2" is skipped.
				if (resGroup == null || resGroup.length() == 0 || resGroup.indexOf(reportingName) < 0)
					continue;

				// Index 0 holds the authorization value passed to every REST call for this group,
				// and index 1 the resource group name used to build the request paths.
				ArrayList finalList = (ArrayList) resGrpTable.get(resGroup);

				if (finalList == null || finalList.size() == 0)
					continue;

				String authrztn = (String) finalList.get(0);
				String rsrcGrp = (String) finalList.get(1);

				// Lists the group's VMs; parseJsonForAvailableVM keeps only their names, and a
				// null or empty result skips the group.
				String allAvlblVMOutput = connectHttpClientAndExecuteCmd(
						"resourcegroups/" + rsrcGrp + "//providers/Microsoft.Compute/virtualmachines?api-version=2018-10-01",
						authrztn);

				// Returns null both for an unparsable reply and for an empty VM array, so either
				// case ends this group's turn.
				ArrayList vmNameList = parseJsonForAvailableVM(allAvlblVMOutput);

				if (vmNameList == null || vmNameList.size() == 0)
					continue;

				// Fetched once per group and reused for every VM, since getPublicIpAddress
				// searches this same reply by VM name.
				String ipOutPut = connectHttpClientAndExecuteCmd("resourceGroups/" + rsrcGrp
						+ "/providers/Microsoft.Network/publicIPAddresses?api-version=2016-03-30", authrztn);

				if (isDebugOn)
					System.out.println("[AzrVmTest] ipOutPut-->" + ipOutPut);

				String strVMOutput = null;
				String vmNm = null;
				if (vmNameList == null || vmNameList.size() == 0)
					continue;

				int vmListSize = vmNameList.size();
				// Each VM is handled on its own; skipping one with continue leaves no row and no
				// vmStatus_dd entry for it this poll.
				for (int j = 0; j < vmListSize; j++) {
					vmNm = (String) vmNameList.get(j);
					if (vmNm == null || vmNm.trim().length() == 0)
						continue;

					// The trimmed name goes into the request paths and the instance key.
					vmNm = vmNm.trim();

					// Every measure starts at -5, the value reported when nothing could be read,
					// and is overwritten only when parsing succeeds.
					double provisionedStateCode = -5;
					double powerStateCode = -5;
					double osDisk = -5;
					double memSize = -5;
					double numOfCpu = -5;
					double rootDiskSize = -5;
					double resDisk = -5;
					double dataDiskSize = -5;
					double reservedMem = -5;

					double cpuPrctg = -5;
					double netInBytes = -5;
					double netOutBytes = -5;
					double diskRdBytes = -5;
					double diskWrtBytes = -5;
					double diskRdIo = -5;
					double diskWrtIo = -5;
					double diskIO = -5;
					String stateDetailCode = "";
					String operatingSystem = "";
					String vmSizeValue = "";
					String displayName = "";
					String location = "";

					// These hold the diagnostic counters, with the trailing tags marking their
					// group; they stay -5 unless diagMetrics is on and storage rows exist for this
					// VM.
					double processor_percent_interrupt_time = -5; // CPU
					double processor_percent_processor_time = -5; // PRC
					double processor_percent_user_time = -5; // PRC
					double processor_percent_privileged_time = -5; // PRC
					double processor_frequency = -5; // PRC
					double processor_parking_status = -5; // PRC

					double process_percent_processor_time = -5; // PR
					double process_page_faults_sec = -5; // PR
					double process_thread_count = -5; // PR
					double process_handle_count = -5; // PR
					double process_private_bytes = -5; // PR
					double process_working_set = -5; // PR
					double process_working_set_private = -5; // PR

					double system_processes = -5; // SYS
					double system_threads = -5; // SYS
					double system_context_switches_sec = -5; // SYS

					double memory_available_bytes = -5; // MEM
					double memory_percent_committed_bytes_in_use = -5; // MEM
					double memory_cache_faults_sec = -5; // MEM
					double memory_page_reads_sec = -5; // MEM
					double memory_pages_sec = -5; // MEM
					double memory_pool_paged_bytes = -5; // MEM
					double memory_pool_nonpaged_bytes = -5; // MEM
					double memory_committed_bytes = -5; // MEM
					double memory_page_faults_sec = -5; // MEM
					double memory_transition_faults_sec = -5; // MEM

					double physical_disk_avg_disk_bytes_read = -5; // DISK
					double physical_disk_avg_disk_bytes_write = -5; // DISK

					double network_process_tcpv4_conn_failure_own = -5; // TCP
					double network_process_tcpv4_segm_sent_sec_own = -5; // TCP
					double network_process_tcpv4_segm_retrans_sec_own = -5; // TCP
					double network_process_tcpv4_conn_reset_own = -5; // TCP
					double network_process_tcpv4_segm_rcvd_sec_own = -5; // TCP
					double network_process_tcpv4_conn_active_own = -5; // TCP

					// Filled from fields 34 to 38 of the storage metric string and reported only
					// when measureCount exceeds 48.
					double percp_idle_time = -5.0; // cpu for linux
					double percp_io_wait_time = -5.0; // cpu for linux
					double mem_pages_written_per_sec = -5.0; // memory for linux
					double nw_pkt_out_err = -5.0; // network for linux
					double nw_pkt_rcv_err = -5.0; // network for linux

					// Fetches the VM's own resource document; when it comes back empty, neither
					// details nor platform metrics are fetched and the size check below skips the
					// VM.
					String vmDetailInfo = connectHttpClientAndExecuteCmd(
							"resourcegroups/" + rsrcGrp + "/providers/Microsoft.Compute/virtualmachines/" + vmNm
									+ "?api-version=2018-10-01",
							authrztn);

					String perftVmMetrcInfo = "";
					ArrayList vmDetalLst = new ArrayList();
					if (vmDetailInfo != null && vmDetailInfo.length() > 0) {
						// getVmDetails returns a position-ordered list of 15 strings, or null on
						// any failure; it makes further REST calls of its own.
						vmDetalLst = getVmDetails(vmDetailInfo.trim(), ipOutPut, rsrcGrp, authrztn);

						// Gives seven "~!~"-joined platform values, or "" or null when none could
						// be read.
						perftVmMetrcInfo = getVmPerformanceMetrics(vmNm, authrztn, rsrcGrp);
					}

					if (isDebugOn)
						System.out.println("vmDetailList ---> " + vmDetalLst);

					// Besides short lists, this also drops the VMs for which getVmDetails returned
					// null.
					if (vmDetalLst == null || vmDetalLst.size() < 14)
						continue;

					// vmPowerCondition
					String instNm = authrztn + ":" + rsrcGrp + ":" + vmNm;
					// The instance key authorization:group:vm, for example A:rg1:vm1, names this
					// VM in vmStatus_dd, as the prefix of its prevHash entries and as the row
					// passed to addNewMeasure.
					String info = instNm;

					// Element 0 is the text after the slash in the instance view's PowerState
					// code, so "PowerState/running" gives "running" and code 2. The mapping is
					// provisioning succeeded 1, running 2, updating 3, deallocating 4, starting 5,
					// stopped 6 and deallocated 7; any other text, including "" when no power
					// status was found, leaves -5.
					String prvstngSttStat = ((String) vmDetalLst.get(0)).trim();
					if (prvstngSttStat.equalsIgnoreCase("provisioning succeeded"))
						powerStateCode = 1;
					else if (prvstngSttStat.equalsIgnoreCase("running")) // VM is running
						powerStateCode = 2;
					else if (prvstngSttStat.equalsIgnoreCase("updating"))
						powerStateCode = 3;
					else if (prvstngSttStat.equalsIgnoreCase("deallocating"))
						powerStateCode = 4;
					else if (prvstngSttStat.equalsIgnoreCase("stopped"))
						powerStateCode = 6;
					else if (prvstngSttStat.equalsIgnoreCase("starting"))
						powerStateCode = 5;
					else if (prvstngSttStat.equalsIgnoreCase("deallocated"))
						powerStateCode = 7;

					// vmProvisioniongCondition
					String viPrvstSptus = (String) vmDetalLst.get(1);
					// Element 1 is the ProvisioningState suffix from the instance view.
					viPrvstSptus = viPrvstSptus.trim();
					// "succeeded" gives 1 and "updating" gives 2, while anything else, such as
					// "failed" or "", stays -5.
					if (viPrvstSptus.equalsIgnoreCase("succeeded"))
						provisionedStateCode = 1;
					else if (viPrvstSptus.equalsIgnoreCase("updating")) // Creating or Updating Virtual Machine
						provisionedStateCode = 2;

					// The size name is not a measure; it only goes into the vmInfo text.
					vmSizeValue = (String) vmDetalLst.get(2);

					// The remaining size values arrive as strings from getVMDiskDetail, and an
					// empty string leaves the measure at -5.
					String numberOfCore = (String) vmDetalLst.get(3);
					if (numberOfCore != null && numberOfCore.trim().length() > 0)
						numOfCpu = EgLangInfo.getDoubleValue(numberOfCore);

					String memorySize = (String) vmDetalLst.get(4);
					if (memorySize != null && memorySize.trim().length() > 0)
						memSize = EgLangInfo.getDoubleValue(memorySize);

					// memoryInMB becomes GB here, for example 8192 becomes 8.0; the positive check
					// keeps -5 and 0 unchanged.
					if (memSize > 0)
						memSize = memSize / 1024;

					String rootDisk = (String) vmDetalLst.get(5);
					if (rootDisk != null && rootDisk.trim().length() > 0)
						rootDiskSize = EgLangInfo.getDoubleValue(rootDisk);

					// osDiskSizeInMB becomes GB, for example 1047552 becomes 1023.0.
					if (rootDiskSize > 0)
						rootDiskSize = rootDiskSize / 1024;

					String resourceDiskSize = (String) vmDetalLst.get(6);
					if (resourceDiskSize != null && resourceDiskSize.trim().length() > 0)
						resDisk = EgLangInfo.getDoubleValue(resourceDiskSize);

					// The resource disk size also goes from MB to GB, for example 16384 becomes
					// 16.0.
					if (resDisk > 0)
						resDisk = resDisk / 1024;

					// The maximum data disk count is reported as a plain count with no conversion.
					String maxDataDisk = (String) vmDetalLst.get(7);
					if (maxDataDisk != null && maxDataDisk.trim().length() > 0)
						dataDiskSize = EgLangInfo.getDoubleValue(maxDataDisk);

					// getVMDiskDetail always places "-5" in this position.
					String reservedMemory = (String) vmDetalLst.get(8);
					if (reservedMemory != null && reservedMemory.trim().length() > 0)
						reservedMem = EgLangInfo.getDoubleValue(reservedMemory);

					operatingSystem = (String) vmDetalLst.get(9);

					// Empty when the group has no public IP reply, and otherwise whatever
					// getPublicIpAddress returned for this VM name.
					String ipAddress = (String) vmDetalLst.get(10);

					String addLine2 = (String) vmDetalLst.get(11);
					String city = (String) vmDetalLst.get(12);
					String country = (String) vmDetalLst.get(13);
					// The full resource id, which getStorageMetric rewrites into the key for the
					// storage rows.
					String vmId = (String) vmDetalLst.get(14);

					// Null or empty metrics leave all seven platform values at -5.
					if (perftVmMetrcInfo != null && perftVmMetrcInfo.length() > 0) {
						// parseJson3 orders the fields as CPU percent, network in, network out,
						// disk read bytes, disk write bytes, disk read ops/sec and disk write
						// ops/sec, and the size check needs all seven.
						ArrayList list = myTokenizer(perftVmMetrcInfo, "~!~");
						if (list != null && list.size() > 6) {
							cpuPrctg = EgLangInfo.getDoubleValue((String) list.get(0));

							netInBytes = EgLangInfo.getDoubleValue((String) list.get(1));

							if (netInBytes > 0) {
								// Byte totals become MB, for example 5242880 becomes 5.0, while
								// negative markers such as -5 are kept.
								netInBytes = netInBytes / (1024 * 1024);
							}
							netOutBytes = EgLangInfo.getDoubleValue((String) list.get(2));

							if (netOutBytes > 0) {
								netOutBytes = netOutBytes / (1024 * 1024);
							}
							diskRdBytes = EgLangInfo.getDoubleValue((String) list.get(3));

							if (diskRdBytes > 0)
								diskRdBytes = diskRdBytes / (1024 * 1024);

							diskWrtBytes = EgLangInfo.getDoubleValue((String) list.get(4));

							if (diskWrtBytes > 0)
								diskWrtBytes = diskWrtBytes / (1024 * 1024);

							diskRdIo = EgLangInfo.getDoubleValue((String) list.get(5));
							// A negative rate, such as the -5 default, counts as 0 so that diskIO
							// stays usable; for example a read rate of 12.5 with a missing write
							// rate gives 12.5.
							if (diskRdIo < 0)
								diskRdIo = 0;

							diskWrtIo = EgLangInfo.getDoubleValue((String) list.get(6));
							if (diskWrtIo < 0)
								diskWrtIo = 0;

							// Total disk operations per second is the sum of the read and write
							// rates after the negative-to-zero step.
							diskIO = diskRdIo + diskWrtIo;
						}

					}

					// Diagnostic values are filled only when enabled, and then only for VMs whose
					// rows exist in the preloaded storage table.
					if (diagMetrics) {
						if (isDebugOn)
							System.out.println("[" + entity + "] StorageMetric_hash---> " + StorageMetric_hash);

						// Table Name
						Hashtable vmPerfHash = (Hashtable) StorageMetric_hash.get(PerformanceMetricTable + "$"
								+ reportingName);

						if (isDebugOn)
							System.out.println("[" + entity + "] StorageHash---> " + vmPerfHash);

						// Without rows under that table key, every diagnostic value stays -5 for
						// all VMs of this poll.
						if (vmPerfHash != null && vmPerfHash.size() > 0) {
							if (isDebugOn)
								System.out.println("[AzrVmTest]vmId-->" + vmId);

							// getStorageMetric returns 39 fields or "", and the indexes read below
							// must follow its concatenation order.
							perftVmMetrcInfo = getStorageMetric(vmId, vmPerfHash);

							if (perftVmMetrcInfo != null && perftVmMetrcInfo.length() > 0) {
								ArrayList list = myTokenizer(perftVmMetrcInfo, "~!~");
								if (list != null && list.size() > 0) {
									// Indexes 0-5 are processor, 6-12 process, 13-15 system, 16-25
									// memory, 26-27 disk, 28-33 TCP and 34-38 the Linux counters.
									processor_percent_interrupt_time = EgLangInfo
											.getDoubleValue((String) list.get(0));
									processor_percent_processor_time = EgLangInfo
											.getDoubleValue((String) list.get(1));
									processor_percent_user_time = EgLangInfo.getDoubleValue((String) list.get(2));
									processor_percent_privileged_time = EgLangInfo
											.getDoubleValue((String) list.get(3));
									processor_frequency = EgLangInfo.getDoubleValue((String) list.get(4));
									processor_parking_status = EgLangInfo.getDoubleValue((String) list.get(5));

									process_percent_processor_time = EgLangInfo.getDoubleValue((String) list.get(6));
									process_page_faults_sec = EgLangInfo.getDoubleValue((String) list.get(7));
									process_thread_count = EgLangInfo.getDoubleValue((String) list.get(8));
									process_handle_count = EgLangInfo.getDoubleValue((String) list.get(9));
									process_private_bytes = EgLangInfo.getDoubleValue((String) list.get(10));
									// Byte counters in this block become MB when positive, for
									// example 104857600 becomes 100.0.
									if (process_private_bytes > 0)
										process_private_bytes = process_private_bytes / (1024 * 1024);

									process_working_set = EgLangInfo.getDoubleValue((String) list.get(11));
									if (process_working_set > 0)
										process_working_set = process_working_set / (1024 * 1024);

									process_working_set_private = EgLangInfo.getDoubleValue((String) list.get(12));
									if (process_working_set_private > 0)
										process_working_set_private = process_working_set_private / (1024 * 1024);

									system_processes = EgLangInfo.getDoubleValue((String) list.get(13));
									system_threads = EgLangInfo.getDoubleValue((String) list.get(14));
									system_context_switches_sec = EgLangInfo.getDoubleValue((String) list.get(15));

									memory_available_bytes = EgLangInfo.getDoubleValue((String) list.get(16));
									if (memory_available_bytes > 0)
										memory_available_bytes = memory_available_bytes / (1024 * 1024);

									memory_percent_committed_bytes_in_use = EgLangInfo
											.getDoubleValue((String) list.get(17));
									memory_cache_faults_sec = EgLangInfo.getDoubleValue((String) list.get(18));
									memory_page_reads_sec = EgLangInfo.getDoubleValue((String) list.get(19));
									memory_pages_sec = EgLangInfo.getDoubleValue((String) list.get(20));
									memory_pool_paged_bytes = EgLangInfo.getDoubleValue((String) list.get(21));

									if (memory_pool_paged_bytes > 0)
										memory_pool_paged_bytes = memory_pool_paged_bytes / (1024 * 1024);

									memory_pool_nonpaged_bytes = EgLangInfo.getDoubleValue((String) list.get(22));
									if (memory_pool_nonpaged_bytes > 0)
										memory_pool_nonpaged_bytes = memory_pool_nonpaged_bytes / (1024 * 1024);

									memory_committed_bytes = EgLangInfo.getDoubleValue((String) list.get(23));
									if (memory_committed_bytes > 0)
										memory_committed_bytes = memory_committed_bytes / (1024 * 1024);

									memory_page_faults_sec = EgLangInfo.getDoubleValue((String) list.get(24));
									memory_transition_faults_sec = EgLangInfo.getDoubleValue((String) list.get(25));

									physical_disk_avg_disk_bytes_read = EgLangInfo.getDoubleValue((String) list.get(26));
									if (physical_disk_avg_disk_bytes_read > 0)
										physical_disk_avg_disk_bytes_read = physical_disk_avg_disk_bytes_read
												/ (1024 * 1024);

									physical_disk_avg_disk_bytes_write = EgLangInfo
											.getDoubleValue((String) list.get(27));

									if (physical_disk_avg_disk_bytes_write > 0)
										physical_disk_avg_disk_bytes_write = physical_disk_avg_disk_bytes_write
												/ (1024 * 1024);

									// TCP
									double currConnFailure = EgLangInfo.getDoubleValue((String) list.get(28));
									network_process_tcpv4_segm_sent_sec_own = EgLangInfo
											.getDoubleValue((String) list.get(29));
									network_process_tcpv4_segm_retrans_sec_own = EgLangInfo
											.getDoubleValue((String) list.get(30));
									// Resets and failures are cumulative counters, kept raw here
									// and turned into per-poll changes below.
									double currConnReset = EgLangInfo.getDoubleValue((String) list.get(31));
									network_process_tcpv4_segm_rcvd_sec_own = EgLangInfo
											.getDoubleValue((String) list.get(32));
									network_process_tcpv4_conn_active_own = EgLangInfo
											.getDoubleValue((String) list.get(33));

									percp_idle_time = EgLangInfo.getDoubleValue((String) list.get(34));
									percp_io_wait_time = EgLangInfo.getDoubleValue((String) list.get(35));
									mem_pages_written_per_sec = EgLangInfo.getDoubleValue((String) list.get(36));
									nw_pkt_out_err = EgLangInfo.getDoubleValue((String) list.get(37));
									nw_pkt_rcv_err = EgLangInfo.getDoubleValue((String) list.get(38));

									// connection failures and resets are reported as the change since the previous poll
									if (!prevHash.containsKey(instNm + ":connection_reset")) {
										// The first diagnostic sample of each VM only records a
										// baseline for connection resets and failures, and both
										// are reported as -5.
										prevHash.put(instNm + ":connection_reset", new Double(currConnReset));
										prevHash.put(instNm + ":connection_failure", new Double(currConnFailure));
										network_process_tcpv4_conn_reset_own = -5;
										network_process_tcpv4_conn_failure_own = -5;
									} else {
										// This VM's baseline was stored by an earlier poll.
										Double prevConnReset = (Double) prevHash.get(instNm + ":connection_reset");
										Double prevConnFailure = (Double) prevHash.get(instNm + ":connection_failure");
										// If either stored baseline is missing, both count as 0.0.
										double prevReset = 0.0;
										double prevFailure = 0.0;
										if (prevConnReset != null && prevConnFailure != null) {
											prevReset = prevConnReset;
											prevFailure = prevConnFailure;
										}
										// By precedence this reads as (reset pair non-negative) or
										// (failure pair non-negative). When either pair qualifies,
										// both baselines are replaced and each change is computed
										// unless one side is -5, so a stored reset of 10 and a
										// current 14 report 4. When neither qualifies, the
										// baselines are still replaced and both report -5.
										if (prevReset >= 0 && currConnReset >= 0
												|| prevFailure >= 0 && currConnFailure >= 0) {
											prevHash.put(instNm + ":connection_reset", new Double(currConnReset));
											prevHash.put(instNm + ":connection_failure", new Double(currConnFailure));
											if (prevReset != -5 && currConnReset != -5)
												network_process_tcpv4_conn_reset_own = currConnReset - prevReset;
											else
												network_process_tcpv4_conn_reset_own = -5;

											if (prevFailure != -5 && currConnFailure != -5)
												network_process_tcpv4_conn_failure_own = currConnFailure - prevFailure;
											else
												network_process_tcpv4_conn_failure_own = -5;
										} else {
											prevHash.put(instNm + ":connection_reset", new Double(currConnReset));
											prevHash.put(instNm + ":connection_failure", new Double(currConnFailure));
											network_process_tcpv4_conn_reset_own = -5;
											network_process_tcpv4_conn_failure_own = -5;
										}
									}

								}
							}
						}

					}

					// Six descriptive fields joined in a fixed order that readers of vmStatus_dd
					// split on "~!~".
					String vmInfo = "";
					vmInfo = ipAddress + "~!~" + operatingSystem + "~!~" + vmSizeValue + "~!~" + addLine2 + "~!~" + city
							+ "~!~" + country;

					// Stored even for VMs that are not running, so every VM that passed the detail
					// check has descriptive text.
					vmStatus_dd.put(instNm, vmInfo);

					// The layout is power code, provisioning code, then 46 values (14 size and
					// platform values followed by 32 diagnostic values for a running VM, otherwise
					// -5 padding), then 5 more when measureCount exceeds 48, giving 48 or 53
					// entries.
					ArrayList measureList = new ArrayList();

					measureList.add(new Double(powerStateCode));
					measureList.add(new Double(provisionedStateCode));

					// Only a running VM (code 2) reports sizes and metrics.
					if (powerStateCode == 2) {
						measureList.add(new Double(numOfCpu));
						measureList.add(new Double(memSize));
						measureList.add(new Double(rootDiskSize));
						measureList.add(new Double(resDisk));
						measureList.add(new Double(dataDiskSize));
						measureList.add(new Double(reservedMem));
						measureList.add(new Double(cpuPrctg));
						measureList.add(new Double(netInBytes));
						measureList.add(new Double(netOutBytes));
						measureList.add(new Double(diskRdBytes));
						measureList.add(new Double(diskWrtBytes));
						measureList.add(new Double(diskRdIo));
						measureList.add(new Double(diskWrtIo));
						measureList.add(new Double(diskIO));
						// The 32 diagnostic values follow a fixed order that positions downstream
						// depend on.
						if (diagMetrics) {

							measureList.add(new Double(processor_percent_interrupt_time));
							measureList.add(new Double(processor_percent_processor_time));
							measureList.add(new Double(processor_percent_user_time));
							measureList.add(new Double(processor_percent_privileged_time));
							measureList.add(new Double(processor_frequency));
							measureList.add(new Double(processor_parking_status));

							measureList.add(new Double(process_page_faults_sec));
							measureList.add(new Double(process_handle_count));
							measureList.add(new Double(process_private_bytes));
							measureList.add(new Double(process_working_set));
							measureList.add(new Double(process_working_set_private));
							measureList.add(new Double(system_processes));
							measureList.add(new Double(system_threads));
							measureList.add(new Double(system_context_switches_sec));
							measureList.add(new Double(memory_available_bytes));
							measureList.add(new Double(memory_percent_committed_bytes_in_use));
							measureList.add(new Double(memory_cache_faults_sec));
							measureList.add(new Double(memory_page_reads_sec));
							measureList.add(new Double(memory_pages_sec));
							measureList.add(new Double(memory_pool_paged_bytes));
							measureList.add(new Double(memory_pool_nonpaged_bytes));
							measureList.add(new Double(memory_committed_bytes));
							measureList.add(new Double(memory_page_faults_sec));
							measureList.add(new Double(memory_transition_faults_sec));
							measureList.add(new Double(physical_disk_avg_disk_bytes_read));
							measureList.add(new Double(physical_disk_avg_disk_bytes_write));
							measureList.add(new Double(network_process_tcpv4_conn_failure_own));
							measureList.add(new Double(network_process_tcpv4_segm_sent_sec_own));
							measureList.add(new Double(network_process_tcpv4_segm_retrans_sec_own));
							measureList.add(new Double(network_process_tcpv4_conn_reset_own));
							measureList.add(new Double(network_process_tcpv4_segm_rcvd_sec_own));
							measureList.add(new Double(network_process_tcpv4_conn_active_own));
						} else {
							// 32 matches the diagnostic count in the other branch, so positions
							// after this point line up whether or not diagnostics are on.
							for (int a = 0; a < 32; a++)
								measureList.add(new Double(-5));
						}
					} else {
						// 46 equals 14 plus 32, the full length of the running branch, so the list
						// length does not depend on power state.
						for (int a = 0; a < 46; a++)
							measureList.add(new Double(-5));
					}
					// These five are reported only when the configured count goes beyond the 48
					// entries built above.
					if (measureCount > 48) {
						if (powerStateCode == 2 && diagMetrics) {
							measureList.add(new Double(percp_idle_time));
							measureList.add(new Double(percp_io_wait_time));
							measureList.add(new Double(mem_pages_written_per_sec));
							measureList.add(new Double(nw_pkt_out_err));
							measureList.add(new Double(nw_pkt_rcv_err));

						} else {
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));
							measureList.add(new Double(-5));

						}
					}

					if (isDebugOn)
						System.out.println("[AzrVmTest]info-->" + info + "  : measureList-->" + measureList);

					// Each VM becomes its own measure row under its instance key.
					addNewMeasure(info, measureList);

				}

			}
		} catch (Exception e) {
			// The error is logged with the entity, and the VMs not yet reached keep no row for
			// this poll.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}

	}

	/**
	 * Reads the value array of the VM listing and collects each element's name without the quotes
	 * that Gson's toString keeps. Returns null when the reply does not parse or lists no VMs,
	 * skips elements without a usable name, and after an exception logs it and returns the names
	 * gathered so far.
	 */
	private ArrayList parseJsonForAvailableVM(String output) {

		ArrayList<String> vmNmLst = new ArrayList<String>();
		try {
			JsonObject jsonObject = getParsedJsonObject(output);
			if (jsonObject == null)
				return null;

			JsonArray jsonArray = (JsonArray) jsonObject.get("value");
			if (jsonArray == null || jsonArray.size() == 0)
				return null;

			int size = jsonArray.size();
			JsonObject jsonObjec736 = null;

			for (int i = 0; i < size; i++) {
				jsonObjec736 = (JsonObject) jsonArray.get(i);

				String vmNm = "";

				if (jsonObjec736.has("name"))
					vmNm = jsonObjec736.get("name").toString();

				// Removes the JSON string quotes, so "\"vm1\"" becomes "vm1".
				vmNm = replace(vmNm, "\"", "");
				if (vmNm == null || vmNm.trim().length() == 0)
					continue;

				vmNmLst.add(vmNm);
			}

		} catch (Exception e) {

			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);

		}

		return vmNmLst;
	}

	/**
	 * Builds the 15-entry list that computeMeasures reads by position: power state, provisioning
	 * state, size name, cores, memory MB, OS disk MB, resource disk MB, max data disks, reserved
	 * memory, OS type, public IP, address line, city, country and resource id. Beyond parsing
	 * jsonString it makes two more REST calls, for the instance view and the available sizes, and
	 * asks getLocationDetail about the region. Returns null when the document does not parse, when
	 * the instance view is empty, or when any step throws.
	 */
	private ArrayList getVmDetails(String jsonString, String ipOutPut, String rsrcGrp, String authrztn) {

		ArrayList aList = null;
		try {
			String prvStat = "", vmSize = "";
			String numberOfCore = "", memorySize = "", rootDiskSize = "", resourceDiskSize = "", maxDataDiskCount = "",
					reservedMem = "";
			String operatingSystem = "", ipAddress = "", addLine1 = "", city = "", country = "";
			String vmPrvstngSttsDes = "";
			String location = "";
			String osDiskSize = "";
			String vmNm = "";
			String vmId = "";
			String vmPrvnngSts = "";

			JsonArray jsonArray = null;
			JsonObject jsonObjec736 = getParsedJsonObject(jsonString);

			if (jsonObjec736 == null)
				return null;
			JsonElement jElement = null;
			JsonObject jobject = null;

			if (jsonObjec736.has("name"))
				vmNm = jsonObjec736.get("name").toString();
			vmNm = replace(vmNm, "\"", "");

			if (jsonObjec736.has("id"))
				vmId = jsonObjec736.get("id").toString();
			vmId = replace(vmId, "\"", "");

			if (jsonObjec736.has("properties")) // properties
				jElement = jsonObjec736.get("properties");
			// If properties, hardwareProfile, storageProfile or osDisk is absent, the chained
			// calls throw, the catch logs it and null comes back, so computeMeasures skips the VM.
			jobject = jElement.getAsJsonObject();

			jobject = jobject.get("hardwareProfile").getAsJsonObject(); // hardwareProfile
			if (jobject.has("vmSize"))
				vmSize = jobject.get("vmSize").toString();

			vmSize = replace(vmSize, "\"", "");

			vmSize = vmSize.trim();

			// Starts again from properties, because jobject was moved down into hardwareProfile.
			jobject = jElement.getAsJsonObject();

			jobject = jobject.get("storageProfile").getAsJsonObject(); // storageProfile
			jobject = jobject.get("osDisk").getAsJsonObject(); // osDisk
			if (jobject.has("osType"))
				operatingSystem = jobject.get("osType").toString();

			operatingSystem = replace(operatingSystem, "\"", "");
			if (ipOutPut != null && ipOutPut.length() > 0) {
				// Looks up the IP only when the group's IP reply is non-empty, and otherwise
				// leaves it as "".
				ipAddress = getPublicIpAddress(rsrcGrp, vmNm, ipOutPut);
			}

			if (isDebugOn)
				System.out.println("[AzrVmTest] ipAddress-->" + ipAddress);

			// The expanded instance view carries the status codes from which power and
			// provisioning states are read.
			String jsonStrForView = connectHttpClientAndExecuteCmd(
					"resourcegroups/" + rsrcGrp + "//providers/Microsoft.Compute/virtualmachines/" + vmNm
							+ "?$expand=instanceView&api-version=2018-10-01",
					authrztn);

			// An empty instance view reply ends with null, the initial value of aList, and the VM
			// is skipped.
			if( jsonStrForView==null || jsonStrForView.length()==0) {
				System.out.println("VM Status output is null !!!. So return !!! For the vm name ->"+vmNm);
				return aList;
			}
			
			ArrayList vmStatus = getVmStatus(jsonStrForView);

			// getVmStatus gives provisioning first and power second; they are added to the result
			// in the reverse order so that computeMeasures finds power at index 0. A null or short
			// list leaves both as "", which maps to -5.
			if (vmStatus != null && vmStatus.size()>=2) {
					prvStat = (String) vmStatus.get(0);
					vmPrvnngSts = (String) vmStatus.get(1);
			}
			
			if (isDebugOn)
				System.out.println("[AzrVmTest] vmDiskSizeType1-->" + vmSize);
			
			// Requests the sizes available to this VM, and getVMDiskDetail picks the one whose
			// name matches vmSize.
			String vmDiskSizeType = getVMDiskDetail(vmSize, authrztn, "/resourceGroups/" + rsrcGrp
					+ "/providers/Microsoft.Compute/virtualMachines/" + vmNm + "/vmSizes?api-version=2017-12-01");

			if (isDebugOn)
				System.out.println("[AzrVmTest] vmDiskDetail-->" + vmDiskSizeType);

			if (vmDiskSizeType != null && vmDiskSizeType.length() > 0) {
				// Six fields are expected (cores, memory MB, OS disk MB, resource disk MB, max
				// data disks and reserved memory), and fewer than six leave all of them "".
				ArrayList dList = myTokenizer(vmDiskSizeType, "~!~");
				if (dList != null && dList.size()>5) {
					numberOfCore = (String) dList.get(0);
					memorySize = (String) dList.get(1);
					rootDiskSize = (String) dList.get(2);
					resourceDiskSize = (String) dList.get(3);
					maxDataDiskCount = (String) dList.get(4);
					reservedMem = (String) dList.get(5);
				}
			}

			if (jsonObjec736.has("location")) {
				location = jsonObjec736.get("location").toString();
			}

			location = replace(location, "\"", "");

			// Exactly three entries (address line, city and country) are used, and any other
			// result, including null, gives N/A for all three.
			ArrayList locLst = getLocationDetail(authrztn, location);
			if (locLst != null && locLst.size() == 3) {
				addLine1 = (String) locLst.get(0);
				city = (String) locLst.get(1);
				country = (String) locLst.get(2);
			} else {
				addLine1 = "N/A";
				city = "N/A";
				country = "N/A";
			}

			// The order here must match the position reads in computeMeasures.
			aList = new ArrayList();
			aList.add(vmPrvnngSts);
			aList.add(prvStat);
			aList.add(vmSize);
			aList.add(numberOfCore);
			aList.add(memorySize);
			aList.add(rootDiskSize);
			aList.add(resourceDiskSize);
			aList.add(maxDataDiskCount);
			aList.add(reservedMem);
			aList.add(operatingSystem);
			aList.add(ipAddress);
			aList.add(addLine1);
			aList.add(city);
			aList.add(country);
			aList.add(vmId);
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}

		if (isDebugOn)
			System.out.println("[" + entity + "] aList -->" + aList);
		return aList;
	}

	/**
	 * Scans properties.instanceView.statuses and keeps the text after the first slash of each
	 * code, so "ProvisioningState/succeeded" yields "succeeded". Returns [provisioning, power]
	 * with "" for either one that is not found. Returns an empty list when the document,
	 * properties or instanceView is missing, and null when statuses is missing or empty. If one
	 * kind appears twice, the later entry wins.
	 */
	private ArrayList getVmStatus(String jsonStrForView) {

		ArrayList aList = new ArrayList();

		JsonObject jsonObjec736 = getParsedJsonObject(jsonStrForView);

		if (jsonObjec736 != null) {
			JsonObject defView = null;
			if (jsonObjec736.has("properties")) // properties
				defView = (JsonObject) jsonObjec736.get("properties");
			if( defView!=null) {
				if (defView.has("instanceView")) // instanceView
					defView = (JsonObject) defView.get("instanceView");
				else
					return aList;
			}

			JsonArray statuses = null;
			if (defView != null) {
				statuses = (JsonArray) defView.get("statuses");
				if (statuses == null || statuses.size() == 0)
					return null;
			} else
				return aList;

			int size = statuses.size();
			JsonObject jsonObject = null;
			String sttsCd;
			String provStatus = "";
			String powerStatus = "";
			for (int i = 0; i < size; i++) {
				jsonObject = (JsonObject) statuses.get(i);

				sttsCd = "";
				if (jsonObject.has("code"))
					sttsCd = jsonObject.get("code").toString();

				sttsCd = replace(sttsCd, "\"", "");
				// Without a slash, indexOf gives -1 and substring(0) keeps the whole code.
				int a = sttsCd.indexOf("/");
				if (sttsCd.indexOf("ProvisioningState") > -1)
					provStatus = sttsCd.substring(a + 1);
				else if (sttsCd.indexOf("PowerState") > -1)
					powerStatus = sttsCd.substring(a + 1);
			}

			aList.add(provStatus);
			aList.add(powerStatus);
		}

		return aList;
	}

	/**
	 * Fetches the sizes offered to the VM and reads the first entry whose name matches vmSize in
	 * any letter case. Returns cores~!~memoryMB~!~osDiskMB~!~resourceDiskMB~!~maxDataDisks~!~-5,
	 * or "" when the reply is empty, unparsable or has no value array. With no matching name the
	 * first five fields are empty, as in "~!~~!~~!~~!~~!~-5", which splits into six entries that
	 * computeMeasures leaves at -5.
	 */
	private String getVMDiskDetail(String vmSize, String fAuth, String targetCmd) {
		String vmDiskDetail = "";

		try {
			String jsonString = connectHttpClientAndExecuteCmd(targetCmd, fAuth);

			if (jsonString == null || jsonString.trim().length() == 0)
				return "";

			JsonObject jsonObject = getParsedJsonObject(jsonString);

			if (jsonObject == null)
				return "";

			JsonArray jsonArray = (JsonArray) jsonObject.get("value");
			if (jsonArray == null || jsonArray.size() == 0)
				return "";

			int size = jsonArray.size();
			JsonObject jsonObject2 = null;
			String name = "";
			String numberCmo = "";
			String memorySize = "";
			String rootDisk = "";
			String resourceDiskSize = "";
			String maxCount = "";
			// Reserved memory is never read from the reply, so this field always carries -5.
			String reservedMem = "-5";
			for (int i = 0; i < size; i++) {
				jsonObject2 = (JsonObject) jsonArray.get(i);

				if( jsonObject2 ==null)
					continue;
				name = "";
				if (jsonObject2.has("name"))
					name = jsonObject2.get("name").toString();

				name = replace(name, "\"", "");
				if (name == null || name.trim().length() == 0)
					continue;
				else {
					// The break after the first match means later entries with the same name are
					// ignored.
					if (vmSize.equalsIgnoreCase(name.trim())) {

						if (jsonObject2.has("numberOfCores"))
							numberCmo = jsonObject2.get("numberOfCores").toString();

						numberCmo = replace(numberCmo, "\"", "");

						if (jsonObject2.has("osDiskSizeInMB"))
							rootDisk = jsonObject2.get("osDiskSizeInMB").toString();
						rootDisk = replace(rootDisk, "\"", "");

						if (jsonObject2.has("resourceDiskSizeInMB"))
							resourceDiskSize = jsonObject2.get("resourceDiskSizeInMB").toString();
						resourceDiskSize = replace(resourceDiskSize, "\"", "");

						if (jsonObject2.has("memoryInMB"))
							memorySize = jsonObject2.get("memoryInMB").toString();
						memorySize = replace(memorySize, "\"", "");

						if (jsonObject2.has("maxDataDiskCount"))
							maxCount = jsonObject2.get("maxDataDiskCount").toString();

						maxCount = replace(maxCount, "\"", "");

						break;
					}

				}
			}

			vmDiskDetail = numberCmo + "~!~" + memorySize + "~!~" + rootDisk + "~!~" + resourceDiskSize + "~!~"
					+ maxCount + "~!~" + reservedMem;

		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, errMsg);
		}

		if (isDebugOn)
			System.out.println("[AzrVmTest]vmDiskDetailLcl-->" + vmDiskDetail);
		return (vmDiskDetail);
	}

	/**
	 * Searches the group's public IP listing for resources whose name contains virtualMachineName
	 * and returns the ipAddress of the last such resource, without quotes. Returns null when the
	 * value array is missing or empty, and "" when nothing matches. It has no handler of its own,
	 * so if getParsedJsonObject returns null the get call throws into getVmDetails' catch.
	 */
	public String getPublicIpAddress(String rsrcGrp, String virtualMachineName, String ipOutPut) {

		JsonObject jsonObjec736 = getParsedJsonObject(ipOutPut);
		JsonArray jsonArray = (JsonArray) jsonObjec736.get("value");
		if (jsonArray == null || jsonArray.size() == 0)
			return null;

		int size = jsonArray.size();
		JsonObject defView = null;
		JsonObject jsonObject = null;
		String name = "";
		String ipAddress = "";
		for (int i = 0; i < size; i++) {
			jsonObject = (JsonObject) jsonArray.get(i);
			if (jsonObject.has("name"))
				name = jsonObject.get("name").toString();
			name = replace(name, "\"", "");
			// A substring test, so an IP resource named "vm1-ip" matches the VM "vm1".
			if (name.indexOf(virtualMachineName) > -1) {
				defView = jsonObject.get("properties").getAsJsonObject();
				if (defView.has("ipAddress"))
					ipAddress = defView.get("ipAddress").toString();
				ipAddress = replace(ipAddress, "\"", "");
			}
		}

		return ipAddress;
	}

	/**
	 * Asks the platform metrics endpoint for the metrics named in getFilter for this VM and
	 * condenses the reply with parseJson3 into seven "~!~"-joined values. Returns "" when the
	 * filter or the reply is empty, and null when parseJson3 returns null; computeMeasures treats
	 * both as no metrics.
	 */
	private String getVmPerformanceMetrics(String vmNm, String fAuth, String rsrcGrp) {
		String vmMetrcValue = "";
		String vmPrfmncTarCmd = "";
		try {
			String filter = getFilter();
			
			// Without a filter no request is sent, and all platform metrics stay -5.
			if( filter == null || filter.length()==0)
				return "";
			
			vmPrfmncTarCmd = "resourcegroups/" + rsrcGrp + "//providers/Microsoft.Compute/virtualmachines/" + vmNm
					+ "/providers/microsoft.insights/metrics?api-version=2016-09-01&$filter=" + filter;

			String vmPerfMetrcInfo = connectHttpClientAndExecuteCmd(vmPrfmncTarCmd, fAuth);

			if (vmPerfMetrcInfo != null && vmPerfMetrcInfo.length() > 0)
				vmMetrcValue = parseJson3(vmPerfMetrcInfo);

			if (vmMetrcValue != null && vmMetrcValue.trim().length() > 0) {
				vmMetrcValue = vmMetrcValue.trim();
			}

		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
		if( isDebugOn)
			System.out.println("[AzrVmTest]vmMetricVlaue-->" + vmMetrcValue);
		return vmMetrcValue;

	}

	/**
	 * Builds the URL-encoded filter that selects seven metrics, three aggregation types and a
	 * five-minute grain over a UTC window from seven minutes ago to two minutes ago. For example,
	 * at 10:00:00 UTC the window runs from 09:53:00.000Z to 09:58:00.000Z, exactly one PT5M
	 * interval.
	 */
	private String getFilter() {
		String filter = "";
		try {
			Date date = new Date();
			TimeZone tz = TimeZone.getTimeZone("UTC");

			// Quoted "Z" to indicate UTC, no timezone offset
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			df.setTimeZone(tz);
			String nowAsISO = "";
			Calendar templateCrtDateCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			templateCrtDateCal.add(Calendar.MINUTE, -2);
			// The end of the window is now minus two minutes, formatted to milliseconds with a
			// literal Z.
			nowAsISO = df.format(templateCrtDateCal.getTime());
			filter = "(name.value eq 'Percentage CPU' or name.value eq 'Network In' or name.value eq 'Network Out' "
					+ "or name.value eq 'Disk Read Bytes' or name.value eq 'Disk Write Bytes' "
					+ "or name.value eq 'Disk Read Operations/Sec' or name.value eq 'Disk Write Operations/Sec') "
					+ "and (aggregationType eq 'Total' or aggregationType eq 'Maximum' "
					+ "or aggregationType eq 'Average') and timeGrain eq duration'PT5M'";

			// The start of the window lies five minutes before its end, so the window holds one
			// grain.
			Calendar templateCrtDateCal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			templateCrtDateCal2.add(Calendar.MINUTE, -7);
			String timeRange = "startTime eq " + df.format(templateCrtDateCal2.getTime()) + " and endTime eq " + nowAsISO;
			filter = filter + " and " + timeRange;
			// Encoded as UTF-8 so that spaces, quotes and slashes survive as a query parameter
			// value.
			filter = URLEncoder.encode(filter, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}
		
		if (isDebugOn)
			System.out.println("[AzrVmTest] filter-->" + filter);

		return filter;

	}

	/**
	 * For each metric in the value array, reads name.value and walks its data points; each point
	 * overwrites the one before, so the last point decides. Percentage CPU and the two
	 * Operations/Sec metrics take the average, and the byte metrics take the total. A field
	 * missing from a point reads as 0.0, and a metric missing from the reply stays -5. Returns
	 * null when the value array is missing or empty or any metric has no data, and otherwise the
	 * seven values in the order computeMeasures reads.
	 */
	private String parseJson3(String jsonString) {
		String cpuValue = "-5";
		String networkInValue = "-5";
		String networkOutValue = "-5";
		String diskReadValue = "-5";
		String diskWriteValue = "-5";
		String diskOperationReadValue = "-5";
		String diskOperationWriteValue = "-5";
		String vmMetricVlaue = "";

		try {
			JsonObject jsonObject = getParsedJsonObject(jsonString);
			JsonArray jsonArray = null;
			jsonArray = (JsonArray) jsonObject.get("value");
			if (jsonArray == null || jsonArray.size() == 0)
				return null;

			int size = jsonArray.size();

			JsonObject jsonObjec736 = null;
			JsonElement jsonElement = null;
			String nextJSONName = "";

			for (int i = 0; i < size; i++) {
				jsonObjec736 = (JsonObject) jsonArray.get(i);
				jsonElement = null;
				if (jsonObjec736.has("name"))
					jsonElement = jsonObjec736.get("name");

				if (jsonElement != null) {
					JsonObject jsonObjec2 = jsonElement.getAsJsonObject();
					if (jsonObjec2 == null)
						continue;
					nextJSONName = "";
					if (jsonObjec2.has("value"))
						nextJSONName = jsonObjec2.get("value").toString();

					nextJSONName = replace(nextJSONName, "\"", "");
					JsonArray diagList = null;
					if (jsonObjec736.has("data"))
						diagList = (JsonArray) jsonObjec736.get("data");
					// One metric without data ends the whole parse with null and discards the
					// values already read for other metrics.
					if (diagList == null || diagList.size() == 0)
						return null;
					int diagListSize = diagList.size();

					JsonObject nextDiagData = null;

					for (int k = 0; k < diagListSize; k++) {
						nextDiagData = (JsonObject) diagList.get(k);
						if (nextDiagData == null)
							continue;

						// These defaults apply per point when the field is absent, so a point
						// lacking "average" reports 0.0 CPU.
						String totalVal = "0.0";
						String maxVal = "0.0";
						String averageVal = "0.0";

						if (nextDiagData.has("total"))
							totalVal = nextDiagData.get("total").toString();

						totalVal = replace(totalVal, "\"", "");

						if (nextDiagData.has("maximum"))
							maxVal = nextDiagData.get("maximum").toString();

						maxVal = replace(maxVal, "\"", "");

						if (nextDiagData.has("average"))
							averageVal = nextDiagData.get("average").toString();

						averageVal = replace(averageVal, "\"", "");

						// CPU and operation rates take the average, while byte counts take the
						// total.
						if (nextJSONName.equalsIgnoreCase("Percentage CPU")) {
							cpuValue = averageVal;
						} else if (nextJSONName.equalsIgnoreCase("Network In"))
							networkInValue = totalVal;

						else if (nextJSONName.equalsIgnoreCase("Network Out"))
							networkOutValue = totalVal;

						else if (nextJSONName.equalsIgnoreCase("Disk Read Bytes"))
							diskReadValue = totalVal;

						else if (nextJSONName.equalsIgnoreCase("Disk Write Bytes"))
							diskWriteValue = totalVal;

						else if (nextJSONName.equalsIgnoreCase("Disk Read Operations/Sec"))
							diskOperationReadValue = averageVal;

						else if (nextJSONName.equalsIgnoreCase("Disk Write Operations/Sec"))
							diskOperationWriteValue = averageVal;
					}

				}
			}

			// Positions 0 to 6 here are exactly the indexes computeMeasures reads.
			vmMetricVlaue = cpuValue + "~!~" + networkInValue + "~!~" + networkOutValue + "~!~" + diskReadValue + "~!~"
					+ diskWriteValue + "~!~" + diskOperationReadValue + "~!~" + diskOperationWriteValue;

		} catch (Exception e) {
			e.printStackTrace();

			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity, "Error", errMsg);
		}

		if (isDebugOn)
			System.out.println("[AzrVmTest]vmMetricValue-->" + vmMetricVlaue);

		return vmMetricVlaue;
	}

	/**
	 * Splits str at each occurrence of the literal delimiter and trims each piece, keeping empty
	 * pieces so positions stay fixed. For example "1 ~!~~!~ 3" gives ["1", "", "3"], and a
	 * trailing delimiter adds a final empty entry. Null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String str, String delim) {
		if (str == null || str.length() == 0)
			return new ArrayList();

		ArrayList words = new ArrayList();
		String message = "";
		int fromIdx = 0;

		try {
			int idx = str.indexOf(delim);
			while (idx >= 0) {
				words.add(str.substring(fromIdx, idx).trim());
				// Skips the whole delimiter, not one character, so a multi-character delimiter
				// such as ~!~ is consumed entirely.
				fromIdx = idx + delim.length();
				idx = str.indexOf(delim, fromIdx);
			}
			// The text after the last delimiter, or all of str when no delimiter occurs, becomes
			// the final entry.
			words.add(str.substring(fromIdx).trim());
		} catch (Exception ex) {
			message = EgInstallInfo.getStackTraceAsString(ex);
			System.err.println("[CtxXcXAEuemTest_DD] error message ->" + message);
		}

		return words;
	}

	/**
	 * Finds this VM's storage-table rows by its resource id, rewritten into the key form, and
	 * folds them into a 39-field "~!~"-joined string. The fields are 6 processor, 7 process, 3
	 * system, 10 memory, 2 disk and 6 TCP counters, then 5 Linux counters. Returns "" when no rows
	 * exist for the key or on an exception.
	 */
	private String getStorageMetric(String vmIdToCheck, Hashtable vmPerfHash) {
		String performanceMetric = "";
		try {
			if (vmIdToCheck.indexOf("/") > -1 || vmIdToCheck.indexOf(".") > -1 || vmIdToCheck.indexOf("-") > -1
					|| vmIdToCheck.indexOf("_") > -1 ) {
				
				// Each of / - . _ is replaced by its colon sequence, so "a/b-c" becomes
				// "a:002Fb:002Dc"; the inserted text contains none of the four characters, so
				// later steps leave earlier output alone.
				if (vmIdToCheck.indexOf("/") > -1)
					vmIdToCheck = replace(vmIdToCheck, "/", ":002F");
				
				if (vmIdToCheck.indexOf("-") > -1)
					vmIdToCheck = replace(vmIdToCheck, "-", ":002D");
				
				if (vmIdToCheck.indexOf(".") > -1)
					vmIdToCheck = replace(vmIdToCheck, ".", ":002E");
				
				if (vmIdToCheck.indexOf("_") > -1)
					vmIdToCheck = replace(vmIdToCheck, "_", ":005F");
			}
			
			if( isDebugOn)
				System.out.println("[AzrVmTest] after formatting partitionKey--->"+ vmIdToCheck);

			// The table maps the encoded id to a list of rows, and each row is a Hashtable from
			// counter name to Double.
			ArrayList performanceMetricList = (ArrayList) vmPerfHash.get(vmIdToCheck);

			if (isDebugOn)
				System.out.println("[AzrVmTest]performanceMetricList-->" + performanceMetricList);

			if (performanceMetricList != null && performanceMetricList.size() > 0) {

				int size = performanceMetricList.size();
				Hashtable singleTblRow = null;
				double processor_percent_interrupt_time = -5.0;
				double processor_percent_processor_time = -5.0;
				double processor_percent_user_time = -5.0;
				double processor_percent_privileged_time = -5.0;
				double processor_frequency = -5.0;
				double processor_parking_status = -5.0;
				double process_percent_processor_time = -5.0;
				double process_page_faults_sec = -5.0;
				double process_thread_count = -5.0;
				double process_handle_count = -5.0;
				double process_private_bytes = -5.0;
				double process_working_set = -5.0;
				double process_working_set_private = -5.0;
				double system_processes = -5.0;
				double system_threads = -5.0;
				double system_context_switches_sec = -5.0;
				double memory_available_bytes = -5.0;
				double memory_percent_committed_bytes_in_use = -5.0;
				double memory_cache_faults_sec = -5.0;
				double memory_page_reads_sec = -5.0;
				double memory_pages_sec = -5.0;
				double memory_pool_paged_bytes = -5.0;
				double memory_pool_nonpaged_bytes = -5.0;
				double memory_committed_bytes = -5.0;
				double memory_page_faults_sec = -5.0;
				double memory_transition_faults_sec = -5.0;
				double physical_disk_avg_disk_bytes_read = -5.0;
				double physical_disk_avg_disk_bytes_write = -5.0;
				double percp_idle_time = -5.0;
				double percp_io_wait_time = -5.0;
				double mem_pages_written_per_sec = -5.0;
				double nw_pkt_out_err = -5.0;
				double nw_pkt_rcv_err = -5.0;
				double network_process_tcpv4_conn_failure_own = -5.0;
				double network_process_tcpv4_segm_sent_sec_own = -5.0;
				double network_process_tcpv4_segm_retrans_sec_own = -5.0;
				double network_process_tcpv4_conn_reset_own = -5.0;
				double network_process_tcpv4_segm_rcvd_sec_own = -5.0;
				double network_process_tcpv4_conn_active_own = -5.0;
				double d = -5.0;

				// each row carries a single counter; the first matching key decides which metric it fills
				for (int i = 0; i < size; i++) {

					singleTblRow = (Hashtable) performanceMetricList.get(i);
					// d goes back to -5 for each row, so a value from one row never carries into
					// the next.
					d = new Double(-5);
					if (singleTblRow != null && singleTblRow.size() != 0) {
						// Where both exist, a Windows counter path and a Linux /builtin path feed
						// the same variable; within each paired block the Windows key is checked
						// first, except for available memory. A row is matched by the first key in
						// this chain, and a later row for the same counter overwrites an earlier
						// one.
						if (singleTblRow.containsKey("\\Processor Information(_Total)\\% Interrupt Time")
								|| singleTblRow.containsKey("/builtin/processor/percentinterrupttime")) {
							if (singleTblRow.containsKey("\\Processor Information(_Total)\\% Interrupt Time"))
								d = (Double) singleTblRow.get("\\Processor Information(_Total)\\% Interrupt Time");
							else if (singleTblRow.containsKey("/builtin/processor/percentinterrupttime"))
								d = (Double) singleTblRow.get("/builtin/processor/percentinterrupttime");

							processor_percent_interrupt_time = d;
						} else if (singleTblRow.containsKey("\\Processor Information(_Total)\\% Processor Time")
								|| singleTblRow.containsKey("/builtin/processor/percentprocessortime")) {
							if (singleTblRow.containsKey("\\Processor Information(_Total)\\% Processor Time"))
								d = (Double) singleTblRow.get("\\Processor Information(_Total)\\% Processor Time");
							else if (singleTblRow.containsKey("/builtin/processor/percentprocessortime"))
								d = (Double) singleTblRow.get("/builtin/processor/percentprocessortime");

							processor_percent_processor_time = d;
						} else if (singleTblRow.containsKey("\\Processor Information(_Total)\\% User Time")
								|| singleTblRow.containsKey("/builtin/processor/percentusertime")) {
							if (singleTblRow.containsKey("\\Processor Information(_Total)\\% User Time"))
								d = (Double) singleTblRow.get("\\Processor Information(_Total)\\% User Time");
							else if (singleTblRow.containsKey("/builtin/processor/percentusertime"))
								d = (Double) singleTblRow.get("/builtin/processor/percentusertime");

							processor_percent_user_time = d;
						} else if (singleTblRow.containsKey("\\Processor Information(_Total)\\% Privileged Time")
								|| singleTblRow.containsKey("/builtin/processor/percentprivilegedtime")) {
							if (singleTblRow.containsKey("\\Processor Information(_Total)\\% Privileged Time"))
								d = (Double) singleTblRow.get("\\Processor Information(_Total)\\% Privileged Time");
							else if (singleTblRow.containsKey("/builtin/processor/percentprivilegedtime"))
								d = (Double) singleTblRow.get("/builtin/processor/percentprivilegedtime");

							processor_percent_privileged_time = d;
						} else if (singleTblRow.containsKey("\\Processor Information(_Total)\\Processor Frequency"))
							processor_frequency = (Double) singleTblRow
									.get("\\Processor Information(_Total)\\Processor Frequency");
						else if (singleTblRow.containsKey("\\Processor Information(_Total)\\Parking Status"))
							processor_parking_status = (Double) singleTblRow
									.get("\\Processor Information(_Total)\\Parking Status");
						else if (singleTblRow.containsKey("\\Process(_Total)\\% Processor Time"))
							process_percent_processor_time = (Double) singleTblRow
									.get("\\Process(_Total)\\% Processor Time");
						else if (singleTblRow.containsKey("\\Process(_Total)\\Page Faults/sec"))
							process_page_faults_sec = (Double) singleTblRow.get("\\Process(_Total)\\Page Faults/sec");
						else if (singleTblRow.containsKey("\\Process(_Total)\\Thread Count"))
							process_thread_count = (Double) singleTblRow.get("\\Process(_Total)\\Thread Count");
						else if (singleTblRow.containsKey("\\Process(_Total)\\Handle Count"))
							process_handle_count = (Double) singleTblRow.get("\\Process(_Total)\\Handle Count");
						else if (singleTblRow.containsKey("\\Process(_Total)\\Private Bytes"))
							process_private_bytes = (Double) singleTblRow.get("\\Process(_Total)\\Private Bytes");
						else if (singleTblRow.containsKey("\\Process(_Total)\\Working Set"))
							process_working_set = (Double) singleTblRow.get("\\Process(_Total)\\Working Set");
						else if (singleTblRow.containsKey("\\Process(_Total)\\Working Set - Private"))
							process_working_set_private = (Double) singleTblRow
									.get("\\Process(_Total)\\Working Set - Private");
						else if (singleTblRow.containsKey("\\System\\Processes"))
							system_processes = (Double) singleTblRow.get("\\System\\Processes");
						else if (singleTblRow.containsKey("\\System\\Threads"))
							system_threads = (Double) singleTblRow.get("\\System\\Threads");
						else if (singleTblRow.containsKey("\\System\\Context Switches/sec"))
							system_context_switches_sec = (Double) singleTblRow.get("\\System\\Context Switches/sec");
						else if (singleTblRow.containsKey("\\Memory\\Available Bytes")
								|| singleTblRow.containsKey("/builtin/memory/availablememory")) {
							// Here the Linux key is checked first, the reverse of the other paired
							// blocks.
							if (singleTblRow.containsKey("/builtin/memory/availablememory"))
								d = (Double) singleTblRow.get("/builtin/memory/availablememory");
							else if (singleTblRow.containsKey("\\Memory\\Available Bytes"))
								d = (Double) singleTblRow.get("\\Memory\\Available Bytes");

							memory_available_bytes = d;

						} else if (singleTblRow.containsKey("\\Memory\\% Committed Bytes In Use")
								|| singleTblRow.containsKey("/builtin/memory/percentusedmemory")) {
							if (singleTblRow.containsKey("\\Memory\\% Committed Bytes In Use"))
								d = (Double) singleTblRow.get("\\Memory\\% Committed Bytes In Use");
							else if (singleTblRow.containsKey("/builtin/memory/percentusedmemory"))
								d = (Double) singleTblRow.get("/builtin/memory/percentusedmemory");

							memory_percent_committed_bytes_in_use = d;
						} else if (singleTblRow.containsKey("\\Memory\\Cache Faults/sec"))
							memory_cache_faults_sec = (Double) singleTblRow.get("\\Memory\\Cache Faults/sec");
						else if (singleTblRow.containsKey("\\Memory\\Page Reads/sec")
								|| singleTblRow.containsKey("/builtin/memory/pagesreadpersec")) {
							if (singleTblRow.containsKey("\\Memory\\Page Reads/sec"))
								d = (Double) singleTblRow.get("\\Memory\\Page Reads/sec");
							else if (singleTblRow.containsKey("/builtin/memory/pagesreadpersec"))
								d = (Double) singleTblRow.get("/builtin/memory/pagesreadpersec");

							memory_page_reads_sec = d;
						} else if (singleTblRow.containsKey("\\Memory\\Pages/sec")
								|| singleTblRow.containsKey("/builtin/memory/pagespersec")) {
							if (singleTblRow.containsKey("\\Memory\\Pages/sec"))
								d = (Double) singleTblRow.get("\\Memory\\Pages/sec");
							else if (singleTblRow.containsKey("/builtin/memory/pagespersec"))
								d = (Double) singleTblRow.get("/builtin/memory/pagespersec");

							memory_pages_sec = d;

						} else if (singleTblRow.containsKey("\\Memory\\Transition Faults/sec"))
							memory_transition_faults_sec = (Double) singleTblRow.get("\\Memory\\Transition Faults/sec");
						else if (singleTblRow.containsKey("\\Memory\\Pool Paged Bytes"))
							memory_pool_paged_bytes = (Double) singleTblRow.get("\\Memory\\Pool Paged Bytes");
						else if (singleTblRow.containsKey("\\Memory\\Pool Nonpaged Bytes"))
							memory_pool_nonpaged_bytes = (Double) singleTblRow.get("\\Memory\\Pool Nonpaged Bytes");
						else if (singleTblRow.containsKey("\\Memory\\Committed Bytes")
								|| singleTblRow.containsKey("/builtin/memory/usedmemory")) {
							if (singleTblRow.containsKey("\\Memory\\Committed Bytes"))
								d = (Double) singleTblRow.get("\\Memory\\Committed Bytes");
							else if (singleTblRow.containsKey("/builtin/memory/usedmemory"))
								d = (Double) singleTblRow.get("/builtin/memory/usedmemory");

							memory_committed_bytes = d;

						} else if (singleTblRow.containsKey("\\Memory\\Page Faults/sec"))
							memory_page_faults_sec = (Double) singleTblRow.get("\\Memory\\Page Faults/sec");
						else if (singleTblRow.containsKey("\\LogicalDisk(_Total)\\Disk Read Bytes/sec")
								|| singleTblRow.containsKey("/builtin/disk/readbytespersecond")) {
							if (singleTblRow.containsKey("\\LogicalDisk(_Total)\\Disk Read Bytes/sec"))
								d = (Double) singleTblRow.get("\\LogicalDisk(_Total)\\Disk Read Bytes/sec");
							else if (singleTblRow.containsKey("/builtin/disk/readbytespersecond"))
								d = (Double) singleTblRow.get("/builtin/disk/readbytespersecond");

							physical_disk_avg_disk_bytes_read = d;

						} else if (singleTblRow.containsKey("\\LogicalDisk(_Total)\\Disk Write Bytes/sec")
								|| singleTblRow.containsKey("/builtin/disk/writespersecond")) {
							if (singleTblRow.containsKey("\\LogicalDisk(_Total)\\Disk Write Bytes/sec"))
								d = (Double) singleTblRow.get("\\LogicalDisk(_Total)\\Disk Write Bytes/sec");
							else if (singleTblRow.containsKey("/builtin/disk/writespersecond"))
								d = (Double) singleTblRow.get("/builtin/disk/writespersecond");

							physical_disk_avg_disk_bytes_write = d;

						} else if (singleTblRow.containsKey("\\TCPv4\\Connection Failures"))
							network_process_tcpv4_conn_failure_own = (Double) singleTblRow
									.get("\\TCPv4\\Connection Failures");
						else if (singleTblRow.containsKey("\\TCPv4\\Segments Sent/sec"))
							network_process_tcpv4_segm_sent_sec_own = (Double) singleTblRow
									.get("\\TCPv4\\Segments Sent/sec");
						else if (singleTblRow.containsKey("\\TCPv4\\Segments Retransmitted/sec"))
							network_process_tcpv4_segm_retrans_sec_own = (Double) singleTblRow
									.get("\\TCPv4\\Segments Retransmitted/sec");
						else if (singleTblRow.containsKey("\\TCPv4\\Connections Reset"))
							network_process_tcpv4_conn_reset_own = (Double) singleTblRow
									.get("\\TCPv4\\Connections Reset");
						else if (singleTblRow.containsKey("\\TCPv4\\Segments Received/sec"))
							network_process_tcpv4_segm_rcvd_sec_own = (Double) singleTblRow
									.get("\\TCPv4\\Segments Received/sec");
						else if (singleTblRow.containsKey("\\TCPv4\\Connections Established"))
							network_process_tcpv4_conn_active_own = (Double) singleTblRow
									.get("\\TCPv4\\Connections Established");
						else if (singleTblRow.containsKey("/builtin/processor/percentidletime")) {
							// These Linux-only counters have no Windows equivalent and fill the
							// five trailing fields.
							percp_idle_time = (Double) singleTblRow.get("/builtin/processor/percentidletime");
						} else if (singleTblRow.containsKey("/builtin/processor/percentiowaittime")) {
							percp_io_wait_time = (Double) singleTblRow.get("/builtin/processor/percentiowaittime");
						} else if (singleTblRow.containsKey("/builtin/memory/pageswrittenpersec")) {
							mem_pages_written_per_sec = (Double) singleTblRow.get("/builtin/memory/pageswrittenpersec");
						} else if (singleTblRow.containsKey("\\Network Interface(*)\\Packets Outbound Errors")
								|| singleTblRow.containsKey("/builtin/network/totaltxerrors")) {
							if (singleTblRow.containsKey("\\Network Interface(*)\\Packets Outbound Errors"))
								d = (Double) singleTblRow.get("\\Network Interface(*)\\Packets Outbound Errors");
							else if (singleTblRow.containsKey("/builtin/network/totaltxerrors"))
								d = (Double) singleTblRow.get("/builtin/network/totaltxerrors");

							nw_pkt_out_err = d;

						} else if (singleTblRow.containsKey("\\Network Interface(*)\\Packets Received Errors")
								|| singleTblRow.containsKey("/builtin/network/totalrxerrors")) {
							if (singleTblRow.containsKey("\\Network Interface(*)\\Packets Received Errors"))
								d = (Double) singleTblRow.get("\\Network Interface(*)\\Packets Received Errors");
							else if (singleTblRow.containsKey("/builtin/network/totalrxerrors"))
								d = (Double) singleTblRow.get("/builtin/network/totalrxerrors");

							nw_pkt_rcv_err = d;

						}
					}
				}
				// The order here defines the indexes computeMeasures reads, and every field is
				// present, with -5 for counters no row supplied.
				performanceMetric = processor_percent_interrupt_time + "~!~" + processor_percent_processor_time + "~!~"
						+ processor_percent_user_time + "~!~" + processor_percent_privileged_time + "~!~"
						+ processor_frequency + "~!~" + processor_parking_status + "~!~" + process_percent_processor_time
						+ "~!~" + process_page_faults_sec + "~!~" + process_thread_count + "~!~" + process_handle_count
						+ "~!~" + process_private_bytes + "~!~" + process_working_set + "~!~"
						+ process_working_set_private + "~!~" + system_processes + "~!~" + system_threads + "~!~"
						+ system_context_switches_sec + "~!~" + memory_available_bytes + "~!~"
						+ memory_percent_committed_bytes_in_use + "~!~" + memory_cache_faults_sec + "~!~"
						+ memory_page_reads_sec + "~!~" + memory_pages_sec + "~!~" + memory_pool_paged_bytes + "~!~"
						+ memory_pool_nonpaged_bytes + "~!~" + memory_committed_bytes + "~!~" + memory_page_faults_sec
						+ "~!~" + memory_transition_faults_sec + "~!~" + physical_disk_avg_disk_bytes_read + "~!~"
						+ physical_disk_avg_disk_bytes_write + "~!~" + network_process_tcpv4_conn_failure_own + "~!~"
						+ network_process_tcpv4_segm_sent_sec_own + "~!~" + network_process_tcpv4_segm_retrans_sec_own
						+ "~!~" + network_process_tcpv4_conn_reset_own + "~!~"
						+ network_process_tcpv4_segm_rcvd_sec_own + "~!~" + network_process_tcpv4_conn_active_own + "~!~"
						+ percp_idle_time + "~!~" + percp_io_wait_time + "~!~" + mem_pages_written_per_sec + "~!~"
						+ nw_pkt_out_err + "~!~" + nw_pkt_rcv_err;

			}
		} catch (Exception e) {
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			// Errors go to standard error instead of the error log, and "" is returned because the
			// result is assigned only at the end.
			System.err.println("[CtxXcXAEuemTest_DD] error message ->" + errMsg);
		}

		if (isDebugOn)
			System.out.println("[AzrVmTest]performanceMetric-->" + performanceMetric);
		return performanceMetric;

	}

}

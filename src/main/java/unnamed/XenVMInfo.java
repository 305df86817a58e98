/*
 * Collects host-level readings from a Xen server over a XenAPI Connection and reshapes them into
 * Hashtables of ArrayLists of Doubles for network interfaces, storage repositories, memory,
 * physical and control-domain CPUs, and pool membership. Each set* method reads either live API
 * values or, when XenGuestTestBase.isDataCollectFromXml is true, the per-host perfmon table held
 * in XenGuestTestBase.perfmonHash under the host address plus a suffix such as ":HostNetwork".
 * getConnection opens a XenConnectionPool, installing the JVM-wide SSL defaults first when needed,
 * and records success in a static table that getVMMetrics checks before handing off to
 * XenGuestInfo. setDiskMetrics also publishes an SR uuid to name table in
 * XenGuestTestBase.srUuidHash.
 */
package unnamed;

import com.eg.EgSSL;
import com.xensource.xenapi.Connection;
import com.xensource.xenapi.Host;
import com.xensource.xenapi.HostCpu;
import com.xensource.xenapi.HostMetrics;
import com.xensource.xenapi.PBD;
import com.xensource.xenapi.PIF;
import com.xensource.xenapi.Pool;
import com.xensource.xenapi.SR;
import com.xensource.xenapi.VM;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class XenVMInfo {

	private XenHelper xenHelp = XenHelper.getInstance();

	/**
	 * Bytes in one mebibyte (2^20); byte2Gb is 2^30, so 5368709120 bytes divide to 5.0.
	 */
	private static long byte2MB = 1048576;
	private static long byte2Gb = byte2MB * 1024;

	/**
	 * Lock object for installSSL; being static, it serialises SSL setup across every instance in
	 * the JVM.
	 */
	private static String sync = new String("12");

	/**
	 * Set only after installSSL finishes without an exception, so a failed setup is tried again on
	 * the next SSL connection.
	 */
	private static boolean isSslDone = false;

	/**
	 * Host IP to Boolean true for hosts whose last getConnection call succeeded; a failed attempt
	 * removes the entry, and getVMMetrics collects nothing for hosts absent here. Shared by all
	 * instances.
	 */
	private static Hashtable xenConnectedHash = new Hashtable();

	// =================================Set the Network Metrics==========================================================
	public Hashtable setNetworkMetrics(Connection con, Set pifSet, String serverVersion, String latestIpAddress) {

		// Builds device name to [rx, tx] for each physical interface, skipping VLAN interfaces and
		// returning an empty table when serverVersion is null or empty. For 4.x servers the live
		// rates are divided by 128, e.g. 256 gives 2.0; for other versions both sources are
		// divided by 1024 then 128, e.g. 262144 gives 2.0.
		Hashtable netWorkHashTable = new Hashtable();
		ArrayList dataList = new ArrayList();
		String name_label = "";
		if (pifSet == null) {
			return netWorkHashTable;
		}
		if (pifSet.size() == 0) {
			return netWorkHashTable;
		}
		try {
			Hashtable perfmonHash = new Hashtable();
			if (XenGuestTestBase.isDataCollectFromXml) {

				// The perfmon table holds Doubles keyed by device plus "_rx"/"_tx" and the
				// aggregate "aggr_rx"/"aggr_tx"; a missing table becomes an empty one so later
				// lookups return null instead of failing.
				perfmonHash = (Hashtable) XenGuestTestBase.perfmonHash.get(latestIpAddress + ":" + "HostNetwork");
				if (perfmonHash == null) {
					perfmonHash = new Hashtable();
				}
			}

			Iterator it = pifSet.iterator();
			while (it.hasNext()) {
				dataList = new ArrayList();
				PIF xnObj = (PIF) it.next();
				if (xnObj == null) {
					continue;
				}

				PIF.Record pifRec = xnObj.getRecord(con);

				if (pifRec == null) {
					continue;
				}
				name_label = pifRec.device;
				// A VLAN value of -1 is the only case reported; interfaces with any other VLAN
				// value are left out.
				if (pifRec.VLAN == -1) {
					if (serverVersion != null && serverVersion.length() > 0) {
						double rx_byte_per_sec = 0.0;
						double tx_byte_per_sec = 0.0;

						if (serverVersion.startsWith("4.")) {
							Double megaBytesPerSecond = pifRec.metrics.getIoReadKbs(con);
							Double megaBytesPerSecond_tx = pifRec.metrics.getIoWriteKbs(con);

							// A missing live reading drops the interface entirely rather than
							// storing zeros.
							if (megaBytesPerSecond == null || megaBytesPerSecond_tx == null) {
								continue;
							}
							rx_byte_per_sec = megaBytesPerSecond.doubleValue() / 128;
							tx_byte_per_sec = megaBytesPerSecond_tx.doubleValue() / 128;
						} else if (serverVersion.startsWith("5.")) {
							if (XenGuestTestBase.isDataCollectFromXml) {
								Double rxValue = (Double) perfmonHash.get(name_label + "_" + "rx");
								Double txValue = (Double) perfmonHash.get(name_label + "_" + "tx");
								// A missing perfmon key leaves that direction at 0.0, but the
								// interface is still stored.
								if (rxValue != null) {
									rx_byte_per_sec = rxValue.doubleValue() / 1024 / 128;
								}
								if (txValue != null) {
									tx_byte_per_sec = txValue.doubleValue() / 1024 / 128;
								}
							} else {
								Double megaBytesPerSecond = pifRec.metrics.getIoReadKbs(con);
								Double megaBytesPerSecond_tx = pifRec.metrics.getIoWriteKbs(con);
								if (megaBytesPerSecond == null || megaBytesPerSecond_tx == null) {
									continue;
								}
								rx_byte_per_sec = megaBytesPerSecond.doubleValue() / 1024 / 128;
								tx_byte_per_sec = megaBytesPerSecond_tx.doubleValue() / 1024 / 128;

							}
						} else {
							// Versions starting with neither "4." nor "5." take the same path as
							// 5.x.
							if (XenGuestTestBase.isDataCollectFromXml) {
								Double rxValue = (Double) perfmonHash.get(name_label + "_" + "rx");
								Double txValue = (Double) perfmonHash.get(name_label + "_" + "tx");
								if (rxValue != null) {
									rx_byte_per_sec = rxValue.doubleValue() / 1024 / 128;
								}
								if (txValue != null) {
									tx_byte_per_sec = txValue.doubleValue() / 1024 / 128;
								}
							} else {
								Double megaBytesPerSecond = pifRec.metrics.getIoReadKbs(con);
								Double megaBytesPerSecond_tx = pifRec.metrics.getIoWriteKbs(con);

								if (megaBytesPerSecond == null || megaBytesPerSecond_tx == null) {
									continue;
								}
								rx_byte_per_sec = megaBytesPerSecond.doubleValue() / 1024 / 128;
								tx_byte_per_sec = megaBytesPerSecond_tx.doubleValue() / 1024 / 128;
							}
						}

						dataList.add(new Double(rx_byte_per_sec));
						dataList.add(new Double(tx_byte_per_sec));

						netWorkHashTable.put(name_label, dataList);
					}
				}
			}

			// The "pif_aggr" row exists only in perfmon mode and only when both aggregate values
			// are present.
			if (XenGuestTestBase.isDataCollectFromXml) {
				dataList = new ArrayList();
				Double rxValue = (Double) perfmonHash.get("aggr" + "_" + "rx");
				Double txValue = (Double) perfmonHash.get("aggr" + "_" + "tx");
				if (rxValue != null && txValue != null) {
					double rx_byte_per_sec = rxValue.doubleValue() / 1024 / 128;
					double tx_byte_per_sec = txValue.doubleValue() / 1024 / 128;

					dataList.add(new Double(rx_byte_per_sec));
					dataList.add(new Double(tx_byte_per_sec));

					netWorkHashTable.put("pif_aggr", dataList);
				}
			}

		} catch (Exception e) {
			// On any failure the -5.0 pair is appended to whatever list was current and stored
			// under the last device name read, replacing that device's entry; entries already
			// stored are kept.
			dataList.add(new Double(-5.0));
			dataList.add(new Double(-5.0));

			netWorkHashTable.put(name_label, dataList);
		}

		return (netWorkHashTable);
	}

	// =================================Set the Disk Metrics==========================================================
	public Hashtable setDiskMetrics(Connection con, Set pbd_set, String latestIpAddress) {
		// Maps SR name label to a nine-element list: total GB, -5.0, -5.0, -5.0, physical
		// utilisation GB, that utilisation as a percent of total, -5.0, total minus utilisation,
		// and virtual allocation GB. Example: physicalSize 100 GiB and utilisation 25 GiB give
		// 100, 25, 25.0 percent and 75.
		Hashtable diskHashTable = new Hashtable();
		String name_label = "";

		Hashtable namelabelHash = new Hashtable(); // SR uuid to name label for this host

		// srUuidHash is refreshed for this host on every path, including empty input, so names
		// from an earlier call are replaced.
		if (pbd_set == null) {
			XenGuestTestBase.srUuidHash.put(latestIpAddress, namelabelHash);
			return diskHashTable;
		}
		if (pbd_set.size() == 0) {
			XenGuestTestBase.srUuidHash.put(latestIpAddress, namelabelHash);
			return diskHashTable;
		}
		try {
			ArrayList dataList = new ArrayList();
			Iterator it = pbd_set.iterator();
			String lowerNameLabel = "";
			while (it.hasNext()) {
				PBD pbdObj = (PBD) it.next();
				if (pbdObj == null) {
					continue;
				}
				SR srObj = pbdObj.getSR(con);
				if (srObj == null) {
					continue;
				}
				SR.Record rec = srObj.getRecord(con);
				if (rec == null) {
					continue;
				}
				name_label = rec.nameLabel.toString();

				String namelabeluuid = rec.uuid;
				// The uuid to name mapping is recorded before the size and DVD filters, so skipped
				// SRs still appear in srUuidHash; the first name seen for a uuid wins.
				if (!namelabelHash.containsKey(namelabeluuid)) {
					namelabelHash.put(namelabeluuid, name_label);
				}

				double physicalSize = rec.physicalSize.longValue();
				// Zero-size SRs are skipped, which also keeps the percentage below from dividing
				// by zero.
				if (physicalSize <= 0) {
					continue;
				}

				lowerNameLabel = name_label.toLowerCase();
				// SRs whose label starts with "dvd_dr" or "dvd dr", in any letter case, are left
				// out of the disk table.
				if (lowerNameLabel.startsWith("dvd_dr") || lowerNameLabel.startsWith("dvd dr")) {
					continue;
				}

				double freeSize = rec.physicalUtilisation.doubleValue() / byte2Gb;

				double totalSize = physicalSize / byte2Gb;

				double usedSpace = freeSize;

				double usedPercent = 0.0;
				usedPercent = (usedSpace / totalSize) * 100;

				double virtualSpace = rec.virtualAllocation.doubleValue() / byte2Gb;

				dataList = new ArrayList();
				dataList.add(new Double(totalSize));
				dataList.add(new Double(-5.0));
				dataList.add(new Double(-5.0));
				dataList.add(new Double(-5.0));
				dataList.add(new Double(usedSpace));
				dataList.add(new Double(usedPercent));
				dataList.add(new Double(-5.0));
				dataList.add(new Double((totalSize - freeSize)));
				dataList.add(new Double(virtualSpace));
				// SRs sharing a name label overwrite each other, so the last one read wins.
				diskHashTable.put(name_label, dataList);
			}
		} catch (Exception e) {
			// An exception ends the loop but keeps the entries already gathered, and the uuid
			// table is still published below.
			e.printStackTrace();
		}

		XenGuestTestBase.srUuidHash.put(latestIpAddress, namelabelHash);

		return (diskHashTable);
	}

	// =================================Set the Memory Metrics==========================================================
	public Hashtable setMemoryMetrics(Connection con, HostMetrics hmObj, String latestIpAddress) {
		// Returns a table whose only key, "xen_server", holds [free MB, total MB, used percent,
		// reclaimed MB, reclaimed max MB]; it is filled only in perfmon mode, so otherwise the
		// table comes back empty.
		Hashtable metricsTable = new Hashtable();
		if (hmObj == null) {
			return metricsTable;
		}
		Hashtable perfmonHash = new Hashtable();
		if (XenGuestTestBase.isDataCollectFromXml) {
			perfmonHash = (Hashtable) XenGuestTestBase.perfmonHash.get(latestIpAddress + ":" + "HostMemory");
			if (perfmonHash == null) {
				perfmonHash = new Hashtable();
			}
		}

		try {
			// The -5.0 defaults remain for any reading the perfmon table lacks or holds as null.
			double freeMemory = -5.0;
			double memoryTotal = -5.0;
			double memoryTobeUsed = 0.0;
			double memoryTobeFree = 0.0;
			double usedPercent = 0.0;
			double totalMemory = 0.0;
			double memoryReclaimed = -5.0;
			double memoryReclaimedMax = -5.0;

			ArrayList memoryList = new ArrayList();

			// only filled from the perfmon data
			if (hmObj != null && XenGuestTestBase.isDataCollectFromXml) {
				if (perfmonHash != null && perfmonHash.size() > 0) {
					if (perfmonHash.containsKey("memory_reclaimed")) {
						Double value = (Double) perfmonHash.get("memory_reclaimed");
						if (value == null) {
						} else if ((value.doubleValue()) < 0) {
							// Keep default value
						} else {
							// Byte values divide by 1048576 to give MB, e.g. 2097152 gives 2.0; a
							// negative reclaimed value keeps the default.
							memoryReclaimed = (value.doubleValue()) / (1048576);
						}
					}

					if (perfmonHash.containsKey("memory_reclaimed_max")) {
						Double value = (Double) perfmonHash.get("memory_reclaimed_max");
						if (value == null) {
						} else {
							memoryReclaimedMax = (value.doubleValue()) / (1048576);
						}
					}

					if (perfmonHash.containsKey("memory_total_kib")) {
						Double value = (Double) perfmonHash.get("memory_total_kib");
						if (value == null) {
						} else {
							// The _kib keys are in KiB, so dividing by 1024 gives MB; when the key
							// is absent the host metrics value in bytes is used instead.
							memoryTotal = (value.doubleValue()) / 1024;
						}
					} else {
						memoryTotal = ((hmObj.getMemoryTotal(con)).doubleValue()) / byte2MB;

					}
					if (perfmonHash.containsKey("memory_free_kib")) {
						Double value = (Double) perfmonHash.get("memory_free_kib");
						if (value == null) {
						} else {
							freeMemory = (value.doubleValue()) / 1024;
						}
					} else {
						// A failure reading free memory is logged and leaves freeMemory at its
						// default, so the row is still produced.
						try {
							memoryTobeFree = (hmObj.getMemoryFree(con)).doubleValue();
							freeMemory = memoryTobeFree / byte2MB;
						} catch (Exception e1) {
							System.out.println(latestIpAddress + " [XenVMInfo] Some exception occur at getMemoryFree time e: " + e1);
						}
					}
				}

				// Example: total 8192 and free 2048 give used 6144 and a used percent of 75.0.
				memoryTobeUsed = memoryTotal - freeMemory;
				usedPercent = (memoryTobeUsed * 100) / memoryTotal;

				totalMemory = memoryTotal;

				memoryList.add(new Double(freeMemory));
				memoryList.add(new Double(totalMemory));
				memoryList.add(new Double(usedPercent));
				memoryList.add(new Double(memoryReclaimed));
				memoryList.add(new Double(memoryReclaimedMax));

				metricsTable.put("xen_server", memoryList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (metricsTable);
	}

	// =================================Set the Cpu Matrics==========================================================
	public Hashtable setCpuMetrics(Connection con, Set cpuSet, VM.Record hostRecord, int controlDomainCPU, String serverVersion, String latestIpAddress) {

		// Starts from the control-domain table of setConsoleCpuMetrics, then adds "cpu" plus CPU
		// number entries as single-element percent lists and a "Summary" mean. Example:
		// utilisations 0.2 and 0.4 give cpu0 20.0, cpu1 40.0 and Summary 30.0.
		Hashtable cpuHashTable = new Hashtable();

		try {
			cpuHashTable = this.setConsoleCpuMetrics(con, hostRecord, controlDomainCPU, serverVersion, latestIpAddress);

			// The control-domain entry is returned even when there are no physical CPUs.
			if (cpuSet == null) {
				return cpuHashTable;
			}
			if (cpuSet.size() == 0) {
				return cpuHashTable;
			}

			Hashtable perfmonHash = new Hashtable();
			if (XenGuestTestBase.isDataCollectFromXml) {

				perfmonHash = (Hashtable) XenGuestTestBase.perfmonHash.get(latestIpAddress + ":" + "HostCpu");
				if (perfmonHash == null) {
					perfmonHash = new Hashtable();
				}
			}

			double utilization = 0.0;
			double totalUtilization = 0.0;
			ArrayList dataList = new ArrayList();
			Iterator it = cpuSet.iterator();
			int size = cpuSet.size();
			int count = 1;

			while (it.hasNext()) {
				dataList = new ArrayList();
				HostCpu cpuObj = (HostCpu) it.next();
				if (cpuObj == null) {
					continue;
				}
				// The CPU number from the API names the key, so CPUs reporting the same number
				// share one key while each still counts toward the mean.
				long hostId = cpuObj.getNumber(con);
				double percentUsed = 0.0d;

				// 4.x servers always read live utilisation, even in perfmon mode; a null
				// serverVersion raises an exception that is swallowed, returning the table as
				// filled so far.
				if (serverVersion.startsWith("4.")) {
					utilization = cpuObj.getUtilisation(con) * 100d;

					dataList.add(new Double(utilization));
					cpuHashTable.put(("cpu" + hostId), dataList);

					// Assigning the first value and adding later ones is a running sum, since zero
					// plus a value is that value.
					if (totalUtilization == 0.0) {
						totalUtilization = utilization;
					} else {
						totalUtilization = totalUtilization + utilization;
					}
					// Summary is written when count reaches the set size; null elements skip the
					// increment, so a set containing one gets no Summary.
					if (count == size) {
						dataList = new ArrayList();
						totalUtilization = totalUtilization / size;
						dataList.add(new Double(totalUtilization));
						cpuHashTable.put("Summary", dataList);
					}
					count++;
					continue;
				}
				if (XenGuestTestBase.isDataCollectFromXml) {

					String mapVal = "cpu" + hostId;

					if (perfmonHash.containsKey(mapVal)) {
					}

					Double value = (Double) perfmonHash.get(mapVal);
					// A perfmon fraction wins; without it the live API value is used, and either
					// is scaled by 100.
					utilization = (value != null ? value.doubleValue() : cpuObj.getUtilisation(con)) * 100d;

					dataList.add(new Double(utilization));
					cpuHashTable.put(("cpu" + hostId), dataList);
					if (totalUtilization == 0.0) {
						totalUtilization = utilization;
					} else {
						totalUtilization = totalUtilization + utilization;

					}
					if (count == size) {
						dataList = new ArrayList();

						// A perfmon "cpu_avg" fraction replaces the computed mean, e.g. 0.35
						// becomes 35.0.
						if (perfmonHash.containsKey("cpu_avg")) {
							totalUtilization = ((Double) perfmonHash.get("cpu_avg")).doubleValue() * 100d;
						} else {
							totalUtilization = totalUtilization / size;
						}

						dataList.add(new Double(totalUtilization));
						cpuHashTable.put("Summary", dataList);
					}
					count++;
					continue;
				}

				utilization = cpuObj.getUtilisation(con) * 100d;
				dataList.add(new Double(utilization));
				cpuHashTable.put(("cpu" + hostId), dataList);
				if (totalUtilization == 0.0) {
					totalUtilization = utilization;
				} else {
					totalUtilization = totalUtilization + utilization;
				}
				if (count == size) {
					dataList = new ArrayList();
					totalUtilization = totalUtilization / size;
					dataList.add(new Double(totalUtilization));
					cpuHashTable.put("Summary", dataList);
				}
				count++;
			}
		} catch (Exception e) {
		}
		return (cpuHashTable);
	}

	// =================================Set the console Cpu Metrics==========================================================
	public Hashtable setConsoleCpuMetrics(Connection con, VM.Record vmrec, int controlDomainCPU, String serverVersion, String latestIpAddress) {

		// Returns "control_domain" mapped to a list with one percent: the sum of the VM record's
		// per-VCPU fractions times 100, divided by controlDomainCPU when positive. Example: VCPU
		// values 0.5 and 0.3 with controlDomainCPU 2 give 40.0. The list stays empty when vmrec is
		// null or no per-VCPU values are found.
		Hashtable cpuHashTable = new Hashtable();
		try {

			ArrayList dataList = new ArrayList();

			if (vmrec != null) {
				double totalUtilization = 0.0;
				Hashtable vmPerfmonHash = new Hashtable();

				// Perfmon data is used only for versions not starting with "4."; the "VmCpu" table
				// maps VM uuid to a table of CPU id to fraction.
				if (XenGuestTestBase.isDataCollectFromXml && !serverVersion.startsWith("4.")) {
					String uuid = vmrec.uuid;
					Hashtable vmCpuHash = (Hashtable) XenGuestTestBase.perfmonHash.get(latestIpAddress + ":" + "VmCpu");

					if (vmCpuHash != null) {

						if (vmCpuHash.containsKey(uuid)) {
							Hashtable cpuIdHash = (Hashtable) vmCpuHash.get(uuid);
							if (cpuIdHash == null) {
								cpuIdHash = new Hashtable();
							}
							double value = 0;
							int count = 0;
							for (Enumeration eNum = cpuIdHash.keys(); eNum.hasMoreElements();) {
								String key = (String) eNum.nextElement();
								value = ((Double) cpuIdHash.get(key)).doubleValue() * 100;
								if (count == 0) {
									totalUtilization = value;
								} else {
									totalUtilization = totalUtilization + value;
								}

								count++;
							}

							// Without a positive controlDomainCPU the sum is kept undivided.
							if (controlDomainCPU > 0) {
								totalUtilization = totalUtilization / controlDomainCPU;
							}

							dataList.add(new Double(totalUtilization));
						}
					}

				} else {

					long VCPUsNumber = vmrec.metrics.getVCPUsNumber(con); // Console VCPUs

					// Live mode sums the values of the VCPU utilisation map; its keys are ignored.
					Map map2 = vmrec.metrics.getVCPUsUtilisation(con); // Utilisation of console VCPUs

					if (map2 == null || map2.size() <= 0) {
					} else {

						Iterator itr = map2.values().iterator();
						int abc = 0;
						while (itr.hasNext()) {
							double utilisation = ((Double) itr.next()).doubleValue() * 100;
							if (abc == 0) {
								totalUtilization = utilisation;
							} else {
								totalUtilization = totalUtilization + utilisation;
							}
							abc++;
						}
						if (controlDomainCPU > 0) {
							totalUtilization = totalUtilization / controlDomainCPU;
						}
						dataList.add(new Double(totalUtilization));
					}
				}
			}

			// The key is written whenever no exception occurs, possibly with an empty list.
			cpuHashTable.put("control_domain", dataList);

		} catch (Exception e) {
		}

		return (cpuHashTable);
	}

	// =================================Set the Xen Pool Metrics==========================================================
	public Hashtable setXenPoolMetrics(Connection con, Host.Record rec, Map hrecMap) {
		// Returns "PoolInfo", pool name to an eleven-element list, and "HostInfo", host name label
		// to [description, hostname, address, enabled, live]. The first PoolInfo element is true
		// only for the pool whose master address equals rec.address, ignoring case and surrounding
		// spaces, and only that pool fills HostInfo from hrecMap. Both keys are added inside the
		// loop, so a call that stores no pool returns an empty table.
		Hashtable poolHash = new Hashtable();
		Hashtable poolInfoHash = new Hashtable();
		Hashtable hostInfoHash = new Hashtable();

		try {
			boolean value = false;

			String host_address = rec.address;
			host_address = host_address.trim();

			Map esxHash = Pool.getAllRecords(con);
			Iterator itr = esxHash.values().iterator();

			while (itr.hasNext()) {
				ArrayList poolData = new ArrayList();

				Pool.Record esxRec = (Pool.Record) itr.next();
				String poolName = "";
				String poolDecription = "";
				Boolean isHA_enabled = null;
				Boolean isWLB_enabled = null;
				Long haHostFailureToTolerate = null;
				String wlbUrl = "";
				String wlbUserName = "";

				String master_nameLabel = "";
				String master_decription = "";
				String master_HostName = "";
				String master_Address = "";

				poolName = esxRec.nameLabel; // This is the pool name that is appearing on xen Center
				if (poolName == null) {
					continue;
				}
				poolDecription = esxRec.nameDescription;

				isHA_enabled = esxRec.haEnabled;
				haHostFailureToTolerate = esxRec.haHostFailuresToTolerate;
				isWLB_enabled = esxRec.wlbEnabled;
				wlbUrl = esxRec.wlbUrl;
				wlbUserName = esxRec.wlbUsername;

				// Blank pool names are stored as "Default"; a null name skips the pool.
				if (poolName.trim().length() == 0) {
					poolName = "Default";
				}

				Host hObj = esxRec.master;
				if (hObj == null) {
					continue;
				}

				Host.Record hostRec = hObj.getRecord(con);

				if (hostRec == null) {
					continue;
				}

				String address = hostRec.address;

				address = address.trim();
				if (address == null) {
					continue;
				}
				master_nameLabel = hostRec.nameLabel; // Host name as on XenCenter
				master_decription = hostRec.nameDescription;
				master_HostName = hostRec.hostname;
				master_Address = address;

				Iterator hitr;

				// Matching the master's address against the given host's address decides whether
				// this host is the pool master.
				if (host_address.equalsIgnoreCase(address)) {
					value = true;
					hitr = hrecMap.values().iterator();
					while (hitr.hasNext()) {
						Host.Record esx3iRec = (Host.Record) hitr.next();
						if (esx3iRec == null) {
							continue;
						}
						String hostName = "";
						String hostNamelabel = "";
						String hostAddress = "";
						String hostDecription = "";

						Boolean hostEnabled = null;
						Boolean hostLive = null;

						hostNamelabel = esx3iRec.nameLabel;
						hostDecription = esx3iRec.nameDescription;

						hostName = esx3iRec.hostname;

						hostAddress = esx3iRec.address;
						hostAddress = hostAddress.trim();

						hostEnabled = esx3iRec.enabled;

						// Each host's liveness is a separate API call on its metrics object.
						hostLive = esx3iRec.metrics.getLive(con);

						ArrayList hostData = new ArrayList();
						hostData.add(hostDecription);
						hostData.add(hostName);
						hostData.add(hostAddress);
						hostData.add(hostEnabled);
						hostData.add(hostLive);
						hostInfoHash.put(hostNamelabel, hostData);

					}
				} else {
					value = false;
				}

				// poolData order: master flag, master label, master description, master hostname,
				// master address, pool description, HA enabled, HA failures to tolerate, WLB
				// enabled, WLB user, WLB URL.
				poolData.add(new Boolean(value));
				poolData.add(master_nameLabel);
				poolData.add(master_decription);
				poolData.add(master_HostName);

				poolData.add(master_Address);
				poolData.add(poolDecription);
				poolData.add(isHA_enabled);
				poolData.add(haHostFailureToTolerate);

				poolData.add(isWLB_enabled);
				poolData.add(wlbUserName);
				poolData.add(wlbUrl);

				poolInfoHash.put(poolName, poolData);

				// The same two table objects are put again on each pass, so the result refers to
				// them as they grow.
				poolHash.put("PoolInfo", poolInfoHash);
				poolHash.put("HostInfo", hostInfoHash);

			}
		} catch (Exception e) {
		}
		return poolHash;
	}

	// ------------------------------------------Get the Connection for the Xen Host---------------------------------------------
	public Hashtable getConnection(ESX3iInfo esxObj, long xenHostPoolMaxTime) {
		// Returns a table holding "conObj", the connected XenConnectionPool, only when the
		// connection succeeds; otherwise it is empty. getVMMetrics later depends on the
		// xenConnectedHash update made here.
		Hashtable conHashtable = new Hashtable();
		int count = 0;
		try {
			XenConnectionPool esxCon = new XenConnectionPool();
			esxCon.userName = esxObj.getRootUser();
			esxCon.passwrd = esxObj.getRootPassword();
			esxCon.port = esxObj.xen_port;
			esxCon.ipAddress = esxObj.getEsxHostIp();
			esxCon.isSSL = esxObj.isSsl();

			esxCon.maxTime = xenHostPoolMaxTime;
			boolean isConnected = false;
			if (esxObj.isSsl()) {
				// make the SSL connection
				if (!isSslDone) {
					// SSL defaults are installed once per JVM before the first SSL connection;
					// installSSL itself runs under the static lock.
					installSSL();
				}
				isConnected = esxCon.getConnection();
			} else {
				isConnected = esxCon.getConnection();
			}

			System.out.println("[XENVMINFO] =======> " + esxObj.getEsxHostIp() + "," + esxObj.getRootUser() + "," + esxObj.xen_port);

			if (isConnected) {
				conHashtable.put("conObj", esxCon);
				// The IP gains an entry only on success and loses it on failure; an exception
				// before this point leaves any earlier entry in place.
				xenConnectedHash.put(esxObj.getEsxHostIp(), new Boolean(true));
			} else {
				xenConnectedHash.remove(esxObj.getEsxHostIp());
			}
		} catch (Exception e) {
			System.out.println("Exception occured while connecting to the xen server " + esxObj.getEsxHostIp() + "  user " + esxObj.getRootUser());
			e.printStackTrace();
		}
		return conHashtable;
	}

	// ---------------------------Release the Connection for the Xen Host-------------------------------------------
	public void releaseConnection(XenConnectionPool xenConnectionPool, String xenHostIP) {
		// Disconnects the given pool when it is not null; xenConnectedHash keeps its entry for the
		// host.
		try {
			if (xenConnectionPool != null) {
				xenConnectionPool.disConnect();
			}

		} catch (Exception exe) {
			exe.printStackTrace();
		}
	}

	// ---------------------------Install SSL on Xen Node----------------------------------------
	public void installSSL() {
		// Under the static lock, sets JVM-wide defaults: later HttpsURLConnection objects use
		// MyHostnameVerifier and a socket factory from an SSLContext built with MyX509TrustManager
		// and no key managers.
		synchronized (sync) {
			try {

				// EgSSL is initialised and enabled before the context is built.
				EgSSL.getInstance();
				EgSSL.enableSSL();
				SSLSocketFactory basicFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
				SSLSocketFactory wrappedFactory = null;
				MyX509TrustManager myTrustManager = new MyX509TrustManager();
				KeyManager keyManager[] = null;
				TrustManager[] trustManager = new TrustManager[] { myTrustManager };
				SSLContext ctx = SSLContext.getInstance("SSL");
				ctx.init(keyManager, trustManager, new SecureRandom());
				HostnameVerifier hostnameVerifier = new MyHostnameVerifier();
				HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				// Set last, so any exception above leaves it false and the next SSL connection
				// tries again.
				isSslDone = true;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	// ------------------------------------------Get the VM Metrics ---------------------------------------------
	public ArrayList getVMMetrics(XenConnectionPool xenConnectionPool, ESX3iInfo esxObj, long[] time, ArrayList measureList) {

		// time is an output array whose first slot receives the start time in milliseconds before
		// any work, even when nothing is collected.
		time[0] = System.currentTimeMillis();
		ArrayList dataList = new ArrayList();
		try {
			// Only hosts whose last getConnection succeeded reach XenGuestInfo; others yield an
			// empty list.
			if (xenConnectedHash.containsKey(esxObj.getEsxHostIp())) {
				dataList = new XenGuestInfo().getInitialMeasures(xenConnectionPool, esxObj, time, measureList);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
}

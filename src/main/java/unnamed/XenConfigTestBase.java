package unnamed;

import com.xensource.xenapi.Connection;
import com.xensource.xenapi.GPUGroup;
import com.xensource.xenapi.Host;
import com.xensource.xenapi.HostCpu;
import com.xensource.xenapi.HostMetrics;
import com.xensource.xenapi.HostPatch;
import com.xensource.xenapi.Network;
import com.xensource.xenapi.PBD;
import com.xensource.xenapi.PGPU;
import com.xensource.xenapi.PIF;
import com.xensource.xenapi.PIFMetrics;
import com.xensource.xenapi.Pool;
import com.xensource.xenapi.Role;
import com.xensource.xenapi.SR;
import com.xensource.xenapi.Subject;
import com.xensource.xenapi.Types;
import com.xensource.xenapi.VBD;
import com.xensource.xenapi.VGPU;
import com.xensource.xenapi.VGPUType;
import com.xensource.xenapi.VIF;
import com.xensource.xenapi.VM;
import com.xensource.xenapi.VMGuestMetrics;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base of the configuration tests of a XenServer host (Xen*_cf). The host is reached through the
 * XenAPI (xen_user, xen_password, webPort, ssl; a pool member sends the connection to its master).
 * One collection, shared by all the configuration tests of a host (reportingName) and made at
 * most once per 90% of the test period, reads the configuration into cacheMeasures, under
 * "<reportingName>:<key>". All values are text, as configuration measures are.
 *   HostInfo            ArrayList: name, host name, address, UUID, product, product version,
 *                       build, Xen version, API version, enabled, pool master, pool, CPU vendor,
 *                       CPU model, CPU speed (MHz), CPUs, total memory (MB), free memory (MB),
 *                       scheduler, edition, licence expiry, BIOS vendor, manufacturer, product
 *                       name, serial number, boot time
 *   XenInfo             VM -> power state, UUID, OS, tools version, maximum VCPUs, VCPUs at
 *                       start, static maximum memory (MB), dynamic minimum and maximum memory
 *                       (MB), virtualization mode, virtual disks, virtual NICs, host, HA restart
 *                       priority
 *   XenNetworkInfo      VM -> virtual NICs, IP addresses, MAC addresses, networks, devices,
 *                       attached devices, MTUs
 *   NICInfo             "VM:device" -> VM, device, MAC, MTU, network, attached, locking mode, QoS
 *                       algorithm, IP address
 *   XenNetworkMgmtIFace "host:device" of the management interfaces -> network, IP
 *                       configuration, IP, netmask, gateway, DNS, MAC
 *   ProcessorInfo       "CPU<n>" -> vendor, model, speed (MHz), family, stepping
 *   StorageInfo         SR -> type, content type, shared, size (GB), used (GB), allocated (GB),
 *                       virtual disks
 *   XenUpdateInfo       ArrayList of [host, UUID, name, time applied] of the patches
 *   XenUsersInfo        subject -> identifier, roles, user or group
 *   GPUProfiles         GPU group -> (vGPU type -> Long vGPUs per GPU, vGPUs in the group,
 *                       vGPUs of the type, frame buffer (bytes), display heads, maximum
 *                       resolution X, Y)
 */
public class XenConfigTestBase extends GenericTest {

	public static Hashtable hostMasterMap = new Hashtable();
	public static Hashtable hostMasterMapTime = new Hashtable();
	/** "<reportingName>:<key>" -> the configuration read in the last collection */
	public static Hashtable cacheMeasures = new Hashtable();
	public static Hashtable conPools = new Hashtable();

	public ESX3iInfo esx = null;
	private static Hashtable esxHash = new Hashtable();
	private static Hashtable syncStringHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	private static String sync = new String("xcfg");
	private String lockstr = null;
	private long lastRunTime = 0;
	private static final long BYTES_PER_MB = 1024L * 1024L;
	private static final double BYTES_PER_GB = 1024.0 * 1024.0 * 1024.0;
	private static SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	public XenConfigTestBase(String[] args) {
		super(args);
		String user = getValueForParam("xen_user");
		String pw = getValueForParam("xen_password");
		String port = getValueForParam("webPort");
		String ssl = getValueForParam("ssl");

		synchronized (sync) {
			if (syncStringHash.get(reportingName) == null) {
				syncStringHash.put(reportingName, new String(reportingName));
				lastTimeHash.put(reportingName, new Long(0));
				esxHash.put(reportingName, new ESX3iInfo(reportingName));
			}
			lockstr = (String) syncStringHash.get(reportingName);
			esx = (ESX3iInfo) esxHash.get(reportingName);
		}
		synchronized (lockstr) {
			esx.isXenServer = true;
			if (user != null && user.length() != 0 && !user.equalsIgnoreCase("none")) {
				esx.xen_port = 80;
				esx.setRootUser(user);
				esx.setEsx3i(true);
			}
			if (pw != null && pw.length() != 0 && !pw.equalsIgnoreCase("none")) {
				esx.setRootPassword(pw);
			}
			if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) {
				if (isIpAddress(targetHost)) {
					esx.setEsxHostIp(targetHost);
				} else {
					try {
						esx.setEsxHostIp(InetAddress.getByName(targetHost).getHostAddress());
					} catch (Exception e) {
						esx.setEsxHostIp(targetHost);
					}
				}
			}
			if (ssl != null && ssl.length() != 0 && !ssl.equalsIgnoreCase("none")) {
				esx.setSsl(ssl);
			}
			if (esx.isSsl()) {
				esx.xen_port = 443;
			}
			if (port != null && port.length() > 0 && !port.equalsIgnoreCase("none") && !port.equalsIgnoreCase("default")) {
				try {
					esx.xen_port = Integer.parseInt(port.trim());
				} catch (Exception e) {
					esx.xen_port = esx.isSsl() ? 443 : 80;
				}
			}
		}
	}

	/**
	 * Collects the configuration when 90% of the test period has passed since the last
	 * collection of this host; true when the cache holds the configuration of the host.
	 */
	public boolean collectMetrics() {
		synchronized (lockstr) {
			long now = System.currentTimeMillis();
			long lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
			long refreshTimeCheck = (long) (0.9 * measurePeriod);
			if (now - lastTime < refreshTimeCheck && lastTime > 0) {
				return true;
			}
			lastTimeHash.put(reportingName, new Long(now));
			lastRunTime = now;
			try {
				XenConnectionThread conThread = new XenConnectionThread(esx, refreshTimeCheck, reportingName, conPools, this);
				boolean finished = checkForTimeout(conThread);
				conPools.remove(reportingName);
				if (finished && conThread.done && conThread.isConnected) {
					return true;
				}
				if (!finished) {
					System.out.println("[" + getClass().getName() + "] Connection timed out with the XenServer [" + esx.getEsxHostIp() + "] " + new Date());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			clearData();
			return false;
		}
	}

	private void clearData() {
		String[] keys = { "HostInfo", "XenInfo", "XenNetworkInfo", "NICInfo", "XenNetworkMgmtIFace", "ProcessorInfo", "StorageInfo", "XenUpdateInfo", "XenUsersInfo", "GPUProfiles" };
		for (int i = 0; i < keys.length; i++) {
			cacheMeasures.remove(reportingName + ":" + keys[i]);
		}
	}

	/**
	 * Waits for the collection thread; false (and the thread stopped) when it has made no
	 * progress for the XenAPI timeout.
	 */
	private boolean checkForTimeout(XenConnectionThread t) {
		long timeoutMs = EgMainAgent.TIME_OUT_VmAPI * 1000L;
		while (true) {
			try {
				Thread.sleep(500);
			} catch (Exception e) {
			}
			if (t.done) {
				return true;
			}
			long tm = System.currentTimeMillis();
			if (tm - lastRunTime < timeoutMs || tm - t.getLastRunTime() < EgConfigInfo.msecPerMin) {
				continue;
			}
			XenConnectionPool pool = (XenConnectionPool) conPools.get(reportingName);
			if (pool != null) {
				disConnect(pool);
			}
			t.interrupt();
			try {
				Thread.sleep(50);
			} catch (Exception e) {
			}
			t.stop();
			return false;
		}
	}

	public void disConnect(XenConnectionPool pool) {
		try {
			if (pool != null) {
				pool.disConnect();
			}
		} catch (Exception e) {
			System.out.println("[" + getClass().getName() + "] Error in disconnecting from the XenServer " + e);
		}
	}

	private static String str(Object value) {
		if (value == null) {
			return "-";
		}
		String s = value.toString().trim();
		return s.length() == 0 ? "-" : s;
	}

	private static String mb(Long bytes) {
		return bytes == null ? "-" : String.valueOf(bytes.longValue() / BYTES_PER_MB);
	}

	private static String gb(Long bytes) {
		if (bytes == null) {
			return "-";
		}
		return String.valueOf(Math.round(bytes.longValue() / BYTES_PER_GB * 100) / 100.0);
	}

	private static String yesNo(Boolean value) {
		return value == null ? "-" : (value.booleanValue() ? "Yes" : "No");
	}

	private static String join(ArrayList items) {
		if (items.size() == 0) {
			return "-";
		}
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append(items.get(i));
		}
		return buf.toString();
	}

	/**
	 * Reads the configuration of the host through the connection of the pool into cacheMeasures.
	 */
	public void flushMetrics(XenConnectionPool pool) {
		Connection con = pool.getConnectionObj();
		if (con == null) {
			return;
		}
		String hostIp = esx.getEsxHostIp();
		try {
			Map hosts = Host.getAllRecords(con);
			Host thisHost = null;
			Host.Record hostRecord = null;
			for (Iterator it = hosts.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				Host.Record rec = (Host.Record) entry.getValue();
				if (rec != null && rec.address != null && rec.address.equalsIgnoreCase(hostIp)) {
					thisHost = (Host) entry.getKey();
					hostRecord = rec;
					break;
				}
			}
			if (hostRecord == null && hosts.size() == 1) {
				Map.Entry entry = (Map.Entry) hosts.entrySet().iterator().next();
				thisHost = (Host) entry.getKey();
				hostRecord = (Host.Record) entry.getValue();
			}
			if (hostRecord == null) {
				System.out.println("[XenConfigTestBase] The host " + hostIp + " is not known to the XenServer it connected to");
				return;
			}
			lastRunTime = System.currentTimeMillis();
			setHostInfo(con, thisHost, hostRecord);
			lastRunTime = System.currentTimeMillis();
			setVmInfo(con, thisHost, hosts);
			lastRunTime = System.currentTimeMillis();
			setManagementInterfaces(con, thisHost, hostRecord);
			setProcessorInfo(con, hostRecord);
			lastRunTime = System.currentTimeMillis();
			setStorageInfo(con, thisHost);
			setUpdateInfo(con, hostRecord);
			setUsersInfo(con);
			lastRunTime = System.currentTimeMillis();
			setGPUProfiles(con, thisHost);
		} catch (Exception e) {
			System.out.println("[XenConfigTestBase] Error reading the configuration of " + hostIp + " : " + e);
			logToErrorFile("ERROR", entity, "Error reading the configuration of " + hostIp + " : " + e.toString());
		}
	}

	private void setHostInfo(Connection con, Host host, Host.Record rec) {
		ArrayList info = new ArrayList();
		try {
			Map sw = rec.softwareVersion;
			Map cpu = rec.cpuInfo;
			Map bios = rec.biosStrings;
			String poolName = "-";
			String isMaster = "-";
			try {
				Map pools = Pool.getAllRecords(con);
				if (pools.size() > 0) {
					Pool.Record poolRec = (Pool.Record) pools.values().iterator().next();
					poolName = str(poolRec.nameLabel);
					isMaster = (poolRec.master != null && poolRec.master.equals(host)) ? "Yes" : "No";
				}
			} catch (Exception e) {
			}
			String totalMem = "-", freeMem = "-";
			try {
				HostMetrics.Record m = rec.metrics.getRecord(con);
				totalMem = mb(m.memoryTotal);
				freeMem = mb(m.memoryFree);
			} catch (Exception e) {
			}
			// other_config boot_time: seconds since 1970
			String bootTime = "-";
			try {
				Object boot = (rec.otherConfig == null) ? null : rec.otherConfig.get("boot_time");
				if (boot != null) {
					bootTime = sdf.format(new Date((long) (Double.parseDouble(boot.toString()) * 1000)));
				}
			} catch (Exception e) {
			}
			info.add(str(rec.nameLabel));
			info.add(str(rec.hostname));
			info.add(str(rec.address));
			info.add(str(rec.uuid));
			info.add(str(sw == null ? null : sw.get("product_brand")));
			info.add(str(sw == null ? null : sw.get("product_version")));
			info.add(str(sw == null ? null : sw.get("build_number")));
			info.add(str(sw == null ? null : sw.get("xen")));
			info.add(str(rec.APIVersionMajor) + "." + str(rec.APIVersionMinor));
			info.add(yesNo(rec.enabled));
			info.add(isMaster);
			info.add(poolName);
			info.add(str(cpu == null ? null : cpu.get("vendor")));
			info.add(str(cpu == null ? null : cpu.get("modelname")));
			info.add(str(cpu == null ? null : cpu.get("speed")));
			info.add(str(cpu == null ? null : cpu.get("cpu_count")));
			info.add(totalMem);
			info.add(freeMem);
			info.add(str(rec.schedPolicy));
			info.add(str(rec.edition));
			info.add(str(rec.licenseParams == null ? null : rec.licenseParams.get("expiry")));
			info.add(str(bios == null ? null : bios.get("bios-vendor")));
			info.add(str(bios == null ? null : bios.get("system-manufacturer")));
			info.add(str(bios == null ? null : bios.get("system-product-name")));
			info.add(str(bios == null ? null : bios.get("system-serial-number")));
			info.add(bootTime);
		} catch (Exception e) {
			System.out.println("[XenConfigTestBase] Error reading the host details : " + e);
		}
		cacheMeasures.put(reportingName + ":HostInfo", info);
	}

	private void setVmInfo(Connection con, Host host, Map hosts) throws Exception {
		Hashtable xenInfo = new Hashtable();
		Hashtable networkInfo = new Hashtable();
		Hashtable nicInfo = new Hashtable();
		Map vms = VM.getAllRecords(con);
		Map vifs = VIF.getAllRecords(con);
		Map networks = Network.getAllRecords(con);
		for (Iterator it = vms.values().iterator(); it.hasNext();) {
			VM.Record vm = (VM.Record) it.next();
			if (vm == null || Boolean.TRUE.equals(vm.isATemplate) || Boolean.TRUE.equals(vm.isControlDomain)
					|| Boolean.TRUE.equals(vm.isASnapshot)) {
				continue;
			}
			// Running VMs of this host, and the stopped VMs whose home is this host
			boolean onThisHost = host.equals(vm.residentOn) || ((vm.residentOn == null || !hosts.containsKey(vm.residentOn)) && host.equals(vm.affinity));
			if (!onThisHost) {
				continue;
			}
			lastRunTime = System.currentTimeMillis();
			String name = str(vm.nameLabel);
			VMGuestMetrics.Record guest = null;
			try {
				if (vm.guestMetrics != null && !vm.guestMetrics.toWireString().equals("OpaqueRef:NULL")) {
					guest = vm.guestMetrics.getRecord(con);
				}
			} catch (Exception e) {
				guest = null;
			}
			int disks = 0;
			if (vm.VBDs != null) {
				for (Iterator v = vm.VBDs.iterator(); v.hasNext();) {
					try {
						if (((VBD) v.next()).getType(con) == Types.VbdType.DISK) {
							disks++;
						}
					} catch (Exception e) {
					}
				}
			}
			String tools = "-";
			if (guest != null && guest.PVDriversVersion != null && guest.PVDriversVersion.get("major") != null) {
				tools = guest.PVDriversVersion.get("major") + "." + guest.PVDriversVersion.get("minor") + "." + guest.PVDriversVersion.get("micro");
			}
			String residentOn = "-";
			if (vm.residentOn != null && hosts.get(vm.residentOn) != null) {
				residentOn = str(((Host.Record) hosts.get(vm.residentOn)).nameLabel);
			}
			ArrayList info = new ArrayList();
			info.add(str(vm.powerState));
			info.add(str(vm.uuid));
			info.add(str(guest == null || guest.osVersion == null ? null : guest.osVersion.get("name")));
			info.add(tools);
			info.add(str(vm.VCPUsMax));
			info.add(str(vm.VCPUsAtStartup));
			info.add(mb(vm.memoryStaticMax));
			info.add(mb(vm.memoryDynamicMin));
			info.add(mb(vm.memoryDynamicMax));
			info.add((vm.PVBootloader != null && vm.PVBootloader.length() > 0) ? "PV" : "HVM");
			info.add(String.valueOf(disks));
			info.add(String.valueOf(vm.VIFs == null ? 0 : vm.VIFs.size()));
			info.add(residentOn);
			info.add(str(vm.haRestartPriority));
			xenInfo.put(name, info);

			ArrayList ips = new ArrayList(), macs = new ArrayList(), nets = new ArrayList(), devices = new ArrayList(), attached = new ArrayList(), mtus = new ArrayList();
			if (vm.VIFs != null) {
				for (Iterator v = vm.VIFs.iterator(); v.hasNext();) {
					VIF.Record vif = (VIF.Record) vifs.get(v.next());
					if (vif == null) {
						continue;
					}
					String netName = "-";
					Network.Record net = (Network.Record) networks.get(vif.network);
					if (net != null) {
						netName = str(net.nameLabel);
					}
					String ip = "-";
					if (guest != null && guest.networks != null && guest.networks.get(vif.device + "/ip") != null) {
						ip = str(guest.networks.get(vif.device + "/ip"));
						ips.add(ip);
					}
					macs.add(str(vif.MAC));
					nets.add(netName);
					devices.add(str(vif.device));
					if (Boolean.TRUE.equals(vif.currentlyAttached)) {
						attached.add(str(vif.device));
					}
					mtus.add(str(vif.MTU));

					ArrayList nic = new ArrayList();
					nic.add(name);
					nic.add(str(vif.device));
					nic.add(str(vif.MAC));
					nic.add(str(vif.MTU));
					nic.add(netName);
					nic.add(yesNo(vif.currentlyAttached));
					nic.add(str(vif.lockingMode));
					nic.add(str(vif.qosAlgorithmType));
					nic.add(ip);
					nicInfo.put(name + ":" + str(vif.device), nic);
				}
			}
			ArrayList net = new ArrayList();
			net.add(String.valueOf(devices.size()));
			net.add(join(ips));
			net.add(join(macs));
			net.add(join(nets));
			net.add(join(devices));
			net.add(join(attached));
			net.add(join(mtus));
			networkInfo.put(name, net);
		}
		cacheMeasures.put(reportingName + ":XenInfo", xenInfo);
		cacheMeasures.put(reportingName + ":XenNetworkInfo", networkInfo);
		cacheMeasures.put(reportingName + ":NICInfo", nicInfo);
	}

	private void setManagementInterfaces(Connection con, Host host, Host.Record hostRecord) {
		Hashtable interfaces = new Hashtable();
		try {
			Map pifs = PIF.getAllRecords(con);
			Map networks = Network.getAllRecords(con);
			for (Iterator it = pifs.values().iterator(); it.hasNext();) {
				PIF.Record pif = (PIF.Record) it.next();
				if (pif == null || !host.equals(pif.host)) {
					continue;
				}
				// The management interface, and the interfaces given an IP address for storage and
				// other traffic
				boolean hasIp = pif.ipConfigurationMode != null && pif.ipConfigurationMode != Types.IpConfigurationMode.NONE
						&& pif.ipConfigurationMode != Types.IpConfigurationMode.UNRECOGNIZED;
				if (!Boolean.TRUE.equals(pif.management) && !hasIp) {
					continue;
				}
				Network.Record net = (Network.Record) networks.get(pif.network);
				ArrayList values = new ArrayList();
				values.add(net == null ? "-" : str(net.nameLabel));
				values.add(str(pif.ipConfigurationMode));
				values.add(str(pif.IP));
				values.add(str(pif.netmask));
				values.add(str(pif.gateway));
				values.add(str(pif.DNS));
				values.add(str(pif.MAC));
				interfaces.put(str(hostRecord.nameLabel) + ":" + str(pif.device), values);
			}
		} catch (Exception e) {
			System.out.println("[XenConfigTestBase] Error reading the network interfaces : " + e);
		}
		cacheMeasures.put(reportingName + ":XenNetworkMgmtIFace", interfaces);
	}

	private void setProcessorInfo(Connection con, Host.Record hostRecord) {
		Hashtable cpus = new Hashtable();
		if (hostRecord.hostCPUs != null) {
			for (Iterator it = hostRecord.hostCPUs.iterator(); it.hasNext();) {
				try {
					HostCpu.Record cpu = ((HostCpu) it.next()).getRecord(con);
					ArrayList values = new ArrayList();
					values.add(str(cpu.vendor));
					values.add(str(cpu.modelname));
					values.add(str(cpu.speed));
					values.add(str(cpu.family));
					values.add(str(cpu.stepping));
					cpus.put("CPU" + str(cpu.number), values);
				} catch (Exception e) {
					System.out.println("[XenConfigTestBase] Error reading a CPU : " + e);
				}
			}
		}
		cacheMeasures.put(reportingName + ":ProcessorInfo", cpus);
	}

	private void setStorageInfo(Connection con, Host host) {
		Hashtable storage = new Hashtable();
		try {
			Map pbds = PBD.getAllRecords(con);
			Map srs = SR.getAllRecords(con);
			for (Iterator it = srs.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				SR.Record sr = (SR.Record) entry.getValue();
				boolean onThisHost = false;
				if (sr.PBDs != null) {
					for (Iterator p = sr.PBDs.iterator(); p.hasNext();) {
						PBD.Record pbd = (PBD.Record) pbds.get(p.next());
						if (pbd != null && host.equals(pbd.host)) {
							onThisHost = true;
							break;
						}
					}
				}
				if (!onThisHost) {
					continue;
				}
				ArrayList values = new ArrayList();
				values.add(str(sr.type));
				values.add(str(sr.contentType));
				values.add(yesNo(sr.shared));
				values.add(gb(sr.physicalSize));
				values.add(gb(sr.physicalUtilisation));
				values.add(gb(sr.virtualAllocation));
				values.add(String.valueOf(sr.VDIs == null ? 0 : sr.VDIs.size()));
				storage.put(str(sr.nameLabel), values);
			}
		} catch (Exception e) {
			System.out.println("[XenConfigTestBase] Error reading the storage repositories : " + e);
		}
		cacheMeasures.put(reportingName + ":StorageInfo", storage);
	}

	private void setUpdateInfo(Connection con, Host.Record hostRecord) {
		ArrayList updates = new ArrayList();
		if (hostRecord.patches != null) {
			for (Iterator it = hostRecord.patches.iterator(); it.hasNext();) {
				try {
					HostPatch.Record patch = ((HostPatch) it.next()).getRecord(con);
					ArrayList row = new ArrayList();
					row.add(str(hostRecord.nameLabel));
					row.add(str(patch.uuid));
					row.add(str(patch.nameLabel));
					row.add(patch.timestampApplied == null ? "-" : sdf.format(patch.timestampApplied));
					updates.add(row);
				} catch (Exception e) {
					System.out.println("[XenConfigTestBase] Error reading a patch : " + e);
				}
			}
		}
		cacheMeasures.put(reportingName + ":XenUpdateInfo", updates);
	}

	private void setUsersInfo(Connection con) {
		Hashtable users = new Hashtable();
		try {
			Map subjects = Subject.getAllRecords(con);
			for (Iterator it = subjects.values().iterator(); it.hasNext();) {
				Subject.Record subject = (Subject.Record) it.next();
				Map other = subject.otherConfig;
				String name = (other == null) ? null : (String) other.get("subject-name");
				if (name == null) {
					name = subject.subjectIdentifier;
				}
				ArrayList roles = new ArrayList();
				if (subject.roles != null) {
					for (Iterator r = subject.roles.iterator(); r.hasNext();) {
						try {
							roles.add(((Role) r.next()).getNameLabel(con));
						} catch (Exception e) {
						}
					}
				}
				String isGroup = (other == null) ? null : (String) other.get("subject-is-group");
				ArrayList values = new ArrayList();
				values.add(str(subject.subjectIdentifier));
				values.add(join(roles));
				values.add("true".equalsIgnoreCase(isGroup) ? "Group" : "User");
				users.put(str(name), values);
			}
		} catch (Exception e) {
			System.out.println("[XenConfigTestBase] Error reading the users : " + e);
		}
		cacheMeasures.put(reportingName + ":XenUsersInfo", users);
	}

	private void setGPUProfiles(Connection con, Host host) {
		Hashtable profiles = new Hashtable();
		try {
			Map groups = GPUGroup.getAllRecords(con);
			if (groups == null || groups.size() == 0) {
				cacheMeasures.put(reportingName + ":GPUProfiles", profiles);
				return;
			}
			Map pgpus = PGPU.getAllRecords(con);
			Map vgpus = VGPU.getAllRecords(con);
			Map types = VGPUType.getAllRecords(con);
			for (Iterator it = groups.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				GPUGroup group = (GPUGroup) entry.getKey();
				GPUGroup.Record groupRec = (GPUGroup.Record) entry.getValue();
				// Only the groups with a GPU of this host
				ArrayList hostPgpus = new ArrayList();
				if (groupRec.PGPUs != null) {
					for (Iterator p = groupRec.PGPUs.iterator(); p.hasNext();) {
						PGPU pgpu = (PGPU) p.next();
						PGPU.Record pgpuRec = (PGPU.Record) pgpus.get(pgpu);
						if (pgpuRec != null && host.equals(pgpuRec.host)) {
							hostPgpus.add(pgpuRec);
						}
					}
				}
				if (hostPgpus.size() == 0 || groupRec.supportedVGPUTypes == null) {
					continue;
				}
				Hashtable typeInfo = new Hashtable();
				for (Iterator t = groupRec.supportedVGPUTypes.iterator(); t.hasNext();) {
					VGPUType type = (VGPUType) t.next();
					VGPUType.Record typeRec = (VGPUType.Record) types.get(type);
					if (typeRec == null) {
						continue;
					}
					long perGpu = -5, total = 0;
					for (int i = 0; i < hostPgpus.size(); i++) {
						Map capacities = ((PGPU.Record) hostPgpus.get(i)).supportedVGPUMaxCapacities;
						Long capacity = (capacities == null) ? null : (Long) capacities.get(type);
						if (capacity != null) {
							perGpu = capacity.longValue();
							total += capacity.longValue();
						}
					}
					long running = 0;
					for (Iterator v = vgpus.values().iterator(); v.hasNext();) {
						VGPU.Record vgpu = (VGPU.Record) v.next();
						if (vgpu != null && type.equals(vgpu.type) && group.equals(vgpu.GPUGroup)) {
							running++;
						}
					}
					ArrayList values = new ArrayList();
					values.add(new Long(perGpu));
					values.add(new Long(perGpu < 0 ? -5 : total));
					values.add(new Long(running));
					values.add(typeRec.framebufferSize);
					values.add(typeRec.maxHeads);
					values.add(typeRec.maxResolutionX);
					values.add(typeRec.maxResolutionY);
					typeInfo.put(str(typeRec.modelName), values);
				}
				profiles.put(str(groupRec.nameLabel), typeInfo);
			}
		} catch (Exception e) {
			System.out.println("[XenConfigTestBase] Error reading the GPU profiles : " + e);
		}
		cacheMeasures.put(reportingName + ":GPUProfiles", profiles);
	}
}

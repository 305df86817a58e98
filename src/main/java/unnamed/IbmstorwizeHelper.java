package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base of the IBM Storwize (V7000) status tests. The tests run in agentless mode only: the
 * storage CLI (lsenclosure, lsdrive, lsmdisk, lsvdisk, lshost ...) is run on the cluster over ssh
 * or rexec with the agentless user, and its output (-delim , with a header line; the detailed
 * view of one object is "attribute,value" per line) is turned into tables keyed by the component:
 * "measures" holds the status texts and values, "ddMeasures" the fields of the detailed
 * diagnosis. Capacities are read in bytes and given in GB.
 */
public class IbmstorwizeHelper extends GenericTest {

	private static final String DELIM = ",";

	/** the time a drive was first seen not online, per target:drive */
	private static Hashtable driveDownSince = new Hashtable();

	public IbmstorwizeHelper(String[] args) {
		super(args);
	}

	/**
	 * The output lines of a CLI command on the cluster, or null.
	 */
	protected ArrayList getCmdOutput(String protocol, String command) {
		ArrayList output = null;
		try {
			if (debug) {
				System.out.println(entity + " : " + reportingName + " : running " + command + " over " + protocol);
			}
			if (protocol.equalsIgnoreCase("ssh")) {
				ArrayList outputAndErrors = new EgJavaSSH(targetHost, sshPort, aluser, alpassword, EgMainAgent.TIME_OUT_JavaSsh).executeCommand(command);
				if (outputAndErrors != null) {
					output = (ArrayList) outputAndErrors.get(0);
					ArrayList errors = (ArrayList) outputAndErrors.get(1);
					if (errors != null && errors.size() > 0) {
						logToErrorFile("ERROR :", reportingName, command + " : " + errors);
					}
				} else if (!EgMainAgent.bUseJavaSshForRemoteAgent) {
					output = EgSSHUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command);
				}
			} else if (protocol.equalsIgnoreCase("rexec")) {
				output = EgRexecUtil.getExecResults(targetHost, sshPort, aluser, alpassword, command);
			}
		} catch (Exception e) {
			logToErrorFile("Exception ", entity + " getCmdOutput " + command, targetHost + " : " + e.getMessage());
		}
		return output;
	}

	/**
	 * The rows of a concise view: one Hashtable of column name to value per line after the header.
	 */
	protected ArrayList getConciseView(String protocol, String command) {
		ArrayList rows = new ArrayList();
		ArrayList lines = getCmdOutput(protocol, command);
		if (lines == null || lines.size() < 2) {
			return rows;
		}
		String[] header = split((String) lines.get(0));
		for (int i = 1; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (line == null || line.trim().length() == 0) {
				continue;
			}
			String[] values = split(line);
			Hashtable row = new Hashtable();
			for (int j = 0; j < header.length && j < values.length; j++) {
				row.put(header[j].trim(), values[j].trim());
			}
			rows.add(row);
		}
		return rows;
	}

	/**
	 * The detailed view of one object: attribute to value (the first value of an attribute that
	 * appears more than once, as with the copies of a volume).
	 */
	protected Hashtable getDetailedView(String protocol, String command) {
		Hashtable view = new Hashtable();
		ArrayList lines = getCmdOutput(protocol, command);
		if (lines == null) {
			return view;
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			if (line == null || line.indexOf(DELIM) < 0) {
				continue;
			}
			String key = line.substring(0, line.indexOf(DELIM)).trim();
			String value = line.substring(line.indexOf(DELIM) + 1).trim();
			if (key.length() > 0 && !view.containsKey(key)) {
				view.put(key, value);
			}
		}
		return view;
	}

	/**
	 * Splits a line at the delimiter, keeping empty fields.
	 */
	private String[] split(String line) {
		ArrayList fields = new ArrayList();
		int start = 0;
		int pos;
		while ((pos = line.indexOf(DELIM, start)) > -1) {
			fields.add(line.substring(start, pos));
			start = pos + DELIM.length();
		}
		fields.add(line.substring(start));
		return (String[]) fields.toArray(new String[fields.size()]);
	}

	/**
	 * The value of a column, "-" when it is missing or empty.
	 */
	protected String getField(Hashtable row, String name) {
		String value = (String) row.get(name);
		if (value == null || value.length() == 0) {
			return "-";
		}
		return value;
	}

	/**
	 * Bytes to GB as text, -5 when it is not a number.
	 */
	protected String toGB(String bytes) {
		try {
			double value = Double.parseDouble(bytes.trim());
			return String.valueOf(Math.round(value / (1024.0 * 1024.0 * 1024.0) * 100.0) / 100.0);
		} catch (Exception e) {
			return "-5";
		}
	}

	/**
	 * A count for a measure, -5 when it is missing.
	 */
	private String getCount(Hashtable row, String name) {
		String value = (String) row.get(name);
		if (value == null || value.trim().length() == 0) {
			return "-5";
		}
		return value.trim();
	}

	private Hashtable getResult(Hashtable measures, Hashtable ddMeasures) {
		Hashtable result = new Hashtable();
		if (measures.size() > 0) {
			result.put("measures", measures);
			result.put("ddMeasures", ddMeasures);
		}
		return result;
	}

	/**
	 * Enclosure battery to [status, charging status, end of life warning, percent charged,
	 * recondition needed].
	 */
	public Hashtable getEnclosureBatteryStatus(String protocol) {
		Hashtable result = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lsenclosurebattery -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			ArrayList values = new ArrayList();
			values.add(getField(row, "status"));
			values.add(getField(row, "charging_status"));
			values.add(getField(row, "end_of_life_warning"));
			values.add(getCount(row, "percent_charged"));
			values.add(getField(row, "recondition_needed"));
			result.put("Enclosure" + getField(row, "enclosure_id") + "_Battery" + getField(row, "battery_id"), values);
		}
		return result;
	}

	/**
	 * Enclosure power supply to [status].
	 */
	public Hashtable getEnclosurePSUStatus(String protocol) {
		Hashtable result = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lsenclosurepsu -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			ArrayList values = new ArrayList();
			values.add(getField(row, "status"));
			result.put("Enclosure" + getField(row, "enclosure_id") + "_PSU" + getField(row, "PSU_id"), values);
		}
		return result;
	}

	/**
	 * Host name to [status].
	 */
	public Hashtable getHostStatus(String protocol) {
		Hashtable result = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lshost -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			ArrayList values = new ArrayList();
			values.add(getField(row, "status"));
			result.put(getField(row, "name"), values);
		}
		return result;
	}

	/**
	 * measures: mdisk name to [status, free capacity (GB), RAID status]; ddMeasures: mdisk name to
	 * [storage pool, controller type, controller WWNN, site, controller id, controller name, UID,
	 * RAID status].
	 */
	public Hashtable getMDiskstats(String protocol) {
		Hashtable measures = new Hashtable();
		Hashtable ddMeasures = new Hashtable();
		// the free capacity of the pools, for mdisks whose view has none
		Hashtable poolFree = new Hashtable();
		ArrayList pools = getConciseView(protocol, "lsmdiskgrp -bytes -delim " + DELIM);
		for (int i = 0; i < pools.size(); i++) {
			Hashtable pool = (Hashtable) pools.get(i);
			poolFree.put(getField(pool, "name"), getField(pool, "free_capacity"));
		}
		ArrayList rows = getConciseView(protocol, "lsmdisk -bytes -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			String name = getField(row, "name");
			Hashtable detail = getDetailedView(protocol, "lsmdisk -bytes -delim " + DELIM + " " + getField(row, "id"));
			if (detail.size() == 0) {
				detail = row;
			}
			String free = (String) detail.get("free_capacity");
			if (free == null || free.length() == 0) {
				free = (String) poolFree.get(getField(detail, "mdisk_grp_name"));
			}
			ArrayList values = new ArrayList();
			values.add(getField(detail, "status"));
			values.add(free == null ? "-5" : toGB(free));
			values.add(getField(detail, "raid_status"));
			measures.put(name, values);

			ArrayList dd = new ArrayList();
			dd.add(getField(detail, "mdisk_grp_name"));
			dd.add(getField(detail, "ctrl_type"));
			dd.add(getField(detail, "ctrl_WWNN"));
			dd.add(getField(detail, "site_name"));
			dd.add(getField(detail, "controller_id"));
			dd.add(getField(detail, "controller_name"));
			dd.add(getField(detail, "UID"));
			dd.add(getField(detail, "raid_status"));
			ddMeasures.put(name, dd);
		}
		return getResult(measures, ddMeasures);
	}

	/**
	 * measures: volume name to [status, capacity (GB), fast write state]; ddMeasures: volume name
	 * to [storage pool, UID, type, easy tier, easy tier status, tier capacity (GB), I/O group].
	 */
	public Hashtable getVDiskstats(String protocol) {
		Hashtable measures = new Hashtable();
		Hashtable ddMeasures = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lsvdisk -bytes -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			String name = getField(row, "name");
			Hashtable detail = getDetailedView(protocol, "lsvdisk -bytes -delim " + DELIM + " " + getField(row, "id"));
			if (detail.size() == 0) {
				detail = row;
			}
			ArrayList values = new ArrayList();
			values.add(getField(detail, "status"));
			values.add(toGB(getField(detail, "capacity")));
			values.add(getField(detail, "fast_write_state"));
			measures.put(name, values);

			ArrayList dd = new ArrayList();
			dd.add(getField(detail, "mdisk_grp_name"));
			dd.add(getField(detail, "vdisk_UID"));
			dd.add(getField(detail, "type"));
			dd.add(getField(detail, "easy_tier"));
			dd.add(getField(detail, "easy_tier_status"));
			String tierCapacity = (String) detail.get("tier_capacity");
			dd.add(tierCapacity == null ? "-" : toGB(tierCapacity));
			dd.add(getField(detail, "IO_group_name"));
			ddMeasures.put(name, dd);
		}
		return getResult(measures, ddMeasures);
	}

	/**
	 * measures: drive to [status, minutes the drive has not been online]; ddMeasures: drive to
	 * [use, technology, capacity (GB), mdisk, member id, enclosure, slot].
	 */
	public Hashtable getDriveStatus(String protocol) {
		Hashtable measures = new Hashtable();
		Hashtable ddMeasures = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lsdrive -bytes -delim " + DELIM);
		long now = System.currentTimeMillis();
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			String name = "Drive" + getField(row, "id");
			String status = getField(row, "status");
			String downKey = targetHost + ":" + name;
			double downtime = 0;
			if (status.equalsIgnoreCase("online")) {
				driveDownSince.remove(downKey);
			} else {
				Long since = (Long) driveDownSince.get(downKey);
				if (since == null) {
					since = new Long(now);
					driveDownSince.put(downKey, since);
				}
				downtime = Math.round((now - since.longValue()) / 60000.0 * 100.0) / 100.0;
			}
			ArrayList values = new ArrayList();
			values.add(status);
			values.add(String.valueOf(downtime));
			measures.put(name, values);

			ArrayList dd = new ArrayList();
			dd.add(getField(row, "use"));
			dd.add(getField(row, "tech_type"));
			dd.add(toGB(getField(row, "capacity")));
			dd.add(getField(row, "mdisk_name"));
			dd.add(getField(row, "member_id"));
			dd.add(getField(row, "enclosure_id"));
			dd.add(getField(row, "slot_id"));
			ddMeasures.put(name, dd);
		}
		return getResult(measures, ddMeasures);
	}

	/**
	 * measures: canister to [status]; ddMeasures: canister to [type, node id, node name].
	 */
	public Hashtable getEnclosureCanisterStatus(String protocol) {
		Hashtable measures = new Hashtable();
		Hashtable ddMeasures = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lsenclosurecanister -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			String name = "Enclosure" + getField(row, "enclosure_id") + "_Canister" + getField(row, "canister_id");
			ArrayList values = new ArrayList();
			values.add(getField(row, "status"));
			measures.put(name, values);

			ArrayList dd = new ArrayList();
			dd.add(getField(row, "type"));
			dd.add(getField(row, "node_id"));
			dd.add(getField(row, "node_name"));
			ddMeasures.put(name, dd);
		}
		return getResult(measures, ddMeasures);
	}

	/**
	 * measures: enclosure to [status, temperature sensors, online fan modules, online power
	 * supplies, online canisters, drive slots]; ddMeasures: enclosure to [type, managed, I/O
	 * group, machine type and model, serial number, FRU part number].
	 */
	public Hashtable getEnclosureStatus(String protocol) {
		Hashtable measures = new Hashtable();
		Hashtable ddMeasures = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lsenclosure -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			String id = getField(row, "id");
			Hashtable detail = getDetailedView(protocol, "lsenclosure -delim " + DELIM + " " + id);
			if (detail.size() == 0) {
				detail = row;
			}
			String name = "Enclosure" + id;
			ArrayList values = new ArrayList();
			values.add(getField(detail, "status"));
			values.add(getCount(detail, "total_sems"));
			values.add(getCount(detail, "online_fan_modules"));
			values.add(getCount(detail, "online_PSUs"));
			values.add(getCount(detail, "online_canisters"));
			values.add(getCount(detail, "drive_slots"));
			measures.put(name, values);

			ArrayList dd = new ArrayList();
			dd.add(getField(detail, "type"));
			dd.add(getField(detail, "managed"));
			dd.add(getField(detail, "IO_group_name"));
			dd.add(getField(detail, "product_MTM"));
			dd.add(getField(detail, "serial_number"));
			dd.add(getField(detail, "FRU_part_number"));
			ddMeasures.put(name, dd);
		}
		return getResult(measures, ddMeasures);
	}

	/**
	 * Enclosure slot to [port 1 status, port 2 status, drive present, drive id (-5 when there is no
	 * drive)].
	 */
	public Hashtable getEnclosureSlotStatus(String protocol) {
		Hashtable result = new Hashtable();
		ArrayList rows = getConciseView(protocol, "lsenclosureslot -delim " + DELIM);
		for (int i = 0; i < rows.size(); i++) {
			Hashtable row = (Hashtable) rows.get(i);
			ArrayList values = new ArrayList();
			values.add(getField(row, "port_1_status"));
			values.add(getField(row, "port_2_status"));
			values.add(getField(row, "drive_present"));
			values.add(getCount(row, "drive_id"));
			result.put("Enclosure" + getField(row, "enclosure_id") + "_Slot" + getField(row, "slot_id"), values);
		}
		return result;
	}
}

/*
 * Polls one SNMP table per disk attribute and turns each disk row into a seven-value measure.
 * Every table is fetched through getMeasure, which keys values by row index, so computeMeasures
 * can join the tables on that index, driven by the name table. Missing or blank values become -5,
 * and capacity loses its unit before it is parsed. The isFirst field persists between runs, so the
 * empty-table error is logged once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Data Domain disk name, status, capacity, used, total, available, errors and type
 */

class DDomainDiskTest extends EgSnmpGenericTest {

	private double GIBTOGB = 1024 * 1024 * 1024.0;
	/**
	 * Set to false after the first empty name table, so the error is logged only once for this
	 * instance; nothing sets it back.
	 */
	boolean isFirst = true;
	/**
	 *Test constructor
	 */
	public DDomainDiskTest(String args[]) {
		super(args);
		// Seven matches the values added per disk in computeMeasures, in the order status,
		// capacity, used, total, available, errors, type.
		setMeasureCount(7);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	/**
	 * generates the measures like Disk_status, capacity, used, total, available, errors and type
	 */
	@Override
	public void computeMeasures(Hashtable h) {
		try {
			Hashtable nameList = getMeasure(NAME_OID);// Disk name list 
			Hashtable statusList = getMeasure(STATUS_OID);// status list 
			Hashtable capacityList = getMeasure(CAPACITY_OID);// capacity list 
			Hashtable usedList = getMeasure(USED_OID);// used list
			Hashtable totalList = getMeasure(TOTAL_OID);// total list
			Hashtable availList = getMeasure(AVAILABLE_OID);// available list
			Hashtable errorsList = getMeasure(ERRORS_OID);// errors list
			Hashtable kindList = getMeasure(TYPE_OID);// type list
			
			// The name table drives the loop, so nothing is reported for this run when it is
			// empty, even if other tables returned rows.
			if (nameList == null || nameList.size() == 0) {
				if(isFirst){
					logToErrorFile("Error :", "DDomainDiskTest error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}
				return;
			}
		
			String diskKey = null;
			String diskName = null;
			String status = null;
			String capacity = null;
			String used = null;
			String total = null;
			String availableStr = null;
			String errors = null;
			String type = null;
		
			// Each other table is looked up with the same row index; a table that returned nothing
			// yields null here and so gets the -5 default below.
			Enumeration e = nameList.keys();
			while (e.hasMoreElements()) {
				diskKey = (String) e.nextElement();
				diskName = (String) nameList.get(diskKey);
				status = (String) statusList.get(diskKey);
				capacity = (String) capacityList.get(diskKey);
				used = (String) usedList.get(diskKey);
				total = (String) totalList.get(diskKey);
				availableStr = (String) availList.get(diskKey);
				errors = (String) errorsList.get(diskKey);
				type = (String) kindList.get(diskKey);
			
				if (status == null || status.length() == 0) {
					status = "-5";
				}
				// Strips the unit suffix so only the number is parsed, e.g. "931.5 GiB" becomes
				// "931.5".
				if (capacity!=null && capacity.length()>0 &&  capacity.indexOf("GiB")>=0){
					capacity = capacity.substring(0,capacity.indexOf("GiB")).trim();
				}
				if (capacity == null || capacity.trim().length() == 0) {
					capacity = "-5";
				}
				double exactCap = getDoubleValue(capacity);
				// getDoubleValue returns -5 for text it cannot parse, and any negative capacity is
				// folded to the same -5.
				if(exactCap < 0) exactCap = -5;
				if (used == null || used.trim().length() == 0) {
					used = "-5";
				}
				if (total == null || total.trim().length() == 0) {
					total = "-5";
				}
				if (availableStr == null || availableStr.trim().length() == 0) {
					availableStr = "-5";
				}
				if (errors == null || errors.trim().length() == 0) {
					errors = "-5";
				}
				if (type == null || type.trim().length() == 0) {
					type = "-5";
				}
				
				String info = "Disk_" + diskName;
				ArrayList values = new ArrayList();
				// The other six values go through the Double constructor, so a non-numeric string
				// throws NumberFormatException and the outer catch ends the run, keeping only the
				// disks already added.
				values.add(new Double(status));
				values.add(new Double(exactCap));
				values.add(new Double(used));
				values.add(new Double(total));
				values.add(new Double(availableStr));
				values.add(new Double(errors));
				values.add(new Double(type));

				addNewMeasure(info, values);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

/**
 * takes an oid, runs the snmp command for it on the host and returns the values keyed by index
 * @param oidStr oid
 * @return Hashtable 
 */
	public Hashtable getMeasure(String oidStr) {
		// Reads the inherited lhs and rhs arrays after runSnmpCmdForOid; only entries whose left
		// side does not start with '.' are kept, keyed by that left side, and a repeated key keeps
		// its last value.
		boolean isSuccess = runSnmpCmdForOid(oidStr);
		Hashtable resTable = new Hashtable();
		String key = "", oid = "";
		try {
			if (isSuccess) {
				for (int i = 0; i < lhs.length; i++) {
					if (!lhs[i].startsWith(".")) {
						resTable.put(lhs[i], rhs[i]);
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :", "DDomainDiskTest error occured in getMeasure",
					e.toString());
			e.printStackTrace();
		}
		return resTable;
	}

	// returns -5 when the value is not a number
	private double getDoubleValue(String number) {
		// Null input also yields -5.0, since the NullPointerException from Double.parseDouble is
		// caught as well.
		double d = -5.0D;
		try {
			d = Double.parseDouble(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
}

	private static final String STATUS_OID = ".1.3.6.1.4.1.19746.1.6.3.1.1.14";
	private static final String NAME_OID = ".1.3.6.1.4.1.19746.1.6.2.1.1.2";
	private static final String CAPACITY_OID = ".1.3.6.1.4.1.19746.1.6.1.1.1.7";
	private static final String USED_OID = ".1.3.6.1.4.1.19746.1.6.2.1.1.6";
	private static final String TOTAL_OID = ".1.3.6.1.4.1.19746.1.6.2.1.1.3";
	private static final String AVAILABLE_OID = ".1.3.6.1.4.1.19746.1.6.2.1.1.4";
	private static final String ERRORS_OID = ".1.3.6.1.4.1.19746.1.6.2.1.1.5";
	private static final String TYPE_OID = ".1.3.6.1.4.1.19746.1.6.3.1.1.4";
}

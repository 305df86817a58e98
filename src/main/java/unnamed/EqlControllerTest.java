/*
 * Polls six per-entry SNMP columns and a member-name column, then emits five measures for each
 * entry under a display name built from its model. How the name is built depends on two things:
 * whether the member table has entries, and whether any two entries report the same model string
 * (dflag). Duplicate models get a key suffix so that their names stay distinct.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.commons.lang3.math.NumberUtils;

class EqlControllerTest extends EgSnmpGenericTest {
	/**
	 * Set by computeMeasures to true when two entries share a model value; if the model table is
	 * empty it keeps its previous value.
	 */
	boolean dflag = true;

	public EqlControllerTest(String args[]) {
		super(args);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		String dbg = getValueForParam("debug");
		if (dbg == (null)) {
			debug = false;
		}
		if ((dbg != null)
				&& (dbg.equalsIgnoreCase("true") || (dbg
						.equalsIgnoreCase("yes")))) {
			debug = true;
		}
		setMeasureCount(5);
	}

	public void computeMeasures(Hashtable msrHash) {
		//
		// fetching all required measures
		//
		Hashtable modelTable = getMeasure(".1.3.6.1.4.1.12740.4.1.1.1.2");
		Hashtable statusTable = getMeasure(".1.3.6.1.4.1.12740.4.1.1.1.5");
		Hashtable uptimeTable = getMeasure(".1.3.6.1.4.1.12740.4.1.1.1.6");
		Hashtable processorTable = getMeasure(".1.3.6.1.4.1.12740.4.1.1.1.7");
		Hashtable chipsetTable = getMeasure(".1.3.6.1.4.1.12740.4.1.1.1.8");
		Hashtable primaryTable = getMeasure(".1.3.6.1.4.1.12740.4.1.1.1.9");
		Hashtable membertable = getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");

		//
		// dumping data
		//
		if (debug) {
			System.out.println("[EqlControllerTest]memberName :" + membertable);
			System.out.println("[EqlControllerTest]model=====>" + modelTable);
			System.out.println("[EqlControllerTest]model=====>" + modelTable);
			System.out.println("[EqlControllerTest]statusTable=====>"
					+ statusTable);
			System.out.println("[EqlControllerTest]uptimeTable=====>"
					+ uptimeTable);
			System.out.println("[EqlControllerTest]ProcessorTable=====>"
					+ processorTable);
			System.out.println("[EqlControllerTest]chipsetTable=====>"
					+ chipsetTable);
			System.out.println("[EqlControllerTest]primaryTable=====>"
					+ primaryTable);
		}

		// keyList holds the member table's keys in iteration order, for matching against each
		// entry's key below.
		String key = "";
		Iterator e = membertable.keySet().iterator();
		ArrayList keyList = new ArrayList();
		while (e.hasNext()) {
			String value = (String) e.next();
			if (!keyList.contains(value)) {
				keyList.add(value);
			}
		}

		//
		// verify the same models of devices
		//
		ArrayList arList = new ArrayList();
		// Each new distinct model clears dflag, and the first repeated model sets it and stops the
		// scan.
		for (Iterator iter = modelTable.keySet().iterator(); iter.hasNext();) {
			key = (String) iter.next();
			String tmpvalue = (String) modelTable.get(key);
			if (arList.contains(tmpvalue)) {
				dflag = true;
				break;
			}
			dflag = false;
			arList.add(tmpvalue);
		}

		//
		// iterate through the measures hash
		//
		String name = "";
		String rhs = "";
		String member = "";
		String oper = "";
		String model = "";
		String value = "";
		String key1 = "";
		String k = "";
		for (Enumeration ee = modelTable.keys(); ee.hasMoreElements();) {
			ArrayList arl = new ArrayList();
			key = (String) ee.nextElement();
			// k is the key without its last dotted part, while str keeps that part with its dot:
			// for key "1.2.3", k is "1.2" and str is ".3".
			k = key.substring(0, key.lastIndexOf("."));
			value = (String) statusTable.get(key);
			String uptime = (String) uptimeTable.get(key);
			String processor = (String) processorTable.get(key);
			String chipset = (String) chipsetTable.get(key);
			String primary = (String) primaryTable.get(key);
			model = (String) modelTable.get(key);
			String str = key.substring(key.lastIndexOf("."), key.length());

			if (!(keyList.isEmpty())
					&& keyList != null) {// if device is Group/GroupMember

				if (keyList != null && keyList.size() > 0) {

					// Example: key "1.2.3", model "X", duplicates present, member "1.2" named "M"
					// gives ".3_X" here and then "M.3_X" below.
					if (dflag) {
						model = str + "_" + model;

					}
					// str is reassigned on every pass, so when no member key equals k or key, it
					// ends as the name of the last member in keyList.
					for (int i = 0; i < keyList.size(); i++) {
						member = (String) keyList.get(i);
						str = (String) membertable.get(member);
						if (k.equals(member)) {
							str = (String) membertable.get(member);
							break;
						} else if (key.equals(member)) {
							str = (String) membertable.get(member);
							break;
						}
					}
					model = str + "" + model;
				}
			} else { // for standalone device
				// Standalone names append the last key part without its dot, for example "X_3".
				if (dflag) {
					member = key.substring(key.lastIndexOf(".") + 1, key
							.length());
					model = model + "_" + member;
				}
			}

			// Status is checked for null or "NULL"; any of the other four values that is missing
			// or does not parse is reported as -5.0.
			if (value == null || value.equalsIgnoreCase("NULL")
					|| value.length() <= 0) {
				arl.add(new Double(-5.0));
			} else {
				// A status that is not numeric throws NumberFormatException out of
				// computeMeasures.
				arl.add(new Double(value));
			}
			arl.add(NumberUtils.toDouble(uptime, -5.0));
			arl.add(NumberUtils.toDouble(processor, -5.0));
			arl.add(NumberUtils.toDouble(chipset, -5.0));
			arl.add(NumberUtils.toDouble(primary, -5.0));
			if (debug) {
				System.out.println("[EqlControllerTest]status=====>" + value);
				System.out.println("[EqlControllerTest]uptime=====>" + uptime);
				System.out.println("[EqlControllerTest]model=====>" + modelTable);
				System.out.println("[EqlControllerTest]processor=====>"
						+ processor);
				System.out
						.println("[EqlControllerTest]chipset=====>" + chipset);
				System.out.println("[EqlCntrollerTest_ex]info===>" + model
						+ "     value====>" + arl);
			}
			// This line prints every entry, whether or not debug is set.
			System.out.println("[EqlCntrollerTest]info===>" + model
					+ "  measurelist====>" + arl);
			addNewMeasure(model, arl);

		}
	}

	/**
	 * Unlike computeMeasures' callers expect of a map, this returns an empty table when the SNMP
	 * command fails; entries whose lhs starts with "." are skipped, and exceptions are not caught
	 * here.
	 */
	public Hashtable getMeasure(String oid) {
		boolean getSet = runSnmpCmdForOid(oid);
		Hashtable lhsRhsHash = new Hashtable();
		String lhs = "";
		String rhs = "";
		if (getSet) {
			for (int ii = 0; ii < this.lhs.length; ii++) {
				if (!(this.lhs[ii].startsWith("."))) {
					lhsRhsHash.put(this.lhs[ii], this.rhs[ii]);
				}
			}
		}
		return lhsRhsHash;
	}

	/**
	 * Runs one poll with the command-line arguments.
	 */
	public static void main(String[] args) {

		String temp[] = { "-host", "192.168.8.57", "-port", "NULL", "-snmpPort",
				"161", "-snmpversion", "v1", "-snmpCommunity", "public" };
		EqlControllerTest testObj = new EqlControllerTest(args);
		testObj.computeMeasures(new Hashtable());
	}

}

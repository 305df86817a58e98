/*
 * Discovers modules over SNMP and gathers network-interface measures from each one. Each module
 * gets a NetworkInterfaceTest built with its own community, host and port swapped into the
 * arguments, and one more test under "mgmt" keeps the original arguments. Every measure key is
 * prefixed with the module's slot name. computeMeasures reruns discovery only every discPeriod
 * calls, and it rebuilds the tests only when the set of module keys has changed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CoreBuilderTest extends EgSnmpGenericTest {

	private static String corebuilderOid = ".1.3.6.1.2.1.47.1.2.1.1.4";
	private static String corebuilderIpOid = ".1.3.6.1.2.1.47.1.2.1.1.5";

	private Hashtable communities = new Hashtable();
	private Hashtable slotNames = new Hashtable();
	private Hashtable ips = new Hashtable();
	private String[] myArgs = null;

	private Hashtable nit = new Hashtable();
	/**
	 * Because curr starts at 11, the first computeMeasures call raises it to 12 and discovers at
	 * once; after that, discovery runs on every twelfth call.
	 */
	private int discPeriod = 12;
	private int curr = 11;

	public CoreBuilderTest(String[] myArgs) {
		super(myArgs);
		this.myArgs = myArgs;
	}

	private void discoverModules() {
		int changed = 0;
		// The lhs and rhs arrays are read as parallel key and value arrays after each query. A
		// failed or empty query leaves the earlier maps and tests in place.
		if (runSnmpCmdForOid(corebuilderOid) && lhs != null && lhs.length > 0 && rhs != null && rhs.length > 0) {
			Hashtable old = communities;
			communities = new Hashtable();
			slotNames = new Hashtable();
			ips = new Hashtable();
			for (int i = 0; i < lhs.length; i++) {
				communities.put(lhs[i], rhs[i]);
				String slot = rhs[i];

				// A value such as "public@3" gives the slot name "3"; a value with no @ is used
				// whole.
				int atIndex = slot.indexOf("@");
				if (atIndex >= 0) {
					slot = slot.substring(atIndex + 1);
				}

				slotNames.put(lhs[i], slot);
			}

			//	check if the set of modules has changed
			if (old.size() != communities.size()) {
				changed = 1;
			} else {
				// When the sizes are equal, a key that was present before but is missing now
				// counts as a change. Only keys are compared, so a new community for an existing
				// key does not rebuild the tests.
				Enumeration enu = old.keys();
				while (enu.hasMoreElements()) {
					String slot = (String) enu.nextElement();
					if (!communities.containsKey(slot)) {
						changed = 1;
						break;
					}
				}
			}

			//	get corebuilder ip addresses
			if (runSnmpCmdForOid(corebuilderIpOid) && lhs != null && lhs.length > 0) {
				for (int i = 0; i < lhs.length; i++) {
					ips.put(lhs[i], rhs[i]);
				}
			}
		}

		if (changed != 0) {
			nit = new Hashtable();
			nit.put("mgmt", new NetworkInterfaceTest(myArgs));
			Enumeration enu = slotNames.keys();
			while (enu.hasMoreElements()) {
				String slot = (String) enu.nextElement();
				String community = (String) communities.get(slot);
				String slotName = (String) slotNames.get(slot);
				String ip = (String) ips.get(slot);
				
				if (community != null && ip != null){
					// An ip value such as "hostA:1161" splits into the host "hostA" and the port
					// "1161".
					int colonIndex = ip.indexOf(":");
					String port = ip.substring(colonIndex + 1);
					String realIp = ip.substring(0, colonIndex);

					String[] args = new String[myArgs.length];
					for (int i = 0; i < myArgs.length; i++) {
						args[i] = myArgs[i];
						// The value after each -snmpCommunity, -targetHost or -snmpPort flag is
						// replaced; every other argument is copied unchanged.
						if (i != 0) {
							if (args[i - 1].equals("-snmpCommunity")) {
								args[i] = community;
							} else if (args[i - 1].equals("-targetHost")) {
								args[i] = realIp;
							} else if (args[i - 1].equals("-snmpPort")) {
								args[i] = port;
							}
						}
					}
					nit.put(slotName, new NetworkInterfaceTest(args));
				}				
			}
		}
	}

	@Override
	public void computeMeasures(Hashtable measures) {
		curr++;
		if (curr >= discPeriod) {
			curr = 0;
			discoverModules();
		}

		Enumeration nitenu = nit.keys();
		while (nitenu.hasMoreElements()) {
			String slot = (String) nitenu.nextElement();
			NetworkInterfaceTest enittest = (NetworkInterfaceTest) nit.get(slot);
			Hashtable entable = enittest.computeMeasures(measures, "from corebuilder");
			// A null table ends reporting for all remaining tests in this call.
			if (entable == null) {
				return;
			}
			doWork(slot, entable);
		}
	}

	private void doWork(String slot, Hashtable entable) {
		Enumeration enu = entable.keys();
		while (enu.hasMoreElements()) {
			String obj = (String) enu.nextElement();
			ArrayList value = (ArrayList) entable.get(obj);

			addNewMeasure(slot + ":" + obj, value);
		}
	}
}

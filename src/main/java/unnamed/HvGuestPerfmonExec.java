/*
 * Collects Hyper-V performance counter samples from the host named on the command line and prints
 * them to standard output, one line per instance. It first loads locale counter-name mappings from
 * an ini section keyed by that host. It then picks a remote or local path and discovers instances
 * for five perfmon objects. Each object's counters are sampled twice with a pause between, and
 * only the second sample is kept. Printing reads the value rows by position, so columns follow the
 * order of the counter arrays, in lines of the form ObjectN@instance=value#~#value.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

public class HvGuestPerfmonExec {

	// hyper-v perfmon objects
	private static final String object1 = "Hyper-V Hypervisor Partition";

	/**
	 * Order matters: these become columns 0 and 1 of each Object1 output line, read by index in
	 * the printing step.
	 */
	private static final String[] counters1 = { "Deposited Pages",
			"Virtual Processors" };

	private static final String object2 = "Hyper-V Hypervisor Virtual Processor";

	/**
	 * Fourteen counters; the printing loop reads exactly indices 0 to 13 of each row, so adding or
	 * removing a name here needs a matching change there.
	 */
	private static final String[] counters2 = { "% Guest Run Time",
			"% Hypervisor Run Time", "% Total Run Time",
			"Control Register Accesses/sec", "CPUID Instructions/sec",
			"Emulated Instructions/sec", "HLT Instructions/sec",
			"Hypercalls/sec", "Large Page TLB Fills/sec",
			"MWAIT Instructions/sec", "Page Fault Intercepts/sec",
			"Small Page TLB Fills/sec", "Total Intercepts/sec",
			"CPU Wait Time Per Dispatch" };

	private static final String object3 = "Hyper-V Virtual Network Adapter";

	/**
	 * Eight counters, printed as columns 0 to 7 of each Object3 line in this order.
	 */
	private static final String[] counters3 = { "Bytes Received/sec",
			"Bytes Sent/sec", "Packets Received/sec", "Packets Sent/sec",
			"Dropped Packets Incoming/sec", "Dropped Packets Outgoing/sec",
			"Extensions Dropped Packets Incoming/sec",
			"Extensions Dropped Packets Outgoing/sec" };

	private static final String object4 = "Hyper-V Virtual Storage Device";

	/**
	 * Eight counters, printed as columns 0 to 7 of each Object4 line in this order.
	 */
	private static final String[] counters4 = { "Read Bytes/sec",
			"Write Bytes/sec", "Error Count", "Flush Count", "Read Count",
			"Write Count", "Read Operations/sec", "Write Operations/sec" };

	private static final String object5 = "Hyper-V Hypervisor Root Partition";

	/**
	 * Single counter, so each Object5 line carries one value after the equals sign.
	 */
	private static final String[] counters5 = { "Virtual Processors" };

	// EgJNIUtil objects
	private static EgJNIUtil egPerfUtil1 = null;

	private static EgJNIUtil egPerfUtil2 = null;

	private static EgJNIUtil egPerfUtil3 = null;

	private static EgJNIUtil egPerfUtil4 = null;

	private static EgJNIUtil egPerfUtil5 = null;

	private static boolean isRemoteHost = true;

	/**
	 * Built once at class load from the install directory; main reads the section of this file
	 * named after the host argument.
	 */
	private static String iniFile = EgInstallInfo.getInstallDir()
			+ "/agent/config/eg_cpu.ini";

	/**
	 * Pauses about two seconds between the two samples of an object; an interrupt is swallowed and
	 * the run continues with a shorter gap.
	 */
	private static void doSleep() {
		try {
			Thread.sleep(2017);
		} catch (Exception ex) {
		}
	}

	/**
	 * Expects the host name as the first argument; extra arguments are ignored, and a missing one
	 * prints usage and returns with no counter output.
	 */
	public static void main(String args[]) {

		if (args.length < 1) {
			System.out.println("Host name is required!");
			System.out.println("Usage : java HvGuestPerfmonExec <Hostname>");
			return;
		}
		// set the hostname
		String hostName = args[0];

		// get all the locale variables stored
		IniFile iniFileHandle = new IniFile(iniFile);
		// Variable names and values are read separately and later paired by index, so the two
		// lists must come back in the same order.
		String vars[] = iniFileHandle.getVariables(hostName);
		Vector values = iniFileHandle.getAllValues(hostName);
		// set user language
		EgJNIUtil.setUserLanguage();

		if (vars != null && vars.length > 0) {
			for (int i = 0; i < vars.length; i++) {
				// Assumes values has at least as many entries as vars and that each entry is a
				// String; the cast fails otherwise.
				String id = (String) values.get(i);
				EgJNIUtil.mapLocalePerfmon(hostName, vars[i], id);
			}
		}

		// check whether localhost or remote host
		if (hostName.equalsIgnoreCase("localhost")) {
			// Only this literal name selects local discovery and the counter calls that take no
			// host.
			isRemoteHost = false;
		}

		// initialize all variables
		String[] instances1 = null;
		String[] instances2 = null;
		String[] instances3 = null;
		String[] instances4 = null;
		String[] instances5 = null;
		double[][] values1 = null;
		double[][] values2 = null;
		double[][] values3 = null;
		double[][] values4 = null;
		double[][] values5 = null;

		// if remote host
		if (isRemoteHost) {
			// Each object gets its own instance, and both its first and second sample are taken
			// through that same instance.
			egPerfUtil1 = new EgJNIUtil();

			egPerfUtil2 = new EgJNIUtil();

			egPerfUtil3 = new EgJNIUtil();

			egPerfUtil4 = new EgJNIUtil();

			egPerfUtil5 = new EgJNIUtil();

			// get instances
			instances1 = EgJNIUtil.discoverPdhInstancesWithTotal(object1,
					hostName);
			instances2 = EgJNIUtil.discoverPdhInstancesWithTotal(object2,
					hostName);
			instances3 = EgJNIUtil.discoverPdhInstancesWithTotal(object3,
					hostName);
			instances4 = EgJNIUtil.discoverPdhInstancesWithTotal(object4,
					hostName);
			instances5 = EgJNIUtil.discoverPdhInstancesWithTotal(object5,
					hostName);

			// An object with no instances is skipped and its values stay null, which the printing
			// step below treats as nothing to print.
			if (instances1 != null && instances1.length > 0) {
				// get values
				egPerfUtil1.getCounterValue(object1, instances1, counters1,
						hostName, "perfmon");
				doSleep();
				// The earlier call's result is discarded; only this second reading, taken after
				// the pause, is kept.
				values1 = egPerfUtil1.getCounterValue(object1, instances1,
						counters1, hostName, "perfmon");
			}

			if (instances2 != null && instances2.length > 0) {
				// get values
				egPerfUtil2.getCounterValue(object2, instances2, counters2,
						hostName, "perfmon");
				doSleep();
				values2 = egPerfUtil2.getCounterValue(object2, instances2,
						counters2, hostName, "perfmon");
			}

			if (instances3 != null && instances3.length > 0) {
				// get values
				egPerfUtil3.getCounterValue(object3, instances3, counters3,
						hostName, "perfmon");
				doSleep();
				values3 = egPerfUtil3.getCounterValue(object3, instances3,
						counters3, hostName, "perfmon");
			}

			if (instances4 != null && instances4.length > 0) {
				// get values
				egPerfUtil4.getCounterValue(object4, instances4, counters4,
						hostName, "perfmon");
				doSleep();
				values4 = egPerfUtil4.getCounterValue(object4, instances4,
						counters4, hostName, "perfmon");

			}

			if (instances5 != null && instances5.length > 0) {
				// get values
				egPerfUtil5.getCounterValue(object5, instances5, counters5,
						hostName, "perfmon");
				doSleep();
				values5 = egPerfUtil5.getCounterValue(object5, instances5,
						counters5, hostName, "perfmon");

			}
		} else {
			egPerfUtil1 = new EgJNIUtil();

			egPerfUtil2 = new EgJNIUtil();

			egPerfUtil3 = new EgJNIUtil();

			egPerfUtil4 = new EgJNIUtil();

			egPerfUtil5 = new EgJNIUtil();

			// get instances
			instances1 = EgJNIUtil.discoverInstances(object1);
			// Local discovery takes no host, and the counter calls below omit both the host and
			// the perfmon source argument used on the remote path.
			instances2 = EgJNIUtil.discoverInstances(object2);
			instances3 = EgJNIUtil.discoverInstances(object3);
			instances4 = EgJNIUtil.discoverInstances(object4);
			instances5 = EgJNIUtil.discoverInstances(object5);

			if (instances1 != null && instances1.length > 0) {
				// get values
				egPerfUtil1.getCounterValue(object1, instances1, counters1);
				doSleep();
				values1 = egPerfUtil1.getCounterValue(object1, instances1,
						counters1);
			}

			if (instances2 != null && instances2.length > 0) {
				// get values
				egPerfUtil2.getCounterValue(object2, instances2, counters2);
				doSleep();
				values2 = egPerfUtil2.getCounterValue(object2, instances2,
						counters2);
			}

			if (instances3 != null && instances3.length > 0) {
				// get values
				egPerfUtil3.getCounterValue(object3, instances3, counters3);
				doSleep();
				values3 = egPerfUtil3.getCounterValue(object3, instances3,
						counters3);
			}

			if (instances4 != null && instances4.length > 0) {
				// get values
				egPerfUtil4.getCounterValue(object4, instances4, counters4);
				doSleep();
				values4 = egPerfUtil4.getCounterValue(object4, instances4,
						counters4);

			}

			if (instances5 != null && instances5.length > 0) {
				// get values
				egPerfUtil5.getCounterValue(object5, instances5, counters5);
				doSleep();
				values5 = egPerfUtil5.getCounterValue(object5, instances5,
						counters5);

			}
		}
		// write results
		if (instances1 != null && values1 != null) {
			// Row i of values1 is read as belonging to instances1[i], so the rows must come back
			// in instance order.
			int instanceSize1 = instances1.length;

			for (int i = 0; i < instanceSize1; i++) {
				String instance1 = instances1[i];
				double val1_1 = values1[i][0];
				double val1_2 = values1[i][1];

				System.out.println("Object1@" + instance1 + "=" + val1_1
						+ "#~#" + val1_2);

			}
		}

		// Both the instance list and the values must be present; either one null suppresses all
		// Object2 lines.
		if (instances2 != null && values2 != null) {
			int instanceSize2 = instances2.length;
			for (int i = 0; i < instanceSize2; i++) {
				String instance2 = instances2[i];

				double val2_1 = values2[i][0];
				double val2_2 = values2[i][1];
				double val2_3 = values2[i][2];
				double val2_4 = values2[i][3];
				double val2_5 = values2[i][4];
				double val2_6 = values2[i][5];
				double val2_7 = values2[i][6];
				double val2_8 = values2[i][7];
				double val2_9 = values2[i][8];
				double val2_10 = values2[i][9];
				double val2_11 = values2[i][10];
				double val2_12 = values2[i][11];
				double val2_13 = values2[i][12];
				double val2_14 = values2[i][13];

				// Example: an instance named X with 12.5 and 3.0 in its first two columns prints
				// Object2@X=12.5#~#3.0#~# and so on through all fourteen values.
				System.out.println("Object2@" + instance2 + "=" + val2_1
						+ "#~#" + val2_2 + "#~#" + val2_3 + "#~#" + val2_4
						+ "#~#" + val2_5 + "#~#" + val2_6 + "#~#" + val2_7
						+ "#~#" + val2_8 + "#~#" + val2_9 + "#~#" + val2_10
						+ "#~#" + val2_11 + "#~#" + val2_12 + "#~#" + val2_13
						+ "#~#" + val2_14);

			}
		}

		if (instances3 != null && values3 != null) {

			int instanceSize3 = instances3.length;

			for (int i = 0; i < instanceSize3; i++) {
				String instance3 = instances3[i];
				double val3_1 = values3[i][0];
				double val3_2 = values3[i][1];
				double val3_3 = values3[i][2];
				double val3_4 = values3[i][3];
				double val3_5 = values3[i][4];
				double val3_6 = values3[i][5];
				double val3_7 = values3[i][6];
				double val3_8 = values3[i][7];

				// Values are printed with default double formatting, so a whole number appears as,
				// for example, 42.0.
				System.out.println("Object3@" + instance3 + "=" + val3_1
						+ "#~#" + val3_2 + "#~#" + val3_3 + "#~#" + val3_4
						+ "#~#" + val3_5 + "#~#" + val3_6 + "#~#" + val3_7
						+ "#~#" + val3_8);

			}

		}

		if (instances4 != null && values4 != null) {

			int instanceSize4 = instances4.length;
			for (int i = 0; i < instanceSize4; i++) {
				String instance4 = instances4[i];

				double val4_1 = values4[i][0];
				double val4_2 = values4[i][1];
				double val4_3 = values4[i][2];
				double val4_4 = values4[i][3];
				double val4_5 = values4[i][4];
				double val4_6 = values4[i][5];
				double val4_7 = values4[i][6];
				double val4_8 = values4[i][7];

				// Same layout as Object3, with the storage counters in the order of counters4.
				System.out.println("Object4@" + instance4 + "=" + val4_1
						+ "#~#" + val4_2 + "#~#" + val4_3 + "#~#" + val4_4
						+ "#~#" + val4_5 + "#~#" + val4_6 + "#~#" + val4_7
						+ "#~#" + val4_8);

			}

		}

		if (instances5 != null && values5 != null) {

			int instanceSize5 = instances5.length;
			for (int i = 0; i < instanceSize5; i++) {
				String instance5 = instances5[i];
				double val5_1 = values5[i][0];

				// One value per line, for example Object5@X=4.0 when the counter reads four.
				System.out.println("Object5@" + instance5 + "=" + val5_1);

			}
		}

	}

}

/*
 * Reports ten processor-related SQL Server configuration options as text measures. computeMeasures
 * calls the inherited computeValues; on failure it sets configError and adds nothing. Otherwise it
 * reads each option from datacoll by name, passes it through checkNull and adds the list in a
 * fixed order through addNewMeasure, and main runs it on the command-line arguments.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class SqlProcessor_cf extends SqlServerdb {

	public SqlProcessor_cf(String[] args) {
		super(args);
		this.setMeasureCount(10);
	}

	/**
	 * Lists the set bits of a decimal mask, lowest bit first: "5" is binary "101", which gives
	 * "CPU[0],CPU[2]". A one-digit binary string, from "0" or "1", gives "CPU[0]". A non-numeric
	 * value throws NumberFormatException.
	 */
	private String getAffinityMask(String affinity) {
		String affinityBinary = Integer.toBinaryString(Integer.parseInt(
				affinity));
		int binaryLen = affinityBinary.length();
		String result = "";
		if (binaryLen == 1) {
			result = "CPU[0]";
		} else {
			int counter = 0;
			int i = binaryLen - 1;
			while (i >= 0) {
				char c = affinityBinary.charAt(i);
				if (c != '0') {
					if (result.length() != 0) {
						result = result + ",";
					}
					result = result + "CPU[" + counter + "]";
				}
				i--;
				counter++;
			}
		}
		return result;
	}

	@Override
	public void computeMeasures(Hashtable resultTable) {
		ArrayList list = new ArrayList();
		String result = "";
		boolean isSuccess = computeValues();
		if (!isSuccess) {
			configError = true;
			return;
		}
		String prop = datacoll.getProperty("affinity mask");
		prop = checkNull(prop);
		list.add(prop);

		prop = datacoll.getProperty("max worker threads");
		prop = checkNull(prop);
		list.add(prop);

		// Any value other than "-" maps "1" to "Enabled" and everything else to "Disabled"; "-"
		// passes through unchanged.
		prop = datacoll.getProperty("priority boost");
		prop = checkNull(prop);
		if (!prop.equals("-")) {
			if (prop.equals("1")) {
				prop = "Enabled";
			} else {
				prop = "Disabled";
			}
		}
		list.add(prop);

		prop = datacoll.getProperty("lightweight pooling");
		prop = checkNull(prop);
		if (!prop.equals("-")) {
			if (prop.equals("1")) {
				prop = "Enabled";
			} else {
				prop = "Disabled";
			}
		}
		list.add(prop);

		prop = datacoll.getProperty("cost threshold for parallelism");
		prop = checkNull(prop);
		// For example, "5" becomes "5 secs", while "-" stays as it is.
		if (!prop.equals("-")) {
			prop = prop + " secs";
		}
		list.add(prop);

		prop = datacoll.getProperty("max degree of parallelism");
		prop = checkNull(prop);
		list.add(prop);

		prop = datacoll.getProperty("affinity I/O mask");
		prop = checkNull(prop);
		list.add(prop);

		prop = datacoll.getProperty("blocked process threshold");
		prop = checkNull(prop);
		list.add(prop);

		prop = datacoll.getProperty("max full-text crawl range");
		prop = checkNull(prop);
		list.add(prop);

		prop = datacoll.getProperty("optimize for ad hoc workloads");
		prop = checkNull(prop);
		list.add(prop);
		// The order of the adds above fixes which measure each value becomes.
		addNewMeasure(list);
	}

	public static void main(String args[]) {
		SqlProcessor_cf SqlProcs = new SqlProcessor_cf(args);
		Hashtable results = new Hashtable();
		SqlProcs.computeMeasures(results);
	}
}

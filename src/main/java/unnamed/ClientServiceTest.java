/*
 * Turns each service's raw long[] counters into six values per key: response time, longest time,
 * error count, error percentage and inbound and outbound rates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class ClientServiceTest extends ServicePerformance {

	public ClientServiceTest(String args[]) {
		super(args);
		this.setMeasureCount(6);

		this.fixedTestPeriod = true;
		this.isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measures) {
		Hashtable tmp_measures = this.getAllMeasures();
		if (tmp_measures == null || tmp_measures.size() <= 0) {
			return;
		}
		// Processing Starts Here.
		Enumeration keys = tmp_measures.keys();
		String key = "";
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			long l_measures[] = (long[]) tmp_measures.get(key);
			// Keys with fewer than 15 counters are skipped, since indexes up to 14 are read.
			if (l_measures == null || l_measures.length < 15) {
				continue;
			}
			ArrayList opArrList = new ArrayList();
			double corrTime = (-5.0D);
			if (l_measures[11] == 0)
				corrTime = 0;
			else {
				// Index 12 is divided by 1000 times index 11, e.g. 8000 over 4 gives 2.0; a zero
				// at index 11 gives 0.
				corrTime = ((double) l_measures[12])
						/ (1000D * ((double) l_measures[11]));
			}
			if (corrTime < 0)
				corrTime = -5;
			opArrList.add(new Double(corrTime));

			double longestTime = (double) l_measures[13];
			if (longestTime < 0)
				longestTime = -5;
			else
				longestTime = longestTime / 1000;
			opArrList.add(new Double(longestTime));

			opArrList.add(new Double(l_measures[14]));

			double errPer = 0.0D;
			double tot = 0.0D;
			if (l_measures[11] >= 0 && l_measures[14] >= 0) {
				tot = ((double) l_measures[11]) + ((double) l_measures[14]);
			}
			// Error share is index 14 over the sum of 11 and 14, e.g. 4 and 1 give 20 percent.
			if (tot > 0)
				errPer = (((double) l_measures[14]) * 100) / tot;
			if (errPer > 100)
				errPer = 100;
			opArrList.add(new Double(errPer));

			double bytesIn = (double) l_measures[7];
			if (bytesIn < 0 || timeSinceLastTest <= 0)
				bytesIn = -5;
			else
				bytesIn = bytesIn / (1024 * timeSinceLastTest);
			opArrList.add(new Double(bytesIn));

			double bytesOut = (double) l_measures[8];
			if (bytesOut < 0 || timeSinceLastTest <= 0)
				bytesOut = -5;
			else
				bytesOut = bytesOut / (1024 * timeSinceLastTest);
			opArrList.add(new Double(bytesOut));

			this.addNewMeasure(key, opArrList);

		}

	}

}

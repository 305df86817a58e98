/*
 * Reports, for each JVM memory pool, four values: used, committed and max in megabytes, and init
 * as read, with -5 standing in for any value that is unavailable. With viaJmx set, it walks the
 * table from getJvmMemoryPoolDetails, which maps a pool name to a list of four Longs. Otherwise it
 * scans the text lines from getDataFromUrlConnection for "MemoryPool:" entries. Each pool becomes
 * one addNewMeasure call keyed by the pool name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class JVMMemoryTest extends EgTomcatBase {
	public JVMMemoryTest(String as[]) {
		super(as);
		// Four matches the four values added for every pool.
		setMeasureCount(4);
	}
	
	public static void main(String args[]) {
		JVMMemoryTest jvmMemoryTest = new JVMMemoryTest(args);
		Hashtable ht = new Hashtable();
		jvmMemoryTest.computeMeasures(ht);		
	}

	public void computeMeasures(Hashtable hashtable) {

		if (viaJmx) {
			Hashtable memtokens = getJvmMemoryPoolDetails();
			if (memtokens != null && memtokens.size() > 0) {
				// metricName and metricValues : (Eden Space) -> value
				for (Iterator itr = memtokens.keySet().iterator(); itr.hasNext();) {
					String metricName = (String) itr.next();
					ArrayList metricValues = (ArrayList) memtokens.get(metricName);
					// -5 is reported when a value is not available
					double used = -5, committed = -5, max = -5, init = -5;
					// A non-empty list whose size is not 4 is still reported, with all four values
					// at -5.
					if (metricValues != null && metricValues.size() != 0) {
						// metricValues : used, committed, max, init
						if (metricValues.size() == 4) {
							// The size check above makes this loop run exactly once.
							for (int j = 0; j < metricValues.size(); j = j + 4) {
								Long lUsed = (Long) metricValues.get(j);
								Long lCommitted = (Long) metricValues.get(j + 1);
								Long lMax = (Long) metricValues.get(j + 2);
								Long lInit = (Long) metricValues.get(j + 3);

								double dUsed = lUsed.doubleValue();
								double dCommitted = lCommitted.doubleValue();
								double dMax = lMax.doubleValue();
								double dInit = lInit.doubleValue();

								// Dividing by 1048576 turns bytes into megabytes, e.g. 268435456
								// becomes 256.0.
								used = dUsed / (1024 * 1024);
								committed = dCommitted / (1024 * 1024);
								max = dMax / (1024 * 1024);
								init = dInit;
							}
						}

						// Objects used, committed, max & init to present result
						ArrayList measures = new ArrayList();
						measures.add(new Double(used));
						measures.add(new Double(committed));
						measures.add(new Double(max));
						measures.add(new Double(init));
						addNewMeasure(metricName, measures);
					}
				}
			}
		} else {

			double used = -5, committed = -5, max = -5, init = -5;
			String metricName = "";
			try {
				ArrayList dataList = getDataFromUrlConnection();

				if (dataList != null && dataList.size() > 0) {
					for (int i = 0; i < dataList.size(); i++) {
						String line = (String) dataList.get(i);
						if (line.startsWith("MemoryPool:")) {
							StringTokenizer stk = new StringTokenizer(line, ":");
							// Exactly two tokens means the line holds one colon, so the whole pool
							// entry follows it.
							if (stk.countTokens() == 2) {
								String caption = stk.nextToken();
								String value = stk.nextToken().trim();

								StringTokenizer stk1 = new StringTokenizer(value, ",");
								// expected: name, used, committed, max, init
								if (stk1.countTokens() == 5) {
									ArrayList measures = new ArrayList();
									metricName = stk1.nextToken();
									// Each number goes through round(...,4), and the String result
									// is parsed again before the megabyte division.
									used = Double.parseDouble(round(Double.parseDouble(stk1.nextToken()), 4))
											/ (1024 * 1024);
									committed = Double.parseDouble(round(Double.parseDouble(stk1.nextToken()), 4))
											/ (1024 * 1024);
									max = Double.parseDouble(round(Double.parseDouble(stk1.nextToken()), 4))
											/ (1024 * 1024);
									init = Double.parseDouble(round(Double.parseDouble(stk1.nextToken()), 4));

									measures.add(new Double(used));
									measures.add(new Double(committed));
									measures.add(new Double(max));
									measures.add(new Double(init));

									addNewMeasure(metricName, measures);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	
	}
}

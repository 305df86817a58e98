/*
 * Reports three database buffer figures (buffer cache, library cache and redo log buffer) from
 * data fetched by the inherited SAP helpers. computeMeasures calls setData first. getOutput then
 * reads the "Database" data as "head|subhead|value" lines and maps each subhead under the
 * "Buffers" head to its number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DatabaseBufferTest extends EgSapGenericTest {
	public DatabaseBufferTest(String args[]) {
		super(args);
		setMeasureCount(3);
		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable paramsHash) {
		setData();
		Hashtable h = getOutput("Buffers", "Database");
		if (h == null || h.size() == 0)
			return;

		Double buffCache = getValue("Buffer cache", h);
		// A zero buffer cache or library cache value is reported as 100.
		if (buffCache.doubleValue() == 0)
			buffCache = new Double(100);

		Double libCache = getValue("Library cache", h);
		if (libCache.doubleValue() == 0)
			libCache = new Double(100);

		Double rdoLog = getValue("Redo log buffer", h);

		ArrayList row = new ArrayList();
		row.add(buffCache);
		row.add(libCache);
		row.add(rdoLog);

		addNewMeasure(row);
		return;
	}

	private Double getValue(String key, Hashtable h) {
		// A missing subhead is reported as -5.
		Double val = (Double) h.get(key);
		if (val == null)
			val = new Double(-5);
		return (val);
	}

	private Hashtable getOutput(String str1, String key) {
		ArrayList outputs = getData(key);
		Hashtable h = new Hashtable();
		if (outputs != null) {
			for (int i = 0; i < outputs.size(); i++) {
				String headValuePair = (String) outputs.get(i);
				if (headValuePair != null) {
					StringTokenizer strTok = new StringTokenizer(headValuePair, "|");
					// Lines that do not split into exactly three "|" tokens are ignored;
					// "Buffers|Buffer cache|97.5" maps "Buffer cache" to 97.5.
					if (strTok.countTokens() == 3) {
						String head = strTok.nextToken();
						if (head != null && head.equalsIgnoreCase(str1)) {
							String subhead = strTok.nextToken();
							String value = strTok.nextToken();
							if (subhead != null) {
								boolean isPresent = false;
								// Only the first line for a subhead counts; later duplicates are
								// ignored.
								if (h.containsKey(subhead)) {
									isPresent = true;
								}

								if (!isPresent) {
									Double dInt = null;
									try {
										dInt = new Double(Double.parseDouble(value));
									} catch (NumberFormatException nfe) {
										// A non-numeric value is stored as -5.
										dInt = new Double(-5);
									}
									h.put(subhead, dInt);
								}
							}
						}
					}
				}
			}
		} else {
			System.out.println("ArrayList is null");
			// Null tells computeMeasures to add no row, as an empty table also does.
			return null;
		}
		return (h);
	}

}

/*
 * Registers a dynamic-info test with six measures; main calls computeMeasures twice, one second
 * apart, on the same properties table.
 */
package unnamed;

import java.util.Hashtable;

public class BufferCacheTest extends GenericTest {
	public BufferCacheTest(String[] args) {
		super(args);
		setMeasureCount(6);
		isDynamicInfoTest = true;
	}

	public static void main(String[] args) {
		BufferCacheTest bct = new BufferCacheTest(args);
		Hashtable ht = new Hashtable();
		bct.computeMeasures(ht);
		try {
			Thread.currentThread();
			Thread.sleep(1000L);
		} catch (Exception e) {
		}
		bct.computeMeasures(ht);
	}

	public void computeMeasures(Hashtable htProp) {
	}

	/**
	 * Returns -5.0 for any text Double.parseDouble rejects, null included.
	 */
	private double parse(String data) {
		double value = -5.0D;
		try {
			value = Double.parseDouble(data);
		} catch (Exception e) {
		}
		return value;
	}
}

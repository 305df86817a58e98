/*
 * Defines a test with five measures that is flagged as a dynamic-info test. Its computeMeasures
 * adds nothing, and main calls it twice, one second apart.
 */
package unnamed;

import java.util.Hashtable;

public class InodeCacheTest extends GenericTest {
    /**
     * Constructor for the test.
     */
    public InodeCacheTest(String[] args) {
        super(args);
        setMeasureCount(5);
        isDynamicInfoTest = true;
    }

    public static void main(String[] args) {
        InodeCacheTest test = new InodeCacheTest(args);
        test.computeMeasures(new Hashtable());
        try {
            Thread.currentThread().sleep(1000);
        } catch (Exception e) {}
        test.computeMeasures(new Hashtable());
    }

    /**
     * Returns -5 for null or non-numeric text, so "abc" gives -5 and "12.5" gives 12.5.
     */
    private double parse(String s) {
        double result = -5;
        try {
            result = Double.parseDouble(s);
        } catch (Exception e) {}
        return result;
    }

    public void computeMeasures(Hashtable val) {

    }
}

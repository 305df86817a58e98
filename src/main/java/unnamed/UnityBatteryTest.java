/*
 * Adds no behaviour; the constructor passes its parameter array straight to the parent.
 */
package unnamed;

/**
 * Specialized for Unity
 *
 */
public class UnityBatteryTest extends VNXeBatteryTest {
    public UnityBatteryTest(String tiaParms[]) {
        super(tiaParms);
    }
}

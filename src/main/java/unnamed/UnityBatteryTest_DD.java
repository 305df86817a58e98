/*
 * Adds no behaviour; the constructor passes its single name string straight to the parent.
 */
package unnamed;

/**
 * Specialized for Unity
 *
 */

public class UnityBatteryTest_DD extends VNXeBatteryTest_DD {
    
    public UnityBatteryTest_DD(String tiaName) {
	super(tiaName);
    }
}

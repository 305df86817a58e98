/*
 * Adds no behaviour; the constructor passes its name string straight to the parent.
 */
package unnamed;

public class UnityDiskTest_DD extends VNXeDiskTest_DD {
    public UnityDiskTest_DD(String TiaName) {
        super(TiaName);
    }
}

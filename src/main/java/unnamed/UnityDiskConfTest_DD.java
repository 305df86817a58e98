/*
 * Adds no behaviour; the constructor passes its name string straight to the parent.
 */
package unnamed;

public class UnityDiskConfTest_DD extends VNXeDiskConfTest_DD {
    public UnityDiskConfTest_DD(String tiaName) {
        super(tiaName);
    }
}

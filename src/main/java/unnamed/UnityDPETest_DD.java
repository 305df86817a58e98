/*
 * Adds no behaviour; the constructor hands its name string unchanged to the parent.
 */
package unnamed;

public class UnityDPETest_DD extends VNXeDPETest_DD {
    public UnityDPETest_DD(String tiaName) {
        super(tiaName);
    }
}

/*
 * Adds no behaviour; the constructor hands its name string unchanged to the parent.
 */
package unnamed;

public class UnityCIFSTest_DD extends VNXeCIFSTest_DD {
    public UnityCIFSTest_DD(String tiaName) {
        super(tiaName);
    }
}

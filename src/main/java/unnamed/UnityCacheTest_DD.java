/*
 * Adds no behaviour; the constructor hands its name string unchanged to the parent.
 */
package unnamed;

public class UnityCacheTest_DD extends VNXeCacheTest_DD {
    public UnityCacheTest_DD(String TiaName) {
        super(TiaName);
    }
}

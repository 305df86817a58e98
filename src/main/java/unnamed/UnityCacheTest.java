/*
 * Adds no behaviour; the constructor passes its parameter array straight to the parent.
 */
package unnamed;

public class UnityCacheTest extends VNXeCacheTest {
    public UnityCacheTest(String[] TiaParms) {
        super(TiaParms);
    }
}

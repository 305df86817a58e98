/*
 * Adds no behaviour; the constructor hands its parameter array unchanged to the parent.
 */
package unnamed;

public class UnityDiskTest extends VNXeDiskTest {
    public UnityDiskTest(String[] TiaParms) {
        super(TiaParms);
    }
}

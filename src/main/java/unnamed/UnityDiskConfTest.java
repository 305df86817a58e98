/*
 * Adds no behaviour; the constructor hands its argument array unchanged to the parent.
 */
package unnamed;

public class UnityDiskConfTest extends VNXeDiskConfTest {
    public UnityDiskConfTest(String[] args) {
        super(args);
    }
}

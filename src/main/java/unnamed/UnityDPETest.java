/*
 * Adds no behaviour; the constructor passes its argument array straight to the parent.
 */
package unnamed;

public class UnityDPETest extends VNXeDPETest {
    public UnityDPETest(String[] args) {
        super(args);
    }
}

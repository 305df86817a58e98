/*
 * Adds no behaviour; the constructor passes its argument array straight to the parent.
 */
package unnamed;

public class UnityCIFSTest extends VNXeCIFSTest {
    public UnityCIFSTest(String[] args) {
        super(args);
    }

}

/*
 * Adds no behaviour; the constructor passes its parameter array straight to the parent.
 */
package unnamed;

public class UnityEnetTest extends VNXeEnetTest {
    public UnityEnetTest(String[] TiaParms) {
        super(TiaParms);
    }
}

/*
 * Adds no behaviour; the constructor passes its argument array straight to the parent.
 */
package unnamed;

public class UnityDPE_cf extends VNXeDPE_cf {
    public UnityDPE_cf(String[] args) {
        super(args);
    }
}

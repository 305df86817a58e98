/*
 * Adds no behaviour; the constructor passes its argument array straight to the parent.
 */
package unnamed;

public class UnityESRS_cf extends VNXeESRS_cf {
    public UnityESRS_cf(String[] args) {
        super(args);
    }
}

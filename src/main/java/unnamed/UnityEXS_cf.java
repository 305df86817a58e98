/*
 * Adds no behaviour; the constructor hands its argument array unchanged to the parent.
 */
package unnamed;

public class UnityEXS_cf extends VNXeEXS_cf{
    public UnityEXS_cf(String[] args) {
        super(args);
    }
}

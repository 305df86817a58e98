/*
 * Adds no behaviour; the constructor hands its string array unchanged to the parent.
 */
package unnamed;

public class UnityAlertSet_cf extends VNXeAlertSet_cf {
    public UnityAlertSet_cf(String array[]) {
        super(array);
    }
}

/*
 * Adds no behaviour; the constructor hands its argument array unchanged to the parent.
 */
package unnamed;

public class UnityDisk_cf extends VNXeDisk_cf {
    public UnityDisk_cf(String[] args) {
        super(args);
    }
}

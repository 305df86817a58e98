/*
 * Reuses LogicalDisk_cf unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdLogicalDisk_cf extends LogicalDisk_cf {

    public UdLogicalDisk_cf(String args[]) { super(args); }

}

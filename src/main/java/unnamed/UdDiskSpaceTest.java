/*
 * Reuses DiskSpaceTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdDiskSpaceTest extends DiskSpaceTest {

        public UdDiskSpaceTest(String args[]) { super(args); }

};

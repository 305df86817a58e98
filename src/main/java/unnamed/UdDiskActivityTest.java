/*
 * Reuses DiskActivityTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdDiskActivityTest extends DiskActivityTest {

        public UdDiskActivityTest(String args[]) { super(args); }


};

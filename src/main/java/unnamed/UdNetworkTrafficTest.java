/*
 * Reuses NetworkTrafficTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdNetworkTrafficTest extends NetworkTrafficTest {

        public UdNetworkTrafficTest(String args[]) { super(args); }

};

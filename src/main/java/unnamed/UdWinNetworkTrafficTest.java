/*
 * Reuses WinNetworkTrafficTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdWinNetworkTrafficTest extends WinNetworkTrafficTest {

        public UdWinNetworkTrafficTest(String args[]) { super(args); }

};

/*
 * Reuses ClientTcpTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdClientTcpTest extends ClientTcpTest {

        public UdClientTcpTest(String args[]) { super(args); }

};

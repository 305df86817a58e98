/*
 * Reuses ClientServiceTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdClientServiceTest extends ClientServiceTest {

        public UdClientServiceTest(String args[]) { super(args); }

};

/*
 * Reuses NetworkTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdNetworkTest extends NetworkTest {

     public UdNetworkTest(String args[]) { super(args); }

};

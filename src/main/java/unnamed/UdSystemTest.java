/*
 * Reuses SystemTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdSystemTest extends SystemTest {

    public UdSystemTest(String args[]) { super(args); }

};

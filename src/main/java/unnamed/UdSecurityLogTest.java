/*
 * Reuses SecurityLogTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdSecurityLogTest extends SecurityLogTest {

public UdSecurityLogTest(String args[]) { super(args); }

};

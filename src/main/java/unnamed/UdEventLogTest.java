/*
 * Reuses EventLogTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdEventLogTest extends EventLogTest {

     public UdEventLogTest(String args[]) { super(args); }

};

/*
 * Reuses PageFileTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

   public class UdPageFileTest extends PageFileTest {

public UdPageFileTest(String args[]) { super(args); }

};

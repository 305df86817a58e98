/*
 * Reuses AlertLogTest unchanged, only forwarding the arguments to its constructor.
 */
package unnamed;

public class UdCtxClientLogTest extends AlertLogTest {
	  public UdCtxClientLogTest(String argValue[]) { super(argValue); }
};

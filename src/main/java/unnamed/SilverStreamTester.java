/*
 * Adds no behaviour: the constructor passes every argument unchanged to EgHelperContext.
 */
package unnamed;

public class SilverStreamTester extends EgHelperContext {
  public SilverStreamTester(ThreadGroup group, String name, EgMainAgent a,
			  String host, String pswdorfile, Long seedId) {
     super(group, name, a, host, pswdorfile, seedId);
  }
}

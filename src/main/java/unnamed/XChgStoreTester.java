/*
 * A helper context with no behavior of its own; its constructor hands every argument to
 * EgHelperContext.
 */
package unnamed;

public class XChgStoreTester
    extends EgHelperContext
 {

	 public XChgStoreTester(ThreadGroup threadgroup, String s, EgMainAgent egMainAgent,
		   String s1, String s2, Long long1) {
	     super(threadgroup, s, egMainAgent, s1, s2, long1);
	 }
}

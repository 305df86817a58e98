/*
 * Helper context for the buffer test that passes every constructor argument unchanged to
 * EgHelperContext.
 */
package unnamed;

public class MsSqlBufferTester extends EgHelperContext {

    public MsSqlBufferTester(ThreadGroup group, String siteName, EgMainAgent parent, String keyfieldMap, String keyfieldSeparator, Long EgMainAgentInstanceNumber1) {
	super(group, siteName, parent, keyfieldMap, keyfieldSeparator, EgMainAgentInstanceNumber1);
    }

}

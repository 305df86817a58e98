/*
 * Hands its thread group, host, agent, test name, definition and validity time to EgHelperContext
 * unchanged.
 */
package unnamed;

public class TcpTester extends EgHelperContext {
    
    public TcpTester(ThreadGroup src, String host, EgMainAgent agent, String testName,
            String testDef, Long validTime) {
        super(src, host, agent, testName, testDef, validTime);
        
    }
    
}

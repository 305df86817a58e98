/*
 * Agent-side context that passes its thread group, identifiers, agent, input string, endian flag
 * and context ID unchanged to EgHelperContext.
 */
package unnamed;

public class WsJdbcTester extends EgHelperContext {
    public WsJdbcTester(ThreadGroup tg, String perfID, EgMainAgent agent, String inputParam,
                        String endianFlag, Long contextID) {
        super(tg, perfID, agent, inputParam, endianFlag, contextID);
    }
}

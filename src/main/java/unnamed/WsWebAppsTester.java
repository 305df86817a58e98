/*
 * Passes a thread group, name, agent, target host, agentGuid and interval straight to
 * EgHelperContext's constructor.
 */
package unnamed;

public class WsWebAppsTester extends EgHelperContext {

    public WsWebAppsTester
    (
        ThreadGroup grp,
        String name,
        EgMainAgent sm,
        String targetHost,
        String agentGuid,
        Long interval
    ) {
        super ( grp, name, sm, targetHost, agentGuid, interval );
    }

}

/*
 * A helper context that only forwards its six constructor arguments to EgHelperContext.
 */
package unnamed;

public class NetworkInterfaceTester
extends EgHelperContext {
    public NetworkInterfaceTester(ThreadGroup threadGroup, String name, EgMainAgent egMainAgent, String param1, String param2, Long longParam) {
        super(threadGroup, name, egMainAgent, param1, param2, longParam);
    }
}

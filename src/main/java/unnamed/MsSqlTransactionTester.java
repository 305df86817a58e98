/*
 * Helper context that passes its thread group, name, agent, target host, argument string and sleep
 * interval unchanged to EgHelperContext.
 */
package unnamed;

public class	MsSqlTransactionTester extends EgHelperContext {

        public MsSqlTransactionTester
        (
                ThreadGroup threadGroup,
                String threadName,
                EgMainAgent NM_obj,
                String targetHost,
                String objArgs,
                Long sleepMS
                ) {
            super(threadGroup, threadName, NM_obj, targetHost,
                    objArgs, sleepMS);
        }
}

/*
 * A helper context that adds nothing to EgHelperContext; its constructor forwards every argument
 * to the superclass unchanged.
 */
package unnamed;

public class EventLogTester extends EgHelperContext {

  public EventLogTester(ThreadGroup threadGroup, String xmlFileName,
                        EgMainAgent parent,
                        String becamrSrvrHost, String becamrSrvrPort,
			Long HelperDebugLevel) {
    super(threadGroup, xmlFileName, parent, becamrSrvrHost, becamrSrvrPort,
          HelperDebugLevel);
  } // EventLogTester

} //End of Event Log Tester

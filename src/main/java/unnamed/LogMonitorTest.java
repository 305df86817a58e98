/*
 * Uses AlertLogTest's behaviour unchanged, passing the arguments to its constructor.
 */
package unnamed;

public class LogMonitorTest extends AlertLogTest {

	public LogMonitorTest(String args[])
	{ super(args); }
}

package unnamed;

/**
 * This class collects alerts from the log file.
 */

public class TrexAlertLogTest extends AlertLogTest
{
    /**
     * All log parsing comes from AlertLogTest; this class only gives the test its own type.
     */
    public TrexAlertLogTest(String params[])
    {
		super(params);
    }
}

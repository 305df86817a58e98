/*
 * Runs the log pattern test's measuring unchanged under its own class name.
 */
package unnamed;

public class WLLogRespTest extends WLLogPatternTest
{

    public WLLogRespTest(String[] args)
    {
        super(args);
    }
}

/*
 * Event-log test that only passes its arguments up to CustEvtLogTest.
 */
package unnamed;

public class LSEventLogTest extends CustEvtLogTest
{
    public LSEventLogTest(String[] args)
    {
        super(args);
    }
}

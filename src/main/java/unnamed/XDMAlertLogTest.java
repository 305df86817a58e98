/*
 * Alert-log test whose behaviour comes entirely from AlertLogTest; the constructor only forwards
 * its arguments.
 */
package unnamed;

public class XDMAlertLogTest extends AlertLogTest
{

    public XDMAlertLogTest(String[] testObj)
    {
        super(testObj);
    }

}

/*
 * An alert log test that adds nothing to AlertLogTest; its constructor passes the arguments
 * straight through.
 */
package unnamed;

public class XDAlertLogTest extends AlertLogTest 
{

    public XDAlertLogTest(String[] args)
    {
		super(args);
    }
}

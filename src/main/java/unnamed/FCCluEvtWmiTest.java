/*
 * Passes its arguments unchanged to the CustEvtLogTest constructor and adds nothing else.
 */
package unnamed;

public class FCCluEvtWmiTest extends CustEvtLogTest
{
    public FCCluEvtWmiTest(String[] args)
    {
        super(args);
    }
}

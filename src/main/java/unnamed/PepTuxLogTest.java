/*
 * Alert-log test that takes all its behavior from AlertLogTest.
 */
package unnamed;

public class PepTuxLogTest extends AlertLogTest
{	 
    public PepTuxLogTest(String argv[])
	{
		super(argv);
	}
}

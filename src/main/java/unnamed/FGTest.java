/*
 * Adds nothing to FGenericTest; the constructor forwards its arguments unchanged.
 */
package unnamed;

public class FGTest extends FGenericTest
{
	public FGTest(String args[])
	{
		super(args);
	}
}

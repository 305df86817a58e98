/*
 * Passes the target host to its base class and adds only an upload status flag.
 */
package unnamed;

public class CtxFarmSessionTest_DD extends EgTest_DD
{
	boolean uploadStatus   = false;

	public CtxFarmSessionTest_DD(String targetHost)
	{
		super(targetHost);
	}
}

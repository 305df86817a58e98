package unnamed;

/**
 * Logon measures per delivery group as seen by one delivery controller; run by
 * CtxXcXDCLogonTester, which also reports the results at the site level when a site is configured
 * (ctxSiteName, ctxSitePort, hostNameOfController). logonDDHash holds the detail rows read by
 * CtxXcXDCLogonTest_DD.
 */
public class CtxXcXDCLogonTest extends CtxXcXDLogonTest
{
	public CtxXcXDCLogonTest(String[] args)
	{
		super(args);
	}
}

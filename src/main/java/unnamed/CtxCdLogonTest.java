package unnamed;

import java.util.Hashtable;

/**
 * Per delivery group logon measures of a Citrix Cloud site, from the "Logon Performance" table of
 * the site output: the number of logons in the period and the average time (seconds) of each
 * logon phase, reconnects left out. logonDDHash keeps the detail rows per delivery group for
 * CtxCdLogonTest_DD.
 */
public class CtxCdLogonTest extends CtxCdODataBase
{
	public Hashtable logonDDHash = new Hashtable();

	public CtxCdLogonTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		needAgentlessDD = true;
	}

	public void freeTest()
	{
		logonDDHash = new Hashtable();
	}

	public void computeMeasures(Hashtable requiredMeasures)
	{
		try
		{
			logonDDHash = new Hashtable();
			collectMetrics();
			if (siteOutputHash == null || siteOutputHash.size() == 0)
				return;
			Hashtable logonPerformanceHash = (Hashtable) siteOutputHash.get(reportingName + ":Logon Performance");
			if (logonPerformanceHash == null)
				return;
			CtxXcXDLogonTest.reportLogons(this, logonPerformanceHash, logonDDHash);
		}
		catch (Exception ex)
		{
			logToErrorFile("ERROR", entity, EgInstallInfo.getStackTraceAsString(ex));
		}
	}
}

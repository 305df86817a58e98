package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Metrics classes for CtxNsCUXIPSettings
 *
 */
public class CtxNsCUXIPSettings_cf extends CtxNsConfigTestBase
{
	/**
	 * Constructor for CtxNsCUXIPSettings_cf
	 *
	 * @param args
	 *            starting arguments
	 */
	public CtxNsCUXIPSettings_cf(String[] args)
	{
		super(args);
		super.setMeasureCount(measureCount);
		// The flag is false, so this test reports a single row with no per-item key.
		super.setConfigInfoTestFlag(false);
	}

	/**
	 * Overrides computeMeasures()
	 *
	 * @param schemas
	 *            Hashtable containing measure descriptions
	 */
	@SuppressWarnings(value = { "unchecked" })
	public void computeMeasures(Hashtable schemas)
	{
		try
		{
			collectMetrics();

			// Get the required data from cuxipSettingsHash variable
			ArrayList cuxipSettingsTmp = null;
			if (cuxipSettingsHash != null && cuxipSettingsHash.containsKey(reportingName))
				cuxipSettingsTmp = (ArrayList) cuxipSettingsHash.get(reportingName);

			// Unlike the per-item config tests, missing data here counts as a configuration error.
			if (cuxipSettingsTmp == null || cuxipSettingsTmp.size() < 1)
			{
				configError = true;
				return;
			}

			String configSetting0 = (String) cuxipSettingsTmp.get(0);
			String strConfigSetting0 = null;
			String dash = "-";
			strConfigSetting0 = configSetting0 == null || configSetting0.length() <= 0 ? dash : configSetting0;

			ArrayList data = new ArrayList();
			data.add(strConfigSetting0);

			// A row with no key, because the box has only one setting value.
			super.addNewMeasure(data);
		}
		catch (Exception ex)
		{
			configError = true;
		}
	}

	/**
	 * program's entry point
	 *
	 * @param args
	 *            arguments
	 */
	public static void main(String[] args)
	{
		CtxNsCUXIPSettings_cf cncc = new CtxNsCUXIPSettings_cf(args);
		cncc.computeMeasures(new Hashtable());
	}
}

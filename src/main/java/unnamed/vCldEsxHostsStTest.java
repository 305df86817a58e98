/*
 * Reports ten status and capacity measures for each host in the table that getEsxHostsData
 * returns, keyed by the host's identifier. Each host entry is itself a table whose keys are
 * matched without regard to case. Boolean flags become 1 or 0 and numeric values pass through
 * unchanged. Keys that are absent leave their measure at -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldEsxHostsStTest extends vCloudCellBase
{

	public vCldEsxHostsStTest(String[] context)
	{
		super(context);
		isNewDynamicInfoTest = true;
		setMeasureCount(measureCount);
	}

	/**
	 * Stops early, printing a line and reporting nothing, unless isvCloudDataCollected is true and
	 * the host table is non-empty.
	 */
	@Override
	public void computeMeasures(Hashtable queries)
	{

		if(isvCloudDataCollected() == false)
		{ System.out.println(this.reportingName + " [vCldEsxHostsStTest] isvCloudDataCollected is false so return"); return; }

		Hashtable ht_EsxDt = getEsxHostsData();

		if((ht_EsxDt == null) || (ht_EsxDt.size() == 0))
		{ System.out.println(this.reportingName + " [vCldEsxHostsStTest] ht_EsxDt is null so return"); return; }

		for(Enumeration enumEsx = ht_EsxDt.keys(); enumEsx.hasMoreElements();)
		{

			String esxhost_Uid = (String)enumEsx.nextElement();

			if(esxhost_Uid == null)
			{ continue; }

			Hashtable ht_DetailedEsxHostData = (Hashtable)ht_EsxDt.get(esxhost_Uid);
			if((ht_DetailedEsxHostData == null) || (ht_DetailedEsxHostData.size() == 0))
			{ continue; }


			/**
			 IsAvailable Boolean
			 IsBusy Boolean
			 IsEnabled Boolean
			 IsEnableHostForSpanning Boolean
			 IsReady Boolean
			 TotalCpu Double
			 CpuCycles Double
			 CpuPackages Double
			 TotalMemory Double
			 MemoryUsed Double
			 **/

			double EsxHostIsAvailable = -5;
			double EsxHostIsBusy = -5;
			double EsxHostIsEnabled = -5;
			double EsxHostIsEnableHostForSpanning = -5;
			double EsxHostIsReady = -5;
			double EsxHostTotalCpu = -5;
			double EsxHostCpuCycles = -5;
			double EsxHostCpuPackages = -5;
			double EsxHostTotalMemory = -5;
			double EsxHostMemoryUsed = -5;

			// Keys are compared after trimming and ignoring case, but the value is fetched with
			// the trimmed key. A stored key with surrounding spaces therefore yields null and its
			// measure stays -5. Unknown keys are ignored.
			for(Enumeration enumAiKey = ht_DetailedEsxHostData.keys(); enumAiKey.hasMoreElements();)
			{
				String key = (String)enumAiKey.nextElement();
				if(key == null)
				{ continue; }

				key = key.trim();

				if(key.equalsIgnoreCase("IsAvailable"))
				{
					// A value that is not a Boolean here, or not a Double in the numeric branches,
					// throws ClassCastException, which this method does not catch.
					Boolean b_IsAvailable = (Boolean)ht_DetailedEsxHostData.get(key);
					if(b_IsAvailable != null)
					{
						if(b_IsAvailable.booleanValue() == true)
						{ EsxHostIsAvailable = 1D; }
						else
						{ EsxHostIsAvailable = 0D; }
					}
				}
				else if(key.equalsIgnoreCase("IsBusy"))
				{
					Boolean b_IsBusy = (Boolean)ht_DetailedEsxHostData.get(key);
					if(b_IsBusy != null)
					{
						if(b_IsBusy.booleanValue() == true)
						{ EsxHostIsBusy = 1D; }
						else
						{ EsxHostIsBusy = 0D; }
					}
				}
				else if(key.equalsIgnoreCase("IsEnabled"))
				{
					Boolean b_IsEnabled = (Boolean)ht_DetailedEsxHostData.get(key);
					if(b_IsEnabled != null)
					{
						if(b_IsEnabled.booleanValue() == true)
						{ EsxHostIsEnabled = 1D; }
						else
						{ EsxHostIsEnabled = 0D; }
					}
				}
				else if(key.equalsIgnoreCase("IsEnableHostForSpanning"))
				{
					Boolean b_EnableForSpanning = (Boolean)ht_DetailedEsxHostData.get(key);
					if(b_EnableForSpanning != null)
					{
						if(b_EnableForSpanning.booleanValue() == true)
						{ EsxHostIsEnableHostForSpanning = 1D; }
						else
						{ EsxHostIsEnableHostForSpanning = 0D; }
					}
				}
				else if(key.equalsIgnoreCase("IsReady"))
				{
					Boolean b_IsReady = (Boolean)ht_DetailedEsxHostData.get(key);
					if(b_IsReady != null)
					{
						if(b_IsReady.booleanValue() == true)
						{ EsxHostIsReady = 1D; }
						else
						{ EsxHostIsReady = 0D; }
					}
				}
				else if(key.equalsIgnoreCase("TotalCpu"))
				{
					Double d_TotalCpu = (Double)ht_DetailedEsxHostData.get(key);
					if(d_TotalCpu != null)
					{
						EsxHostTotalCpu = d_TotalCpu.doubleValue();
					}
				}
				else if(key.equalsIgnoreCase("CpuCycles"))
				{
					Double d_CpuCycles = (Double)ht_DetailedEsxHostData.get(key);
					if(d_CpuCycles != null)
					{
						EsxHostCpuCycles = d_CpuCycles.doubleValue();
					}
				}
				else if(key.equalsIgnoreCase("CpuPackages"))
				{
					Double d_CpuPackages = (Double)ht_DetailedEsxHostData.get(key);
					if(d_CpuPackages != null)
					{
						EsxHostCpuPackages = d_CpuPackages.doubleValue();
					}
				}
				else if(key.equalsIgnoreCase("TotalMemory"))
				{
					Double d_TotalMemory = (Double)ht_DetailedEsxHostData.get(key);
					if(d_TotalMemory != null)
					{
						EsxHostTotalMemory = d_TotalMemory.doubleValue();
					}
				}
				else if(key.equalsIgnoreCase("MemoryUsed"))
				{
					Double d_MemoryUsed = (Double)ht_DetailedEsxHostData.get(key);
					if(d_MemoryUsed != null)
					{
						EsxHostMemoryUsed = d_MemoryUsed.doubleValue();
					}
				}
			}

			// Order reaching addNewMeasure: available, busy, enabled, spanning, ready, total CPU,
			// CPU cycles, CPU packages, total memory, memory used.
			ArrayList alMeasure = new ArrayList(measureCount);

			alMeasure.add(new Double(EsxHostIsAvailable));
			alMeasure.add(new Double(EsxHostIsBusy));
			alMeasure.add(new Double(EsxHostIsEnabled));
			alMeasure.add(new Double(EsxHostIsEnableHostForSpanning));
			alMeasure.add(new Double(EsxHostIsReady));
			alMeasure.add(new Double(EsxHostTotalCpu));
			alMeasure.add(new Double(EsxHostCpuCycles));
			alMeasure.add(new Double(EsxHostCpuPackages));
			alMeasure.add(new Double(EsxHostTotalMemory));
			alMeasure.add(new Double(EsxHostMemoryUsed));

			// Measures are keyed by the identifier from the outer table, not by any name inside
			// the entry.
			addNewMeasure(esxhost_Uid, alMeasure);
		}
	}

	/**
	 * Builds the test from the command-line arguments and runs one pass with an empty queries
	 * table.
	 */
	public static void main(String[] args)
	{
		vCldEsxHostsStTest vCldEsxHostsStTest = new vCldEsxHostsStTest(args);
		vCldEsxHostsStTest.computeMeasures(new Hashtable());
	}

}

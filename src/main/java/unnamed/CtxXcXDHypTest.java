/*
 * Reads hypervisor rows gathered by collectMetrics and publishes numeric measures per hypervisor
 * through addNewMeasure. It also keeps descriptive text per hypervisor in ddHash, which
 * CtxXcXDHypTest_DD reads by name to build its detail line. computeMeasures replaces ddHash on
 * each run and freeTest clears it, so detail data reflects the latest run. Connection state maps
 * to 1, 2, 3 or -5, and other values pass through the inherited getBooleanValueOfString and
 * getDoubleValueOfString.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXDHypTest extends CtxXcXDTestBase 
{
	/**
	 * Maps a hypervisor name to a list of seven strings in a fixed order. It is public because the
	 * detail class reads it directly.
	 */
	public Hashtable ddHash = new Hashtable();

	public CtxXcXDHypTest(String args[])
	{
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest(){ddHash = new Hashtable();}

	@Override
	public void computeMeasures(Hashtable measureList)
	{
		try
		{
			// A fresh table is built before collecting, so names absent from this run keep no old
			// detail row.
			ddHash = new Hashtable();
			collectMetrics();

			if(outputHash == null || outputHash.size() == 0)
			{ 
				return;
			}

			ArrayList hypervisorList = (ArrayList)outputHash.get(reportingName+":Hypervisor");

			if(hypervisorList == null || hypervisorList.size() == 0)
			{
				return;
			}

			int size = hypervisorList.size();

			for(int i = 0; i < size; i++)
			{
				ArrayList ddDataList = (ArrayList)hypervisorList.get(i);

				// Rows shorter than 14 entries are skipped, since indexes 0 to 13 are read below.
				if(ddDataList == null || ddDataList.size() < 14)
				{
					continue;
				}

				String name = (String)ddDataList.get(0);
				String connectionState = (String)ddDataList.get(1);
				String hypervisorConnectionType = (String)ddDataList.get(2);
				String hypervisorController = (String)ddDataList.get(3);
				String hypervisorCapacity = (String)ddDataList.get(4);
				String allCapacity = (String)ddDataList.get(5);
				String coreCount = (String)ddDataList.get(6);
				String diskCount = (String)ddDataList.get(7);
				String LogAsIdentity = (String)ddDataList.get(8);
				String processorType = (String)ddDataList.get(9);
				String processorSpeed = (String)ddDataList.get(10);
				String totalPhysicalMemory = (String)ddDataList.get(11);
				String isPMProxyEnabled = (String)ddDataList.get(12);
				String avgDDLoadIndex = (String)ddDataList.get(13);

				if(hypervisorController != null)
				{
					// Turns '#' separators into commas, so "ctl1#ctl2" becomes "ctl1,ctl2".
					hypervisorController = hypervisorController.replace('#', ',');
				}

				// Type names other than these three are kept unchanged.
				if(hypervisorConnectionType.equalsIgnoreCase("XenServer"))
				{
					hypervisorConnectionType = "Citrix XenServer";
				}
				else if(hypervisorConnectionType.equalsIgnoreCase("VCenter"))
				{
					hypervisorConnectionType = "VMWare Virtualization";
				}
				else if(hypervisorConnectionType.equalsIgnoreCase("SCVMM"))
				{
					hypervisorConnectionType = "Microsoft Virtualization";
				}
				
				double statusValue = getHypervisorConnectionState(connectionState);
				double cpuSpeedValue = getBooleanValueOfString(allCapacity);
				double physicalMemValue = getBooleanValueOfString(coreCount);
				double availMemValue = getBooleanValueOfString(diskCount);
				double netUtilValue = getBooleanValueOfString(LogAsIdentity);
				double totalDiskValue = getBooleanValueOfString(isPMProxyEnabled);
				double availDiskValue = getDoubleValueOfString(avgDDLoadIndex);

				// The seven entries are in the order Conn_state_dd reads them, and a repeated name
				// overwrites the earlier row.
				ArrayList ddData = new ArrayList();
				ddData.add(name);
				ddData.add(hypervisorConnectionType);
				ddData.add(hypervisorController);
				ddData.add(hypervisorCapacity);
				ddData.add(processorType);
				ddData.add(processorSpeed);
				ddData.add(totalPhysicalMemory);

				ddHash.put(name, ddData);

				// Measures follow this order: connection state, then the converted values of
				// indexes 5, 6, 7 and 8, then optionally indexes 12 and 13.
				ArrayList valueList = new ArrayList();
				valueList.add(new Double(statusValue));
				valueList.add(new Double(cpuSpeedValue));
				valueList.add(new Double(physicalMemValue));
				valueList.add(new Double(availMemValue));
				valueList.add(new Double(netUtilValue));

				// The last two values are added only when measureCount exceeds five, so a
				// five-measure test publishes only the first five.
				if(measureCount > 5)
				{
					valueList.add(new Double(totalDiskValue));
					valueList.add(new Double(availDiskValue));
				}

				addNewMeasure(name, valueList);
			}


		} catch (Exception e) {
			// An exception ends the loop. Entries already put in ddHash and measures already added
			// stay.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, errMsg);
		}
	}

	/**
		To get the hypervisor connection state, the value will be as follows:
		1. When the state is On, the value should be set to 1
		2. When the state is InMaintenanceMode, the value should be set to 2
		3. When the state is Unavailable, the value should be set to 3
		4. Otherwise, or when no value is available, the value should be set to -5
	*/

	private int getHypervisorConnectionState(String connectionState)
	{
		// Starts at -5 so empty and unrecognised states share one result.
		int returnValue = -5;

		if(connectionState == null || connectionState.length() <= 0)
		{
			return returnValue;
		}

		// Trimming happens after the length check, so a blank string such as "  " passes it,
		// matches nothing and returns -5.
		connectionState = connectionState.trim();

		if(connectionState.equalsIgnoreCase("On"))
		{ 
			returnValue = 1;
		}
		else if(connectionState.equalsIgnoreCase("InMaintenanceMode"))
		{ 
			returnValue = 2;
		}
		else if(connectionState.equalsIgnoreCase("Unavailable"))
		{ 
			returnValue = 3;
		}
		return returnValue;
	}
}

/*
 * Reports system, user and idle CPU for one cluster node. It calls collectMetrics from the base
 * class, takes the node's table from totalHash by reportingName, and reads its "CPU Util" list in
 * groups of six strings. Each group becomes one three-value measure row. Values that cannot be
 * parsed are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IsiCluCPUTest extends IsiCluStatBase {

	/**
	 * Makes sure the "no CPU list" info message is logged only once per instance.
	 */
	boolean isFirst = true;

	public IsiCluCPUTest(String[] args)  {
		super(args);
		setMeasureCount(3);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable measureList)  {

		try {
			
			collectMetrics();
			// If no table exists for this node, the next line throws NullPointerException, which
			// the catch below logs as an error.
			Hashtable nodeHash = (Hashtable)totalHash.get(reportingName);
			ArrayList cpuList = (ArrayList)nodeHash.get("CPU Util");
			
			System.out.println(entity+" CPU List ==> "+cpuList);
			
			if(cpuList != null && cpuList!= null) {
					// each record spans 6 entries; values sit at offsets 1, 3 and 5
					for(int i=0; i < cpuList.size(); i += 6) {
					double CPUSYS = -5, CPUUSR = -5,CPUIDL = -5;
					String CPUSYSStr = "", CPUUSRStr = "", CPUIDLStr = "";
					CPUUSRStr = (String)cpuList.get(i+1);
					CPUSYSStr = (String)cpuList.get(i+3);
					CPUIDLStr = (String)cpuList.get(i+5);
		
					CPUSYS = getDouble(CPUSYSStr);
					CPUUSR = getDouble(CPUUSRStr);
					CPUIDL = getDouble(CPUIDLStr);
		
					ArrayList MeasureList = new ArrayList();
					// Values are read as user, system, idle but added as system, user, idle,
					// giving the three measures set in the constructor.
					MeasureList.add(new Double(CPUSYS));
					MeasureList.add(new Double(CPUUSR));
					MeasureList.add(new Double(CPUIDL));		
					System.out.println(entity+""+" IsiCluCPUTest : MeasureList ==> "+MeasureList);
					addNewMeasure(MeasureList);	
					}
				} else {
					if (isFirst) {
						logToErrorFile("Info","IsiCluCPUTest : Error occured while getting measures from the targethost ",targetHost);
						isFirst = false;
					}
				}
			
		} catch (Exception e) {
			logToErrorFile("Error","IsiCluCPUTest : Error occured while getting measures from the targethost ",targetHost);
			e.printStackTrace();
		}		
	}

	/**
	 * Null input returns -5 without logging. Unparsable text logs the error and also returns -5.
	 */
	private double getDouble(String str) {
		double num = -5;
		try {
			if(str != null)
				num = Double.parseDouble(str);
		} catch(Exception e) {
			logToErrorFile("Exception :","IsiCluCPUTest Exception occured in getDoubl() for",targetHost);
			num = -5;
		}
		return num;		
	}

	/**
	 * Runs a single collection pass with an empty measure table.
	 */
	public static void main(String[] args) {
		new IsiCluCPUTest(args).computeMeasures(new Hashtable());
	}
}

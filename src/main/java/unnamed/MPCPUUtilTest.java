/*
 * Walks three SNMP table columns that share instance suffixes: one names each CPU, and two hold
 * current and average utilisation. It reports one named measure row per CPU. computeMeasures
 * fetches each column through getMeasure, which turns the lhs/rhs arrays read after
 * runSnmpCmdForOid into a suffix-to-value Hashtable, then joins the columns by key. Missing values
 * become -5, and exceptions are logged rather than thrown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class MPCPUUtilTest extends EgSnmpGenericTest
{
	boolean isFirst=true;
	private final static int MPCPUUTILTEST_MEASURE = 2;

	public MPCPUUtilTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		// Two measures per row, in the order added below: current, then average utilisation.
		setMeasureCount(MPCPUUTILTEST_MEASURE);
		isNewDynamicInfoTest=true;
	}
	public void computeMeasures(Hashtable measures) {
		try {
			Hashtable <String, String> snmpCpuNames = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.3.5.1.1");
			Hashtable <String, String> snmpCurrentUtil = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.3.5.1.10");
			Hashtable <String, String> snmpAvgUtil = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.3.5.1.6");
			String cpuName,currentUtil,avgUtil;
			// Only the name column decides whether any rows exist; the value columns may be empty,
			// since their lookups then just return null.
			if(snmpCpuNames==null || snmpCpuNames.isEmpty() || snmpCpuNames.size()==0) {
				logToErrorFile("Info:", entity+",No data available for Info",targetHost);
			    return;
			}
			Enumeration<String> cpuKeys = snmpCpuNames.keys();
			while(cpuKeys!=null && cpuKeys.hasMoreElements())
			{
				String instanceId = cpuKeys.nextElement();
				cpuName = snmpCpuNames.get(instanceId);
				currentUtil = snmpCurrentUtil.get(instanceId);
				avgUtil = snmpAvgUtil.get(instanceId);
				// A CPU whose name is blank gets no row at all.
				if(cpuName!=null && cpuName.trim().length()!=0)
				{
					if(currentUtil ==null || currentUtil.trim().length()==0)
						currentUtil = "-5";
					if(avgUtil ==null || avgUtil.trim().length()==0)
						avgUtil = "-5";
					ArrayList measureList = new ArrayList();
					// new Double(String) throws on non-numeric text, which jumps to the catch
					// below, so no later CPU is added.
					measureList.add(new Double(currentUtil));
					measureList.add(new Double(avgUtil));
					addNewMeasure(cpuName, measureList);
				}
			}
		}catch(Exception e) {
			logToErrorFile("Error:", entity+",Error occur in compute measure",e.toString());
			e.printStackTrace();
		}	    	
	}//end of computeMeasures();
	public Hashtable getMeasure(String oid) {
		boolean isSuccessful = runSnmpCmdForOid(oid);
		Hashtable oidTable = new Hashtable();
		String lhsVal = "";
		String rhsVal = "";
		try{
			if(isSuccessful)
			{
				for(int i=0;i<lhs.length;i++)
				{ 
					lhsVal = lhs[i];
					rhsVal = rhs[i];
					// Entries whose lhs starts with "." are left out; the rest are keyed by lhs,
					// so a repeated key keeps the last rhs.
					if(!lhsVal.startsWith("."))
						oidTable.put(lhsVal, rhsVal);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error:", entity+",Error occur in getmeasures",e.toString());
			e.printStackTrace();
		}
		return oidTable;
	}//end of getMeasure()	

	/**
	 * Runs one pass with a fixed argument list; computeMeasures never reads the measures table
	 * passed to it.
	 */
	public static void main(String[] args) {
		String[] argList = {"-host", "192.168.8.247", "-port",
				"NULL", "-snmpPort", "161", "-snmpversion", "v1","-snmpCommunity", "public"};
		MPCPUUtilTest mptest = new MPCPUUtilTest(argList);
		Hashtable measures = new Hashtable();
		mptest.computeMeasures(measures);
	}
}//end of class definition

/*
 * Reports per-task stack usage from three SNMP columns sharing instance suffixes: task name, a
 * stack total and a used size. getMeasure builds a suffix-to-value table per column.
 * computeMeasures then joins them on the name column's keys and converts both numbers with
 * stringToDouble. It derives free space and a used percentage and adds one named row per task,
 * with -5 marking anything missing or invalid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class MPTaskStackTest extends EgSnmpGenericTest
{
	private final static int MPTASKSTACKTEST_MEASURE = 4;

	public MPTaskStackTest(String[] args) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(MPTASKSTACKTEST_MEASURE);
		isNewDynamicInfoTest=true;
	}
	public void computeMeasures(Hashtable measures) {
		try {
			String val_name = ".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.1";
			String val_count= ".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.11";
			String val_size= ".1.3.6.1.4.1.5651.3.20.1.1.2.1.1.12";
			Hashtable <String,String> stackCount,stackName,stackSize;
			stackName = getMeasure(val_name);
			stackCount = getMeasure(val_count);
			stackSize = getMeasure(val_size);
			String taskStackCount, taskStackName, taskStackSize;
			double iTaskStackCount, iTaskStackSize;
			// An empty name column means nothing is reported; the other two columns may be empty
			// and then yield -5 through stringToDouble.
			if(stackName==null || stackName.isEmpty() || stackName.size()==0) {
			logToErrorFile("Info",entity+",No data available for Info",targetHost);
			return;
			}
			Enumeration<String> stackNames = stackName.keys();
			while(stackNames!=null && stackNames.hasMoreElements())
			{
				String instanceId = stackNames.nextElement();
				taskStackName = stackName.get(instanceId);
				taskStackCount = stackCount.get(instanceId);
				taskStackSize = stackSize.get(instanceId);
				iTaskStackCount = stringToDouble(taskStackCount);
				iTaskStackSize = stringToDouble(taskStackSize);
				double availableSpace = -5;
				double usedPercentage = -5;
				// Derived values need a non-negative size and a positive total; e.g. total 8192
				// and size 2048 give 6144 free and 25 percent.
				if(iTaskStackSize >=0 && iTaskStackCount > 0) {
					availableSpace = iTaskStackCount - iTaskStackSize;
					// A size above the total reports -5 free space but still computes a percentage
					// above 100.
					if(availableSpace < 0)
						availableSpace = -5;
					usedPercentage = iTaskStackSize/iTaskStackCount*100;
					usedPercentage = Math.round(usedPercentage);
				}else {
					// On invalid input all four measures are reported as -5, since free space and
					// percentage keep their initial -5.
					iTaskStackCount = -5;
					iTaskStackSize = -5;
				}
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(iTaskStackCount));
				measureList.add(new Double(iTaskStackSize));
				measureList.add(new Double(availableSpace));
				measureList.add(new Double(usedPercentage));
				// The name is a value taken from the name table itself, so it is never null,
				// though it may be blank.
				addNewMeasure(taskStackName,measureList);
			}			
		}catch(Exception e) {
			logToErrorFile("Error:", entity+",Error occur in compute measure",e.toString());
			e.printStackTrace();
		}//end of Catch.		
    }//end of computeMeasures();
    /**
     * Null or blank text gives -5 quietly; unparsable text gives -5 and prints the stack trace.
     */
    private double stringToDouble(String variable) {
    	double iTaskStackCount = -5;
    	if(variable!= null && variable.trim().length()>0) {
			try {
				iTaskStackCount = Double.parseDouble(variable);
			}catch(Exception e) {
				iTaskStackCount = -5;
				e.printStackTrace();
			}
		}
    	return iTaskStackCount;
    }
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
					// Same filter as the other tables: lhs starting with "." is skipped and a
					// later duplicate key overwrites an earlier one. A null rhs makes put throw;
					// the catch logs it and the entries stored so far are still returned.
					if(!lhsVal.startsWith("."))
						oidTable.put(lhsVal, rhsVal);
				}
			}
		}catch(Exception e){
			logToErrorFile("Error:", entity+",Error occur in getmeasure",e.toString());
			e.printStackTrace();
		}
		return oidTable;
    }
	public static void main(String[] args) {
		String[] argList = {"-host", "192.168.8.247", "-port",
				"NULL", "-snmpPort", "161", "-snmpversion", "v1","-snmpCommunity", "public"};
		MPTaskStackTest mptest = new MPTaskStackTest(argList);
		Hashtable measures = new Hashtable();
		mptest.computeMeasures(measures);
	}
}//end of class def.

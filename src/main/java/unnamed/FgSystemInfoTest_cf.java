/*
 * Reads five single-value SNMP objects through getMeasures, converts the memory value to MB, and
 * emits one measure list in the order model, version, serial, memory, date. Each read is
 * independent, so a blank or unanswered one shows as "-" while the rest still go through.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FgSystemInfoTest_cf extends EgSnmpGenericTest{

	
	public FgSystemInfoTest_cf(String[] argv)	{
		super(argv);
		setMeasureCount(5);
                setConfigInfoTestFlag(false);
		isDynamicInfoTest=true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");

	}

	//override from parent
	public void computeMeasures(Hashtable deviceDetailTable)	{
		try {
			
			String sysPrdModel  = getMeasures(".1.3.6.1.4.1.12356.101.4.1.1");

			String sysPrdVersion = getMeasures(".1.3.6.1.4.1.12356.101.4.2.1");

			String sysPrdSn = getMeasures(".1.3.6.1.4.1.12356.100.1.1.1");

 			String memoryCap = getMeasures(".1.3.6.1.4.1.12356.101.4.1.5");
			
			String dateVal = "";
			String memorySizeInMB = "-";
			if(memoryCap != null && !memoryCap.equals("-"))
			{
 				// Integer division by 1024, so "4194304" becomes 4096. A non-numeric value throws,
 				// and the outer catch then skips addNewMeasure for the whole poll.
 				memorySizeInMB =  String.valueOf(Integer.parseInt(memoryCap)/ 1024);
			}
			
			dateVal = getMeasures(".1.3.6.1.4.1.12356.101.4.1.7");
	
			ArrayList measureList = new ArrayList();
			measureList.add(sysPrdModel);
			measureList.add(sysPrdVersion);
			measureList.add(sysPrdSn);
			measureList.add(memorySizeInMB);
			measureList.add(dateVal);
			addNewMeasure(measureList);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
	}


	// Returns the last value of the OID walk, or "-" when it is empty
	public String getMeasures(String oid)
	{
		boolean status = runSnmpCmdForOid(oid);
		String measureVal="";

		try
		{
		 if(status)
		 {
			for(int i=0; i<lhs.length;i++)
			{
				// Only the blank check trims, so a non-blank value is returned with any
				// surrounding spaces.
				measureVal=rhs[i];
			}
		  }

			if(measureVal == null || measureVal.trim().length() == 0)
			   measureVal="-";
		  }
		  catch(Exception e)
		  {
			e.printStackTrace();
		  }
		return measureVal;
	}


        public static void main(String argv[])  {
        	// Runs one poll from the command-line arguments; the empty table is not read.
        	FgSystemInfoTest_cf IfpSFRTestObj = new FgSystemInfoTest_cf(argv);
		Hashtable deviceDetailTable =new Hashtable();
		IfpSFRTestObj.computeMeasures(deviceDetailTable);
	}


}

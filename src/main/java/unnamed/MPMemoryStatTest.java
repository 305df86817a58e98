/*
 * Reads total and used memory as two scalar SNMP values in bytes. It reports a single unnamed row:
 * total, used and available memory in MB, plus the used percentage. getMeasure runs one SNMP query
 * per OID and parses the returned value, with -5 standing for anything unreadable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class MPMemoryStatTest extends EgSnmpGenericTest
{
	private final static int MPMEMORYTEST_MEASURE = 4;
	/**
	 * Bytes per MB (1024 * 1024).
	 */
	double bytoMB=1048576;
	
	public MPMemoryStatTest(String[] args) {
		super(args);	
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(MPMEMORYTEST_MEASURE);
		isNewDynamicInfoTest=true;
	}
	public void computeMeasures(Hashtable measures) {
		try {
			double totalMemory = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.1.8.0");
			double usedMemory = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.1.5.0");
			double availMemory = -5; 
			double percentMemory = -5;
			// If either reading is unusable, all four measures are reported as -5.
			if(usedMemory <0 || totalMemory <=0) {
				usedMemory = -5;
				totalMemory = -5;
			}
			
			else {
			availMemory = totalMemory - usedMemory;
			// The percentage is taken from raw bytes before the MB conversion; e.g. total 2097152
			// and used 1048576 give 50, then total 2, used 1 and available 1 MB.
			percentMemory = usedMemory/totalMemory*100;
			percentMemory = Math.round(percentMemory);
			totalMemory = totalMemory/bytoMB;
			usedMemory = usedMemory/bytoMB;
			totalMemory = Math.round(totalMemory);
			usedMemory = Math.round(usedMemory);
			
			// Used above total reports available as -5 while the percentage exceeds 100.
			if(availMemory <0)
				availMemory = -5;
			else {			   
			   availMemory = availMemory / bytoMB;
		       availMemory = Math.round(availMemory);
			}
			}
			
			ArrayList measureList = new ArrayList();
			measureList.add(new Double(totalMemory));
			measureList.add(new Double(usedMemory));
			measureList.add(new Double(availMemory));
			measureList.add(new Double(percentMemory));
			addNewMeasure(measureList);
		}catch(Exception e) {
			logToErrorFile("Error:", entity+",Error occur in compute measure",e.toString());
			e.printStackTrace();
		}	    	
	}//end of computeMeasures();
	public double getMeasure(String oid) {
		boolean isSuccessful = runSnmpCmdForOid(oid);
		double Val = -5;
		String rhsVal = "";
		
		if(isSuccessful){
			// Every returned pair is parsed in turn, so the result is the last rhs; a failed parse
			// of that one gives -5.
			for(int i=0;i<lhs.length;i++){
	            rhsVal = rhs[i];
				try{
				  Val =Double.parseDouble(rhsVal);
				}catch(Exception e)	{
				    Val =-5;
				}
			}	
		}
		return Val;
	}//end of getMeasure()
	
	public static void main(String[] args) {
		String[] argList = {"-host", "192.168.8.247", "-port",
		"NULL", "-snmpPort", "161", "-snmpversion", "v1","-snmpCommunity", "public"};
		MPMemoryStatTest mptest = new MPMemoryStatTest(argList);
		Hashtable measures = new Hashtable();
		mptest.computeMeasures(measures);
	}
}//end of class definition

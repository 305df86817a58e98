/*
 * Reads three SNMP values and reports them together as one row of strings, in the order Name, FW,
 * Status.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VrtxChassis_cf extends EgSnmpGenericTest {

	public VrtxChassis_cf(String[] args) {
		
		super(args);
        setMeasureCount(3);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable measures) {
		
		String Name="";
		String FW="";
		String Status="";
        // Each OID is walked on its own, and with several rows only the final value of each walk
        // reaches the report.
        Name = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.10.1.9");
	    FW = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.10.1.11");
	    Status = getMeasure(".1.3.6.1.4.1.674.10892.5.4.300.10.1.15");
        
        ArrayList measureList = new ArrayList();
        measureList.add(Name);
        measureList.add(FW);
        measureList.add(Status);
        
        
        			
        System.out.println("[VrtxChassis_cf]==>MeasureList" + measureList);
		// The three strings are added without an instance name, as a single row.
		addNewMeasure(measureList);
	}

	// returns the last value of the walk, or "-" when there is none
	private String getMeasure(String command) {
		boolean isRun = runSnmpCmdForOid(command);
		String measureval = "";
		if (isRun) {
			for (int i = 0; i < lhs.length; i++) {
				
				measureval=rhs[i];
					
			}
		}
		// A null final value is also replaced, so the list always holds three non-empty strings.
		if (measureval == null || measureval.length() == 0)
			measureval = "-";
		return measureval;	
	}

	

	public static void main(String[] args) {
        // Runs one collection pass with an empty measures table.
        new VrtxChassis_cf(args).computeMeasures(new Hashtable());
	}
 }

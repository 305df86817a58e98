/*
 * Reports one row of five device-wide values: CPU use, total memory, active memory, memory use in
 * percent, and temperature. Each value comes from a scalar OID through getMeasure and has its unit
 * suffix removed before parsing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class NASSystemTest extends EgSnmpGenericTest{

	public NASSystemTest(String[] confParams) {
		super(confParams);
		setMeasureCount(5);
		snmpPortNo	=	getValueForParam("snmpPort");
		snmpVersion 	=	getValueForParam("snmpVersion");
		community	=	getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable queryParams) {
		ArrayList measureList=new ArrayList();
		String cpuuitil =getMeasure(".1.3.6.1.4.1.24681.1.2.1.0");
		String totalmemory = getMeasure(".1.3.6.1.4.1.24681.1.2.2.0");
		String activememory = getMeasure(".1.3.6.1.4.1.24681.1.2.3.0");
		String temperature = getMeasure(".1.3.6.1.4.1.24681.1.2.6.0");


		// Example: "12.5 %" becomes "12.5".
		if(cpuuitil.indexOf("%")> -1)
			cpuuitil = cpuuitil.substring(0,cpuuitil.indexOf("%")).trim();
		// MB text is cut at its first space, so "1024 MB" becomes "1024"; this relies on a space
		// before the unit.
		if(totalmemory.indexOf("MB")> -1)
			totalmemory = totalmemory.substring(0,totalmemory.indexOf(" ")).trim();
		if(activememory.indexOf("MB")> -1)
			activememory = activememory.substring(0,activememory.indexOf(" ")).trim();
		if(temperature.indexOf("C")> -1)
			temperature = temperature.substring(0,temperature.indexOf("C")).trim();


		// Example: 256 active of 1024 total gives 0.25, which is stored as 25. These parses are
		// unguarded, so an empty or non-numeric reading throws NumberFormatException.
		double memval=(Double.parseDouble(activememory))/(Double.parseDouble(totalmemory));
		double memutil=memval*100;

		measureList.add(new Double(cpuuitil));
		measureList.add(new Double(totalmemory));
		measureList.add(new Double(activememory));
		measureList.add(new Double(memutil));
		measureList.add(new Double(temperature));

		System.out.println("[NASSystemTest]"+"measureList===>"+measureList);
		addNewMeasure(measureList);
	}

	/**
	 * Returns the rhs entry at the last index, or an empty string when the command fails.
	 */
	public  String getMeasure(String oid) {
		String measure = "";
		boolean result=runSnmpCmdForOid(oid);
		// get result of OID and parse the result
		if(result) {
			// get oids
			for(int i=0; i< lhs.length; i++) {
				measure = rhs[i];
			}

		}
		return measure;
	}

}

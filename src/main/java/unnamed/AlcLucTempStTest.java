/*
 * Reads two single values over SNMP, each from its own walk, and reports them together as one
 * unkeyed two-value measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AlcLucTempStTest extends EgSnmpGenericTest {

	public AlcLucTempStTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(2);
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
	}

	@Override
	public void computeMeasures(Hashtable h) {
		try {
			
			// Either value is -5 when its walk fails or yields nothing parsable. The measure is
			// still reported.
			double alcLucTempValue =getMeasures(".1.3.6.1.4.1.6486.801.1.1.1.1.1.2.1.4");
			double alcLucTempState = getMeasures(".1.3.6.1.4.1.6486.801.1.1.1.1.1.2.1.1");
		
				ArrayList al = new ArrayList();
				al.add(new Double(alcLucTempValue));
				al.add(new Double(alcLucTempState));
				System.out.println(entity+" Measure List == > "+al);
				addNewMeasure(al);
		} catch (Exception ex) {
			logToErrorFile("Error :", "AlcLucTempStTest Error occured in getMeasure for the targetHost",targetHost);
			ex.printStackTrace();
		}

	}
	
	/**
	 * Returns the number from the last non-blank row of the walk; a blank row reuses the previous
	 * row's value. If no row is non-blank, parsing throws, the error is logged and -5 is returned.
	 * A failed walk also gives -5.
	 */
	private double getMeasures(String oid) {
		boolean isOk = runSnmpCmdForOid(oid);
		String lhsValue = "";
		double doubeValue=-5;
		try {
			if (isOk) {
				for (int oo = 0; oo < rhs.length; oo++) {
					if (rhs[oo] != null && rhs[oo].trim().length() > 0) {
						lhsValue = rhs[oo].trim();
					}
					if(lhsValue!=null){
						doubeValue = Double.parseDouble(lhsValue);
					}else{
						doubeValue =-5;
					}
				}
			}
		} catch (Exception ex) {
			logToErrorFile("Error:", "AlcLucTempStTest error occured in getMeasure",ex.toString());
			ex.printStackTrace();
		}

		return doubeValue;
	}

	public static void main(String[] args) {
		AlcLucTempStTest cpu = new AlcLucTempStTest(args);
		Hashtable h = new Hashtable();
		cpu.computeMeasures(h);
	}

}

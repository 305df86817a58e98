/*
 * Reads seven voltage readings, each paired with a status value, from SNMP and reports them as one
 * row of fourteen measures. Each OID is queried on its own, and only the first returned value is
 * used. Readings pass through as parsed. Status values are remapped so that 2 becomes 1 and 1
 * becomes 0. A query that fails or returns nothing leaves -5, and a value that cannot be parsed
 * gives -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VpnVoltageTest extends EgSnmpGenericTest {
	private static String cpuVoltage = ".1.3.6.1.4.1.3076.2.1.2.22.1.1";
	private static String cpuVoltageStatus = ".1.3.6.1.4.1.3076.2.1.2.22.1.2";
	
	private static String ps1Voltage3v = ".1.3.6.1.4.1.3076.2.1.2.22.1.5";
	private static String ps1Voltage3vStatus = ".1.3.6.1.4.1.3076.2.1.2.22.1.6";
	
	private static String ps1Voltage5v = ".1.3.6.1.4.1.3076.2.1.2.22.1.9";
	private static String ps1Voltage5vStatus = ".1.3.6.1.4.1.3076.2.1.2.22.1.10";
	
	private static String ps2Voltage3v = ".1.3.6.1.4.1.3076.2.1.2.22.1.13";
	private static String ps2Voltage3vStatus = ".1.3.6.1.4.1.3076.2.1.2.22.1.14";
	
	private static String ps2Voltage5v = ".1.3.6.1.4.1.3076.2.1.2.22.1.17";
	private static String ps2Voltage5vStatus = ".1.3.6.1.4.1.3076.2.1.2.22.1.18";
	
	private static String boardVoltage3v = ".1.3.6.1.4.1.3076.2.1.2.22.1.21";
	private static String boardVoltage3vStatus = ".1.3.6.1.4.1.3076.2.1.2.22.1.22";
	
	private static String boardVoltage5v = ".1.3.6.1.4.1.3076.2.1.2.22.1.25";
	private static String boardVoltage5vStatus = ".1.3.6.1.4.1.3076.2.1.2.22.1.26";
	
	/**
	 * Seven value and status pairs.
	 */
	private static int numMeasures = 14;
	
	public VpnVoltageTest(String[] args) {
		super(args);
	
		setMeasureCount(numMeasures);
	}
	
	/**
	 * Returns -5 when the last query gave no rows and -1 when the first value does not parse; any
	 * further rows are ignored.
	 */
	private double getValue(){
		if(lhs == null || lhs.length == 0){
			return -5.0;
		}
		
		double val = -1;
		try{
			val = Double.parseDouble(rhs[0]);
		}catch(Exception e){
			val = -1.0;
		}
		
		return val;
	}
	
	/**
	 * With statusFlag true, "2" gives 1.0 and "1" gives 0.0. Any other number, such as 3 or the -1
	 * from a failed parse, passes through unchanged. With false it matches getValue().
	 */
	private double getValue(boolean statusFlag){
		if(lhs == null || lhs.length == 0){
			return -5.0;
		}
		
		double val = -1;
		try{
			val = Double.parseDouble(rhs[0]);
		}catch(Exception e){
			val = -1.0;
		}
		
		//Change state as up = 0 & Failure = 1
		if(statusFlag == true){
			if(val == 2){
				val = 1;
			}else if(val == 1){
				val = 0;
			}
		}
		
		return val;
	}
	public void computeMeasures(Hashtable tmpHash){
		// Every value starts at -5 so a failed runSnmpCmdForOid reports the same as an empty
		// result.
		double cpuVoltage_val = -5.0;;
		double cpuVoltage_status= -5.0;;
		
		double ps1Voltage3v_val= -5.0;
		double ps1Voltage3v_status= -5.0;
		
		double ps1Voltage5v_val= -5.0;
		double ps1Voltage5v_status = -5.0;
		
		double ps2Voltage3v_val= -5.0;
		double ps2Voltage3v_status = -5.0;
		
		double ps2Voltage5v_val= -5.0;
		double ps2Voltage5v_status = -5.0;
		
		double boardVoltage3v_val= -5.0;
		double boardVoltage3v_status = -5.0;
		
		double boardVoltage5v_val= -5.0;
		double boardVoltage5v_status = -5.0;
		
		if(runSnmpCmdForOid(cpuVoltage)){
			cpuVoltage_val = getValue();
		}
		if(runSnmpCmdForOid(cpuVoltageStatus)){
			cpuVoltage_status = getValue(true);
		}
		
		//Get the value for ps1Voltage3v
		if(runSnmpCmdForOid(ps1Voltage3v)){
			ps1Voltage3v_val = getValue();
		}
		if(runSnmpCmdForOid(ps1Voltage3vStatus)){
			ps1Voltage3v_status = getValue(true);
		}
		
		//Get the value for ps1Voltage5v
		if(runSnmpCmdForOid(ps1Voltage5v)){
			ps1Voltage5v_val = getValue();
		}
		if(runSnmpCmdForOid(ps1Voltage5vStatus)){
			ps1Voltage5v_status = getValue(true);
		}
		
		//Get the value for ps2Voltage3v
		if(runSnmpCmdForOid(ps2Voltage3v)){
			ps2Voltage3v_val = getValue();
		}
		if(runSnmpCmdForOid(ps2Voltage3vStatus)){
			ps2Voltage3v_status = getValue(true);
		}
		
		//Get the value for ps2Voltage5v
		if(runSnmpCmdForOid(ps2Voltage5v)){
			ps2Voltage5v_val = getValue();
		}
		if(runSnmpCmdForOid(ps2Voltage5vStatus)){
			ps2Voltage5v_status = getValue(true);
		}
		
		//Get the value for boardVoltage3v
		if(runSnmpCmdForOid(boardVoltage3v)){
			boardVoltage3v_val = getValue();
		}
		if(runSnmpCmdForOid(boardVoltage3vStatus)){
			boardVoltage3v_status = getValue(true);
		}
		
		//Get the value for boardVoltage5v
		if(runSnmpCmdForOid(boardVoltage5v)){
			boardVoltage5v_val = getValue();
		}
		if(runSnmpCmdForOid(boardVoltage5vStatus)){
			boardVoltage5v_status = getValue(true);
		}
		
		// The order here, value then status for each of the seven pairs, fixes the measure
		// positions.
		ArrayList dValArray = new ArrayList();
		dValArray.add(new Double(cpuVoltage_val));
		dValArray.add(new Double(cpuVoltage_status));
		
		dValArray.add(new Double(ps1Voltage3v_val));
		dValArray.add(new Double(ps1Voltage3v_status));
		
		dValArray.add(new Double(ps1Voltage5v_val));
		dValArray.add(new Double(ps1Voltage5v_status));
		
		dValArray.add(new Double(ps2Voltage3v_val));
		dValArray.add(new Double(ps2Voltage3v_status));
		
		dValArray.add(new Double(ps2Voltage5v_val));
		dValArray.add(new Double(ps2Voltage5v_status));
		
		dValArray.add(new Double(boardVoltage3v_val));
		dValArray.add(new Double(boardVoltage3v_status));

		dValArray.add(new Double(boardVoltage5v_val));
		dValArray.add(new Double(boardVoltage5v_status));
		
		addNewMeasure(dValArray);
	}
}

/*
 * Reads one SNMP value on each call to computeMeasures and emits it unchanged as the single
 * measure, with -5 when the read fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeLoadAverTest extends EgSnmpGenericTest{
	private static final int Mcafee_load_MEASURE_COUNT=1;
	double bytomb=1024d*1024d;

	public McfeeLoadAverTest(String args[]) {
		super(args);
		setMeasureCount(Mcafee_load_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true; //新动态信息
	}
	
	public static void main(String args[]) {
	    String[] argsvals = {
	     "-host", "192.168.8.247",
	     "-port","NULL",
	     "snmpPort", "161",
	     "snmpversion", "v1",
		 "snmpCommunity", "public",
	    };
	    McfeeLoadAverTest test = new McfeeLoadAverTest(argsvals);
	    Hashtable paramsHash = new Hashtable();
	    test.computeMeasures(paramsHash);
	}
	
	public void computeMeasures(Hashtable hashtable) {
		try {
			// No scaling or differencing: the raw value goes straight into the one-element list
			// that addNewMeasure receives.
			double loadAver = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.2.0");//一分钟负载
			
			ArrayList measure=new ArrayList();
			measure.add(new Double(loadAver));

			addNewMeasure(measure);
		} catch (Exception ex) {
			logToErrorFile("Error :",
					entity + "error occured in computeMeasure", ex.toString());
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the last rhs entry that parses as a number across lhs.length entries. The result is
	 * -5 if the command fails, lhs is empty, or the last entry fails to parse.
	 */
	public double getMeasure(String Oid){
		boolean flag = runSnmpCmdForOid(Oid);
		double val = -5.0;
		String rhstmp = "";
		if(flag){
			for(int counter =0;counter < lhs.length;counter++){
				rhstmp = rhs[counter];
				try{
					val = Double.parseDouble(rhstmp);
				}catch(Exception ex) {
					val = -5.0;
					logToErrorFile("Error :",
							entity + "error occured in getMeasure", ex.toString());
					ex.printStackTrace();
				}				
			}			
		}
		return val;
	}
}

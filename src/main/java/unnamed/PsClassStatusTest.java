/*
 * Reads per-class status values over SNMP and reports them as read, without differencing, as one
 * measure of five values per class name. computeMeasures walks the class-name column and five
 * value columns into tables keyed by row suffix. For each key not starting with a dot, it looks up
 * the same suffix in every table. Missing or blank values become -5, and the tables are rebuilt on
 * each call, so no state carries over between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PsClassStatusTest extends EgSnmpGenericTest {
	private static String descOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.2";
	private static String cirOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.11";
	private static String cliAttkOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.41";
	private static String servAttkOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.42";
	private static String cliErrOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.50";
	private static String servErrOid = ".1.3.6.1.4.1.2334.2.1.4.2.1.51";
	
	Hashtable ClassNameHT = new Hashtable();
	Hashtable CIRfailsHT = new Hashtable();
	Hashtable ClientAttackHT = new Hashtable();
	Hashtable ServerAttackHT = new Hashtable();
	Hashtable clientErrorHT = new Hashtable();
	Hashtable ServerErrorHT = new Hashtable();

	/**
	 * Must equal the five values added to each measure list.
	 */
	private static final int PsClassStatusTest_MeasureCount = 5;

	/**
	 * Unlike the other tests here, it reads no SNMP port, version or community parameters, leaving
	 * those fields as the superclass sets them.
	 */
	public PsClassStatusTest(String[] args) {
		super(args);
		this.setMeasureCount(PsClassStatusTest_MeasureCount);
	}

	/**
	 * Public, but computeMeasures calls it itself before each walk, so tables from an earlier poll
	 * never carry into this one.
	 */
	public void start(){
		ClassNameHT = new Hashtable();
		CIRfailsHT = new Hashtable();
		ClientAttackHT = new Hashtable();
		ServerAttackHT = new Hashtable();
		clientErrorHT = new Hashtable();
		ServerErrorHT = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable previousVector) {
		start();
		try {
			ClassNameHT = getStringFromSnmp(descOid);
			CIRfailsHT = getStringFromSnmp(cirOid); 
			ClientAttackHT = getStringFromSnmp(cliAttkOid);
			ServerAttackHT = getStringFromSnmp(servAttkOid);
			clientErrorHT = getStringFromSnmp(cliErrOid);
			ServerErrorHT = getStringFromSnmp(servErrOid);
		
			if(debug){
				System.out.println();
				System.out.println("*************SNMP WALK Output Hashtable values************");
				System.out.println("["+PsClassStatusTest.class.getSimpleName()+"] Descriptor value "+ClassNameHT);
				System.out.println("["+PsClassStatusTest.class.getSimpleName()+"] CIR Fails "+CIRfailsHT);
				System.out.println("["+PsClassStatusTest.class.getSimpleName()+"] Client syn blocks attack "+ClientAttackHT);
				System.out.println("["+PsClassStatusTest.class.getSimpleName()+"] Server syn blocks attack "+ServerAttackHT);
				System.out.println("["+PsClassStatusTest.class.getSimpleName()+"] Client Error "+clientErrorHT);
				System.out.println("["+PsClassStatusTest.class.getSimpleName()+"] Server Error "+ServerErrorHT);
				System.out.println("**********************************************************");
				System.out.println();
			}
				
			Enumeration ClassNameHTEnum = ClassNameHT.keys();
			
			String className="", classNameKey="";
			String CIRfailsValue = "",ClientAttackValue = "",ServerAttackValue="", clientErrorValue= "", ServerErrorValue = "";
			
			while(ClassNameHTEnum != null && ClassNameHTEnum.hasMoreElements()){
				classNameKey = (String)ClassNameHTEnum.nextElement();
				// Keys starting with a dot are not reported as class rows.
				if(classNameKey.startsWith(".")){
					continue;
				}
				className = (String)ClassNameHT.get(classNameKey);
				CIRfailsValue = (String)CIRfailsHT.get(classNameKey);
				ClientAttackValue = (String)ClientAttackHT.get(classNameKey);
				ServerAttackValue = (String)ServerAttackHT.get(classNameKey);
				clientErrorValue = (String)clientErrorHT.get(classNameKey);
				ServerErrorValue = (String)ServerErrorHT.get(classNameKey);
				
				//giving -5 value when null values are there
				if(CIRfailsValue == null || CIRfailsValue.trim().length() == 0){
					CIRfailsValue ="-5";
				}
				if(ClientAttackValue == null || ClientAttackValue.trim().length() == 0){
					ClientAttackValue ="-5";
				}
				if(ServerAttackValue == null || ServerAttackValue.trim().length() == 0){
					ServerAttackValue ="-5";
				}
				if(clientErrorValue == null || clientErrorValue.trim().length() == 0){
					clientErrorValue ="-5";
				}
				if(ServerErrorValue == null || ServerErrorValue.trim().length() == 0){
					ServerErrorValue ="-5";
				}
								
				// The order fixes the measure slots: CIR fails, client attack, server attack,
				// client error, server error.
				ArrayList dataArray = new ArrayList();
				// new Double(String) throws on non-numeric text; the catch below then ends the
				// loop, so classes not yet reached get no measure for this poll.
				dataArray.add(new Double(CIRfailsValue));
				dataArray.add(new Double(ClientAttackValue));
				dataArray.add(new Double(ServerAttackValue));
				dataArray.add(new Double(clientErrorValue));
				dataArray.add(new Double(ServerErrorValue));
				
				if(debug){
				System.out.println("["+PsClassStatusTest.class.getSimpleName()+"] ===>"+className+" ===> "+dataArray);
				}				
				addNewMeasure(className, dataArray);
				
			} //end of while
		} catch (Exception ex) {
			logToErrorFile("Error:",
					PsClassStatusTest.class.getSimpleName()
							+ ".computeMeasures", ex.toString());
			ex.printStackTrace();
		}		
	}
    
    /**
     * Pairs the inherited lhs and rhs entries by index after runSnmpCmdForOid succeeds, trimming
     * values and skipping blank ones. A failed walk gives an empty table, and exceptions on single
     * entries are only printed.
     */
    private Hashtable getStringFromSnmp(String oid){
    	Hashtable result = new Hashtable();
	    	if (!runSnmpCmdForOid(oid)) {
				return result;
			}
	    	if(lhs == null || lhs.length == 0){
	    		return result;
	    	}
		
		for (int index=0; index<lhs.length; index++) {
			try{
				String rhsElement = rhs[index];
				if(rhsElement == null || rhsElement.trim().length() == 0){
					continue;
				}
				result.put(lhs[index], rhsElement.trim());
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return result;
    }
	
	public static void main(String[] args) {

		new PsClassStatusTest(args).computeMeasures(new Hashtable());
	}	
}

/*
 * Reads four fan status scalars over SNMP and reports them together as one measure of four values.
 * Each value is fetched with getSnmpVal, missing values become -5, and one status code is remapped
 * before conversion; nothing is kept between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PsFanStatusTest extends EgSnmpGenericTest{
	
	private static String Fan1Oid = ".1.3.6.1.4.1.2334.2.1.5.12.0";
	private static String Fan2Oid = ".1.3.6.1.4.1.2334.2.1.5.14.0";
	private static String Fan3Oid = ".1.3.6.1.4.1.2334.2.1.5.22.0";
	private static String Fan4Oid = ".1.3.6.1.4.1.2334.2.1.5.24.0";
	

	private static final int  PsFanStatus_measureCount=4;
	
	public PsFanStatusTest(String [] args){
        super(args);
        setMeasureCount(PsFanStatus_measureCount);
        snmpPortNo = getValueForParam("snmpport");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest =true;
    }
	
	@Override
	public void computeMeasures(Hashtable previousVector)
    {
        try{
        	String Fan1Val = getSnmpVal(Fan1Oid);
        	String Fan2Val = getSnmpVal(Fan2Oid);
        	String Fan3Val = getSnmpVal(Fan3Oid);
        	String Fan4Val = getSnmpVal(Fan4Oid);
        	
        	// a fan status of "3" is reported as 0
        	if(Fan1Val == null || Fan1Val.trim().length() == 0){
        		// -5 marks a fan whose value could not be read or came back blank.
        		Fan1Val = "-5";
        	}else{
        		if(Fan1Val.equalsIgnoreCase("3")){
        			Fan1Val = "0";
        		}
        	}
        	
        	if(Fan2Val == null || Fan2Val.trim().length() == 0){
        		Fan2Val = "-5";
        	}else{
        		if(Fan2Val.equalsIgnoreCase("3")){
        			Fan2Val = "0";
        		}
        	}
        	if(Fan3Val == null || Fan3Val.trim().length() == 0){
        		Fan3Val = "-5";
        	}else{
        		if(Fan3Val.equalsIgnoreCase("3")){
        			Fan3Val = "0";
        		}
        	}
        	
        	if(Fan4Val == null || Fan4Val.trim().length() == 0){
        		Fan4Val = "-5";
        	}else{
        		if(Fan4Val.equalsIgnoreCase("3")){
        			Fan4Val = "0";
        		}
        	}
        	ArrayList dataArray = new ArrayList();
        	
        	// A non-numeric value makes new Double throw, and the catch then drops the whole
        	// measure for this poll.
        	dataArray.add(new Double(Fan1Val));
        	dataArray.add(new Double(Fan2Val));
        	dataArray.add(new Double(Fan3Val));
        	dataArray.add(new Double(Fan4Val));
        	
        	// Added without a class name, since the four fans form a single row rather than a
        	// per-class table.
        	addNewMeasure(dataArray);
                 
        }catch(Exception ev){
            logToErrorFile("Error:",entity+",error occur in computeMeasures",ev.toString());
            ev.printStackTrace();
        }

    }
	
	/**
	 * Returns the first rhs value after a successful runSnmpCmdForOid, or null when the command
	 * fails. It also returns null when rhs is empty or null, since the resulting exception is
	 * caught.
	 */
	private String getSnmpVal(String oid){
		String result = null;
		int index = 0;
		try{
		 if (!runSnmpCmdForOid(oid)) {
				return null;
			}
		 result = rhs[index];
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	

	public static void main(String[] args)
    {
        new PsFanStatusTest(args).computeMeasures(new Hashtable());
    }
}

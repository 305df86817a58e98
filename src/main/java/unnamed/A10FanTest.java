/*
 * Reads a name table and two reading tables from three SNMP OIDs, joins them on the row key, and
 * reports each row under its name with two values. Each getMeasure call runs one SNMP command and
 * maps lhs to rhs from the inherited arrays, which the next command replaces, so the calls must
 * not interleave. Missing readings are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class A10FanTest extends EgSnmpGenericTest {

	/**
	 * Limits the empty-name-table error log to the first failing poll of this instance.
	 */
	boolean isFirst =true;
	
	public A10FanTest(String args[])
	{
		super(args);
		setMeasureCount(2);
		this.snmpPortNo=this.getValueForParam("snmpPort");
		this.snmpVersion=this.getValueForParam("snmpVersion");
		this.community=  this.getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}

	@Override	
	public void computeMeasures(Hashtable arg0) {
		try {
			Hashtable nameHt = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.9.1.2");
			Hashtable rpmTempHt = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.9.1.3");
			Hashtable rdtTempHt = getMeasure(".1.3.6.1.4.1.22610.2.4.1.5.9.1.4");
			// Only the name table is checked: empty reading tables still give one measure per
			// name, with both values set to -5.
			if (nameHt != null && nameHt.size() != 0) {
				
			} else {
				if(isFirst){
					logToErrorFile("Error :","A10FanTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
					}
	                return;
			}
			// Iteration runs over the name table only, so rows present only in the reading tables
			// are never reported.
			Enumeration <String >keys = nameHt.keys();
			while (keys.hasMoreElements()) {
				String name = null;
				String rpmValue = null;
				String rdtTempValue = null;
				String key =  keys.nextElement();
				name = (String)nameHt.get(key);
				rpmValue = (String)rpmTempHt.get(key);
				rdtTempValue = (String)rdtTempHt.get(key);
				// A missing reading becomes "-5" so that it can be parsed. A non-numeric reading
				// throws in new Double, and the outer catch then ends the loop for the remaining
				// rows.
				if(rpmValue==null || rpmValue.trim().length()==0 ){
					rpmValue="-5";
				}
				if(rdtTempValue==null || rdtTempValue.trim().length()==0 ){
					rdtTempValue="-5";
				}	
				// The value from rpmTempHt comes first and the one from rdtTempHt second, matching
				// setMeasureCount(2).
				ArrayList listValue = new ArrayList();
				listValue.add(new Double(rpmValue));
				listValue.add(new Double(rdtTempValue));
				String tempName= name;
				this.addNewMeasure(tempName, listValue);
				
			}
			}
		 catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Maps each lhs entry not beginning with a dot to its rhs entry. It returns an empty table
	 * when the command fails or when an exception is caught.
	 */
	public Hashtable getMeasure(String oid){
		boolean flag = runSnmpCmdForOid(oid);
		Hashtable oiHash = new Hashtable();
		String key = "",value = "";
		try {
			if (flag) {
				for (int lhsCnt = 0; lhsCnt < lhs.length; lhsCnt++) {
					key = lhs[lhsCnt];
					if(!key.startsWith("."))
					{
						value = rhs[lhsCnt];
						oiHash.put(key, value); 
					}
				}
			}
		} catch (Exception e) {
			logToErrorFile("Error :","A10FanTest error occured in getMeasure",e.toString());
            e.printStackTrace();
		}
		return oiHash;   
	}

	/**
	 * Returns -5, and prints the exception, when the text is not a number.
	 */
	private double getDoubleValue(String value)
	{
		double dvalue=-5;
		
		try{
			dvalue=Double.parseDouble(value);			
		}
		catch(Exception e)
		{
			System.out.println("Exception in getDoubleValueMethod:"+e);
			e.printStackTrace();
			
		}
		
		return dvalue;		
	}

	

	
	
}

/*
 * Polls an SNMP device for per-CPU readings from three table OIDs, joins the rows on their index
 * key, and reports one named measure per CPU. Each getMeasure call runs runSnmpCmdForOid and reads
 * the inherited lhs and rhs arrays, so the three calls must run one after another. Missing
 * readings are reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class A10CPUTest extends EgSnmpGenericTest {

	/**
	 * Limits the empty-table error log to the first failing poll of this instance.
	 */
	boolean isFirst =true;
	
	public A10CPUTest(String args[])
	{
		super(args);
		setMeasureCount(1);
		this.snmpPortNo=this.getValueForParam("snmpPort");
		this.snmpVersion=this.getValueForParam("snmpVersion");
		this.community=  this.getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	}

	@Override	
	public void computeMeasures(Hashtable arg0) {
		try {
			Hashtable nameHt = getMeasure(".1.3.6.1.4.1.22610.2.4.1.3.2.1.1");
			Hashtable totalCpuHt = getMeasure(".1.3.6.1.4.1.22610.2.4.1.3.2.1.2");
			Hashtable typeHt = getMeasure(".1.3.6.1.4.1.22610.2.4.1.3.2.1.4");
			if (nameHt != null && nameHt.size() != 0) {
				
			} else {
				if(isFirst){
					logToErrorFile("Error :","A10CPUTest error occured in getMeasure for targetHost:",targetHost);
					isFirst = false;
					}
	                return;
			}
			// Hashtable keys come back in no fixed order, so the order of measures can change
			// between polls.
			Enumeration <String >keys = nameHt.keys();
			while (keys.hasMoreElements()) {
				String name = null;
				String value = null;
				String key =  keys.nextElement();
				name = (String)nameHt.get(key);
				value = (String)totalCpuHt.get(key);
				String kind = (String)typeHt.get(key);
				// A missing reading becomes "-5" so that new Double below can still parse it.
				if(value==null || value.trim().length()==0 ){
					value="-5";
				}	
				// Type code "1" or "0" becomes a label, and any other code is kept as is; code "1"
				// with name "cpu0" gives "Control CPU_cpu0". A null type entry throws here, and
				// the outer catch then ends the loop for all remaining keys.
				if(kind.trim().equalsIgnoreCase("1") ){
					kind="Control CPU";
				}
				else if(kind.trim().equalsIgnoreCase("0") ){
					kind="data CPU";
				}
				name = kind+"_"+name;
				ArrayList listValue = new ArrayList();
				// A non-numeric reading throws NumberFormatException, which also ends the loop.
				listValue.add(new Double(value));
				String tempName= name;
				this.addNewMeasure(tempName, listValue);
				
			}
			}
		 catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps each lhs entry to its rhs entry from the last SNMP command, skipping lhs entries that
	 * begin with a dot. It returns an empty table when the command reports failure.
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
			logToErrorFile("Error :","A10CPUTest error occured in getMeasure",e.toString());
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

package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * @EgTest  BlackBerry 
 * @Measures License count, License Used, License Remaining and percentage of licenses remaining in BlackBerry Disp Agent
 */
class BBerryDspLicTest extends EgSnmpGenericTest{
	
          public Hashtable prevhash = new Hashtable();

	public BBerryDspLicTest(String[] args) {
	        super(args);

	        isNewDynamicInfoTest=true;
	        snmpPortNo=getValueForParam("snmpPort");

	        snmpVersion=getValueForParam("snmpVersion");
	        community=getValueForParam("snmpCommunity");
                String param = getValueForParam("debug");
		if(param==null){
	            debug=false;
		}
		if (param!=null &&
	            (param.equalsIgnoreCase("true") || param.equalsIgnoreCase("yes"))){
		debug=true;
		}
		// Four measures: count, used, remaining and percent remaining.
		this.setMeasureCount(4);
	}
 	public void computeMeasures(Hashtable dataFromOtherTests)
	{
	  Hashtable hash0 = new Hashtable();
	  Hashtable hash1 = new Hashtable();
	  Hashtable hash2 = new Hashtable();
	  Hashtable hash3 = new Hashtable();

	  hash0 = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.10.1.4");
	  hash1 = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.15.1.2");
	  hash2 = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.15.1.4");
	  hash3 = getMeasure(".1.3.6.1.4.1.3530.6.7.15.10.15.1.6");

	  if(debug)
	  {
		System.out.println("[BBerryDspLicTest]index===>"+hash0);
		System.out.println("[BBerryDspLicTest] license_count ==>"+hash1);
		System.out.println("[BBerryDspLicTest] license_used ===>"+hash2);
		System.out.println("[BBerryDspLicTest] license_remaining ===>"+hash3);
	  }
	    	
		String info="";
		String value0="";
		String value1="";
		String value2="";
		String value3="";
    	        ArrayList list = new ArrayList();
		double val1 = -5.0;
		double val2 = -5.0;
		double val3 = -5.0;
		double val4 = -5.0;

		// Rows are reported under the value in the hash0 column rather than the SNMP index.
		Enumeration e = hash0.keys();
		while(e.hasMoreElements())
		{
			list = new ArrayList();
			info = (String)e.nextElement();
			System.out.println(" Key value in BBerryDspLicTest : "+info);
			value0 = (String)hash0.get(info);
			value1 = (String)hash1.get(info);	
			// Unavailable readings become -5 before parsing. val1 to val3 are always reassigned,
			// so no values carry over from an earlier row.
			if(value1 == null || value1.length() == 0 || value1.equalsIgnoreCase("NULL"))
				value1 = "-5";
			if(value1 != null && value1.length() > 0)
				val1 = Double.parseDouble(value1);
					
			value2 = (String)hash2.get(info);	
			if(value2 == null || value2.length() == 0 || value2.equalsIgnoreCase("NULL"))
				value2 = "-5";
			if(value2 != null && value2.length() > 0)
				val2 = Double.parseDouble(value2);

			value3 = (String)hash3.get(info);	
			if(value3 == null || value3.length() == 0 || value3.equalsIgnoreCase("NULL"))
				value3 = "-5";
			if(value3 != null && value3.length() > 0)
				val3 = Double.parseDouble(value3);

			// percentage of licenses remaining
			if(val1 == -5.0 || val3 == -5.0)
				val4 = -5.0;
			else
				val4 = (val3/val1) * 100;
			
			list.add(new Double(val1));	  	
			list.add(new Double(val2));	  	
			list.add(new Double(val3));	  	
			list.add(new Double(val4));
		
			System.out.println("[BBerryDspLicTest]Info ==>"+value0 + "Measure List  "+list);	  
			this.addNewMeasure(value0,list);	  
			
		}
		

	}
	public Hashtable getMeasure(String oid)
	{
		boolean res = runSnmpCmdForOid(oid);
		String param1="";
		String param2="";
		Hashtable hash = new Hashtable();
		if(res)
		{ 
			for (int i=0; i<lhs.length; i++)
			{
                           hash.put(lhs[i],rhs[i]);
			}

		} 
		return hash;
	}

	
	 	 public static void main(String[] args) {
       		 	BBerryDspLicTest  test =  new  BBerryDspLicTest(args);
       			 test.computeMeasures(new Hashtable());
 	 }
}

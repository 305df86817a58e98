/*
 * Reads nine OIDs as text and reports them as one nine-value configuration measure, turning three
 * numeric codes into labels. getMeasure keeps only the last value each walk returns, so if a walk
 * yields several rows only the final row is reported. computeMeasures maps the second, third and
 * ninth values and then fixes the order passed to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDSysIpInfoTest_cf extends EgSnmpGenericTest
{
	public RZDSysIpInfoTest_cf (String[] parameters) 
	{
		super(parameters);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
					
		// The value 9 matches the nine values that computeMeasures adds to its list.
		setMeasureCount(9);
		isNewDynamicInfoTest = true;
		
	}
	public static void main(String args[])
	{
		String[] params = { "-host","192.168.8.206","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		RZDSysIpInfoTest_cf rst = new RZDSysIpInfoTest_cf(params);
		Hashtable results = new Hashtable();
		rst.computeMeasures(results);
	}

	public void computeMeasures(Hashtable results) 
	{
		try
                {
			String s1=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.6");
			String s2=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.2");
			String s3=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.5");
			String s4=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.8");
			String s5=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.10");
			String s6=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.12");
			String s7=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.13");
			String s8=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.21");
			String s9=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.8.1.20");

		 	// "1" becomes "ipV4", "2" becomes "ipV6" and "3" becomes "dualStack". Any other value,
		 	// such as "-" from a failed read, stays as read. Later tests cannot re-map an earlier
		 	// result because no label equals a digit.
		 	String sTemp1=s2;
		if(sTemp1.equalsIgnoreCase("1"))
		{
		sTemp1="ipV4";
		}
		
		if(sTemp1.equalsIgnoreCase("2"))
		{
		sTemp1="ipV6";
		}
		
		if(sTemp1.equalsIgnoreCase("3"))
		{
		sTemp1="dualStack";
		}

		// "1" becomes "Static" and "2" becomes "dhcp"; other values pass through unchanged.
		String sTemp2=s3;
		if(sTemp2.equalsIgnoreCase("1"))
		{
		sTemp2="Static";
		}
		
		if(sTemp2.equalsIgnoreCase("2"))
		{
		sTemp2="dhcp";
		}

		// "1" becomes "Auto-configuration" and "2" becomes "Static"; other values pass through
		// unchanged.
		String sTemp9=s9;
		if(sTemp9.equalsIgnoreCase("1"))
		{
		sTemp9="Auto-configuration";
		}
		
		if(sTemp9.equalsIgnoreCase("2"))
		{
		sTemp9="Static";
		}
			

                        // Slots 2, 3 and 9 carry the mapped values; slots 1 and 4 to 8 hold the
                        // raw reads in s-number order.
                        ArrayList lst=new ArrayList();
			lst.add(s1);
			lst.add(sTemp1);
			lst.add(sTemp2);
			lst.add(s4);
			lst.add(s5);
			lst.add(s6);
			lst.add(s7);
			lst.add(s8);
			lst.add(sTemp9);

                        addNewMeasure(lst);
		}
                catch(Exception e)
                {
                        logToErrorFile("Error :","RuckusZDSysIpInfo_cf error occured in computeMeasure",e.toString());
                        e.printStackTrace();
                }

        }

	/**
	 * Returns the rhs of the last row, or "-" when the walk fails or gives a blank value. An
	 * exception is logged, and val is returned as it stood at that point.
	 */
	public String getMeasure(String s1)
        {
                boolean isMeasured=false;
                String val="";
                isMeasured = runSnmpCmdForOid(s1);
                try
                {
			if(isMeasured)
				{

                                for(int j=0;j<lhs.length;j++)
                                {
                                      val=rhs[j];
                                }

                        }
                
                        if((val.trim()).length() == 0){
                                val="-";
                        }
                }
                catch(Exception e)
                {
                        logToErrorFile("Error :","RuckusZDSysIpInfo_cf error occured in getMeasure",e.toString());
                        e.printStackTrace();
                }
                        return val;

                }

               
		
	}

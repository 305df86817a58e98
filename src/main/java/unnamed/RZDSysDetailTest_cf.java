/*
 * Collects seven scalar values as text and reports them as one seven-value configuration measure,
 * with the sixth value mapped from 0/1 to Off/On. Each getMeasure call performs its own SNMP walk
 * and keeps the last value returned, putting "-" in for empty results. computeMeasures then fixes
 * the order in which the values reach addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDSysDetailTest_cf extends EgSnmpGenericTest
{
	public RZDSysDetailTest_cf (String[] parameters) 
	{
		super(parameters);
		setConfigInfoTestFlag(false);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpCommunity");
		// The value 7 matches the seven values that computeMeasures adds to its list.
		setMeasureCount(7);
		isNewDynamicInfoTest = true;
		
	}
	public static void main(String args[])
	{
		String[] params = { "-host","192.168.8.206","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
		RZDSysDetailTest_cf rst = new RZDSysDetailTest_cf(params);
		Hashtable results = new Hashtable();
		rst.computeMeasures(results);
	}

	public void computeMeasures(Hashtable results) 
	{
		try
                {
			String s1=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.2.0");
			String s2=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.3.0");
			String s3=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.12.0");
			String s4=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.1.13.0");
			String s5=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.67.0");
			String s6=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.122.0");
			String s7=getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.5.123.0");
                  
		// "0" becomes "Off" and "1" becomes "On", ignoring case; anything else, including "-",
		// passes through unchanged. The second test runs on the possibly mapped value, but "Off"
		// never equals "1", so at most one mapping applies.
		String stemp=s6;
		if(stemp.equalsIgnoreCase("0"))
		{
		stemp="Off";
		}
		
		if(stemp.equalsIgnoreCase("1"))
		{
		stemp="On";
		}


                        // The sixth slot carries the mapped stemp, not the raw s6; every other
                        // slot holds the value as read.
                        ArrayList lst=new ArrayList();
			lst.add(s1);
			lst.add(s2);
			lst.add(s3);
			lst.add(s4);
			lst.add(s5);
			lst.add(stemp);
			lst.add(s7);

                        addNewMeasure(lst);
		}
                catch(Exception e)
                {
                        logToErrorFile("Error :","RZDSysDetailsTest_cf error occured in computeMeasure",e.toString());
                        e.printStackTrace();
                }

        }

	/**
	 * Keeps the rhs of the last row, so a walk that returns several rows reports only the final
	 * one. A failed walk leaves "" and it becomes "-". An exception is logged and val is returned
	 * as it stood at that point. Unlike the table readers, keys starting with "." are not skipped.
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
                        logToErrorFile("Error :","RZDSysdetails_cf error occured in getMeasure",e.toString());
                        e.printStackTrace();
                }
                        return val;

                }

               
		
	}

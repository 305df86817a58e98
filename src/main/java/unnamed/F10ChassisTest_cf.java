/*
 * Reads five scalar SNMP values once and reports them as one row of five text measures in OID
 * order. getMeasure turns each OID into a string, using "-" when the value is missing or blank.
 * The third and fourth values are numeric codes that are replaced by labels from fixed tables.
 * Unlike the numeric tests, the list holds Strings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class F10ChassisTest_cf extends EgSnmpGenericTest {
	
	private static final int F10CHASSIS_MEASURECOUNT = 5;

    public F10ChassisTest_cf(String args[]) {
        super(args);
        setConfigInfoTestFlag(false);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(F10CHASSIS_MEASURECOUNT);
    }

    public static void main(String as[])
    {
    	String s[]={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpVersion","v1","-snmpCommunity","public"};
    	F10ChassisTest_cf ct =new F10ChassisTest_cf(s);
    	ct.computeMeasures(new Hashtable());
    }

public void computeMeasures(Hashtable hint) {
        try
        {
            String tempMemberListOid = ".1.3.6.1.4.1.6027.3.1.1.1.2.0";
            String serialNo= ".1.3.6.1.4.1.6027.3.1.1.1.13.0";
            String softwareVersion= ".1.3.6.1.4.1.6027.3.1.1.1.1.0";
            String switchType = ".1.3.6.1.4.1.6027.3.1.1.1.16.0"; 
            String jumboType = ".1.3.6.1.4.1.6027.3.1.1.1.8.0";
            // Each call runs its own SNMP request, so five requests are made per computeMeasures.
            String measureValue1 = getMeasure(tempMemberListOid);
            String measureValue2 = getMeasure(serialNo);
            String measureValue3 = getMeasure(softwareVersion);
            String measureValue4 = getMeasure(switchType);
            String measureValue5 = getMeasure(jumboType);
            
            try
            {
            // A code in the table is replaced by its label. A number outside the table is kept
            // unchanged. A value that is not a number, such as "-", makes parseInt throw, and the
            // value becomes "-".
            switch (Integer.parseInt(measureValue3))
            {
                    case 1:  measureValue3= "e1200"; break;
                    case 2:  measureValue3= "e600"; break;
                    case 3:  measureValue3= "e300"; break;
                    case 4:  measureValue3= "e150"; break;
                    case 5:  measureValue3= "e610"; break;
                    case 6:  measureValue3= "c150"; break;
                    case 7:  measureValue3= "c300"; break;
                    case 8:  measureValue3= "e1200i"; break;
                    case 9:  measureValue3= "s2410cp"; break;
                    case 10:  measureValue3= "s2410p"; break;
                    case 11:  measureValue3= "s50"; break;
                    case 12:  measureValue3= "s50e"; break;
                    case 13:  measureValue3= "s50v"; break;
                    case 14:  measureValue3= "s50nac"; break;
                    case 15:  measureValue3= "s50ndc"; break;
                    case 16:  measureValue3= "s50pdc"; break;
                    case 17:  measureValue3= "s50pac"; break;
                    case 18:  measureValue3= "s25v"; break;
                    case 19:  measureValue3= "s25n"; break;
            }
            }catch(Exception e){measureValue3="-"; e.printStackTrace();}
            
            
              try
              {
              // The same rule applies here: codes 0 to 6 get labels, other numbers stay as they
              // are, and non-numeric text becomes "-".
              switch (Integer.parseInt(measureValue4))
              {
                    case 0:  measureValue4= "NonJumbo"; break;
                    case 1:  measureValue4= "EtherScale"; break;
                    case 2:  measureValue4= "Mixed"; break;
                    case 3:  measureValue4= "TeraScale"; break;
                    case 4:  measureValue4= "C series1"; break;
                    case 5:  measureValue4= "S series1"; break;
                    case 6:  measureValue4= "ExaScale"; break;
              }
              }catch(Exception e){measureValue4="-"; e.printStackTrace();}
              
            // Order of the list is the order of the five OIDs above, which the measure positions
            // depend on.
            ArrayList list = new ArrayList();
           
            list.add(measureValue1);
            list.add(measureValue2);
            list.add(measureValue3);
            list.add(measureValue4);
            list.add(measureValue5);
            addNewMeasure(list);
        } catch(Exception e)
        {
        logToErrorFile("Error:", entity + "," + "Error occur in the computeMeasure", e.toString());
        e.printStackTrace();
    }
       }

private String getMeasure(String oidstring)
    {
        boolean flag = runSnmpCmdForOid(oidstring);
        String measureValue=null;
            // A failed request leaves measureValue null, and it becomes "-" below.
            if(flag)
            {
                for(int i  = 0; i < lhs.length; i++)
                {
                    // If several rows without a leading "." come back, each overwrites the
                    // previous one, so the last such row wins.
                    if(!lhs[i].startsWith("."))
                    {
                        if(rhs[i]==null || rhs[i].trim().length()<=0)
                            measureValue="-";
                        else
                            measureValue=rhs[i];
                    }
                }
            }
        // This catches both a failed request and a row whose value was never set.
        if(measureValue==null || measureValue.trim().length()==0)
                    measureValue="-";
        return measureValue;
    }

}

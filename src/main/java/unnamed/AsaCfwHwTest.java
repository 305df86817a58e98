/*
 * Reads two SNMP tables that share row indexes and turns each status code from the second into a
 * numeric measure. It keeps the matching text in dd for the detail class. Rows 4, 6 and 7 are
 * given names, and getMeasure turns each walk into an index-to-value table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class AsaCfwHwTest extends EgSnmpGenericTest
{
    /**
     * Maps each name to its status text; computeMeasures fills it and AsaCfwHwTest_DD reads it.
     */
    public Hashtable dd=new Hashtable();
    public AsaCfwHwTest(String args[])
    {
        super(args);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(1);
    }
    public void computeMeasures(Hashtable table)
    {
        Hashtable result1 = getMeasure(".1.3.6.1.4.1.9.9.147.1.2.1.1.1.4");
	Hashtable result2 = getMeasure(".1.3.6.1.4.1.9.9.147.1.2.1.1.1.3");
	
	// Declared outside the loop, so a row whose index is not 4, 6 or 7 reuses the previous row's
	// name, or the empty name on the first row.
	String key="";
        
	double value=0;
	Enumeration keys = result1.keys();
        
        while(keys.hasMoreElements())
        {
        	ArrayList message = new ArrayList();
        	String index = (String)keys.nextElement();

	        if(index.equals("4")){key="NetInterface";}
	        if(index.equals("6")){key="PrimaryUnit";}
	        if(index.equals("7")){key="SecondaryUnit";}
	        
	       	value=Double.parseDouble((String) result2.get(index));
	
     		// Codes 1 to 10 map to measure values 8, 9, then 0 to 7 in turn. For example, 2 gives
     		// 9 and "Up", and 3 gives 0 and "Down". Any other code leaves the list empty.
     		if(value==1){message.add(new Double(8));   dd.put(key,new String("Other"));}
        	if(value==2){message.add(new Double(9));    dd.put(key,new String("Up"));}
        	if(value==3){message.add(new Double(0));   dd.put(key,new String("Down"));}
        	if(value==4){message.add(new Double(1));    dd.put(key,new String("Error"));}
        	if(value==5){message.add(new Double(2)); dd.put(key,new String("overTemp"));}
        	if(value==6){message.add(new Double(3)); dd.put(key,new String("Busy"));}
     		if(value==7){message.add(new Double(4));     dd.put(key,new String("NoMedia"));}
        	if(value==8){message.add(new Double(5));    dd.put(key,new String("Backup"));}
        	if(value==9){message.add(new Double(6)); dd.put(key,new String("Active"));}
        	if(value==10){message.add(new Double(7));    dd.put(key,new String("StandBy"));}

            System.out.println("[CfwHardwareTest]key====>"+key+"value :: "+message);
           
            addNewMeasure(key,message);
        }
             
              
    }
    public Hashtable getMeasure(String OID)
    {
	boolean flag=runSnmpCmdForOid(OID);
        Hashtable Dsktbl = new Hashtable();
	String key = "";
	String value = "";

       	if(flag)
	{
		// lhs and rhs hold the indexes and values from the last SNMP command. A failed command
		// yields an empty table.
		for(int i=0;i<lhs.length;i++)
		{
			Dsktbl.put(lhs[i],rhs[i]);
		}
	}
	return Dsktbl;
    }
    public static void main(String args[])
    {
        AsaCfwHwTest snmpmain = new AsaCfwHwTest(args);
        Hashtable table = new Hashtable();
        snmpmain.computeMeasures(table);
    }
}

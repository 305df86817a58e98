/*
 * Walks four SNMP columns of a fan table and reports a speed code and a reading for each fan,
 * named from its unit and fan ids. computeMeasures walks the unit-id column first and stops with a
 * log entry when it is empty. Otherwise it walks the other three columns and pairs them by index
 * with the unit-id rows. getMeasures builds each table and drops entries whose key begins with a
 * dot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DellNSFanTest extends EgSnmpGenericTest {

    private static final int DELLNSFANTEST_MEASURECOUNT = 2;

     public DellNSFanTest(String argv[]){
        super(argv);
        this.snmpPortNo = getValueForParam("snmpPort");
        this.snmpVersion = getValueForParam("snmpVersion");
        this.community = getValueForParam("snmpCommunity");
        setMeasureCount(DELLNSFANTEST_MEASURECOUNT);
        isNewDynamicInfoTest = true;
    }

    @Override
    public void computeMeasures(Hashtable hashtable) {
        Hashtable speedHt = null, readingHt = null,
        		 unitIdHt = null, fanIdHt = null;
    	ArrayList measureList;
        String info = "";

        try
        {
        	 unitIdHt = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.6"); //unitId
        	 // An empty unit-id table ends the poll before the other three walks run, so no rows
        	 // are reported.
        	 if((unitIdHt == null) || (unitIdHt.isEmpty()) || (unitIdHt.size()==0)){
         		logToErrorFile("Info:", entity+",No data available for info", targetHost);
         		return;
         	}
        	 fanIdHt = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.1"); //fanId
             speedHt = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.3"); //fanspeed
             readingHt = getMeasures(".1.3.6.1.4.1.674.10895.5000.2.6132.1.1.43.1.6.1.4"); //fanreading
            
             Enumeration keys = unitIdHt.keys();
             while(keys != null && keys.hasMoreElements())
             {
            	 String kData = (String)keys.nextElement();
            	 String unitId = (String)unitIdHt.get(kData);
            	 String fanId = (String)fanIdHt.get(kData);
            	 String speed = (String)speedHt.get(kData);
            	 String reading = (String)readingHt.get(kData);
            	 // Only indexes from the unit-id table become rows, and a missing or blank unit or
            	 // fan id skips that index.
            	 if((unitId == null) || (unitId.trim().length() == 0) || (fanId == null) || (fanId.trim().length() == 0))
            		 continue;
            	 // Example: unit 1 and fan 2 give the name Unit-1:Fan2.
            	 info="Unit-"+unitId+":Fan"+fanId;
            	 
            	 // A missing speed becomes -5; a raw speed of 3 is recoded to 8 and other codes
            	 // pass through.
            	 if((speed == null) || (speed.trim().length() == 0))
            		 speed="-5";
            	 if(speed.trim().equals("3"))
            		 speed="8";
            	 
            	 if((reading== null) || (reading.trim().length() == 0))
            		 reading="-5";
            	 
            	 measureList = new ArrayList();
            	 // new Double parses the text, so a non-numeric speed or reading throws. The catch
            	 // below then logs it, and no further fans are reported.
            	 measureList.add(new Double(speed)); measureList.add(new Double(reading));
                 System.out.println(entity + ",info===>" + info+",measureList===>" + measureList);
                 addNewMeasure(info,measureList);
             }
        } catch (Exception exception)
        {
            logToErrorFile("Error:", entity+",error occur in computeMeasure",  exception.toString());
            exception.printStackTrace();
        }
    }

    /**
     * Copies the walk's lhs and rhs pairs into a new table, skipping keys that start with a dot. A
     * failed walk returns an empty table, and exceptions are logged rather than thrown.
     */
    public Hashtable getMeasures(String obj_ID) {
        Hashtable hashtable;
        boolean snmpWalkStatus = runSnmpCmdForOid(obj_ID);
        hashtable = new Hashtable();
        String snmpKey = "";
        String snmpValue = "";
        try{
	        if (snmpWalkStatus == true) {
	            for (int i = 0; i < lhs.length; i++) {
	                if(lhs[i].startsWith("."))continue;
	                hashtable.put(lhs[i], rhs[i]);
	            }
	        }
        } catch (Exception e)
        {
            logToErrorFile("Error:", entity+",Error occur in getmeasures",  e.toString());
            e.printStackTrace();
        }
        return hashtable;
    }

    public static void main(String args[]) {
        DellNSFanTest objFanTest = null;
        objFanTest = new DellNSFanTest(args);

        Hashtable hashtable = new Hashtable();
        try {
            objFanTest.computeMeasures(hashtable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

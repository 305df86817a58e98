/*
 * Polls three SNMP table columns and joins them on their row index: for each row of the first
 * column it adds one measure named "Battery_" plus that row's value, holding the other two columns
 * as doubles. Empty or missing values become -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class DDomainBatteryTest extends EgSnmpGenericTest
{
  boolean isFirst = true;


  public DDomainBatteryTest(String args[]){
    super(args);

    // Two values, matching the two doubles added per row.
    super.setMeasureCount(2);
    snmpPortNo = getValueForParam("snmpPort") ;
    snmpVersion = getValueForParam("snmpVersion") ;
    community = getValueForParam("snmpCommunity") ;

    isNewDynamicInfoTest = true;  // Ensures data gets assigned to the correct protoCache object.
  }

  public void computeMeasures(Hashtable matchForKey)
  {
    try
    {
        String key = null;

        Hashtable stateHash = getMeasure(".1.3.6.1.4.1.19746.1.2.3.1.1.2" );

        Hashtable capacityHash = getMeasure(".1.3.6.1.4.1.19746.1.2.3.1.1.3" );

        Hashtable chargeHash = getMeasure(".1.3.6.1.4.1.19746.1.2.3.1.1.4" );

        // No data: log once and return
        if(stateHash == null || stateHash.size() == 0)
        {
            // Only the first failure is logged; later empty polls return silently.
            if (isFirst == true)
            {
                logToErrorFile("Error :", "DDomainBatteryTest error occured in getMeasure for targetHost:" , targetHost);
                isFirst = false;
            }

            return;
        }


        String label = "";
        String state = "";
        String capacity = "";
        String power = "";

        Enumeration en = stateHash.keys();
        while(en.hasMoreElements())
        {
          key = (String)en.nextElement();

          label = (String)stateHash.get(key) ;
          capacity = (String)capacityHash.get(key);
          power = (String)chargeHash.get(key);

            // A non-numeric value makes new Double throw; the catch ends the loop and the rows
            // already added stay.
            if (capacity == null || capacity.trim().length() == 0)
            capacity = "-5";

            if (power == null || power.trim().length() == 0)
            power = "-5";

          ArrayList values = new ArrayList();

          label = "Battery_"+label;
          values.add(new Double( capacity ) );
          values.add(new Double( power ) );
          this.addNewMeasure( label , values ) ;
        }
    }catch(Exception e){
      e.printStackTrace();
    }
  }
  public Hashtable getMeasure(String objID)
  {
    // Rows are read from the lhs and rhs arrays, paired by position.
    boolean retval =  runSnmpCmdForOid( objID );
    Hashtable ht = new Hashtable();
    String key = "";
    String val = "";
    try{
      if(retval)
      {
        for(int i = 0;i< lhs.length;i++)
        {
          // Skip entries whose index still starts with '.'
          if(!lhs[i].startsWith(".") )
            ht.put(lhs[i],rhs[i]);
        }
      }
    }catch(Exception e){
      logToErrorFile("Error :", "DDomainBatteryTest error occured in getMeasure", e.toString());
      e.printStackTrace();
    }
    // Returns an empty table when the command fails or throws.
    return ht;
  }
}

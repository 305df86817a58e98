/*
 * Polls three SNMP tables that share one index. One table supplies a name for each row, and the
 * other two supply its two measures, current connections and connection rate. computeMeasures
 * fetches all three through getMeasure, walks the name table, looks up both values by the same
 * key, and adds one measure list per name. Nothing is kept between polls.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LHClusterMgrTest extends EgSnmpGenericTest {

  /**
   * Limits the error log entry for an empty name table to one per instance.
   */
  boolean isFirst = true;
  Hashtable ddLinHash = new Hashtable();
  public LHClusterMgrTest(String [] args){
    super(args);
    // Two measures, matching the two values added per name.
    setMeasureCount(2);
    this.snmpPortNo = getValueForParam("snmpPort");
    this.snmpVersion = getValueForParam("snmpVersion");
    this.community = getValueForParam("snmpCommunity");
    isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(Hashtable params){
    try {
        Hashtable entityinfo = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.2");
        Hashtable curConnHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.5");
        Hashtable connRateHash = getMeasure(".1.3.6.1.4.1.9804.3.1.1.2.12.44.1.9");

        // Without names nothing can be reported, so the poll ends here.
        if(entityinfo == null ||  entityinfo.size()==0){
            if(isFirst){
                logToErrorFile("Error :","LHClusterMgrTest error occured in getMeasure for targetHost:",targetHost);
                isFirst = false;
            }
            return;
        }
        Enumeration infokeys=entityinfo.keys();
        while(infokeys.hasMoreElements()){
            String key = (String)infokeys.nextElement();
            String info = (String)entityinfo.get(key);
            String val1 = (String)curConnHash.get(key);
            String val2 = (String)connRateHash.get(key);
            // A value missing or blank for a name becomes "-5.0", so that name is still reported.
            if(val1==null || val1.trim().length()==0 ){
                val1 = "-5.0";
            }
              if(val2==null || val2.trim().length()==0 ){
                val2 = "-5.0";
            }
            ArrayList aList = new ArrayList();
            // A non-numeric value throws, and the catch below ends the poll, leaving the remaining
            // names unreported.
            aList.add(new Double(val1));
            aList.add(new Double(val2));
            addNewMeasure(info, aList);
        }

    }catch(Exception e){
       e.printStackTrace();
    }
}

  /**
   * Keeps every key that does not start with ".", storing its value as returned, untrimmed and
   * without substitution. A failed SNMP command yields an empty table.
   */
  public Hashtable getMeasure(String oid) {
    boolean status=runSnmpCmdForOid(oid);

    String value="";
    String key="";

    Hashtable values=new Hashtable();

    try {
      if(status==true) {
        for (int count = 0; count < lhs.length; count++) {
          if(lhs[count].startsWith(".")) {
            continue;
          } else {
            key=lhs[count];
            value= rhs[count];
            values.put(key,value);
            }
          }
        }
      } catch(Exception e) {
        logToErrorFile("Error :","LHClusterMgrTest error occured in getMeasure",e.toString());
        e.printStackTrace();
      }
      return values;
    }






}

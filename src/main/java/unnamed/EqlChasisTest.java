/*
 * Walks two reading tables keyed like the name table, plus a table mapping member indexes to
 * member names. It emits one row per name entry holding both readings as numbers, each "-5" when
 * missing. Row labels are built the same way as in the cache test: member name, a colon, then the
 * entry name, with the key's last part added when names repeat. The two flags are instance fields
 * set during computeMeasures, and they carry over between calls on the same object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

class EqlChasisTest extends EgSnmpGenericTest {

  /**
   * Ends true if the name table holds a repeated name and false if not; an empty name table leaves
   * its prior value, true initially.
   */
  boolean dflag = true;
  /**
   * Turned on by two member indexes sharing a name; nothing turns it off again.
   */
  boolean duplicateMemFlag = false;

  public EqlChasisTest(String[] pargs) {
    super(pargs);
    isDynamicInfoTest = true;
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    String dbgFlag = getValueForParam("debug");
    // A missing debug flag forces debug off, while an unrecognised value keeps the inherited
    // setting.
    if (dbgFlag == null) {
      debug = false;
    }
    if (dbgFlag != null && (dbgFlag.equalsIgnoreCase("true") || dbgFlag.equalsIgnoreCase("yes"))) {
      debug = true;
    }
    setMeasureCount(2);
  }//EqlChasisTest

  @Override
  public void computeMeasures(Hashtable pht) {

    //Calling method to get corresponding values of each oid
    Hashtable infoTable = getMeasure(".1.3.6.1.4.1.12740.2.1.11.1.1");
    Hashtable highTemp = getMeasure(".1.3.6.1.4.1.12740.2.1.11.1.3");
    Hashtable lowTemp = getMeasure(".1.3.6.1.4.1.12740.2.1.11.1.4");
    //Calling method to get the member names by index
    Hashtable controlTable = getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");
    if(debug){
      System.out.println("[EqlChasisTest_ex]infoTable===>"+infoTable);
      System.out.println("[EqlChasisTest_ex]controllerTable===>"+highTemp);
      System.out.println("[EqlChasisTest_ex]diskTable===>"+lowTemp);
    }
    String key = "";
    // Each member index is kept once in controlKeys. controlValues keeps every name, and a name
    // already present marks the member names as duplicated.
    Iterator iterator = controlTable.keySet().iterator();
    ArrayList controlKeys = new ArrayList();
    ArrayList controlValues = new ArrayList();
    while (iterator.hasNext()) {
      key = (String) iterator.next();
      String val = (String) controlTable.get(key);
      //storing member ids and member names respectively
      if (!controlKeys.contains(key)) {
        controlKeys.add(key);
      }//if
      if (controlValues.contains(val)) {
        duplicateMemFlag = true;
      }//if
      controlValues.add(val);
    }//while
    ArrayList cacheIdList = new ArrayList();
    // Stops at the first name seen twice, leaving dflag true; a full pass without repeats leaves
    // it false.
    for (String eachKey : (Set<String>) infoTable.keySet()) {
      String cachename = (String) infoTable.get(eachKey);
      //stop at the first duplicate name
      if (cacheIdList.contains(cachename)) {
        dflag = true;
        break;
      }//if
      dflag = false;
      cacheIdList.add(cachename);
    }//for
    String memberInd = "";
    String info = "";
    String control = "";
    String membName = "";
    String cntlrTemp = "";
    String diskTemp = "";
    Enumeration enumer = infoTable.keys();
    while (enumer.hasMoreElements()) {
      ArrayList list = new ArrayList();
      String eachoutput1 = (String) enumer.nextElement();
      // Key "4.5.6" splits into indx "4.5" and membName ".6"; the dot stays on the suffix.
      String indx = eachoutput1.substring(0, eachoutput1.lastIndexOf("."));
      String cacheNam = (String) infoTable.get(eachoutput1);
      membName = eachoutput1.substring(eachoutput1.lastIndexOf("."),
                                       eachoutput1.length());
      // Without member names, a repeated name such as "t" under "4.5.6" is labelled "t_6".
      if (controlKeys.isEmpty()||controlKeys == null) {
        if (dflag) {
          cacheNam += "_" + membName.substring(membName.lastIndexOf(".") + 1,
                                               membName.length());
        }
      }
      else if (controlKeys != null && controlKeys.size() > 0) {
        String memberCacheName;
        if (dflag) {
          if (duplicateMemFlag) {
            // For key "4.5.6" and name "t" this produces ".6_t".
            memberCacheName = membName + "_" + cacheNam; //here membName holds the index suffix
          }else {
            memberCacheName = cacheNam;
          }//else
        }else {
          memberCacheName = cacheNam;
        }
        // The first member index equal to indx or to the whole key supplies the name. With no
        // match, the label starts with the ".6" suffix instead.
        for (int loop = 0; loop < controlKeys.size(); loop++) {
          String temp = (String) controlKeys.get(loop);
          if (indx.equals(temp)) {
            membName = (String) controlTable.get(temp);
            break;
          }
          else if (eachoutput1.equals(temp)) {
            membName = (String) controlTable.get(temp);
            break;
          }//else
        }//for
        // Member "m2" and name "t" give "m2:t"; with duplicated members and names, "m2:.6_t".
        cacheNam = membName + ":" + memberCacheName;
      }//else
      cntlrTemp = (String) highTemp.get(eachoutput1);
      diskTemp = (String) lowTemp.get(eachoutput1);
      // Each reading falls back to "-5" independently, and readings are looked up by the same key
      // as the name entry.
      if (cntlrTemp == null || cntlrTemp.trim().length() <= 0) {
        cntlrTemp = "-5";
      }//if
      if (diskTemp == null || diskTemp.trim().length() <= 0) {
        diskTemp = "-5";
      }//if
      // Position 0 holds the first reading table, position 1 the second; text that is not a number
      // throws here.
      list.add(new Double(cntlrTemp));
      list.add(new Double(diskTemp));
      System.out.println("[EqlChasisTest]info===>"+cacheNam+"     value====>"+list);
      if(debug){
        System.out.println("[EqlChasisTest]info===>"+cacheNam+"   measurelist====>"+list);
      }
      addNewMeasure(cacheNam, list);
    }//while
  }//computerMeasures

  public Hashtable getMeasure(String instanceStr) {
    boolean status = runSnmpCmdForOid(instanceStr);
    Hashtable hash = new Hashtable();
    String diskName = "";
    String snmpvalue = "";
    if (status) {
      // Keeps only rows whose left side does not begin with '.', keyed by that left side; a failed
      // walk returns an empty table.
      for (int loop = 0; loop < lhs.length; loop++) {
        if (lhs[loop].startsWith(".")) {
        }
        else {
          diskName = lhs[loop];
          snmpvalue = rhs[loop];
          hash.put(diskName, snmpvalue);
        }
      }//for
    }//if
    return hash;
  }//getMeasure

  public static void main(String args[]) {
    String argument[] = {
        "-host", "192.168.8.57", "-port", "NULL", "-snmpPort", "161",
        "-snmpversion", "v1", "-snmpCommunity", "public"};
    new EqlChasisTest(args).computeMeasures(new Hashtable());
  }//main
}//class

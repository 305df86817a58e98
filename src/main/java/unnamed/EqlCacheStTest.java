/*
 * Walks three SNMP tables that share row keys, plus a table mapping member indexes to member
 * names. It emits one row per entry in the name table, with two numbers: the size reading divided
 * by 1024 and the mode reading. Each row label joins the member name with the entry name. When
 * names repeat, the key's last part is added to the label. dflag and duplicateMemFlag are set
 * during computeMeasures and keep their values across calls on the same object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

class EqlCacheStTest extends EgSnmpGenericTest {

  /**
   * Ends true when two entries share a name and false when all differ; with an empty name table it
   * keeps its previous value, true at first.
   */
  boolean dflag = true;
  /**
   * Set when two member indexes map to the same name; never reset afterwards.
   */
  boolean duplicateMemFlag = false;

  public EqlCacheStTest(String[] pargs) {
    super(pargs);
    isDynamicInfoTest = true;
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    String dbgFlag = getValueForParam("debug");
    // A missing flag forces debug off; "true" or "yes" in any case turns it on; any other value
    // leaves the inherited setting.
    if (dbgFlag == null) {
      debug = false;
    }if (dbgFlag != null && (dbgFlag.equalsIgnoreCase("true") || dbgFlag.equalsIgnoreCase("yes"))) {
      debug = true;
    }
    //0 - CacheSize, 1 - CacheMode
    setMeasureCount(2);
  }//EqlCacheStTest

  @Override
  public void computeMeasures(Hashtable pht) {

    //Calling method to get corresponding values of each oid
    Hashtable infoTable = getMeasure(".1.3.6.1.4.1.12740.2.1.11.1.1");
    Hashtable cacheSizeTable = getMeasure(".1.3.6.1.4.1.12740.2.1.11.1.5");
    Hashtable cacheModeTable = getMeasure(".1.3.6.1.4.1.12740.2.1.11.1.6");
    //Calling method to get the member names by index
    Hashtable controlTable = getMeasure(".1.3.6.1.4.1.12740.2.1.1.1.9");
    if(debug){
      System.out.println("[EqlCacheTest]infoTable=====>"+infoTable);
      System.out.println("[EqlCacheTest]cacheSizeTable=====>"+cacheSizeTable);
      System.out.println("[EqlCacheTest]cacheModeTable=====>"+cacheModeTable);
    }
    String key = "";
    // controlKeys gets each member index once; controlValues keeps every name, repeats included,
    // and is used only to detect repeats.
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
    ArrayList cacheNameList = new ArrayList();
    // Scans names in table order and stops at the first repeat, setting dflag.
    for (String eachKey : (Set<String>) infoTable.keySet()) {
      String cachename = (String) infoTable.get(eachKey);
      //stop at the first duplicate cache name
      if (cacheNameList.contains(cachename)) {
        dflag = true;
        break;
      }//if
      dflag = false;
      cacheNameList.add(cachename);
    }//for
    String memberInd = "";
    String info = "";
    String control = "";
    String membName = "";
    String cacheSize = "";
    double CacheSize = -5;
    Enumeration enumerator = infoTable.keys();
    while (enumerator.hasMoreElements()) {
      ArrayList list = new ArrayList();
      String eachoutput1 = (String) enumerator.nextElement();
      // For key "1.2.3", indx is "1.2" and membName is ".3", with the leading dot kept.
      String indx = eachoutput1.substring(0, eachoutput1.lastIndexOf("."));
      String cacheNam = (String) infoTable.get(eachoutput1);
      membName = eachoutput1.substring(eachoutput1.lastIndexOf("."),
                                       eachoutput1.length());
      // With no member table, repeated names get the key's last part appended: name "c" under key
      // "1.2.3" becomes "c_3".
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
            // With key "1.2.3" and name "c" this gives ".3_c".
            memberCacheName = membName + "_" + cacheNam; //here membName holds the index suffix
          }else {
            memberCacheName = cacheNam;
          }//else
        }else {
          memberCacheName = cacheNam;
        }
        // Looks up the member name by matching either the key minus its last part or the whole
        // key. If neither matches, membName keeps the suffix, which gives labels such as ".3:c".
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
        // Member "m1" matched through "1.2" with a unique name "c" gives the label "m1:c".
        cacheNam = membName + ":" + memberCacheName;
      }//else
      cacheSize = (String) cacheSizeTable.get(eachoutput1);
      // CacheSize lives outside the loop, so a row without a size reading repeats the previous
      // row's value, or -5 on the first row; "2048" becomes 2.0.
      if (cacheSize != null && cacheSize.length() > 0) {
        CacheSize = Double.parseDouble(cacheSize) / 1024;
      }//if
      control = (String) cacheModeTable.get(eachoutput1);
      // A missing mode becomes "-5"; non-numeric text would make new Double throw
      // NumberFormatException.
      if (control == null || control.trim().length() <= 0) {
        control = "-5";
      }//if
      list.add(new Double(CacheSize));
      list.add(new Double(control));
      System.out.println("[EqlCacheTest]info===>"+cacheNam+"     measurelist====>"+list);
      if(debug){
        System.out.println("[EqlCacheTest]info===>"+cacheNam+"     value====>"+list);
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
      // Rows whose left side starts with '.' are dropped, and a repeated key keeps the last value.
      // A failed command gives an empty table, never null.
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
    new EqlCacheStTest(args).computeMeasures(new Hashtable());
  }//main
}//class

package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CssAppSesTest extends EgSnmpGenericTest {

  private static String oid = ".1.3.6.1.4.1.9.9.368.1.32.2.1";

   // Number of measures reported per application.
 private static int measureCount = 3;

   public Hashtable DDHash = new Hashtable();
   private Hashtable previousTable = new Hashtable();

   //Hashtable to hold the current data
   private Hashtable currentTable = new Hashtable();

  /**
  * Clears the collected descriptors and the current data.
  */
  @Override
  public void freeTest(){
    DDHash = new Hashtable();
    currentTable = new Hashtable();
  }

  public CssAppSesTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
  }


  /**
   * A value that cannot be parsed becomes -1.0, and the delta checks below skip it.
   */
  private double getValue(int index) {
    double value = -1.0;
    try {
      value = Double.parseDouble(rhs[index]);
    }catch(Exception ex) {
      ex.printStackTrace();
    }
    return value;
  }

  private double listValue(ArrayList list, int index, double missing) {
    Object value = list.get(index);
    return value == null ? missing : ((Double) value).doubleValue();
  }

  @Override
  public void computeMeasures(Hashtable configInfo) {
    if (!runSnmpCmdForOid(oid))
      return;

    ArrayList measures=null;

    // If we didn't get anything, just return.
    if (lhs == null || lhs.length == 0)
      return;

    // The current table is rebuilt on every collection
    currentTable = new Hashtable();

    // New table for this collection
    double origDest   = 0;
    double svcTransp  = 0;
    double ipAppSvcs  = 0;
    Hashtable DDNames = new Hashtable();
    Hashtable origIps = new Hashtable();
    Hashtable destIps = new Hashtable();
    Hashtable orgDest = new Hashtable();
    Hashtable destPor = new Hashtable();
    Hashtable servSrv = new Hashtable();
    Hashtable ipScrPo = new Hashtable();

    // For each row obtained from executing the snmpwalk
    for (int i=0; i<lhs.length; i++) {
      // The column number comes before the first dot and the row index after it, and each map is
      // keyed by that row index.
      if (lhs[i].startsWith("1.")) {
        // This is the data definition name
        DDNames.put(lhs[i].substring(2),rhs[i].trim());
      }
      else if(lhs[i].startsWith("2.")) {
        origIps.put(lhs[i].substring(2),rhs[i]);
      }
      else if(lhs[i].startsWith("3.")) {
        destIps.put(lhs[i].substring(2),rhs[i]);
      }
      else if(lhs[i].startsWith("6.")) {
        origDest = getValue(i);
        destPor.put(lhs[i].substring(2), new Double(origDest));
      }
      else if(lhs[i].startsWith("7.")) {
        svcTransp = getValue(i);
        servSrv.put(lhs[i].substring(2), new Double(svcTransp));
      }
      else if(lhs[i].startsWith("8.")) {
        ipAppSvcs = getValue(i);
        ipScrPo.put(lhs[i].substring(2), new Double(ipAppSvcs));
      }
      else if(lhs[i].startsWith("9.")) {
        orgDest.put(lhs[i].substring(2),rhs[i]);
      }
    }//for


    // Build the descriptor and the raw values for each application
    Enumeration DDNamesEnum = DDNames.keys();
    while (DDNamesEnum.hasMoreElements()) {
      String appIndex = (String) DDNamesEnum.nextElement();

      //get values
      String appName   = (String) DDNames.get(appIndex);
      String destIp    = (String) origIps.get(appIndex);
      String orginIp   = (String) destIps.get(appIndex);
      String srcPort   = (String) orgDest.get(appIndex);
      // The descriptor joins three columns with '#'; a missing column shows up as the text "null".
      String sgMetric  = destIp + "#" + orginIp + "#" + srcPort;

      // Rows are keyed by application name, so two rows with the same name overwrite each other
      // and only one is reported.
      DDHash.put(appName, new String(sgMetric));

      measures = new ArrayList();
      measures.add(destPor.get(appIndex));
      measures.add(servSrv.get(appIndex));
      measures.add(ipScrPo.get(appIndex));
      currentTable.put(appName,measures);
    }

    Enumeration currentTableKeys = currentTable.keys();
    while (currentTableKeys.hasMoreElements()) {
      String key = (String) currentTableKeys.nextElement();
      ArrayList currentList = (ArrayList) currentTable.get(key);
      ArrayList nextList = (ArrayList)previousTable.get(key);

      // If there is no corresponding entry in the previous table, continue
      if (nextList == null) {
        continue;
      }

      double currentValue1 = 0;
      double currentValue2 = 0;
      double currentValue3 = 0;
      double previousValue1 = -1;
      double previousValue2 = -1;

      measures = new ArrayList();
      double val1 = 0.0;
      double val2 = 0.0;

      // Deltas are reported only when the counters did not decrease
      if (nextList != null) {
        // A row with no column 6, 7 or 8 entry leaves a null in the list, which is read as a
        // missing value.
        currentValue1 = listValue(currentList, 0, -1.0);
        previousValue1 = listValue(nextList, 0, -1.0);

        currentValue2 = listValue(currentList, 1, -1.0);
        previousValue2 = listValue(nextList, 1, -1.0);

        currentValue3 = listValue(currentList, 2, -1.0);

        // A negative, missing-previous or decreasing counter reports 0 rather than a negative
        // delta.
        if (currentValue1 >= 0 && previousValue1 >= 0 && currentValue1 >= previousValue1) {
          val1 = currentValue1 - previousValue1;
        }

        if (currentValue2 >= 0 && previousValue2 >= 0 && currentValue2 >= previousValue2) {
          val2 = currentValue2 - previousValue2;
        }

      }
      measures.add(new Double(val1));
      measures.add(new Double(val2));
      // The third column is reported as read, without differencing.
      measures.add(new Double(currentValue3));
      addNewMeasure(key, measures);
    }//while

    // The whole current table becomes the baseline, so applications that are no longer present
    // lose their previous values.
    previousTable = (Hashtable)currentTable.clone();
    return;
  }

  public static void main(String[] args){
    CssAppSesTest test = new CssAppSesTest(args);
    test.computeMeasures(new Hashtable());
  }
}

/*
 * Polls a table of per-row traffic counters over SNMP and reports, for each row description, eight
 * measures derived from the change since the previous poll. computeMeasures walks ten columns
 * through getMeasure and joins them by row index. It stores each row's current values in curhash
 * and compares them with the prevhash snapshot left by the last poll. Because of this, results
 * depend on the order of calls: the first poll only sets up the snapshot and reports -5 for
 * everything. Real values appear from the second poll on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CbrAppStatsTest extends EgSnmpGenericTest {

    public CbrAppStatsTest(String args[]) {
        super(args);
        super.setMeasureCount(8);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        super.isNewDynamicInfoTest = true;
      }
    /**
     * Holds the last poll's rows keyed by description; it is cleared at the start of each poll.
     */
    public  Hashtable curhash = new Hashtable();
    /**
     * Snapshot of curhash from the last poll that found rows, keyed by description, with the same
     * eight-value list layout; deltas are taken against it.
     */
    public  Hashtable prevhash = new Hashtable();
    /**
     * Octets (bytes) to kilobits, so the octet deltas are reported as Kb per unit of
     * timeSinceLastTest.
     */
    double octetsToKb   = 0.008;

  @Override
  public void computeMeasures(Hashtable inputParam) {
    // Cleared first so rows that vanished since the last poll are not compared again; prevhash
    // still holds the previous snapshot here.
    curhash.clear();

    try {
      Hashtable snmpSet1 ;
      Hashtable snmpSet2 ;
      Hashtable snmpSet3 ;
      Hashtable snmpSet4 ;
      Hashtable snmpSet5 ;
      Hashtable snmpSet6 ;
      Hashtable snmpSet7 ;
      Hashtable snmpSet8 ;
      Hashtable snmpSet9 ;
      Hashtable snmpSet10 ;

      String indexName = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.1";
      String description = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.2";
      String inOctets = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.6";
      String outOctets = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.7";
      String inFlows = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.8";
      String outFlows = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.9";
      String bytesInSec = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.10";
      String bytesOutSec = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.11";
      String flowsInSec = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.12";
      String flowsOutSec = ".1.3.6.1.4.1.3845.30.4.1.1.2.7.1.13";
      // Each call returns a table from row index to raw string value; rows are joined below by
      // that index, so a row absent from a column reads as null there.
      snmpSet1 = getMeasure(indexName);
      snmpSet2 = getMeasure(description);
      snmpSet3 = getMeasure(inOctets);
      snmpSet4 = getMeasure(outOctets);
      snmpSet5 = getMeasure(inFlows);
      snmpSet6 = getMeasure(outFlows);
      snmpSet7 = getMeasure(bytesInSec);
      snmpSet8 = getMeasure(bytesOutSec);
      snmpSet9 = getMeasure(flowsInSec);
      snmpSet10 = getMeasure(flowsOutSec);

      String index = "";
      String desc = "";
      String inOct = "";
      String outOct = "";
      String inFlows1 = "";
      String outFlows1 = "";
      String bytesInSec1 = "";
      String bytesOutSec1 = "";
      String flowsInSec1 = "";
      String flowsOutSec1 = "";
      double inOctRate = 0;
      double outOctRate = 0;


      // The index column drives the loop, so only rows it lists are reported. Rows are re-keyed by
      // description, so two rows with the same description collapse into one, and whichever is
      // enumerated last wins.
      Enumeration cnxList = snmpSet1.keys();
      while (cnxList.hasMoreElements()) {
        index = (String)cnxList.nextElement();
        desc=(String)snmpSet2.get(index);
        inOct=(String)snmpSet3.get(index);
        outOct=(String)snmpSet4.get(index);
        inFlows1=(String)snmpSet5.get(index);
        outFlows1=(String)snmpSet6.get(index);
        bytesInSec1=(String)snmpSet7.get(index);
        bytesOutSec1=(String)snmpSet8.get(index);
        flowsInSec1=(String)snmpSet9.get(index);
        flowsOutSec1=(String)snmpSet10.get(index);

        ArrayList dataValues = new ArrayList();
        // Example: a counter of 12500 octets becomes 12500 * 0.008 = 100.0 Kb. A missing or
        // unparseable value is -5 before scaling, so it is stored as -0.04.
        inOctRate = getValue(inOct) * octetsToKb;
        outOctRate = getValue(outOct) * octetsToKb;
        dataValues.add(new Double(inOctRate));
        dataValues.add(new Double(outOctRate));
        // These six columns go straight to the Double constructor, so each must be a numeric
        // string; otherwise it throws, and the catch below ends the poll before prevhash is
        // replaced.
        dataValues.add(new Double(inFlows1));
        dataValues.add(new Double(outFlows1));
        dataValues.add(new Double(bytesInSec1));
        dataValues.add(new Double(bytesOutSec1));
        dataValues.add(new Double(flowsInSec1));
        dataValues.add(new Double(flowsOutSec1));

        curhash.put(desc, dataValues);
      }

      if ((curhash != null) && (curhash.size() > 0)) {
        Enumeration connList = curhash.keys();

        while (connList.hasMoreElements()) {
          String connections = (String) connList.nextElement();
          // Deltas need a snapshot; when prevhash is empty, as on the first poll, the else branch
          // reports -5 for all eight values.
          if (prevhash != null && prevhash.size() > 0) {
            double hInOct = 0;
            double hOutOct = 0;
            double hInFlows1 = 0;
            double hOutFlows1 = 0;
            double hBytesInSec1 = 0;
            double hBytesOutSec1 = 0;
            double hFlowsInSec1 = 0;
            double hFlowsOutSec1 = 0;

            ArrayList prevList = (ArrayList) prevhash.get(connections);
            ArrayList curList = (ArrayList) curhash.get(connections);

            // A description missing from the last snapshot gets no measure this poll; it is
            // compared from the next poll on.
            if (prevList == null)
              continue;
            hInOct = ( (Double) curList.get(0)).doubleValue() -
                ( (Double) prevList.get(0)).doubleValue();
            hOutOct = ( (Double) curList.get(1)).doubleValue() -
                ( (Double) prevList.get(1)).doubleValue();
            hInFlows1 = ( (Double) curList.get(2)).doubleValue() -
                ( (Double) prevList.get(2)).doubleValue();
            hOutFlows1 = ( (Double) curList.get(3)).doubleValue() -
                ( (Double) prevList.get(3)).doubleValue();
            hBytesInSec1 = ( (Double) curList.get(4)).doubleValue() -
                ( (Double) prevList.get(4)).doubleValue();
            hBytesOutSec1 = ( (Double) curList.get(5)).doubleValue() -
                ( (Double) prevList.get(5)).doubleValue();
            hFlowsInSec1 = ( (Double) curList.get(6)).doubleValue() -
                ( (Double) prevList.get(6)).doubleValue();
            hFlowsOutSec1 = ( (Double) curList.get(7)).doubleValue() -
                ( (Double) prevList.get(7)).doubleValue();

            // The four flow columns are reported as plain differences, not divided by time; a
            // negative difference is replaced by -5.
            if (hInFlows1 < 0)
              hInFlows1 = -5;
            if (hOutFlows1 < 0)
              hOutFlows1 = -5;
            if (hFlowsInSec1 < 0)
              hFlowsInSec1 = -5;
            if (hFlowsOutSec1 < 0)
              hFlowsOutSec1 = -5;



            // Example: previous 80.0 Kb, current 100.0 Kb, timeSinceLastTest 10 gives 20.0 / 10 =
            // 2.0 Kb per unit; a negative delta gives -5 rather than a rate.
            double hInOctRate = -5;
            if (hInOct < 0)
              hInOctRate = -5;
            else
              hInOctRate = hInOct / super.timeSinceLastTest;

            double hOutOctRate = -5;
            if (hOutOct < 0)
              hOutOctRate = -5;
            else
              hOutOctRate = hOutOct / super.timeSinceLastTest;

            double hInBytesInSecRate = -5;
            if (hBytesInSec1 < 0)
              hInBytesInSecRate = -5;
            else
              hInBytesInSecRate = hBytesInSec1 / super.timeSinceLastTest;

            double hOutBytesInSecRate = -5;
            if (hBytesOutSec1 < 0)
              hOutBytesInSecRate = -5;
            else
              hOutBytesInSecRate = hBytesOutSec1 / super.timeSinceLastTest;

            ArrayList dataValues3 = new ArrayList();
            dataValues3.add(new Double(hInOctRate));
            dataValues3.add(new Double(hOutOctRate));
            dataValues3.add(new Double(hInFlows1));
            dataValues3.add(new Double(hOutFlows1));
            dataValues3.add(new Double(hInBytesInSecRate));
            dataValues3.add(new Double(hOutBytesInSecRate));
            dataValues3.add(new Double(hFlowsInSec1));
            dataValues3.add(new Double(hFlowsOutSec1));
            System.out.println("[CbrAppStatsTest]if info====>" +connections + " measureList===>" +dataValues3);
            super.addNewMeasure(connections, dataValues3);

          }
          else {
            ArrayList dataValues1 = new ArrayList();
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            System.out.println("[CbrAppStatsTest]else info==>"+connections+"\t"+"valueList====>"+dataValues1);
            super.addNewMeasure(connections, dataValues1);
          }
        }
        // Replaced only when this poll found rows, so an empty poll keeps the older snapshot for
        // the next comparison.
        prevhash = (Hashtable) curhash.clone();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns an empty table if runSnmpCmdForOid reports failure. Otherwise it copies the lhs/rhs
   * pairs the command filled, skipping keys that begin with a dot; a repeated key keeps its last
   * value.
   */
  public Hashtable getMeasure(String oid) {
    boolean retVal;
    retVal = runSnmpCmdForOid(oid);
    Hashtable snmpOutput=new Hashtable();
    String key = "";
    String output = "";
    if (retVal) {
      for(int i=0;i<lhs.length;i++){
        key = lhs[i];
        output=rhs[i];
        if(lhs[i].startsWith("."))continue;
        snmpOutput.put(key, output);
      }
    }
    return snmpOutput;
  }

  private double getValue(String outLine) {
    if (outLine == null)
      return -5;
    double doubleValue = -5;
    try {
      doubleValue = Double.parseDouble(outLine);
    }
    catch (Exception e) {
      doubleValue = -5;
    }
    return doubleValue;
  }
}

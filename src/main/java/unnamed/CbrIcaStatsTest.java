/*
 * Polls a table of per-row counters over SNMP and reports four measures per row description.
 * computeMeasures fetches six columns through getMeasure and joins them by row index into a local
 * dataHash. It then compares each row with the prevhash snapshot from the previous poll. Only the
 * two octet columns become rates; the two flow columns are reported as their current values. The
 * first poll reports -5 for every row and only seeds the snapshot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class CbrIcaStatsTest extends EgSnmpGenericTest {

  public CbrIcaStatsTest(String args[]) {
      super(args);
      super.setMeasureCount(4);
      snmpPortNo = getValueForParam("snmpPort");
      snmpVersion = getValueForParam("snmpVersion");
      community = getValueForParam("snmpCommunity");
      super.isNewDynamicInfoTest = true;
  }

  public Hashtable curhash = new Hashtable();
  /**
   * Last poll's rows, keyed by description, each a four-value list; only positions 0 and 1 are
   * read back when computing deltas.
   */
  public Hashtable prevhash = new Hashtable();
  /**
   * Octets (bytes) to kilobits, so the octet values are reported in Kb.
   */
  double octetsToKb = 0.008;

  @Override
  public void computeMeasures(Hashtable inputParam) {

    try {

      Hashtable snmpSet1;
      Hashtable snmpSet2;
      Hashtable snmpSet3;
      Hashtable snmpSet4;
      Hashtable snmpSet5;
      Hashtable snmpSet6;

      String indexName = ".1.3.6.1.4.1.3845.30.4.1.1.2.4.1.1";
      String description = ".1.3.6.1.4.1.3845.30.4.1.1.2.4.1.2";
      String inOctets = ".1.3.6.1.4.1.3845.30.4.1.1.2.4.1.4";
      String OutOctets = ".1.3.6.1.4.1.3845.30.4.1.1.2.4.1.6";
      String inFlows = ".1.3.6.1.4.1.3845.30.4.1.1.2.4.1.5";
      String outFlows = ".1.3.6.1.4.1.3845.30.4.1.1.2.4.1.7";
      // Each call yields a table from row index to raw string; a failed command yields an empty
      // table, and a failed index column means nothing is reported.
      snmpSet1 = getMeasure(indexName);
      snmpSet2 = getMeasure(description);
      snmpSet3 = getMeasure(inOctets);
      snmpSet4 = getMeasure(OutOctets);
      snmpSet5 = getMeasure(inFlows);
      snmpSet6 = getMeasure(outFlows);

      String index = "";
      String desc = "";
      String inOct = "";
      String outOct = "";
      String inFlows1 = "";
      String outFlows1 = "";
      double inOctRate = 0;
      double outOctRate = 0;
      Hashtable dataHash = new Hashtable();

      // Rows are re-keyed by description, so duplicate descriptions collapse to the last one
      // enumerated.
      Enumeration cnxList = snmpSet1.keys();
      while (cnxList.hasMoreElements()) {
        index = (String)cnxList.nextElement();
        desc=(String)snmpSet2.get(index);
        inOct=(String)snmpSet3.get(index);
        outOct=(String)snmpSet4.get(index);
        inFlows1=(String)snmpSet5.get(index);
        outFlows1=(String)snmpSet6.get(index);

        ArrayList dataValues = new ArrayList();
        // Example: 2000 octets becomes 2000 * 0.008 = 16.0 Kb; a missing or unparseable value
        // becomes -5 * 0.008 = -0.04.
        inOctRate = getValue(inOct) * octetsToKb;
        outOctRate = getValue(outOct) * octetsToKb;
        dataValues.add(new Double(inOctRate));
        dataValues.add(new Double(outOctRate));
        // Flow strings go straight to the Double constructor; a null or non-numeric value throws,
        // and the catch ends the poll before prevhash is replaced.
        dataValues.add(new Double(inFlows1));
        dataValues.add(new Double(outFlows1));
        dataHash.put(desc, dataValues);
      }


      if ((dataHash != null) & (dataHash.size() > 0)) {
        Enumeration connList = dataHash.keys();
        while (connList.hasMoreElements()) {
          String connections = (String) connList.nextElement();

          // With no snapshot yet, the else branch reports -5 for all four values of every row.
          if (prevhash != null && prevhash.size() > 0) {

            ArrayList dataValues2 = new ArrayList();
            ArrayList prevList = (ArrayList) prevhash.get(connections);
            ArrayList curList = (ArrayList) dataHash.get(connections);

            // Rows new since the last poll are skipped until they appear in a snapshot.
            if (prevList == null)
              continue;

            // Flow values stay as current readings, not differences; only the octet values below
            // are turned into deltas.
            double hInOct = ( (Double) curList.get(0)).doubleValue();
            double hOutOct = ( (Double) curList.get(1)).doubleValue();
            double hInFlows1 = ( (Double) curList.get(2)).doubleValue();
            double hOutFlows1 = ( (Double) curList.get(3)).doubleValue();

            double hInOctPrev = ( (Double) prevList.get(0)).doubleValue();
            double hOutOctPrev = ( (Double) prevList.get(1)).doubleValue();

            hInOct = hInOct - hInOctPrev;
            hOutOct = hOutOct - hOutOctPrev;

            // Example: previous 16.0 Kb, current 36.0 Kb, timeSinceLastTest 10 gives 20.0 / 10 =
            // 2.0 Kb per unit; a negative delta reports -5.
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

            dataValues2.add(new Double(hInOctRate));
            dataValues2.add(new Double(hOutOctRate));
            dataValues2.add(new Double(hInFlows1));
            dataValues2.add(new Double(hOutFlows1));
            System.out.println("[CbrIcaStatsTest]if info====>" +connections + " measureList===>" +dataValues2);
            super.addNewMeasure(connections, dataValues2);

          }
          else {
            ArrayList dataValues1 = new ArrayList();
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
            dataValues1.add(new Double( -5));
                  System.out.println("[CbrIcaStatsTest]else info====>"+connections+" MeasureList===>"+dataValues1);
            super.addNewMeasure(connections, dataValues1);
          }
        }
        // Replaced only when this poll found rows, so an empty poll keeps the older snapshot.
        prevhash = (Hashtable) dataHash.clone();
      }

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Copies the lhs/rhs pairs the command filled into a table, skipping keys that begin with a dot;
   * a repeated key keeps its last value.
   */
  public Hashtable getMeasure(String oid) {
    boolean retVal;
    retVal = runSnmpCmdForOid(oid);
    Hashtable snmpOutput =new Hashtable();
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
  /**
   * Null or unparseable text maps to -5 instead of throwing.
   */
  private double getValue(String outLine) {
    if (outLine == null) {
      return -5;
    }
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

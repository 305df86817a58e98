/*
 * Polls a table of per-instance counters over SNMP and reports 18 measures for each named
 * instance. One walk maps row keys to instance names. A second walk fetches the table, and
 * getFromRows splits it into one Hashtable per column with the column prefix removed. The first
 * twelve columns are counters: they are differenced against the previous raw values held in the
 * prevperf tables, keyed by instance name, and eight of them are divided by timeSinceLastTest. The
 * last six are reported as read. Any failed walk empties every baseline, so the next good poll
 * starts over.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CachePerfTest extends EgSnmpGenericTest {

  private static String cachePerfRowOid = ".1.3.6.1.4.1.16563.1.1.2.1";
  private static String cacheNameOid    = ".1.3.6.1.4.1.16563.1.1.1.1.2";
  /**
   * Twelve values derived from counters, followed by six values passed through as read.
   */
  private static  int numMeasures = 18;
  private String  instance = "none";

  /**
   * Each prevperf table holds the last raw value of one counter column, keyed by instance name
   * rather than by SNMP row key.
   */
  private Hashtable prevperfLines;
  private Hashtable prevperfRtnLoad;
  private Hashtable prevperfGloRef;
  private Hashtable prevperfGloSets;
  private Hashtable prevperfGloKills;
  private Hashtable prevperfLogReads;
  private Hashtable prevperfPhyReads;
  private Hashtable prevperfPhyWrites;
  private Hashtable prevperfJtnEntry;
  private Hashtable prevperfLockCom;
  private Hashtable prevperfLockSucc;
  private Hashtable prevperfLockFal;

  public CachePerfTest(String[] params)
  {
    super(params);
    prevperfLines = new Hashtable();
    prevperfRtnLoad = new Hashtable();
    prevperfGloRef = new Hashtable();
    prevperfGloSets = new Hashtable();
    prevperfGloKills = new Hashtable();
    prevperfLogReads = new Hashtable();
    prevperfPhyReads = new Hashtable();
    prevperfPhyWrites = new Hashtable();
    prevperfJtnEntry = new Hashtable();
    prevperfLockCom = new Hashtable();
    prevperfLockSucc = new Hashtable();
    prevperfLockFal = new Hashtable();
    setMeasureCount(numMeasures);
        
    instance= getValueForParam("instanceName");
    // An empty or missing instanceName is treated as "all".
    if(instance==null||instance.equals("")) instance ="all";
  }
  
    
  public void computeMeasures(Hashtable h)
  {
    Hashtable connectionsHash = new Hashtable();
    Hashtable diskLocksReadHash = new Hashtable();
    Hashtable diskReadHash = new Hashtable();
    Hashtable errorHash = new Hashtable();
    Hashtable setHash = new Hashtable();
    Hashtable readWriteHash = new Hashtable();
    Hashtable racesHash = new Hashtable();
    Hashtable refHash = new Hashtable();
    Hashtable temp = null;
    boolean v = runSnmpCmdForOid(cacheNameOid);

    if (v == false)
    {
      // Clearing the baselines makes the first poll after a failure report -5 instead of a
      // difference that spans the gap.
      prevperfLines = new Hashtable();
      prevperfRtnLoad = new Hashtable();
      prevperfGloRef = new Hashtable();
      prevperfGloSets = new Hashtable();
      prevperfGloKills = new Hashtable();
      prevperfLogReads = new Hashtable();
      prevperfPhyReads = new Hashtable();
      prevperfPhyWrites = new Hashtable();
      prevperfJtnEntry = new Hashtable();
      prevperfLockCom = new Hashtable();
      prevperfLockSucc = new Hashtable();
      prevperfLockFal = new Hashtable();
      return;
    }

    // The name walk's results are copied here because getFromSnmp runs another walk that replaces
    // lhs and rhs.
    Hashtable instances = new Hashtable();

    for (int i=0; i<lhs.length; i++)
      instances.put(lhs[i], rhs[i]);

    Hashtable perfData = getFromSnmp(cachePerfRowOid);
    if (perfData == null || perfData.size() == 0) {
      prevperfLines = new Hashtable();
      prevperfRtnLoad = new Hashtable();
      prevperfGloRef = new Hashtable();
      prevperfGloSets = new Hashtable();
      prevperfGloKills = new Hashtable();
      prevperfLogReads = new Hashtable();
      prevperfPhyReads = new Hashtable();
      prevperfPhyWrites = new Hashtable();
      prevperfJtnEntry = new Hashtable();
      prevperfLockCom = new Hashtable();
      prevperfLockSucc = new Hashtable();
      prevperfLockFal = new Hashtable();
      return;
    }


    // Each call keeps one column. For example, the key "3.7" becomes "7" in perfGloRef.
    Hashtable perfLines = getFromRows("1.", perfData);
    Hashtable perfRtnLoad = getFromRows("2.", perfData);
    Hashtable perfGloRef = getFromRows("3.", perfData);
    Hashtable perfGloSets = getFromRows("4.", perfData);
    Hashtable perfGloKills = getFromRows("5.", perfData);
    Hashtable perfLogReads = getFromRows("6.", perfData);
    Hashtable perfPhyReads = getFromRows("7.", perfData);
    Hashtable perfPhyWrites = getFromRows("8.", perfData);
    Hashtable perfJtnEntry = getFromRows("9.", perfData);
    Hashtable perfLockCom = getFromRows("10.", perfData);
    Hashtable perfLockSucc = getFromRows("11.", perfData);
    Hashtable perfLockFal = getFromRows("12.", perfData);

    Hashtable perfBlockUsed = getFromRows( "13.", perfData);
    Hashtable perfBlockFree = getFromRows( "14.", perfData);
    Hashtable perfLockUsed = getFromRows( "15.", perfData);
    Hashtable perfLockFree = getFromRows( "16.", perfData);
    Hashtable perfJtnBlockUsed = getFromRows( "17.", perfData);
    Hashtable perfJtnBlockFree = getFromRows( "18.", perfData);

    Enumeration enum1 = perfLines.keys();
    while(enum1.hasMoreElements()) {
      String rowKey = (String) enum1.nextElement();
      String tempInstance;
      // When a specific instance name is configured, only the row of that instance is reported.
      if(!this.instance.equalsIgnoreCase("all") && !this.instance.equalsIgnoreCase("none"))
      {
      	tempInstance=this.instance;
      	// Matching ignores case, and the measure is reported under the configured spelling of the
      	// name.
      	if (!this.instance.equalsIgnoreCase((String) instances.get(rowKey))) continue;
      }
      else
      	tempInstance = (String) instances.get(rowKey);
      	
      ArrayList ml= new ArrayList();
      
      // Rows with no name from the first walk are skipped.
      if (tempInstance == null) continue;

      Double[] m = new Double[numMeasures];
      
      m[0] = (Double) perfLines.get(rowKey);
      m[1] = (Double) perfRtnLoad.get(rowKey);
      m[2] = (Double) perfGloRef.get(rowKey);
      m[3] = (Double) perfGloSets.get(rowKey);
      m[4] = (Double) perfGloKills.get(rowKey);
      m[5] = (Double) perfLogReads.get(rowKey);
      m[6] = (Double) perfPhyReads.get(rowKey);
      m[7] = (Double) perfPhyWrites.get(rowKey);
      m[8] = (Double) perfJtnEntry.get(rowKey);
      m[9] = (Double) perfLockCom.get(rowKey);
      m[10] = (Double) perfLockSucc.get(rowKey);
      m[11] = (Double) perfLockFal.get(rowKey);

      m[12] = (Double)perfBlockUsed.get(rowKey);
      m[13] = (Double)perfBlockFree.get(rowKey);
      m[14] = (Double)perfLockUsed.get(rowKey);
      m[15] = (Double)perfLockFree.get(rowKey);
      m[16] = (Double)perfJtnBlockUsed.get(rowKey);
      m[17] = (Double)perfJtnBlockFree.get(rowKey);

      // With no elapsed time yet, only the baselines are stored and every delta measure is -5. The
      // loop adds twelve values, and then six raw values are also appended below.
      if (timeSinceLastTest <= 0)
      {
		prevperfLines.put(tempInstance, m[0]);
		prevperfRtnLoad.put(tempInstance, m[1]);
		prevperfGloRef.put(tempInstance, m[2]);
		prevperfGloSets.put(tempInstance, m[3]);
		prevperfGloKills.put(tempInstance, m[4]);
		prevperfLogReads.put(tempInstance, m[5]);
		prevperfPhyReads.put(tempInstance, m[6]);
		prevperfPhyWrites.put(tempInstance, m[7]);
		prevperfJtnEntry.put(tempInstance, m[8]);
		prevperfLockCom.put(tempInstance, m[9]);
		prevperfLockSucc.put(tempInstance, m[10]);
		prevperfLockFal.put(tempInstance, m[11]);

        for (int j=0; j<12; j++)
          ml.add(new Double(-5));
      }
      else
      {
		// The first eight give a rate: from 1000 to 1600 with timeSinceLastTest 60, the rate is
		// 10. A drop gives -5.
		ml.add(getDiff(tempInstance, prevperfLines, m[0], true));
		ml.add(getDiff(tempInstance, prevperfRtnLoad, m[1], true));
		ml.add(getDiff(tempInstance, prevperfGloRef, m[2], true));
		ml.add(getDiff(tempInstance, prevperfGloSets, m[3], true));
		ml.add(getDiff(tempInstance, prevperfGloKills, m[4], true));
		ml.add(getDiff(tempInstance, prevperfLogReads, m[5], true));
		ml.add(getDiff(tempInstance, prevperfPhyReads, m[6], true));
		ml.add(getDiff(tempInstance, prevperfPhyWrites, m[7], true));
		// The last four give the plain difference per poll, with no division by time.
		ml.add(getDiff(tempInstance, prevperfJtnEntry, m[8]));
		ml.add(getDiff(tempInstance, prevperfLockCom, m[9]));
		ml.add(getDiff(tempInstance, prevperfLockSucc, m[10]));
		ml.add(getDiff(tempInstance, prevperfLockFal, m[11]));
       
		// The baselines move to the current raw values so that the next poll differences against
		// this one.
		prevperfLines.put(tempInstance, m[0]);
		prevperfRtnLoad.put(tempInstance, m[1]);
		prevperfGloRef.put(tempInstance, m[2]);
		prevperfGloSets.put(tempInstance, m[3]);
		prevperfGloKills.put(tempInstance, m[4]);
		prevperfLogReads.put(tempInstance, m[5]);
		prevperfPhyReads.put(tempInstance, m[6]);
		prevperfPhyWrites.put(tempInstance, m[7]);
		prevperfJtnEntry.put(tempInstance, m[8]);
		prevperfLockCom.put(tempInstance, m[9]);
		prevperfLockSucc.put(tempInstance, m[10]);
		prevperfLockFal.put(tempInstance, m[11]);
      }

      // Columns 13 to 18 are reported as read, after the twelve derived values.
      for (int j=12; j<numMeasures; j++)
      	ml.add(m[j]);

      addNewMeasure(tempInstance, ml);
    }
  }

  /**
   * This overload divides the difference by timeSinceLastTest. With no baseline it stores the
   * current value, when there is one, and returns -5.
   */
  private Double getDiff(String instance, Hashtable h, Double value, boolean flag)
  {
    Double lastD = (Double)h.get(instance);

    if (lastD != null)
    {
      double d = value.doubleValue() - lastD.doubleValue();

      if (d < 0)
        d = -5;
      else
      	d = d/timeSinceLastTest;

      return new Double(d);
    }
    else
    {
      if (value != null) h.put(instance, value);
      return new Double(-5);
    }

  }

 /**
  * Same as the overload above, but it returns the difference without dividing by time.
  */
 private Double getDiff(String instance, Hashtable h, Double value)
  {
    Double lastD = (Double)h.get(instance);

    if (lastD != null)
    {
      double d = value.doubleValue() - lastD.doubleValue();

      if (d < 0)
        d = -5;

      return new Double(d);
    }
    else
    {
      if (value != null) h.put(instance, value);
      return new Double(-5);
    }

  }

  /**
   * Keeps the entries whose key begins with row and removes that prefix. "10.5" does not match
   * "1." because its second character is '0', so the column prefixes cannot overlap. Returns null
   * for a null input.
   */
  private Hashtable getFromRows(String row, Hashtable h)
  {
    if (h == null) return null;
    Hashtable ht = new Hashtable();
    Enumeration enum1 = h.keys();
    String k;

    while(enum1.hasMoreElements()) {
    	
      k = (String)enum1.nextElement();
      if(!k.startsWith(row)) continue;

       Double d = (Double) h.get(k);
       k = k.substring(row.length());
       System.out.println("Get From Rows : "+k);
       ht.put(k, d);
    }
      return ht;
  }

  /**
   * Returns -5 for an empty or null table, a missing key, or a value that is not a Double.
   */
  private double getDouble(Hashtable h, String key)
  {
    double d = -5;
    Double value;
    if (h == null || h.size() == 0) return d;
    try
    {
      value = (Double) h.get(key);
      if (value == null) return -5;
      d = value.doubleValue();
    } catch (Exception e)
    { d=-5; }
    return d;
  }

  /**
   * Walks tempOid and converts each value to a Double. A value that cannot be parsed becomes -5,
   * and a failed walk returns an empty table.
   */
  private Hashtable getFromSnmp(String tempOid)
  {
    double doubleValue;
    Hashtable ht = new Hashtable();
    boolean flag = runSnmpCmdForOid(tempOid);
    if (flag == false || lhs == null || lhs.length == 0) return ht;

    for (int i=0; i<lhs.length; i++)
    {
      try {
         doubleValue = Double.parseDouble(rhs[i]);
         ht.put(lhs[i], new Double(doubleValue));
      } catch(Exception e) {
         ht.put(lhs[i],new Double(-5));
      }
    }
    return ht;
  }

  /**
   * Runs a single poll against a sample host with fixed SNMP settings.
   */
  public static void main(String[] argument) {
        String[] args  = {"-host", "192.168.10.53", "-port", "161","-snmpPort","161" , "-snmpversion", "v1", "-snmpCommunity", "public"};

        CachePerfTest temp = new CachePerfTest(args);
        Hashtable ht = new Hashtable();
        temp.computeMeasures(ht);

    }




}

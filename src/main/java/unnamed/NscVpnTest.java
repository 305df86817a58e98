/*
 * Polls a per-row VPN table over SNMP and reports eight values for each discovered name: two state
 * codes, two delays, and four rates taken from counter deltas. Each computeMeasures call first
 * runs discIds, which refreshes the id-to-name map every fourth call and clears the stored
 * counters when the set of names changes. It then fills one table per value from the paired lhs
 * and rhs arrays that each runSnmpCmdForOid call leaves behind. Finally it emits one row per id.
 * The value -5.0 marks anything missing, unparsable, negative or without a previous sample.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class NscVpnTest extends EgSnmpGenericTest {
  final private static double MB = 1048576;
  private static String name = ".1.3.6.1.4.1.3224.4.1.1.1.4";
  private static String monstate = ".1.3.6.1.4.1.3224.4.1.1.1.19";
  private static String tunnelstate = ".1.3.6.1.4.1.3224.4.1.1.1.20";
  private static String delayavg = ".1.3.6.1.4.1.3224.4.1.1.1.26";
  private static String delaylast = ".1.3.6.1.4.1.3224.4.1.1.1.27";
  private static String bytesin = ".1.3.6.1.4.1.3224.4.1.1.1.35";
  private static String bytesout = ".1.3.6.1.4.1.3224.4.1.1.1.36";
  private static String pktsin = ".1.3.6.1.4.1.3224.4.1.1.1.37";
  private static String pktsout = ".1.3.6.1.4.1.3224.4.1.1.1.38";
  /**
   * Must equal the number of values added to ops for each row in computeMeasures.
   */
  private static int numMeasures = 8;
  /**
   * Starts at -1 so the first discIds call raises it to 0 and discovers at once.
   */
  private int rediscCount = -1;
  /**
   * The counter runs 0,1,2,3 and then wraps to 0, so discovery runs on every fourth call.
   */
  private static int maxRediscPeriod = 4;
  /**
   * Maps each row id from lhs to its name from rhs. Its keys drive the output loop, and its values
   * label the rows.
   */
  private Hashtable idToNameMap = new Hashtable();
  private Hashtable monState = new Hashtable();
  private Hashtable tunnelState = new Hashtable();
  private Hashtable delayAvg = new Hashtable();
  private Hashtable delayLast = new Hashtable();
  /**
   * These four tables keep each id's last counter reading between calls. They are replaced only
   * when the set of names changes.
   */
  private Hashtable prevBytesIn = new Hashtable();
  private Hashtable prevBytesOut = new Hashtable();
  private Hashtable prevPktsIn = new Hashtable();
  private Hashtable prevPktsOut = new Hashtable();
  /**
   * Holds the names found by the last successful discovery. It is compared against the next
   * discovery's names.
   */
  ArrayList idNames = new ArrayList();
  public NscVpnTest(String[] args) {
    super(args);
    this.setMeasureCount(numMeasures);
  }
  private void initPrev() {
    prevBytesIn = new Hashtable();
    prevBytesOut = new Hashtable();
    prevPktsIn = new Hashtable();
    prevPktsOut = new Hashtable();
  }
  private void discIds() {
    // Trace: -1→0 discovers, then 1, 2 and 3 skip, and 4 resets to 0 and discovers again.
    rediscCount++;
    if (rediscCount >= maxRediscPeriod) rediscCount = 0;
    if (rediscCount != 0) return;
    boolean ok = runSnmpCmdForOid(name);
    if (!ok || lhs == null || lhs.length <= 0) {
      // A failed or empty walk resets the counter to -1, so the next call retries discovery
      // instead of waiting four calls.
      rediscCount = -1;
      return;
    }
    idToNameMap = new Hashtable();
    ArrayList thisCycIds = new ArrayList();
    for (int i = 0; i < lhs.length; i++) {
      idToNameMap.put(lhs[i],rhs[i]);
      thisCycIds.add(rhs[i]);
    }
    boolean diff = false;
    // Equal sizes plus containment checked in both directions treats the lists as the same set
    // regardless of order. Any other size marks a change.
    if (thisCycIds.size() == idNames.size()) {
      for (int i = 0; i < thisCycIds.size(); i++) {
        String id = (String) thisCycIds.get(i);
        boolean still = idNames.contains(id);
        if (!still) {
          diff = true;
          break;
        }
      }
      if (!diff) {
        for (int i = 0; i < idNames.size(); i++) {
          String id = (String) idNames.get(i);
          boolean still = thisCycIds.contains(id);
          if (!still) {
	    diff = true; break;
          }
        }
      }
    } else diff = true;
    // Once the names change, old counter readings are discarded, so every rate restarts at -5.0
    // for one cycle.
    if (diff) initPrev();
    idNames = thisCycIds;
    
  }
  private void emptyAll() {
    monState = new Hashtable();
    tunnelState = new Hashtable();
    delayAvg = new Hashtable();
    delayLast = new Hashtable();
  }
  private double getValue(String val) {
    // -5.0 is returned for any text that Double.parseDouble rejects, including null.
    double value = -5.0;
    try {
      value = Double.parseDouble(val);
    } catch (Exception e) {
      value = -5.0;
    }
    return value;
  }
  @Override
  public void computeMeasures(Hashtable hashtable) {
    Hashtable bytesInRate = new Hashtable();
    Hashtable bytesOutRate = new Hashtable();
    Hashtable pktsInRate = new Hashtable();
    Hashtable pktsOutRate = new Hashtable();
    discIds();
    // If no names are known, nothing is polled and no rows are reported.
    if (idNames == null || idNames.size() == 0) return;
    boolean ok = runSnmpCmdForOid(monstate);
    if (ok && lhs != null && lhs.length > 0) {
      for (int i = 0; i < lhs.length; i++) {
        monState.put(lhs[i],new Double(getValue(rhs[i])));
      }
    }
    ok = runSnmpCmdForOid(tunnelstate);
    if (ok && lhs != null && lhs.length > 0) {
      for (int i = 0; i < lhs.length; i++) {
        tunnelState.put(lhs[i],new Double(getValue(rhs[i])));
      }
    }
    ok = runSnmpCmdForOid(delaylast);
    if (ok && lhs != null && lhs.length > 0) {
      for (int i = 0; i < lhs.length; i++) {
        double value = -5.0;
        try {
          value = Double.parseDouble(rhs[i]);
	  // Divides the raw delay by 1000, so 2500 becomes 2.5. Negative results and parse failures
	  // both end as -5.0.
	  value /= 1000;
        } catch (Exception e) { }
	if (value < 0.0) value = -5.0;
        delayLast.put(lhs[i], new Double(value));
      }
    }
    ok = runSnmpCmdForOid(delayavg);
    if (ok && lhs != null && lhs.length > 0) {
      for (int i = 0; i < lhs.length; i++) {
        double value = -5.0;
        try {
          value = Double.parseDouble(rhs[i]);
	  value /= 1000;
          if (value < 0.0) value = -5.0;
        } catch (Exception e) { }
        delayAvg.put(lhs[i], new Double(value));
      }
    }
    ok = runSnmpCmdForOid(bytesin);
    if (ok) {
      double sltKb;
      if (lhs != null && lhs.length > 0) {
        for (int i = 0; i < lhs.length; i++) {
          // Rate per id: a previous reading of 1,000,000 and a current one of 3,048,000 give a
          // delta of 2,048,000. With timeSinceLastTest of 100, that is 2,048,000/(1024*100) =
          // 20.0.
          double val = getValue(rhs[i]);
          double pval = -5.0;
          if (prevBytesIn.containsKey(lhs[i]))
	    pval = ((Double)prevBytesIn.get(lhs[i])).doubleValue();
	  double delta = -5.0;
          if (val >= 0.0 && pval >= 0.0) {
	    delta = val-pval;
            // A counter that went down, such as after a reset, gives -5.0 for this cycle. The new
            // reading is still stored as the next baseline.
            if (delta < 0.0) delta = -5.0;
          }
	  // Only non-negative readings replace the baseline, so a bad sample keeps the earlier one.
	  if (val >= 0.0) prevBytesIn.put(lhs[i],new Double(val));
	  sltKb = (delta < 0.0 || timeSinceLastTest < 0.0) ?
		-5.0 : (delta/(1024.0*timeSinceLastTest));
          bytesInRate.put(lhs[i], new Double(sltKb));
        }
      } else bytesInRate = new Hashtable();
    } else bytesInRate = new Hashtable();
    ok = runSnmpCmdForOid(bytesout);
    if (ok) {
      double sltKb;
      if (lhs != null && lhs.length > 0) {
        for (int i = 0; i < lhs.length; i++) {
          double val = getValue(rhs[i]);
          double pval = -5.0;
          if (prevBytesOut.containsKey(lhs[i]))
	    pval = ((Double)prevBytesOut.get(lhs[i])).doubleValue();
	  double delta = -5.0;
          if (val >= 0.0 && pval >= 0.0) {
	    delta = val-pval;
            if (delta < 0.0) delta = -5.0;
          }
	  if (val >= 0.0) prevBytesOut.put(lhs[i],new Double(val));
	  sltKb = (delta < 0.0 || timeSinceLastTest < 0.0) ? 
		-5.0 : (delta/(1024.0*timeSinceLastTest));
          bytesOutRate.put(lhs[i], new Double(sltKb));
        }
      } else bytesOutRate = new Hashtable();
    } else bytesOutRate = new Hashtable();
    ok = runSnmpCmdForOid(pktsin);
    if (ok) {
      double sltKb;
      if (lhs != null && lhs.length > 0) {
        for (int i = 0; i < lhs.length; i++) {
          // The packet counters use the same delta, baseline and divisor logic as the byte
          // counters.
          double val = getValue(rhs[i]);
          double pval = -5.0;
          if (prevPktsIn.containsKey(lhs[i]))
	    pval = ((Double)prevPktsIn.get(lhs[i])).doubleValue();
	  double delta = -5.0;
          if (val >= 0.0 && pval >= 0.0) {
	    delta = val-pval;
            if (delta < 0.0) delta = -5.0;
          }
	  if (val >= 0.0) prevPktsIn.put(lhs[i],new Double(val));
	  sltKb = (delta < 0.0 || timeSinceLastTest < 0.0) ?
		-5.0 : (delta/(1024.0*timeSinceLastTest));
          pktsInRate.put(lhs[i], new Double(sltKb));
        }
      } else pktsInRate = new Hashtable();
    } else pktsInRate = new Hashtable();
    ok = runSnmpCmdForOid(pktsout);
    if (ok) {
      double sltKb;
      if (lhs != null && lhs.length > 0) {
        for (int i = 0; i < lhs.length; i++) {
          double val = getValue(rhs[i]);
          double pval = -5.0;
          if (prevPktsOut.containsKey(lhs[i]))
	    pval = ((Double)prevPktsOut.get(lhs[i])).doubleValue();
	  double delta = -5.0;
          if (val >= 0.0 && pval >= 0.0) {
	    delta = val-pval;
            if (delta < 0.0) delta = -5.0;
          }
	  if (val >= 0.0) prevPktsOut.put(lhs[i],new Double(val));
	  sltKb = (delta < 0.0 || timeSinceLastTest < 0.0) ? 
		-5.0 : (delta/(1024.0*timeSinceLastTest));
          pktsOutRate.put(lhs[i], new Double(sltKb));
        }
      } else pktsOutRate = new Hashtable();
    } else pktsOutRate = new Hashtable();
    Enumeration eids = idToNameMap.keys();
    while (eids.hasMoreElements()) {
      String eid = (String) eids.nextElement();
      String key = (String)idToNameMap.get(eid);
      if (key == null) { rediscCount = -1; continue; }
      ArrayList ops = new ArrayList();
      // The order here fixes the column order of the eight values. An id absent from a table adds
      // null in its place.
      ops.add((Double)monState.get(eid));
      ops.add((Double)tunnelState.get(eid));
      ops.add((Double)delayLast.get(eid));
      ops.add((Double)delayAvg.get(eid));
      ops.add((Double)bytesInRate.get(eid));
      ops.add((Double)bytesOutRate.get(eid));
      ops.add((Double)pktsInRate.get(eid));
      ops.add((Double)pktsOutRate.get(eid));
      addNewMeasure(key, ops);
    }
    // Clears the four state and delay tables so their values cannot carry into the next call. The
    // counter baselines are kept.
    emptyAll();
  }
}

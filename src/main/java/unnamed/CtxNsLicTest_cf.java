/*
 * Turns one list of license values, gathered by the inherited collection step and keyed by
 * reporting name, into a single row of 46 display strings, then hands that row to the inherited
 * measure sink. computeMeasures first calls collectMetrics, which has to fill licensesHash before
 * the lookup runs. It then reads each position by a fixed index, replaces missing values with "-",
 * formats the three numeric positions, and appends the results in the same order. A missing entry,
 * a short list or a failed cast sets the shared configError flag, and no measure is added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsLicTest_cf extends CtxNsConfigTestBase{
  
  /**
   * Passes the attributes to the base constructor, then sets the expected measure count from the
   * inherited measureCount field and turns the config-info test flag off.
   */
  public CtxNsLicTest_cf(String[] attributes) {
     super(attributes);
     setMeasureCount(measureCount);
     setConfigInfoTestFlag(false);    
  }
  
  /**
   * Each call ends one of two ways: a 46-element row is passed to addNewMeasure, or configError is
   * set to true and nothing is added.
   */
  @Override
  public void computeMeasures(Hashtable managedObjectsTable){
    try{
       ArrayList licList = null;
       // collectMetrics has to run first because licensesHash is read right after it. If the map
       // is left null, licList stays null and the call ends as a config error.
       collectMetrics();
       
       // The containsKey check keeps a null map or an unknown reporting name from reaching the
       // cast. Either case leaves licList null.
       if (licensesHash != null && licensesHash.containsKey(reportingName))
          licList = (ArrayList)licensesHash.get(reportingName);
       
       // The reads below go up to index 45, so a list with fewer than 46 entries is rejected here
       // instead of failing with an index error. Longer lists are accepted, and entries past index
       // 45 are ignored.
       if (licList == null || licList.size() < 46){
         configError = true;
         return;
       }
       
       // Indexes 1, 10 and 11 are cast to Long, and every other index is cast to String. An
       // element of the wrong type throws ClassCastException, which the catch at the end turns
       // into configError.
       String licDescr = (String)licList.get(0);
       Long licGracePeriodLeft = (Long)licList.get(1);
       String licRequestable = (String)licList.get(2);
       String licType = (String)licList.get(3);
       String licCurrentRate = (String)licList.get(4);
       String licEndDate = (String)licList.get(5);
       String licStartDate = (String)licList.get(6);  
       String licGroupName = (String)licList.get(7);  
       String licGroupPriority =  (String)licList.get(8);  
       String licListName = (String)licList.get(9);  
       Long licTcoreIfsMaxPorts = (Long)licList.get(10);  
       Long licAvailable = (Long)licList.get(11);  
       String licRsvpUsers = (String)licList.get(12);  
       String licWebrzUsers = (String)licList.get(13);  
       String licCbQosUsers = (String)licList.get(14);  
       String licCallhomeSched = (String)licList.get(15);  
       String licSolUsers = (String)licList.get(16);  
       String licWebProxyUsers = (String)licList.get(17);  
       String licIpxUsers = (String)licList.get(18);  
       String licWqeUsers = (String)licList.get(19);  
       String licMemMax = (String)licList.get(20);  
       String licSoftwareMode = (String)licList.get(21);  
       String licSmrpNumOtas = (String)licList.get(22);  
       String licSmrpNumNews = (String)licList.get(23);  
       String licSmrpNumMails = (String)licList.get(24);  
       String licGuardMax = (String)licList.get(25);  
       String licObjGroupMax = (String)licList.get(26);  
       String licNatExtNimMax = (String)licList.get(27);  
       String licNatTcpMax = (String)licList.get(28);  
       String licNatUdpMax = (String)licList.get(29);  
       String licNatIcmpMax = (String)licList.get(30);  
       String licNatSessionMax = (String)licList.get(31);  
       String licReflexMax = (String)licList.get(32);  
       String licTelnetMax = (String)licList.get(33);  
       String licFqdnMax = (String)licList.get(34);  
       String licDnsGrpMax = (String)licList.get(35);  
       String licDnsHostMax = (String)licList.get(36);  
       String licGroupTagMax = (String)licList.get(37);  
       String licLogdestMax = (String)licList.get(38);  
       String licNatTcpConnMax = (String)licList.get(39);  
       String licNatUdpConnMax = (String)licList.get(40);  
       String licNatTcpTimeoutMax = (String)licList.get(41);  
       String licNatUdpTimeoutMax = (String)licList.get(42);  
       String licFilepolicyMax = (String)licList.get(43);  
       String licObjectgroupMax = (String)licList.get(44);  
       String licPolicyMax = (String)licList.get(45);  
       
       // Each text field that is null or empty becomes "-", so no text position in the output row
       // holds null or an empty string. Non-empty strings pass through unchanged.
       if (licDescr == null || licDescr.length() <= 0) licDescr = "-";
       
       String gracePeriodMetric = "-";
       // The value -5 marks a missing value. A null Long keeps it, and since -5 fails the >= 0
       // test, the metric stays "-". A value of 30 yields "30", 0 yields "0", and any negative
       // value also yields "-".
       long gracePeriodLeft = -5;
       if (licGracePeriodLeft != null) gracePeriodLeft = licGracePeriodLeft.longValue();
       if (gracePeriodLeft >= 0)  gracePeriodMetric = gracePeriodLeft + "";
       
       if (licRequestable == null || licRequestable.length() <= 0) licRequestable = "-";
       if (licType == null || licType.length() <= 0) licType = "-";
       if (licCurrentRate == null || licCurrentRate.length() <= 0) licCurrentRate = "-";
       if (licEndDate == null || licEndDate.length() <= 0) licEndDate = "-";

       if (licStartDate == null || licStartDate.length() <= 0) licStartDate = "-";
       if (licGroupName == null || licGroupName.length() <= 0) licGroupName = "-";
       if (licGroupPriority == null || licGroupPriority.length() <= 0) licGroupPriority = "-";
       if (licListName == null || licListName.length() <= 0) licListName = "-";
       
       String licTcoreIfsMaxPortsMetric = "-";
       // Uses the same marker pattern as the grace period. Null or a negative value gives "-", and
       // zero or a positive count is printed as its decimal digits, so 48 becomes "48".
       long licTcoreIfsMaxPortsLong = -5;
       if (licTcoreIfsMaxPorts != null) licTcoreIfsMaxPortsLong = licTcoreIfsMaxPorts.longValue();
       if (licTcoreIfsMaxPortsLong >= 0)  licTcoreIfsMaxPortsMetric = licTcoreIfsMaxPortsLong + "";

       // a value of 0 means no limit
       String licAvailableMetric = "-";
       // Unlike the two values above, zero gets its own case here. Null keeps -5 and gives "-", 0
       // gives "Unlimited", and 250 gives "250". A negative value matches neither branch and stays
       // "-".
       long licAvailableLong = -5;
       if (licAvailable != null) licAvailableLong = licAvailable.longValue();
       if (licAvailableLong == 0)  
          licAvailableMetric = "Unlimited";
       else if (licAvailableLong > 0)
          licAvailableMetric = licAvailableLong + "";

       // These checks have no effect on one another, so their order does not matter. Each one only
       // normalizes its own position before it is appended below.
       if (licRsvpUsers == null || licRsvpUsers.length() <= 0) licRsvpUsers = "-";
       if (licWebrzUsers == null || licWebrzUsers.length() <= 0) licWebrzUsers = "-";
       if (licCbQosUsers == null || licCbQosUsers.length() <= 0) licCbQosUsers = "-";
       if (licCallhomeSched == null || licCallhomeSched.length() <= 0) licCallhomeSched = "-";
       if (licSolUsers == null || licSolUsers.length() <= 0) licSolUsers = "-";
       if (licWebProxyUsers == null || licWebProxyUsers.length() <= 0) licWebProxyUsers = "-";
       if (licIpxUsers == null || licIpxUsers.length() <= 0) licIpxUsers = "-";
       if (licWqeUsers == null || licWqeUsers.length() <= 0) licWqeUsers = "-";
       if (licMemMax == null || licMemMax.length() <= 0) licMemMax = "-";

       if (licSoftwareMode == null || licSoftwareMode.length() <= 0) licSoftwareMode = "-";
       if (licSmrpNumOtas == null || licSmrpNumOtas.length() <= 0) licSmrpNumOtas = "-";
       if (licSmrpNumNews == null || licSmrpNumNews.length() <= 0) licSmrpNumNews = "-";
       if (licSmrpNumMails == null || licSmrpNumMails.length() <= 0) licSmrpNumMails = "-";
       if (licGuardMax == null || licGuardMax.length() <= 0) licGuardMax = "-";
       if (licObjGroupMax == null || licObjGroupMax.length() <= 0) licObjGroupMax = "-";

       if (licNatExtNimMax == null || licNatExtNimMax.length() <= 0) licNatExtNimMax = "-";
       if (licNatTcpMax == null || licNatTcpMax.length() <= 0) licNatTcpMax = "-";
       if (licNatUdpMax == null || licNatUdpMax.length() <= 0) licNatUdpMax = "-";
       if (licNatIcmpMax == null || licNatIcmpMax.length() <= 0) licNatIcmpMax = "-";
       if (licNatSessionMax == null || licNatSessionMax.length() <= 0) licNatSessionMax = "-";
       if (licReflexMax == null || licReflexMax.length() <= 0) licReflexMax = "-";

       if (licTelnetMax == null || licTelnetMax.length() <= 0) licTelnetMax = "-";
       if (licFqdnMax == null || licFqdnMax.length() <= 0) licFqdnMax = "-";
       if (licDnsGrpMax == null || licDnsGrpMax.length() <= 0) licDnsGrpMax = "-";
       if (licDnsHostMax == null || licDnsHostMax.length() <= 0) licDnsHostMax = "-";
       if (licGroupTagMax == null || licGroupTagMax.length() <= 0) licGroupTagMax = "-";
       if (licLogdestMax == null || licLogdestMax.length() <= 0) licLogdestMax = "-";
       
       if (licNatTcpConnMax == null || licNatTcpConnMax.length() <= 0) licNatTcpConnMax = "-";
       if (licNatUdpConnMax == null || licNatUdpConnMax.length() <= 0) licNatUdpConnMax = "-";
       if (licNatTcpTimeoutMax == null || licNatTcpTimeoutMax.length() <= 0) licNatTcpTimeoutMax = "-";
       if (licNatUdpTimeoutMax == null || licNatUdpTimeoutMax.length() <= 0) licNatUdpTimeoutMax = "-";
       if (licFilepolicyMax == null || licFilepolicyMax.length() <= 0) licFilepolicyMax = "-";
       if (licObjectgroupMax == null || licObjectgroupMax.length() <= 0) licObjectgroupMax = "-";
       if (licPolicyMax == null || licPolicyMax.length() <= 0) licPolicyMax = "-";
       
       // The output list mirrors the input positions one for one, so index n here holds the
       // cleaned form of licList index n. Adding, removing or reordering a field means changing
       // the reads above, these adds and the 46-entry size check together.
       ArrayList metricsAggregatedList = new ArrayList();
       
       metricsAggregatedList.add(licDescr);
       metricsAggregatedList.add(gracePeriodMetric);
       metricsAggregatedList.add(licRequestable);
       metricsAggregatedList.add(licType);
       metricsAggregatedList.add(licCurrentRate);
       metricsAggregatedList.add(licEndDate);
       metricsAggregatedList.add(licStartDate);
       metricsAggregatedList.add(licGroupName);
       metricsAggregatedList.add(licGroupPriority);
       metricsAggregatedList.add(licListName);
       metricsAggregatedList.add(licTcoreIfsMaxPortsMetric);
       metricsAggregatedList.add(licAvailableMetric);
       metricsAggregatedList.add(licRsvpUsers);
       metricsAggregatedList.add(licWebrzUsers);
       metricsAggregatedList.add(licCbQosUsers);
       metricsAggregatedList.add(licCallhomeSched);
       metricsAggregatedList.add(licSolUsers);
       metricsAggregatedList.add(licWebProxyUsers);
       metricsAggregatedList.add(licIpxUsers);
       metricsAggregatedList.add(licWqeUsers);
       metricsAggregatedList.add(licMemMax);
       metricsAggregatedList.add(licSoftwareMode);
       metricsAggregatedList.add(licSmrpNumOtas);
       metricsAggregatedList.add(licSmrpNumNews);
       metricsAggregatedList.add(licSmrpNumMails);
       metricsAggregatedList.add(licGuardMax);
       metricsAggregatedList.add(licObjGroupMax);
       metricsAggregatedList.add(licNatExtNimMax);
       metricsAggregatedList.add(licNatTcpMax);
       metricsAggregatedList.add(licNatUdpMax);
       metricsAggregatedList.add(licNatIcmpMax);
       metricsAggregatedList.add(licNatSessionMax);
       metricsAggregatedList.add(licReflexMax);
       metricsAggregatedList.add(licTelnetMax);
       metricsAggregatedList.add(licFqdnMax);
       metricsAggregatedList.add(licDnsGrpMax);
       metricsAggregatedList.add(licDnsHostMax);
       metricsAggregatedList.add(licGroupTagMax);
       metricsAggregatedList.add(licLogdestMax);
       metricsAggregatedList.add(licNatTcpConnMax);
       metricsAggregatedList.add(licNatUdpConnMax);
       metricsAggregatedList.add(licNatTcpTimeoutMax);
       metricsAggregatedList.add(licNatUdpTimeoutMax);
       metricsAggregatedList.add(licFilepolicyMax);
       metricsAggregatedList.add(licObjectgroupMax);
       metricsAggregatedList.add(licPolicyMax);

       // Runs only after all 46 values are appended, so the whole row is handed over as one
       // measure and never as a partial row.
       addNewMeasure(metricsAggregatedList);
    }catch(Exception e){
       // Any exception in the body is swallowed and recorded only as configError, so callers see
       // no exception. This includes a ClassCastException from the reads and anything thrown by
       // collectMetrics or addNewMeasure.
       configError = true;  
    }
  }
  
  /**
   * Runs a single computation with the command-line arguments as attributes and an empty
   * managed-objects table. computeMeasures works from licensesHash and reportingName, not from
   * this table.
   */
  public static void main(String[] args) {
    new CtxNsLicTest_cf(args).computeMeasures(new Hashtable<>());
  }
}

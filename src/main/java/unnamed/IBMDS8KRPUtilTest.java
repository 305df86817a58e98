/*
 * Collects health, status, capacity and RAID-level measures for each rank pool of a storage system
 * over a CIM/WBEM connection. The constructor builds the namespace URL and credentials once. Each
 * computeMeasures call opens a client, enumerates IBMTSDS_RankPool instances, turns each into nine
 * values keyed by its element name, closes the client and reports every entry through
 * addNewMeasure. The detailed-diagnosis separator is static and shared by all instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

public class IBMDS8KRPUtilTest
    extends SANRAIDBase {
  /**
   * Number of values in each pool's row; it must match the nine entries appended in
   * computeMeasures.
   */
  private static final int IBM_DS_8K_ARRAY_POOL_MEASURE_COUNT = 9;
  private static String fieldSep = new String("");
  private static String syncLock = new String("x");

  private CIMClient client = null;
  private UserPrincipal up = null;
  private PasswordCredential pc = null;
  private CIMNameSpace ns = null;

  public IBMDS8KRPUtilTest(String[] args) {
    super(args);
    setMeasureCount(
        IBM_DS_8K_ARRAY_POOL_MEASURE_COUNT);

    String url =protocol+"://" + targetHost + ":" + port + "/" + namespace;
    ns = new CIMNameSpace(url);
    printOut("Host - " + ns.getHost() + "  || Port - " + ns.getPort() +
                    " || Scheme - " + ns.getScheme() + " || NameSpace - " + ns.getNameSpace());
    up = new UserPrincipal(userName);
    pc = new PasswordCredential(password);

    // Double-checked under the shared lock so that only the first instance to find the separator
    // empty fetches it from EgTesterInfo, and later constructions skip the lock.
    if (fieldSep.length() == 0) {
      synchronized (syncLock) {
        if (fieldSep.length() == 0) {
          fieldSep = new EgTesterInfo("agent").getDDSeparator1();
        }
      }
    }

  }

  @Override
  public void computeMeasures(Hashtable configTable) {

    String className="";
    Enumeration allStatistics=null;
    Hashtable allMeasrues = null;

    CIMInstance statistic = null;

    String elementName = null;
    int rpOPStatus=0;
    int rpDetailOPStatus=0;

    double rpHealthyStatus=0;
    double totalsize = 0;
    double remainingsize = 0;
    double usedsize = 0;
    double usedPCT = 0;
    double freePCT = 0;
    double raidLevel = 0;
    double totalGb = 0;
    double remainingGb = 0;
    double usedGb = 0;
    Vector rpOPStatusVector=null;
    int rpOPSCount=0;

    // Without a storage name the cycle ends before any connection is made, and no measures are
    // added.
    if (storageUniqueName == null || storageUniqueName.trim().length() == 0) {
      printOut("Storage name does not match,please re-enter ");
      return;
    }

    try {
      // A new client is opened on every cycle; if creating it fails, the exception is only
      // printed.
      client = new CIMClient(ns, up, pc);
    }
    catch (CIMException e) {
      e.printStackTrace();
    }

    className = "IBMTSDS_RankPool";

    try {
      allStatistics = client.enumerateInstances(new CIMObjectPath(className),
                                                true, false);
    }
    catch (Exception e) {
      printOut("Exception : " + e);
      e.printStackTrace();
    }

    try {
      allMeasrues = new Hashtable();
      // If the enumeration failed, allStatistics is still null, so the loop is skipped and no pool
      // is read.
      while ( (allStatistics != null) && allStatistics.hasMoreElements()) {
        statistic = (CIMInstance) allStatistics.nextElement();
        if (debug) {
          printOut("statistic1  :" + statistic);
        }
        if (statistic != null) {

          ArrayList dataList = new ArrayList();
          //HealthState
          rpHealthyStatus = getPropertyValue(statistic, "HealthState", true);

          //OperationalStatus
          try{
            // OperationalStatus is a vector: element 0 is taken as the primary status, and element
            // 1, when present, as the detailed status. Both are preset to -5, so an element that
            // fails to parse is reported as -5.
            rpOPStatusVector = getVectorValue(statistic, "OperationalStatus");
            rpOPStatus=-5;
            rpDetailOPStatus=-5;
            rpOPStatus=Integer.parseInt(rpOPStatusVector.get(0).toString());
            rpOPSCount=rpOPStatusVector.size();
            if(rpOPSCount>1){
              rpDetailOPStatus=Integer.parseInt(rpOPStatusVector.get(1).toString());
            }
          }
          catch(Exception e){
            printOut("Exception while processing  operational status"+e);
            logToErrorFile("[ERROR]",reportingName,entity +"  Exception while processing  operational status");
          }


          //RAID Level
          raidLevel = 0;
          try{
            rpOPStatusVector = getVectorValue(statistic, "RAIDLevel");
            // Set to -5 only once the vector has been obtained, so a first element that fails to
            // parse reports -5.
            raidLevel = -5;
            raidLevel=Integer.parseInt(rpOPStatusVector.get(0).toString());
          }
          catch(Exception e){
            printOut("Exception while processing  RAID Level"+e);
            logToErrorFile("[ERROR]",reportingName,entity +"  Exception while processing  RAID Level");
          }

          //RankPool total managed space
          totalsize = getPropertyValue(statistic,
                                               "TotalManagedSpace", true);

          //RankPool free managed space
          remainingsize = getPropertyValue(statistic,
                                               "RemainingManagedSpace", true);

          //RankPool use space
          usedsize = totalsize - remainingsize;

          //RankPool usedPCT
          usedPCT = usedsize / totalsize * 100;
          // Percentages are computed from the raw byte values before rounding; for example, a
          // total of 400 with 100 remaining gives 75 percent used and 25 percent free.
          freePCT = remainingsize / totalsize * 100;

          //Size in GB
          totalGb = roundDouble(totalsize / (1024 * 1024 * 1024), 2);
          // Byte counts become gigabytes by dividing by 1073741824 (1024 cubed, which still fits
          // in an int) and rounding to two places; for example, 3221225472 bytes gives 3.0.
          remainingGb = roundDouble(remainingsize / (1024 * 1024 * 1024), 2);
          usedGb = roundDouble(usedsize / (1024 * 1024 * 1024), 2);

          //RankPool element name
          elementName = getPropertyValue(statistic, "ElementName");

          if (debug) {
            printOut("Rank Pool Element name :" + elementName);
            printOut("Rank Pool HealthState   :" + rpHealthyStatus);
            printOut("Rank Pool Operational Status :" + rpOPStatus);
            printOut("Rank Pool Detailed Status :" + rpDetailOPStatus);
            printOut("Rank Pool totalManagedSpace   :" + totalGb);
            printOut("Rank Pool remainingManagedSpace   :" + remainingGb);
            printOut("Rank Pool usedSpace :" + usedGb);
            printOut("Rank Pool usedPCT :" + usedPCT);
            printOut("Rank Pool freePCT :" + freePCT);
            printOut("Rank Pool raidLevel :" + raidLevel);
          }

          // The raw CIM codes are mapped to the reported index values only after the debug print,
          // so debug output shows the raw codes.
          rpHealthyStatus =getHealthStatusIndex( (int) rpHealthyStatus);
          rpOPStatus = getOperationalStatusIndex(rpOPStatus);
          rpDetailOPStatus = getDetailedOperationalStatusIndex(rpDetailOPStatus);

          // The row is positional: health, operational status, detailed status, total, remaining
          // and used GB, used and free percent, then RAID level.
          dataList.add(new Double(rpHealthyStatus));
          dataList.add(new Double(rpOPStatus));
          dataList.add(new Double(rpDetailOPStatus));
          dataList.add(new Double(totalGb));
          dataList.add(new Double(remainingGb));
          dataList.add(new Double(usedGb));
          dataList.add(new Double(usedPCT));
          dataList.add(new Double(freePCT));
          dataList.add(new Double(raidLevel));

          // Pools without an element name are dropped. When two pools share a name only the later
          // one is kept, because put replaces the entry.
          if (elementName != null && elementName.trim().length() > 0) {
            allMeasrues.put(elementName,
                            dataList);
          }

        }
      }
      // The close sits inside the same try block, so an exception while reading pools skips both
      // the close and all reporting.
      client.close();
      Enumeration allKeys = null;
      if (debug) {
        printOut("Measure datas are :");
      }
      allKeys = allMeasrues.keys();
      String key = "";
      ArrayList value = null;
      while ( (allKeys != null) && allKeys.hasMoreElements()) {
        key = (String) allKeys.nextElement();
        value = (ArrayList) allMeasrues.get(key);
        if (debug) {
          printOut("Key   :" + key);
          printOut("Value :" + value);
        }

        // Each pool becomes one measure row keyed by its element name; Hashtable key order is
        // unspecified, so rows need not follow enumeration order.
        addNewMeasure(key,
                      value);

      }

    }

    catch (Exception e) {
      printOut("Exception : " + e);
      logToErrorFile("[ERROR]",reportingName,entity +"  Exception : " + e);
      e.printStackTrace();
    }

  }

  public static void main(String[] args) {

    System.out.println(
        "Usage :<Test_name> -host <SMIS_agent_IP> -user <SMIS_agent_CIM_Server_username> -password <SMIS_agent_CIM_Server_password> -ssl <ssl> -CIM_Server_Port <CIM_Server_Port> -isEmbedded <SMIS_agent_embeded> -serialNumber <Storage_System_SerialNumber> -nameSpace <Namespace>\n e.g :<Test_name> -host 192.168.8.55 -user admin -password admin -ssl false -CIM_Server_Port 5988 -isEmbedded no -serialNumber FCNMM094900059 -nameSpace /root/emc ");

    IBMDS8KRPUtilTest test = new IBMDS8KRPUtilTest(args);
    // Runs a single cycle and then exits.
    test.computeMeasures(new Hashtable());
  }
}

/*
 * Runs the xdping.exe tool from the install's bin directory and cuts the first block of its output
 * into sections by their "...::" header lines. It turns selected sections into nine measures, in
 * the order listed above computeMeasures. A status is 1 when its line is OK, 0 when it is not, and
 * stays -5 when the section or line is absent. Each failing section's lines are stored in ddHash
 * under a section name. ddHash is rebuilt on every computeMeasures call and read afterwards by
 * CtxVDAStatusTest_DD to upload detail lines.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxVDAStatusTest extends GenericTest {

  /*
   * dd --> Local Machine, Users, Domain Controller Time, WCF Endpoints,
   * Workstation Services, DNS Lookups, Event Log
   */
  public Hashtable ddHash = new Hashtable();

  public CtxVDAStatusTest(String args[]) {
    super(args);
    this.setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void freeTest() {
    // Dropping the map discards detail left from the last run, so none of it is uploaded again.
    ddHash = new Hashtable();
  }

  /*
   * 0 -> Machine Name, 1 -> User Login, 2 -> Domain Controller Time, 3 -> WCF Status, 4 ->
   * Workstation Services , 5 -> DNS Lookup, 6 -> Imp Events, 7 -> Oth Events, 8 -> Firewall Status
   */
  public void computeMeasures(Hashtable hash) {
    // A fresh map per run keeps failures from an earlier run out of this run's detail; -5 marks a
    // measure that could not be determined.
    ddHash = new Hashtable();
    double membersipStatus = -5;
    double userStatus = -5;
    double dcTimeStatus = -5;
    double wcfEndpointsStatus = -5;
    double workstationServiceStatus = -5;
    double dnsLookup = -5;
    double impEvents = -5;
    double othEvents = -5;
    double firewallStatus = -5;

    // In agentless mode, and on any of the early returns below, no measures are added at all for
    // this run.
    if (meAgentless)
      return;

    String xdPingPath = EgInstallInfo.getInstallDir() + "/bin/xdping.exe";

    // Element 0 of the result is read as the list of output lines, and at least two elements are
    // required before going on.
    ArrayList outputList = EgUtilities.createInstance().getExecOutputLines(xdPingPath);

    if (outputList == null || outputList.size() < 2)
      return;

    ArrayList subList = (ArrayList) outputList.get(0);
    if (subList == null || subList.size() == 0) {
      return;
    }


    // Get index of each <> block
    int localMachineIndex = -1;
    int userIndex = -1;
    int localMachineDateTimeIndex = -1;
    int dcTimeIndex = -1;
    int nwIndex = -1;
    int wcfIndex = -1;
    int workservIndex = -1;
    int dnsIndex = -1;
    int clientIndex = -1;
    int eventIndex = -1;
    int firewallIndex = -1;
    int xdFarmIndex = -1;
    int regIndex = -1;
    int snmpServiceIndex = -1;

    // get all index
    int size = subList.size();
    String tempStr = null;
    // Records the index of each header line; if a header appears twice, the later index wins.
    for (int i = 0; i < size; i++) {

      tempStr = (String) subList.get(i);
      if (tempStr == null)
        continue;

      tempStr = tempStr.trim();
      if (tempStr.length() == 0)
        continue;

      // Position 0 is required here because "DNS Lookups for Local Machine::" also contains "Local
      // Machine::", only later in the line.
      if (tempStr.indexOf("Local Machine::") == 0) {
        localMachineIndex = i;
      } else if (tempStr.indexOf("User::") >= 0) {
        userIndex = i;
      } else if (tempStr.indexOf("Local Machine Time::") >= 0) {
        localMachineDateTimeIndex = i;
      } else if (tempStr.indexOf("Domain Controller(s) Time::") >= 0) {
        dcTimeIndex = i;
      } else if (tempStr.indexOf("Network Interfaces::") >= 0) {
        nwIndex = i;
      } else if (tempStr.indexOf("WCF Endpoints: BrokerAgent::") >= 0) {
        wcfIndex = i;
      } else if (tempStr.indexOf("Workstation Services::") >= 0) {
        workservIndex = i;
      } else if (tempStr.indexOf("DNS Lookups for Local Machine::") >= 0) {
        dnsIndex = i;
      } else if (tempStr.indexOf("Client Details::") >= 0) {
        clientIndex = i;
      } else if (tempStr.indexOf("Event Log Check::") >= 0) {
        eventIndex = i;
      } else if (tempStr.indexOf("Windows Firewall Settings::") >= 0) {
        firewallIndex = i;
      } else if (tempStr.indexOf("XenDesktop Farm::") >= 0) {
        xdFarmIndex = i;
      } else if (tempStr.indexOf("Registry Based Configurations::") >= 0) {
        regIndex = i;
      } else if (tempStr.indexOf("Summary::") >= 0)
        snmpServiceIndex = i;
    } // for loops ends

        // 1. get values of each <> block
        // <Local Machine>
        ArrayList valList = getValueList(subList, localMachineIndex, userIndex);

        // <User>
        ArrayList valList1 = getValueList(subList, userIndex, localMachineDateTimeIndex);

        // <Local Machine Time>
        ArrayList valList2 = getValueList(subList, localMachineDateTimeIndex, dcTimeIndex);

        // <Domain Controller(s) Time>
        ArrayList valList3 = getValueList(subList, dcTimeIndex, nwIndex);

        // <Network Interfaces>
        ArrayList valList4 = getValueList(subList, nwIndex, wcfIndex);

        // <WCF Endpoints: BrokerAgent>
        ArrayList valList5 = getValueList(subList, wcfIndex, workservIndex);

        // <Workstation Services>
        ArrayList valList6 = getValueList(subList, workservIndex, dnsIndex);

        // <DNS Lookups>
        ArrayList valList7 = getValueList(subList, dnsIndex, clientIndex);

        // <Client Details>
        ArrayList valList8 = getValueList(subList, clientIndex, eventIndex);

        // <Events>
        ArrayList valList9 = getValueList(subList, eventIndex, firewallIndex);

        // <Firewall Settings>
        ArrayList valList10 = getValueList(subList, firewallIndex, xdFarmIndex);

        // <XenDesktop Farm>
        ArrayList valList11 = getValueList(subList, xdFarmIndex, regIndex);

        // <Registry Based Configurations>
        ArrayList valList12 = getValueList(subList, regIndex, snmpServiceIndex);

        // <Summary>
        ArrayList valList13 = getValueList(subList, snmpServiceIndex, size);
        // </Summary>

        // ------------------------------------------------------
        // get values fro each <> block and put it into hash which is to be written to Report
        size = valList.size();
        // Each section above spans from its header to the next header in the fixed order. If
        // either index is -1 or the headers come out of order, that section's list is empty and
        // its status stays -5. For example, a missing "User::" header empties both the Local
        // Machine and the User sections. This loop has no break, so the last Membership line
        // decides the status.
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList.get(i);
          if (tempStr.startsWith("Membership")) {
            if (tempStr.indexOf(" [OK]") > 0)
              membersipStatus = 1;
            else {
              membersipStatus = 0;
              ddHash.put("Local Machine", valList);
            }
          }
        }

        size = valList1.size();
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList1.get(i);
          // Only Authentication lines containing "=" count; the first OK line ends the loop with a
          // status of 1.
          if (tempStr.startsWith("Authentication")) {
            if (tempStr.indexOf("=") > 0) {
              if (tempStr.indexOf(" [OK]") > 0) {
                userStatus = 1;
                break;
              } else {
                userStatus = 0;
                ddHash.put("Users", valList1);
              }
            }
          }
        }

        size = valList3.size();
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList3.get(i);
          // As with Membership, the last "Date/Time from" line decides the status.
          if (tempStr.startsWith("Date/Time from")) {
            if (tempStr.indexOf(" [OK]") > 0)
              dcTimeStatus = 1;
            else {
              dcTimeStatus = 0;
              ddHash.put("Domain Controller Time", valList3);
            }
          }
        }

        size = valList5.size();
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList5.get(i);
          // The first failing Service line ends the loop with 0, so one failure outweighs any OK
          // lines before it; the same rule holds for Workstation Services and DNS Lookups below.
          if (tempStr.startsWith("Service")) {
            if (tempStr.indexOf(" [OK]") > 0)
              wcfEndpointsStatus = 1;
            else {
              wcfEndpointsStatus = 0;
              ddHash.put("WCF Endpoints", valList5);
              break;
            }
          }
        }

        size = valList6.size();
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList6.get(i);
          if (tempStr.startsWith("Status")) {
            if (tempStr.indexOf(" [OK]") > 0)
              workstationServiceStatus = 1;
            else {
              workstationServiceStatus = 0;
              ddHash.put("Workstation Services", valList6);
              break;
            }
          }
        }

        size = valList7.size();
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList7.get(i);
          if (tempStr.startsWith("Address")) {
            if (tempStr.indexOf(" [OK]") > 0)
              dnsLookup = 1;
            else {
              dnsLookup = 0;
              ddHash.put("DNS Lookups", valList7);
              break;
            }
          }
        }

        size = valList9.size();
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList9.get(i);
          // The line is split at its first "/", and the number between "(" and ")" on each side is
          // parsed; for a line shaped like "A number of (3) ... / (5) ...", impEvents becomes 3
          // and othEvents becomes 5. A "(" at position 0 or a missing bracket leaves that count at
          // 0, and unparseable text gives -5.
          if (tempStr.startsWith("A number of")) {
            impEvents = 0;
            othEvents = 0;
            int index = tempStr.indexOf("/");
            String str1 = tempStr.substring(0, index);
            String str2 = tempStr.substring(index + 1);
            int i1 = str1.indexOf("(");
            int i2 = str1.indexOf(")");
            if (i1 > 0 && i2 > 0 && i2 > i1) {
              impEvents = parseDoubleValue(str1.substring(i1 + 1, i2));
            }
            i1 = str2.indexOf("(");
            i2 = str2.indexOf(")");
            if (i1 > 0 && i2 > 0 && i2 > i1) {
              othEvents = parseDoubleValue(str2.substring(i1 + 1, i2));
            }
          } else if (tempStr.startsWith("No importent")) {
            impEvents = 0;
            othEvents = 0;
          }// if loop ends
        }

        // Event detail is stored only for a positive count, so a -5 from a parse failure stores
        // nothing.
        if (impEvents > 0 || othEvents > 0)
          ddHash.put("Event Log", valList9);

        size = valList10.size();
        for (int i = 0; i < size; i++) {
          tempStr = (String) valList10.get(i);
          if (tempStr.startsWith("Status")) {
            // A Status line with " Enabled" after its start gives 1, and the last Status line
            // wins; no firewall detail goes into ddHash.
            if (tempStr.indexOf(" Enabled") > 0)
              firewallStatus = 1;
            else
              firewallStatus = 0;
          }
        }

        // The order of these nine values must match the measure order in the comment above
        // computeMeasures.
        ArrayList localList = new ArrayList();
        localList.add(new Double(membersipStatus));
        localList.add(new Double(userStatus));
        localList.add(new Double(dcTimeStatus));
        localList.add(new Double(wcfEndpointsStatus));
        localList.add(new Double(workstationServiceStatus));
        localList.add(new Double(dnsLookup));
        localList.add(new Double(impEvents));
        localList.add(new Double(othEvents));
        localList.add(new Double(firewallStatus));


        addNewMeasure(localList);

      }

  /**
   * Returns the trimmed lines strictly between the two header indices, skipping blank lines and
   * dash separator lines; for example, start 3 and end 7 take indices 4 to 6. It returns an empty
   * list for an empty list, a negative index, end below start, or end beyond the size; end equal
   * to the size is allowed, which the Summary section uses.
   */
  private ArrayList getValueList(ArrayList list, int start, int end) {
    ArrayList retList = new ArrayList();
    if (list == null || list.size() == 0)
      return retList;
    if (start < 0 || end < 0 || end < start || list.size() < end)
      return retList;

    for (int i = start + 1; i < end; i++) {
      String line = (String) list.get(i);
      if (line == null || line.trim().length() == 0)
        continue;

      line = line.trim();
      if (line.startsWith("------"))
        continue;
      retList.add(line);
    }
    return retList;
  }

  /**
   * Splits on the literal delimiter rather than a pattern and trims each piece, keeping empty
   * pieces; "a,,b" with "," gives ["a", "", "b"], and a string with no delimiter gives a single
   * element.
   */
  public ArrayList myTokenizer(String str, String delim) {
    if (str == null || str.length() == 0)
      return new ArrayList();

    ArrayList retList = new ArrayList();
    String currStr = null;

    int lastpos = 0;
    int currPos = str.indexOf(delim);
    while (currPos >= 0) {
      currStr = str.substring(lastpos, currPos).trim();
      retList.add(currStr);
      lastpos = currPos + delim.length();
      currPos = str.indexOf(delim, lastpos);
    }
    currStr = str.substring(lastpos).trim();
    retList.add(currStr);
    return retList;

  }

  /**
   * Returns -5 for blank input or when EgLangInfo.getDoubleValue throws; the exception is
   * swallowed.
   */
  private double parseDoubleValue(String str) {
    double retVal = -5.0;
    if (str == null || str.trim().length() == 0)
      return retVal;
    try {
      retVal = EgLangInfo.getDoubleValue(str.trim());
    } catch (Exception e) {
    }
    return retVal;
  }
}

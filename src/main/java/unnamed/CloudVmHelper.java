/*
 * Reads the VM tables that VmgTestBase keeps in static fields and picks the entries whose machine
 * key contains this helper's reporting name. The picking happens only when that name is listed in
 * ht_HypervisorsVmagentPush. getVMsDetails returns the raw info strings, filtered by last update
 * time. getLastOneHourVMsDetails parses each "~!~"-separated packet into machine name → [IP, OS],
 * using myTokenizer.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class returns vm Details of a cloud reporting name
 */

public class CloudVmHelper {

  String reportingName = "";

  /**
   * Five minutes, in milliseconds (300000).
   */
  long measurePeriod = 5 * 60 * 1000;

  public CloudVmHelper(String rpName) {
    reportingName = rpName;
  }
  // Returns the vm info strings of this reporting name that were updated within the measure period

  public ArrayList getVMsDetails() {

    try {

      ArrayList temp = new ArrayList();

      if (EgMainAgent.isAgentListenOnPort) {
        EgAgentSocketOpen dummy = EgAgentSocketOpen.getInstance();
      }

      Hashtable ht_vmInfoWithOsAndIp = VmgTestBase.ht_vmInfoWithOsAndIp;

      // The update-time table is cloned, so the lookups below read a snapshot; the info table is
      // read in place.
      Hashtable ht_VmUpdateTime = (Hashtable) VmgTestBase.ht_VmAgentOutputUpdatedTime.clone();

      if (ht_vmInfoWithOsAndIp != null && VmgTestBase.ht_HypervisorsVmagentPush.containsKey(reportingName)) {

        Enumeration e = ht_vmInfoWithOsAndIp.keys();

        while (e.hasMoreElements()) {
          String machine_name = (String) e.nextElement();
          // Matching is by substring, so any machine key that contains the reporting name is
          // included.
          if (machine_name != null && machine_name.indexOf(reportingName) != -1) {

            Long l_updateTime = (Long) ht_VmUpdateTime.get(machine_name);

            long currentTime = System.currentTimeMillis();

            long lastUpdate = 0;

            if (l_updateTime != null) {
              lastUpdate = l_updateTime.longValue();
            }

            long timeDifference = (currentTime - lastUpdate);

            // An entry is kept when it has no recorded update time or was updated within the
            // period. Example: an update 360000 ms ago exceeds 300000 and is dropped, while one
            // 120000 ms ago is kept.
            if (!((lastUpdate != 0) && (timeDifference > measurePeriod))) {
              temp.add((String) ht_vmInfoWithOsAndIp.get(machine_name));
            }

          }
        }

      }
      return temp;

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }

  }

  // Make a Hashtable of machine name -> [ ip address, OS ]
  public Hashtable getLastOneHourVMsDetails() {
    try {

      Hashtable vmDetails = new Hashtable();

      if (EgMainAgent.isAgentListenOnPort) {
        EgAgentSocketOpen dummy = EgAgentSocketOpen.getInstance();
      }

      Hashtable ht_vmInfoWithOsAndIp = VmgTestBase.ht_vmInfoWithOsAndIp;

      if (ht_vmInfoWithOsAndIp != null && VmgTestBase.ht_HypervisorsVmagentPush.containsKey(reportingName)) {

        Enumeration vmList = ht_vmInfoWithOsAndIp.keys();

        while (vmList.hasMoreElements()) {
          String machineName = (String) vmList.nextElement();
          if (machineName != null && machineName.indexOf(reportingName) != -1) {
            String vmPacket = (String) ht_vmInfoWithOsAndIp.get(machineName);

            if (vmPacket == null) continue;

            // The map key comes from the packet's own "Machine Name" field, not from the table
            // key; a packet without that field adds nothing.
            machineName = "";
            String osType = "";
            String ipAddres = "";

            if (vmPacket.startsWith("Machine Name:")) {
              ArrayList listOfToken = myTokenizer(vmPacket, "~!~");

              int actualSize = -1;

              if (listOfToken != null) {
                actualSize = listOfToken.size();
              }

              int expectedSize = 4;
              int start = 0;

              // Packets with fewer than four "~!~" fields are skipped; extra fields are allowed
              // and read as well.
              if (actualSize < expectedSize) {
                System.out.println("[CloudVmHelper][getLastOneHourVMsDetails]Number of tokens is not equal to " + expectedSize);
                continue;
              }
              start = 0;

              String keyPortion = "";
              String valuePortion = "";

              while (actualSize > 0) {
                actualSize--;
                String vmAtr = (String) listOfToken.get(start++);
                // Each field is split at its first colon; a field with no colon, or one that
                // starts with a colon, is ignored.
                int indexOfCol = vmAtr.indexOf(":");
                if (indexOfCol > 0) {
                  keyPortion = vmAtr.substring(0, indexOfCol);
                  valuePortion = vmAtr.substring(indexOfCol + 1);
                  if (keyPortion.equals("Machine Name")) {
                    machineName = valuePortion;
                  } else if (keyPortion.equals("IP Address")) {
                    ipAddres = valuePortion;
                  } else if (keyPortion.equals("OS")) {
                    osType = valuePortion;
                  }
                }
              }

              // Example: "Machine Name:vm1~!~IP Address:a~!~OS:~!~Up:y" gives vm1 → [a, N/A].
              if (machineName != null && machineName.length() > 0) {
                if (osType == null || osType.length() <= 0) {
                  osType = "N/A";
                }
                if (ipAddres == null || ipAddres.length() <= 0) {
                  ipAddres = "N/A";
                }

                ArrayList tempList = new ArrayList();

                tempList.add(ipAddres);
                tempList.add(osType);

                vmDetails.put(machineName, tempList);

              }


            }

          }
        }

      }

      return vmDetails;

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }


  /**
   * Splits on the literal delimiter and trims each piece, keeping empty pieces; "a ~!~~!~b" gives
   * ["a", "", "b"], and empty or null input gives an empty list.
   */
  private static ArrayList myTokenizer(String section, String delimiter) {
    if (section == null || section.length() == 0) {
      return new ArrayList();
    }
    ArrayList tokens = new ArrayList();
    int start = 0;
    int end = 0;

    end = section.indexOf(delimiter);
    while (end >= 0) {
      tokens.add(section.substring(start, end).trim());
      start = end + (delimiter.length());
      end = section.indexOf(delimiter, start);
    }
    tokens.add(section.substring(start).trim());
    return tokens;
  }

  /**
   * Takes a reporting name as its first argument and prints what getVMsDetails returns for it.
   */
  public static void main(String[] args) {
    if (args == null || args.length < 1) {
      System.out.println("Format should be : java CloudVmHelper <reportingName>");
      return;
    }
    String reportingName = args[0];
    CloudVmHelper cloudHelper = new CloudVmHelper(reportingName);
    ArrayList vmdetails = cloudHelper.getVMsDetails();
    System.out.println("CloudVmHelper vmdetails = " + vmdetails);
  }

}

/*
 * Counts open connections from this host to each known ESX host on port 443 and reports one
 * measure per host. computeMeasures reads the netstat lists either from inherited fields (agent
 * mode) or from the nine lists returned by getNetStatOutput (agentless mode). Both routes feed the
 * same filter. That filter seeds "ip:443" keys from getEsxHosts, counts remote endpoints that
 * match exactly, and calls addNewMeasure for each key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldvSphConnStTest extends vCldNetStatBase {

  public vCldvSphConnStTest(String[] args) {
    super(args);
    setMeasureCount(measureCount);
  }

  @Override
  public void computeMeasures(Hashtable ht) {
    if (!isNetstatExecuted()) {
      System.out.println(" [vCldvSphConnStTest]  netstat not executed so return");
    }

    if (!meAgentless) {
      filter(ht);
    }
    else {
      ArrayList al = getNetStatOutput();

      // The nine lists are expected in filter's parameter order; with fewer, no measures are
      // added.
      if (al != null && al.size() >= 9) {
        filter(ht, (ArrayList) al.get(0), (ArrayList) al.get(1), (ArrayList) al.get(2), (ArrayList) al.get(3), (ArrayList) al.get(4),
          (ArrayList) al.get(5), (ArrayList) al.get(6), (ArrayList) al.get(7), (ArrayList) al.get(8));
      }

    }
  }

  public void filter(Hashtable ht) {
    filter(ht, al_local, al_remote, al_sendQ, al_receiveQ, al_state_local, al_localIps, al_localPorts, al_remoteIps, al_remotePorts);
  }

  public void filter(Hashtable ht, ArrayList al_local, ArrayList al_remote, ArrayList al_sendQ, ArrayList al_receiveQ, ArrayList al_state_local, ArrayList al_localIps, ArrayList al_localPorts, ArrayList al_remoteIps, ArrayList al_remotePorts) {
    // With no remote endpoints, no measures are added, not even zero counts.
    if (al_remote == null || al_remote.size() == 0) {
      return;
    }
    int numberOfConnections = 0;
    int vShieldApiPort = 443;
    // The keys of this table are used directly as host IPs; its values are not read.
    Hashtable ht_Esxip = getEsxHosts();
    Hashtable ht_remot = new Hashtable();

    // With no ESX hosts the table stays empty and the loop below adds no measures.
    if (ht_Esxip != null && ht_Esxip.size() > 0) {
      Enumeration enumEsx = ht_Esxip.keys();
      while (enumEsx.hasMoreElements()) {
        String esxip = (String) enumEsx.nextElement();
        if (esxip == null) {
          continue;
        }
        ht_remot.put(esxip + ":" + vShieldApiPort, new Integer(0));
      }
    }

    for (int i = 0; i < al_remote.size(); i++) {
      if (true)
      {
        // remote would be ip:port
        // local  would be ip:port

        String remoteStr = (String) al_remote.get(i);
        if (remoteStr == null) {
          continue;
        }
        if (ht_remot.containsKey(remoteStr)) {
          Integer count = (Integer) ht_remot.get(remoteStr);
          int c = 0;
          if (count != null) {
            c = count.intValue();
          }
          c++;
          ht_remot.put(remoteStr, new Integer(c));
        }

      }
    }

    //now collected

    Enumeration enumRemotes = ht_remot.keys();

    while (enumRemotes.hasMoreElements()) {
      ArrayList alValue = new ArrayList();
      String measureName = (String) enumRemotes.nextElement();
      Integer countNum = (Integer) ht_remot.get(measureName);

      int countInt = -5;
      if (countNum != null) {
        countInt = countNum.intValue();
      }
      alValue.add((new Double(countInt)));

      // One measure per ESX host, named by its "ip:443" key, with a single Double count as its
      // value.
      addNewMeasure(measureName, alValue);

    }

  }

  public static void main(String[] args) {
    // Builds the test from command-line arguments and runs one measurement with an empty table.
    vCldvSphConnStTest obj = new vCldvSphConnStTest(args);
    obj.computeMeasures(new Hashtable());
  }

}

/*
 * Counts open connections from this host to each known vShield address on port 443 and reports one
 * measure per address. computeMeasures picks the data source: in agent mode it reads the netstat
 * lists held in inherited fields; in agentless mode it unpacks the nine lists from
 * getNetStatOutput. Both routes end in the nine-list filter. That filter seeds a table of "ip:443"
 * keys from getVCHosts, counts matching remote endpoints, and calls addNewMeasure once per key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class vCldvShldConnTest extends vCldNetStatBase
{
  public vCldvShldConnTest(String [] args)
  {
    super(args);
    setMeasureCount(measureCount);
  }

  @Override
  public void computeMeasures(Hashtable ht)
  {
    if(!isNetstatExecuted()){System.out.println(" [vCldvShldConnTest]  netstat not executed so return");}
    if (!meAgentless)
    {
      filter(ht);
    }
    else
    { 
      ArrayList al = getNetStatOutput();
      // Agentless output must hold at least nine lists, in the order filter takes them (local,
      // remote, send queue, receive queue, state, local IPs, local ports, remote IPs, remote
      // ports); with fewer, no measures are added.
      if (al != null  &&  al.size() >= 9)
      { 

        filter(ht, (ArrayList)al.get(0),(ArrayList)al.get(1),(ArrayList)al.get(2),(ArrayList)al.get(3),(ArrayList)al.get(4),
                   (ArrayList)al.get(5),(ArrayList)al.get(6),(ArrayList)al.get(7),(ArrayList)al.get(8));
      }
    }
  }

  public void filter(Hashtable ht)
  {
    filter(ht, al_local, al_remote, al_sendQ, al_receiveQ, al_state_local, al_localIps, al_localPorts, al_remoteIps, al_remotePorts);
  }

  public void filter(Hashtable ht, ArrayList al_local, ArrayList al_remote,ArrayList al_sendQ,ArrayList al_receiveQ,ArrayList al_state_local, ArrayList al_localIps, ArrayList al_localPorts, ArrayList al_remoteIps, ArrayList al_remotePorts)
  {
    // With no remote endpoints there is nothing to match, so no measures are added, not even zero
    // counts.
    if (al_remote == null    ||   al_remote.size() == 0)
    {
      return;
    }
    int numberOfConnections = 0;
    int vShieldApiPort = 443;
    // Each value is itself a table for one vCenter; only entries holding a "vShildIp" key take
    // part.
    Hashtable ht_shieldIps = getVCHosts();
    {
      if (ht_shieldIps != null && ht_shieldIps.size() != 0)
      {
        // Keys are seeded with zero so every known vShield address is reported even when it has no
        // open connection.
        Hashtable ht_remot = new Hashtable();
        Enumeration enumVC = ht_shieldIps.keys();
        while (enumVC.hasMoreElements())
        {
          String vccName = (String)enumVC.nextElement();
          if (vccName == null){continue;}

          Hashtable ht_vcc = (Hashtable) ht_shieldIps.get(vccName);
          if (ht_vcc == null   || !ht_vcc.containsKey("vShildIp")){continue;}
          String vshield = (String) ht_vcc.get("vShildIp");
          if (vshield == null) {continue;}

          ht_remot.put(vshield + ":" + "443",new Integer(0));
        }

        for (int i = 0; i < al_remote.size(); i++)
        {
          // remote would be ip:port
          // local  would be ip:port

          String remoteStr = (String) al_remote.get(i);
          if (remoteStr == null) continue;
          // Remote endpoints that are not seeded keys are ignored, so the table never grows past
          // the vShield addresses.
          if (ht_remot.containsKey(remoteStr))
          {
            Integer count = (Integer) ht_remot.get(remoteStr);
            int c = 0;
            if (count != null)
            {
              c = count.intValue();
            }
            c++;
            ht_remot.put(remoteStr, new Integer(c));
          }

        }
        //now collected

        Enumeration enumRemotes = ht_remot.keys();

        while (enumRemotes.hasMoreElements())
        {
          ArrayList alValue = new ArrayList();
          String measureName = (String) enumRemotes.nextElement();
          Integer countNum = (Integer) ht_remot.get(measureName);

          int countInt = -5;
          if (countNum != null)
          {
            countInt = countNum.intValue();
          }
          alValue.add((new Double(countInt)));

          // The measure name is the "ip:443" key and the value is a one-element list holding the
          // count as a Double.
          addNewMeasure(measureName,alValue);

        }
      }
      else
      {
        // With no vCenter or vShield data there is nothing to compare against, so no measures are
        // added.
        return;
      }
    }
  }

  public static void main(String[] args)
  {
    vCldvShldConnTest obj = new vCldvShldConnTest(args);
    // Runs one measurement with the command-line arguments and an empty table.
    obj.computeMeasures(new Hashtable());
  }

}

/*
 * Reports, for each volume entry of SFBeanStatistics whose key is "targetHost-portNo-volume", how
 * far the activation and passivation counters have grown since the previous run, divided by 1000.
 * The earlier readings live in a static table keyed by "host-port-volume". For each volume,
 * populateLastMeasures loads them into the two instance fields, the deltas are computed, the
 * fields are set to the current readings, and saveLastMeasures writes them back. A volume seen for
 * the first time, or a counter that went down, gets -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

class SFBeanTest
    extends BaseClass4BESTests
{
    /**
     * Static, so baselines outlive a single test object and are shared by all SFBeanTest
     * instances.
     */
    private static Hashtable lastMeasures = new Hashtable();
    /**
     * -1 marks "no earlier reading", and computeMeasures checks for it.
     */
    private double activation_last = (-1);
    private double passivation_last = (-1);

  public  SFBeanTest(String args[]){
    super(args);
    setMeasureCount(2);
  }
  
  public void computeMeasures(Hashtable hashtable){
    getTheMeasures();

    String portNo = this.portNo;

    String hostPort = (targetHost + "-" + portNo);

    Vector vect1 = new Vector();

    Enumeration enu = SFBeanStatistics.keys();
    while(enu.hasMoreElements()){
      String key1 = (String)enu.nextElement();
      // Keys must be exactly "host-port-volume". A volume name containing '-' is skipped.
      if(!key1.startsWith(hostPort + "-")) continue;
      String volumeTemp = key1.substring(hostPort.length() + 1);
      if(volumeTemp.length() == 0 || volumeTemp.indexOf('-') >= 0) continue;
      vect1.add(volumeTemp + "," + SFBeanStatistics.get(key1));
    }

    for(Enumeration enu1 = vect1.elements(); enu1.hasMoreElements();){
      ArrayList measureArray = new ArrayList();
      String stats = (String)enu1.nextElement();
      StringTokenizer tok2 = new StringTokenizer(stats, ",");
      // Needs exactly volume plus two numbers; StringTokenizer drops empty tokens, so "vol,,5"
      // yields 2 tokens and is skipped.
      if(tok2.countTokens() != 3) continue;
      String volume = tok2.nextToken();
      // Must run before the deltas below, since it sets activation_last and passivation_last for
      // this volume.
      populateLastMeasures(hostPort + "-" + volume);
      double activation_curr = 0, passivation_curr = 0;
      try{
        activation_curr = Double.parseDouble(tok2.nextToken());
        passivation_curr = Double.parseDouble(tok2.nextToken());
      }catch(NumberFormatException nfe){  continue; }

      if(activation_last == (-1)){
        measureArray.add(new Double((-1)));
        measureArray.add(new Double((-1)));
      }else{
        // Example: last 5000, current 8000 gives (8000-5000)/1000 = 3.0; current 4000 below last
        // 5000 gives -1.
        measureArray.add(new Double(((activation_curr < activation_last) ? (-1) : ((activation_curr - activation_last) / 1000))));
        measureArray.add(new Double(((passivation_curr < passivation_last) ? (-1) : ((passivation_curr - passivation_last) / 1000))));
      }

      // These now hold the current readings, so saveLastMeasures stores them as the baseline for
      // the next run.
      activation_last = activation_curr;
      passivation_last = passivation_curr;

      addNewMeasure(volume,measureArray);

      saveLastMeasures(hostPort + "-" + volume);
    }
  }
  
    private void populateLastMeasures(String hostPortVolumeName) {
      // Stored as "activation,passivation", for example "5000.0,200.0", and split at the first
      // comma.
      if (!lastMeasures.isEmpty() && lastMeasures.containsKey(hostPortVolumeName)) {
            String measures = (String) lastMeasures.get(hostPortVolumeName);
            int index = measures.indexOf(",");
            activation_last = Double.parseDouble(measures.substring(0,index));
            passivation_last = Double.parseDouble(measures.substring(index+1));
      } else {
        activation_last = (-1);
        passivation_last = (-1);
    }
  }
  
  private void saveLastMeasures(String hostPortVolumeName) {
    lastMeasures.put(hostPortVolumeName, (activation_last + "," + passivation_last));
  }
}

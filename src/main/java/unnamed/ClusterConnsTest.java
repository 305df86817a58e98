/*
 * Reports five connection figures under the single descriptor "Dispatcher", taken by key from the
 * measures getMeasures returns after storeMeasures. computeMeasures records them as a measure.
 * displayMeasures runs the same steps but only prints them, and main picks between the two by the
 * debug parameter.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class ClusterConnsTest extends SapWasGenericTest {
	private static final String CURRENT_POOL_SIZE = "CM/CurrentPoolSize";
	private static final String HTTP_CONNECTIONS = "\"/Kernel/Connections Manipulator/HTTPConnectionsCount\"";
	private static final String P4_CONNECTIONS = "\"/Kernel/Connections Manipulator/P4ConnectionsCount\"";
	private static final String IIOP_CONNECTIONS = "\"/Kernel/Connections Manipulator/IIOPConnectionsCount\"";
	private static final String UNRECOG_CONNECTIONS = "UnrecognizedConnectionsCount";
	
	/**
	 * Keys of the five figures, in measure order; three of them are wrapped in double quotes as
	 * part of the key text.
	 */
	ArrayList keysList;
	public ClusterConnsTest(String[] args) {
	  super(args);
	  setMeasureCount(5);
	  isDynamicInfoTest = true;
	  if (keysList == null) {
		  keysList = new ArrayList();
		  keysList.add(CURRENT_POOL_SIZE);
		  keysList.add(HTTP_CONNECTIONS);
		  keysList.add(P4_CONNECTIONS);
		  keysList.add(IIOP_CONNECTIONS);
		  keysList.add(UNRECOG_CONNECTIONS);
	  }
	}
	
	public void computeMeasures(Hashtable params) {
	  // When isDispatcherNone holds, no measures are reported this cycle.
	  if(isDispatcherNone())
		return;
	  
	  storeMeasures();
	  Hashtable h = getMeasures(keysList,  1);
	  
	  // getMeasures returns a table keyed by descriptor; without a "Dispatcher" entry nothing is
	  // reported.
	  ArrayList measures = (ArrayList)h.get("Dispatcher");
	  if(measures == null)
	    return;
	  procList(measures, true);
	  addNewMeasure("Dispatcher", measures);
	  printOut("Added measures for decriptor : " + "Dispatcher" + " measure: " + measures);
	}
	
	public void displayMeasures() {
	  if(isDispatcherNone()) {
	    printOut("Dispatcher is none. returning.");
	    return;
	  }
	  
	  storeMeasures();
	  Hashtable h = getMeasures(keysList,  1);
	  ArrayList measures = (ArrayList)h.get("Dispatcher");
	  if(measures == null)
	    return;
	  procList(measures, true);
	  printOut("Will add the following new measures:");
	  printOut("Descriptor : " + "Dispatcher");
	  printOut("Measures: " + measures);

	}
	
	public static void main(String[] args) {
	  ClusterConnsTest cct = new ClusterConnsTest(args);
	  cct.decryptPassword();
	  String s = "false";
	  
      // Boolean.valueOf is true only for "true" in any letter case, so "yes" or a missing
      // parameter leads to computeMeasures.
      boolean _debug = Boolean.valueOf(cct.getValueForParam("debug")).booleanValue();
      cct.printOut("debug" + " value is " + _debug);
      if(_debug) {
        cct.displayMeasures();
        cct.printOut("Keys: " + cct.keysList);
      } else {
        Hashtable initParams=new Hashtable();
        cct.computeMeasures(initParams);
      }
	}
	
} // ClusterConnsTest

package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads two JMX adapter measures by key and either adds them as measures or, in debug mode, only
 * prints them.
 */
public class MBeansRegisterTest extends SapWasGenericTest{

  /** Key constants for the various measurements to obtain. */

  private final static String CLUSTERWIDE_NOTIFY_LISTENERS = "\"/Services/JMX Adapter/MBeanServer/ClusterWideNotificationListeners\"";
  private final static String REPOSITORY_SIZE = "\"/Services/JMX Adapter/MBeanServer/LocalMBeanRepositorySize\"";
  ArrayList keysList;
  
  /**
   * Contructor - set the measure count and determine if this is a static
   * information test.
   * @param args The command line arguments are passed in, but actually
   *        processed in the
   * super class's (the generic test in the agent) constructor.
   */

  public MBeansRegisterTest(String[] args) {
    super(args);

    /*Setting value for no. of measures */
    setMeasureCount(2); 
    isDynamicInfoTest = true;

    // keysList has no initializer, so this fills both keys once per instance.
    if(keysList == null){
      keysList  = new ArrayList();
      keysList.add(CLUSTERWIDE_NOTIFY_LISTENERS);
      keysList.add(REPOSITORY_SIZE);
    }
  }
  

  public void computeMeasures(Hashtable data){

    // Both paths call storeMeasures before getMeasures; keep that order.
    storeMeasures();
    Hashtable mapResults = getMeasures(keysList, 0);
    Enumeration keys = mapResults.keys();
    String name;
    ArrayList measures;

    while(keys.hasMoreElements()){
      name = (String) keys.nextElement();
      measures = (ArrayList) mapResults.get(name);
      // Each list goes through procList(…, true) before it is reported.
      procList(measures, true);
      addNewMeasure(name, measures);
      printOut("Added new measure for descriptor " + name +
          " measures : " + measures);


    }

  }
  
  
  /**
   * Same retrieval as computeMeasures, but nothing is added as a measure.
   */
  public void displayMeasures(){

    storeMeasures();
    Hashtable mapResults = getMeasures(keysList, 0);
    Enumeration keys = mapResults.keys();
    String name;
    ArrayList measures;

    while(keys.hasMoreElements()){
      name = (String) keys.nextElement();
      measures = (ArrayList) mapResults.get(name);
      procList(measures, true);

      printOut("Got new measure for descriptor " + name +
          " measures : " + measures);

    }

  }
  

public static void main(String[] args) {
    MBeansRegisterTest it = new MBeansRegisterTest(args);

    it.decryptPassword();

    int DEBUG_MODE = 0;
    // pull debug mode from args
    String strDebug = "false";
    // Boolean.valueOf gives false for null or anything but "true" (any case), so a missing debug
    // parameter means compute mode.
    boolean useDebug = Boolean.valueOf(it.getValueForParam("debug")).booleanValue();
    it.printOut("debug value is "+useDebug);
    if (useDebug) {
      it.displayMeasures();
      
      it.printOut("Keys : " +it.keysList);
      
    } else {
      it.computeMeasures(new Hashtable());
    }
    
  }
    
}

/*
 * Reports application-log metrics for each object or sub-object returned by getData, filtered by
 * include and exclude parameters. The constructor turns both parameters into trimmed, upper-cased
 * name lists. debugComputeMeasures first reports included objects, by wildcard match or by plain
 * name, recording them in activeObjList, then reports every remaining object that is neither
 * recorded nor excluded. Each report lists values in finalMetricsList order, with NaDbl for a
 * missing metric, and includeServices holds the wildcard rules used by both filters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** 
 *	This class provides access to computeMeasures
 */
public class AsSysGtApplLogTest extends GtApplLogBase
{
  /**
   * Upper-cased names or patterns from include_objects_and_subobjects; left empty when the
   * parameter is null or "none" in any case.
   */
  ArrayList includedApplogList = new ArrayList();
  ArrayList excludedApplogList = new ArrayList();
	
  public AsSysGtApplLogTest(String[] forBase)
  {
    super(forBase);
    // One measure per entry of finalMetricsList.
    setMeasureCount(finalMetricsList.size());

    String lstValues = getValueForParam("include_objects_and_subobjects");
    if(lstValues != null && !lstValues.equalsIgnoreCase("none")) {
       // Example: " app1 , Log* " yields [APP1, LOG*].
       StringTokenizer st = new StringTokenizer(lstValues,",");
       String serviceName = null;
       while(st.hasMoreTokens()) {
         serviceName = st.nextToken().trim().toUpperCase();
         includedApplogList.add(serviceName);
       }
       printOut("included service list is " +includedApplogList.toString());
    }
    lstValues = getValueForParam("exclude_objects_and_subobjects");

    if(lstValues != null && !lstValues.equalsIgnoreCase("none")) {

       StringTokenizer st = new StringTokenizer(lstValues,",");
       String serviceName = null;
       while(st.hasMoreTokens()) {
         serviceName = st.nextToken().trim().toUpperCase();
         excludedApplogList.add(serviceName);
       }
       printOut("excluded service list is " +excludedApplogList.toString());
   }

 
	
  }
   
  @Override
  public void computeMeasures(Hashtable measuresTab)
  {
    debugComputeMeasures(true);
  } 

  public void debugComputeMeasures(boolean addMeasures)
  {
     try{
        // Maps each object name to a table of metric name to Double.
        Hashtable apllogTbl = getData();
        printOut("GatewayApplLogTest : Done with getdata from base");
        if(apllogTbl == null)
        {
	   // A null table logs an error and reports nothing for this run.
	   logToErrorFile("ERROR",(entity+" : "+reportingName),"AsSysGtApplLogTest : Hashtable is null");
           return;
        }
	// Holds names exactly as reported, so the final loop can skip them by equal strings.
	ArrayList activeObjList = new ArrayList(); // keeps the included objects added
        String temp   = null;
        String s      = null;
        String line 	= null;
        String objectName = null;
       
        for(int i=0; i < includedApplogList.size(); i++) {
           boolean addData = false;
           temp = (String)includedApplogList.get(i);
           // A wildcard pattern is upper-cased, so it is compared with the upper-cased key.
           if(temp.indexOf("*") > -1 ) { // has a wild character
           	Enumeration keys =  apllogTbl.keys();
          	while(keys.hasMoreElements()) {
          		objectName = (String) keys.nextElement();
                 	// Example: pattern "LOG*" matches the key "logA" because the key is
                 	// upper-cased to "LOGA" before the test.
                 	addData = includeServices(temp, objectName.toUpperCase());
                	printOut("Got data for obj/subobj "+objectName);
                	if(addData) {
                    	Hashtable sysTbl = (Hashtable) apllogTbl.get(objectName);
                        ArrayList a = new ArrayList();
                        for(int k=0; k < finalMetricsList.size(); k++) {
                            Double d = (Double) sysTbl.get((String) finalMetricsList.get(k));
                            if(d == null) {
                                d = NaDbl;
                            }
			               a.add(d);
                		}
                	printOut("Adding measures for included object "+objectName+" : "+a.toString());
			activeObjList.add(objectName);
                        if(addMeasures) {
                            addNewMeasure(objectName, a);
                        }
                }
             }
           }
           else { // a plain one
               // The lookup uses the upper-cased name, so a key in another case is missed here
               // while the scan below still finds it.
               Hashtable sysTbl = (Hashtable) apllogTbl.get(temp);
               Enumeration keys =  apllogTbl.keys();
               boolean activeObj = false;
               while(keys.hasMoreElements()) {
                  objectName = (String) keys.nextElement();
                  if(objectName.equalsIgnoreCase(temp)) {
                  	activeObj = true;
                        break;              
                  } 
	       }

	       // The assignment shares the inherited list, so setting the first value to 0 changes
	       // dummyMeasuresList itself.
	       ArrayList dummy_a_list = dummyMeasuresList;
		   dummy_a_list.set(0, new Double(0));

               // Cases: no exact entry and no case-insensitive match gives the dummy report; an
               // exact entry gives real values; a key differing only in case gives nothing here,
               // is not recorded, and is reported by the final loop under its own name unless
               // excluded.
               if(sysTbl == null && ! activeObj) {
				printOut("No activity from included object "+temp+". Adding dummy measures");
				if(addMeasures) {
					addNewMeasure(temp,dummy_a_list);
				}
			}
			else if(sysTbl != null) {
				ArrayList a = new ArrayList();
                         	for(int k=0; k < finalMetricsList.size(); k++) {
                            		Double d = (Double) sysTbl.get((String) finalMetricsList.get(k));
                            		if(d == null) {
                               			d = NaDbl;
                            		}
                            	a.add(d);
                		}
                		printOut("Adding measures for included object "+temp+" : "+a.toString());
                                activeObjList.add(temp);
                        	if(addMeasures) {
                   			addNewMeasure(temp, a);
                        	}
			}
		   }
   	}

	// Second pass over every object, in Hashtable order.
	Enumeration keys =  apllogTbl.keys();
	while(keys.hasMoreElements()) {
            objectName = (String) keys.nextElement();
        /* skip objects already added as included ones, and those matching the excluded list */
            if(activeObjList.size() > 0) { // check here whether it is added as an included item
        	if(activeObjList.contains(objectName)){ // then skip to the next one as this is already added
                   printOut("Already added measure for included object"+objectName);
                   continue;
                }
      	    }

            // Exclusion is checked only for objects not already reported as included, so an
            // include wins over an exclude.
            if(excludedApplogList.size() > 0) {
            	if(excludedApplog(objectName.toUpperCase())){
                	printOut("Excluded object measure "+objectName);
                   	continue;
                }
	    }
                   //adding the measures for the normal subob/ob
            printOut("Got data for obj/subobj "+objectName);
            Hashtable sysTbl = (Hashtable) apllogTbl.get(objectName);
            ArrayList a = new ArrayList();
            for(int k=0; k < finalMetricsList.size(); k++)
            {
                Double d = (Double) sysTbl.get((String) finalMetricsList.get(k));
                if(d == null)
                {
                    d = NaDbl;
                }
                	a.add(d);
            }
            printOut("Adding measures for obj/subobj "+objectName+" : "+a.toString());
            if(addMeasures) {
               addNewMeasure(objectName, a);
            }
       }
    } catch(Exception e) {
    	// Any exception ends the pass after logging, so objects after the failing one are not
    	// reported in this run.
    	printOut("Exception in Applog debugComputeMeasures method "+e.getMessage());
    	logToErrorFile("ERROR",(entity+" : "+reportingName),"Exception in Applog debugComputeMeasures method  "+e.getMessage());
     }

  }

  // checks whether the given string is to be excluded
  boolean excludedApplog(String ob) {
	if(excludedApplogList.size() == 0) {
		return false;
	}
	String temp 	= null;
	for(int i=0; i < excludedApplogList.size(); i++) {
  		temp = (String)excludedApplogList.get(i);
		// An exact name matches regardless of case before the wildcard forms are tried.
		if(temp.equalsIgnoreCase(ob)) {
			return true;
		}
		// The wildcard forms are those of includeServices, where a lone "*" matches every object.
		if(includeServices(temp, ob)) {
			return true;
		}
	}
	return false;
  }

  /**
   * The wildcard forms, which excludedApplog uses too after its exact-name check; a pattern with
   * no "*" at either end returns false.
   */
  boolean includeServices(String wildCharService, String actualServiceName) {
  /* checking for this start and end wildcard */
  	if(wildCharService.length() > 1 && wildCharService.indexOf("*") == 0 && wildCharService.lastIndexOf("*") == (wildCharService.length()-1)) { /* ends and starts with "*" */
		// Example: "*LOG*" checks that the name contains "LOG"; "**" leaves an empty middle and so
		// matches every name.
		if(actualServiceName.indexOf(wildCharService.substring(wildCharService.indexOf("*")+1,wildCharService.lastIndexOf("*"))) > -1) {
			return true;
		}
	}
  	else if (wildCharService.lastIndexOf("*") == (wildCharService.length()-1)) {  /* contains "*" only at the end*/
		// Example: "LOG*" requires the name to start with "LOG".
		if(actualServiceName.startsWith(wildCharService.substring(0,wildCharService.lastIndexOf("*")))) {
			return true;			
		}

	}
  	else if(wildCharService.indexOf("*") == 0) { /* contains "*" only at the start*/
		// Example: "*LOG" requires the name to end with "LOG"; all three tests are case-sensitive,
		// and both callers upper-case the pattern and the name.
		if(actualServiceName.endsWith (wildCharService.substring(1))) {
			return true;			
		}
	}
	return false;
  }

  public static void main(String args[])
  {

  // Replaces only the first value following "-password" with its EgCrypt.decrypt result before the
  // arguments reach the constructor.
  for (int i =0 ;i< args.length ;i++ ) {
    if (args[i].equalsIgnoreCase("-password")) {
       args[i+1] = EgCrypt.decrypt(args[i+1]);
       break;
       }
    }
  	new AsSysGtApplLogTest(args).debugComputeMeasures(false);
  } 
}

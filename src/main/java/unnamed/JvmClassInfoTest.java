/*
 * Collects three class-loading counts for a monitored JVM through the configured mode and reports
 * them as one measure list. JMX mode starts a helper thread and polls it until it finishes or the
 * timeout runs out, Jar mode reads the first map from getJarModeData, and SNMP mode walks a fixed
 * OID table. If no mode succeeds, measureCount values are set unknown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JvmClassInfoTest extends JVMInstrumentation {
    private static String jvmClassTableOID = ".1.3.6.1.4.1.42.2.145.3.163.1.1.1";

    public JvmClassInfoTest(String args[]) {
        super(args);
    }

    public void computeMeasures(Hashtable lInfoParams) {

        getJvmGuid();
        
        ArrayList measureList = new ArrayList();
        
        // -5 stays only for a value the SNMP walk doesn't return; JMX and Jar mode replace each
        // value with the map entry, which is null if the key is absent.
        Double Number_of_classes_loaded = new Double(-5);
        Double Total_number_of_classes_loaded = new Double(-5);
        Double Number_of_classes_unloaded = new Double(-5);
        Hashtable nwInfo = null;

        int index = 0;

        isJmxSuccess = false;
        isSnmpSuccess = false;
        isJarSuccess = false;
       
        if (mode_type.equalsIgnoreCase("Jmx")) {

            //Wait for the JMX helper thread, giving up once the timeout has elapsed.
        	JvmHelperThread jvmThread = new JvmHelperThread(entity, this, urlStr, userName, password);
        	long duration = 0;
            long timeout = this.timeout;
            long CHECK_INTERVAL = 250;
            int timeoutChkCounter = 0;
            int TIMEOUT_CHECK_INTERVAL = 5;
            int retStatus = 0;
            long startTime = System.currentTimeMillis();
            
            boolean status = false;
            
            // Each pass sleeps CHECK_INTERVAL ms and adds it to duration, which every fifth pass
            // re-reads from the clock. With timeout 600, passes end at 250 and 500, the remaining
            // 100 ms becomes the next interval, and the third pass reaches 600 and closes the
            // connection.
            while (true) {
                //suspend the process for some time specified by check interval in milliseconds.
                suspendForPeriod(CHECK_INTERVAL);
                
                if (jvmThread.isDone()) {
                	retStatus = jvmThread.getStatusCode();
                	status = jvmThread.isStatus();
                    nwInfo = jvmThread.getResult();
                    
                    break;
                } else {        // Start timer when the check interval is reached 5 (TIMEOUT_CHECK_INTERVAL) times.
                    timeoutChkCounter++;
                    if (timeoutChkCounter >= TIMEOUT_CHECK_INTERVAL) {
                        timeoutChkCounter = 0;
                        duration = System.currentTimeMillis() - startTime;  // elapsed time since the start.   
                    } else { /** Add check interval between the cycles to the elapsed time.  */
                        duration += CHECK_INTERVAL;
                    }

                    //	If timeout occurs then close the connection to the server.
                    if ((duration >= timeout) || CHECK_INTERVAL <= 0) {
                    	jvmThread.closeJVMconnectionWhenInterrupt();
                        break;
                    }

                    //	Update the check interval for remaining timeout left 
                    if ((timeout - duration) < CHECK_INTERVAL) {
                        CHECK_INTERVAL = timeout - duration;
                    }
                }

            }
            
            // A timeout leaves retStatus at 0, so it returns here like any failure, reporting
            // neither measures nor unknown values.
            if(retStatus!=100 || status!=true){
                return;
            }
            try {
                // A null or empty result leaves isJmxSuccess false, so the counts are set unknown.
                if (nwInfo != null && nwInfo.size() > 0) {
                    Number_of_classes_loaded = (Double)nwInfo.get("NumberOfClassesLoaded");
                    Number_of_classes_unloaded = (Double)nwInfo.get("NumberOfClassesUnloaded");
                    Total_number_of_classes_loaded = (Double)nwInfo.get("TotalNumberOfClassesLoaded");
                    
                    isJmxSuccess = true;
                }
            } catch (Exception e) {
                System.out.println(e.toString() + " in " + entity + " JMX mode...");
            }
        } else if (mode_type.equalsIgnoreCase("Jar")) {

            ArrayList dataList = null;
            try {
                //Get data from the api in case of Jar mode.
                dataList = getJarModeData();
                if (dataList != null && dataList.size() > 0) {
                    // Only the first map of the list is used.
                    nwInfo = (Hashtable) dataList.get(0);
                    if (nwInfo != null && nwInfo.size() > 0) {
                        
                        Number_of_classes_loaded = (Double)nwInfo.get("NumberOfClassesLoaded");
                        Number_of_classes_unloaded = (Double)nwInfo.get("NumberOfClassesUnloaded");
                        Total_number_of_classes_loaded = (Double)nwInfo.get("TotalNumberOfClassesLoaded");
                        
                        isJarSuccess = true;
                    }
                }
            } catch (Exception e) {
                System.out.println(e.toString() + " in " + entity + " JAR mode...");
            }
        } else if (mode_type.equalsIgnoreCase("Snmp")) { //Snmp
            try {
            	if (runSnmpCmdForOid(jvmClassTableOID)) {
	                for (index = 0; index < lhs.length; index++) {
	                	// Rows are matched by how their index after the table OID starts. The loop
	                	// stops at the "3.0" row, so later rows are ignored, and success is set
	                	// whenever the command ran, even if no row matched.
	                	if (lhs[index].startsWith("1.0")) { 	//Number_of_classes_loaded
	                		Number_of_classes_loaded = new Double(getRHS(index));
		                } else if (lhs[index].startsWith("2.0")) { 	//Total_number_of_classes_loaded
		                	Total_number_of_classes_loaded = new Double(getRHS(index));
		                } else if (lhs[index].startsWith("3.0")) {	//Number_of_classes_unloaded
		                	Number_of_classes_unloaded = new Double(getRHS(index));
		                	break;
		                } 
	                }
	            	
	            	isSnmpSuccess = true; 
            	}
            } catch (Exception e) {
                System.out.println(e.toString() + " in " + entity + " SNMP mode...");
            }
        }
        // An unrecognised mode_type leaves all three flags false, so it too ends in
        // setUnknownMeasure.
        if (isJmxSuccess || isSnmpSuccess || isJarSuccess) {
            measureList.add(Number_of_classes_loaded);
            measureList.add(Number_of_classes_unloaded);
            measureList.add(Total_number_of_classes_loaded);
            addNewMeasure(measureList);
        } else {
            setUnknownMeasure(measureCount);
        }
    }
}

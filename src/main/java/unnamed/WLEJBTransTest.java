/*
 * Reports, for each component on a WebLogic server, the per-second rates of committed, rolled back
 * and timed out EJB transactions. computeMeasures reads connection parameters, works out the
 * server version and protocol, and then fetches raw counters either from a JSP or by running a
 * program against weblogic.jar. It parses the counters line by line and turns each into a rate
 * against the values kept from the previous run. The previous values live in lastMeasures between
 * calls; populateLastMeasures loads one component's values into the *_last fields, and
 * saveLastMeasures writes them to newLastMeasures, which replaces lastMeasures at the end of the
 * run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBTransTest extends WLBaseTest_F {

	/**
	 * -5.0 marks "no previous value". It is also the value reported when a rate cannot be
	 * computed, for example when the counter went down.
	 */
	private double committed_last = -5.0;
	private double rolledBack_last = -5.0;
	private double timedout_last = -5.0;
	/**
	 * Maps each component to its previous counters, stored as "committed,rolledBack,timedout". It
	 * is rebuilt from newLastMeasures on each successful run.
	 */
	private Hashtable lastMeasures = new Hashtable();
	private Hashtable newLastMeasures = new Hashtable();
	private String s_useWarFile = "Yes";
	private boolean b_useWarFile = true;
	private String protocol = "t3";
	private String weblogicJarLoc = "";
	private boolean useJMX = false;

    public WLEJBTransTest(String[] args) {
         super(args);
         // There are three measures per component: the committed, rolled back and timed out rates.
         // Indexes 1 to 3 are registered in the inherited doNotTakeAverageList.
         setMeasureCount(3);
         isDynamicInfoTest = true;
         needToStoreMeasuresForDD = true;
         doNotTakeAverageList.add(new Integer(1));
         doNotTakeAverageList.add(new Integer(2));
         doNotTakeAverageList.add(new Integer(3));
    }

    /* Collects the committed, rolled back and timed out transaction counts per
       component and reports their rates since the last run.
    */
    public void computeMeasures(Hashtable hashtable)  {
        user = getValueForParam("user");
    	password = getValueForParam("password");
    	server = getValueForParam("server");
    	ssl = getValueForParam("ssl");
    	url = getValueForParam("url");

        s_useWarFile = getValueForParam("useWarFile");

        // A missing useWarFile parameter counts as Yes. Only a value other than Yes/true switches
        // to running a program against the jar.
        if(s_useWarFile == null || s_useWarFile.equalsIgnoreCase("Yes") || s_useWarFile.equalsIgnoreCase("true") ) {
            b_useWarFile = true;
        } else {
            b_useWarFile = false;
            weblogicJarLoc  = getValueForParam("weblogicJarLocation");
            if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0) {
                weblogicJarLoc = "";
            }
            // Backslashes in the configured location become forward slashes. If the location is
            // empty, the jar path becomes just "/weblogic.jar".
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc ,"\\" ,"/");
            weblogicJarLoc = weblogicJarLoc + "/weblogic.jar";

        }
        String showServerNameParam = getValueForParam("showServerName");

        if (showServerNameParam != null) {
            if (showServerNameParam.equalsIgnoreCase("false")) {
                showServer = false;
            }
        }

        String encrypt = getValueForParam("encryptPass");
        if ((encrypt != null) && (encrypt.equalsIgnoreCase("true"))) password = EgCrypt.encrypt(password,true);
        newLastMeasures = new Hashtable();
        // The version is resolved only while it is still 0. Once set, later runs reuse it. For
        // example, "7.0" is cut at the dot and gives 7. A value that is not numeric leaves 0 and
        // triggers discovery().
        if (weblogicVersion == 0) {
            String tempver = getValueForParam("version");
            if (tempver != null && !tempver.equalsIgnoreCase("none")) {
                int pos = tempver.indexOf(".");
                if (pos >= 0) tempver = tempver.substring(0,pos);
                try {
                    weblogicVersion = Integer.parseInt(tempver);
                } catch (Exception e) {
                    weblogicVersion = 0;
                }
            }
            if (weblogicVersion == 0){
                discovery();
            }
        }
        System.out.println(entity+":"+reportingName+" weblogicVersion :"+ weblogicVersion);
        // Below version 6 the run stops without adding any measure, and the saved history is
        // cleared.
        if (weblogicVersion < 6) {
           lastMeasures = new Hashtable();
           logToErrorFile ("Error", "WLEJBTransTest", "WebLogic version number is " + weblogicVersion +". Can't monitor WebLogic Server version prior to 6");
           System.out.println("WLEJBTransTest<<<<<6");
           return;
        }
        boolean b_isSSLEnabled = false;
        if( ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")) ) {
            b_isSSLEnabled = true;
        }
        if ( b_isSSLEnabled ){
            protocol = "t3s";
        } else {
            protocol = "t3";
        }
        // From version 12 onward, the JMX variants of the JSP and the program are used.
        if (weblogicVersion >= 12) {
            useJMX = true;
        }

	ArrayList measureList = null;

        if(! b_useWarFile) {
            // When arguments are missing, a null measure is added and the history is reset, so the
            // next valid run starts over with -5.0 values.
            if (targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0 || server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0 || password == null) {
                 logToErrorFile("Error", "getWLEJBTransTest.computeMeasures", "Invalid arguments " + targetHost + " " + portNo + " " + server + " " + user);
                 lastMeasures = new Hashtable();
                 addNewMeasure(null);
                 return;
            }
            WLCommandExecute wlExec = new WLCommandExecute();

            if ( useJMX ) {
                measureList = wlExec.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBTransactionTestUsingJMX");
            } else {
                measureList = wlExec.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBTransTest");
            }

        }
        else {
            if ( useJMX ) {
                measureList  =  getMeasuresFromJSP( "WLEJBTransactionTestUsingJMX" );
            } else {
                 measureList  =  getMeasuresFromJSP( "WLEJBTransactionTest" );
            }
        }
         if (measureList == null || measureList.size() == 0) {
             lastMeasures = new Hashtable();
             addNewMeasure( null );
             return;
         }

        String line;
        int pos1;
        int pos2;

        Vector componentsToBeMonitored = getComponentsToBeMonitored();
        String item;
        // Used to strip the server name from item names when showServer is false. For example,
        // server "S1" turns item "S1_ejb" into "ejb".
        String serverPrefix = server+"_";
        int serverPrefixLength = serverPrefix.length();

        /* The retrieved measures are compared with the measures from last measurement
         * and the difference is published to eG manager
         */
        int count = measureList.size();
        for (int i=0;i<count;i++) {
            /* Each line from the execution of the jmx program is of the form:
             * "<j2eeserver>":"<jvmid>","<committed>","<rolledback>","<timedout>"
             */
            line = (String)measureList.get(i);
            if (line == null) continue;
            // For a line "a:b,10,2,0", the text after the first colon is "b,10,2,0". The item is
            // "b", and committed=10, rolledBack=2, timedout=0. Lines without a colon or comma are
            // skipped without any error.
            pos1 = line.indexOf(":");
            if (pos1 == -1) continue;
            line = line.substring(pos1+1);
            pos1 = line.indexOf(",");
            if (pos1 == -1) continue;

            // Get the jvmid from the line
            item = line.substring(0,pos1);
            if (!showServer) {
                if (item.startsWith(serverPrefix)) {
                    item = item.substring(serverPrefixLength);
                }
            }
            // Only when isAuto is false and a non-empty component list is configured are items
            // outside that list skipped.
            if ((isAuto ==false) && (componentsToBeMonitored != null) && (componentsToBeMonitored.size() > 0)) {
                 if (!componentsToBeMonitored.contains(item)) {
                      continue;
                 }
            }

            line = line.substring(pos1+1);
            try {
                pos2 = line.indexOf(",");
                if (pos2 == -1) continue;
                double committed = Double.parseDouble(line.substring(0,pos2));
                line = line.substring(pos2+1);
                pos2 = line.indexOf(",");
                if (pos2 == -1) continue;
                double rolledBack = Double.parseDouble(line.substring(0,pos2));
                double timedout = Double.parseDouble(line.substring(pos2+1));
                // Must run before the rates are computed, because it overwrites the *_last fields
                // with this item's stored values, or with -5.0 when the item has no history.
                populateLastMeasures(item);
                ArrayList list = new ArrayList();
                // On the first sighting of an item, all three rates are reported as -5.0, because
                // there is no baseline yet.
                if (committed_last == -5.0) {
                    list.add(new Double(-5.0));
                    list.add(new Double(-5.0));
                    list.add(new Double(-5.0));
                } else {
                    // Example: committed 150, previous 100, timeSinceLastTest 60 gives 50/60 ≈
                    // 0.833. If the counter dropped to 40, temp is -60 and -5.0 is reported
                    // instead.
                    double temp = committed-committed_last;
                    list.add(new Double (temp >= 0? temp/timeSinceLastTest:-5.0));
                    temp = rolledBack-rolledBack_last;
                    list.add(new Double (temp >= 0? temp/timeSinceLastTest:-5.0));
                    temp = timedout - timedout_last;
                    list.add(new Double (temp >= 0? temp/timeSinceLastTest:-5.0));
                }

                // The current counters become the baseline. saveLastMeasures stores them under
                // this item for the next run.
                committed_last = committed;
                rolledBack_last = rolledBack;
                timedout_last = timedout;
                addNewMeasure(item, list);
                saveLastMeasures(item);
            } catch (NumberFormatException nfe) {
                logToErrorFile("Error", "WLEJBTransTest.computeMeasures ",item+" : " + nfe.toString());
                nfe.printStackTrace();
            }
        }
        // Items that were skipped, failed to parse or were missing in this run drop out of the
        // history, and start again with -5.0 next time.
        lastMeasures = newLastMeasures;
    }

    private void populateLastMeasures(String item) {
        if (!lastMeasures.isEmpty() && lastMeasures.containsKey(item)) {
            String measure = (String)lastMeasures.get(item);
            int pos = measure.indexOf(",");
            // Parses the stored "committed,rolledBack,timedout" string written by
            // saveLastMeasures. For example, "100.0,3.0,0.0" gives 100, 3 and 0.
            committed_last = Double.parseDouble(measure.substring(0,pos));
            measure = measure.substring(pos+1);
            pos = measure.indexOf(",");
            rolledBack_last = Double.parseDouble(measure.substring(0,pos));
            timedout_last = Double.parseDouble(measure.substring(pos+1));
        } else {
            committed_last = -5.0;
            rolledBack_last = -5.0;
            timedout_last = -5.0;
        }
    }

    private void saveLastMeasures(String item) {
        String measure = ""+committed_last+","+rolledBack_last+","+timedout_last;
        newLastMeasures.put(item, measure);
    }

    public static void main(String[] args) {
        WLEJBTransTest bmt = new WLEJBTransTest(args); 
        bmt.computeMeasures(new Hashtable());
    }
}

/*
 * Collects EJB pool figures from a WebLogic server for each named pool. computeMeasures reads
 * connection parameters and settles the major version. It then fetches raw records either by
 * running a WLCommandExecute program against weblogic.jar or from a JSP, and parses each record
 * into four values passed to addNewMeasure. The fourth value is a timed-out rate built from this
 * run's timed-out total and the total stored for the same name in the previous run.
 * populateLastMeasures loads that earlier total into a shared field, and saveLastMeasures copies
 * the new one into newLastMeasures, which replaces lastMeasures at the end of the run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

public class WLEJBPoolTest extends WLBaseTest_F {

    /**
     * -5 marks "no earlier total"; it is both the sentinel checked before computing a rate and the
     * value reported when no rate can be given.
     */
    private double timedoutTotalCount_last = -5;
    /**
     * Per-name earlier timed-out totals, stored as strings; this run reads lastMeasures and fills
     * newLastMeasures.
     */
    private Hashtable lastMeasures = new Hashtable();
    private Hashtable newLastMeasures = new Hashtable();

    private String s_useWarFile="Yes";
    private boolean b_useWarFile=true;
    private String protocol = "t3";
    private String weblogicJarLoc = "";
    private boolean useJMX = false;


    /**
     * Four values are reported per pool, and entries 1, 2 and 3 go into doNotTakeAverageList.
     */
    public WLEJBPoolTest(String parameterList[]) {
        super(parameterList);
        setMeasureCount(4);
        isDynamicInfoTest = true;
        needToStoreMeasuresForDD = true;
        doNotTakeAverageList.add(new Integer(1));
        doNotTakeAverageList.add(new Integer(2));
        doNotTakeAverageList.add(new Integer(3));
    }


    @Override
    public void computeMeasures(Hashtable parameters) {
        user = getValueForParam("user");
        password = getValueForParam("password");
        server = getValueForParam("server");
        ssl = getValueForParam("ssl");
        url = getValueForParam("url");

        s_useWarFile=getValueForParam("useWarFile");

        // Any useWarFile value other than Yes or true (case-insensitive) selects the
        // command-execution path; a missing value keeps the JSP path.
        if(s_useWarFile != null && !s_useWarFile.equalsIgnoreCase("Yes") &&
                                                                     !s_useWarFile.equalsIgnoreCase("true")){
            b_useWarFile=false;

            weblogicJarLoc=getValueForParam("weblogicJarLocation");

            if(weblogicJarLoc == null || weblogicJarLoc.trim().length() == 0){
                weblogicJarLoc = "";
            }

            // Backslashes are passed to findAndReplaceString for replacement by "/", then
            // "/weblogic.jar" is appended, so an empty setting ends as "/weblogic.jar".
            weblogicJarLoc = WLCommandExecute.findAndReplaceString(weblogicJarLoc, "\\", "/");
            weblogicJarLoc+= "/weblogic.jar";
        }
        else
            b_useWarFile=true;

        String s_ShowServerName = getValueForParam("showServerName");
        if(s_ShowServerName != null && s_ShowServerName.equalsIgnoreCase("false"))
            showServer = false;

        String encryptPass = getValueForParam("encryptPass");
        // When encryptPass is true, the password goes through EgCrypt.encrypt before it is used
        // below.
        if(encryptPass != null && encryptPass.equalsIgnoreCase("true"))
            password = EgCrypt.encrypt(password,true);

        // A fresh table each run means names not seen this run drop out of the history when it
        // replaces lastMeasures.
        newLastMeasures = new Hashtable();


        /**
         * version may be 'none' or a valid version number
         * of format <major>.<minor>
         */
        if (weblogicVersion == 0) {

            // that is, it is unresolved
            String version = getValueForParam("version");

            // A missing or "none" version leaves the version at 0 so discovery runs.
            if ( version != null && !version.equalsIgnoreCase("none") ) {
                // Only the major number is kept: "10.3" gives 10; unparseable text leaves 0.
                int pos = version.indexOf(".");
                if (pos >= 0)
                    version = version.substring(0, pos);

                try {
                    weblogicVersion = Integer.parseInt(version);
                } catch (Exception e) {
                    weblogicVersion = 0; // unresolved, will discover it now
                }
            }

            // Discovery runs only while the version is still 0; once non-zero, the field keeps it
            // and later runs skip this block.
            if (weblogicVersion == 0)
                discovery();
        }
        System.out.println(entity + ":"+reportingName+" weblogicVersion:"+weblogicVersion);
        // A version below 6, including 0 left after discovery, ends the run without adding any
        // measure and clears the history.
        if (weblogicVersion < 6) {
            lastMeasures = new Hashtable();  // clear it in case any cached entry exist
            logToErrorFile("Error", "WLEJBPoolTest",
                    "WebLogic version number is "+weblogicVersion +
                    ". Can't monitor WebLogic Server version prior to 6");
            return;
        }

		// WebLogic 12 and later: get EJB Pool stats through JMX
		boolean isSsl = false;

		// An ssl value of "true" or "yes", trimmed and case-insensitive, selects t3s; anything
		// else, or null, selects t3.
		if (ssl != null && (ssl.trim().equalsIgnoreCase("true") || ssl.trim().equalsIgnoreCase("yes")))
			isSsl = true;

		if (isSsl)
			protocol = "t3s";
		else
			protocol = "t3";

		// useJMX is only ever set to true in this class, so it stays set on this object once
		// reached.
		if (weblogicVersion >= 12)
			useJMX = true;

        ArrayList measures = null;

        if(!b_useWarFile){

            // A blank or missing host, port, server or user, or a null password, ends the run with
            // addNewMeasure(null) and an empty history.
            if(targetHost == null || targetHost.trim().length() == 0 || portNo == null || portNo.trim().length() == 0
                    || server == null || server.trim().length() == 0 || user == null || user.trim().length() == 0
                    || password == null ){

                logToErrorFile("Error", "getWLEJBPoolTest.computeMeasures", "Invalid arguments");
                lastMeasures = new Hashtable();
                addNewMeasure(null);
                return;
            }

            WLCommandExecute noWarObj=new WLCommandExecute();
			
			// Check EJB Pool stats using JMX
			if (useJMX)
				measures = noWarObj.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBPoolTestUsingJMX");
			else
				measures = noWarObj.executeProgram(weblogicJarLoc, targetHost, portNo, user, password, server, protocol, "getWLEJBPoolTest");
        }
        else{
			// Check EJB Pool stats using JMX
			if (useJMX)
				measures = getMeasuresFromJSP("WLEJBPoolTestUsingJMX");
			else
				measures = getMeasuresFromJSP("WLEJBPoolTest");
        }

        // No data gets the same reset as bad arguments.
        if (measures == null || measures.size() == 0) {
            lastMeasures = new Hashtable();
            addNewMeasure(null);
            return;
        }

        Vector filterList = getComponentsToBeMonitored();

        String name;
        // With showServer false, a leading "<server>_" is cut off before filtering: server "s1"
        // turns "s1_PoolA" into "PoolA", so filter entries must use the shortened form.
        String s = server + "_";
        int beginIndex = s.length();

        int size = measures.size();
        for (int ii = 0; ii < size; ii++){
            String record = (String) measures.get(ii);
            if (record != null) { // prefix:name,value1,value2,value3,value4

                int pos = record.indexOf(":");
                if (pos != -1) {
                    String subRec = record.substring(pos + 1);

                    pos = subRec.indexOf(",");
                    if (pos != -1) {
                        name = subRec.substring(0, pos);

                        if (! showServer && name.startsWith(s)){
                            name = name.substring(beginIndex);
                        }

                        // Auto mode, or a missing or empty filter list, keeps every name.
                        if (isAuto
                                || filterList == null
                                || filterList.size() <= 0
                                || filterList.contains(name)) {


                            // The remainder must be total,highCount,totalTimedOut,waiting; a
                            // record lacking a comma is skipped silently, and a non-numeric value
                            // is logged and skipped.
                            subRec = subRec.substring(pos + 1);

                            double total, highCount, waiting;
                            double totalTimedOut;

                            try {
                                pos = subRec.indexOf(",");
                                if (pos != -1) {
                                    total = Double.parseDouble(subRec.substring(0, pos));
                                    subRec = subRec.substring(pos + 1);
                                    pos = subRec.indexOf(",");
                                    if (pos != -1) {
                                        highCount = Double.parseDouble(subRec.substring(0, pos));
                                        subRec = subRec.substring(pos +1);
                                        pos = subRec.indexOf(",");
                                        if (pos != -1) {
                                            totalTimedOut = Double.parseDouble(subRec.substring(0, pos));
                                            waiting = Double.parseDouble(subRec.substring(pos + 1));

                                            // This must run before the rate is worked out, since
                                            // it loads this name's earlier total into the shared
                                            // field.
                                            populateLastMeasures(name);

                                            ArrayList vals = new ArrayList();
                                            vals.add(new Double(total));
                                            vals.add(new Double(highCount));
                                            vals.add(new Double(waiting));

                                            // For example, an earlier total of 10, a current total
                                            // of 16 and a timeSinceLastTest of 60 give (16-10)/60
                                            // = 0.1; a lower current total gives -5. Waiting comes
                                            // before the rate in vals, unlike in the record.
                                            if (timedoutTotalCount_last == -5)
                                                vals.add(new Double(-5));
                                            else {
                                                double timedOutRate = totalTimedOut -timedoutTotalCount_last;
                                                vals.add(new Double(timedOutRate >= 0 ? (timedOutRate / timeSinceLastTest) : -5));
                                            }
                                            // saveLastMeasures below stores this value as the next
                                            // run's earlier total.
                                            timedoutTotalCount_last = totalTimedOut;

                                            addNewMeasure(name, vals);
                                            saveLastMeasures(name);
                                        }
                                    }
                                }
                            } catch (NumberFormatException ne) {
                                logToErrorFile("Error","WLEJBPoolTest.computeMeasures ", name +" :"+ne.toString());
                                ne.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Names whose values failed to parse are absent from the new history, so their next rate
        // is -5.
        lastMeasures = newLastMeasures;
    }


    private void populateLastMeasures(String name) {
        if (!lastMeasures.isEmpty() && lastMeasures.containsKey(name)) {
            timedoutTotalCount_last =
                    Double.parseDouble((String) lastMeasures.get(name));
        } else {
            timedoutTotalCount_last = -5;
        }
    }


    private void saveLastMeasures(String name) {
        newLastMeasures.put(name, timedoutTotalCount_last + "");
    }

}

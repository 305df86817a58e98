/*
 * Turns JEUS security configuration entries into text measures. getSecurityMeasureData() supplies
 * a table from each entry name to its own table of attributes. For each name, debugComputeMeasures
 * reads five attributes and, unless skipAdd is set, adds them as one measure keyed by that name.
 * Unlike the queue test, it adds no placeholder values when the table is null or empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Purpose: Configuration collection for JEUS security resources.
 */
public class JEUSSecurity_cf extends JEUSConfBase {
    private final static int MEASURE_COUNT = 6;

    public JEUSSecurity_cf(String[] args) {
        super(args);
    }

    public void computeMeasures(Hashtable measures) {
        debugComputeMeasures(measures, false);
    }

    /**
     * Method to compute all measure values from security type config data.
     *
     * @return void
     **/
    public void debugComputeMeasures(Hashtable measures, boolean skipAdd){
        String logDetails = "[debugComputeMeasures] : ";//for logging  purpose
        try{
            // Get security measure values from the configuration
            Hashtable securityMeasureData = getSecurityMeasureData();

            if (securityMeasureData != null && !securityMeasureData.isEmpty() &&  securityMeasureData.size() > 0) {
                Enumeration eTime = securityMeasureData.keys();
                while ((eTime != null) & eTime.hasMoreElements()) {
                    String currentMeasureName = (""+ eTime.nextElement());

                    Hashtable currentMeasureValue = (Hashtable) securityMeasureData.get(currentMeasureName);
                    ArrayList measureList = new ArrayList();
                    // Each of the five fields defaults to "-", so the list always has five
                    // entries, even when an entry lacks that attribute.
                    String sDescription="-";
                    String sDomain="-";
                    String sMainPrincipal="-";
                    String sPrincipals="-";
                    String sPublicCredentials="-";

                    //Collecting Values
                    if(currentMeasureValue.containsKey("Description")){
                        // Attribute names are matched exactly, including case, as in "Main
                        // principal"; values become strings by concatenation.
                        sDescription = (""+ currentMeasureValue.get("Description"));
                    }
                    if(currentMeasureValue.containsKey("Domain")){
                        sDomain = (""+ currentMeasureValue.get("Domain"));
                    }
                    if(currentMeasureValue.containsKey("Main principal")){
                        sMainPrincipal = (""+ currentMeasureValue.get("Main principal"));
                    }
                    if(currentMeasureValue.containsKey("Principals")){
                        sPrincipals = (""+ currentMeasureValue.get("Principals"));
                    }
                    if(currentMeasureValue.containsKey("Public credentials")){
                        sPublicCredentials = (""+ currentMeasureValue.get("Public credentials"));
                    }

                    //Prepare Measure List
                    measureList.add(sDescription);
                    // The order of these adds, starting with the description above, is the order
                    // of the measure values: description, domain, main principal, principals,
                    // public credentials.
                    measureList.add(sDomain);
                    measureList.add(sMainPrincipal);
                    measureList.add(sPrincipals);
                    measureList.add(sPublicCredentials);

                    //Storing measure values list to hashtable
                    printOut(logDetails + "Inof : " + currentMeasureName + ", measurelist " + measureList);
                    if(!skipAdd) {
                        addNewMeasure(currentMeasureName, measureList);
                    }
                }
            }
            else{
                // Returns without adding any measure, so an empty configuration produces no values
                // at all.
                printOut(logDetails + "Jeus security measure hashtable is null or empty "+ securityMeasureData);
                return;
            }
        } catch (Exception ex) {
            // Any exception ends the loop, so measures already added stay and the remaining
            // entries are skipped.
            logMessage = "[debugComputeMeasures] :Error occured ";
            printOutStackTrace(logMessage, ex);
            logMessage = "";
            ex.printStackTrace();
        }
    }

    /**
     * Runs one collection from the command line, with measures added.
     */
    public static void main(String[] args) {
        JEUSSecurity_cf obj = new JEUSSecurity_cf(args);
        Hashtable measures = new Hashtable();
        obj.debugComputeMeasures(measures,false);
    }
}

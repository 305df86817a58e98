/*
 * Reports servlet loading and processing figures for each entry of one getResults query. For each
 * entry computeMeasures keeps the active count as read. It differences the total-loaded count and
 * the processing time against the values lastMeasure holds from the previous call. It passes three
 * values to addNewMeasure, then saves the raw counters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

public class GfServletMonTest extends GlassFishBase {

    /**
     * Index 0, "Name", is read as the entry's name; the other three are the readings.
     */
    String[] meaureList = {"Name", "activeservletsloadedcount:current", "totalservletsloadedcount:count", "servletprocessingtimes:count"};

    /**
     * Maps an instance name to [total loaded, processing time] from the previous call.
     */
    Hashtable lastMeasure = new Hashtable();

    public GfServletMonTest(String[] args) {
        super(args);
        this.needAgentlessDD = true;
        this.isNewDynamicInfoTest = true;
        // Three, one for each value added in computeMeasures.
        setMeasureCount(3);
    }

    @Override
    public void computeMeasures(Hashtable obj) {
        Hashtable tmpTable = null;
        tmpTable = getResults("amx:type=servlet-mon,*", Arrays.asList(meaureList));

        if (tmpTable == null || tmpTable.size() <= 0)
            return;

        // These are declared once before the loop, so an entry lacking one of these keys reports
        // the value left by the entry processed before it, or -5 for the first entry.
        double activeServlets = -5l;
        double totalServlets = -5l;
        double servletProcessingTimes = -5l;
        for (Object nameObj : tmpTable.keySet()) {
            Hashtable measureTable = (Hashtable) tmpTable.get(nameObj);
            try {
                if (measureTable == null || measureTable.size() <= 0)
                    continue;
                // A missing name makes toString throw; the catch below skips just that entry.
                String name = measureTable.get(meaureList[0]).toString();


                double totalLastCount = -1;
                double servletLastProcessingTime = -1;
                ArrayList lastResult = (ArrayList) lastMeasure.get(name);
                if (lastResult != null && lastResult.size() >= 2) {
                    totalLastCount = ((Double) lastResult.get(0)).doubleValue();
                    servletLastProcessingTime = ((Double) lastResult.get(1)).doubleValue();
                }


                Object valueObj = null;

                if (measureTable.containsKey("activeservletsloadedcount:current")) {
                    valueObj = measureTable.get("activeservletsloadedcount:current");
                    if (valueObj != null) {
                        activeServlets = convertToDouble(valueObj.toString());
                    }
                    if (activeServlets < 0) {
                        activeServlets = 0;
                    }
                }

                if (measureTable.containsKey("totalservletsloadedcount:count")) {
                    valueObj = measureTable.get("totalservletsloadedcount:count");
                    if (valueObj != null) {
                        totalServlets = convertToDouble(valueObj.toString());
                    }
                    if (totalServlets < 0) {
                        totalServlets = 0;
                    }
                }

                if (measureTable.containsKey("servletprocessingtimes:count")) {
                    valueObj = measureTable.get("servletprocessingtimes:count");
                    if (valueObj != null) {
                        servletProcessingTimes = convertToDouble(valueObj.toString());
                    }
                    if (servletProcessingTimes < 0) {
                        servletProcessingTimes = 0;
                    }
                }

                double totalDiff = -5l;
                double servletDiff = -5l;

                // The delta is -1 on the first sample for a name or while timeSinceLastTest is
                // negative; a total that fell yields a negative difference.
                if (timeSinceLastTest < 0 || totalLastCount < 0) {
                    totalDiff = -1;
                } else {
                    totalDiff = totalServlets - totalLastCount;
                }

                if (timeSinceLastTest < 0 || servletLastProcessingTime < 0) {
                    servletDiff = -1;
                } else {
                    servletDiff = servletProcessingTimes - servletLastProcessingTime;
                }
                // The -1 sentinel is left unscaled; a real delta is divided by 1000, so processing
                // time going from 3000 to 7500 reports 4.5.
                if (servletDiff >= 0) {
                    servletDiff = servletDiff / 1000;
                }
                // Order: active servlets, loaded delta, processing delta.
                ArrayList valueList = new ArrayList();
                valueList.add(new Double(activeServlets));
                valueList.add(new Double(totalDiff));
                valueList.add(new Double(servletDiff));

                addNewMeasure(name, valueList);

                // These are stored after addNewMeasure, so the next call differences against these
                // raw values.
                ArrayList tmpMeasure = new ArrayList();
                tmpMeasure.add(new Double(totalServlets));
                tmpMeasure.add(new Double(servletProcessingTimes));
                lastMeasure.put(name, tmpMeasure);

            } catch (Exception e) {
                System.err.println("Exception occur in GfServletTest : " + e.getMessage());
            }
        }
    }
}

/*
 * Samples eight SNMP values each run and reports, for each, its change against the previous run's
 * sample divided by timeSinceLastTest. computeMeasures keeps the current values in curList and the
 * last run's values in preList, so the same instance must be reused across runs for rates to
 * appear. The first run reports -5.0 in all eight slots. getMeasure turns each query into one
 * number, or -5.0 when the query or parsing fails. Positions in both lists and in the output are
 * fixed and matched by index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class RZDDetailStatTest extends EgSnmpGenericTest {
    /**
     * curList holds the eight raw values of the latest run, and preList those of the run before;
     * preList stays empty until a run has completed.
     */
    private ArrayList curList = new ArrayList();
    private ArrayList preList = new ArrayList();

    /**
     * Must match the number of values passed to addNewMeasure below, which is eight in both
     * branches.
     */
    private static final int RUCKUS_DetailStat_MEASURE_COUNT = 8;

    public RZDDetailStatTest(String[] args) {
        super(args);
        setMeasureCount(RUCKUS_DetailStat_MEASURE_COUNT);
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        isNewDynamicInfoTest = true;
    }

    public static void main(String args[]) {
        String xargs[] = {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort", "161",
                "-snmpversion", "v1", "-snmpCommunity", "public"};
        RZDDetailStatTest t = new RZDDetailStatTest(xargs);
        Hashtable remHash = new Hashtable();
        t.computeMeasures(remHash);
    }


    public void computeMeasures(Hashtable remHash) {
        try {
            // Each read is separate. A failed one yields -5.0, which is stored like a real reading
            // and takes part in this run's and the next run's delta.
            double curWirelessClients = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.8");
            double curWlanAlerts = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.5");
            double curEventCount = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.9");
            double ruckusCurrentRunningTime = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.6");
            double curAveragesignalStrengthAPToClients = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.11.0");
            double curAveragesignalStrengthClientsToAP = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.12.0");
            double curTotalinterferenceobservation = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.10.0");
            double curTotalclientscount = getMeasure(".1.3.6.1.4.1.25053.1.2.1.1.1.15.7.0");

            // A new list each run is needed because, after the swap at the end, preList points at
            // the old list and would otherwise be overwritten with current values.
            curList = new ArrayList();
            curList.add(new Double(curWirelessClients));
            curList.add(new Double(curWlanAlerts));
            curList.add(new Double(curEventCount));
            curList.add(new Double(ruckusCurrentRunningTime));
            curList.add(new Double(curAveragesignalStrengthAPToClients));
            curList.add(new Double(curAveragesignalStrengthClientsToAP));
            curList.add(new Double(curTotalinterferenceobservation));
            curList.add(new Double(curTotalclientscount));

            if (null != curList && curList.size() > 0) {
                // rates need a previous sample; the first run reports -5.0 for all measures
                if (null != preList && preList.size() > 0) {
                    // Indices 0 to 7 follow the order in which values were added to curList above,
                    // and preList was built the same way, so each pair compares the same value.
                    double currWirelessClientsCount = ((Double) curList.get(0)).doubleValue();
                    double currWlanAlertsTraps = ((Double) curList.get(1)).doubleValue();
                    double currEventTraps = ((Double) curList.get(2)).doubleValue();
                    double currRunningTimeTraps = ((Double) curList.get(3)).doubleValue();
                    double currAvgSignalAPToClient = ((Double) curList.get(4)).doubleValue();
                    double currAvgSignalClientToAP = ((Double) curList.get(5)).doubleValue();
                    double currObservation = ((Double) curList.get(6)).doubleValue();
                    double currClientCount = ((Double) curList.get(7)).doubleValue();
                    double preWirelessClientsCount = ((Double) preList.get(0)).doubleValue();
                    double preWlanAlertsTraps = ((Double) preList.get(1)).doubleValue();
                    double preEventTraps = ((Double) preList.get(2)).doubleValue();
                    double preRunningTimeTraps = ((Double) preList.get(3)).doubleValue();
                    double preAvgSignalAPToClient = ((Double) preList.get(4)).doubleValue();
                    double preAvgSignalClientToAP = ((Double) preList.get(5)).doubleValue();
                    double preObservation = ((Double) preList.get(6)).doubleValue();
                    double preClientCount = ((Double) preList.get(7)).doubleValue();
                    double eventTrapsThisMeasure = -5.0;
                    double runningCPUTimeThisMeasure = -5.0;
                    double totalavgsignalAPToClients=-5.0;
                    double totalavgsignalClientsToAP=-5.0;
                    double totalinterferenceObservations=-5.0;
                    double totalClients=-5.0;
                    // Dividing by 1024.0 and multiplying back by 1024.0 leaves the plain delta up
                    // to rounding, so these two rates come out the same way as the six below.
                    double eventTrapsThisMeasure1=(currEventTraps-preEventTraps)/1024.0*1024.0/timeSinceLastTest;
                    double runningCPUTimeThisMeasure1=(currRunningTimeTraps-preRunningTimeTraps)/1024.0*1024.0/timeSinceLastTest;

                    double wClientsThisTimeIntervalDelta = currWirelessClientsCount - preWirelessClientsCount;
                    double WlanAlertsThisTimeIntervalDelta = currWlanAlertsTraps - preWlanAlertsTraps;
                    double AvgSignalAPToClientDelta = currAvgSignalAPToClient - preAvgSignalAPToClient;
                    double AvgSignalClientToAPDelta = currAvgSignalClientToAP - preAvgSignalClientToAP;
                    double ObservationDelta = currObservation - preObservation;
                    double ClientsCountDelta = currClientCount - preClientCount;

                    // Each rate is (current - previous) / timeSinceLastTest. For example, 40 now,
                    // 25 before and an interval of 300 give 0.05. No clamp is applied, so a value
                    // that falls between runs gives a negative rate.
                    double wClientsPerSecond = wClientsThisTimeIntervalDelta / timeSinceLastTest;
                    double WlanAlertsPerSecond = WlanAlertsThisTimeIntervalDelta / timeSinceLastTest;
                    double AvgSignalAPToClientPerSecond = AvgSignalAPToClientDelta / timeSinceLastTest;
                    double AvgSignalClientToAPPerSecond = AvgSignalClientToAPDelta / timeSinceLastTest;
                    double ObservationTrapsPerSecond = ObservationDelta / timeSinceLastTest;
                    double ClientsCountPerSecond = ClientsCountDelta / timeSinceLastTest;

                    // Output order is: slots 0 and 1, then the two values computed with the 1024.0
                    // factor, then slots 4 to 7. This matches curList positions.
                    ArrayList measureValues = new ArrayList();
                    measureValues.add(new Double(wClientsPerSecond));
                    measureValues.add(new Double(WlanAlertsPerSecond));
                    measureValues.add(new Double(eventTrapsThisMeasure1));
                    measureValues.add(new Double(runningCPUTimeThisMeasure1));
                    measureValues.add(new Double(AvgSignalAPToClientPerSecond));
                    measureValues.add(new Double(AvgSignalClientToAPPerSecond));
                    measureValues.add(new Double(ObservationTrapsPerSecond));
                    measureValues.add(new Double(ClientsCountPerSecond));
                    addNewMeasure(measureValues);
                } else {
                    ArrayList measureValues = new ArrayList();
                    measureValues.add(new Double(-5.0));
                    measureValues.add(new Double(-5.0));
                    measureValues.add(new Double(-5.0));
                    measureValues.add(new Double(-5.0));
                    measureValues.add(new Double(-5.0));
                    measureValues.add(new Double(-5.0));
                    measureValues.add(new Double(-5.0));
                    measureValues.add(new Double(-5.0));
                    addNewMeasure(measureValues);
                }
                // The current sample becomes the previous one only after output is built. An
                // exception before this point leaves preList unchanged, so the next run compares
                // against the older sample.
                preList = curList;
            }
        } catch (Exception e) {
            // On any exception no measures are added for this run.
            logToErrorFile("Error :", entity + "error occured in computeMeasures", e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Same parsing rule as the other getMeasure methods: the last returned value wins. Any parse
     * failure along the way, or a failed query, leaves -5.0 unless a later value parses.
     */
    public double getMeasure(String commOID) {
        double detail = -5.0;
        Hashtable result = null;
        if (runSnmpCmdForOid(commOID)) {
            for (int i = 0; i < lhs.length; i++) {
                String value = rhs[i];
                try {
                    detail = Double.parseDouble(value);
                } catch (Exception e) {
                    detail = -5.0;
                    logToErrorFile("Error :", entity + "error occured in getMeasure", e.toString());
                    e.printStackTrace();
                }
            }
        }
        return detail;
    }
}

/*
 * Walks one SNMP subtree and reports thirteen figures: five gauges read directly, and eight hit
 * counters turned into per-poll differences. Rows are told apart by key, for example "10.0" for
 * CPU. Each counter's previous reading is kept in an instance field, so the next computeMeasures
 * call on the same object can subtract it. The first poll, and any poll after a baseline is lost,
 * reports -5.0 for that rate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class IveSvcTest extends EgSnmpGenericTest
{
    private static String juniper_sa6000 = ".1.3.6.1.4.1.12532";
	private static int    numMeasures   = 13;
    /**
     * These are the previous counter readings. -5.0 means there is no baseline, so the next poll
     * skips that rate and only stores the new reading.
     */
    private double piveTotalHits   = -5.0;
    private double piveFileHits    = -5.0;
    private double piveWebHits     = -5.0;
    private double piveAppletHits  = -5.0;
    private double pivetermHits    = -5.0;
    private double piveSAMHits     = -5.0;
    private double piveNCHits      = -5.0;
    private double pmeetingHits    = -5.0;

    public IveSvcTest(String args[])
    {
        super(args);            
	    setMeasureCount(numMeasures);
	    isNewDynamicInfoTest = true;
    }

    /**
     * Parses rhs[k], returning -5.0 when it is missing or is not a number.
     */
    private double getValue(int k) {
        double val = -5.0;
        try {
            val = Double.parseDouble(rhs[k]);
        }
        catch (Exception e) {
        }
        return val;
    }
    
    public void computeMeasures(Hashtable ht)
    {          
        double cpuUtil         = -5.0;
        double memoryUtil      = -5.0;
        double swapUtil        = -5.0;
        double diskFull        = -5.0;
        double activeUsers     = -5.0;
        double totalHitsRate   = -5.0;
        double fileHitsRate    = -5.0;
        double webHitsRate     = -5.0;
        double appletHitsRate  = -5.0;
        double termHitsRate    = -5.0;
        double SAMHitsRate     = -5.0;
        double NCHitsRate      = -5.0;
        double meetingHitsRate = -5.0;
        // Set to 1 only when the "14.0" row is seen. Otherwise every baseline is cleared after the
        // walk.
        int    firstTime        = 0;

	if (runSnmpCmdForOid(juniper_sa6000)) {
	    for (int i=0; i < lhs.length; i++) {
            // Keys are matched exactly, and a row with any other key is ignored.
            if (lhs[i].equals("10.0")) {
	        double num = getValue(i);
                cpuUtil = (num < 0.0) ? -5.0 : num;
                // Only CPU is capped at 100. The other gauges pass through any non-negative value.
                cpuUtil = (cpuUtil > 100.0) ? 100.0 : cpuUtil;
            } else if (lhs[i].equals("11.0")) {
	        double num = getValue(i);
                memoryUtil = (num < 0.0) ? -5.0 : num;
            } else if (lhs[i].equals("24.0")) {
	        double num = getValue(i);
                swapUtil = (num < 0.0) ? -5.0 : num;
            } else if (lhs[i].equals("25.0")) {
	        double num = getValue(i);
                diskFull = (num < 0.0) ? -5.0 : num;
            } else if (lhs[i].equals("13.0")) {
	        double num = getValue(i);
                activeUsers = (num < 0.0) ? -5.0 : num;
            } else if (lhs[i].equals("14.0")) {
	        // The rate is the difference from the previous poll: 1000 then 1250 gives 250. A fall
	        // from 1250 to 900 reports -5.0 but still stores 900, so the next poll counts from
	        // 900.
	        double current = getValue(i);
                firstTime = 1;
                if (piveTotalHits >= 0.0) {
                    double num = current - piveTotalHits;
                    totalHitsRate = (num < 0.0) ? -5.0 : num;
                }
                // An unparsable reading stores -5.0 here, so the following poll also has no
                // baseline for this counter.
                piveTotalHits = current;
            } else if (lhs[i].equals("15.0")) {
	        double current = getValue(i);
                if (piveFileHits >= 0.0) {
                    double num = current - piveFileHits;
                    fileHitsRate = (num < 0.0) ? -5.0 : num;
                }
                piveFileHits = current;
            } else if (lhs[i].equals("16.0")) {
	        double current = getValue(i);
                if (piveWebHits >= 0.0) {
                    double num = current - piveWebHits;
                    webHitsRate = (num < 0.0) ? -5.0 : num;
                }
                piveWebHits = current;
            } else if (lhs[i].equals("17.0")) {
	        double current = getValue(i);
                if (piveAppletHits >= 0.0) {
                    double num = current - piveAppletHits;
                    appletHitsRate = (num < 0.0) ? -5.0 : num;
                }
                piveAppletHits = current;
            } else if (lhs[i].equals("18.0")) {
	        double current = getValue(i);
                if (pivetermHits >= 0.0) {
                    double num = current - pivetermHits;
                    termHitsRate = (num < 0.0) ? -5.0 : num;
                }
                pivetermHits = current;
            } else if (lhs[i].equals("19.0")) {
	        double current = getValue(i);
                if (piveSAMHits >= 0.0) {
                    double num = current - piveSAMHits;
                    SAMHitsRate = (num < 0.0) ? -5.0 : num;
                }
                piveSAMHits = current;
            } else if (lhs[i].equals("20.0")) {
	        double current = getValue(i);
                if (piveNCHits >= 0.0) {
                    double num = current - piveNCHits;
                    NCHitsRate = (num < 0.0) ? -5.0 : num;
                }
                piveNCHits = current;
            } else if (lhs[i].equals("21.0")) {
	        double current = getValue(i);
                if (pmeetingHits >= 0.0) {
                    double num = current - pmeetingHits;
                    meetingHitsRate = (num < 0.0) ? -5.0 : num;
                }
                pmeetingHits = current;
            }
        }
    }

    // If the walk failed or lacked the total-hits row, every baseline is reset and the next poll
    // restarts all rates. This resets the other counters too, even when their own rows were read.
    if (firstTime == 0) {
        piveTotalHits  = -5.0;
        piveFileHits   = -5.0;
        piveWebHits    = -5.0;
        piveAppletHits = -5.0;
        pivetermHits   = -5.0;
        piveSAMHits    = -5.0;
        piveNCHits     = -5.0;
        pmeetingHits   = -5.0;
    }
        // These thirteen values, in this fixed order, form the one row written per poll.
        ArrayList measureList = new ArrayList();
        measureList.add(new Double(cpuUtil));
        measureList.add(new Double(memoryUtil));
        measureList.add(new Double(swapUtil));
        measureList.add(new Double(diskFull));
        measureList.add(new Double(activeUsers));
        measureList.add(new Double(totalHitsRate));
        measureList.add(new Double(fileHitsRate));
        measureList.add(new Double(webHitsRate));
        measureList.add(new Double(appletHitsRate));
        measureList.add(new Double(termHitsRate));
        measureList.add(new Double(SAMHitsRate));
        measureList.add(new Double(NCHitsRate));
        measureList.add(new Double(meetingHitsRate));
        addNewMeasure(measureList);
    }

    /**
     * This is a single poll on a fresh object, so all eight rates come out as -5.0.
     */
    public static void main(String[] args)
    {
        IveSvcTest iveSvcTest = new IveSvcTest(args);
	Hashtable ht = new Hashtable();
        iveSvcTest.computeMeasures(ht);
    }
}

/*
 * Aggregates per-key rows of numeric cells into one list of 24 measures per key. computeMeasures
 * first calls collectMetrics, then reads this report's tables by reportingName from
 * countryDetailsHash and countryDetailsDDHash, both inherited from the base class. For each key it
 * sums the positive values of cells 7 to 32, divides most sums by the row count, tracks maxima for
 * two cells and caps three averages at 100. It then hands the results to addNewMeasure in a fixed
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class VmgCountryTest extends VmgGeoTestBase {
    /**
     * Per-report table taken from countryDetailsDDHash during computeMeasures; reset to an empty
     * table before each run and by freeTest.
     */
    public Hashtable ddHash = new Hashtable();

    public VmgCountryTest( String args[] ){
        super(args);
        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;
    }
    
    @Override
    public void freeTest() {
        ddHash = new Hashtable();
    }
 
    @Override
    public void computeMeasures( Hashtable countryDetail ){
        try{

            ddHash = new Hashtable();
            collectMetrics();

            countryDetail = (Hashtable) countryDetailsHash.get( reportingName );
            
            // With no rows for this report, no measures are added this cycle.
            if( countryDetail == null || countryDetail.size() == 0 )
                return;

            // ddHash becomes null here when countryDetailsDDHash has no entry for the report.
            ddHash = (Hashtable) countryDetailsDDHash.get( reportingName );

            // Each key yields one measure row; its value is a list of sample rows.
            Enumeration mNames =  countryDetail.keys();
            while (mNames.hasMoreElements()){
                String mapMIPNames = (String)mNames.nextElement();
                ArrayList netstatList = (ArrayList) countryDetail.get(mapMIPNames);
                // Keys without samples are skipped, which also keeps the divisor below from being
                // zero.
                if (netstatList == null || netstatList.size() == 0) continue;

                double total7 = 0.0;
                double total8 = 0.0;
                double total9 = 0.0;
                double total10 = 0.0;
                double total11 = 0.0;
                double unusedTotal = 0.0;
                double total12 = 0.0;
                double max12 = 0.0;
                double total27 = 0.0;
                double max27 = 0.0;
                double total13 = 0.0;
                double total14 = 0.0;
                double total28 = 0.0;
                double total23 = 0.0;
                double total24 = 0.0;
                double total25 = 0.0;
                double total26 = 0.0;
                double total15To16 = 0.0;
                double total17To20 = 0.0;
                double total21To22 = 0.0;
                double total29 = 0.0;
                double total30 = 0.0;
                double total31 = 0.0;
                double total32 = 0.0;

                // The divisor is the full row count, so rows whose cell is zero or negative lower
                // the average instead of being left out.
                int netstatCount = netstatList.size();
                
                double inRepGeoTestTimes = netstatCount;
                
                for (int i = 0; i < netstatCount; i++) {
                     // Each sample must hold Double values at indexes 7 to 32. A null or
                     // non-Double cell throws, and the catch below ends the loop, so keys not yet
                     // processed get no measure this cycle. Index 0 is read but not used.
                     ArrayList netstatCurr = (ArrayList) netstatList.get(i);
                     
                     String timeStr = (String) netstatCurr.get(0);
                     double cell7 = (Double)netstatCurr.get(7);
                     double cell8 = (Double)netstatCurr.get(8);
                     double cell9 = (Double)netstatCurr.get(9);
                     double cell10 = (Double)netstatCurr.get(10);
                     double cell11 = (Double)netstatCurr.get(11);
                     double cell12 = (Double)netstatCurr.get(12);
                     double cell13 = (Double)netstatCurr.get(13);
                     double cell14 = (Double)netstatCurr.get(14);
                     double cell15 = (Double)netstatCurr.get(15);
                     double cell16 = (Double)netstatCurr.get(16);
                     double cell17 = (Double)netstatCurr.get(17);
                     double cell18 = (Double)netstatCurr.get(18);
                     double cell19 = (Double)netstatCurr.get(19);
                     double cell20 = (Double)netstatCurr.get(20);
                     double cell21 = (Double)netstatCurr.get(21);
                     double cell22 = (Double)netstatCurr.get(22);
                     double cell23 = (Double)netstatCurr.get(23);
                     double cell24 = (Double)netstatCurr.get(24);
                     double cell25 = (Double)netstatCurr.get(25);
                     double cell26 = (Double)netstatCurr.get(26);
                     double cell27 = (Double)netstatCurr.get(27);
                     double cell28 = (Double)netstatCurr.get(28);
                     double cell29 = (Double)netstatCurr.get(29);
                     double cell30 = (Double)netstatCurr.get(30);
                     double cell31 = (Double)netstatCurr.get(31);
                     double cell32 = (Double)netstatCurr.get(32);

                     // Only positive values are added, so negative readings count as zero. For
                     // cell12 values 4, -1 and 8 over three rows, total12 is 12, max12 is 8 and
                     // avg12 is 4.
                     if (cell7 > 0.0)
                        total7 += cell7;
                     if (cell8 > 0.0)
                        total8 += cell8;
                     if (cell9 > 0.0)
                        total9 += cell9;
                     if (cell10 > 0.0)
                        total10 += cell10;
                     if (cell11 > 0.0)
                        total11 += cell11;
                     if (cell12 > 0.0) {
                        total12 += cell12;
                        if (cell12 > max12) max12 = cell12;
                     }
                     if (cell27 > 0.0) {
                        total27 += cell27;
                        if (cell27 > max27) max27 = cell27;
                     }
                     if (cell13 > 0.0)
                        total13 += cell13;
                     if (cell14 > 0.0)
                        total14 += cell14;
                     if (cell28 > 0.0)
                        total28 += cell28;
                     if (cell23 > 0.0)
                        total23 += cell23;
                     if (cell24 > 0.0)
                        total24 += cell24;
                     if (cell25 > 0.0)
                        total25 += cell25;
                     if (cell26 > 0.0)
                        total26 += cell26;
                     // Cells 15-16, 17-20 and 21-22 are each pooled into one sum before averaging;
                     // for cells 17 to 20 of 1, 2, 0 and 3 in a single row, total17To20 gains 6.
                     if (cell15 > 0.0)
                        total15To16 += cell15;
                     if (cell16 > 0.0)
                        total15To16 += cell16;
                     if (cell17 > 0.0)
                        total17To20 += cell17;
                     if (cell18 > 0.0)
                        total17To20 += cell18;
                     if (cell19 > 0.0)
                        total17To20 += cell19;
                     if (cell20 > 0.0)
                        total17To20 += cell20;
                     if (cell21 > 0.0)
                        total21To22 += cell21;
                     if (cell22 > 0.0)
                        total21To22 += cell22;
                     if (cell29 > 0.0)
                        total29 += cell29;
                     if (cell30 > 0.0)
                        total30 += cell30;
                     if (cell31 > 0.0)
                        total31 += cell31;
                     if (cell32 > 0.0)
                        total32 += cell32;
                 }

                 // total7 and total31 are reported as plain sums without dividing, and total30
                 // enters only the ratio.
                 double avg8 = total8 / inRepGeoTestTimes;
                 double avg9 = total9 / inRepGeoTestTimes;
                 double avg10 = total10 / inRepGeoTestTimes;
                 double avg11 = total11 / inRepGeoTestTimes;
                 double avg10And11 = avg10 + avg11;
                 double avg12 = total12 / inRepGeoTestTimes;
                 double avg27 = total27 / inRepGeoTestTimes;
                 double avg13 = total13 / inRepGeoTestTimes;
                 double avg14 = total14 / inRepGeoTestTimes;
                 double avg13And14 = avg13 + avg14;
                 double avg23 = total23 / inRepGeoTestTimes;
                 double avg24 = total24 / inRepGeoTestTimes;
                 double avg25 = total25 / inRepGeoTestTimes;
                 double avg26 = total26 / inRepGeoTestTimes;
                 double avg15To16 = total15To16 / inRepGeoTestTimes;
                 double avg17To20 = total17To20 / inRepGeoTestTimes;
                 double avg21To22 = total21To22 / inRepGeoTestTimes;
                 // If every cell29 is non-positive, total29 is 0 and the ratio is reported as 0,
                 // the same value as for any other column with no data.
                 double ratio30To29 = total29 > 0.0 ? total30 / total29 : 0.0;
                 double avg29 = total29 / inRepGeoTestTimes;
                 double avg32 = total32 / inRepGeoTestTimes;

                 // Only averages 8, 9 and 23 are capped at 100; the other averages are not
                 // bounded.
                 if (avg8 > 100){
                    avg8 = 100.0;
                 }
                 
                 if (avg9 > 100){
                    avg9 = 100.0;
                 }

                 if (avg23 > 100){
                    avg23 = 100.0;
                 }
                                  
                 // The order of adds is the order addNewMeasure receives: 24 values, from total7
                 // through avg32.
                 ArrayList value = new ArrayList(); 

                 value.add(new Double(total7));
                 value.add(new Double(avg8));
                 value.add(new Double(avg9));
                 value.add(new Double(avg10));
                 value.add(new Double(avg11));
                 value.add(new Double(avg10And11));
                 value.add(new Double(avg12));
                 value.add(new Double(max12));
                 value.add(new Double(avg27));
                 value.add(new Double(max27));
                 value.add(new Double(avg13));
                 value.add(new Double(avg14));
                 value.add(new Double(avg13And14));
                 value.add(new Double(avg23));
                 value.add(new Double(avg24));
                 value.add(new Double(avg25));
                 value.add(new Double(avg26));
                 value.add(new Double(avg15To16));
                 value.add(new Double(avg17To20));
                 value.add(new Double(avg21To22));
                 value.add(new Double(avg29));
                 value.add(new Double(ratio30To29));
                 value.add(new Double(total31));
                 value.add(new Double(avg32));

                 addNewMeasure(mapMIPNames, value);
            }            
        }catch( Exception e ) {
            // Failures are written to the error log with the full stack trace and also printed to
            // standard error.
            logToErrorFile("ERROR", "VmgCountryTest", EgInstallInfo.getStackTraceAsString(e));            
            e.printStackTrace();
        }
    }
}

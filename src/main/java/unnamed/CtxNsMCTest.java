/*
 * Turns 26 cumulative readings for one reporting name into per-run differences. computeMeasures
 * runs collectMetrics, looks up this.reportingName in mediaClassificationHash and converts each
 * entry to a double. It subtracts the reading kept in previousValues from the previous call and
 * divides positive differences in slots 12 to 20 by 1024*1024. It then stores the raw readings as
 * the next baseline and hands the 26 differences to addNewMeasure. previousValues is the only
 * state carried between calls, so each run's result depends on the run before it; missing or short
 * data clears it and adds no measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsMCTest extends CtxNsTestBase {
    /**
     * Baseline for the next call: either empty or exactly 26 Doubles, where position i is the raw
     * reading of slot i from the last call that got past the size check. While it is empty every
     * slot reports -1, so the first run, and the run after any missing data, produce no real
     * differences.
     */
    private ArrayList previousValues = new ArrayList();

    /**
     * Hands argv to the base class, then calls setMeasureCount with the inherited measureCount
     * field and sets the inherited isNewDynamicInfoTest flag to true.
     */
    public CtxNsMCTest(String[] argv) {
        super(argv);
        this.setMeasureCount(this.measureCount);
        this.isNewDynamicInfoTest = true;
    }
    /**
     * Produces at most one measure list per call and never reads the parameters table. Call it
     * repeatedly on the same instance, since each call's differences are taken against the
     * readings kept by the previous call.
     */
    public void computeMeasures(Hashtable parameters) {
        try {
            // The lookup below reads mediaClassificationHash only after collectMetrics has run in
            // this call.
            this.collectMetrics();
            ArrayList mediaList               = null;
            // A null hash and a missing key both leave mediaList null, which the size check below
            // treats as no data.
            if(this.mediaClassificationHash != null && this.mediaClassificationHash.containsKey(this.reportingName) ) {
                mediaList = (ArrayList) this.mediaClassificationHash.get(this.reportingName);
            }

            // Fewer than 26 entries counts as no data: the baseline is emptied and nothing is
            // added. Emptying it means the next call with a full list reports -1 for every slot
            // instead of a difference spanning the gap. Entries past index 25 are ignored.
            if(mediaList == null || mediaList.size() < 26) {
                System.out.println("["+this.entity+"] mediaList is NULL or length is Zero. So return!");
                this.previousValues = new ArrayList();
                return;
            }

            // Each of the 26 entries must be a Long or null. Any other type throws
            // ClassCastException here, before the baseline is touched, so the older baseline is
            // still there for the next call.
            Long   value0        = (Long)mediaList.get(0);
            Long   value1        = (Long)mediaList.get(1);
            Long   value2        = (Long)mediaList.get(2);
            Long   value3        = (Long)mediaList.get(3);
            Long   value4        = (Long)mediaList.get(4);
            Long   value5        = (Long)mediaList.get(5);
            Long   value6        = (Long)mediaList.get(6);
            Long   value7        = (Long)mediaList.get(7);
            Long   value8        = (Long)mediaList.get(8);
            Long   value9        = (Long)mediaList.get(9);
            Long   value10       = (Long)mediaList.get(10);
            Long   value11       = (Long)mediaList.get(11);
            Long   value12       = (Long)mediaList.get(12);
            Long   value13       = (Long)mediaList.get(13);
            Long   value14       = (Long)mediaList.get(14);
            Long   value15       = (Long)mediaList.get(15);
            Long   value16       = (Long)mediaList.get(16);
            Long   value17       = (Long)mediaList.get(17);
            Long   value18       = (Long)mediaList.get(18);
            Long   value19       = (Long)mediaList.get(19);
            Long   value20       = (Long)mediaList.get(20);
            Long   value21       = (Long)mediaList.get(21);
            Long   value22       = (Long)mediaList.get(22);
            Long   value23       = (Long)mediaList.get(23);
            Long   value24       = (Long)mediaList.get(24);
            Long   value25       = (Long)mediaList.get(25);

            // A null reading becomes -5, which gives -1 for that slot; once stored as the baseline
            // it is negative, so the next run gives -1 too instead of a difference against -5.
            double current0      = (value0  != null ) ? value0.doubleValue() : -5;
            // A reading of 0 becomes 0.0 and counts as valid, since only negative values are
            // treated as missing further down.
            double current1      = (value1  != null ) ? value1.doubleValue() : -5;
            double current2      = (value2  != null ) ? value2.doubleValue() : -5;
            double current3      = (value3  != null ) ? value3.doubleValue() : -5;
            double current4      = (value4  != null ) ? value4.doubleValue() : -5;
            double current5      = (value5  != null ) ? value5.doubleValue() : -5;
            double current6      = (value6  != null ) ? value6.doubleValue() : -5;
            double current7      = (value7  != null ) ? value7.doubleValue() : -5;
            double current8      = (value8  != null ) ? value8.doubleValue() : -5;
            double current9      = (value9  != null ) ? value9.doubleValue() : -5;
            double current10     = (value10 != null ) ? value10.doubleValue() : -5;
            double current11     = (value11 != null ) ? value11.doubleValue() : -5;
            double current12     = (value12 != null ) ? value12.doubleValue() : -5;
            double current13     = (value13 != null ) ? value13.doubleValue() : -5;
            double current14     = (value14 != null ) ? value14.doubleValue() : -5;
            double current15     = (value15 != null ) ? value15.doubleValue() : -5;
            double current16     = (value16 != null ) ? value16.doubleValue() : -5;
            double current17     = (value17 != null ) ? value17.doubleValue() : -5;
            double current18     = (value18 != null ) ? value18.doubleValue() : -5;
            double current19     = (value19 != null ) ? value19.doubleValue() : -5;
            double current20     = (value20 != null ) ? value20.doubleValue() : -5;
            double current21     = (value21 != null ) ? value21.doubleValue() : -5;
            double current22     = (value22 != null ) ? value22.doubleValue() : -5;
            double current23     = (value23 != null ) ? value23.doubleValue() : -5;
            double current24     = (value24 != null ) ? value24.doubleValue() : -5;
            double current25     = (value25 != null ) ? value25.doubleValue() : -5;

            // -1 means no baseline. The delta test rejects any negative previous value, so these
            // defaults make every slot -1 whenever the stored baseline is not usable.
            double previous0     = -1;
            double previous1     = -1;
            double previous2     = -1;
            double previous3     = -1;
            double previous4     = -1;
            double previous5     = -1;
            double previous6     = -1;
            double previous7     = -1;
            double previous8     = -1;
            double previous9     = -1;
            double previous10    = -1;
            double previous11    = -1;
            double previous12    = -1;
            double previous13    = -1;
            double previous14    = -1;
            double previous15    = -1;
            double previous16    = -1;
            double previous17    = -1;
            double previous18    = -1;
            double previous19    = -1;
            double previous20    = -1;
            double previous21    = -1;
            double previous22    = -1;
            double previous23    = -1;
            double previous24    = -1;
            double previous25    = -1;
            
            // The stored list is only ever empty or 26 long, so either all 26 baselines are read
            // or none are. A slot stored as -5 from a null reading comes back negative here and
            // yields -1 again.
            if(this.previousValues != null && this.previousValues.size() >= 26) {
                previous0  = ((Double)this.previousValues.get(0)).doubleValue();
                previous1  = ((Double)this.previousValues.get(1)).doubleValue();
                previous2  = ((Double)this.previousValues.get(2)).doubleValue();
                previous3  = ((Double)this.previousValues.get(3)).doubleValue();
                previous4  = ((Double)this.previousValues.get(4)).doubleValue();
                previous5  = ((Double)this.previousValues.get(5)).doubleValue();
                previous6  = ((Double)this.previousValues.get(6)).doubleValue();
                previous7  = ((Double)this.previousValues.get(7)).doubleValue();
                previous8  = ((Double)this.previousValues.get(8)).doubleValue();
                previous9  = ((Double)this.previousValues.get(9)).doubleValue();
                previous10 = ((Double)this.previousValues.get(10)).doubleValue();
                previous11 = ((Double)this.previousValues.get(11)).doubleValue();
                previous12 = ((Double)this.previousValues.get(12)).doubleValue();
                previous13 = ((Double)this.previousValues.get(13)).doubleValue();
                previous14 = ((Double)this.previousValues.get(14)).doubleValue();
                previous15 = ((Double)this.previousValues.get(15)).doubleValue();
                previous16 = ((Double)this.previousValues.get(16)).doubleValue();
                previous17 = ((Double)this.previousValues.get(17)).doubleValue();
                previous18 = ((Double)this.previousValues.get(18)).doubleValue();
                previous19 = ((Double)this.previousValues.get(19)).doubleValue();
                previous20 = ((Double)this.previousValues.get(20)).doubleValue();
                previous21 = ((Double)this.previousValues.get(21)).doubleValue();
                previous22 = ((Double)this.previousValues.get(22)).doubleValue();
                previous23 = ((Double)this.previousValues.get(23)).doubleValue();
                previous24 = ((Double)this.previousValues.get(24)).doubleValue();
                previous25 = ((Double)this.previousValues.get(25)).doubleValue();
            }
            
            double spare0      = -5;
            double spare1      = -5;
            double spare2      = -5;
            double spare3      = -5;
            double spare4      = -5;
            double spare5      = -5;
            double spare6      = -5;
            double spare7      = -5;
            double spare8      = -5;
            double spare9      = -5;
            double spare10     = -5;
            double spare11     = -5;
            double spare12     = -5;
            double spare13     = -5;
            double spare14     = -5;
            double spare15     = -5;
            double spare16     = -5;
            double spare17     = -5;
            double spare18     = -5;
            double spare19     = -5;
            double spare20     = -5;
            double spare21     = -5;
            double spare22     = -5;
            double spare23     = -5;
            double spare24     = -5;
            double spare25     = -5;
            

            // A delta is -1 when the time since the last test is negative or the slot has no valid
            // current value or baseline. A counter that drops gives a real negative delta, for
            // example 100 - 250 = -150, and that value is passed on as it stands.
            double delta0      = (this.timeSinceLastTest < 0 || previous0 < 0 || current0 < 0)   ? -1 : current0 - previous0;
            // Every slot uses the same rule as slot 0. For example, a reading of 5000 against a
            // baseline of 3000 gives 2000, and a reading of 0 against 40 gives -40.
            // timeSinceLastTest is the same for every slot, so a negative value turns all 26
            // deltas into -1 at once.
            double delta1      = (this.timeSinceLastTest < 0 || previous1 < 0 || current1 < 0)   ? -1 : current1 - previous1;
            double delta2      = (this.timeSinceLastTest < 0 || previous2 < 0 || current2 < 0)   ? -1 : current2 - previous2;
            double delta3      = (this.timeSinceLastTest < 0 || previous3 < 0 || current3 < 0)   ? -1 : current3 - previous3;
            double delta4      = (this.timeSinceLastTest < 0 || previous4 < 0 || current4 < 0)   ? -1 : current4 - previous4;

            double delta5      = (this.timeSinceLastTest < 0 || previous5 < 0 || current5 < 0) ? -1 : current5 - previous5;
            double delta6      = (this.timeSinceLastTest < 0 || previous6 < 0 || current6 < 0)   ? -1 : current6 - previous6;
            double delta7      = (this.timeSinceLastTest < 0 || previous7 < 0 || current7 < 0)   ? -1 : current7 - previous7;
            double delta8      = (this.timeSinceLastTest < 0 || previous8 < 0 || current8 < 0)   ? -1 : current8 - previous8;
            double delta9      = (this.timeSinceLastTest < 0 || previous9 < 0 || current9 < 0)   ? -1 : current9 - previous9;

			double delta10	   = (this.timeSinceLastTest < 0 || previous10 < 0 || current10 < 0)   ? -1 : current10 - previous10;
            double delta11      = (this.timeSinceLastTest < 0 || previous11 < 0 || current11 < 0)   ? -1 : current11 - previous11;
            double delta12      = (this.timeSinceLastTest < 0 || previous12 < 0 || current12 < 0)   ? -1 : current12 - previous12;
            double delta13      = (this.timeSinceLastTest < 0 || previous13 < 0 || current13 < 0)   ? -1 : current13 - previous13;
            double delta14      = (this.timeSinceLastTest < 0 || previous14 < 0 || current14 < 0)   ? -1 : current14 - previous14;

            double delta15     = (this.timeSinceLastTest < 0 || previous15 < 0 || current15 < 0)   ? -1 : current15 - previous15;
            double delta16     = (this.timeSinceLastTest < 0 || previous16 < 0 || current16 < 0)   ? -1 : current16 - previous16;
			double delta17	   = (this.timeSinceLastTest < 0 || previous17 < 0 || current17 < 0)   ? -1 : current17 - previous17;
			double delta18     = (this.timeSinceLastTest < 0 || previous18 < 0 || current18 < 0)   ? -1 : current18 - previous18;
            double delta19      = (this.timeSinceLastTest < 0 || previous19 < 0 || current19 < 0)   ? -1 : current19 - previous19;
            
            double delta20       = (this.timeSinceLastTest < 0 || previous20 < 0 || current20 < 0)   ? -1 : current20 - previous20;
            double delta21      = (this.timeSinceLastTest < 0 || previous21 < 0 || current21 < 0)   ? -1 : current21 - previous21;
			double delta22	   = (this.timeSinceLastTest < 0 || previous22 < 0 || current22 < 0)   ? -1 : current22 - previous22;
			double delta23	   = (this.timeSinceLastTest < 0 || previous23 < 0 || current23 < 0)   ? -1 : current23 - previous23;
            double delta24     = (this.timeSinceLastTest < 0 || previous24 < 0 || current24 < 0)   ? -1 : current24 - previous24;
			double delta25	   = (this.timeSinceLastTest < 0 || previous25 < 0 || current25 < 0)   ? -1 : current25 - previous25;

            // scale positive deltas 12..20 down by 1024*1024
            if(delta12 > 0) delta12 = delta12/(1024.0*1024.0);
            // Only positive deltas are divided, so the -1 marker, zero and counter drops keep
            // their raw values in slots 12 to 20. For example, 3145728 becomes 3.0 while -150
            // stays -150. Slots 0 to 11 and 21 to 25 are never divided.
            if(delta13 > 0) delta13 = delta13/(1024.0*1024.0);
            if(delta14 > 0) delta14 = delta14/(1024.0*1024.0);
            if(delta15 > 0) delta15 = delta15/(1024.0*1024.0);
            if(delta16 > 0) delta16 = delta16/(1024.0*1024.0);
            if(delta17 > 0) delta17 = delta17/(1024.0*1024.0);
            if(delta18 > 0) delta18 = delta18/(1024.0*1024.0);
            if(delta19 > 0) delta19 = delta19/(1024.0*1024.0);
            if(delta20 > 0) delta20 = delta20/(1024.0*1024.0);
            
            // The baseline is replaced only after every delta has been taken from the old one. It
            // stores the raw current readings, -5 included, not the scaled deltas, so slots 12 to
            // 20 are compared unscaled next time. It is replaced even when timeSinceLastTest is
            // negative.
            this.previousValues = new ArrayList();

            // Position i must hold slot i, matching the indexes used when the baseline is read
            // back on the next call.
            this.previousValues.add(new Double(current0));
            this.previousValues.add(new Double(current1));
            this.previousValues.add(new Double(current2));
            this.previousValues.add(new Double(current3));

            this.previousValues.add(new Double(current4));
            this.previousValues.add(new Double(current5));
            this.previousValues.add(new Double(current6));
            this.previousValues.add(new Double(current7));

            this.previousValues.add(new Double(current8));
            this.previousValues.add(new Double(current9));
            this.previousValues.add(new Double(current10));
            this.previousValues.add(new Double(current11));

            this.previousValues.add(new Double(current12));
            this.previousValues.add(new Double(current13));
            this.previousValues.add(new Double(current14));
            this.previousValues.add(new Double(current15));

            this.previousValues.add(new Double(current16));
            this.previousValues.add(new Double(current17));
            this.previousValues.add(new Double(current18));
            this.previousValues.add(new Double(current19));

            this.previousValues.add(new Double(current20));
            this.previousValues.add(new Double(current21));
            this.previousValues.add(new Double(current22));
            this.previousValues.add(new Double(current23));
            
            this.previousValues.add(new Double(current24));
            this.previousValues.add(new Double(current25));
            
            // deltaList uses the same slot order as the baseline: position i is the delta for
            // reading i, 26 Doubles in all.
            ArrayList deltaList = new ArrayList();

            deltaList.add(new Double(delta0));
            deltaList.add(new Double(delta1));
            deltaList.add(new Double(delta2));
            deltaList.add(new Double(delta3));

            deltaList.add(new Double(delta4));
            deltaList.add(new Double(delta5));
            deltaList.add(new Double(delta6));
            deltaList.add(new Double(delta7));

            deltaList.add(new Double(delta8));
            deltaList.add(new Double(delta9));
            deltaList.add(new Double(delta10));
            deltaList.add(new Double(delta11));

            deltaList.add(new Double(delta12));
            deltaList.add(new Double(delta13));
            deltaList.add(new Double(delta14));
            deltaList.add(new Double(delta15));

            deltaList.add(new Double(delta16));
            deltaList.add(new Double(delta17));
            deltaList.add(new Double(delta18));
            deltaList.add(new Double(delta19));

            deltaList.add(new Double(delta20));
            deltaList.add(new Double(delta21));
            deltaList.add(new Double(delta22));
            deltaList.add(new Double(delta23));
            
             deltaList.add(new Double(delta24));
             deltaList.add(new Double(delta25));


            // This is the only place a measure is added; the early return and the exception path
            // add none for this run.
            this.addNewMeasure(deltaList);
        }
        catch(Exception e) {
            // The exception is printed, its stack trace is written to the error file at level
            // ERROR under this.entity, and it is printed again; the method then returns normally
            // with no measure added.
            System.out.println("["+this.entity+"] Exception occured while calling the computeMeasures method "+e);
            String errorMessage = EgInstallInfo.getStackTraceAsString(e);
            this.logToErrorFile("ERROR",this.entity,errorMessage);
            e.printStackTrace();
        }
    }

}

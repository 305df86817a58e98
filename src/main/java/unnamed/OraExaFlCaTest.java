/*
 * Collects flash cache metrics from lines of metric text and reports them as one row of 24
 * numbers. getFlashCacheMeasures pulls the lines from getFlashCacheMetricCurrentDetails and picks
 * out each metric by its leading name. It converts the value tokens to doubles, derives the usable
 * size and usage percentage, and returns everything in a fixed order. computeMeasures passes that
 * list to addNewMeasure through debugComputeMeasures, while main runs the same path in debug mode,
 * which only prints it. The class keeps no fields of its own, so each run re-reads and re-parses
 * the data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraExaFlCaTest extends OraExaBase
{

    /**
     * Arguments go straight to OraExaBase; main passes them after replacing the value that follows
     * "-password".
     */
    public OraExaFlCaTest (String[] args)
    {
        super(args);
    }

    /**
     * The live path: dbgFlag false means the parsed list is reported, not just printed.
     */
    @Override
    public void computeMeasures (Hashtable _dbTargetInfo)
    {
        debugComputeMeasures(_dbTargetInfo, false);
    }

    /**
     * With dbgFlag true the list is only printed, which lets main check the parsing without
     * reporting a measure. _dbTargetInfo is not read here. The whole list goes to addNewMeasure as
     * one row with no info key, unlike the flash log test, which adds one row per flash log name.
     */
    public void debugComputeMeasures (Hashtable _dbTargetInfo, boolean dbgFlag)
    {
        String meth = methodNameTemplate("debugComputeMeasures");
        ArrayList<Double> _mesureArList = new ArrayList();

        // Returns an empty list, not null, when no metric data was found.
        ArrayList flashCacheMesureArList = getFlashCacheMeasures();

        // isArrayListNull decides whether an empty list takes the reporting branch or the "not
        // available" message.
        if( ! isArrayListNull(flashCacheMesureArList) )
        {
            {
               if (! dbgFlag)
               {
                  // Skipped in debug mode, so main never reports a measure.
                  addNewMeasure( flashCacheMesureArList );
               }
               printOut(meth + " MeasureArrayList :" + flashCacheMesureArList );
            }
        }
        else
        {
            printOut (meth + " Measures for the Flash cache test is null or not available");
        }
    }

    /**
     * getFlashCacheMeasures - method to collect Flash Cache measures
     * @return FlashCacheArray
     */
    protected ArrayList getFlashCacheMeasures ()
    {
        // Works in two passes. The loop stores the raw value token of each recognised line as a
        // string, and only after the loop are the rate strings converted. A metric line can
        // therefore appear anywhere in the data, and a later duplicate line overwrites an earlier
        // one.
        String meth = methodNameTemplate("getFlashCacheMeasures");
        String sMName                   = "";
        String sMValue                  = "";
        String sFcIoByRSec              = "";
        String sFcIoByRMissSec          = "";
        String sFcIoByRSkipSec          = "";
        String sFcIoByRSkipFcThrottleSec  = "";
        String sFcIoByRSkipLgSec        = "";
        String sFcIoByWSec              = "";
        String sFcIoByWDiskWriterSec    = "";
        String sFcIoByWSkipSec          = "";
        String sFcIoByWSkipFcThrottleSec  = "";
        String sFcIoByWSkipLgSec        = "";
        String sFcIoRqRSec              = "";
        String sFcIoRqRMissSec          = "";
        String sFcIoRqRSkipSec          = "";
        String sFcIoRqRSkipFcThrottleSec  = "";
        String sFcIoRqRSkipLgSec        = "";
        String sFcIoRqWSec              = "";
        String sFcIoRqWDiskWriterSec    = "";
        String sFcIoRqWSkipSec          = "";
        String sFcIoRqWSkipFcThrottleSec  = "";
        String sFcIoRqWSkipLgSec        = "";
        String sUsedFcSize              = "";
        String sAllocatedCacheSize      = "";
        // The rate values are all overwritten by convertToDouble after the loop. -5.0 therefore
        // survives only in the two sizes, when their FC_BY_USED or FC_BY_ALLOCATED line is
        // missing, and then feeds the usable size and the percentage.
        double fcIoByRSec                  = -5.0;
        double fcIoByRMissSec              = -5.0;
        double fcIoByRSkipSec              = -5.0;
        double fcIoByRSkipFcThrottleSec    = -5.0;
        double fcIoByRSkipLgSec            = -5.0;
        double fcIoByWSec                  = -5.0;
        double fcIoByWDiskWriterSec        = -5.0;
        double fcIoByWSkipSec              = -5.0;
        double fcIoByWSkipFcThrottleSec    = -5.0;
        double fcIoByWSkipLgSec            = -5.0;
        double fcIoRqRSec                  = -5.0;
        double fcIoRqRMissSec              = -5.0;
        double fcIoRqRSkipSec              = -5.0;
        double fcIoRqRSkipFcThrottleSec    = -5.0;
        double fcIoRqRSkipLgSec            = -5.0;
        double fcIoRqWSec                  = -5.0;
        double fcIoRqWDiskWriterSec        = -5.0;
        double fcIoRqWSkipSec              = -5.0;
        double fcIoRqWSkipFcThrottleSec    = -5.0;
        double fcIoRqWSkipLgSec            = -5.0;
        double dUsedFcSize              = -5.0;
        double dAllocatedCacheSize      = -5.0;
        double usableFcSize             = -5.0;
        double fcUsagePct               = -5.0;
        int sMCounter                   = 0;

        // Returned as is; it stays empty when no data is available, so callers get an empty list
        // rather than null.
        ArrayList alOutputMeasures      = new ArrayList();
        ArrayList alFcSize              = new ArrayList();
        ArrayList alMessureArray        = new ArrayList();

            // Each element is cast to String and trimmed below, so every element must be a
            // non-null String; nothing in this method catches an exception from that cast or trim.
            ArrayList alMCLIData = getFlashCacheMetricCurrentDetails();
            this.printOut( meth + "Data for Metric_Current_Attributes is :" + alMCLIData);

            // check if data is available before calling futher methods
            if( isArrayListNull(alMCLIData) )
            {
                this.printOut( meth + "Metric_Current_Attributes measures not available");
            }
            else
            {
                int fcsize = alMCLIData.size();
                this.printOut( meth + "Size of Metric_Current_Attributes Data :" + fcsize);
                // Lines that match none of the prefixes below are ignored.
                for( int i=0; i < fcsize; i++ )
                {
                    String fcData = "";
                    alFcSize = new ArrayList();

                    // Trimming first lets a line with leading whitespace still match the
                    // startsWith checks.
                    fcData = ((String)alMCLIData.get(i)).trim();

                    // Each prefix ends with a space, so only the exact metric name matches, not a
                    // longer name that begins with it. getTokenString splits on tab and space, so
                    // index 0 is the name and index 1 is the value; a line "FC_IO_BY_R_SEC 12.5"
                    // would store "12.5".
                    if(fcData.startsWith("FC_IO_BY_R_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByRSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_R_MISS_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByRMissSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_R_SKIP_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByRSkipSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_R_SKIP_FC_THROTTLE_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByRSkipFcThrottleSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_R_SKIP_LG_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByRSkipLgSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_W_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByWSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_W_DISK_WRITER_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByWDiskWriterSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_W_SKIP_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByWSkipSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_W_SKIP_FC_THROTTLE_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByWSkipFcThrottleSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_BY_W_SKIP_LG_SEC "))                            {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoByWSkipLgSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_R_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqRSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_R_MISS_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqRMissSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_R_SKIP_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqRSkipSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_R_SKIP_FC_THROTTLE_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqRSkipFcThrottleSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_R_SKIP_LG_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqRSkipLgSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_W_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqWSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_W_DISK_WRITER_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqWDiskWriterSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_W_SKIP_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqWSkipSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_W_SKIP_FC_THROTTLE_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqWSkipFcThrottleSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_IO_RQ_W_SKIP_LG_SEC "))
                    {
                        alMessureArray = getTokenString(fcData,"\t ");
                        sFcIoRqWSkipLgSec = (String) alMessureArray.get(1);
                    }
                    else if(fcData.startsWith("FC_BY_USED "))
                    {
                        // Size lines carry a unit as a third token at index 2. getCalculatedSize
                        // receives that unit together with the target "GB", so allocated and used
                        // come out in the same unit for the subtraction and ratio below.
                        alMessureArray = getTokenString(fcData,"\t ");
                        sUsedFcSize = (String)alMessureArray.get (1);
                        dUsedFcSize = convertToDouble(sUsedFcSize);
                        printOut( meth + "Used CacheSize :" + sUsedFcSize );
                        // The printed value above is the raw token, before this rescaling.
                        dUsedFcSize = getCalculatedSize(dUsedFcSize,(String)alMessureArray.get (2),"GB");
                    }

                    else if (fcData.startsWith("FC_BY_ALLOCATED "))
                    {
                        // Same two-step parse as FC_BY_USED, applied to the allocated size.
                        alMessureArray = getTokenString(fcData,"\t ");
                        sAllocatedCacheSize = (String)alMessureArray.get (1);
                        dAllocatedCacheSize = convertToDouble(sAllocatedCacheSize);
                        printOut( meth + "Allocated CacheSize :" + sAllocatedCacheSize );
                        dAllocatedCacheSize = getCalculatedSize(dAllocatedCacheSize,(String)alMessureArray.get (2),"GB");

                    }
                }

                // Conversion happens after the loop, so the order of lines in the data does not
                // matter. A metric whose line never appeared is converted from its initial string
                // value, and the result then depends on convertToDouble.
                fcIoByRSec = this.convertToDouble(sFcIoByRSec);
                fcIoByRMissSec = this.convertToDouble(sFcIoByRMissSec);
                fcIoByRSkipSec = this.convertToDouble(sFcIoByRSkipSec);
                fcIoByRSkipFcThrottleSec = this.convertToDouble(sFcIoByRSkipFcThrottleSec);
                fcIoByRSkipLgSec = this.convertToDouble(sFcIoByRSkipLgSec);
                fcIoByWSec = this.convertToDouble(sFcIoByWSec);
                fcIoByWDiskWriterSec = this.convertToDouble(sFcIoByWDiskWriterSec);
                fcIoByWSkipSec = this.convertToDouble(sFcIoByWSkipSec);
                fcIoByWSkipFcThrottleSec = this.convertToDouble(sFcIoByWSkipFcThrottleSec);
                fcIoByWSkipLgSec = this.convertToDouble(sFcIoByWSkipLgSec);
                fcIoRqRSec = this.convertToDouble(sFcIoRqRSec);
                fcIoRqRMissSec = this.convertToDouble(sFcIoRqRMissSec);
                fcIoRqRSkipSec = this.convertToDouble(sFcIoRqRSkipSec);
                fcIoRqRSkipFcThrottleSec = this.convertToDouble(sFcIoRqRSkipFcThrottleSec);
                fcIoRqRSkipLgSec = this.convertToDouble(sFcIoRqRSkipLgSec);
                fcIoRqWSec = this.convertToDouble(sFcIoRqWSec);
                fcIoRqWDiskWriterSec = this.convertToDouble(sFcIoRqWDiskWriterSec);
                fcIoRqWSkipSec = this.convertToDouble(sFcIoRqWSkipSec);
                fcIoRqWSkipFcThrottleSec = this.convertToDouble(sFcIoRqWSkipFcThrottleSec);
                fcIoRqWSkipLgSec = this.convertToDouble(sFcIoRqWSkipLgSec);

                // Usable size is allocated minus used, rounded to two places: allocated 100.0 and
                // used 25.5 give 74.5.
                usableFcSize = roundDouble((dAllocatedCacheSize - dUsedFcSize),2);
                // Percentage is used over allocated times 100, rounded to two places: 25.5 of
                // 100.0 gives 25.5. If both size lines are missing, both sizes stay -5.0, giving
                // 100.0 here and 0.0 for usable. An allocated size of 0 makes the division yield
                // Infinity or NaN before rounding.
                fcUsagePct = roundDouble( ( (dUsedFcSize/dAllocatedCacheSize) * 100 ),2);

                // Debug output only; these labels do not affect the returned list.
                printOut( meth + "fcReadHits                :" + fcIoByRSec );
                printOut( meth + "fcReadMisses              :" + fcIoByRMissSec );
                printOut( meth + "skippedReads              :" + fcIoByRSkipSec );
                printOut( meth + "skipReadsDueToHeavyLoad   :" + fcIoByRSkipFcThrottleSec );
                printOut( meth + "skipReadsDueToLargeIO     :" + fcIoByRSkipLgSec );
                printOut( meth + "fcWriteHits               :" + fcIoByWSec );
                printOut( meth + "fcWriteMisses             :" + fcIoByWDiskWriterSec );
                printOut( meth + "skippedWrites             :" + fcIoByWSkipSec );
                printOut( meth + "skipWritesDueToHeavyLoad  :" + fcIoByWSkipFcThrottleSec );
                printOut( meth + "skipWritesDueToLargeIO    :" + fcIoByWSkipLgSec );
                printOut( meth + "readRequestHits           :" + fcIoRqRSec );
                printOut( meth + "readRequestMisses         :" + fcIoRqRMissSec );
                printOut( meth + "skippedReadRequests       :" + fcIoRqRSkipSec );
                printOut( meth + "skipReadReqDueHeavyLoad   :" + fcIoRqRSkipFcThrottleSec );
                printOut( meth + "skipReadReqDueLargeIO     :" + fcIoRqRSkipLgSec );
                printOut( meth + "writeRequestHits          :" + fcIoRqWSec );
                printOut( meth + "writeRequestMisses        :" + fcIoRqWDiskWriterSec );
                printOut( meth + "skippedWriteRequests      :" + fcIoRqWSkipSec );
                printOut( meth + "skipWriteReqDueHeavyLoad  :" + fcIoRqWSkipFcThrottleSec );
                printOut( meth + "skipWriteReqDueLargeIO    :" + fcIoRqWSkipLgSec );
                printOut( meth + "fcSizeAllocated           :" + dAllocatedCacheSize );
                printOut( meth + "usedFCSize                :" + dUsedFcSize );
                printOut( meth + "usableFCSize              :" + usableFcSize );
                printOut( meth + "fcUsagePCT                :" + fcUsagePct );


                // construct arraylist of measures
                alOutputMeasures.add( new Double(fcIoByRSec) );
                alOutputMeasures.add( new Double(fcIoByRMissSec) );
                alOutputMeasures.add( new Double(fcIoByRSkipSec) );
                alOutputMeasures.add( new Double(fcIoByRSkipFcThrottleSec) );
                alOutputMeasures.add( new Double(fcIoByRSkipLgSec) );
                alOutputMeasures.add( new Double(fcIoByWSec) );
                alOutputMeasures.add( new Double(fcIoByWDiskWriterSec) );
                alOutputMeasures.add( new Double(fcIoByWSkipSec) );
                alOutputMeasures.add( new Double(fcIoByWSkipFcThrottleSec) );
                alOutputMeasures.add( new Double(fcIoByWSkipLgSec) );
                alOutputMeasures.add( new Double(fcIoRqRSec) );
                alOutputMeasures.add( new Double(fcIoRqRMissSec) );
                alOutputMeasures.add( new Double(fcIoRqRSkipSec) );
                alOutputMeasures.add( new Double(fcIoRqRSkipFcThrottleSec) );
                alOutputMeasures.add( new Double(fcIoRqRSkipLgSec) );
                alOutputMeasures.add( new Double(fcIoRqWSec) );
                alOutputMeasures.add( new Double(fcIoRqWDiskWriterSec) );
                alOutputMeasures.add( new Double(fcIoRqWSkipSec) );
                alOutputMeasures.add( new Double(fcIoRqWSkipFcThrottleSec) );
                alOutputMeasures.add( new Double(fcIoRqWSkipLgSec) );
                // After the 20 rate values come the four sizes, allocated, used, usable and
                // percentage, giving 24 entries. Each value is identified only by its position, so
                // reordering these lines changes which measure it is reported as.
                alOutputMeasures.add( new Double(dAllocatedCacheSize) );
                alOutputMeasures.add( new Double(dUsedFcSize) );
                alOutputMeasures.add( new Double(usableFcSize) );
                alOutputMeasures.add( new Double(fcUsagePct) );

                // Logs 24 whenever this branch is reached.
                printOut( meth + "Size of Measure ArrayList Data :" + alOutputMeasures.size());
            }

        // Empty when no metric data was available, otherwise the 24 values in the order above.
        return alOutputMeasures;
    }


    /**
     * Standalone debug entry point: runs the whole collection with dbgFlag true and an empty
     * target table. Nothing is added as a measure, and the parsed values appear only in the
     * printed output.
     */
    public static void main(String args[])
    {
        // Only the first "-password" argument is handled. The argument after it is replaced in
        // place with its decrypted form before args reach the constructor.
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equalsIgnoreCase("-password"))
            {
                String sDecryptedPassword = EgCrypt.decrypt(args[i+1]);
                // Text from the "~EG~" marker onward is cut off. Only the substring sits under
                // this if; the trim on the next line runs in both cases.
                if (sDecryptedPassword.indexOf("~EG~") != -1 )
                  sDecryptedPassword = sDecryptedPassword.substring(0,sDecryptedPassword.indexOf("~EG~"));
                  args[i + 1] = sDecryptedPassword.trim();
                // Stops scanning, so later "-password" arguments are left as given.
                break;
            }
        }
	OraExaFlCaTest fcd = new OraExaFlCaTest(args);
        // debugComputeMeasures never reads this table, so an empty one is enough.
        Hashtable _dbTargetInfo = new Hashtable();

        fcd.debugComputeMeasures(_dbTargetInfo, true);
    }
}

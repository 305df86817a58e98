/*
 * Counts newly found log lines per source and severity, and reports each source as one row of nine
 * values. computeMeasures first calls computeNow, then groups getNewLines by the sixth field
 * through getMatchedLines, whose keys have the form "source#level" and whose values hold a match
 * count followed by the matched lines. Each level is folded into a fixed slot order, and the raw
 * lines of levels named in the Provide_Details_For parameter are kept in DdMap. getDDContents
 * hands DdMap to the detailed-diagnosis callbacks, so they see only the lines of the latest
 * computeMeasures run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EgSysLogLevelTest extends EgSysLogBase
{
    /**
     * Raw result of getMatchedLines for the current run, keyed "source#level" with the level text
     * as written in the log.
     */
    private java.util.Hashtable measuresMap = null;
    /**
     * Detail lines per "source#Level" key, where Level is the canonical name the callbacks ask
     * for, such as "Info" for any informational variant; rebuilt on every run.
     */
    private	java.util.Hashtable DdMap;
    /**
     * Lower-cased, trimmed level names taken from Provide_Details_For; a level's lines are stored
     * only when its log text, lower-cased, equals one of these entries.
     */
    private java.util.ArrayList ddmeasurelist = new java.util.ArrayList();

    public EgSysLogLevelTest(String[] args)
    {
      super(args);

      String ddReq = getValueForParam("Provide_Details_For");
      if(ddReq != null && ddReq.trim().length() > 0)
      {
        // For example "Error, Warning" yields "error" and "warning"; a blank or missing parameter
        // leaves the list empty, so no detail lines are ever kept.
        String[] split = ddReq.split(",");
        for(int i = 0; i < split.length; i++)
          ddmeasurelist.add(split[i].toLowerCase().trim());
      }


      dd = true;
      fixedTestPeriod = true;
    }

    public void computeMeasures(Hashtable ht)
    {
      try
      {
        // compute matching strings
        computeNow(); //to find the new lines

        // A fresh table on each run, so detail lines from an earlier run never reach the
        // callbacks.
        DdMap = new Hashtable();

        double unMappedErrorCounts = 0.0;
        double unMappedEmergencyCounts = 0.0;
        double unMappedCriticalCounts = 0.0;
        double unMappedDebugCounts = 0.0;
        double unMappedInfoCounts = 0.0;
        double unMappedWarningCounts = 0.0;
        double unMappedAlertCounts = 0.0;
        double unMappedNoticeCounts = 0.0;
        double unMappedOtherCounts = 0.0;

        // 5 is for to identify the severity (log level), as the log level is the 6th field
        // in the file we need to specify '5', for which value the hashset is to be derived

        measuresMap = getMatchedLines(getNewLines(), 5);

        //Input: a Hashtable with Keys (Source name # severity (log level)) and
        //the corresponding values as the sum of the matched values with the Keys

        //Algo:: Recreate the Table with keys as "Source name" and its corresponding
        //values are the individual log levels and its corresponding matched count

        java.util.Hashtable outboundMap = new java.util.Hashtable();

        //outboundMap utilizes, "ArrayList" for the corresponding values, with order as
        //error, emergency, critical,debug, informational, warning, alert, notice, others

            Enumeration enumeration = measuresMap.keys();


            while(enumeration.hasMoreElements())
            {
               String key = (String)enumeration.nextElement();

               String key1 = "", key2 = "";
               ArrayList al = null; //null each time to avoid any unwanted assignemnts.

               // Keys without a '#' cannot be split into source and level and are skipped.
               if( key.indexOf("#") >1 ) //found matched string
               {
                   key1 = (key.split("#"))[0].trim(); //Source
                   key2 = (key.split("#"))[1].trim(); //Level

               // Every source gets nine zeroed slots in the order error, emergency, critical,
               // debug, info, warning, alert, notice, other, so levels absent from the log still
               // report 0.0.
               if(!outboundMap.containsKey(key1))
                 {
                  al = new ArrayList(); //create a new list for each set
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  al.add(new Double(0.0));
                  outboundMap.put(key1, al);
                 } // end of if

               // The checks run in a fixed order and the first one that accepts the level wins; a
               // level that passes none of them adds nothing to the row.
               if(key2.equalsIgnoreCase("Error") || isMatch(key2, "*err*"))
               {

                 al = (ArrayList)measuresMap.get(key);

                 // Element 0 of the matched entry is the Integer count and element 1 is the list
                 // of matching lines.
                 double errorCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(0, new Double(errorCounts));

                 // The test uses the level text from the log, lower-cased: with "error"
                 // configured, a level of "ERROR" qualifies but "err" does not, even though both
                 // land in slot 0.
                 if(ddmeasurelist.contains(key2.toLowerCase()))
                     DdMap.put(key1+"#"+"Error",(ArrayList)al.get(1));
               }
               else if(key2.equalsIgnoreCase("Emergency") || isMatch(key2, "*emerg*"))
               {
                 al = (ArrayList)measuresMap.get(key);

                 double emergencyCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(1, new Double(emergencyCounts));

                 if(ddmeasurelist.contains(key2.toLowerCase()))
                     DdMap.put(key1+"#"+"Emergency",(ArrayList)al.get(1));
               }

               else if(key2.equalsIgnoreCase("Critical") || isMatch(key2, "*criti*") )
               {
                 al = (ArrayList)measuresMap.get(key);

                 double criticalCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(2, new Double(criticalCounts));

                 if(ddmeasurelist.contains(key2.toLowerCase()))
                     DdMap.put(key1+"#"+"Critical",(ArrayList)al.get(1));
               }

               else if(key2.equalsIgnoreCase("Debug") || isMatch(key2,"*debug*"))
               {
                 al = (ArrayList)measuresMap.get(key);

                 double debugCounts = ( (Integer) al.get(0)).intValue();
                 ((ArrayList)outboundMap.get(key1)).set(3, new Double(debugCounts));

                 if(ddmeasurelist.contains(key2.toLowerCase()))
                     DdMap.put(key1+"#"+"Debug",(ArrayList)al.get(1));
               }

               else if(key2.equalsIgnoreCase("Informational")|| isMatch(key2,"*info*"))
               {
                 al = (ArrayList)measuresMap.get(key);

                 double infoCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(4, new Double(infoCounts));

                 // Stored under "Info" rather than the log text because infomation_dd looks up
                 // "source#Info".
                 if(ddmeasurelist.contains(key2.toLowerCase()))
                     DdMap.put(key1+"#"+"Info",(ArrayList)al.get(1));
               }

               else if(key2.equalsIgnoreCase("Warning") || isMatch(key2,"*warning*") )
               {
                 al = (ArrayList)measuresMap.get(key);

                 double warningCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(5, new Double(warningCounts));

                 if(ddmeasurelist.contains(key2.toLowerCase()))
                    DdMap.put(key1+"#"+"Warning",(ArrayList)al.get(1));
               }

               else if(key2.equalsIgnoreCase("Alert") || isMatch(key2,"*alert*") )
               {
                 al = (ArrayList)measuresMap.get(key);

                 double alertCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(6, new Double(alertCounts));

                 if(ddmeasurelist.contains(key2.toLowerCase()))
                   DdMap.put(key1+"#"+"Alert",(ArrayList)al.get(1));
               }

               else if(key2.equalsIgnoreCase("Notice") || isMatch(key2,"*notice*") )
               {
                 al = (ArrayList)measuresMap.get(key);

                 double noticeCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(7, new Double(noticeCounts));

                 if(ddmeasurelist.contains(key2.toLowerCase()))
                  DdMap.put(key1+"#"+"Notice",(ArrayList)al.get(1));
               }

               else if(key2.equalsIgnoreCase("Other") || isMatch(key2,"*other*") )
               {
                 al = (ArrayList)measuresMap.get(key);

                 double otherCounts = ( (Integer) al.get(0)).intValue();
                 ( (ArrayList) outboundMap.get(key1)).set(8, new Double(otherCounts));

                 if(ddmeasurelist.contains(key2.toLowerCase()))
                  DdMap.put(key1+"#"+"Other",(ArrayList)al.get(1));
               }
               }

            } //end of measuresMap

            Enumeration elements = outboundMap.keys();

            // Each source becomes one measure row, with the source as its descriptor unless the
            // exception below applies.
            while(elements.hasMoreElements())
            {
               String key = (String)elements.nextElement();

               //a single "all" source is reported without a descriptor
               if(key.equalsIgnoreCase("all") && outboundMap.size() == 1)
               {
                 addNewMeasure( (ArrayList) outboundMap.get(key));
               }
               else
                 addNewMeasure(key, (ArrayList)outboundMap.get(key));

            }
     }catch(Exception e)
            {
                // Any exception ends the run at that point and is only printed; DdMap keeps
                // whatever was stored before it.
                e.printStackTrace();
            }
        }

        /**
         * Returns DdMap only while dd is true, which the constructor sets; otherwise null, which
         * the callbacks treat as nothing to report.
         */
        public Hashtable getDDContents()
        {
          if(dd)
            return DdMap;
          return null;
        }

} // End of Class

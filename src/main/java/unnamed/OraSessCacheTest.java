/*
 * Reports session cache rates for one Oracle home: requests, hits and misses per unit of
 * timeSinceLastTest. computeMeasures fetches four SessionCache counters through getMetrics, and
 * getFinalMetrics turns them into rates against values kept from the previous run in
 * ht_modPlSql_previous_metrics. That table is keyed by the home directory, a colon and a counter
 * name. The first run after a reset reports -1 for every rate because there is no baseline yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraSessCacheTest extends EgO9iASHttpServerTest
{
    /**
     * Baseline counters for the home directory; keys end in requests.count, hits.count or
     * d_missesCount.
     */
    private Hashtable ht_modPlSql_previous_metrics = new Hashtable();
    /**
     * Order matters: getFinalMetrics reads indexes 0 and 1 as the two miss counters, 2 as hits and
     * 3 as requests.
     */
    private String[] s_a_sessionCacheMetrics =
    new String[]
    {
        "newMisses.count",
        "staleMisses.count",
        "hits.count",
        "requests.count"
    };

    private String s_oraHomeDir;

    public OraSessCacheTest(String[] _a_params)
    {
        super(_a_params);
        // Three measures are reported: requests, hits and misses rates, in that order.
        setMeasureCount(3);

         s_oraHomeDir = getValueForParam("homeDir");

        System.out.println("s_oraHomeDir = " +s_oraHomeDir);
    }

    public void computeMeasures(Hashtable ht_values)
    {

           ArrayList al_values = getMetrics( s_oraHomeDir,"SessionCache", s_a_sessionCacheMetrics, measurePeriod );


           // No values with an error flag of 'false' clears the baseline and reports nothing; no
           // values with any other flag adds an empty measure set flagged true; values that are
           // present are turned into rates.
           if( (al_values == null) && ( ((String) ht_errors.get(s_oraHomeDir)).equals("false")   ) )
           {

                Enumeration eKeys = ht_modPlSql_previous_metrics.keys();

                while( eKeys.hasMoreElements() )
                {
                    ht_modPlSql_previous_metrics.remove( eKeys.nextElement() );

                }

                return;

           }
           else if (al_values != null)
           {
                addNewMeasure( getFinalMetrics(al_values) );

           }
           else
           {

             addNewMeasure(null, true);

           }
    }

    private ArrayList getFinalMetrics(ArrayList al_values)
    {
        ArrayList al_finalMetrics = new ArrayList();

        // Each counter follows the same rule. With no baseline the result is -1; otherwise it is
        // (current - previous) / timeSinceLastTest, and -1 when that time is not positive or the
        // counter went down. Example: 1000 to 1300 over 60 gives 5.0.
        if(!ht_modPlSql_previous_metrics.containsKey(s_oraHomeDir + ":" + "requests.count"   ))
        {

            al_finalMetrics.add(new Double(-1));

           ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "requests.count", new Double( ((Double)al_values.get(3)).doubleValue()   ) );

        }
        else
        {

            double d_requestsCurrent = ((Double)al_values.get(3)).doubleValue();
            double d_requestsPrevious = ( (Double) ht_modPlSql_previous_metrics.get(s_oraHomeDir + ":" + "requests.count")  ).doubleValue();

            double d_requests = -1;

            if(timeSinceLastTest > 0)
            {
               d_requests = (    (d_requestsCurrent  -  d_requestsPrevious) / timeSinceLastTest );
            }

            if(d_requests >= 0)
            {

                al_finalMetrics.add(new Double(d_requests));

                // The baseline is updated in both branches, so a counter that dropped becomes the
                // new starting point.
                ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "requests.count", new Double( ((Double)al_values.get(3)).doubleValue()  ) );

            }
            else
            {

               al_finalMetrics.add(new Double(-1));

               ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "requests.count", new Double( ((Double)al_values.get(3)).doubleValue()  ) );

            }
        }



        if(!ht_modPlSql_previous_metrics.containsKey(s_oraHomeDir + ":" + "hits.count"   ))
        {

            al_finalMetrics.add(new Double(-1));

           ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "hits.count", new Double( ((Double)al_values.get(2)).doubleValue()   ) );

        }
        else
        {

            double d_hitsCurrent = ((Double)al_values.get(2)).doubleValue();
            double d_hitsPrevious = ( (Double) ht_modPlSql_previous_metrics.get(s_oraHomeDir + ":" + "hits.count")  ).doubleValue();

            double d_hits = -1;

            if(timeSinceLastTest > 0)
            {
               d_hits = ((d_hitsCurrent  -  d_hitsPrevious)/timeSinceLastTest);
            }

            if(d_hits >= 0)
            {

                al_finalMetrics.add(new Double(d_hits));

                ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "hits.count", new Double( ((Double)al_values.get(2)).doubleValue()  ) );

            }
            else
            {

               al_finalMetrics.add(new Double(-1));

               ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "hits.count", new Double( ((Double)al_values.get(2)).doubleValue()  ) );

            }
        }



        // The miss measure is the sum of new and stale misses, e.g. 10+6 = 16, and its rate is
        // taken from that sum.
        double d_missesCountCurrent = ((Double)al_values.get(0)).doubleValue() + ((Double)al_values.get(1)).doubleValue();

        if(!ht_modPlSql_previous_metrics.containsKey(s_oraHomeDir + ":" + "d_missesCount" ))
        {

            al_finalMetrics.add(new Double(-1));

            ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "d_missesCount", new Double(d_missesCountCurrent));

        }
        else
        {

            double d_missesCountPrevious = ( (Double) ht_modPlSql_previous_metrics.get(s_oraHomeDir + ":" + "d_missesCount")  ).doubleValue();

            double d_misses = -1;

            if(timeSinceLastTest > 0)
            {
               d_misses = (    (d_missesCountCurrent  -  d_missesCountPrevious) / timeSinceLastTest );
            }

            if(d_misses >= 0)
            {

                al_finalMetrics.add(new Double(d_misses));

                ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "d_missesCount", new Double(d_missesCountCurrent));

            }
            else
            {

               al_finalMetrics.add(new Double(-1));

               ht_modPlSql_previous_metrics.put(s_oraHomeDir + ":" + "d_missesCount", new Double(d_missesCountCurrent));

            }
        }

        // Always three values, in the order requests, hits, misses, matching the measure count set
        // in the constructor.
        return al_finalMetrics;
    }


}

/*
 * Reports nine MySQL query-cache measures from the status values fetched on each call. Gauges such
 * as queries in cache, cache size and total queries are passed through each time. Counters such as
 * inserts, hits, low-memory prunes and not-cached are reported as differences from the previous
 * call, together with the growth of their combined total. The first successful call emits -5 for
 * those differences and stores the baseline, and a failed fetch resets it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class MySqlQCacheTest extends EGMySqlStatTest {


   	private String st_db                          = null;
   	private String st_userName                    = null;
   	private String st_password                    = null;
   	/**
   	 * Counters from the previous call; all -1 means no baseline, which is also the state after a
   	 * failed fetch.
   	 */
   	private double d_prevQcache_inserts            = -1;
   	private double d_prevQcache_hits               = -1;
   	private double d_prevQcache_lowmem_prunes      = -1;
   	private double d_prevQcache_not_cached         = -1;
   	/**
   	 * Previous sum of inserts, hits and not-cached, used for the ninth measure.
   	 */
   	private double d_prevTotalQueries         	   = -1;


   	public MySqlQCacheTest(String[] argv) {
      	super(argv);
      	setMeasureCount(9);
	  	st_db   = this.getValueForParam("db");
      	st_userName   = this.getValueForParam("userName");
      	st_password   = this.getValueForParam("password");
	}

   	public void computeMeasures(Hashtable globals) {
      	double   d_Qcache_inserts                   = 0;
      	double   d_Qcache_hits                   = 0;
      	double   d_Qcache_lowmem_prunes                   = 0;
      	double   d_Qcache_not_cached                   = 0;
      	double   d_Qcache_queries_in_cache                   = 0;
      	double   d_Qcache_stat6                   = 0;
      	double   d_Qcache_total_queries                   = 0;
      	double   d_Qcache_size                   = 0;

      	ArrayList <Double> arlists = new ArrayList<Double>();
      	arlists = this.getMySqlStatusMeasures(targetHost, portNo, st_db, st_userName, st_password,"queryCacheTest",measurePeriod);

      	ArrayList <Double> retdata = new ArrayList<Double>();


      	// Emits -1 for all nine slots and clears the baseline.
      	if(arlists == null){
       		d_prevQcache_inserts = -1;
        	d_prevQcache_hits = -1;
			d_prevQcache_lowmem_prunes = -1;
			d_prevQcache_not_cached = -1;
			d_prevTotalQueries = -1;
        	for(int i=0;i<9;i++){
         		retdata.add(new Double(-1));
			}
        	addNewMeasure(retdata);
        	return;
      	}
		// Maps the eight fetched values by position: 0 queries in cache, 1 inserts, 2 hits, 3
		// prunes, 4 not cached, 5 size, 6 d_Qcache_stat6, 7 total queries.
		d_Qcache_queries_in_cache = arlists.get(0);
     	d_Qcache_inserts = arlists.get(1);
		d_Qcache_hits = arlists.get(2);
		d_Qcache_lowmem_prunes = arlists.get(3);
		d_Qcache_not_cached = arlists.get(4);
		d_Qcache_size = arlists.get(5);
		d_Qcache_stat6 = arlists.get(6);
		d_Qcache_total_queries = arlists.get(7);

      	double  d_Qcache_inserts_perSec = -1;
      	double  d_Qcache_hits_perSec = -1;
      	double  d_Qcache_lowmem_prunes_perSec = -1;
      	double  d_Qcache_not_cached_perSec = -1;


      	// First sample: the gauges are reported, and the four counter deltas and the final
      	// combined delta are -5.
      	if(d_prevQcache_inserts == -1 && d_prevQcache_hits == -1 &&
				 d_prevQcache_lowmem_prunes == -1 && d_prevQcache_not_cached == -1 && d_prevTotalQueries == -1 ){
			d_prevQcache_inserts = d_Qcache_inserts;
			retdata.add(new Double(d_Qcache_queries_in_cache));

			for(int i=0;i<4;i++){
        		retdata.add(new Double(-5));
			}

			// Bytes converted to MB, e.g. 16,777,216/(1024*1024) = 16.
			retdata.add(new Double(d_Qcache_size/(1024*1024)));
			retdata.add(new Double(d_Qcache_stat6));
			retdata.add(new Double(d_Qcache_total_queries));
			retdata.add(new Double(-5));

			d_prevQcache_inserts = d_Qcache_inserts;
			d_prevQcache_hits = d_Qcache_hits;
			d_prevQcache_lowmem_prunes = d_Qcache_lowmem_prunes;
			d_prevQcache_not_cached = d_Qcache_not_cached;
      		// The baseline total leaves out low-memory prunes.
      		d_prevTotalQueries = d_Qcache_inserts + d_Qcache_hits + d_Qcache_not_cached;
      	}
      	else {

			retdata.add(new Double(d_Qcache_queries_in_cache));

			// Raw differences with no division by time; a negative result, for example after a
			// counter reset, is reported as -1.
			d_Qcache_inserts_perSec = d_Qcache_inserts-d_prevQcache_inserts;
			if(d_Qcache_inserts_perSec >= 0)
          		retdata.add(new Double(d_Qcache_inserts_perSec));
			else
				retdata.add(new Double(-1));


			d_Qcache_hits_perSec = d_Qcache_hits-d_prevQcache_hits;
			if(d_Qcache_hits_perSec >= 0)
          		retdata.add(new Double(d_Qcache_hits_perSec));
			else
				retdata.add(new Double(-1));


			d_Qcache_lowmem_prunes_perSec = d_Qcache_lowmem_prunes-d_prevQcache_lowmem_prunes;
			if(d_Qcache_lowmem_prunes_perSec >= 0)
          		retdata.add(new Double(d_Qcache_lowmem_prunes_perSec));
			else
				retdata.add(new Double(-1));

			d_Qcache_not_cached_perSec = d_Qcache_not_cached-d_prevQcache_not_cached;
			if(d_Qcache_not_cached_perSec >= 0)
          		retdata.add(new Double(d_Qcache_not_cached_perSec));
			else
				retdata.add(new Double(-1));

			// Slots six to eight are the same gauges as in the first-sample branch.
			retdata.add(new Double(d_Qcache_size/(1024*1024)));
			retdata.add(new Double(d_Qcache_stat6));
			retdata.add(new Double(d_Qcache_total_queries));

			// The hits variable is reused here for the combined delta. For example, inserts 50→60,
			// hits 200→230 and not cached 10→15 give 305−260 = 45.
			d_Qcache_hits_perSec = d_Qcache_inserts + d_Qcache_hits + d_Qcache_not_cached - d_prevTotalQueries;

			if(d_Qcache_hits_perSec >= 0)
				retdata.add(new Double(d_Qcache_hits_perSec));
			else
				retdata.add(new Double(-1));

			// Refreshes the whole baseline so the next call diffs against this sample.
			d_prevQcache_inserts = d_Qcache_inserts;
			d_prevQcache_hits = d_Qcache_hits;
			d_prevQcache_lowmem_prunes = d_Qcache_lowmem_prunes;
			d_prevQcache_not_cached = d_Qcache_not_cached;
			d_prevTotalQueries = d_Qcache_inserts + d_Qcache_hits + d_Qcache_not_cached;

		}

      	addNewMeasure(retdata);

		arlists = null;
		retdata = null;
   	}



}

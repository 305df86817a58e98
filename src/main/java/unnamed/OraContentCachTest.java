package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Name : OraContentCachTest
 * Output : Request, hit and miss rates of the content cache
 */
public class OraContentCachTest extends EgO9iASHttpServerTest {
	
	/**
	 * This holds the previous counter values, keyed "homeDir:counter". Rates are computed from the
	 * change between runs.
	 */
	private Hashtable ht_modPlSql_previous_metrics = new Hashtable(); 
	
	// "String array for metric names";
	private String[] s_a_sessionCacheMetrics= {
			"newMisses.count",
			"staleMisses.count",
			"hits.count",
			"requests.count"
		};
	
	private String s_oraHomeDir ;
	
	// Initialize the test variables. Get the user parameter input on check
	public OraContentCachTest(String[] args) {
		super(args);
		// Three measures are reported, in this order: request rate, hit rate, miss rate.
		setMeasureCount(3);
		
		s_oraHomeDir = 		getValueForParam("homeDir");
		System.out.println("s_oraHomeDir = "+s_oraHomeDir);
	} // end of constructor
	
	// Get the content cache metrics for the configured home directory,
		// compute the rates from them and publish them.
	public void computeMeasures(Hashtable ht_metrics) {
		//get metrics with the configured metric names
		ArrayList al_metrics 	= getMetrics(s_oraHomeDir, "ContentCache", s_a_sessionCacheMetrics, measurePeriod);
		
		//clearing history metrics if the service is stopped.
		if(al_metrics==null && ((String)ht_errors.get(s_oraHomeDir)).equals("false")){
			// With no metrics and no error flagged for this home directory, the history is
			// cleared. The next run then starts a new baseline.
			Enumeration e_oldKeys = ht_modPlSql_previous_metrics.keys();
			while(e_oldKeys.hasMoreElements())
				ht_modPlSql_previous_metrics.remove(e_oldKeys.nextElement());
			return;
		}
		//If data available publish metrics else do not publish metrics
		if(al_metrics != null){
			// getFinalMetrics expects the four counters in the order of s_a_sessionCacheMetrics.
			addNewMeasure(getFinalMetrics(al_metrics));
		}else {
			addNewMeasure(null, true);
		}
	}
	
	/*final metrics with request rate, hit rate & miss rate*/
	private ArrayList getFinalMetrics(ArrayList al_metrics)	{
		ArrayList al_finalMetrics 	= new ArrayList();
		double d_rate 				= -1.0;
		double d_value 				= 0.0;
		
		/*Request rate*/
		if(!this.ht_modPlSql_previous_metrics.containsKey(this.s_oraHomeDir+":requests.count")){
			// On the first sample there is only a baseline, so -1 is reported.
			al_finalMetrics.add(new Double(-1));
			this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":requests.count",new Double(((Double)al_metrics.get(3)).doubleValue()));
		}else{
			d_value 		= ((Double)al_metrics.get(3)).doubleValue();
			
			double d_prevVal 	= ((Double)this.ht_modPlSql_previous_metrics.get(this.s_oraHomeDir+":requests.count")).doubleValue();
			
			d_rate = -1.0;
			// The rate is (current - previous) / timeSinceLastTest. For example, (150 - 100) / 10
			// gives 5. A non-positive interval leaves the rate at -1.
			if(this.timeSinceLastTest > 0)
				d_rate = (d_value - d_prevVal)/(this.timeSinceLastTest);
			
			// A negative rate means the counter went down, for example after a reset. That reports
			// -1, but the new value still becomes the baseline.
			if(d_rate >= 0){
				al_finalMetrics.add(new Double(d_rate));
				this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":requests.count",new Double(((Double)al_metrics.get(3)).doubleValue()));
			}else{
				al_finalMetrics.add(new Double(-1));
				this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":requests.count",new Double(((Double)al_metrics.get(3)).doubleValue()));
			}
		}
	
		/*Hit rate*/
		
		if(!this.ht_modPlSql_previous_metrics.containsKey(this.s_oraHomeDir+":hits.count")){
			// Same scheme as the request rate, applied to hits.count at index 2.
			al_finalMetrics.add(new Double(-1));
			this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":hits.count",new Double(((Double)al_metrics.get(2)).doubleValue()));
		}else{
			d_value 		= ((Double)al_metrics.get(2)).doubleValue();
			
			double d_prevVal 	= ((Double)this.ht_modPlSql_previous_metrics.get(this.s_oraHomeDir+":hits.count")).doubleValue();
			
			d_rate = -1.0;
			if(this.timeSinceLastTest > 0)
				d_rate = (d_value - d_prevVal)/(this.timeSinceLastTest);
			
			if(d_rate >= 0){
				al_finalMetrics.add(new Double(d_rate));
				this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":hits.count",new Double(((Double)al_metrics.get(2)).doubleValue()));
			}else{
				al_finalMetrics.add(new Double(-1));
				this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":hits.count",new Double(((Double)al_metrics.get(2)).doubleValue()));
			}
		}
		
		/*Miss rate*/
		
		double d_missCount = ((Double)al_metrics.get(0)).doubleValue()+((Double)al_metrics.get(1)).doubleValue();
		
		// The miss count is the sum of new and stale misses. For example, 10 + 20 gives 30.
		// It is stored under its own history key.
		if(!this.ht_modPlSql_previous_metrics.containsKey(this.s_oraHomeDir+":d_missesCount")){
			al_finalMetrics.add(new Double(-1));
			this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":d_missesCount",new Double(d_missCount));
		}else{
			d_value 		= d_missCount;
			
			double d_prevVal 	= ((Double)this.ht_modPlSql_previous_metrics.get(this.s_oraHomeDir+":d_missesCount")).doubleValue();
			
			d_rate = -1.0;
			if(this.timeSinceLastTest > 0)
				d_rate = (d_value - d_prevVal)/(this.timeSinceLastTest);
			
			if(d_rate >= 0){
				al_finalMetrics.add(new Double(d_rate));
				this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":d_missesCount",new Double(d_missCount));
			}else{
				al_finalMetrics.add(new Double(-1));
				this.ht_modPlSql_previous_metrics.put(this.s_oraHomeDir+":d_missesCount",new Double(d_missCount));
			}
		}
	
		return al_finalMetrics;
	}

	
}

/*
 * Reports HTTP listener configuration as one row per listener. getHTTPMeasureData returns a table
 * whose keys identify listeners and whose values are Hashtables of settings keyed by configuration
 * names, including dotted thread-pool names such as "threadpool.min". For each listener the code
 * looks up eighteen settings and uses "-" for any that are absent. It then passes the row to
 * addNewMeasure under the listener's key unless debug is set. A null or empty table produces only
 * a printed message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class JEUSHttplisten_cf extends JEUSConfBase
{
    private static final int MEASURE_COUNT = 19 ;
    
    public JEUSHttplisten_cf(String[] args) 
    {
        super(args);
    }

    public void computeMeasures(Hashtable param_passed) 
    {
        // Normal entry point; runs a pass with reporting to addNewMeasure switched on.
        debugComputeMeasures ( param_passed, false);
    }
    /**
     * Collects the HTTP listener configuration and reports one measure row per listener
     * @param param_passed
     * @param debug
     */
    public void debugComputeMeasures(Hashtable param_passed, boolean debug)
    {
    	 String sModuleName = "[debugComputeMeasures] : ";
         try {
         	Hashtable httpListenMeasureHT = getHTTPMeasureData() ;
         	printOut(sModuleName + " httpListenMeasureHT returns data " + httpListenMeasureHT );
         	if(httpListenMeasureHT != null && !httpListenMeasureHT.isEmpty() && httpListenMeasureHT.size() > 0 ){
                // Hashtable key enumeration order is unspecified, so listener rows come out in no
                // fixed order.
                Enumeration allListeners = httpListenMeasureHT.keys();
                while(allListeners!=null & allListeners.hasMoreElements()){
                // The key is converted to text and used both to fetch the listener's settings and
                // as the row's instance name.
                String sProviderTableKey = "" + allListeners.nextElement() ;
                // The cast requires each value to be a Hashtable; a different type throws, and the
                // catch below then ends the pass, leaving later listeners unreported.
                Hashtable configHT = (Hashtable) httpListenMeasureHT.get(sProviderTableKey); 
		         	ArrayList alMeasureData = new ArrayList() ;
		         	// Each slot defaults to "-", which stays in the row when the listener's
		         	// settings lack that name.
		         	String meastable_next1 = "-" ;
		    		String meastable_next2 = "-" ;
		    		String meastable_next3 = "-" ;
		    		String meastable_next4 = "-" ;
		    		String meastable_next5 = "-" ;
		    		String meastable_next6 = "-" ;
		    		String meastable_next7 = "-" ;
		    		String meastable_next8 = "-" ;
		    		String meastable_next9 = "-" ;
		    		String meastable_next10 = "-" ;
		    		String meastable_next11 = "-" ;
		    		String meastable_next12 = "-" ;
		    		String meastable_next13 = "-" ;
		    		
		    		String meastable_next14 = "-" ;
		    		String meastable_next15 = "-" ;
		    		String meastable_next16 = "-" ;
		    		String meastable_next17 = "-" ;
		    		String meastable_next18 = "-" ;
		    		
		    		// Each present value is turned into text by concatenation, so the row holds
		    		// only strings.
		    		if(configHT.containsKey("name")) {
			    		meastable_next1 = configHT.get("name")+"";
		    		}
		    		if(configHT.containsKey("server-listener-ref")) {
			    		meastable_next2 = configHT.get("server-listener-ref")+"";
		    		}
		    		if(configHT.containsKey("max-keep-alive-request")) {
			    		meastable_next3 = configHT.get("max-keep-alive-request")+"";
		    		}
		    		if(configHT.containsKey("server-access-control")) {
			    		meastable_next4 = configHT.get("server-access-control")+"";
		    		}
		    		if(configHT.containsKey("allowed-server")) {
			    		meastable_next5 = configHT.get("allowed-server")+"";
		    		}
		    		if(configHT.containsKey("connection-type")) {
			    		meastable_next6 = configHT.get("connection-type")+"";
		    		}
		    		if(configHT.containsKey("output-buffer-size")) {
			    		meastable_next7 = configHT.get("output-buffer-size")+"";
		    		}
		    		if(configHT.containsKey("postdata-read-timeout")) {
			    		meastable_next8 = configHT.get("postdata-read-timeout")+"";
		    		}
		    		if(configHT.containsKey("max-post-size")) {
			    		meastable_next9 = configHT.get("max-post-size")+"";
		    		}
		    		if(configHT.containsKey("max-parameter-count")) {
			    		meastable_next10 = configHT.get("max-parameter-count")+"";
		    		}
		    		if(configHT.containsKey("max-header-count")) {
			    		meastable_next11 = configHT.get("max-header-count")+"";
		    		}
		    		if(configHT.containsKey("max-header-size")) {
			    		meastable_next12 = configHT.get("max-header-size")+"";
		    		}
		    		if(configHT.containsKey("max-querystring-size")) {
			    		meastable_next13 = configHT.get("max-querystring-size")+"";
		    		}
		    		// The thread-pool settings are looked up under flat dotted names in the same
		    		// table, not in a nested table.
		    		if(configHT.containsKey("threadpool.min")) {
			    		meastable_next14 = configHT.get("threadpool.min")+"";
		    		}
		    		if(configHT.containsKey("threadpool.max")) {
			    		meastable_next15 = configHT.get("threadpool.max")+"";
		    		}
		    		if(configHT.containsKey("threadpool.max-idle-time")) {
			    		meastable_next16 = configHT.get("threadpool.max-idle-time")+"";
		    		}
		    		if(configHT.containsKey("threadpool.max-queue")) {
			    		meastable_next17 = configHT.get("threadpool.max-queue")+"";
		    		}
		    		if(configHT.containsKey("threadpool.thread-state-notify")) {
			    		meastable_next18 = configHT.get("threadpool.thread-state-notify")+"";
		    		}
		    		
		    		
			     	// Row order is positional and follows the lookups above, from "name" through
			     	// "threadpool.thread-state-notify", giving 18 strings per listener.
			     	alMeasureData.add(meastable_next1);
			     	alMeasureData.add(meastable_next2);
			     	alMeasureData.add(meastable_next3);
		     		alMeasureData.add(meastable_next4);
		     		alMeasureData.add(meastable_next5);
		     		alMeasureData.add(meastable_next6);
		     		alMeasureData.add(meastable_next7);
		     		alMeasureData.add(meastable_next8);
		     		alMeasureData.add(meastable_next9);
		     		alMeasureData.add(meastable_next10);
		     		alMeasureData.add(meastable_next11);
		     		alMeasureData.add(meastable_next12);
		     		alMeasureData.add(meastable_next13);
		     		alMeasureData.add(meastable_next14);
		     		alMeasureData.add(meastable_next15);
		     		alMeasureData.add(meastable_next16);
		     		alMeasureData.add(meastable_next17);
		     		alMeasureData.add(meastable_next18);
		     		printOut(sModuleName+"Inof : "+ sProviderTableKey +", measurelist " +alMeasureData);
		     		if ( ! debug) {
		     			addNewMeasure(sProviderTableKey, alMeasureData );
		     		}
                }
         	}else{
         		printOut(sModuleName + "Jeus Http listener measure hashtable is null or empty "+httpListenMeasureHT);
         	}
         }catch(Exception e){
             // Exceptions are logged through printOutStackTrace and printed to standard error;
             // they are not rethrown, so callers of computeMeasures see a normal return.
             logMessage = "[debugComputeMeasures] :Error occured ";
         	printOutStackTrace(logMessage, e );
		    logMessage = "";
		    e.printStackTrace();
         }
    }
    /**
     * Debug run: prints each listener's row without calling addNewMeasure.
     */
    public static void main(String[] args)
    {
    	new JEUSHttplisten_cf(args).debugComputeMeasures(new Hashtable(),true);
    }  
}

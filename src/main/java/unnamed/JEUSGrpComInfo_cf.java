/*
 * Reads three group communication settings from the table returned by getGroupCommMeasureData and
 * reports them as a single row of strings. The order is heartbeat address, heartbeat port, then
 * the virtual-multicast flag. Any setting missing from the table appears as "-", and a null or
 * empty table produces only a printed message. The row goes to addNewMeasure without an instance
 * name unless debug is set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSGrpComInfo_cf extends JEUSConfBase {
	
    private static final int MEASURE_COUNT = 3 ; //Heartbeat Address, Heartbeat Port, Use Virtual-multicast


    public JEUSGrpComInfo_cf(String[] args) {
        super(args);
    }

    public void computeMeasures(Hashtable mtable_next) {
        debugComputeMeasures ( mtable_next, false);
    }
    
    public void debugComputeMeasures(Hashtable mtable_next, boolean debug){
    	 String sModuleName = "[debugComputeMeasures] : ";
         try {
        	 Hashtable jeusGrpComMeasureData = getGroupCommMeasureData() ;
        	 ArrayList alMeasureData ;
        	 if(jeusGrpComMeasureData != null && !jeusGrpComMeasureData.isEmpty() && jeusGrpComMeasureData.size() > 0 ){
        		alMeasureData = new ArrayList();
	    		// "-" marks a setting the table lacks; present values are converted to text by
	    		// concatenation.
	    		String meastable_next1 = "-" ;
	    		String meastable_next2 = "-" ;
	    		String meastable_next3 = "-" ;
	    		
	    		if(jeusGrpComMeasureData.containsKey("Heartbeat Address")) {
	        		meastable_next1 = jeusGrpComMeasureData.get("Heartbeat Address")+"";
	    		}
	    		
	    		if(jeusGrpComMeasureData.containsKey("Heartbeat Port")) {
	        		meastable_next2 = jeusGrpComMeasureData.get("Heartbeat Port")+"";
	    		}
	    		
	    		if(jeusGrpComMeasureData.containsKey("Use Virtual-multicast")) {
	        		meastable_next3 = jeusGrpComMeasureData.get("Use Virtual-multicast")+"";
	    		}
	    		
		     	// The order of these additions fixes each setting's position in the reported row.
		     	alMeasureData.add(meastable_next1);
		     	alMeasureData.add(meastable_next2);
		     	alMeasureData.add(meastable_next3);
	     		printOut(sModuleName + "Measurelist " +alMeasureData);
	     		if ( ! debug) {
	     			addNewMeasure(alMeasureData);
	     		}
        	 }else{
        		printOut(sModuleName + "JEUS Group communication hashtable is null or empty "+jeusGrpComMeasureData);
        	}
         }catch(Exception e){
            // Exceptions are logged and printed but not rethrown, so computeMeasures always
            // returns normally.
            logMessage = "[debugComputeMeasures] :Error occured ";
        	printOutStackTrace(logMessage, e );
		    logMessage = "";
		    e.printStackTrace();
         }
    }
    /**
     * main passes debug as false, so this run reports the row as well.
     */
    public static void main(String[] args) {
    	new JEUSGrpComInfo_cf(args).debugComputeMeasures(new Hashtable(),false);
    }  
}

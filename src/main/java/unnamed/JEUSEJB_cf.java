/*
 * Reads two EJB configuration settings, "Max Blocked Thread" and "Max Idle Time", from the table
 * returned by getEJBMeasureData and reports them as one two-element row of strings through
 * addNewMeasure. A setting absent from the table is reported as "-". If the table is null or
 * empty, nothing is reported and a message is printed instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class JEUSEJB_cf extends JEUSConfBase {
	
    private static final int MEASURE_COUNT = 2 ; //Blocked Thread & Idle time 


    public JEUSEJB_cf(String[] args) {
        super(args);
    }

    public void computeMeasures(Hashtable mtable_next) {
        debugComputeMeasures ( mtable_next, false);
    }
    
    public void debugComputeMeasures(Hashtable mtable_next, boolean debug){
    	 String sModuleName = "[debugComputeMeasures] : ";
         try {
        	 Hashtable jeusEJBMeasureData = getEJBMeasureData() ;
        	 ArrayList alMeasureData ;
        	 if(jeusEJBMeasureData != null && !jeusEJBMeasureData.isEmpty() && jeusEJBMeasureData.size() > 0 ){
        		alMeasureData = new ArrayList();
	    		// Present values are turned into text by concatenation with an empty string, so
	    		// the row holds only strings.
	    		String meastable_next1 = "-" ;
	    		String meastable_next2 = "-" ;
	    		
	    		if(jeusEJBMeasureData.containsKey("Max Blocked Thread")) {
	        		meastable_next1 = jeusEJBMeasureData.get("Max Blocked Thread")+"";
	    		}
	    		
	    		if(jeusEJBMeasureData.containsKey("Max Idle Time")) {
	    			meastable_next2 = jeusEJBMeasureData.get("Max Idle Time")+"";
	    		}	
		     	alMeasureData.add(meastable_next1);
	     		alMeasureData.add(meastable_next2);
	     		printOut(sModuleName + "Measurelist " +alMeasureData);
	     		if ( ! debug) {
	     			addNewMeasure(alMeasureData);
	     		}
        	 }else{
        		printOut(sModuleName + "Jeus EJB measure hashtable is null or empty "+jeusEJBMeasureData);
        	}
         }catch(Exception e){
            logMessage = "[debugComputeMeasures] :Error occured ";
        	printOutStackTrace(logMessage, e );
		    logMessage = "";
		    e.printStackTrace();
         }
    }
    /**
     * main passes debug as false, so this run also calls addNewMeasure.
     */
    public static void main(String[] args) {
    	new JEUSEJB_cf(args).debugComputeMeasures(new Hashtable(),false);
    }  
}

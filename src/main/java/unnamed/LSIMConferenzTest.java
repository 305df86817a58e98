/*
 * Reads six IM conferencing counters per run from three counter objects: two MCU health counters,
 * three conference counters and one federation IM counter. computeMeasures gets them through three
 * EgJNIUtil helpers, locally when meAgentless is false or by the host's NetBIOS name in agentless
 * perfmon mode. The three arrays are appended to the shared measures list in health, conference,
 * federation order, with -5.0 padding for any empty group. The row goes to addNewMeasure and the
 * list is then replaced. If all groups are empty or there is no NetBIOS name, an error is set and
 * stopTest releases the helpers.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * LSIMConferenzTest class is used to compute (6) measures that represents the IM Conference information. This one
 * executes counter grouping MEAgent function and get counter values from  three respective counter groups like
 * state, mcu health and federation.
 * internally using EgJNIUtil to execute the MEAgent function to get counter values.
 *
 * @see com.egurkha.util.EgJNIUtil
 *
 */

public class LSIMConferenzTest extends GenericTest
{	
	private static final String healthState_object =  "LS:ImMcu - MCU Health And Performance";
	private static final String[] healthState_counters=
	{				
	        "IMMCU - MCU Health State", 
		"IMMCU - MCU Draining State"					
	};
	
	private static final String conference_object =  "LS:ImMcu - IMMcu Conferences";
	/**
	 * Three counters, filling positions three to five of the row.
	 */
	private static final String[] conference_counters=
	{				
	        "IMMCU - Throttled Sip Connections",
	        "IMMCU - Active Conferences",
		"IMMCU - Connected Users"
	};
	
	private static final String IMObject =  "LS:XmppFederation - SIP Instant Messaging";
	private static final String[] IMCounters=
	{				
	        "XmppFederation - Failure IMDNs sent/sec"
	};          
        
           /**
            * Row for the current run; it is replaced by a new list after each upload.
            */
           public    ArrayList measures= new ArrayList();
    
    private EgJNIUtil egutil1  = null;
    private EgJNIUtil egutil2  = null;
    private EgJNIUtil egutil3 = null;
    private boolean isDebugMode= false;

    public LSIMConferenzTest(String[] args) 
    {
        super(args);
        setMeasureCount(6);
        isNewDynamicInfoTest = true;
    }
        	
    public void stopTest()
    {	
        if (egutil1 != null ) 
        {        
            egutil1.stop(); 
	    egutil1 = null;
        }
           
        if (egutil2 != null ) 
        {       
            egutil2.stop(); 
            egutil2 = null;
            
        }	
        
        if (egutil3 != null ) 
        {       
            egutil3.stop(); 
            egutil3 = null;
            
        }
	
    } 
    
    public void computeMeasures(Hashtable table)
    {

        // stateValues holds the MCU health counters and mcuHealthValues holds the conference
        // counters, whichever helper fetched them.
        double[] stateValues=null;
        double[] mcuHealthValues=null;
        double[] imErrors= null;     
                     
		
        if (!meAgentless)
        {
            // All three helpers are recreated together if any is missing, such as after stopTest.
            if( egutil1 == null || egutil2 == null || egutil3 == null )
            {
                egutil1 = new EgJNIUtil(); 
                egutil2 = new EgJNIUtil(); 
                egutil3 = new EgJNIUtil(); 			
            }
            
            stateValues = egutil1.getCounterValue(healthState_object, healthState_counters);	
            mcuHealthValues = egutil2.getCounterValue(conference_object, conference_counters);	
            imErrors =  egutil3.getCounterValue(IMObject, IMCounters);			
        }
		
        else 
        {
            if(isPerfmon)
            {
                checkNbt(); //check whether correct nbtname value else get it from the host
                if (nbtName == null)
                {
                    errorMsg = reportingName +  " Failed to get the NETBios name for  " + targetHost;
                    setErrorMessage(errorMsg);
                    stopTest();
                    return;
                }
			
                if ( egutil1 == null || egutil2 == null || egutil3 == null)
                {
                    EgJNIUtil.isHostAvailable(nbtName);
                    egutil1 = new EgJNIUtil();
                    egutil2 = new EgJNIUtil();
                    egutil3 = new EgJNIUtil();		 
                }
            
                // In this branch egutil1 reads the conference object and egutil2 the health
                // object, the reverse of the local branch. The results still land in the same
                // variables, so the row order is unchanged.
                mcuHealthValues = egutil1.getCounterValue(conference_object, conference_counters, nbtName, "perfmon");	
                stateValues = egutil2.getCounterValue(healthState_object, healthState_counters, nbtName, "perfmon");	
                imErrors =  egutil3.getCounterValue(IMObject, IMCounters,nbtName,"perfmon");			
             
            }
        }
                      
        if (isDebugMode)
        {
            System.out.println(reportingName + " LSIMConferenzTest MCU health counter values = " + mcuHealthValues);	
            System.out.println(reportingName + " LSIMConferenzTest MCU conference counter values = " + stateValues);	
            System.out.println(reportingName + " LSIMConferenzTest federation counter values = " + imErrors);
        }
		
        // Only all three groups being empty counts as failure; otherwise missing groups are
        // padded. For example, a health result of [1.0, 0.0] with the other two null gives [1.0,
        // 0.0, -5.0, -5.0, -5.0, -5.0].
        if((mcuHealthValues == null  || mcuHealthValues.length == 0)  && (stateValues == null  || stateValues.length == 0) && (imErrors == null  || imErrors.length == 0))
        {
            setErrorMessage(reportingName +  " No counter values are available in LSIMConferenzTest for "  + targetHost);
            stopTest();
        } 
                
        else 
        {
            toSetPerfmonMeasures(stateValues,healthState_counters.length);
            toSetPerfmonMeasures(mcuHealthValues,conference_counters.length);
            toSetPerfmonMeasures(imErrors,IMCounters.length);	    		
            addNewMeasure(measures);
            measures= new ArrayList();
        }
        
    }
    	
    /**
     * Appends every value of errors, or count copies of -5.0 when errors is null or empty. The row
     * grows with the array length, so extra values from a group widen it.
     */
    public void toSetPerfmonMeasures(double[] errors, int count)
    { 
        if(errors!= null && errors.length!= 0)
        {		    	 
            for(int i=0; i<errors.length; i++)
            {
                measures.add(new Double(errors[i]));
            }
        } 
	    				
        else
        {
            if(isDebugMode)
                System.out.println(reportingName + " LSIMConferenzTest current counter value is null. so added default value..");
            
            for(int i=0; i< count; i++)
            {				
                measures.add(new Double(-5.0));
            }                     
        }  
    }
		
    /**
     * Runs one collection pass with an empty table.
     */
    public static void main(String[] args)
    {
        LSIMConferenzTest mytest = new LSIMConferenzTest(args);
        Hashtable table = new  Hashtable();
        mytest.computeMeasures(table);
    }
    
}

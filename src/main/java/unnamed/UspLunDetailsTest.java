/*
 * Turns the LUN tables gathered by HitachiUSPHelper into eight measures per LUN key. The helper's
 * table maps CSV file names to Hashtables of key to value. The keys of LU_IOPS.CSV drive the loop,
 * and each other table is looked up by the same key. Values that are absent or unparsable become
 * -5, so every key reports exactly eight numbers in a fixed order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This test program reports LUN performance data of a Hitachi USP storage 
 * subsystem, taken from the data collected by HitachiUSPHelper. 
 *
 */
public class UspLunDetailsTest extends GenericTest {

     
    HitachiUSPHelper usphelp= null;
    
    
    
    /**
     * Constructor 
     */
    public UspLunDetailsTest(String[] args) {
        super(args);
        
        
        usphelp=new HitachiUSPHelper(args);
       
        // Must equal the eight values added for each key.
        setMeasureCount(8); // number of counters returned
       
       
    }


    
    
	/**
	 * Gets the LUN Data
	 */
	public void computeMeasures(Hashtable seconds) {
	    
	    usphelp.setData();
	    
	   
	    Hashtable UspLunData=null;

	    // A null table, or a NullPointerException from the helper, is logged and ends the pass
	    // with no measures.
	    try{
	    UspLunData=usphelp.getUspLunData();
	    
	    if(UspLunData==null)
	    {
	    logToErrorFile("Error","UspLunDetails.computeMeasures","USP LUN Information not available");
	        return;
	    }    
	}
    catch(NullPointerException p)
	    {
	    logToErrorFile("Error","UspLunDetails.computeMeasures",p.toString());
	    return;
	    }
	    
	    
	    
	    try{
	    Hashtable LuIOPS=(Hashtable)UspLunData.get("LU_IOPS.CSV");
	    Hashtable LuTransRate=(Hashtable)UspLunData.get("LU_TRANSRATE.CSV");
	    Hashtable LuSeqHit=(Hashtable)UspLunData.get("LU_SEQ_READ_HIT.CSV");
	    Hashtable LuRndRHit=(Hashtable)UspLunData.get("LU_RND_READ_HIT.CSV");
	    Hashtable LuSeqWrHit=(Hashtable)UspLunData.get("LU_SEQ_WRITE_HIT.CSV");
	    Hashtable LuRndWrHit=(Hashtable)UspLunData.get("LU_RND_WRITE_HIT.CSV");
	    Hashtable LuCTRTranRate=(Hashtable)UspLunData.get("LU_C2D_TRANS.CSV");
	    Hashtable LuResponse=(Hashtable)UspLunData.get("LU_RESPONSE.CSV");
	    
	    // All eight tables must be present; one missing file name stops the whole pass.
	    if(LuIOPS==null||LuTransRate==null||LuSeqHit==null||LuRndRHit==null||LuSeqWrHit==null||LuRndWrHit==null
	    		||LuCTRTranRate==null||LuResponse==null)
	    {
	        logToErrorFile("Error","UspLunDetails.computeMeasures","USP LUN measures missing");
	        return;
	    }
	    
	    // These hold the last value read and are reused across keys; each is overwritten before
	    // use.
	    String LuIOPS_="",LuTransRate_="",LuSeqRdHit="",LuRndRdHit="",LuSeqWrHit_="",LuRndWrHit_="",LuCTRTranRate_="";
	    String LuResponse_="";
		    // A LUN present in another table but not in LU_IOPS.CSV is never reported.
		    for(Enumeration enum2=LuIOPS.keys();enum2.hasMoreElements();)
		    {
		   	   
		   		ArrayList measures=new ArrayList();
		   		String key=(String)enum2.nextElement();
	
		   		 		try{
		   		 		  		LuIOPS_=(String)LuIOPS.get(key);
		  					  // Order: LU_IOPS, LU_TRANSRATE, LU_SEQ_READ_HIT, LU_RND_READ_HIT,
		  					  // LU_SEQ_WRITE_HIT, LU_RND_WRITE_HIT, LU_C2D_TRANS, LU_RESPONSE.
		  					  measures.add(new Double(LuIOPS_));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          // A missing key gives null and a non-number fails to parse, both
		  			          // yielding -5: key "5" absent from LU_TRANSRATE.CSV leaves -5.0 in
		  			          // the second slot.
		  			          measures.add(new Double("-5"));
		  				  }
		  	
		   		 		try{
		   		 		  		LuTransRate_=(String)LuTransRate.get(key);
		  					  measures.add(new Double(LuTransRate_));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			  
		  				  
		   		 		try{
		   		 				LuSeqRdHit=(String)LuSeqHit.get(key);
		  					  measures.add(new Double(LuSeqRdHit));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			  	 
		  				  
		   		 		try{
		   		 				LuRndRdHit=(String)LuRndRHit.get(key);
		  					  measures.add(new Double(LuRndRdHit));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			  		
		  				  
		   		 		try{
		   		 				LuSeqWrHit_=(String) LuSeqWrHit.get(key);
		  					  measures.add(new Double(LuSeqWrHit_));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			 
		  				  
		   		 		try{
		   		 				LuRndWrHit_=(String)LuRndWrHit.get(key);
		  					  measures.add(new Double(LuRndWrHit_));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }		  
		  				  
		   		 		try{
		   		 				LuCTRTranRate_=(String)LuCTRTranRate.get(key);
		  					  measures.add(new Double(LuCTRTranRate_));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }	
		  				  
		   		 		try{
		   		 				LuResponse_=(String)LuResponse.get(key);
		  					  measures.add(new Double(LuResponse_));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }		  
		  		
		  				// Unlike the LDEV test, the per-key dump is printed only when debug is on.
		  				if(debug!=false)
		  				{
		  				System.out.println("["+getClass().getName()+"]=USP LUN FINAL=> "+key +"==>"+measures);
		  				}
		  				  
		  				  
		  				
	    	   	        	      
	        addNewMeasure(key,measures);
	     
		    }
	    }catch(Exception e)
		    {
		        // A value of another type in the helper's table throws on its cast and lands here,
		        // ending the pass.
		        logToErrorFile("Error","UspLunDetails.computeMeasures",e.toString()); 
		    }
		    
	    }
	public static void main(String[] args)
	{
        // Runs one pass from the command line.
        new UspLunDetailsTest(args).computeMeasures(new Hashtable());

	}
}

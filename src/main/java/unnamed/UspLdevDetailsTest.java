/*
 * Turns the LDEV tables gathered by HitachiUSPHelper into nine measures per LDEV key. Each of the
 * nine entries in the helper's table is an array of Hashtables, and the code reads position i of
 * every array alongside the IOPS array. The keys of the IOPS table at each position drive the
 * loop. Failures in any single value become -5, so each row still carries nine values in a fixed
 * order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This test program reports LDEV performance data of a Hitachi USP storage 
 * subsystem, taken from the data collected by HitachiUSPHelper. 
 *
 */
public class UspLdevDetailsTest extends GenericTest {

     
    HitachiUSPHelper usphelp= null;
    
    
    
    /**
     * Constructor 
     */
    public UspLdevDetailsTest(String[] args) {
        super(args);
        
        
        usphelp=new HitachiUSPHelper(args);
       
        
        
        // Must match the nine values added per key below.
        setMeasureCount(9); // number of counters returned
       
       
    }


    
    
	/**
	 * Gets the LDEV Data
	 */
	public void computeMeasures(Hashtable seconds) {
	    
	    usphelp.setData();
	    
	   
	    Hashtable UspLdevData=null;

	    try{
	    UspLdevData=usphelp.getUspLdevData();
	    
	    if(UspLdevData==null)
	    {
	    logToErrorFile("Error","UspLdevDetails.computeMeasures","USP LDEV Information not available");
	        return;
	    }    
	}
    catch(NullPointerException p)
	    {
	    logToErrorFile("Error","UspLdevDetails.computeMeasures",p.toString());
	    return;
	    }
	    
	    
	    
	    try{
	    Hashtable[] LDEVIOPS=(Hashtable[])UspLdevData.get("LDEV_IOPS");
	    Hashtable[] LDEVTransRate=(Hashtable[])UspLdevData.get("LDEV_TransRate");
	    Hashtable[] LDEVRdIOPS=(Hashtable[])UspLdevData.get("LDEV_Read_IOPS");
	    Hashtable[] LDEVWrIOPS=(Hashtable[])UspLdevData.get("LDEV_Write_IOPS");
	    Hashtable[] LDEVRdHit=(Hashtable[])UspLdevData.get("LDEV_Read_Hit");
	    Hashtable[] LDEVWrHit=(Hashtable[])UspLdevData.get("LDEV_Write_Hit");
	    Hashtable[] LDEVCacheTransRate=(Hashtable[])UspLdevData.get("LDEV_C2D_Trans");
	    Hashtable[] LDEVReadRes=(Hashtable[])UspLdevData.get("LDEV_Response");
	    Hashtable[] LDEVCTRWrRes=(Hashtable[])UspLdevData.get("LDEV_BackTrans");

	    // Any one of the nine arrays missing ends the pass without measures.
	    if(LDEVReadRes==null||LDEVCTRWrRes==null||LDEVIOPS==null||LDEVTransRate==null||LDEVRdIOPS==null||LDEVWrIOPS==null||LDEVRdHit==null||LDEVWrHit==null||LDEVCacheTransRate==null)
	    {
	        logToErrorFile("Error","USPLdevDetails.computeMeasures","USP ldev measures missing");
	        return;
	    }
	    
	    // Arrays are walked by position; an array shorter than the IOPS array throws inside its
	    // own try, so that measure becomes -5 instead of aborting the row.
	    for(int i=0;i<LDEVIOPS.length;i++)
	    {
	    String LDEV_IOPS="",LDEV_Trans_Rate="",LDEV_Rd_IOPS="",LDEV_Wr_IOPS="",LDEV_Rd_Hit="",LDEV_Wr_Hit="";
	    String LDEV_Cache_Trans_Rate="",LDEV_Read_Res="",LDEV_Cache_To_Disk_Wr_Tran_Rate="";
	    
		    for(Enumeration enum2=LDEVIOPS[i].keys();enum2.hasMoreElements();)
		    {
		   	   
		   		ArrayList measures=new ArrayList();
		   		String key=(String)enum2.nextElement();
	
		   		 		try{
		   		 		    
		   		 		  		// Measure order is fixed: IOPS, transfer rate, read IOPS, write
		   		 		  		// IOPS, read hit, write hit, LDEV_C2D_Trans, LDEV_Response,
		   		 		  		// LDEV_BackTrans.
		   		 		  		LDEV_IOPS=(String)LDEVIOPS[i].get(key);
		  					  measures.add(new Double(LDEV_IOPS));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          // A key missing from a table gives null, which Double rejects, so
		  			          // the measure is -5; for example, a key present only in IOPS yields
		  			          // [value, -5, -5, ...].
		  			          measures.add(new Double("-5"));
		  				  }
		  	
		   		 		try{
		   		 		  		LDEV_Trans_Rate=(String)LDEVTransRate[i].get(key);
		  					  measures.add(new Double(LDEV_Trans_Rate));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			  
		  				  
		   		 		try{
		   		 				LDEV_Rd_IOPS=(String)LDEVRdIOPS[i].get(key);
		  					  measures.add(new Double(LDEV_Rd_IOPS));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			  	 
		  				  
		   		 		try{
		   		 				LDEV_Wr_IOPS=(String)LDEVWrIOPS[i].get(key);
		  					  measures.add(new Double(LDEV_Wr_IOPS));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			  		
		  				  
		   		 		try{
		   		 				LDEV_Rd_Hit=(String) LDEVRdHit[i].get(key);
		  					  measures.add(new Double(LDEV_Rd_Hit));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }			 
		  				  
		   		 		try{
		   		 				LDEV_Wr_Hit=(String)LDEVWrHit[i].get(key);
		  					  measures.add(new Double(LDEV_Wr_Hit));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }		  
		  				  
		   		 		try{
		   		 				LDEV_Cache_To_Disk_Wr_Tran_Rate=(String)LDEVCacheTransRate[i].get(key);
		  					  measures.add(new Double(LDEV_Cache_To_Disk_Wr_Tran_Rate));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }	
		  				  
		   		 		try{
		   		 				LDEV_Read_Res=(String)LDEVReadRes[i].get(key);
		  					  measures.add(new Double(LDEV_Read_Res));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          measures.add(new Double("-5"));
		  				  }		 
		  				  
		   		 		try{
		   		 	
		   		 				// This slot takes the LDEV_BackTrans table, the ninth measure.
		   		 				LDEV_Cache_Trans_Rate=(String)LDEVCTRWrRes[i].get(key);
		  					  measures.add(new Double(LDEV_Cache_Trans_Rate));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			    	  measures.add(new Double("-5"));
		  				  }			  		  
		
		  				  
		  				  
		  				// Printed for each key regardless of debug.
		  				System.out.println("["+getClass().getName()+"]=USP LDEV FINAL=> "+key +"==>"+measures);	

	    	   	        	      
	        // A key found at several positions is added once per position.
	        addNewMeasure(key,measures);
	     
		    }
	    }}catch(Exception e)
		    {
		        // Also reached when a value in the helper's table is not a Hashtable array, since
		        // its cast throws and ends the pass.
		        logToErrorFile("Error","USPLdevDetails.computeMeasures",e.toString()); 
		    }
		    
	    }
	public static void main(String[] args)
	{
        // Runs one pass from the command line with an empty seconds table.
        new UspLdevDetailsTest(args).computeMeasures(new Hashtable()); 
    
	}
}

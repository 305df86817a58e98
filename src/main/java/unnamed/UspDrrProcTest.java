/*
 * Reports one measure per DRR processor key from the table HitachiUSPHelper builds, after setData
 * runs on every call. A null table or a NullPointerException from the helper is logged and ends
 * the pass with no measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspDrrProcTest extends GenericTest {
    
    HitachiUSPHelper usphelp=null;
    public UspDrrProcTest(String[] args)
    {
        super(args);
        usphelp= new HitachiUSPHelper(args);
        setMeasureCount(1); // number of counters returned   
    }
    public void computeMeasures(Hashtable seconds)
    {
	    usphelp.setData();
	    Hashtable UspDrrProcData=null;
	
	    try{
	
		    UspDrrProcData=usphelp.getUspDrrProcData();
		    if(UspDrrProcData==null)
		    {
		    	logToErrorFile("Error","UspDrrProc.computeMeasures","USP DRR Information not available");
		        return;
		    }    
		}
	    catch(NullPointerException p)
		    {
		    	logToErrorFile("Error","UspDrrProc.computeMeasures",p.toString());
		    	return;
		    }
		    
		String key="";
	    String DRR_Normal="",DRR_Warning="";
		
		    for(Enumeration enum2=UspDrrProcData.keys();enum2.hasMoreElements();)
		    {
		
		   		ArrayList measures=new ArrayList();
		   		key=(String)enum2.nextElement();
		
		   		 		try{
							  DRR_Normal=(String)UspDrrProcData.get(key);
		  					  measures.add(new Double(DRR_Normal));
						  }   
	
		  				  catch(Exception e)
		  				  {
		  			          // A value that does not parse as a number is reported as -5: "n/a"
		  			          // gives -5.0.
		  			          measures.add(new Double("-5"));
		  				  }		  	

		  				// Printed for every key on each pass, not only in debug mode.
		  				System.out.println("["+getClass().getName()+"]=USP Processor DRR FINAL=> "+key +"==>"+measures);	
	   	        	      
	        addNewMeasure(key,measures);
	    	}
	    
    }
 
    public static void main(String[] args)
	{
        new UspDrrProcTest(args).computeMeasures(new Hashtable());     
	}
}

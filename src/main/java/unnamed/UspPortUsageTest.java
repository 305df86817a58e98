/*
 * Turns the port tables fetched by the helper into three measures per port. computeMeasures
 * refreshes the helper with setData, then fetches a table of per-metric tables keyed by CSV file
 * name and prints those keys. It requires the IOPS, KBPS and response tables. Ports are taken from
 * the IOPS table, and each port gets one value from each of the three tables in that order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspPortUsageTest extends GenericTest  {
	
	HitachiUSPHelper usphelp = null;
	public UspPortUsageTest(String[] cmdLineArgs) {
		super(cmdLineArgs);
		usphelp = new HitachiUSPHelper(cmdLineArgs);
		setMeasureCount(3); //Number of measures in the group
	}
	
	@Override
	public void computeMeasures(Hashtable params) {	
		
		usphelp.setData();
		
		Hashtable objectHashtbl=null;
		try{
			objectHashtbl=usphelp.getUspPortData();
			
			if(objectHashtbl==null){
				logToErrorFile("Error","UspPortUsageTest.computeMeasures","USP Port Information not available");	
				return;
			}
		}catch(NullPointerException e){
			logToErrorFile("Error","UspPortUsageTest.computeMeasures",e.toString());	
			return;
		}
		
		// This loop only prints which metric tables came back; it does not affect the measures.
		Enumeration e1 = objectHashtbl.keys();
		while ( e1.hasMoreElements() ){
			System.out.println("USP PORT Usage sub class--->"+ (String)e1.nextElement());
		}
		
		try{			 
			//Put the objects for various measures within respective Hashtables
			Hashtable IopsTbl = (Hashtable)objectHashtbl.get("PORT_IOPS.CSV");
			Hashtable TransRateTbl = (Hashtable)objectHashtbl.get("PORT_KBPS.CSV");
			Hashtable ResponseTbl = (Hashtable)objectHashtbl.get("PORT_RESPONSE.CSV");
			String value="";
			String valueIops="";
			String valueTrans="";
			// A missing table ends the run with no measures, so every list keeps its three
			// positions.
			if(IopsTbl==null || TransRateTbl==null || ResponseTbl==null){
				logToErrorFile("Error","UspPortUsageTest.computeMeasures","USP Port measures missing");	
				return;
			}
			Enumeration e = IopsTbl.keys();
			while ( e.hasMoreElements() ) {
				ArrayList values = new ArrayList();// One ArrayList for one EgMeasure object
				String mesName = (String)e.nextElement();
		        // Values pass through as parsed, negatives included, so "-2" is reported as -2.0.
		        // Only a missing or unparseable value becomes -5.
		        try{
		        	value =(String)IopsTbl.get(mesName);	
		        	// Adding the measures to the ArrayList
		        	values.add(new Double(value));
				}catch(Exception ex){
					values.add(new Double("-5"));
				}	
				try{
			           // This second slot is read from the PORT_KBPS.CSV table, and the next one
			           // from PORT_RESPONSE.CSV.
			           valueIops =(String)TransRateTbl.get(mesName);			       
			           // Adding the measures to the ArrayList					        	
			    	   values.add (new Double(valueIops));
				 }catch(Exception err){
					    values.add(new Double("-5"));
				 }
				try{
		           valueTrans =(String)ResponseTbl.get(mesName);		       
		           // Adding the measures to the ArrayList		 			
		    	   values.add (new Double(valueTrans));
			     }catch(Exception err){
					    values.add(new Double("-5"));
				 }	
				System.out.println("[" + this.getClass().getName() + "]=USP Port FINAL=> " + mesName + "==>" + values);				
				// Add the final list of measures for that particular instance
				addNewMeasure( mesName,values );	
			}		
			
		}catch(Exception ex){
			logToErrorFile("Error","UspPortUsageTest.computeMeasures",ex.toString());
		}
	}
	
	public static void main(String args[]) {
		Hashtable params = new Hashtable();
		new UspPortUsageTest( args).computeMeasures( params );
	}
}

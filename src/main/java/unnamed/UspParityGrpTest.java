/*
 * Turns the parity-group tables fetched by the helper into nine measures per group.
 * computeMeasures refreshes the helper with setData, then fetches a table of per-metric tables
 * keyed by CSV file name and requires all nine of them. For each group name in the IOPS table, it
 * reads the same name from every metric table in a fixed order, so each list lines up with the
 * nine measures counted in the constructor. A negative, missing or unparseable value is reported
 * as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class UspParityGrpTest extends GenericTest  {
	
	HitachiUSPHelper usphelp = null;
	
	public UspParityGrpTest(String[] cmdLineArgs) {
		super(cmdLineArgs);
		usphelp = new HitachiUSPHelper(cmdLineArgs);
		setMeasureCount(9); //Number of measures in the group
	}
	
	@Override
	public void computeMeasures(Hashtable params) {	
		
		// The helper is refreshed on every run before any of its tables is read.
		usphelp.setData();
		
		Hashtable objectHashtbl=null;

		
		try{
			objectHashtbl=usphelp.getUspParityGrpData();
			
			if(objectHashtbl==null){
				logToErrorFile("Error","UspParityGrp.computeMeasures","USP Parity Group Information not available");	
				return;
			}
		}catch(NullPointerException e){
			logToErrorFile("Error","UspParityGrp.computeMeasures",e.toString());	
			return;
		}
		
		try{
			//Put the objects for various measures within respective Hashtables
			Hashtable IopsTbl = (Hashtable)objectHashtbl.get("PG_IOPS.CSV");
			Hashtable TransRateTbl = (Hashtable)objectHashtbl.get("PG_TRANSRATE.CSV");
			Hashtable ReadIopsTbl = (Hashtable)objectHashtbl.get("PG_READ_IOPS.CSV");
			Hashtable WriteIopsTbl = (Hashtable)objectHashtbl.get("PG_WRITE_IOPS.CSV");
			Hashtable ReadHitTbl = (Hashtable)objectHashtbl.get("PG_READ_HIT.CSV");
			Hashtable WriteHitTbl = (Hashtable)objectHashtbl.get("PG_WRITE_HIT.CSV");
			Hashtable C2dTransTbl = (Hashtable)objectHashtbl.get("PG_C2D_TRANS.CSV");
			Hashtable ResponseTbl = (Hashtable)objectHashtbl.get("PG_RESPONSE.CSV");
			Hashtable BacktransTbl = (Hashtable)objectHashtbl.get("PG_BACKTRANS.CSV");
			String value="";
			String valueIops="";
			String valueTrans="";
			String valueRdIops="";
			String valueWrIops="";
			String valueRdHit="";
			String valueWrHit="";
			String valueC2dTrans="";
			String valueResp="";
			String valueBacktrans="";
			
			// If any one of the nine tables is absent, the run reports nothing rather than lists
			// with shifted positions.
			if(ResponseTbl==null || BacktransTbl==null || IopsTbl==null || TransRateTbl==null || ReadIopsTbl==null || WriteIopsTbl==null || ReadHitTbl==null || WriteHitTbl==null || C2dTransTbl==null){
				logToErrorFile("Error","UspParityGrp.computeMeasures","USP Parity Group measures missing");	
				return;
			}
			// Only group names in the IOPS table are reported. A name absent from another table
			// reads null there, Double.parseDouble(null) throws, and that slot becomes -5.
			Enumeration e = IopsTbl.keys();
			double value1 = 0.0;
			while ( e.hasMoreElements() ) {
				// Values go in this order: IOPS, transfer rate, read IOPS, write IOPS, read hit,
				// write hit, C2D transfer, response, back transfer. Each block adds exactly one
				// value, so every list has nine entries.
				ArrayList values = new ArrayList();// One ArrayList for one EgMeasure object
				String mesName = (String)e.nextElement();
				
		        // Deal with IOPS.CSV
				try{
				 value =(String)IopsTbl.get(mesName);
				 // Example: "42.5" gives 42.5, "-1" gives -5.0 and "n/a" throws and gives -5.
				 // These are the same Double value, so the cause of a -5 cannot be told from the
				 // measure.
				 if (Double.parseDouble(value) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList
					Double temp = new Double(value); 
					values.add (temp);
				 }
				}catch(Exception eex){
					values.add(new Double("-5"));
				}
				// Deal with TRANSRATE.CSV
				try{
				 valueTrans =(String)TransRateTbl.get(mesName);
				 if (Double.parseDouble(valueTrans) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList
					Double temp = new Double(valueTrans);
					values.add (temp);
			     }
				}catch(Exception ex){
					values.add(new Double("-5"));
				}		
				// Deal with READ_IOPS.CSV
				try{		
				 valueRdIops =(String)ReadIopsTbl.get(mesName);
				 if (Double.parseDouble(valueRdIops) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList				
					Double temp = new Double(valueRdIops); values.add (temp);
				 }
				}catch(Exception ex){
					values.add(new Double("-5"));
				}				
				// Deal with WRITE_IOPS.CSV
				try{		 			 			
				 valueWrIops =(String)WriteIopsTbl.get(mesName);
				 if (Double.parseDouble(valueWrIops) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList				 	
					Double temp = new Double(valueWrIops);
					values.add (temp);
				 }
				}catch(Exception ex){
					values.add(new Double("-5"));
				}				
				// Deal with READ_HIT.CSV
				try{				
				 valueRdHit =(String)ReadHitTbl.get(mesName);
				 if (Double.parseDouble(valueRdHit) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList
					Double temp = new Double(valueRdHit);
					 values.add (temp);
				 }
				}catch(Exception ex){
					values.add(new Double("-5"));
				}				
			    // Deal with WRITE_HIT.CSV
			    try{	
				 valueWrHit =(String)WriteHitTbl.get(mesName);
				 if (Double.parseDouble(valueWrHit) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList					 	
					Double temp = new Double(valueWrHit);
					values.add (temp);
				 }
			    }catch(Exception ex){
			    	values.add(new Double("-5"));
			    }				
				// Deal with C2D_TRANS.CSV
			    try{	
				 valueC2dTrans =(String)C2dTransTbl.get(mesName);
				 if (Double.parseDouble(valueC2dTrans) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList						 	
					Double temp = new Double(valueC2dTrans);
					values.add (temp);
				 }
			    }catch(Exception ex){
					values.add(new Double("-5"));
				}				
			    // Deal with RESPONSE.CSV
			    try{	
				 valueResp =(String)ResponseTbl.get(mesName);
				 if (Double.parseDouble(valueResp) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList						 	
					Double temp = new Double(valueResp);
					values.add (temp);
				 } 
			    }catch(Exception ex){
					values.add(new Double("-5"));
				}			
				// Deal with BACKTRANS.CSV
			    try{	
				 valueBacktrans =(String)BacktransTbl.get(mesName);
				 if (Double.parseDouble(valueBacktrans) < 0){
					 values.add(new Double("-5.0"));
				 }
				 else{
					// Adding the measures to the ArrayList						 	
					Double temp = new Double(valueBacktrans);
					values.add (temp);
				 } 
			    }catch(Exception ex){
					values.add(new Double("-5"));
				}	
				// Each group's final list is also printed to standard output.
				System.out.println("[" + this.getClass().getName() + "]=USP Parity FINAL=> " + mesName + "==>" + values);
				// Adds one measure entry per group, named after the group.
				addNewMeasure( mesName,values );	
			}
			
		}catch(Exception ex){
			logToErrorFile("Error","UspParityGrp.computeMeasures",ex.toString());
		}
	}
	
	public static void main(String args[]) {
		Hashtable params = new Hashtable();
		new UspParityGrpTest( args).computeMeasures( params );
	}
}

/*
 * Reports, for each entry of this entity's table in the inherited lldpHash, how seven numeric
 * readings changed since the previous computeMeasures pass. Readings become doubles, with -5 for
 * null, and are compared with the last pass's values kept in prevValueHash. Two of the changes are
 * scaled to megabytes, and the seven results go to addNewMeasure under the entry's key. The new
 * readings are collected in a separate table that replaces prevValueHash only after the loop
 * finishes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsLLDPTest extends CtxNsTestBase{

	/**
	 * Entry key to the seven raw readings from the last completed pass, in the order they are read
	 * from info; rebuilt on every pass.
	 */
	private Hashtable prevValueHash = new Hashtable();
	
    /**
     * Constructor for Test
     *
     * @param args arguments
     */
    public CtxNsLLDPTest(String[] args) {
        super(args);

        // Sets the MeasureCount for the Test Class
        setMeasureCount(measureCount);
        
        isNewDynamicInfoTest = true;
    }

    /**
     * Report the measures that were collected.
     *
     */
    @Override
    public void computeMeasures(Hashtable totRPhash){
		// An exception anywhere in the loop skips the swap at the end, leaving the older history
		// in place for the next pass.
		try{
		    
			//Get info from MIB for TestBase
            collectMetrics();
            
            Hashtable totLldpHash = null;
			
			if(lldpHash != null && lldpHash.containsKey(reportingName)) 
				totLldpHash = (Hashtable) lldpHash.get(reportingName);

            // With no data the history is cleared, so the next pass that has data reports -1 for
            // every value.
            if(totLldpHash == null || totLldpHash.size() == 0) {
            	System.out.println("[" + entity + "] totLldpHash is NULL or length is Zero. So return!");
            	prevValueHash = new Hashtable();
            	return;
            }
            // Only entries handled in this pass reach the new history. An entry that is missing or
            // has fewer than 7 items starts again with -1 changes when it returns.
            Hashtable prevValueHashObj = new Hashtable();
            Enumeration enums = totLldpHash.keys();
            
            while (enums.hasMoreElements()) {   
            	String Vsvrname = (String) enums.nextElement();
            	ArrayList info = (ArrayList) totLldpHash.get(Vsvrname);

            	// Positions 0 to 6 of info are all cast to Long; any other type ends the pass
            	// through the catch below.
            	if(info != null && info.size() >= 7){
            		Long vsvrhealth = (Long) info.get(0);
            		Long vsvreffec = (Long) info.get(1);
            		Long vsvrpolhits = (Long) info.get(2);
            		Long vsvrclto = (Long) info.get(3);
            		Long vsvrcurinsvc = (Long) info.get(4);
            		Long vsvrrightconn = (Long) info.get(5);
            		Long vsvrwrepar = (Long) info.get(6);
            	
            		// A null reading becomes -5, which makes its change -1. Stored as history, it
            		// makes the next change -1 too because negative previous values count as no
            		// history.
            		double vsvrhealthVal = (vsvrhealth != null) ? vsvrhealth.doubleValue() : -5.0;
            		double vsvreffecVal = (vsvreffec != null) ? vsvreffec.doubleValue() : -5.0;
            		double vsvrpolhitsVal = (vsvrpolhits != null) ? vsvrpolhits.doubleValue() : -5.0;
            		double vsvrcltoVal = (vsvrclto != null) ? vsvrclto.doubleValue() : -5.0;
            		double vsvrcurinsvcVal = (vsvrcurinsvc != null) ? vsvrcurinsvc.doubleValue() : -5.0;
            		double vsvrrightconVal = (vsvrrightconn != null) ? vsvrrightconn.doubleValue() : -5.0;
            		double vsvrwreVal = (vsvrwrepar != null) ? vsvrwrepar.doubleValue() : -5.0;
								
					//*************************************************************************
              		// PREV VALUE	
					//*************************************************************************
                    double prevVal_vsvrhealth = -1.0;
                    double prevVal_vsvreffec = -1.0;
                    double prevVal_vsvrpolhits = -1.0;
                    double prevVal_vsvrclto = -1.0;
                    double prevVal_vsvrcurinsvc = -1.0;
                    double prevVal_vsvrrightconn = -1.0;
                    double prevVal_vsvrwrepar = -1.0;
                  
        		    if(prevValueHash != null && prevValueHash.containsKey(Vsvrname)){
        		       	ArrayList prevInfo = (ArrayList) prevValueHash.get(Vsvrname);
        		       	// A stored list shorter than 7 leaves every previous value at -1.
        		       	if(prevInfo != null && prevInfo.size() >= 7){
     		            	prevVal_vsvrhealth = ((Double) prevInfo.get(0)).doubleValue();
     		            	prevVal_vsvreffec = ((Double) prevInfo.get(1)).doubleValue();
     		            	prevVal_vsvrpolhits = ((Double) prevInfo.get(2)).doubleValue();
     		            	prevVal_vsvrclto = ((Double) prevInfo.get(3)).doubleValue();
     		            	prevVal_vsvrcurinsvc = ((Double) prevInfo.get(4)).doubleValue();
     		            	prevVal_vsvrrightconn = ((Double) prevInfo.get(5)).doubleValue();
     		            	prevVal_vsvrwrepar = ((Double) prevInfo.get(6)).doubleValue();
 		            	}
	        		}	
	
					//*************************************************************************
                    //CalculateDifference
					//*************************************************************************
                    double d_vsvrhealth = -1.0;
                    double d_vsvreffec = -1.0;
                    double d_vsvrpolhits = -1.0;
                    double d_vsvrclto = -1.0;
                    double d_vsvrcurinsvc = -1.0;
                    double d_vsvrrightconn = -1.0;
                    double d_vsvrwrepar = -1.0;
                    
                    // -1 means no usable history, a null reading or a negative timeSinceLastTest.
                    // Otherwise current minus previous, for example 50 then 80 gives 30. Every measure
                    // here is a change, never a raw value.
                    d_vsvrhealth = (timeSinceLastTest<0.0 || prevVal_vsvrhealth<0.0 || vsvrhealthVal<0.0) ? -1.0 : vsvrhealthVal-prevVal_vsvrhealth;	
                    d_vsvreffec = (timeSinceLastTest<0.0 || prevVal_vsvreffec<0.0 || vsvreffecVal<0.0) ? -1.0 : vsvreffecVal-prevVal_vsvreffec;	
                    d_vsvrpolhits = (timeSinceLastTest<0.0 || prevVal_vsvrpolhits<0.0 || vsvrpolhitsVal<0.0) ? -1.0 : vsvrpolhitsVal-prevVal_vsvrpolhits;	
                    d_vsvrclto = (timeSinceLastTest<0.0 || prevVal_vsvrclto<0.0 || vsvrcltoVal<0.0) ? -1.0 : vsvrcltoVal-prevVal_vsvrclto;	
                    d_vsvrcurinsvc = (timeSinceLastTest<0.0 || prevVal_vsvrcurinsvc<0.0 || vsvrcurinsvcVal<0.0) ? -1.0 : vsvrcurinsvcVal-prevVal_vsvrcurinsvc;	
                    d_vsvrrightconn = (timeSinceLastTest<0.0 || prevVal_vsvrrightconn<0.0 || vsvrrightconVal<0.0) ? -1.0 : vsvrrightconVal-prevVal_vsvrrightconn;	
                    d_vsvrwrepar = (timeSinceLastTest<0.0 || prevVal_vsvrwrepar<0.0 || vsvrwreVal<0.0) ? -1.0 : vsvrwreVal-prevVal_vsvrwrepar;	
					
					// convert to MB
                    if(d_vsvreffec > 0) d_vsvreffec = d_vsvreffec/(1024*1024.0);
                    // Only the changes at positions 1 and 3 are divided by 1024*1024, so 2097152
                    // becomes 2.0. Zero, -1 and drops such as 80 then 50 (-30) are left unscaled.
                    if(d_vsvrclto > 0) d_vsvrclto = d_vsvrclto/(1024*1024.0);
					
					//*************************************************************************
                    // to compute difference
					//*************************************************************************
                    ArrayList prevInfo = new ArrayList();
                    // History stores the raw readings before scaling, in the order the read above
                    // expects, so the next difference is computed on unscaled values.
                    prevInfo.add(new Double(vsvrhealthVal)); 		// 0 
                    prevInfo.add(new Double(vsvreffecVal));			// 1 
                    prevInfo.add(new Double(vsvrpolhitsVal));	
                    prevInfo.add(new Double(vsvrcltoVal));
                    prevInfo.add(new Double(vsvrcurinsvcVal));		
                    prevInfo.add(new Double(vsvrrightconVal));	
                    prevInfo.add(new Double(vsvrwreVal));
           
                    prevValueHashObj.put(Vsvrname, prevInfo);
					//*************************************************************************
                    // ArrayList , add new Measure
					//*************************************************************************
                    ArrayList measures = new ArrayList();

                    // Seven values, in info order. timeSinceLastTest never divides them, so each
                    // is a change per pass rather than per second.
                    measures.add(new Double(d_vsvrhealth)); 
                    measures.add(new Double(d_vsvreffec)); 
                    measures.add(new Double(d_vsvrpolhits)); 
                    measures.add(new Double(d_vsvrclto)); 
                    
                    measures.add(new Double(d_vsvrcurinsvc)); 
                    measures.add(new Double(d_vsvrrightconn)); 
                    measures.add(new Double(d_vsvrwrepar)); 

                    addNewMeasure(Vsvrname, measures);
				}
			}
			prevValueHash = prevValueHashObj; // Initializing the previous as current for the next cycle
        }catch(Exception ex){
            // Errors are printed, logged under entity with the stack trace and swallowed.
            System.out.println("[" + entity + "] Exception occured while calling the computeMeasures method " + ex);
        	String stackTr = EgInstallInfo.getStackTraceAsString(ex);
            logToErrorFile("ERROR", entity, stackTr);
            ex.printStackTrace();
        }
    }

}

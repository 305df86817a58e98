/*
 * Reads the switch's operational and admin status scalars over SNMP and reports the operational
 * one as the single measure. Each value is parsed only when the first returned lhs is 0; otherwise
 * it stays -1.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FaSwitchStatusTest extends EgSnmpGenericTest 
{
          
	public FaSwitchStatusTest(String[] argv)
	{
		super(argv);
		setMeasureCount(1);
	}
	
	public void computeMeasures(Hashtable measureBaseline)
	{
	    
		 try{
		    ArrayList al_measure = new ArrayList();
		    	boolean ran = runSnmpCmdForOid(".1.3.6.1.4.1.1588.2.1.1.1.1.7");
		    	if (!ran)return;
		      
		    	int index= 0;    
		    	double opStatus = -1;
		    	// An empty result makes lhs[index] throw here; the outer catch prints it, and no
		    	// measure is added.
		    	System.out.println("Opertational Status LHS : "+lhs[index]);
		    	System.out.println("Opertational Status RHS : " + rhs[index]);
		    	
		    	if (ran && lhs[index].trim().equals("0"))
		    	{
		    		try{
		    			opStatus= Double.parseDouble(rhs[index]);
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    	}
		    	
		    	boolean ranAdmin = runSnmpCmdForOid(".1.3.6.1.4.1.1588.2.1.1.1.1.8");
		    	if (!ranAdmin)return;
		    	double opStatus1 = -1;
		    	System.out.println("Admin Status LHS : "+lhs[index]);
		    	System.out.println("Admin Status RHS : " + rhs[index]);
		    	
		    	if (ranAdmin && lhs[index].trim().equals("0"))
		    	{
		    		try{
		    			opStatus1= Double.parseDouble(rhs[index]);
		    		}catch(Exception e){
		    			e.printStackTrace();
		    		}
		    	}
		    		
		    		al_measure.add(new Double(opStatus));
		    		System.out.println("Operational Status : "+opStatus);
		    		System.out.println("Adminstrational Status : "+opStatus1);
		    	
		    	 System.out.println("Al_measures : "+al_measure);
		    	// The list holds only the operational value, matching the one measure set in the
		    	// constructor. A failed admin query returns before this point, so no measure is
		    	// added.
		    	addNewMeasure(al_measure);
		    	
	 }catch(Exception e)
	 {
		e.printStackTrace();
	 }

	}
}

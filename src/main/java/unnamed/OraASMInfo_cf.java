package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraASMInfo_cf extends OraServerBase
{
  /**
   * Constructor.
   * Initializes the OraASMInfo_cf Configuration test object and performs initialization 
   * of internal state fields belonging to this object.
   */
    
  public OraASMInfo_cf(String args[]){
		//calls the OraServerBase constructor.
    super(args);
		//sets the number of measures reported by this test. 
    setMeasureCount(4);
		//differentiates between configuration tests and other performance tests. 
    setConfigInfoTestFlag(false);
		//sets the name of the instance
    setSid(getValueForParam("info"));
  }

	//Computes the ASM configuration measures.
	public void computeMeasures(Hashtable h){
  	Object result = null;
  	//flags a configuration error when the values could not be computed.
  if(!computeValues()){
  	configError = true;
  	return;
  }
  // An empty collection reports no measures and sets no error.
  if(!datacoll.isEmpty())
	{
		// The four values must stay in this order, since the measure count set in the constructor
		// is four.
		ArrayList colStatsAL = new ArrayList();
		colStatsAL.add(checkNull((String)datacoll.get("asm_diskgroups"),null));
		colStatsAL.add(checkNull((String)datacoll.get("asm_diskstring"),null));
		colStatsAL.add(checkNull((String)datacoll.get("asm_power_limit"),null));
		colStatsAL.add(checkNull((String)datacoll.get("asm_preferred_read_failure_groups"),null));
		addNewMeasure(colStatsAL);
	}
  }
	/**
  	 * To run the OraASMInfo_cf as a standalone
  	 */
  
	public static void main(String[] a)throws Exception{
	    Hashtable h = new Hashtable();
  	  OraASMInfo_cf s = new OraASMInfo_cf(a);
  
    	// Runs a single collection cycle only, unlike the OpenVPN tests that loop.
    	s.computeMeasures(h);
    }
}

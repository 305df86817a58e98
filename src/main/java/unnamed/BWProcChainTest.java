package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * <p>
 * This Test class computes BW Process Chain measures.
 * Depending on the 'Jco_version' parameter the work is delegated to
 * BWProcChainJco2Test (JCo2 API) or BWProcChainJco3Test (JCo3 API).
 * </p>
 */
public class BWProcChainTest extends GenericTest {
		
	/**
	 * Reference to the object of BWProcChainJco2Test, which contains all the functionalities.
	 */
	BWProcChainJco2Test base2=null;
	
	/**
	 * Reference to the object of BWProcChainJco3Test, which contains all the functionalities.
	 */
	BWProcChainJco3Test base3=null;
	
	/**
	 * Contains jco version to be used to get Process chain measures
	 */
	String jcoVersion=null;
	
	/**
	 * "hh" with "a" gives a 12-hour clock with an AM/PM marker.
	 */
	private static String myDatePattern = "dd/MM/yy hh:mm:ss a"; 
    /**
     * Date format used in debug messages.
     */
    public final SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);
    
    Hashtable mainDDCurrTbl=new Hashtable();
	Hashtable mainDDCurrErrTbl=new Hashtable();
	
	/**
	 * A temporary Hashtable to hold the measures computed by the JCo specific test.
	 */
	Hashtable measuresTbl=null;

	/**
	 * Constructor. Calls the base class constructor and creates the JCo specific test
	 * for the configured JCo version.
	 * @param args		parameters set in a config file
	 */
	public BWProcChainTest(String[] args) {
		super(args);
		
     	this.jcoVersion=getValueForParam("Jco_version");
		
     	// A missing Jco_version falls back to the JCo2 test; any value not starting with "2" or
     	// "3" creates neither test.
     	if(this.jcoVersion==null || this.jcoVersion.startsWith("2")){
     		base2=new BWProcChainJco2Test(args); 
     	}else if(this.jcoVersion.startsWith("3")){
     		base3=new BWProcChainJco3Test(args);
     	}
	}
	
	public void computeMeasures(Hashtable methodParameterHash) {
		debugComputeMeasures(methodParameterHash,true);
	}
	
	/**
	 * Use to debug computeMeasures method at development end.
	 * @param methodParameterHash data
	 * @param addMeasures whether to add measures to agent or not.
	 */
	public void debugComputeMeasures(Hashtable methodParameterHash, boolean addMeasures) {
		
		// This check must match the one in the constructor, or the chosen test is null and the
		// call throws.
		if(this.jcoVersion==null || this.jcoVersion.startsWith("2")){
			 measuresTbl=new Hashtable(); 
			 this.base2.computeMeasures(methodParameterHash);
			 // The results are read from static tables of the JCo specific class, so every
			 // instance of that class shares them.
			 measuresTbl=BWProcChainJco2Test.measureTbljco2; 
			 mainDDCurrTbl=BWProcChainJco2Test.mainDDCurrJco2Tbl;
			 mainDDCurrErrTbl=BWProcChainJco2Test.mainDDCurrErrJco2Tbl;
     	}else if(this.jcoVersion.startsWith("3")){
       		measuresTbl=new Hashtable(); 
			 this.base3.computeMeasures(methodParameterHash);
			 measuresTbl=BWProcChainJco3Test.measureTbljco3; 
			 mainDDCurrTbl=BWProcChainJco3Test.mainDDCurrJco3Tbl;
			 mainDDCurrErrTbl=BWProcChainJco3Test.mainDDCurrErrJco3Tbl;
     	}
	
		ArrayList measures;
		
		Enumeration enumerator;
		String aKey=null;
		ArrayList emptyMeasures=new ArrayList();
		// When no chain has measures, -5 is reported once for every measure.
		if((measuresTbl == null|| measuresTbl.isEmpty())) {
			
			printOut("No chains running this measure period.......addding -5.0...and returning........");
			for(int i=0;i< this.measureCount; i++) {
				emptyMeasures.add(new Double(-5)); 
	  		}
	  		  this.addNewMeasure(emptyMeasures);
	  		  return;
		}		
		
		enumerator=measuresTbl.keys();
		while(enumerator.hasMoreElements()) {
			aKey=(String)enumerator.nextElement();
			measures=(ArrayList)measuresTbl.get(aKey);
			if(addMeasures) {
				// Measures are added per chain key, so each key becomes its own descriptor.
				this.addNewMeasure(aKey, measures);
			}
		}
	}
	
	/**
	 * Main method use to invode this test class in standalone mode.
	 * @param args param set in a config file.
	 */
	public static void main(String[] args) {
		new BWProcChainTest(args).computeMeasures(new Hashtable());
	}
	
	 /**
     * Prints out any debug messages.
     * @param msg Message to be printed out.
     */
	public void printOut(String msg) {
		System.out.println(" >> " +  reportingName + " : " + entity + ": [ " + mySDF.format(new Date()) + " ] : >> " + msg);
	}
}

/*
 * Picks one of two helper test objects from the "Jco_version" parameter and forwards measure
 * computation, detail-table lookups and cleanup to it. A null version or one starting with "2"
 * selects the Jco2 helper, and one starting with "3" selects the Jco3 helper. For any other value
 * neither helper is created: freeTest does nothing, two table getters return null and the
 * more-than-day getter returns an empty table. computeMeasures takes the helper's measure table
 * and registers each of its entries as a measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class AsAbapEnqStTest extends GenericTest{

	AsAbapEnqStJco2Test jco2Support = null;
	AsAbapEnqStJco3Test jco3Support = null;
    private Hashtable measureHashtable = new Hashtable();
    String jcoVersion = null;
	
	public AsAbapEnqStTest(String argv[]){
		super(argv);
		jcoVersion = getValueForParam("Jco_version");	
		// A missing version counts as version 2; only one helper is created, so the other field
		// stays null.
		if ( (jcoVersion == null) || (jcoVersion.startsWith("2") ) ){
			jco2Support = new AsAbapEnqStJco2Test(argv);
		}
		else if ( jcoVersion.startsWith("3")){ 
			jco3Support = new AsAbapEnqStJco3Test(argv);
		} 		
	    	
	}
	
	public void computeMeasures(Hashtable table){
		if ( (jcoVersion == null) || (jcoVersion.startsWith("2") ) ){
			jco2Support.computeMeasures(table);
			measureHashtable = jco2Support.getMeasureHashtable();
		}
		else if ( jcoVersion.startsWith("3")){ 
			jco3Support.computeMeasures(table);
			measureHashtable = jco3Support.getMeasureHashtable();	
		}
		
	    // Each key maps to a list of values, and each entry becomes a measure named by its key; if
	    // neither branch ran, whatever table the previous call left, empty at first, is reported
	    // again.
	    Enumeration enumeration = measureHashtable.keys();
	    while( enumeration != null && enumeration.hasMoreElements() )
	    {
	    	String key = (String) enumeration.nextElement();
	    	ArrayList value = (ArrayList) measureHashtable.get(key);
	    	System.out.println("Info  :"+key+"  Measure ArrayList  :"+value);
	    	addNewMeasure(key,value );
	    }
	}
	
	public Hashtable getMinsToHourTable(){
		if ( (jcoVersion == null) || (jcoVersion.startsWith("2") ) )
			return jco2Support.asAbapEnqStMinsToHourDDHashtable;
		else if ( jcoVersion.startsWith("3"))
			return jco3Support.asAbapEnqStMinsToHourDDHashtable;
		return null;    		
	}
	
	public Hashtable getHoursToDayTable(){
		if ( (jcoVersion == null) || (jcoVersion.startsWith("2") ) )
			return jco2Support.asAbapEnqStHourToDayDDHashtable;
		else if ( jcoVersion.startsWith("3"))
			return jco3Support.asAbapEnqStHourToDayDDHashtable;
		return null;    		
	}
	
	public Hashtable getMoreThanDayTable(){
		if ( (jcoVersion == null) || (jcoVersion.startsWith("2") ) )
			return jco2Support.asAbapEnqStMoreThanDayDDHashtable;
		else if ( jcoVersion.startsWith("3"))
			return jco3Support.asAbapEnqStMoreThanDayDDHashtable;
		// For an unmatched version this getter returns an empty table where the other two return
		// null.
		return new Hashtable();    		
	}
	
	public void freeTest(){
		if ( (jcoVersion == null) || (jcoVersion.startsWith("2") ) )
			jco2Support.freeTest();
		else if (jcoVersion.startsWith("3"))
			jco3Support.freeTest();    		
	}

	
	public static void main(String args[])
	{
	    // Only the first "-password" is handled; its following argument is replaced by the
	    // decrypted value before any object reads argv.
	    for(int i = 0; i < args.length; i++)
	    {
	        if(args[i].equalsIgnoreCase("-password"))
	        {
	            args[i + 1] = EgCrypt.decrypt(args[i + 1]);
	            break;
	        }
	    }
	    // The instance supplies jcoVersion; control then passes to the matching helper's main with
	    // the already decrypted args.
	    AsAbapEnqStTest test = new AsAbapEnqStTest(args);
		if ( (test.jcoVersion == null) || (test.jcoVersion.startsWith("2") ) )
			AsAbapEnqStJco2Test.main(args);
		else if ( test.jcoVersion.startsWith("3"))
			AsAbapEnqStJco3Test.main(args);
	}
}

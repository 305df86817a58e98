/*
 * Runs a connection test through a Jco 2 or Jco 3 delegate, chosen by the "Jco_version" parameter.
 * The constructor builds at most one delegate: a missing version or one starting with "2" picks
 * Jco 2, and one starting with "3" picks Jco 3. computeMeasures, printOut and decryptPassword
 * repeat the same version check and forward to that delegate. main first decrypts the value after
 * "-password", then hands the same arguments to the chosen class's own main.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A delegator class that calls R3ConnectionJco2Test or R3ConnectionJco3Test based on 
 * Jco version provided.
 * 
 *
 */
public class R3ConnectionTest extends GenericTest {
    /**
     * At most one of r3c2 and r3c3 is set, matching jcoVersion; the other stays null.
     */
    R3ConnectionJco2Test r3c2 = null;
    R3ConnectionJco3Test r3c3 = null;
    String jcoVersion = null;

	/**
	 * Constructor
	 * @param args
	 */
	public R3ConnectionTest( String[] args) {
		super( args);
		jcoVersion = getValueForParam("Jco_version");
		// no version given defaults to Jco 2
		if ( jcoVersion == null || jcoVersion.startsWith("2")){
		    r3c2 = new R3ConnectionJco2Test(args);
		} else if ( jcoVersion.startsWith("3")) {
		    r3c3 = new R3ConnectionJco3Test(args);
		}
	}

	public void computeMeasures(Hashtable inHash) {
	    ArrayList measList = null;
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            measList = r3c2.getMeasList();
        } else if (jcoVersion.startsWith("3")) {
            measList = r3c3.getMeasList();
        }
		addNewMeasure( measList );		
	}
	               
	public void printOut( String s){
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            r3c2.printOut(s);
        } else if (jcoVersion.startsWith("3")) {
            r3c3.printOut(s);
        }		
		
	}
	
    protected void decryptPassword() {
        if (jcoVersion == null || jcoVersion.startsWith("2")) {
            r3c2.decryptPassword();
        } else if (jcoVersion.startsWith("3")) {
            r3c3.decryptPassword();
        }
    }
	
	public static void main( String[] args){
		for( int j = 0; j < args.length; j++){
			if ( args[j].equalsIgnoreCase("-password")){
				// The value after the first "-password" is replaced in place, so the delegate's
				// main sees the decrypted form; a trailing "-password" with no value throws
				// ArrayIndexOutOfBoundsException.
				args[j+1] = EgCrypt.decrypt(args[j+1]);
				break;
			}	
		}			
		R3ConnectionTest rt = new R3ConnectionTest( args);
		rt.decryptPassword();
		
        // rt is used only to resolve the version and run decryptPassword on its delegate; the run
        // itself goes to the chosen class's static main with the same args.
        if (rt.jcoVersion == null || rt.jcoVersion.startsWith("2")) {
            R3ConnectionJco2Test.main(args);
        } else if (rt.jcoVersion.startsWith("3")) {
            R3ConnectionJco3Test.main(args);
        }		
	}
}

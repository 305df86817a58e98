/*
 * Gathers multiple-logon measures by handing the work to a JCo 2 or JCo 3 helper, chosen once in
 * the constructor from the Jco_version parameter. computeMeasures runs the helper and reports its
 * measure list. The two getters expose the helper's data-delivery lists to AsAbapMultLgnTest_DD,
 * and freeTest releases the helper. Every method repeats the same version test, so it must stay
 * identical in all of them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class AsAbapMultLgnTest extends GenericTest {

	/**
	 * Starts empty; if no helper is created, this empty list is what computeMeasures reports.
	 */
	ArrayList measureList = new ArrayList();	
	AsAbapMultipleUsrLgnJco2Test jco2Support = null;
	AsAbapMultipleUsrLgnJco3Test jco3Support = null;
	String jcoVersion = null ;	
	String isSapcontrol = null;

	public AsAbapMultLgnTest( String [] arg){
                super(arg);
		jcoVersion = getValueForParam("Jco_version");

		System.out.println("AsAbapMultLgnTest constructor 1");

		// Null or a value starting with "2" picks the JCo 2 helper, a value starting with "3"
		// picks JCo 3, and any other value, e.g. "4", creates neither.
		if(jcoVersion !=null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3"))
				jco3Support = new AsAbapMultipleUsrLgnJco3Test(arg);
		}
		else{
			jco2Support  = new AsAbapMultipleUsrLgnJco2Test(arg);
		}

		System.out.println("AsAbapMultLgnTest constructor 2");
	
	}
			/*
				sets the hashtable from jco class with measures depending
				on jco version	
			*/
	 public void computeMeasures(Hashtable thrHash) {
		
		// Same branching as the constructor, so only the helper that was actually created is
		// called.
		if(jcoVersion !=null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				jco3Support.computeMeasures(thrHash);
				measureList = jco3Support.getMeasureHashtable();
			}
		}
		else{
			jco2Support.computeMeasures(thrHash);
			measureList = jco2Support.getMeasureHashtable();
		}
		
		System.err.println("DEBUG : AsAbapMultLgnTest :: computeMeasures ==> measureList ====>" + measureList);

		// The whole list goes to addNewMeasure in one call, whichever helper filled it.
		addNewMeasure(measureList);
	}	
			
		/* 
				returns the measure(Multiple_Logons) Data delivery list  
			depending on jco version.	
		*/
	public ArrayList getMultiple_Logons_DD(){
		// Returns null when the version started with neither "2" nor "3", since no helper exists
		// then.
		if(jcoVersion !=null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				return(jco3Support.multipleLogonsDDList);
			}else
				return (null);
		}
		else{
			return (jco2Support.multipleLogonsDDList);
		}
	}
		/* 
				returns the measure (Multiple_LogonSessions) Data delivery list  
			depending on jco version.	
		*/

	public ArrayList getMultiple_LogonSessions_DD(){
		if(jcoVersion !=null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				return(jco3Support.multipleSessionsDDList);
			}else
				return (null);
		}
		else{
			return (jco2Support.multipleSessionsDDList);
		}
	}

	public void freeTest() {
		if(jcoVersion !=null && !jcoVersion.startsWith("2")){
			if(jcoVersion.startsWith("3")){
				jco3Support.freeTest();
			}
		}
		else{
			jco2Support.freeTest();
		}
	}

	/**
	 * Runs from the command line: the value after "-password" is decrypted in place before the
	 * constructor reads the arguments.
	 */
	public static void main(String[] args){
                    for(int i=0;i<args.length;i++)
                {
                    if(args[i].equalsIgnoreCase("-password"))
                    {
                        args[i+1] = EgCrypt.decrypt(args[i+1]);
                        break;
                    }
                }

		AsAbapMultLgnTest ob = new AsAbapMultLgnTest(args);
		// Null thresholds are passed straight through to the helper's computeMeasures.
		ob.computeMeasures(null);
	}
}

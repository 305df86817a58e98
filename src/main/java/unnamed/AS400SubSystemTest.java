/*
 * Counts subsystems on an IBM i system as active or inactive, reports the two counts as measures
 * and keeps one row per subsystem for drill-down. listAllSubsystems lists every subsystem
 * description in all libraries and drops those whose object status is one of four unusable codes.
 * computeMeasures refreshes each remaining subsystem and files a five-field row into ddActiveList
 * or ddInActiveList. Both lists are public, are rebuilt on every run and are reset to empty by
 * freeTest.
 */
package unnamed;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.ObjectDescription;
import com.ibm.as400.access.ObjectList;
import com.ibm.as400.access.Subsystem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class AS400SubSystemTest extends GenericTest {
	
	private String userID = null;
	private String password = null;
	private String system = null;
	/**
	 * Statuses are compared without regard to case; a subsystem with any other status is neither
	 * counted nor listed.
	 */
	private String activeStr = "*ACTIVE";
	private String inActiveStr = "*INACTIVE";
	public boolean isActiveDD = false; //For currently active subsystems
	/**
	 * Each entry is a five-element list: name, current active jobs, library, maximum active jobs
	 * as text, and status.
	 */
	public ArrayList ddActiveList = null;
	public ArrayList ddInActiveList = null;

	public AS400SubSystemTest(String[] params) {
		super(params);
		
		needAgentlessDD = true;

		this.system = getValueForParam("ServerName");
		this.userID = getValueForParam("UserID");
		this.password = getValueForParam("Password");
		///////////////  PARAMETER START////////////////////
		String showActiveStr = getValueForParam("Show_active_DD");
		// The flag is false only when the parameter is missing or is "false" or "no" in any case;
		// any other text, such as "yes", makes it true.
		if(showActiveStr==null || 
				showActiveStr.equalsIgnoreCase("false") ||
				showActiveStr.equalsIgnoreCase("no")){
			isActiveDD = false;
		}else{
			isActiveDD = true;
		}

		isNewDynamicInfoTest = true;
		////////////////// PARAMETER END ////////////////////

		setMeasureCount(measureCount);
	}

	public void freeTest() {
		ddActiveList = new ArrayList();
		ddInActiveList = new ArrayList();
	}

	public static void main(String[] args) {
		new AS400SubSystemTest(args).computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable paramsHash) {
		ArrayList measureList = null;
		double value = 0.0;
		String jobCompletionStatus = "";
		AS400 as400 = null;
		try {
			as400 = AS400Helper.getAS400Instance(this.system, this.userID, this.password, this);
			
			// If listing fails, the exception goes to the catch below and no measure is reported;
			// an empty array gives the measures [0.0, 0.0].
			Subsystem subsystems[] = listAllSubsystems(as400);
		    int count = subsystems.length;
		    if(count<0){
		    	as400.disconnectService(AS400.COMMAND);
		    	return;
		    }
		    
		    //Reinitialising everytime, because the ddList.add objects at the end of this method will be
		    //different for different iterations, say in case of an active and then in-active subsystem.
		    ddActiveList = new ArrayList();
		    ddInActiveList = new ArrayList();
		    
		    for(int i=0; i<count; i++) {
		    	Subsystem subsys = subsystems[i];
		    	if(subsys == null){
		    		continue;
		    	}
		    	// This trimmed name is used only in the debug output.
		    	String ssystemName = subsys.getName().trim();
		    	if(debug){
		    		System.out.println("[" + entity + "] " + "name-->" + ssystemName);
		    	}
		    	
		    	// A listed subsystem that no longer exists is printed and skipped without being
		    	// counted.
		    	if(!subsys.exists()) {
		    		System.out.println("[" + entity + "] " + "No such subsystem: " + subsys.getPath());
		    	}else{
		    		// refresh loads current attributes so the status and job counts read below
		    		// reflect the system now.
		    		subsys.refresh();
		    		String name = subsys.getName();
		    		if(name == null){
		    			System.out.println("[" + entity + "] " + "subsystem name does not exists !");
		    			continue;
		    		}
		    		String status = subsys.getStatus();
		    		subsys.getMonitorJob();
		    		if(status == null) {
		    			System.out.println("[" + entity + "] " + "subsystem status does not exists for subsystem name =>"+name);
		    			continue;
		    		}
		    		if(status.equalsIgnoreCase(activeStr)) {
		    			
		    			double currActiveJobs = subsys.getCurrentActiveJobs();
		    			
		    			ArrayList dataList = new ArrayList();
	    				dataList.add(name); //subsystem name
	    				// Active rows cast the job count to a whole number, so 12.0 is shown as
	    				// "12".
	    				dataList.add(""+(long)currActiveJobs); //current active jobs
	    				dataList.add(subsys.getLibrary());  //library
	    				double maxActiveJobs = (double) subsys.getMaximumActiveJobs();
	    				// A maximum of -1 is shown as "Infinity"; any other maximum is shown as a
	    				// double, so 20 becomes "20.0".
	    				if(maxActiveJobs==-1){
	    					dataList.add(new String("Infinity"));
	    				}else{
	    					dataList.add(new Double(maxActiveJobs).toString());
	    				}
	    				
	    				dataList.add(status);
	    				
	    				ddActiveList.add(dataList);
		    		}
		    		if(status.equalsIgnoreCase(inActiveStr)) {
		    			ArrayList dataList = new ArrayList();

	    				dataList.add(name);
	    				double currActiveJobs = subsys.getCurrentActiveJobs();
	    				// Inactive rows keep the double form of the job count, so 0 is shown as
	    				// "0.0".
	    				dataList.add(""+currActiveJobs);
	    				dataList.add(subsys.getLibrary());
	    				double maxActiveJobs = (double) subsys.getMaximumActiveJobs();
	    				if(maxActiveJobs==-1){
	    					dataList.add(new String("Infinity"));
	    				}else{
	    					dataList.add(new Double(maxActiveJobs).toString());
	    				}
	    				dataList.add(status);
	    				
	    				ddInActiveList.add(dataList);
		    		}
		    	}//else ends here
		    } //for loop ends here
		    
		    if(debug) {
		    	System.out.println("AS400SubSystemTest ddActiveList ="+ddActiveList);
		    	System.out.println("AS400SubSystemTest ddInActiveList ="+ddInActiveList);
		    }
		    
		    // The measures are the row counts; for example, 5 active and 2 inactive subsystems
		    // give [5.0, 2.0].
		    int activeSize = ddActiveList.size();
		    int inActiveSize = ddInActiveList.size();
		    
		    measureList = new ArrayList();
		    measureList.add(new Double(activeSize));
		    measureList.add(new Double(inActiveSize));

		    if(debug) {
		    	System.out.println("AS400SubSystemTest MeasureList ="+measureList);
		    }
		    
		    addNewMeasure(measureList);
		    as400.disconnectService(AS400.COMMAND);
		} catch (Exception e) {
			// The error is logged and no measure is added for this run.
			String errMsg = EgInstallInfo.getStackTraceAsString(e);
			this.logToErrorFile("ERROR", this.entity, errMsg);
			if (as400 != null) {
				as400.disconnectService(AS400.COMMAND);
			}
		}
	}	
	
    /**
     * Returns Subsystem objects for all *SBSD objects in every library, except those whose object
     * status matches one of the four codes in the switch below; those are printed to stderr and
     * dropped.
     */
    public Subsystem[] listAllSubsystems(AS400 as400) throws Exception {
        Vector vector = new Vector(20);
        ObjectList objList = new ObjectList(as400, "*ALL", "*ALL", "*SBSD");
        // The default attribute set is cleared so that only the keys in this array are requested.
        objList.clearObjectAttributesToRetrieve();
        int aiObject[] = {
            10000, 10001, 10002, 701, 304
        };
        for(int i = 0; i < aiObject.length; i++)
            objList.addObjectAttributeToRetrieve(aiObject[i]);

        System.out.println(objList.getLength());
        for(Enumeration enumeration = objList.getObjects(); enumeration.hasMoreElements();) {
            ObjectDescription objDescription = (ObjectDescription)enumeration.nextElement();
            // The object's status byte decides below whether a Subsystem is built from the object
            // or it is reported and skipped.
            byte b1 = objDescription.getStatus();
            
            if(debug) {
            	System.out.println("subsystem-->" + objDescription.getName());
            	System.out.println("b1-->" + b1);
            }
        	
            // Objects that cannot be used are reported and skipped
            switch(b1) {
            case -63:
           	      System.err.println("[" + entity + "]"+"STATUS_NO_AUTHORITY -- > " + objDescription.getName() +" --> "+objDescription.getLibrary()+" --> "+objDescription.getType()+" --> "+objDescription.getPath());
            	      break;
            case -60:
              	      System.err.println("[" + entity + "]"+"STATUS_DAMAGED -- > " + objDescription.getName() +" --> "+objDescription.getLibrary()+" --> "+objDescription.getType()+" --> "+objDescription.getPath());
            	      break;
            case -45:
        	          System.err.println("[" + entity + "]"+"STATUS_LOCKED -- > " + objDescription.getName() +" --> "+objDescription.getLibrary()+" --> "+objDescription.getType()+" --> "+objDescription.getPath());
            	      break;
            case -41:
      	              System.err.println("[" + entity + "]"+"STATUS_PARTIALLY_DAMAGED -- > " + objDescription.getName() +" --> "+objDescription.getLibrary()+" --> "+objDescription.getType()+" --> "+objDescription.getPath());
          	          break;
            // Every status other than the four cases above builds a Subsystem from the object's
            // path.
            default:
            	    System.out.println(objDescription.getName() +" --> "+objDescription.getLibrary()+" --> "+objDescription.getType()+" --> "+objDescription.getPath());
            	    vector.addElement(new Subsystem(as400, objDescription.getPath()));
                    break;
            }//switch ends here
        }//for ends here

        // The array is sized to the number kept, so it is empty when no object was usable.
        Subsystem aSubsystem[] = new Subsystem[vector.size()];
        vector.toArray(aSubsystem);
        return aSubsystem;
    }//End of listAllSubsystems(AS400 as400)
}//End of AS400SubSystemTest class

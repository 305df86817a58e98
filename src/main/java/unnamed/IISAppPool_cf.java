package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Get IIS application pools information on an IIS server based on which the Recycling of Worker processes is monitored.
 */
public class IISAppPool_cf extends GenericTest {

	/**
	 * Stores the file name to be executed.
	 */
	private String strFileName;
    
	private EgUtilities egu = EgUtilities.createInstance();
	
	
	/**
	 * Given the execution configuration information, construct an test object
	 * using that information.
	 * 
	 * @param args Specifies the execution configuration details.
	 */
	public IISAppPool_cf(String[] args) {
		super(args);

		// Each pool block must produce 21 values, in the order the script prints its "=" lines.
		setMeasureCount(21);
		
		// Construct the file name
		strFileName = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/app-pool.vbs";
		setConfigInfoTestFlag(true); 
	}

	/**
	 * This method is used to execute the AppPool script and returns an ArrayList of
	 * AppPool info.
	 * 
	 * @return ArrayList contains all the AppPool information.
	 */
	private ArrayList getMeasures() {

		ArrayList al_temp = egu.getExecOutputLines(strFileName);

		// Fewer than two result elements is treated as a failed run, and element 0 is then taken
		// as the output lines.
		if (al_temp == null || al_temp.size() < 2) {
			
			System.out.println(
					"Cannot run the executable : " + strFileName);
			return null;
		} 

        return (ArrayList) al_temp.get(0);
	}
              
	
	/**
	 * This method is called by the Manager to get the monitor data.
	 * 
	 * 
	 */
	public void computeMeasures(Hashtable applProfile) {

	    	// Get the measure values from the getMeasures method
	    	ArrayList al_values = getMeasures();

	        if (al_values == null || al_values.size() == 0)
	        	return;

	        /*measure values are obtained from getMeasures method */
	        
	        // Create an ArrayList to hold the measure values for individual 
            // pools and then send it through the addNewMeasure method. 

            int sizeAl_values = al_values.size();
      
           
            
            ArrayList al_temp = new ArrayList();
            
			    String str = "";
                String appName = "";
			
                for(int arrayListItem=0; arrayListItem < sizeAl_values; arrayListItem++) {
                	
    				// Lines are trimmed before the prefix tests, so indented script output still
    				// matches.
    				str = ((String)al_values.get(arrayListItem)).trim();
    				
    				if(str != null) {
    					// Check for the string stating the start of application pool 
                        if(str.startsWith("###Application pool - Start")){
                        	// Starts a fresh value list so values from the previous pool do not
                        	// carry over.
                        	al_temp = new ArrayList();
                        	continue;
                        }
                    
                        else if(str.startsWith("Name ")) {
                        		// The name is the text after "="; only the last "/" segment is
                        		// kept as the measure key.
                        		appName = str.substring(str.indexOf("=")+1);
                        		
                        		if(appName == null || appName.length() == 0) {
                        			appName = "-";
                        		}
                        		
                                appName = appName.substring(appName.lastIndexOf("/")+1);
                        }
                        else if(str.startsWith("###Application pool - End")){
                        	// Values are emitted only when an End marker appears, so a pool
                        	// without one is never reported.
                        	addNewMeasure(appName, al_temp);
                        	continue;
                        }
                        
                        	else {
                                 String strTemp = "";
                                 
                                 // For the measures from the output .Strip off extra information leaving the required
                                							    
						     int equalsPosition = str.indexOf("=");
						     
						     // Any other line containing "=" adds one value; an empty value
						     // becomes "-", so the value count stays in step.
						     if (equalsPosition >= 0) {
							     strTemp = str.substring(equalsPosition+1);
							     if(strTemp == null || strTemp.length()==0) {
							    	 strTemp ="-";
							     }
							     al_temp.add(strTemp);
						    }
                        	}
    				}
				}
    }

    public static void main(String args[]) throws Exception {
        Hashtable applProfile = new Hashtable();
        IISAppPool_cf aPool = new IISAppPool_cf(args);
        aPool.computeMeasures(applProfile);
    }
}

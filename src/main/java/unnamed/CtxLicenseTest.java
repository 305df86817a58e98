/*
 * Runs the clicense in_use_by command and turns its output into four measures per license set. The
 * command runs locally through EgUtilities, or on an agentless Perfmon target through XCmdGeneric.
 * computeMeasures walks the success lines in order: a License Set header opens a block and resets
 * the counts, the Pooled In Use and Number Assigned lines fill them, and the Assigned In Use line
 * completes the block and records the measures under the license id. The counts and current id are
 * instance fields carried across loop steps, so the value lines must follow their header.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class will run clicense, and creates measure for each license used
 *
 */

public class CtxLicenseTest extends GenericTest {
    /**
     * Created only when the agent runs locally; in agentless mode it stays null and the remote
     * path is used instead.
     */
    private EgUtilities egutil=null;
	/**
	 * Per-license counts from the current block; -1 means not yet read for this license and -2
	 * means the text after the colon was not an integer.
	 */
	private double pooledInUse;
	private double numAssigned;
	private double assignedInUse;
	private double pctAssignedInUse;
	private String  licenseId;

    /**
     * The server name is appended after a single space, so an empty name runs the bare
     * command.
     */
    private static String command="clicense in_use_by";
    /**
     * Built lazily from the NetBIOS name on the first Perfmon run and reused after that; set back
     * to null when the name cannot be found, so a later run builds it again.
     */
    XCmdGeneric xcmdG = null;
    private static int measureCount=4;

    public CtxLicenseTest(String[] args) {
        super(args);
        if(meAgentless==false)
            egutil= EgUtilities.createInstance();
        setMeasureCount(measureCount); //Total 4 measures

        // THis test returns dynamic instances.
        isDynamicInfoTest=true;
    }

    @Override
    public void computeMeasures( Hashtable inputTable){
        String serverName=(String) inputTable.get("serverName");
        // A missing server name is treated like an empty one, so the next line never sees null;
        // for example a serverName of ctx1 yields clicense in_use_by ctx1.
        if( serverName==null || serverName.equals("")) serverName="";
        String cmd=command + (serverName.equals("") ? "" : " " + serverName);

        ArrayList  commandOutput=null;

        if(meAgentless==false)
            commandOutput= egutil.getExecOutputLines(cmd);
        else {
            if(isPerfmon){
            	//Check the netbios name
            	checkNbt();
            	if(nbtName==null){  errorMsg="Failed to get the NETBios name for  "+ targetHost;
	        		    			setErrorMessage(errorMsg);
	        		    			xcmdG=null;
	        		    			return;
            	}            		
                if(xcmdG==null) xcmdG=new XCmdGeneric(nbtName);
                commandOutput=xcmdG.executeRemoteCommand(cmd);
            }
        }
        // Index 0 is read as the success lines and index 1 as the error lines, so fewer than two
        // elements counts as a failure; agentless mode without Perfmon leaves the list null and
        // also ends here.
        if((commandOutput==null) || (commandOutput.size() < 2)) {
            System.out.println("Failed to run"+ cmd);
            setErrorMessage ("Failed to run "+cmd);
            return;
        }


        try {
			ArrayList successOutput = (ArrayList) commandOutput.get(0);
			ArrayList errorOutput = (ArrayList) commandOutput.get(1);
            // Process the success output
            if(successOutput!=null && successOutput.size()>0){
            	// The literal labels pass through getAgentCommandSearch with the base command, and
            	// all matching below uses the returned strings.
            	String licSearch= EgLangInfo.getAgentCommandSearch(command,"License Set:");	
            	String pooledInUseS=EgLangInfo.getAgentCommandSearch(command,"Pooled In Use");
            	String numAssignedS=EgLangInfo.getAgentCommandSearch(command,"Number Assigned");
            	String assignedInUseS=EgLangInfo.getAgentCommandSearch(command,"Assigned In Use");
            	// Lines before the first License Set header are skipped, because licenseId stays
            	// null until a header is parsed.
            	licenseId=null;

            	String line=null;

            	for(int i=0,size=successOutput.size();i < size; i++){
            		line=((String)successOutput.get(i)).trim();
            		if(line.startsWith(licSearch)){
		    			StringTokenizer st = new StringTokenizer(line,":");
		    			// A header without a value after the colon clears the id, so the value
		    			// lines that follow are ignored until the next valid header.
		    			if(st.countTokens() < 2){
		    				// Incorrect format. Probably error msg
		    				licenseId=null;
		    			}else{ // Correct format
	    				st.nextToken(); // License Set:
                        licenseId=st.nextToken().trim();

	    				// Initialize all the license numbers
		    			pooledInUse=-1;
		    			numAssigned=-1;
		    			assignedInUse=-1;
		    			pctAssignedInUse=-1;
		    			continue;
            		}
            	   } //if(licSearch)
            		if(licenseId==null) continue;
            		line=line.trim();

		    		if(line.indexOf(pooledInUseS) >= 0 ) {
		    			StringTokenizer st = new StringTokenizer(line,":");
		    			if(st.countTokens() >= 2){
		    				// -2 marks a value that failed to parse, kept apart from the -1
		    				// not-read marker.
		    				int pinuse= -2;
		    				st.nextToken(); // label
		    				try { pinuse = Integer.parseInt(st.nextToken().trim());
		    				}catch (Exception e) { pinuse = -2; }
		    				pooledInUse=pinuse;
		    			}
		    		}else
		    			if(line.indexOf(numAssignedS) >= 0 ){
		    				StringTokenizer st = new StringTokenizer(line,":");
		    				if(st.countTokens() >= 2){

		    				int assigned=-2;
		    				st.nextToken(); // label
		    				try { assigned = Integer.parseInt(st.nextToken().trim());
		    				}catch (Exception e) { assigned = -2; }
		    				
		    				numAssigned=assigned;
		    			}
			    		
		    		}else
			    		if(line.indexOf(assignedInUseS) >= 0 ) {
		    			StringTokenizer st = new StringTokenizer(line,":");
		    			if(st.countTokens() >= 2){
		    				int assignedInUsev= -2;
		    				st.nextToken(); // label
		    				try { assignedInUsev = Integer.parseInt(st.nextToken().trim());
		    				}catch (Exception e) { assignedInUsev = -2; }
                            assignedInUse=assignedInUsev;
                            ArrayList singleLicenseMeasure=new ArrayList();
                            singleLicenseMeasure.add(new Double(pooledInUse));
                            singleLicenseMeasure.add(new Double(numAssigned));
                            singleLicenseMeasure.add(new Double(assignedInUse));

                            // A Number Assigned of 0 or unparsed gives 0 percent, and an unread
                            // count gives -1; otherwise, for example, 3 assigned in use of 4
                            // assigned gives 75.0.
                            if(numAssigned==0 || numAssigned==-2)
                            	pctAssignedInUse =0;
                            else
                            if(numAssigned==-1 || assignedInUse==-1)
                            	pctAssignedInUse =-1;
                            else
                            	pctAssignedInUse = (assignedInUse*100)/numAssigned;
                            singleLicenseMeasure.add(new Double(pctAssignedInUse));
                            // Only the Assigned In Use line records a license, so a block without
                            // it adds no measure.
                            addNewMeasure(licenseId, singleLicenseMeasure);
                        }
		    		  }
		    	}//for
            } // if success

        }//try
        catch(Exception e){
        	
        	// An exception while parsing, such as a non-string line, is printed, and the method
        	// returns without setting an error message.
        	e.printStackTrace();
        }
        return ;
    } // computemeasures
}

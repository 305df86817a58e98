/*
 * Runs gpupdate on the target and reports two measures, user policy success and then computer
 * policy success, each 1 or 0. When one part does not succeed, the whole output is kept in
 * ddStr_user or ddStr_computer for the detail class. The command runs remotely by NetBIOS name in
 * perfmon mode, locally otherwise, and not at all when agentless.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class GrpPolyUpdateTest  extends GenericTest{
    public  String ddStr_user ;
    public  String ddStr_computer ;
    XCmdGeneric xcmdG = null;
    private EgUtilities egutil = null;

    public GrpPolyUpdateTest(String args[]){
        super(args);
	isNewDynamicInfoTest = true;
    }

    public void freeTest() {
	    ddStr_user = null ;
	    ddStr_computer = null ;
    }

    public void computeMeasures(Hashtable entities){
        String cmd = "gpupdate";
        ddStr_user = null ;
        ddStr_computer = null;
        double run_user = 0;
        double run_comp = 0;
        String cmdOutPut = "";
        // An empty or failed run returns without adding any measure.
        ArrayList cmdList = execComand( cmd );
        if(( cmdList == null ) || (cmdList.size() == 0))
            return;
            // A success line matches either the English text or the localized text from
            // EgLangInfo, compared as a whole line and ignoring case.
            String comppolicy_msg = EgLangInfo.getAgentCommandSearch(cmd, "ComputerPolicy");
            String userpolicy_msg = EgLangInfo.getAgentCommandSearch(cmd, "UserPolicy");
            int size= cmdList.size();
        for(int i =0; i <size;i++) {
			String outLine = ( String )cmdList.get( i );
			if( ( outLine == null ) || ( outLine.trim().length()==0 ) ){
				continue ;
			}
            // Non-blank lines are joined with no separator, and this joined text is what the
            // detail lines show.
            cmdOutPut += outLine;
            if(outLine.equalsIgnoreCase("Computer Policy update has completed successfully.") || outLine.equalsIgnoreCase(comppolicy_msg)) {
                run_comp = 1;
            } else if(outLine.equalsIgnoreCase("User Policy update has completed successfully.") || outLine.equalsIgnoreCase(userpolicy_msg)) {
                run_user = 1;
            }
        }

		if( run_comp == 0 ){
			ddStr_computer = cmdOutPut ;
		}	
		if( run_user == 0 ){
			ddStr_user = cmdOutPut ;
		}	

        ArrayList metric = new ArrayList();
        metric.add(new Double(run_user));
        metric.add(new Double(run_comp));

        addNewMeasure(metric);
    }

    /**
     * Returns the non-empty output lines, or null on failure; a failure clears the cached xcmdG or
     * egutil so the next run builds a new one.
     */
    private ArrayList execComand(String cmd) { 
	try {
		ArrayList response = new ArrayList();
		ArrayList res = null;
		if( isPerfmon ) {
			checkNbt() ;	
			if( nbtName == null ) {
			 	errorMsg = "GrpPolyUpdateTest: Failed to get the NETBios name for  " + targetHost ;
				setErrorMessage(errorMsg);
				xcmdG = null ;
				return null;
			}
			if(xcmdG == null){
				xcmdG = new XCmdGeneric(nbtName);
			}

			res = xcmdG.executeRemoteCommand(cmd) ;

			if( ( res == null) || (res.size() <2) ){
				setErrorMessage("Failed to run " + cmd + " for " + nbtName ) ;
				xcmdG = null ;
				return null;
			}
		} else {
			if(meAgentless == false) {
				if(egutil == null) {
						egutil = EgUtilities.createInstance();
					}

				res = egutil.getExecOutputLines(cmd);
				if( ( res == null) || (res.size() < 2) ) {
					setErrorMessage("Failed to run " + cmd );
					egutil =null ;
					return null;	
				}
			}else {
				return null;
			}
		}

		ArrayList dat = new ArrayList();
		// Only element 0 of the result, the list of output lines, is used, and null or empty lines
		// are dropped from it.
		if(res != null && res.size() > 0)
		{
			dat = (ArrayList)res.get(0);
			if(dat != null && dat.size() > 0) {

				for( int i =0; i<dat.size();i++){
					String outLine = (String) dat.get(i);
					if( ( outLine == null ) || ( outLine.length()==0 ) ){
						continue ;
					}
					response.add(outLine);		
				}
			} 
		}
		return response;
	} catch(Exception _e) { 
		_e.printStackTrace();
	}
	return null;
    }



 public static void main(String args[]) { 
    }
}

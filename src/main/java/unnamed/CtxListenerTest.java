/*
 * Reports an up or down status for each session ID listed in the Session_ids parameter, read from
 * the output of query session *. The constructor splits that comma-separated parameter into
 * sessionIDList. computeMeasures gets the lines either locally through EgCtxSessions or, on an
 * agentless Perfmon target, through XCmdGeneric, then scans every line once per ID. An ID that
 * appears gets 1, or 0 when its line holds the down-state word; an ID that never appears gets no
 * measure.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class will run query session, and creates a status measure for each
 * configured session ID found in the output
 *
 */

public class CtxListenerTest extends GenericTest {

    private ArrayList sessionIDList=new ArrayList();

    private EgUtilities util=null;
    private XCmdGeneric xcmdG=null;
    private boolean debug=false;

    private static String ctxCmd="query session *";

    public CtxListenerTest(String[] args) {
        super(args);

        setMeasureCount(measureCount);

        // This test returns runtime info.
        isNewDynamicInfoTest=true;


        String dbgStr=getValueForParam("debug");
        // Only the value true, in any case, turns debug on.
        if( dbgStr !=null && dbgStr.equalsIgnoreCase("true") && !(dbgStr.equalsIgnoreCase("yes"))) {
            debug=true;
        }else debug=false;

        String sessionIDs=getValueForParam("Session_ids");
        // A missing parameter, or none or null in any case, leaves the list empty, and
        // computeMeasures then returns at once. Tokens are not trimmed, so a space after a comma
        // becomes part of the ID.
        if((sessionIDs != null) && !sessionIDs.equalsIgnoreCase("none") && !sessionIDs.equalsIgnoreCase("null")) {
            if(debug) System.out.println("CtxListenerTest]..SessionID: "+sessionIDs);
            StringTokenizer st = new StringTokenizer(sessionIDs,",");
            int cnt=st.countTokens();
            for(int i=0;i<cnt;i++) {
                sessionIDList.add(st.nextToken());
            }
        }
    }

    @Override
    public void computeMeasures( Hashtable inputTable){

        if(sessionIDList==null || sessionIDList.size()==0) return;

        String sessionName=
            EgLangInfo.getAgentCommandSearch(ctxCmd,"SESSIONNAME");

        // Lowercased so that the down check below ignores case, like the lowercased line it is
        // compared with.
        String downState=EgLangInfo.getAgentCommandSearch(ctxCmd,"down").toLowerCase();

        ArrayList buffer=null;


        if(meAgentless==false) {
            EgCtxSessions sess= new EgCtxSessions();
            sess.execute();
            buffer=sess.getLines();
        }else {
            if(isPerfmon){
            	//Check the netbios name
            	checkNbt();
            	if(nbtName==null){  errorMsg="Failed to get the NETBios name for  "+ targetHost;
	        		    			setErrorMessage(errorMsg);
	        		    			xcmdG=null;
	        		    			return;
            	}            		
                // Built on the first Perfmon run and reused; cleared above when the NetBIOS name
                // is missing.
                if(xcmdG==null) xcmdG=new XCmdGeneric(nbtName);
                ArrayList commandOutput=xcmdG.executeRemoteCommand(ctxCmd);

                if((commandOutput==null) || (commandOutput.size() < 2)) {
                    System.out.println("Failed to run"+ ctxCmd);
                    setErrorMessage ("CtxSessionTest: Failed to run "+ctxCmd);
                    return;
                }
                buffer= (ArrayList) commandOutput.get(0);
            }
        } //else
        // Agentless mode without Perfmon leaves buffer null; the empty list makes every ID not
        // found, so no measures are added.
        if(buffer==null)
            // create a empty array
            buffer=new ArrayList();


        String line=null;
        int size=buffer.size();
        int statusFlag=1;
        int cnt=sessionIDList.size();
        String SessionID=null;
        for(int i=0;i<cnt;i++){

            SessionID=(String)sessionIDList.get(i);
            boolean found=false;
            statusFlag=1;
            Loop:
            for(int j=0;j<size;j++){
                // get the line
                line=(String)buffer.get(j);
                if(line==null || line.trim().length()==0) continue;
                line=line.trim();

                // Skips the header row and the Ok and EgDone marker lines.
                if(line.startsWith(sessionName) || line.startsWith("Ok") || line.startsWith("EgDone") ) continue;
                // The ID must have a space on each side, so an ID that starts the trimmed line
                // does not match.
                if(line.indexOf(" "+SessionID+" ") > 0 ) {
                    found=true;
                    // look for down state
                    if(line.toLowerCase().indexOf(downState) >0 ) {
                        statusFlag=0;
                        break Loop;
                    }
                }
            }
            // IDs absent from the output are left out rather than reported as down.
            if(found==false) continue;
            ArrayList aList=new ArrayList();
            aList.add(new Double(statusFlag));
            addNewMeasure(SessionID,aList);
        }

    }

    /**
     * Runs one collection with an empty input table, which computeMeasures here does not read.
     */
    public static void main(String []  args){
        CtxListenerTest test=new CtxListenerTest(args);
        Hashtable noMeaning=new Hashtable();
        test.computeMeasures(noMeaning);

    }
}

/*
 * Turns the controller section of the storage helper's data into one status measure per
 * controller. computeMeasures scans the lines in order with a flag that opens on a controller
 * heading and stays open across STATUS lines. Each STATUS line seen while the flag is open maps
 * its status word to a code from 1 to 6, which is reported under the heading text.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This class is used to get the status of the IBM Disk Storage Controllers
 *
 */
public class IbmDsCntlStsTest
	extends GenericTest {

    EgUtilities egu;
    IbmDiskStorageHelper diskHelper=null;

    public IbmDsCntlStsTest(String args[]) {
        super(args);
	// One value is reported per controller, matching the single-element list built for each STATUS
	// line.
	setMeasureCount(1);
	isNewDynamicInfoTest = true;
        diskHelper= new IbmDiskStorageHelper(args);
    }

    /**
     * Reports one status measure per controller found in the controller data
     *
     */
    public void computeMeasures(Hashtable arghash){
        // setData runs before getControllerData on each call; a null or empty result logs an error
        // and reports nothing for the run.
        diskHelper.setData();
        ArrayList cntlData=diskHelper.getControllerData();
        if(cntlData==null || cntlData.size()<1){
            logToErrorFile("Error", "[IbmDsCntlStsTest].computeMeasures", "Output not available");
            return;
        }
        String cntlName="";
        String sts="";
        Object valueObj=null;
        boolean cntlStart=false;
        double cntlSt=-5;
            String line="";
        try{

            for(int i=0;i<cntlData.size();i++){
                // Lines are upper-cased and trimmed, so matching ignores case and the reported
                // controller name is the upper-cased heading line.
                line=(((String)cntlData.get(i)).toUpperCase()).trim();
                // Blank lines are skipped before the flag checks, so they do not close an open
                // controller block.
                if(line.length()==0)
                    continue;
                ArrayList strList = new ArrayList();
                if(line.startsWith("CONTROLLER IN ENCLOSURE")){
                    cntlName=line;
                    cntlStart=true;
                }else if(cntlStart && line.startsWith("STATUS:")){ //get the controller status
                    StringTokenizer st=new StringTokenizer(line,":");
                    if(st.countTokens()>=2){
                        st.nextToken();
                        // Example: "Status: Optimal" becomes "STATUS: OPTIMAL", whose second token
                        // " OPTIMAL" trims to OPTIMAL and maps to 1.
                        sts=(st.nextToken()).trim();
                    }
                    if(sts.equals("OPTIMAL")){
                        cntlSt=1;
                    }else if(sts.equals("ONLINE")){
                        cntlSt=2;
                    }else if(sts.equals("DEGRADED")){
                        cntlSt=3;
                    }else if(sts.equals("FAILED")){
                        cntlSt=4;
                    }else if(sts.equals("OFFLINE")){
                        cntlSt=5;
                    }else{
                        // Any status word not listed above, including an empty one, yields 6.
                        cntlSt=6;
                    }
                    strList.add(new Double(cntlSt));
                    if (diskHelper.debug)
                        System.out.println("[IbmDsCntlStsTest].computeMeasures " + cntlName + " ==> " + strList);
                    addNewMeasure(cntlName, strList);
                }else if(cntlStart){
                    cntlStart=false;
                }
            }
        }catch(Exception e){
             e.printStackTrace();
             logToErrorFile("Error", "[IbmDsCntlStsTest].computeMeasures", e.toString());
        }



    }



    //utility functions
    public static final String replace(String in, String patt, String rep) {
        // Scans the original string from the end and edits the copy, so each replacement leaves
        // the positions of earlier matches unchanged; for example, replacing "," with " " in
        // "a,b,c" edits index 3 and then index 1, giving "a b c".
        StringBuffer out = new StringBuffer(in);
        int patt_len = patt.length();
        int k = in.length();
        while ((k = in.lastIndexOf(patt, --k)) > -1)
            out.replace(k, k + patt_len, rep);
        return out.toString();
    }

    public static void main(String args[]) {

        IbmDsCntlStsTest obj=new IbmDsCntlStsTest(args);
        // Runs a single collection; the table argument is not read by computeMeasures.
        obj.computeMeasures(new Hashtable());
    }

}

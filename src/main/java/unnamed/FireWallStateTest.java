/*
 * Reads the Windows firewall state of the domain, private and public profiles from netsh output
 * and reports each one as 1 for ON, 0 for OFF, or -5 if not found. The command runs locally, or on
 * the target's NetBIOS name when the test is agentless in perfmon mode. The stdout lines are split
 * into sections at the three profile header lines. Each section is scanned for a two-token State
 * line. The three values are added as one measure in the order domain, private, public.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FireWallStateTest extends GenericTest {

    
    private String command = "netsh advfirewall monitor show firewall";
    public FireWallStateTest(String[] args) {
        super(args);
        this.setMeasureCount(measureCount);
        this.isNewDynamicInfoTest = true;
    }

    public void computeMeasures(Hashtable argHashTable) {
        // -5 stays as a profile's value when its section is missing or has no State line reading
        // ON or OFF.
        double domainState = -5, privateState = -5,publicState=-5;
        ArrayList domainOutputlist = new  ArrayList();
        ArrayList privateOutputlist = new  ArrayList();
        ArrayList publicOutputlist = new  ArrayList();
        try {
            ArrayList al = null;
            // In agentless mode without perfmon, al stays null and the size check below stops the
            // test.
            if (!meAgentless)
            {
                //Not in Agentless mode.
                al = EgUtilities.createInstance().getExecOutputLines(command);
            }
            else if(this.isPerfmon && this.meAgentless)
            {
                //perfmon mode
                checkNbt();
                // Without a resolved NetBIOS name there is no remote target, so the test stops
                // before running anything.
                if(this.nbtName == null) {
                    System.out.println("Failed to get NbtName for " + targetHost);
                    this.stopTest();
                    return;
                }
                XCmdGeneric xcc = null;
                if(xcc == null)
                {
                    xcc = new XCmdGeneric(this.nbtName);
                }
                al = xcc.executeRemoteCommand(command);
            }
            // At least two elements are expected: stdout lines first, then stderr lines.
            if(al == null || al.size() < 2){
                System.out.println("[FireWallStateTest] Firewall profile status output is null for command ->"+command);
                stopTest();
                return;
            }
            System.out.println("[FireWallStateTest] output al ==>"+al+" command =>"+command);
                  
            ArrayList outputalist = (ArrayList) al.get(0);
            ArrayList erroralist = (ArrayList) al.get(1);   
            // Only the first stderr line is logged.
            if(erroralist!=null && erroralist.size()>0)
            {
              String errorStr = (String)erroralist.get(0);
              logToErrorFile("ERROR",entity,errorStr);
              // we will proceed further instead of abort
            }
            
            if(outputalist == null || outputalist.size() == 0)
            {
                System.out.println("[FireWallStateTest] Firewall status output is empty!!");
                this.stopTest();
                return; 
            }

            // ArrayList.indexOf matches whole lines exactly, trailing space included, so a header
            // with different spacing gives -1. Because each index must be greater than 0, a header
            // on the very first line also counts as missing.
            int idx1 = outputalist.indexOf("Domain Profile Settings: ");
            int idx2 = outputalist.indexOf("Private Profile Settings: ");
            int idx3 = outputalist.indexOf("Public Profile Settings: ");
            int sz = outputalist.size();
            if(idx1 > 0 && idx2 > 0) {
                for (int i= idx1+2; i<idx2; i++) {
                    String outstr = (String)outputalist.get(i);
                    if (outstr != null && outstr.trim().length() != 0) {
                        String dLine = outstr.trim();
                        // This is a case-sensitive substring test, so any line containing State
                        // qualifies. It counts only with exactly two whitespace tokens: "State ON"
                        // gives 1 and "State OFF" gives 0, while "State ON now" is ignored.
                        if(dLine.indexOf("State") > -1){
                                StringTokenizer temst = new StringTokenizer(dLine);
                                if(temst.countTokens() == 2) {
                                        temst.nextToken();
                                        String state = temst.nextToken();
                                        if (state != null && state.equalsIgnoreCase("ON")) 
                                        {
                                            domainState = 1;
                                        }
                                        else if (state != null && state.equalsIgnoreCase("OFF")) 
                                        {
                                            domainState = 0;
                                        }
                                }
                        }
                        domainOutputlist.add(dLine);
                    }
                }
            }
            // The private section runs from two lines past its header up to the Public header; it
            // needs both headers to be found.
            if(idx2 > 0 && idx3 > 0) 
            {
                for (int i= idx2+2; i<idx3; i++) {
                    String outstr = (String)outputalist.get(i);
                    if (outstr != null && outstr.trim().length() != 0) {
                        String dLine = outstr.trim();
                        if(dLine.indexOf("State") > -1){
                                StringTokenizer temst = new StringTokenizer(dLine);
                                if(temst.countTokens() == 2) {
                                        temst.nextToken();
                                        String state = temst.nextToken();
                                        if (state != null && state.equalsIgnoreCase("ON")) 
                                        {
                                            privateState = 1;
                                        }
                                        else if (state != null && state.equalsIgnoreCase("OFF")) 
                                        {
                                            privateState = 0;
                                        }
                                }
                        }
                        privateOutputlist.add(dLine);
                    }
                }
            }
            // The public section has no header after it, so it runs to the last output line.
            if(idx3 > 0 && sz > 0 && sz > idx3) 
            {
                for (int i= idx3+2; i<sz; i++) {
                    String outstr = (String)outputalist.get(i);
                    if (outstr != null && outstr.trim().length() != 0) {
                        String dLine = outstr.trim();
                        if(dLine.indexOf("State") > -1){
                                StringTokenizer temst = new StringTokenizer(dLine);
                                if(temst.countTokens() == 2) {
                                        temst.nextToken();
                                        String state = temst.nextToken();
                                        if (state != null && state.equalsIgnoreCase("ON")) 
                                        {
                                            publicState = 1;
                                        }
                                        else if (state != null && state.equalsIgnoreCase("OFF")) 
                                        {
                                            publicState = 0;
                                        }
                                }
                        }
                        publicOutputlist.add(dLine);
                    }
                }
            }
            
            
            ArrayList list = new ArrayList();
            list.add(new Double(domainState));
            list.add(new Double(privateState));
            list.add(new Double(publicState));
            this.addNewMeasure(list);
        }
        catch(Exception ex) {
           String tracemsg =  EgInstallInfo.getStackTraceAsString(ex);
           logToErrorFile("Error",entity,tracemsg);
           
        }
    }
    
    /**
     * Runs one measurement with the command-line arguments and an empty table.
     */
    public static void main(String[] args) {
        FireWallStateTest fdt = new FireWallStateTest(args);
        Hashtable ht = new Hashtable();
        fdt.computeMeasures(ht);
   }

}

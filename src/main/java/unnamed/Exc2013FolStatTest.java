/*
 * Runs a PowerShell script through the configured shell and turns each semicolon-separated output
 * line into one measure row keyed by domain, mailbox and database. The constructor picks the
 * script path, and computeMeasures feeds the lines from runCommandForCmdletObject through a token
 * check and a unit conversion into addNewMeasure. Lines with fewer than seven fields are dropped,
 * and a missing or failed run adds no rows.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Exc2013FolStatTest extends GenericTest
{
	private String consolePath = "";
    private String cmd = "";
    
    /**
     * Standalone entry point: builds the test from the command-line arguments and runs one
     * collection pass with an empty table.
     */
    public static void main(String[] args)
    {
        Exc2013FolStatTest em = new Exc2013FolStatTest(args);
        Hashtable newInfo = new Hashtable();
        em.computeMeasures(newInfo);
    }
    
    public Exc2013FolStatTest(String[] args)
    {
        // Always call the parent class constructor first.
        super(args);
                
    	setMeasureCount(measureCount);
        
        this.isNewDynamicInfoTest = true;
        
        consolePath= getValueForParam("XChgExtensionShellPath");
        cmd = EgInstallInfo.getInstallDir()+"/lib/MailboxFolderStats.ps1";
        
        // When signed scripts are enabled, the script under bin/PSSignedScripts replaces the lib
        // path assigned just above.
        if (EgMainAgent.isPSSignedScriptEnabled){
        	cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/MailboxFolderStats.ps1";
        }
    }
    
    @Override
    public void computeMeasures(Hashtable newDynamicInfo)
    {
        double totalFolSize=-5;
        double folSizeInMB=-5;
        double totalCurItemCount=-5;
        double folCurItemCountInK=-5;
        
        ArrayList measuresList = runCommandForCmdletObject(consolePath, cmd);
        // A null result (failed run, wrong result shape or exception) and an empty result both end
        // the pass without adding any row.
        if(measuresList == null || measuresList.size() == 0)
        {
            return;
        }
        
        String key = "";
        String line = "";
        String domainname = "";
        String mbname = "";
        String dbname = "";
        int len = measuresList.size();
        
        for(int i=0;i<len;i++)
        {
            line = (String) measuresList.get(i);
            if(line == null || line.length() == 0)
            {
                continue;
            }
            line = line.trim();
            StringTokenizer st = new StringTokenizer(line,";");
            // Seven fields are needed: three name parts and four numbers; anything past the
            // seventh is ignored. Example "d;m;db;10;2048;1;512" gives key d\m:db with values 10,
            // 2.0, 1, 0.5.
            if(st.countTokens()<7)
            {
                continue;
            }
            
            domainname = st.nextToken();
            mbname = st.nextToken();
            dbname = st.nextToken();
            key = domainname+"\\"+mbname+":"+dbname;
            double currentItemCount = EgLangInfo.getDoubleValue(st.nextToken().trim());
            double totalitemsize = EgLangInfo.getDoubleValue(st.nextToken().trim());
            double totalDeletedCount = EgLangInfo.getDoubleValue(st.nextToken().trim());
            double totalDeletedSize= EgLangInfo.getDoubleValue(st.nextToken().trim());
			
			//converting raw data to proper units
			if(totalitemsize>0)
					totalitemsize=totalitemsize/1024;
			// Only positive sizes are divided by 1024, so zero and negative values pass through
			// unchanged.
			if(totalDeletedSize>0)
					totalDeletedSize=totalDeletedSize/1024;
					
	        ArrayList values = new ArrayList();
    	    values.add(new Double(currentItemCount));
    	    values.add(new Double(totalitemsize));
			values.add(new Double(totalDeletedCount));
			values.add(new Double(totalDeletedSize));
            // Values go in the order current item count, item size, deleted count, deleted size.
            addNewMeasure(key,values);
        }
    }
    
    /**
     * Runs the command through EgUtilities and returns the standard output lines. The result is
     * used only when it has exactly two elements: output lines, then error lines. Error lines are
     * printed but do not discard the output. Any other shape, or any exception, returns null.
     */
    private ArrayList runCommandForCmdletObject(String commandConsole, String command)
    {
        ArrayList value = null;
        try
        {
            EgUtilities egUtil = EgUtilities.createInstance();  
            ArrayList output = null;
            output = egUtil.getExecOutputLinesForPSCommand(commandConsole, command);
             
            if (output != null && output.size() ==2)
            {
                value = (ArrayList) output.get(0);
                ArrayList resultList = (ArrayList) output.get(1);
                if (resultList != null && resultList.size() > 0)
                {
                    String msg = resultList.toString();
                    System.out.println("Error Message [Exc2013FolStatTest] "+reportingName+" Could not Run cmdlet object  "+command +" Command :"+msg);
                  
                }
            }
        } catch (Exception e)
        {
            value = null;
        }
        return value;
    }
}

/*
 * Reports each Exchange mailbox store's availability: 100 when the VBScript reports status "0" and
 * 0 otherwise. Each run first resolves the server name, taking it from "hostname" if none was
 * given. Next, "net start" checks whether the Information Store service is running. If it is not,
 * every store seen in earlier runs is reported as 0 without running the script. Store names
 * collect in availMailboxes across runs so that this path can still report them.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XChgMboxStatusTest extends GenericTest {
    
     /**
      * "None" means the name must be taken from the hostname command.
      */
     private String ServerName = "None";
     
     /**
      * Assigned a fresh instance before each command when not agentless.
      */
     private EgUtilities egutil;
     
     /**
      * Grows across runs and is never cleared, so stores that vanish from the script output still
      * get 0 while the service is down.
      */
     private ArrayList availMailboxes = null;
    
     public static void main(String[] arg){
        
        XChgMboxStatusTest t = new XChgMboxStatusTest(arg);
        
        t.executeTest();
    }
     
     public XChgMboxStatusTest(String[] args) {
        super(args);
        
        isDynamicInfoTest = true;
        this.setMeasureCount(1);
        
        ServerName = getValueForParam("ServerName");
        
        if(ServerName == null || ServerName.length() == 0){
            ServerName = "None";
        }
        availMailboxes = new ArrayList();
    }
    
    public void computeMeasures(Hashtable dynamicPropertiesHash){
        
        // Resolution is retried on every run until it succeeds; after that, the resolved name is
        // kept.
        if("None".equalsIgnoreCase(ServerName)){
            ServerName = getServerName();
        }
        
        // Reset to "None" so the next run tries the hostname again.
        if(ServerName == null){
            ServerName = "None";
            System.out.println("Please give Exchange Server Name to execute properly");
            return;
        }
        
        //First of all we need to get the status of the Microsoft Information store service 
        //If that service is not available no need to proceed at all
        //Once that service is available we can proceed
        boolean servicestatus = getInformationStore_Serivce_Status();
        
        // On a first run, with the service down and no stores known yet, this check falls through
        // and runs the script anyway.
        if(servicestatus == false && availMailboxes != null && availMailboxes.size() != 0){
            int toRepeat = availMailboxes.size();
            
            for(int c = 0 ; c < toRepeat;c++){
                ArrayList temp = new ArrayList();
                temp.add(new Double(0));    
                addNewMeasure((String)availMailboxes.get(c),temp);
            }
            return;
        }
        
        ArrayList status = null;
        
        status = getStatus(ServerName);
        
        if(status == null){
            return;
        }
        
        int statuslength = status.size();
        
        StringTokenizer linetoken = null;
        
        for(int j = 0;j < statuslength;j++){
            String line = (String)status.get(j);
            linetoken = new StringTokenizer(line,";");
            
             // Lines need at least a name and a status; extra fields are ignored.
             if(linetoken.countTokens() >= 2){
                String temp = null;
                
                ArrayList measure = new ArrayList();
                
                if(linetoken.hasMoreTokens()){ 
                    temp = linetoken.nextToken();
                    
                    if(temp == null || temp.equals("")){
                        continue;
                    }
                    
                    //temp contains the mailbox name
                    temp = temp.trim();
                    
                    if(linetoken.hasMoreTokens()){
                        
                        String statusStr = linetoken.nextToken();
                            
                            if(statusStr == null || statusStr.equals(""))
                                continue;
                            
                            statusStr = statusStr.trim();
                            
                            // Remembers the store for later service-down runs; the contains check
                            // keeps names unique.
                            if(!availMailboxes.contains(temp))
                                availMailboxes.add(temp);
                            
                            // Example: "Store1;0" gives 100, while "Store1;1" or any non-"0" text
                            // gives 0.
                            if("0".equalsIgnoreCase(statusStr)){
                                measure.add(new Double(100));
                            }else{
                                measure.add(new Double(0));
                            }
                        addNewMeasure(temp,measure); 
                    }
                }
             }
        }
        
    }
    
    /**
     * Returns the trimmed first output line of "hostname", or null if there is no output.
     */
    private String getServerName(){
        
        String servernamecmd = "hostname";
        
        ArrayList output = null;
        
        if(!meAgentless){
            egutil = EgUtilities.createInstance();
        }
         output = egutil.getExecOutputLines(servernamecmd);

        // The command result's first element holds the output lines; fewer than two elements is
        // treated as failure.
        if(output == null || output.size() < 2) {
            return null;
        }else{
            ArrayList temp = (ArrayList) output.get(0);
            
            if(temp!=null && temp.size()>0) {
                return ((String)temp.get(0)).trim();
            }else{
                return null;
            }
        }
    }
    
    private ArrayList getStatus(String server){
        
        // The server name is passed to the script as its single argument.
        String statuscmd = "CScript.exe "+EgInstallInfo.getInstallDir()+"/lib/ExchMailboxStoreStatus.vbs "+server;
        
        ArrayList output = null;
        
        if(!meAgentless){
            egutil = EgUtilities.createInstance();
        }
         output = egutil.getExecOutputLines(statuscmd);
        
        if(output == null || output.size() < 2) {
            return null;
        }else{
            ArrayList temp = (ArrayList) output.get(0);
            
            if(temp!=null && temp.size()>0) {
                return temp;
            }else{
                return null;
            }
        }
    }
    
    /**
     * True only if a line of "net start" output, trimmed, equals the search term ignoring case; a
     * substring match does not count.
     */
    private boolean getInformationStore_Serivce_Status(){
        
        String servernamecmd = "net start";
        
        String searchTerm = "Microsoft Exchange Information Store";
        
        // The default service name may be replaced by whatever text getAgentCommandSearch returns
        // for this command.
        searchTerm = EgLangInfo.getAgentCommandSearch(servernamecmd, searchTerm);
        
        ArrayList output = null;
        
        boolean status = false;
        
        if(!meAgentless){
            egutil = EgUtilities.createInstance();
        }
         output = egutil.getExecOutputLines(servernamecmd);

        if(output == null || output.size() < 2) {
            return status;
        }else{
            ArrayList temp = (ArrayList) output.get(0);
            
            if(temp!=null && temp.size()>0) {

            }else{
                return status;
            }
            
            int count = temp.size();
            String line = null;
            
            for(int j = 0 ; j < count;j++){
                line = (String)temp.get(j);
                if(line != null && line.trim().equalsIgnoreCase(searchTerm)){
                    status = true;
                    break;
                }
            }
            return status;
        }
    }
}

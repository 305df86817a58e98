/*
 * Merges the section names of eg_agents.ini in the agent configuration directory into the
 * colon-separated Nick value of the NICKNAME section of eg_nick.ini in the same directory. update
 * reads the sections, then appends each existing nick that is not already present, comparing
 * without case. It joins the list with ':' and writes it back through setNick. Names from
 * eg_agents.ini come first: sections A and B with an existing value b:C give A:B:C.
 */
package unnamed;

import com.eg.EgUDConfigInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
    This class will read eg_agents.ini and update nick in eg_nick.ini
*/

public class EgUpdateNick {
    
    String egInstallDir = null;
    String s_agentDir = "";
    
    public EgUpdateNick()
    {   
        egInstallDir = EgInstallInfo.getInstallDir();
        // Building EgUDConfigInfo sets the static egAgentConfigDir that the next line reads, so
        // these two statements must stay in this order.
        new EgUDConfigInfo("agent");
        s_agentDir = EgUDConfigInfo.egAgentConfigDir;
    }
    
    public EgUpdateNick(String instDir)
    {   
        egInstallDir = instDir;
        new EgUDConfigInfo("agent");
        s_agentDir = EgUDConfigInfo.egAgentConfigDir;
    }
    
    public void update()
    {
        //get the data from eg_agents.ini
        ArrayList uniqueNickList = new ArrayList();
        
        IniFile agentsIniFile = new IniFile(s_agentDir + "/eg_agents.ini");
        String[] subSysNick = agentsIniFile.getSubjects();
        
        if(subSysNick != null && subSysNick.length > 0)
            uniqueNickList.addAll(Arrays.asList(subSysNick));
        
        // An empty section list returns before eg_nick.ini is read, so the existing nicks are left
        // untouched.
        if(uniqueNickList == null || uniqueNickList.isEmpty()) {
            System.out.println("INFO : eg_agents.ini is empty ");
            return;
        }
        
        //get nick from exsiting eg_nick.ini and collate the data
        ArrayList existingNickList = getNick();
        
        if(existingNickList != null && existingNickList.size() > 0) {
            //collate with the one changed from eg_agents.ini
            for(int i=0; i<existingNickList.size(); i++) {
                String existingNick = (String) existingNickList.get(i);
                boolean present = false;
                for(int j=0; j<uniqueNickList.size(); j++) {
                    String nick = (String) uniqueNickList.get(j);
                    if(nick.equalsIgnoreCase(existingNick)) {
                        present = true;
                        break;
                    }
                }
                if(!present)
                    uniqueNickList.add(existingNick);
            }
        }
        //convert unique list to string separated by :
        String finalNick = getNickAsString(uniqueNickList);
        setNick(finalNick);
    }
    
    public ArrayList getNick() 
    {        
        // Splits the stored value on ':' and drops exact duplicates only, so a and A are both
        // kept; a missing value gives an empty list.
        String nick = new IniFile(s_agentDir + "/eg_nick.ini").getValue("NICKNAME", "Nick");
        ArrayList nicknames = new ArrayList();
        
        if(nick != null) {
            StringTokenizer tok = new StringTokenizer(nick,":");
            while(tok.hasMoreTokens()) {
                String nickname = tok.nextToken();
                if(true ==nicknames.contains(nickname)) {
                    continue;
                }
                nicknames.add(nickname);
            }
        }
        return nicknames;
    }
    
    public String getNickAsString(ArrayList nicknames) 
    {
         // Returns null for an empty list, which makes setNick write nothing.
         if (nicknames == null || nicknames.isEmpty()) {
             return null;
         }

         String nick=null;
         for(int i=0; i<nicknames.size(); i++) {
             String tempNick = (String) nicknames.get(i);
             if(i==0) {
                 nick = tempNick;
                 continue;
             }
             nick += (":"+tempNick);
         }
         return nick;
    }

    public void setNick(String nick) 
    {
        // Writes only a non-null value, replacing the whole Nick entry rather than appending to
        // it.
        if(nick != null) {
            IniFile file = new IniFile(s_agentDir + "/eg_nick.ini", true);
            file.setValue("NICKNAME","Nick",nick);
            file.saveFile();
        }
    }
}

package unnamed;

import com.eg.EgAgentInfo;
import com.eg.EgServicesInfo;
import com.eg.EgSpecsInfo2;
import com.eg.IniFile;

import java.util.StringTokenizer;
import java.util.Vector;

/**
* This class is used for obtaining and setting the Nick Name of the Agent Machine.
*/
public class EgNick extends com.eg.EgNick {
   /**
    * This is static, so each constructor that sets it redirects every instance, including where
    * setNick writes.
    */
   public static String nickFile = "";
   public static String nickSection = "NICKNAME";
   public IniFile nickFilePtr = null;
   
   /** 
   * The main method
   */
   public static void main(String args[]) {
      if(args == null || args.length < 1) {
	      return;
      }

      EgNick agentNick = null;
      // "-set" and "-setMgrNick" need a second argument. "-dir <path>" may follow as the third and
      // fourth.
      if(args[0].equalsIgnoreCase("-set")) {
	      agentNick = new EgNick(args);
	      agentNick.setNick(args[1]);
      } else if(args[0].equalsIgnoreCase("-get")) {
	      agentNick = new EgNick(args);
	      System.out.println("Nickname for this agent is: " + agentNick.getNick());
      } else if(args[0].equalsIgnoreCase("-setMgrNick")) {
	      // Any value starting with y or Y turns manager nicks on; anything else turns them off.
	      if(args[1].startsWith("y") || args[1].startsWith("Y")) {
	         agentNick = new EgNick(args, true);
         } else {
            agentNick = new EgNick(args, false);
         }
      }
   }

   /**
   * The constructor
   */
   public EgNick() {
      nickFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
      nickFilePtr = new IniFile(nickFile);
   }


   /**
   * The constructor
   * @param The args[] from the main method
   * @param True for using nicks in manager otherwise false
   */ 
   public EgNick(String[] args, boolean useNicksInMgr) {
      // This constructor leaves nickFilePtr null and nickFile unchanged; it only updates the
      // manager.
      if(args != null && args.length > 2) {
	      if(args[2].equalsIgnoreCase("-dir")) {
	         EgInstallInfo.setInstallDir(args[3]);
         }
      }
	
      EgNick.setUpMgrForNick(useNicksInMgr);
   }
   
   /**
   * The constructor
   * @param The args[] from the main method
   */ 
   public EgNick(String args[]) {
      if (args != null && args.length > 2) {
	      if(args[2].equalsIgnoreCase("-dir")) {
	         EgInstallInfo.setInstallDir(args[3]);
	         // nickFile is built from args[3] directly, not read back from EgInstallInfo.
	         nickFile = args[3] + "/agent/config/eg_nick.ini";
         } else {
            nickFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
         }
      } else {
         nickFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_nick.ini";
      }
      nickFilePtr = new IniFile(nickFile);
   }

   /**
   * This method returns all nicknames of the agent machine
   * @return A String containing all nicknames of the agent machine, separated by EgInstallInfo.ipV6Sep 
   */
   @Override
   public String getNick() {
      // An absent key leaves theNick null, and null is returned.
      String theNick = nickFilePtr.getValue(nickSection, "Nick");
      String temp;
      Vector v = new Vector();	
      if(theNick != null) {
         StringTokenizer st = new StringTokenizer(theNick, ":");
	      while(st.hasMoreTokens()) {
	         temp = st.nextToken();
            // Tokens longer than 32 chars are cut to their first 31. Each token is kept as given
            // and in lower case, without duplicates, in first-seen order. For example,
            // "Web:web:DB" gives Web, web, DB, db joined by EgInstallInfo.ipV6Sep.
            if (temp != null && temp.length() > 32)
               temp = temp.substring(0, 31);
	         if(!v.contains(temp))
	            v.add(temp);
	         if(!v.contains(temp.toLowerCase()))
	            v.add(temp.toLowerCase());
         }
      }
      for(int i = 0;i < v.size();i++) {
	      temp = (String)v.get(i);
	      if (i == 0) {
            theNick = temp;
         } else {
            theNick = theNick + EgInstallInfo.ipV6Sep + temp;
         }
      }
      return theNick;
   }

   /**
   * This method is used for setting the nick name for the agent machine
   * @param The nickname to be set
   */
   @Override
   public void setNick(String theNick) {
      // The nick is stored in lower case; setNick(theNick, true) keeps the case. After saving,
      // nickFilePtr is replaced by a fresh IniFile on the same file for later reads.
      theNick = theNick.toLowerCase();
      nickFilePtr = new IniFile(nickFile, true);
      nickFilePtr.setValue(nickSection, "Nick", theNick);
      nickFilePtr.saveFile();
      nickFilePtr = new IniFile(nickFile);
   }

   public void setNick(String theNick, boolean overWrite) {
      if (overWrite) {
         // the nickname is stored as given, without lower-casing
         nickFilePtr = new IniFile(nickFile, true);
         nickFilePtr.setValue(nickSection, "Nick", theNick);
         nickFilePtr.saveFile();
         nickFilePtr = new IniFile(nickFile);
      } else {
         setNick(theNick);
      }
   }
   
   /**
   * This method is used for either setting or unsetting nick names in the Manager
   * @param True for making the Specs, Services and Agent info of the manager use nick names, 
   * otherwise false
   */
   public static void setUpMgrForNick(boolean useNicksInMgr) {
      EgSpecsInfo2 specsInfo = new EgSpecsInfo2("manager");
      EgServicesInfo servicesInfo = new EgServicesInfo("manager");
      EgAgentInfo agentInfo = new EgAgentInfo("manager");
      if(useNicksInMgr) {
	      specsInfo.useNicks();
	      servicesInfo.setNick();
	      agentInfo.setNick();
      } else {
	      specsInfo.dontUseNicks();
	      servicesInfo.unsetNick();
	      agentInfo.unsetNick();
      }
   }
}

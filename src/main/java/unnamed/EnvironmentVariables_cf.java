/*
 * Collects the host's environment variables as configuration rows, one per name, each holding a
 * single-value list. In agent mode it runs 'set' locally through EgUtilities. In perfmon agentless
 * mode it runs 'set' remotely through XCmdGeneric. Over ssh or rexec it uses EnviVariablesGeneric
 * for the four named Unix-like systems. The first two paths share the line parsing at the end,
 * while the ssh/rexec path adds its rows directly. Each failure sets configError and returns.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p><b>Description : </b>Config Info Test. This test shows the
 * environment variables available on the server.
 */
public class EnvironmentVariables_cf extends GenericTest {
  /**
   * When non-empty, the local command output is decoded with this encoding instead of the default.
   */
  private String encodingFormat = null;

  public EnvironmentVariables_cf(String[] args) {
    super(args);
    setConfigInfoTestFlag(true);
    setMeasureCount(2);
   // Asks the helper to load the encoding only if it has not done so yet; after that, every
   // instance reads the stored value.
   if(!EgLanguageHelper.isDone) EgLanguageHelper.getEncodingFormat();
   encodingFormat = EgLanguageHelper.encoding;
  }

  @Override
  public void computeMeasures(Hashtable params) {
    String command="";
   ArrayList resultArray  = null;
   //executing 'set' command locally in agent mode and remotely in perfmon agentless mode
   if(!meAgentless){
    command = "set";
    resultArray = methodForCmdExec(command);
    } else if (isPerfmon) {
      checkNbt();
      // The remote path needs nbtName set by checkNbt; without it the test stops with a config
      // error.
      if (nbtName == null || nbtName.length() == 0) {
    	  configError = true;
        return;
      }//if
     ArrayList error=null;
     command="set";
     ArrayList outputList = null; 
     XCmdGeneric xcmd = new XCmdGeneric(targetHost);
     outputList = xcmd.executeRemoteCommand(command);
     resultArray = outputList;
     // A two-element result is read as output lines followed by error lines, and any error line
     // fails the test. A result of any other shape is used as the line list directly.
     if(outputList!=null  && outputList.size() == 2){
       resultArray = (ArrayList)outputList.get(0);
       error = (ArrayList)outputList.get(1);
       if(error!= null && error.size() !=0) {
    	   configError = true;
         return;
       }//if
     }
   }else if ( isSSH || isRexec ){
     // Either credential equal to "none" in any case fails before a connection is attempted.
     if ( aluser.equalsIgnoreCase("NONE") || alpassword.equalsIgnoreCase("none")) {
    	 errorMsg = "EnviVariables_cf is configured in Agentless and os/aluser can't be NONE for " + targetHost;
       logToErrorFile("ERROR", entity, errorMsg);
       configError = true;
       return;
     }//if
          String ttype = "";
     if ( isSSH ) ttype = "ssh";
     else if ( isRexec ) ttype = "rexec";
     EnviVariablesGeneric env = new EnviVariablesGeneric(ttype, targetHost, sshPort, aluser, alpassword);
     Hashtable ht = null;
     try{
       // For any other OS value ht stays null, which the next check reports as a config error.
       if( alos.equalsIgnoreCase("linux") || alos.equalsIgnoreCase("solaris")
          || alos.equalsIgnoreCase("aix") || alos.equalsIgnoreCase("hpux") ){
         ht = env.getActualResultsOnUnix();
       }
       if( ht == null || ht.size() == 0){
    	   configError = true;
         return;
       }
       String key="";
       Enumeration enumr = ht.keys();
       while(enumr.hasMoreElements())
       {
         key = (String)enumr.nextElement();
         addNewMeasure(key,(ArrayList) ht.get(key));
       }
     }catch (Exception e){
    	 configError = true;
       e.printStackTrace();
     }
   }
   // The ssh/rexec path skips this block because its rows were already added above.
   if(!meAgentless || isPerfmon){
      if(resultArray == null || resultArray.size() == 0 ){
        String errMsg = "["+entity+"] "+command+" command output is empty";
        logToErrorFile("ERROR", entity, errMsg);
        configError = true;
        return;
      }
      String temp="";
      String info = "";
      String key="";
      String val=""; 
      String eachLine="";
      String DEFAULT_VALUE="-";
      int totalLines=resultArray.size();
      for(int i=0; i<totalLines; i++)
      {
        ArrayList list  = new ArrayList();
        eachLine = (String)resultArray.get(i);
        if(eachLine == null || eachLine.length() == 0) continue;
        StringTokenizer st = new StringTokenizer(eachLine,"=");
        // Lines with no '=' are skipped; a value that contains '=' is kept whole, since everything
        // after the sign that follows the key is taken.
        if(st.countTokens() >= 2){
          key = st.nextToken().trim();
          // For "X = a=b" the key is "X" and the value is "a=b".
          val = eachLine.substring(eachLine.indexOf('=', eachLine.indexOf(key) + key.length()) + 1).trim();
          // Cuts the value at the first ";.;." that is not at its start, so "a;.;.b" becomes "a".
          if(val.indexOf(";.;.") > 0)val = val.substring(0,val.indexOf(";.;."));
          list.add((val));
          addNewMeasure(key,list);
        }
      }//for
    }//if
  }//computermeasures

    /**
     * Expects at least two elements from getExecOutputLines and returns element 0 when it holds
     * lines. A null result, a result with fewer than two elements, or an empty first element
     * prints a note, sets configError and returns null.
     */
    public ArrayList methodForCmdExec(String command) {
    EgUtilities utilities = null;
    ArrayList result = null;
    ArrayList outputList = null;
    utilities = EgUtilities.createInstance();
    if(encodingFormat!=null && encodingFormat.length() > 0)
      outputList = utilities.getExecOutputLines(command,encodingFormat);
    else outputList = utilities.getExecOutputLines(command);
    if(outputList!=null){
      if(outputList.size()>=2){
        result = (ArrayList)outputList.get(0);
        if(result!=null && result.size() >0)
          return result;
        else
        {
          System.out.println("The command  "+command+" is not in expected format");
          configError = true;
          return null;
        }
      }
    }
    System.out.println(command+"command failed to execute");
    configError = true;
    return null;
  }//methodForCmdExec

  public static void main(String[] args) {
    new EnvironmentVariables_cf(args).computeMeasures(new Hashtable());
  }
}

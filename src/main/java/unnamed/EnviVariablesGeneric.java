/*
 * Runs env on the target through the connection the superclass opens, and turns each NAME=value
 * line into a table entry. Each entry maps the name to a one-element list holding the value. The
 * constructor passes the shared timeout factor to the superclass along with the connection
 * details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EnviVariablesGeneric extends TestGeneric {

  /**
   * Shared by all instances and read only when a constructor runs, so a change affects only
   * objects built afterwards.
   */
  public static int timoutFactor = 5;

  public EnviVariablesGeneric(String pname, String phost, int pport, String puser, String ppassword) {
    super(pname, phost, pport, puser, ppassword, timoutFactor);
  }

  public Hashtable getActualResultsOnUnix() {
    String key = "";
    String value = "";
    Hashtable envHT = new Hashtable();
    ArrayList valList = null;
    try {
      cmdToExec = "env";
      ArrayList resultAL = execCommand(cmdToExec);
      // No output yields null rather than an empty table; the caller treats both the same way, as
      // a configuration error.
      if (resultAL == null || resultAL.size() == 0) {
        return null;
      }
      int totalEnvields= resultAL.size();
      String eachEnvLine;
      for (int i = 0; i < totalEnvields; i++) {
        eachEnvLine = (String)resultAL.get(i);
        if (eachEnvLine != null && eachEnvLine.trim().length() != 0) {
          eachEnvLine=eachEnvLine.trim();
          int equalLocation = eachEnvLine.indexOf("=");
          if (equalLocation > -1) {
            key = eachEnvLine.substring(0, equalLocation).trim();
            // Names in this list are dropped, case-insensitively except for "_", and so is the
            // empty name from a line that starts with '='.
            if(key.equals("_") || (key.equalsIgnoreCase("hostname")) || key.length() == 0 ||
               key.equalsIgnoreCase("SSH_CLIENT") || key.equalsIgnoreCase("SSH_CONNECTION") ||
               key.equalsIgnoreCase("OLDPWD") ) {
              continue;
            }//if
            // The split is at the first '=', so "A=b=c" stores "b=c"; an empty value is stored as
            // "-".
            value = eachEnvLine.substring(equalLocation + 1).trim();
            if (value.equals("") || value.length() == 0) {
              value = "-";
            }//if
            valList = new ArrayList();
            valList.add(value);
            envHT.put(key, valList);
          }//if
        }//if
      }//for
    }
    catch (Exception e) {
      // An exception stops parsing, but the entries gathered so far are still returned.
      e.printStackTrace();
    }//catch
    return envHT;
  }
}

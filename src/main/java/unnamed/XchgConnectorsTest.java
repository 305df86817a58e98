/*
 * Runs the exchConnectors.vbs script through cscript and turns its output into one status measure
 * per connector: 100 when the connector reports Up, otherwise 0. getValue runs the command and
 * returns its output lines. computeMeasures walks those lines, remembering the latest Name value
 * and reporting it with the current status.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XchgConnectorsTest extends GenericTest {
  EgUtilities egu;
  String strCommand="";
  public XchgConnectorsTest(String args[]) {
    super(args);
    strCommand = "cscript.exe "+EgInstallInfo.getInstallDir()+"/lib/exchConnectors.vbs ";
    setMeasureCount(1);
    egu = EgUtilities.createInstance();
    isDynamicInfoTest = true;
  }

  private ArrayList getValue(){
    ArrayList output = egu.getExecOutputLines(strCommand);
    // Element 0 of the command result holds the output lines; fewer than two elements counts as a
    // failed run and yields null.
    if(output != null && output.size() >= 2) {
      return (ArrayList) output.get(0);
    } else {
      System.out.println("Cannot run the executable : "+
                         strCommand);
      return null;
    }
  }

  public void computeMeasures( Hashtable htData)
  {
    ArrayList value = null;
    ArrayList ALResult = new ArrayList();
    String connName ="";
    String descr="";
    value = getValue();
    if(value == null) {
      System.out.println("XchgConnectorsTest: Could not get measures");
      return;
    }

    // Get the values
    int iCount = value.size();
    long connStatus =0;
    for(int i=0; i< iCount; i++) {
      connStatus =0;
      String temp = (String)value.get(i);
      temp = temp.trim();
      // ignore header information
      if(temp.length()== 0 ||
         temp.startsWith("Microsoft") || 
         temp.startsWith("Copyright") ||
         temp.startsWith(" ") ||
         temp.startsWith("--")) {
        continue;
      }

      // The connector name is the second colon-separated token, kept untrimmed; a name containing
      // a colon is cut at it.
      if(temp.startsWith("Name")) {
        StringTokenizer str = new StringTokenizer(temp,":");
        int count = str.countTokens();
        str.nextToken();
        connName = str.nextToken();
      }
      else if(temp.startsWith("Status:")) {
        StringTokenizer str = new StringTokenizer(temp,":");
        int count = str.countTokens();
        if(count < 2) {
          continue;
        }
        
        str.nextToken();
        connStatus = 0;
        temp = str.nextToken();
        temp = temp.trim();
        if(temp.equalsIgnoreCase("Up")) {
          connStatus = 100;
        }
        else {
          connStatus = 0;
        }
      }
      // A measure is added after every kept line, not only Status lines, with connStatus reset to
      // 0 at the top of the loop. So a Name line reports 0 under the new name before its Status
      // line reports the real value under that same name.
      ALResult = new ArrayList();
      // Add the new measurements to an Arraylist to be sent to the server
      ALResult.add(new Double(connStatus));
      addNewMeasure(connName, ALResult);
    }
  }

  public static void main(String args[])
  {
    XchgConnectorsTest test = new XchgConnectorsTest(args);
    test.computeMeasures(new Hashtable());
  }
}

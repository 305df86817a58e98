/*
 * Builds a map from reference names to IP addresses by running commands through VsHelper.
 * getIpAddresses() reads a listing of file paths, each optionally prefixed with a fallback name
 * and '#'. It pulls a computer name out of each file with getRequiredText and resolves that name
 * with getIpAddresses(String). All three methods write the shared result field, so calls on one
 * instance overwrite each other's value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Maps server names to their IP addresses, using the output of
 * the commands provided by VsCommands.
 * A HashMap of reference name to IP address is returned.
 */

public class IPAddressParser {

   String result = null;
   String delimit = "computer_name";
   public String getRequiredText(String filePath, String lhsDelim1)  throws Exception {
      // The file is printed with the type command. On a line containing the delimiter, the text
      // between the first '>' and '</' is taken and cut at its first dot, so
      // "<computer_name>web01.corp</computer_name>" gives "web01". A later matching line replaces
      // an earlier one, and null is returned when no line matches.
      ArrayList commandOutput = VsHelper.getHelperInstance().getCommandOutputLines(("type \""+filePath+"\"") );
      result = null;
      for (int i=0; i<commandOutput.size();i++) {
         String tmpString = commandOutput.get(i).toString();
         if ( tmpString.indexOf(lhsDelim1)>-1) {
           if ( tmpString.indexOf(">")>-1 )   {
             int startidx = tmpString.indexOf(">")+1;
             int endidx = tmpString.indexOf("</");
             String domainName = tmpString.substring(startidx, endidx);
             int idx = domainName.indexOf(".");
             if (idx>0)
               domainName = domainName.substring(0, idx);
             result = domainName;
           }
         }
      }
      return result;
   }

   public  HashMap getIpAddresses() {
      ArrayList commandOutput = VsHelper.getHelperInstance().getCommandOutputLines(VsCommands.getIpaddressParserCmd());

      String prefix = null;
      HashMap returnThis = new HashMap();
      try {
         for (int i=0; i<commandOutput.size();i++) {
           String tmpString = commandOutput.get(i).toString();
           // Banner lines and blank lines are skipped.
           if (tmpString.indexOf("Microsoft")>-1 || tmpString.indexOf("Copyright")>-1 || tmpString.length()==0)
             continue;
           // The text before '#' becomes the fallback name. It carries over to later lines that
           // have no '#'.
           if ( tmpString.indexOf("#")>-1) {
              prefix = tmpString.substring(0,tmpString.indexOf("#"));
              tmpString = tmpString.substring(tmpString.indexOf("#")+1, tmpString.length());
           }
           result = "";
           // Only lines containing a backslash are treated as paths. Other lines add nothing to
           // the map.
           if ( tmpString.indexOf("\\")>-1 )   {
              result = getRequiredText(tmpString, delimit );
              if (result==null || result.length()==0)
                 result = prefix;
              // The key is the file name between the last backslash and the last dot, so
              // "C:\vm\web01.xml" gives "web01". When these positions are out of order, for
              // example when there is no dot, the fallback name is used.
              int a= tmpString.lastIndexOf("\\")+1;
              int b= tmpString.lastIndexOf(".");
              int c = tmpString.length();
              String refname = null;
              if ( !(a>c || b>c || a>b))
                  refname = tmpString.substring(a, b);
              else
                  refname = prefix;
              // A null computer name maps to "-", and any other name is resolved to an address. A
              // repeated key keeps the last value.
              returnThis.put(refname, result == null ? "-" : getIpAddresses(result));
           }
         }
      } catch(Exception e) {
         e.printStackTrace();
      }
      return returnThis;
   }
   public  String getIpAddresses(String context) {
     try {
      ArrayList commandOutput = VsHelper.getHelperInstance().getCommandOutputLines(VsCommands.getIpaddressCmd(context));
      String nameStr = null;
        // Null command output gives "-".
        if (commandOutput == null){
          result = "-";
          return result;
        }
        for (int i=0; i<commandOutput.size();i++) {
        String tmpString = commandOutput.get(i).toString();
          if (tmpString.indexOf("Microsoft")>-1 || tmpString.indexOf("Copyright")>-1 || tmpString.length()==0) 
         continue;
          // The line after a "Name" line holds the address, which is the text after its first
          // colon. Every line handled overwrites result, so the returned value comes from the last
          // line processed. If "Name" is on the final line, reading past it throws and the catch
          // returns "-".
          if ( tmpString.indexOf("Name")>-1) {
             // the address is on the line after the name; skip it in the loop
             i++;
             nameStr = commandOutput.get(i).toString();
             boolean bNameStr = ( nameStr.indexOf(":")>-1);
             if (bNameStr)
                   result = (nameStr.substring(nameStr.indexOf(":")+1,nameStr.length())).trim();
             else
                    result = "-";
          } else {
                   result = "-";
              }
        }
      } catch(Exception e) {
          e.printStackTrace();
      result = "-";
     }
     return result;
  }

 public static void main(String args[]) throws Exception {
    IPAddressParser ipRef = new IPAddressParser();
    ipRef.getIpAddresses();
 }
}

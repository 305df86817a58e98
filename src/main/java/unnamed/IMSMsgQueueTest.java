/*
 * Runs imsimta qm summarize on the held message queues and turns each channel line into one named
 * measure. Each measure has three values: the first two numeric columns and the third column
 * divided by 1024. The version parameter selects both where the command lives and how each line is
 * split. Parsing stops at the separator line that comes before the Totals row.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IMSMsgQueueTest extends GenericTest{
  private EgUtilities egutil=EgUtilities.createInstance();
  private String s_instanceDirectory=" ";
  private String s_cmd=" ";
  private String s_version=" ";

  public IMSMsgQueueTest(String[] params){
    super(params);

    setMeasureCount(3);
    s_version =getValueForParam("version");
    s_instanceDirectory=getValueForParam("instanceDirectory");
    // A version other than "none" runs imsimta from the sbin subdirectory; otherwise it runs
    // straight from the instance directory.
    if(s_version != null && !s_version.equalsIgnoreCase("none"))
        s_cmd=s_instanceDirectory+"/sbin/imsimta qm summarize -directory_tree -noheading -held";
      else
        s_cmd=s_instanceDirectory+"/imsimta qm summarize -directory_tree -noheading -held";

  }

  public void computeMeasures(Hashtable hash){
    ArrayList al_exec=null;
    EgAgentTimer timer = new EgAgentTimer(null, null, null);
    String s_osName= timer.getOSName();
    // Unix-like systems run the command through /bin/sh with no extra environment, and Windows
    // runs it directly.
    if(s_osName.equalsIgnoreCase("Linux") || s_osName.equalsIgnoreCase("Solaris") ||
         s_osName.equalsIgnoreCase("AIX") || s_osName.equalsIgnoreCase("HPUX")){
        String cmd = "/bin/sh "+s_cmd;
        al_exec=egutil.getExecOutputLinesForUnix(cmd);
        }else if(s_osName.startsWith("Windows")){
	      al_exec=egutil.getExecOutputLines(s_cmd);
        }

      // Output lines are expected at index 0 and error lines at index 1; any other shape ends the
      // run.
      if((al_exec==null) || (al_exec.size()!=2)){
        System.out.println("IMSMsgQueueTest : sun one messanging server al_exec.size() != 2 ");
        return;
      }

     ArrayList al_errors=(ArrayList)al_exec.get(1);
     if(al_errors.size()!=0){
        System.out.println("IMSMsgQueueTest : sun one messanging server al_errors.size() != 0");
        System.out.println(al_errors);
        return;
     }

      ArrayList al_output=(ArrayList)al_exec.get(0);
      Hashtable overAllHash= new Hashtable();
      // Empty output is logged to standard error and no measures are added.
      if(al_output.size()==0){
          System.err.println("IMSMsgQueueTest: Measures not availble");
          System.err.println("Command Output=" +al_output);
      }else{
      for (int i = 0; i < al_output.size(); i++) {
        String temp=(String)al_output.get(i);
        // A dashed line followed by a line containing Totals ends the method, so the totals row is
        // never reported as a channel.
        if(temp.indexOf("------------------") != -1)  {
          String stemp=(String)al_output.get(i+1);
           if(stemp.indexOf("Totals")!=-1) return;

       }else{
		  String s_name="";
		  String s_msgcount="";
		  String s_pdncount="";
          String s_oldest="";
           // With a version set, fields are whitespace-separated, and lines with fewer than four
           // tokens, such as blank lines, are skipped.
           if(s_version != null && !s_version.equalsIgnoreCase("none")){
             StringTokenizer st=new StringTokenizer(temp);
			  if(st.countTokens() < 4) continue;
			  s_name=st.nextToken();
			  s_msgcount=st.nextToken();
			  s_pdncount=st.nextToken();
              s_oldest=st.nextToken();
             }else{
                // older versions print the name in a fixed-width 32-character column
                if(temp.length() < 32) continue;
                s_name=temp.substring(0,32).trim();
                // A line shorter than 32 characters is skipped before substring.
                String remain=temp.substring(32);
                // After the fixed-width name, the line needs three more tokens or it is skipped.
                StringTokenizer st1= new StringTokenizer(remain);
			    if(st1.countTokens() < 3) continue;
                s_msgcount=st1.nextToken();
			s_pdncount=st1.nextToken();
            s_oldest=st1.nextToken();
               }

          ArrayList al_list=new ArrayList();
          // parseValue turns non-numeric text into -1 instead of failing the whole run.
          al_list.add(parseValue(s_msgcount));
          al_list.add(parseValue(s_pdncount));
          // The third column is divided by 1024; for example, 2048 becomes 2.0.
          double oldet=parseValue(s_oldest).doubleValue();
		  al_list.add(new Double(oldet/1024.0));


          // Each channel name gets its own measure row; a name repeated in the output is added
          // again.
          addNewMeasure(s_name, al_list);
          ArrayList vec=null;


      }//else block
    }
 }

}
  /**
   * Converts a token with Double's own string parsing and returns -1 for any input it cannot
   * parse.
   */
  public Double parseValue(String param){
    Double retval;
      try{
         retval = new Double(param);
       }catch(Exception ex){
       retval = new Double(-1);
       }

      return retval;
  }


}

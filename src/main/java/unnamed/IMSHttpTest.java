/*
 * Runs the server's counterutil for its httpstat counters and reads labelled numbers from the
 * output lines. It reports six measures: two current values taken as read, then four rates. The
 * rates come from cumulative counters compared with the readings of the previous run. The fields
 * hold those previous readings and a first-run flag between calls, so computeMeasures depends on
 * being called repeatedly on the same instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class IMSHttpTest extends GenericTest{
  private EgUtilities egutil=EgUtilities.createInstance();
  private String s_serverRoot=" ";
  private String s_counterReg=" ";
  private String s_version=" ";
  private String s_cmd=" ";
  /**
   * Cleared by the first successful parse; that run has no baseline, so its four rates are
   * reported as -1.
   */
  private boolean b_firstTimeExec=true;
  /**
   * Baselines of the four cumulative counters from the previous run, -1 until the first run stores
   * real readings.
   */
  private double d_pconnsserved=-1.0;
  private double d_pgoodlogins=-1.0;
  private double d_pfailedlogins=-1.0;
  private double d_pfailedconns=-1.0;

  public IMSHttpTest(String[] params){
    super(params);
    setMeasureCount(6);
    s_serverRoot=getValueForParam("serverRoot");
    s_counterReg=getValueForParam("counterRegistry");
    s_version=getValueForParam("version");
    // A version other than "none" selects the sbin counterutil; a null or "none" version selects
    // the older bin/msg/admin/bin location.
    if(s_version != null && !s_version.equalsIgnoreCase("none"))
        s_cmd=s_serverRoot+"/sbin/counterutil -o httpstat -r "+s_counterReg+"  -n 1";
      else
        s_cmd=s_serverRoot+"/bin/msg/admin/bin/counterutil -o httpstat -r "+s_counterReg+"  -n 1";

  }

  public void computeMeasures(Hashtable hash){
    try{
        ArrayList al_list=new ArrayList();
        ArrayList al_exec=null;

        EgAgentTimer timer = new EgAgentTimer(null, null, null);
        String s_osName= timer.getOSName();

        // Unix-like systems run the command through /bin/sh and Windows runs it directly. Any
        // other OS name leaves al_exec null, and the check below then returns without a measure.
        if(s_osName.equalsIgnoreCase("Linux") || s_osName.equalsIgnoreCase("Solaris") ||
           s_osName.equalsIgnoreCase("AIX") || s_osName.equalsIgnoreCase("HPUX")){
              String cmd = "/bin/sh "+s_cmd;
                String[] envs=new String[1];
              if(s_version != null && !s_version.equalsIgnoreCase("none"))
                al_exec=egutil.getExecOutputLinesForUnix(cmd);
              else{
                   // Only the older layout is given an LD_LIBRARY_PATH, made of the server's
                   // bin/msg/lib and lib directories.
                   envs[0] = "LD_LIBRARY_PATH="+s_serverRoot+"/bin/msg/lib"+":"+s_serverRoot+"/lib";
                   al_exec=egutil.getExecOutputLinesForUnix(cmd,envs);
                  }
        }else
          if(s_osName.startsWith("Windows")){
              al_exec=egutil.getExecOutputLines(s_cmd);
          }

       // The result must be two lists, output lines at index 0 and error lines at index 1; any
       // other shape ends the run with no measure.
       if(al_exec==null ||al_exec.size() !=2  ){
         System.out.println("IMSHttpTest : sun one messanging server al_exec.size() != 2 ");
         return;
       }

      ArrayList al_errors=(ArrayList)al_exec.get(1);
      // Any error line drops the whole run, and the stored baselines keep their earlier values.
      if(al_errors.size()!=0){
        System.out.println("IMSHttpTest : sun one messanging server al_errors.size() != 0 ");
        System.out.println(al_errors);
        return;
      }

      ArrayList al_output=(ArrayList)al_exec.get(0);
      String s_output="";
         // The p-prefixed locals hold cumulative counters that become rates. connsserved and
         // goodlogins hold the current-connections and current-sessions values, reported as read.
         double pconnsserved=0.0;
         double pgoodlogins=0.0;
         double pfailedlogins=0.0;
         double pfailedconns=0.0;

         double connsserved=0.0;
         double goodlogins=0.0;

        for (int i = 0; i < al_output.size(); i++) {
            String temp=(String)al_output.get(i);
            // bfind is reset for each line, so a line feeds at most one counter: the first label,
            // in this order, that it contains.
            boolean bfind=false;
            int pos=0;
            if(bfind==false && (pos=temp.indexOf("global.numcurrentconnections [4 bytes]:"))!=-1){
                bfind=true;
                temp=temp.substring(pos + "global.numcurrentconnections [4 bytes]:".length(),temp.length());
                    Double value;
                    try{
                      value = new Double(temp.trim());
                    }
                    catch(Exception ex)
                    {
                      // An unparsable number becomes -1. Against a non-negative baseline this
                      // gives a negative delta, which blanks all four rates below.
                      value=new Double(-1.0);
                    }
                    connsserved=value.doubleValue();
               }
           if(bfind==false && (pos=temp.indexOf("global.numcurrentsessions [4 bytes]:"))!=-1){
                bfind=true;
                temp=temp.substring(pos + "global.numcurrentsessions [4 bytes]:".length(),temp.length());
                    Double value;
                    try{
                      value = new Double(temp.trim());
                    }
                    catch(Exception ex)
                    {
                      value=new Double(-1.0);
                    }
                    goodlogins=value.doubleValue();
               }
           if(bfind==false && (pos=temp.indexOf("global.numconnections [4 bytes]:")) !=-1){
                bfind=true;
                temp=temp.substring(pos + "global.numconnections [4 bytes]:".length(),temp.length());
                Double value;
                try{
                  value = new Double(temp.trim());
                }
                catch(Exception ex)
                {
                  value=new Double(-1.0);
                }
                pconnsserved=value.doubleValue();
           }
           if(bfind==false && (pos=temp.indexOf("global.numgoodlogins [4 bytes]:"))!=-1){
                bfind=true;
               temp=temp.substring(pos + "global.numgoodlogins [4 bytes]:".length(),temp.length());
                    Double value;
                    try{
                      value = new Double(temp.trim());
                    }
                    catch(Exception ex)
                    {
                      value=new Double(-1.0);
                    }
                    pgoodlogins=value.doubleValue();
           }
           if(bfind==false && (pos=temp.indexOf("global.numfailedlogins [4 bytes]:"))!=-1){
                bfind=true;
               temp=temp.substring(pos + "global.numfailedlogins [4 bytes]:".length(),temp.length());
                    Double value;
                    try{
                      value = new Double(temp.trim());
                    }
                    catch(Exception ex)
                    {
                      value=new Double(-1.0);
                    }
                    pfailedlogins=value.doubleValue();
          }
          if(bfind==false && (pos=temp.indexOf("global.numfailedconnections [4 bytes]:"))!=-1){
                bfind=true;
               temp=temp.substring(pos + "global.numfailedconnections [4 bytes]:".length(),temp.length());
                    Double value;
                    try{
                      value = new Double(temp.trim());
                    }
                    catch(Exception ex)
                    {
                      value=new Double(-1.0);
                    }
                    pfailedconns=value.doubleValue();
         }


        }
     // Measure order: current connections, current sessions, then the connection, good login,
     // failed login and failed connection rates.
     al_list.add(new Double(connsserved));
     al_list.add(new Double(goodlogins));

         // On the first run the four rates are -1 and the readings only become the baselines.
         if(b_firstTimeExec==true){
             b_firstTimeExec=false;
             for(int ii=0;ii<4;ii++){
                al_list.add(new Double(-1));
             }
          d_pconnsserved=pconnsserved;
          d_pgoodlogins=pgoodlogins;
          d_pfailedlogins=pfailedlogins;
          d_pfailedconns=pfailedconns;
          }/*if b_firstTimeExec == true*/
         else{
              double connsPerSec=-1;
              double goodLoginsPerSec=-1;
              double failedLoginsPerSec=-1;
              double failedConnsPerSec=-1;
               // Each rate is the counter's growth divided by the inherited timeSinceLastTest. For
               // example, numconnections going from 1000 to 1300 with timeSinceLastTest 60 gives
               // 5.0.
               if(timeSinceLastTest > 0){
                  connsPerSec = (pconnsserved-d_pconnsserved)/timeSinceLastTest;
                  goodLoginsPerSec = (pgoodlogins-d_pgoodlogins )/timeSinceLastTest;
                  failedLoginsPerSec = (pfailedlogins -d_pfailedlogins)/timeSinceLastTest;
                  failedConnsPerSec =(pfailedconns - d_pfailedconns )/timeSinceLastTest;
                }
             // If any rate is negative, as after a counter restart, or timeSinceLastTest was not
             // positive, all four rates are reported as -1 together.
             if(connsPerSec >=0 && goodLoginsPerSec>=0 && failedLoginsPerSec >= 0 && failedConnsPerSec >=0){
                     al_list.add(new Double(connsPerSec));
                     al_list.add(new Double(goodLoginsPerSec));
                     al_list.add(new Double(failedLoginsPerSec));
                     al_list.add(new Double(failedConnsPerSec));

                   }else{
                     al_list.add(new Double(-1));
                     al_list.add(new Double(-1));
                     al_list.add(new Double(-1));
                     al_list.add(new Double(-1));

                   }
          // Baselines move to the current readings even when the rates were discarded, so the next
          // run measures from this point.
          d_pconnsserved=pconnsserved;
          d_pgoodlogins=pgoodlogins;
          d_pfailedlogins=pfailedlogins;
          d_pfailedconns=pfailedconns;
          }/*else part*/

      // A list of any other length is replaced by six -1 values, keeping the count set in the
      // constructor.
      if(al_list.size()==6)
        addNewMeasure(al_list);
      else{
          ArrayList al=null;
          ArrayList al_one=new ArrayList();
          for(int ii=0;ii<6;ii++){
            al_one.add(new Double(-1));
          }

          addNewMeasure(al_one);

          } //else

     }//end of try block
    catch(Exception ex){System.out.println("Exception in IMSHttpTest ");ex.printStackTrace();}
  }

}

/*
 * Runs the server's counterutil for its imapstat counters and parses labelled numbers out of the
 * output lines. It reports five measures: the current connection count, then four rates. The rates
 * come from cumulative connection, good login, failed login and failed connection counters,
 * compared with the readings the fields kept from the previous run. A first-run flag marks the run
 * that only stores baselines, so correct rates need repeated calls on one instance.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class IMSImapTest extends GenericTest{
  private EgUtilities egutil=EgUtilities.createInstance();
  private String s_serverRoot=" ";
  private String s_counterReg=" ";
  private String s_cmd=" ";
  private boolean b_firstTimeExec=true;
  /**
   * Previous-run values of the four cumulative counters, used as the subtrahend in each rate.
   */
  private double d_pconnsserved=-1.0;
  private double d_pgoodlogins=-1.0;
  private double d_pfailedlogins=-1.0;
  private double d_pfailedconns=-1.0;
  private String s_version=" ";

  public IMSImapTest(String[] params){
    super(params);
    setMeasureCount(5);
    s_serverRoot=getValueForParam("serverRoot");
    s_counterReg=getValueForParam("counterRegistry");
    s_version=getValueForParam("version");
    // A version other than "none" uses the sbin counterutil; a null or "none" version uses the
    // older bin/msg/admin/bin path.
    if(s_version != null && !s_version.equalsIgnoreCase("none"))
        s_cmd=s_serverRoot+"/sbin/counterutil -o imapstat -r "+s_counterReg+"  -n 1";
      else
        s_cmd=s_serverRoot+"/bin/msg/admin/bin/counterutil -o imapstat -r "+s_counterReg+"  -n 1";

  }

  public void computeMeasures(Hashtable hash){
    try{
        ArrayList al_list=new ArrayList();
        ArrayList al_exec=null;

        EgAgentTimer timer = new EgAgentTimer(null, null, null);
        String s_osName= timer.getOSName();
        // Unix-like systems run through /bin/sh, and only the older layout gets LD_LIBRARY_PATH
        // set to the server's library directories. Windows runs the command directly. Other OS
        // names leave al_exec null.
        if(s_osName.equalsIgnoreCase("Linux") || s_osName.equalsIgnoreCase("Solaris") ||
           s_osName.equalsIgnoreCase("AIX") || s_osName.equalsIgnoreCase("HPUX")){
              String cmd = "/bin/sh "+s_cmd;
              String[] envs=new String[1];
              if(s_version != null && !s_version.equalsIgnoreCase("none"))
                al_exec=egutil.getExecOutputLinesForUnix(cmd);
              else{
                   envs[0] = "LD_LIBRARY_PATH="+s_serverRoot+"/bin/msg/lib"+":"+s_serverRoot+"/lib";
                   al_exec=egutil.getExecOutputLinesForUnix(cmd,envs);
                  }

              }else if(s_osName.startsWith("Windows")){
                 al_exec=egutil.getExecOutputLines(s_cmd);
           }

       // A missing result, or one that is not the pair of output and error lists, returns without
       // logging and without a measure.
       if(al_exec==null || al_exec.size() !=2  ){
         return;
       }

      ArrayList al_errors=(ArrayList)al_exec.get(1);
      // Error lines are printed with the configured version, and the run ends with the baselines
      // unchanged.
      if(al_errors.size()!=0){
            System.out.println("IMSImapTest : sun one messanging server version :"+s_version);
      System.out.println(al_errors);
        return;
     }

      ArrayList al_output=(ArrayList)al_exec.get(0);
      String s_output="";
         // Here pconnsserved holds the current-connections value reported as read. connsserved,
         // goodlogins, failedlogins and failedconns are the cumulative counters turned into rates.
         double pconnsserved=0.0;

         double connsserved=0.0;
         double goodlogins=0.0;
         double failedlogins=0.0;
         double failedconns=0.0;

        for (int i = 0; i < al_output.size(); i++) {
            String temp=(String)al_output.get(i);
            int pos=0;
            // Reset for each line, so each line sets at most one variable: the first matching
            // label in this order.
            boolean bfind=false;

            if(bfind==false && (pos=temp.indexOf("global.numcurrentconnections [4 bytes]:"))!=-1){
                bfind=true;
                temp=temp.substring(pos + "global.numcurrentconnections [4 bytes]:".length(),temp.length());
                    Double value;
                    try{
                      value = new Double(temp.trim());
                    }
                    catch(Exception ex)
                    {
                      // Text that is not a number becomes -1, which usually makes that counter's
                      // delta negative and blanks all four rates.
                      value=new Double(-1.0);
                    }
                    pconnsserved=value.doubleValue();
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
                connsserved=value.doubleValue();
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
                    goodlogins=value.doubleValue();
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
                    failedlogins=value.doubleValue();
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
                    failedconns=value.doubleValue();
         }


        }/*outer for*/
     // Measure order: current connections, then the connection, good login, failed login and
     // failed connection rates, five in all.
     al_list.add(new Double(pconnsserved));

         // The first run reports -1 for every rate and only records the counters as baselines.
         if(b_firstTimeExec==true){
             b_firstTimeExec=false;
             for(int ii=0;ii<4;ii++){
                al_list.add(new Double(-1));
             }
          d_pconnsserved=connsserved;
          d_pgoodlogins=goodlogins;
          d_pfailedlogins=failedlogins;
          d_pfailedconns=failedconns;
          }/*if b_firstTimeExec == true*/
         else{
              double connsPerSec=-1;
              double goodLoginsPerSec=-1;
              double failedLoginsPerSec=-1;
              double failedConnsPerSec=-1;
              // Each rate is the increase divided by the inherited timeSinceLastTest. For example,
              // failed logins going from 40 to 70 with timeSinceLastTest 30 gives 1.0.
              if(timeSinceLastTest > 0){
                  connsPerSec = (connsserved-d_pconnsserved)/timeSinceLastTest;
                  goodLoginsPerSec = (goodlogins-d_pgoodlogins )/timeSinceLastTest;
                  failedLoginsPerSec =(failedlogins -d_pfailedlogins)/timeSinceLastTest;
                  failedConnsPerSec =(failedconns - d_pfailedconns )/timeSinceLastTest;
               }

             // One negative rate, from a counter restart or a non-positive interval, turns all
             // four into -1.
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

          // Baselines are replaced after every parsed run, including runs whose rates were
          // discarded.
          d_pconnsserved=connsserved;
          d_pgoodlogins=goodlogins;
          d_pfailedlogins=failedlogins;
          d_pfailedconns=failedconns;


         }/*else part*/
      // Any other list length is reported as five -1 values so the measure count stays five.
      if(al_list.size()==5)
        addNewMeasure(al_list);
      else{
          ArrayList al=null;
          ArrayList al_one=new ArrayList();
          for(int ii=0;ii<5;ii++){
            al_one.add(new Double(-1));
          }
          addNewMeasure(al_one);
        } //else
     }//end of try block
    catch(Exception ex){System.out.println("Exception in IMSImapTest ");ex.printStackTrace();}
  }

}

package unnamed;
import java.util.Hashtable;
import java.util.List;

public class EgMainAgent extends EgAgentCommon{
   
    public long sleepPeriod, totalSleepPeriod=0;
    public String entity = "EgMainAgent";
    public String hostName = getHostName();
    private String nickName = null;

    private static boolean _isDesktopAgent = false;
    private EgDesktopAgent desktopAgent = null;
    private long lastTimeDesktopRequest=0;

    // checks with the manager whether this main agent runs as a desktop agent:
    // 1 = valid, 2 = disallowed, 3 = not applicable, -1 = no or unknown response
    private int validateDesktopAgent()
    {
      int rv = -1;
      boolean isValid = false;
      int isAllowed = 0;
      int isNA = 0;
      List list = sendRequestToDesktopServlet();
      if(list==null || list.size()<=0){
        return -1;
      }
      int rsize = list.size();
      int index = -1;
      // The first "ok=" line decides the result, and any later lines are ignored. An "ok" value
      // other than true, disallowed or na also stops the loop and gives -1.
      for(int i=0;i<rsize;++i){
        String response = (String)list.get(i);
        int indexEq = response.indexOf("=");
        // Lines without '=' or with an empty key are skipped.
        if(indexEq>0){
          String key = response.substring(0,indexEq).trim();
          String value = response.substring(indexEq+1).trim();
          if(key.equals("ok")){
            // this means we got response
            if(value.equals("true")){
              isValid = true;
              break;
            }else if(value.equals("disallowed")){
              isAllowed = 1;
              break;
            }else if(value.equals("na")){
              isNA = 1;
              break;
            }else{
              break;
            }
          }
        }
      }
      if(isValid){
        rv = 1;
      }else if(isAllowed != 0){
        rv = 2;
      }else if(isNA != 0){
        rv = 3;
      }
      return rv;
    }
    // sends a "running" request for this host to the DesktopServlet
    public List sendRequestToDesktopServlet()
    {
      // The request time is stamped before the desktop-agent check, so it is updated even when no
      // request is sent.
      lastTimeDesktopRequest = System.currentTimeMillis();
      if(!_isDesktopAgent || desktopAgent==null){
        return null;
      }
      List list = null; 
      Hashtable params = new Hashtable();
      if(nickName==null || nickName.trim().length()==0){
        params.put("host-name", hostName);
      }else{
        // Only the part before the first ':' is sent as the host name. A nickName that starts with
        // ':' is sent whole, because the index must be greater than 0.
        int idxDot = nickName.indexOf(":");
        if(idxDot > 0){
          params.put("host-name", nickName.substring(0,idxDot));
        }else{
          params.put("host-name", nickName);
        }
      }
      try{
        list = desktopAgent.sendRequest("running",params);
      }catch(Exception e){
        logToErrorFile("Warn",entity,"Error in sending request from desktop agent to manager............");
        return null;
      }
      return list;
    } 
    // sends a "register" request for this desktop agent to the DesktopServlet;
    // returns 1 on a response, -1 otherwise
    public int sendDesktopInfo() 
    {
      if(!_isDesktopAgent || desktopAgent==null){
        return -1;
      }
      Hashtable params = new Hashtable();
      if(nickName==null || nickName.trim().length()==0){
        params.put("host-name", hostName);
      }else{
        int idxDot = nickName.indexOf(":");
        if(idxDot > 0){
          params.put("host-name", nickName.substring(0,idxDot));
        }else{
          params.put("host-name", nickName);
        }
      }
      List list = null; 
      try{
        list = desktopAgent.sendRequest("register",params);
      }catch(Exception e){
        logToErrorFile("Warn",entity,"Error in sending request from desktop agent to manager............");
        return -1;
      }
      // Any non-null response counts as success, even an empty list.
      if(list != null){
        return 1;
      }
      return -1;
    } 
    /**
     * Retries until a register request gets a non-null response, except in a cluster setup where
     * the first failure is returned at once. The loop has no other exit, so outside a cluster it
     * blocks until the manager answers.
     */
    public int validateSendingDesktopInfo() 
    {
      int rc = -1;
      do {
        rc = sendDesktopInfo();
        if(rc!=-1){
          return rc;
        }
        if(EgInstallInfo.isClusterSupported){
          // in a cluster setup, return without retrying
          return rc;
        }
        logToErrorFile("WARN",entity,"Manager could notbe contacted."+" Waiting ...");
        threadSleep(sleepPeriod);
        totalSleepPeriod += sleepPeriod;
        // Backoff grows by half each round, e.g. 10000 ms, then 15000, then 22500, and is capped
        // at EgConfigInfo.msecPerHour. totalSleepPeriod keeps the sum of all waits.
        sleepPeriod = (long)(1.5*sleepPeriod);
        if(sleepPeriod > EgConfigInfo.msecPerHour){
          sleepPeriod = EgConfigInfo.msecPerHour;
        }
      }while (true);

    }


}

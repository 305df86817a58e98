/*
 * Runs a TerminateUserSession or Terminate25UserSession job on its own thread, which the
 * constructor starts. Callers poll isThreadStarted and isDone to follow it. sessionType 1 or 2
 * selects the cast applied to target; any other value makes run do nothing.
 */
package unnamed;

public class TerminateVmSessionThread extends Thread
{
     private boolean _isDone=false;    
     private boolean _isThreadStarted=false;    
     private int timeOut=30000;  //30 secs    
     private Object target=null;
     // 1: TerminateUserSession, 2: Terminate25UserSession
     private int sessionType=0;
     public TerminateVmSessionThread(Object target,int sesType)
     {
        this.target = target;
        this.sessionType = sesType;
         
        // Because the thread starts inside the constructor, run may begin before the caller has
        // stored the reference.
        start();
     }
     
     public void disconnect()
     {
         if (sessionType==1)
         {
             ((TerminateUserSession)target).disconnectEsx();
         }
         else if (sessionType==2)
         {
             Terminate25UserSession session=(Terminate25UserSession)target;
         }
     }
    
     public void run()
     {
         _isThreadStarted=true;
         
         try
         {
             if (sessionType==1)
             {
                ((TerminateUserSession)target).doTheWork();
             }
             else if (sessionType==2)
             {
                ((Terminate25UserSession)target).doTheWork();
             }
         }
         catch(Exception e)
         {
             // If doTheWork throws, the session is disconnected; _isDone is set afterwards on both
             // paths.
             disconnect();    
         }
         
        _isDone=true;
     }
    
     public boolean isDone()
     {
         return _isDone;
     }
     
     public boolean isThreadStarted()
     {
         return _isThreadStarted;
     }
}

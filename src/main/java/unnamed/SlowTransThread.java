/*
 * Runs a SlowTransHelper repeatedly on its own thread, starting as soon as it is constructed: each
 * cycle executes the helper, marks completion, deletes files and sleeps five seconds.
 */
package unnamed;

public class SlowTransThread extends Thread
{
    private SlowTransHelper helper = null;
    private boolean _isDone =false;
    private boolean _isThreadStarted=false;
        public long startTime =System.currentTimeMillis();
        private boolean isRunning =true;
    public SlowTransThread(SlowTransHelper helper)
    {
        this.helper = helper;
        start();
    }
   /**
    * The loop ends only after the current cycle and its sleep finish.
    */
   public void stopThread()
    {
        isRunning = false;
        _isThreadStarted=false;
    }
   /**
    * Only sets the flag; it does not start the thread again once run has ended.
    */
   public void startThread()
    {
        isRunning = true;
    }
    public void run()
    {
        _isThreadStarted=true;
        startTime=System.currentTimeMillis();
        try
        {
           while (isRunning)
           {
               _isDone =false;
               helper.executeTest();
               _isDone = true;
               helper.DeleteFiles();
               sleep(5000);
           }           	
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // An exception ends the loop but still reports done.
            _isDone =true;
        }
    }
    public boolean isDone()
    {
        return _isDone;
    }
    public boolean isThreadStarted()
    {
        return _isThreadStarted;
    }
    
    public static void main(String[] args)
    {
        System.out.println("Hello World!");
    }
}

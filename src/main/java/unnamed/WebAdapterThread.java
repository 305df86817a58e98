/*
 * Worker thread that starts itself on construction and repeatedly runs the helper's executeTest,
 * then DeleteFiles, pausing five seconds between passes. Its flags report whether run has begun
 * and whether a pass is in progress.
 */
package unnamed;

public class WebAdapterThread extends Thread {
        
        private WebAdapterHelper wah = null;
        private boolean _isDone =false;
        private boolean _isThreadStarted =false;
        public long startTime = System.currentTimeMillis();
        
        public WebAdapterThread(WebAdapterHelper wah){
           this.wah = wah; 
           start();
        }
        
       @Override
       public void run(){
          _isThreadStarted = true;
          startTime = System.currentTimeMillis();
          
          try{
            // The loop ends only when an exception escapes, such as an interrupt during sleep,
            // after which isDone stays true.
            while(true){
                _isDone = false;
                wah.executeTest();
                _isDone = true;

                wah.DeleteFiles();
                sleep(5*1000);
            }
          
          }catch(Exception e ){
                e.printStackTrace();
                _isDone = true;
          }
               
       }
       
       public boolean isDone(){
             return _isDone;
       }
       
       public boolean isThreadStarted(){
            return _isThreadStarted;
       }

        public static void main(String[] args) {
                System.out.println("Hello World!");
        }

}

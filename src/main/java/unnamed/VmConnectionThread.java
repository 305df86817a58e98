package unnamed;

/**
 * Runs a TCP reachability check on its own thread; callers poll isDone() and then read
 * isSocketExist(). _isDone is volatile and written last, so a caller that sees it true also sees
 * the result.
 */
public class VmConnectionThread extends Thread {

    private volatile boolean _isDone=false;
    private boolean _isThreadStarted=false;
    private boolean _isSocketExist=false;
    private String hostIp="";
    int port=139;
    private int timeOut =5000;

    public VmConnectionThread(String firstIp, int port){

        hostIp = firstIp;
        this.port=port;
        // The thread starts from the constructor, so run() may already be running before the
        // constructor returns.
        start();
    }

    public void run(){

        this._isThreadStarted = true;
        this._isSocketExist = doesSocketExist();
        // Set last, so isSocketExist() holds the final result once isDone() reports true.
        this._isDone = true;

    }

    public boolean isDone(){

        return _isDone;

    }

    public boolean isThreadStarted(){

        return this._isThreadStarted;

    }

    public boolean isSocketExist(){

        return this._isSocketExist;

    }

    public String getGuestValidIp(){

        return hostIp;

    }

    public static void main(String[] args) {

    }

    /**
     * Returns true only if the helper thread finishes and reports success within timeOut ms; when
     * the time runs out the result is false.
     */
    private boolean doesSocketExist(){

        boolean doExist = false;

        // make a new tcp port checking thread
        TcpHelperThread socketThread =
				new TcpHelperThread(hostIp, port, timeOut);

        // We need to limit the amount of time that we block.
        // That way, if the host is down, we don't have to wait
        // for the underlying port check to time out.
        // millisecondInterval represents how long we will check.
        long millSecondsInterval = timeOut;
        long millisecondsElapsed = 0;
        long millisecondsBetweenSleeps = 5;//might as well make this low

        // The wall clock is read only every fifth pass; in between, elapsed time is estimated by
        // adding the sleep length.
        int loopsWithoutTimeCheck = 0;
        long startTime = System.currentTimeMillis();

        do {
			// Sleep for a little while.
			suspendForPeriod (millisecondsBetweenSleeps);

            //now check to see if our tcp port check is done
            if (socketThread.done == true) {
                //retrieve the status and return it.
                return socketThread.status;
            }

            // Only calculate the time 1 out of n times through the loop.
            if (++loopsWithoutTimeCheck >= 5) {
                loopsWithoutTimeCheck = 0;
                long milliTimeNow;
                milliTimeNow = System.currentTimeMillis();
                // The real clock value replaces the running estimate, so drift from oversleeping
                // cannot build up past five passes.
                millisecondsElapsed = milliTimeNow - startTime;
            } else {
                millisecondsElapsed += millisecondsBetweenSleeps;
            }

            //check if we need to time out.
            if (millisecondsElapsed >= millSecondsInterval) {
                // The helper thread is interrupted, not joined, so it may keep running briefly
                // after this method returns false.
                socketThread.interrupt();
                Thread.currentThread().yield(); //let the thread clean up
                doExist = false;
                socketThread = null;
                break;
            }

            // Dynamically adjust the millisecondsBetweenSleeps,
            // based on how much time has passed.
            long loopmillisecondsInterval =  millisecondsBetweenSleeps; // Default is to sleep for the default interval.
            // For example, with 4990 ms elapsed out of 5000, the next sleep shrinks to 10 ms so
            // the wait ends at the limit.
            long remainingInterval = millSecondsInterval - millisecondsElapsed;
            if (remainingInterval < loopmillisecondsInterval) {
                loopmillisecondsInterval = remainingInterval;
            } else {
                // Because this test comes first, the 1000 ms branch below can never be taken; past
                // 200 ms the sleep is always 15 ms.
                if (millisecondsElapsed > 200) {
                    // If elapsed times greater than 200ms, then sleep for 15 ms.
                    // This saves load on the CPU.
                    loopmillisecondsInterval = 15;
                } else if (millisecondsElapsed > 1000) {
                    // If elapsed times greater than 1000 ms, then sleep for 20 ms.
                    // This saves load on the CPU.
                    loopmillisecondsInterval = 20;
                }

            }
            // The loop continues while this is positive; it only reaches zero or below when the
            // remaining time is used up.
            millisecondsBetweenSleeps = loopmillisecondsInterval;
        }
        while (millisecondsBetweenSleeps > 0);
        // Double check to make sure this object gets destroyed.
        if (socketThread != null) {
            socketThread.interrupt();
            Thread.currentThread().yield(); //let the thread clean up
            socketThread = null;
        }

        return doExist;
    }

    private void suspendForPeriod(long milliseconds) {
        // Sleeps until an absolute wakeup time, so an interrupted or early sleep resumes for the
        // remaining time only.
        long wakeup = System.currentTimeMillis() + milliseconds;
        while(milliseconds > 0) {
            try {
                Thread.currentThread().sleep(milliseconds);
            } catch(Exception ignore) {}
            milliseconds = wakeup - System.currentTimeMillis();
        }
    }
	
}

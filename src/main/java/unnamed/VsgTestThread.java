/*
 * Runs one test's computeMeasuresFor call for one guest on its own thread, which the constructor
 * starts itself. Callers poll isThreadStarted, set as run begins, and isDone, which becomes true
 * once the call returns or throws.
 */
package unnamed;

public class VsgTestThread extends Thread{

	private VsgTestBase test = null;
	private VirtualServerInfo vsi = null;
	private VsGuest vsg = null;

	private volatile boolean _isDone = false;

	private boolean _isThreadStarted = false;

	public VsgTestThread(VirtualServerInfo vsi,VsgTestBase test,VsGuest vsg){
		this.test = test;
		this.vsi = vsi;
		this.vsg = vsg;
		
		start();
	}

	public void run(){
		_isThreadStarted = true;
		try {
			test.computeMeasuresFor(vsg);
		} finally {
			// Set even if computeMeasuresFor throws, so isDone() turns true in that case too.
			_isDone = true;
		}
		
	}

	public boolean isDone(){
		return _isDone;
	}

	public boolean isThreadStarted(){
		return _isThreadStarted;
	}
	

    public static void main(String args[]){
	System.out.println("Hello World!");
    }    

	
}

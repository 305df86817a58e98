package unnamed;

/**
   This is helper class. This class is responsible for each VmGuest and this class will help to speed up computing mesures on VmGuest.
 */
public class VmgTestThread extends Thread {

	private VmgTestBase test =null;
	private ESXInfo esx =null;
	private ESX3iInfo esxi=null;
	public VmGuest vmg=null;
	/**
	 * _isDone is volatile, so another thread polling isDone sees the update.
	 */
	private volatile boolean _isDone = false;
	private boolean _isThreadStarted = false;
	public long startTime = System.currentTimeMillis();

        /*
	 * VmgTestThread constructor takes ESXInfo as first argument
	 */
	public VmgTestThread(ESXInfo esx,VmgTestBase test,VmGuest vmg){
		this.test = test;
		this.esx =esx;
		this.vmg = vmg;
		// The thread starts inside the constructor, so run may begin before the caller has used
		// the new object.
		start();
	}
	
	/*
	 * VmgTestThread constructor takes ESX3iInfo as first argument
	 */
	public VmgTestThread(ESX3iInfo esxi,VmgTestBase test,VmGuest vmg){
		this.test = test;
		this.esxi = esxi;
		this.vmg = vmg;
		start();
	}

	public void run() {
		_isThreadStarted = true;
		// Reset at run start so elapsed time measures from actual execution rather than
		// construction.
		startTime =  System.currentTimeMillis();

		try{
			test.computeMeasuresFor(vmg);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Set even after an exception, so waiters never block on a failed guest.
		_isDone = true;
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

/*
 * Runs one DockerContainers command on its own thread, started from the constructor. The result is
 * exposed through volatile fields that a caller polls: isThreadStarted, isDone, then getOutput.
 * startTime is reset when run begins, so elapsed time is measured from the actual start rather
 * than from construction.
 */
package unnamed;

import java.util.ArrayList;

public class DockerContainersThread extends Thread {
	
	private DockerContainers helper = null;
	private String command = null;
	
	private volatile boolean _isDone = false;
	private volatile boolean _isThreadStarted = false;
	private volatile ArrayList al_Output = null;
	private String containerId = "";
	public long startTime = System.currentTimeMillis();
	
	public DockerContainersThread(DockerContainers helper, String command) {
		this.helper = helper;
		this.command = command;
		// The thread starts before the constructor returns; the fields assigned above are visible
		// to run because Thread.start guarantees that ordering.
		start();
		
	}
	
	public DockerContainersThread(DockerContainers helper, String command, String containerId) {
		this.helper = helper;
		this.command = command;
		this.containerId = containerId;
		start();
		
	}
	
	public void run() {
		
		_isThreadStarted  = true;
		startTime = System.currentTimeMillis();
		
		try {
			
			// An exception leaves the output null, yet the thread is still marked done below.
			al_Output = helper.executeCommand(command);
			
		} catch(Exception e) {
			
			e.printStackTrace();
			
		}
		
		_isDone = true;
		
	}

	public ArrayList getOutput() {
		
		// Null until the command finishes, and also when the command threw.
		return al_Output; 
		
	}
	
	public String getContainerId() {
		
		return containerId;
		
	}
	
	public boolean isDone() {
		
		return _isDone;
		
	}
	
	public boolean isThreadStarted() {
		
		return _isThreadStarted;
		
	}
	
	public static void main(String[] args) {
		
	}

}

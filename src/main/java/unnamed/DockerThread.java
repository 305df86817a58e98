/*
 * Runs one command through a DockerHelper on its own thread, which each constructor starts before
 * returning. Other threads can poll the volatile started and done flags and read the output list
 * without locking.
 */
package unnamed;

import java.util.ArrayList;

public class DockerThread extends Thread{
	
	private DockerHelper helper = null;
	private String command = null;
	private volatile boolean _isDone = false;
	private volatile boolean _isThreadStarted = false;
	private volatile ArrayList al_Output = null;
	/**
	 * Set once at construction and again when run begins, so after start it records when the
	 * command itself began.
	 */
	public long startTime = System.currentTimeMillis();
	private String containerId = "";
	
	public DockerThread(DockerHelper helper, String command){
		this.helper = helper;
		this.command = command;
		this.start();
	}
	
	public DockerThread(DockerHelper helper, String command, String containerId){
		this.helper = helper;
		this.command = command;
		this.containerId = containerId;
		this.start();
	}
	
	

	public void run(){
		try{
			_isThreadStarted = true;
			startTime = System.currentTimeMillis();
			al_Output = helper.executeCommand(command);
		} catch(Exception e){
			e.printStackTrace();
		}
		// Set after success and after an exception, so a caller can see isDone true while
		// getOutput is still null.
		this._isDone = true;
	}
	
	public ArrayList getOutput(){
		return al_Output;
	}
	
	public String getContainerId(){
		return containerId;
	}

	public boolean isDone(){
		return _isDone;
	}
	
	public boolean isThreadStarted(){
		return _isThreadStarted;
	}


	public static void main(String[] args) {
		
	}

}

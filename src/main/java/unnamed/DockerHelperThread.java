/*
 * Runs DockerHelper.getContainerDetails on a thread the constructor starts at once. On success or
 * exception, it then removes the helper's reporting name from the shared processingHost collection
 * and sets done.
 */
package unnamed;

public class DockerHelperThread extends Thread
{
	private DockerHelper helperReference = null;
	public boolean done = false;

	public DockerHelperThread(DockerHelper helperRef)
	{
		helperReference = helperRef;
		start();
	} // public DockerHelperThread(DockerHelper helperRef)

	public void run()
	{
		try{
			helperReference.getContainerDetails();
			DockerHelper.processingHost.remove(helperReference.reportingName);
			done = true;
		} catch (Exception e){
			System.out.println("Excepiton occured in DockerHelperThread "+e);
			DockerHelper.processingHost.remove(helperReference.reportingName);
			done = true;
		}
	}

	public static void main(String []args)
	{
		
	}
} //public class DockerHelperThread extends Thread

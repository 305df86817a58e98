/*
 * Adds nothing to ClientServiceTest; the argument array goes straight to its constructor.
 */
package unnamed;

public class ServicePerfTest extends ClientServiceTest{

	public ServicePerfTest(String args[])
	{
		super(args) ;
	}

}

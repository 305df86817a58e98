package unnamed;

public class VTUserTest extends CtxXcXAUserTest
{
	
	public VTUserTest(String argv[])
	{
		super(argv);
	}
	
}

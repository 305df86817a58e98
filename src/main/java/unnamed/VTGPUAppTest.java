package unnamed;

public class VTGPUAppTest extends CtxXcXAGPUAppTest
{
		
	public VTGPUAppTest (String argv[])
	{
		super(argv);
	}
		
} // CLASS ENDS HERE

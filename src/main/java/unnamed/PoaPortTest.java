/*
 * Adds no behaviour; it only passes its arguments to TcpConnectionTest.
 */
package unnamed;

public class PoaPortTest extends TcpConnectionTest
	{

	public PoaPortTest(String[] args)
		{
		super(args);
		}

	}

/*
 * Adds no behavior of its own: the constructor hands its arguments to IBMDb2ServiceTest.
 */
package unnamed;

public class Db2DPFSQLNetTest extends IBMDb2ServiceTest
{
	public Db2DPFSQLNetTest(String[] args)
	{
		super(args);
	}
}

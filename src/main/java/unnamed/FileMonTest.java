/*
 * Reuses AlertLogTest unchanged, under the type that FileMonTest_DD casts to.
 */
package unnamed;

public class FileMonTest extends AlertLogTest
{	
	public FileMonTest(String[] args)
	{
		super(args);
	}
}

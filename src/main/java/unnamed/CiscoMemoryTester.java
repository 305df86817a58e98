package unnamed;

/**
 * Smaller version of HelperContext.
 * Contains only the constructor.
 **/

public class CiscoMemoryTester extends EgHelperContext
{
	/**
	 * Passes every argument straight to the parent constructor and adds nothing of its own.
	 */
	public CiscoMemoryTester(ThreadGroup group, String obj,
		EgMainAgent ent, String computerName, String outFldSep, Long stTime)
	{
		super(group, obj, ent, computerName, outFldSep, stTime);
	}
}

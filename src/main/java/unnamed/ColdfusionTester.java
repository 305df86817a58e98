package unnamed;

/**
 * Helper context for the ColdFusion tests
 * 
 */
public class ColdfusionTester extends EgHelperContext
{
	/**
	 * Constructor
	 * 
	 * @param ThreadGroup tg
	 * @param String helperFile
	 * @param EgMainAgent mainAgent
	 * @param String thisHost
	 * @param String mainHost
	 * @param Long configTs
	 */
	public ColdfusionTester(ThreadGroup tg, String helperFile, EgMainAgent mainAgent, String thisHost, String mainHost, Long configTs)
	{
		// Adds nothing; all helper behaviour comes from EgHelperContext.
		super(tg, helperFile, mainAgent, thisHost, mainHost, configTs);
	}
}

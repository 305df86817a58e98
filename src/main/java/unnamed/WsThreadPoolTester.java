/*
 * Passes its six constructor arguments unchanged to EgHelperContext and adds no behaviour.
 */
package unnamed;

public class WsThreadPoolTester extends EgHelperContext {
	public WsThreadPoolTester(ThreadGroup tg, String threadName, EgMainAgent mainAgent, String cabinetName, String componentName, Long frequency){
		super(tg, threadName, mainAgent, cabinetName, componentName, frequency);
	}
}

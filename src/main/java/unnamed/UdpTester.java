/*
 * Adds no behaviour of its own; the constructor forwards all six arguments unchanged, in order, to
 * the parent context.
 */
package unnamed;

/**
 * UdpTester.java Extends to EgHelperContext...!
 */
 
public class UdpTester extends EgHelperContext  {
        public UdpTester(ThreadGroup tg, String entity, EgMainAgent mainAgent, String egguid, String str, Long accessTime) {
		super(tg, entity, mainAgent, egguid, str, accessTime);
	}
}

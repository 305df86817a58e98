/*
 * Forwards all six constructor arguments unchanged to EgHelperContext.
 */
package unnamed;

public class DnsTester extends EgHelperContext {

	public DnsTester(ThreadGroup tg, String tn, EgMainAgent ma, String tip,
								String st, Long nt) {
		super(tg, tn, ma, tip, st, nt);
	}
}

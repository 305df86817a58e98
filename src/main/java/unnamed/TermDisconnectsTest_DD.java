/*
 * Reuses the inherited disconnects detail report unchanged, under its own name.
 */
package unnamed;

public class TermDisconnectsTest_DD extends CtxDisconnectsTest_DD{

    public TermDisconnectsTest_DD(String name){
		super(name);
    }
}

/*
 * Forwards both constructor forms unchanged to com.eg.EgTestInfo.
 */
package unnamed;

public class EgTestInfo extends com.eg.EgTestInfo{

    public EgTestInfo(String objName) {
        super(objName);
    }

    public EgTestInfo( boolean local ){
        super(local);
    }
}

/*
 * Adds no behaviour; the constructor hands its name string unchanged to the parent.
 */
package unnamed;

public class UnityEnetTest_DD extends VNXeEnetTest_DD{
    public UnityEnetTest_DD(String TiaName) {
        super(TiaName);
    }
}

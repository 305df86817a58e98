/*
 * Adds no behaviour; the constructor passes its name string straight to the parent.
 */
package unnamed;

public class UnityEvtLogsTest_DD extends VNXeEvtLogsTest_DD {
    public UnityEvtLogsTest_DD(String TiaName) {
        super(TiaName);
    }
}

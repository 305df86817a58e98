/*
 * Adds no behaviour; the constructor passes its argument array straight to the parent.
 */
package unnamed;

public class UnityEthernet_cf extends VNXeEthernet_cf{
    public UnityEthernet_cf(String args[]){
        super(args);
    }
}

/*
 * Adds no behaviour; the constructor hands its argument array unchanged to the parent.
 */
package unnamed;

/**
 * Specialized for Unity
 *
 */
public class UnityBattery_cf extends VNXeBattery_cf {
    public UnityBattery_cf(String[] args) {
        super(args);
    }
}

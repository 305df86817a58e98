package unnamed;

public class RHEVHyperVTestBase {
}

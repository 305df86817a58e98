package unnamed;

public class RHEVEventTestBase {
}

package unnamed;

public class KuberClusterTest {
}

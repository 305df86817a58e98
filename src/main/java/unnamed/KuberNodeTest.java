package unnamed;

public class KuberNodeTest {
}

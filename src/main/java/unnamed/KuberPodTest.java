package unnamed;

public class KuberPodTest {
}

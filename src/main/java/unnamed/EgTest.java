package unnamed;

public class EgTest {
}

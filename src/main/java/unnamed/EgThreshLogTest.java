package unnamed;

public class EgThreshLogTest {
}

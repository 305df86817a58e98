package unnamed;

public class OraArchiveAreaTest {
}

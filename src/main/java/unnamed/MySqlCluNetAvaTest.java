package unnamed;

public class MySqlCluNetAvaTest {
}

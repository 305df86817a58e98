package unnamed;

public class NAUSDCluBase {
}

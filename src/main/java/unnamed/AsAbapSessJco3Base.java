package unnamed;

public class AsAbapSessJco3Base {
}

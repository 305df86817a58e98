package unnamed;

public class AsAbapJco3Base {
}

package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// anything with a position particles can be emitted from.
public interface PointSource {
    int getX();

    int getY();

    int getZ();
}

package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// the arrays of a particle emitter that the game writes into.
public interface ParticleBuffer {
    int[] getPositions();

    int[] getSizes();

    int[] getColors();
}

package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// a particle emitter holding particleCount particles as plain arrays
// (positions x,y,z each, a size each, an ARGB colour each).
public final class Emitter implements ParticleBuffer {
    public int type;
    public Texture texture;
    public boolean disposed;
    private int[] positions;
    private int[] sizes;
    private int[] colors;

    public static Emitter create(int format, int minTtl, int maxTtl, int maxLoops, int particleCount,
                                 int particleSize, int particlesPerSecond, byte depth) {
        Emitter emitter = new Emitter();
        emitter.positions = new int[particleCount * 3];
        emitter.sizes = new int[particleCount];
        emitter.colors = new int[particleCount];
        return emitter;
    }

    public final int[] getPositions() {
        return this.positions;
    }

    public final int[] getSizes() {
        return this.sizes;
    }

    public final int[] getColors() {
        return this.colors;
    }

    public final void setTexture(Texture texture) {
        this.texture = texture;
    }

    public final void dispose() {
        this.texture = null;
        this.disposed = true;
    }
}

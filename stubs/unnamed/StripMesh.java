package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// a mesh of quads in a strip (the skid trail), plain data.
public final class StripMesh extends Mesh {
    public int segments;
    public byte type;
    public int mode;

    public static StripMesh create(int segments, byte type) {
        StripMesh mesh = new StripMesh();
        mesh.segments = segments;
        mesh.type = type;
        return mesh;
    }
}

package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// a mesh is plain data: vertices, colours, texture and position.
public class Mesh {
    public int[] vertices;
    public int[] colors;
    public Texture texture;
    public int x;
    public int y;
    public int z;
    public boolean destroyed;

    public final void setData(int[] vertices, int[] colors) {
        this.vertices = vertices;
        this.colors = colors;
    }

    public final void setTexture(Texture texture) {
        this.texture = texture;
    }

    public final void setPosition(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final void destroy() {
        this.vertices = null;
        this.colors = null;
        this.texture = null;
        this.destroyed = true;
    }
}

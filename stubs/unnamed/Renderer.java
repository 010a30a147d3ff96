package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// draws nothing, it only records what it was asked to draw.
public final class Renderer {
    public RenderContext context;
    public boolean flag;
    public int drawCount;
    public Mesh lastDrawn;

    public Renderer(RenderContext context) {
        this.context = context;
    }

    public final void setFlag(boolean flag) {
        this.flag = flag;
    }

    public final void draw(Mesh mesh) {
        this.drawCount++;
        this.lastDrawn = mesh;
    }
}

package unnamed;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// makes the rendering context the Renderer is built on.
public final class RenderContextFactory {

    public static RenderContext create() {
        return new RenderContext();
    }
}

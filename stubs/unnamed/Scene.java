package unnamed;

import java.util.Vector;

// Stand-in for the game's 3D engine (a renderer is not rebuilt):
// the scene: the camera, the player's car and the objects added to it.
public final class Scene {
    public Transform cameraTransform = new Transform();
    public Transform player = new Transform();
    public Vector objects = new Vector();

    public final void add(Object object) {
        this.objects.addElement(object);
    }
}

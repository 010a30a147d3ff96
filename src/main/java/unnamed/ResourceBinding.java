/*
 * Holds a public NetworkSession reference; setTarget can be overridden, but clearTarget cannot.
 */
package unnamed;

public abstract class ResourceBinding {

    public NetworkSession target;

    public void setTarget(NetworkSession target) {
        this.target = target;
    }

    public final void clearTarget() {
        this.target = null;
    }

}

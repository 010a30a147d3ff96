/*
 * Moves particles by Verlet integration in step, then lets each registered ParticleEffector react
 * to every particle in turn. Forces are queued with accelerate and used up by the next step, and
 * setPosition places a particle with zero velocity. The per-particle arrays are indexed by
 * particle, while effectors get the particle's base offset into data.
 */
package unnamed;

import java.util.Vector;

// Verlet particles. Each particle has 10 floats in data:
// +0 unused, +1..+3 acceleration for the next step, +4..+6 position, +7..+9 previous position.
public final class ParticleSystem {
    public float[] data;
    public int[] impacts;
    public boolean[] touched;
    public byte[] contactTypes;
    public boolean[] affected;
    public float damping = 0.5f;
    public float friction = 0.98f;
    public boolean collided;
    public int count;
    private Vector effectors = new Vector();

    public ParticleSystem(int count) {
        this.count = count;
        this.data = new float[count * 10];
        this.impacts = new int[count];
        this.touched = new boolean[count];
        this.contactTypes = new byte[count];
        this.affected = new boolean[count];
        for (int i = 0; i < count; i++) {
            this.contactTypes[i] = -1;
            this.affected[i] = true;
        }
    }

    public final void addEffector(ParticleEffector effector) {
        this.effectors.addElement(effector);
    }

    // places the particle at rest
    public final void setPosition(int particle, float x, float y, float z) {
        int o = particle * 10;
        this.data[o + 4] = this.data[o + 7] = x;
        this.data[o + 5] = this.data[o + 8] = y;
        this.data[o + 6] = this.data[o + 9] = z;
    }

    // adds to the acceleration the next step applies
    public final void accelerate(int particle, float ax, float ay, float az) {
        int o = particle * 10;
        this.data[o + 1] += ax;
        this.data[o + 2] += ay;
        this.data[o + 3] += az;
    }

    public final void step() {
        // The collided flag, and each particle's touched and impacts entries below, start every
        // step cleared.
        this.collided = false;
        for (int i = 0; i < this.count; i++) {
            int o = i * 10;
            this.touched[i] = false;
            this.impacts[i] = 0;
            for (int k = 0; k < 3; k++) {
                float pos = this.data[o + 4 + k];
                // Velocity is the position minus the previous position, scaled by friction. For
                // example, pos 10, prev 8, friction 0.98 and acceleration 0.5 give 10 + 2 * 0.98 +
                // 0.5 = 12.46.
                this.data[o + 4 + k] = pos + (pos - this.data[o + 7 + k]) * this.friction + this.data[o + 1 + k];
                this.data[o + 7 + k] = pos;
                // The acceleration is spent here, so forces must be added again before every step.
                this.data[o + 1 + k] = 0;
            }
        }
        // Effectors run only after every particle has moved, and in the order they were added.
        for (int i = 0; i < this.count; i++) {
            for (int e = 0; e < this.effectors.size(); e++) {
                if (((ParticleEffector) this.effectors.elementAt(e)).applyForce(this, i * 10)) {
                    // The first effector that returns true ends the checks for that particle.
                    break;
                }
            }
        }
    }
}

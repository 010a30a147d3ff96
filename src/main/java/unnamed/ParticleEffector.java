package unnamed;

// Something that acts on the particles of a ParticleSystem after each step.
public interface ParticleEffector {

    // index is the particle's offset in system.data (particle * 10);
    // true ends the particle's effectors for this step
    boolean applyForce(ParticleSystem system, int index);
}

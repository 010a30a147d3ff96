/*
 * Draws a trail of particles that are emitted one at a time at a PointSource's position into a
 * ring of slots inside an Emitter. placePoint writes the next slot and wraps the index, and
 * setTarget and pulse both use it. update advances the particles in fixed ticks by applying
 * per-slot velocities and growing sizes. addToScene must be called for the emitter to be drawn,
 * and after release the object cannot be used again.
 */
package unnamed;

import java.util.Random;

public final class SnowEffect {

    // Particles emitted from the position of a point source.

    private int[] velocities;
    /**
     * Offset of the next slot to fill, in array elements; it steps by 3 (x, y, z) and is divided
     * by 3 to index sizes and colors.
     */
    private int index;
    private int particleSize;
    private int maxSize;
    private Emitter particles;
    private PointSource source;
    /**
     * Leftover time carried between update calls so that ticks stay a fixed 80 units long.
     */
    private int accumulator;

    public SnowEffect(int particlesPerSecond, int particleSize, int maxSize,
                      Texture texture, int minTtl, int maxTtl, int maxLoops, int particleCount,
                      PointSource source, byte depth) {

        this.source = source;
        index = 0;
        // Three entries per particle, matching the x, y, z layout of the position array.
        velocities = new int[particlesPerSecond * 3];

        this.particleSize = particleSize;
        this.maxSize = maxSize;

        particles = Emitter.create(32, minTtl, maxTtl, maxLoops, particleCount,
       							   particleSize, particlesPerSecond, depth);

        particles.type = 2;
        particles.setTexture(texture);

        resetPositions();
    }


    public final void pulse(boolean stop) {
        // continuously add particles
        placePoint(0, 0, false, stop);
    }

    public final void setTarget(int x, int y, boolean stop) {
        placePoint(x, y, true, stop);
    }

    private void placePoint(int x, int y, boolean checkDistance, boolean stop) {
        // setTarget places a particle only when |x| or |y| is at least 20, so (15, 25) emits but
        // (10, 10) does not; pulse skips the check.
        if (!checkDistance || (Math.abs(x) >= 20 || Math.abs(y) >= 20)) {
            int[] pos = particles.getPositions(),
                  sizes = particles.getSizes(),
                  colors = particles.getColors();

            pos[index] = source.getX();
            pos[index + 1] = source.getY();
            pos[index + 2] = source.getZ();
            sizes[index/3] = particleSize;
            if (stop) {
                // Only the x and z velocities are set here; y keeps the random 5 to 14 value from
                // resetPositions, so particles keep drifting along y.
                velocities[index] = 0;
                velocities[index + 2] = 0;
            } else {
                velocities[index] = -x;
                velocities[index + 2] = -y;
            }
            if (colors != null) {
                // Alpha steps down from the slot just written to the oldest ones that follow it in
                // the ring. With 4 colors the new particle gets (3<<8)/4 = 192, and the next slots
                // get 128, 64 and 0.
                int fade = index/3;
                for (int i = colors.length - 1; i >= 0; i--) {
                    colors[fade] = (i << 8) / colors.length << 24 | 0x00ffffff;
                    fade = fade + 1 < colors.length ? fade + 1 : 0;
                }
            }
            index += 3;
            if (index >= pos.length)
                index = 0;
        }
    }

    public final void addToScene() {
        GameEngine.scene.add(particles);
    }

    public final void update(long timePassed) {
        accumulator += timePassed;

        // A timePassed of 200 runs two ticks and leaves 40 for the next call.
        while (accumulator >= 80) {
            int[] positions = particles.getPositions();
            int[] sizes = particles.getSizes();

            // update positions
            for (int i = 0; i < positions.length; i += 3) {
                positions[i] += velocities[i];
                positions[i+1] += velocities[i+1];
                positions[i+2] += velocities[i+2];
                // Integer damping to 80 percent per tick, for x and z only. A velocity of 10 goes
                // 8, 6, 4, 3, 2, 1 and then 0.
                velocities[i + 0] = velocities[i + 0] * 8 / 10;
                velocities[i + 2] = velocities[i + 2] * 8 / 10;
            }

            // update sizes
            for (int i = 0; i < sizes.length; i++) {
                // Grows by 8 per tick while below maxSize, so a size can exceed maxSize by up to
                // 7.
                if (sizes[i] < maxSize)
                    sizes[i] += 8;
            }

            accumulator -= 80;
        }
    }

    public final void resetPositions() {
        int[] positions = particles.getPositions();
        int[] sizes = particles.getSizes();

        // keep the particles out of the scene until they're placed
        for (int i = 0; i < positions.length; i += 3) {
            positions[i + 2] = positions[i + 1] = positions[i] = 0x7ffffffd;
        }

        Random rand = new Random();
        for (int i = 0; i < velocities.length; i++)
            velocities[i] = rand.nextInt(10) + 5;

        for (int i = 0; i < sizes.length; i++)
            sizes[i] = 0;

        accumulator = 0;
    }

    public final void release() {
        velocities = null;
        particles.dispose();
        particles = null;
        source = null;
    }

}

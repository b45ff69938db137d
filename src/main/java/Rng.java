import java.util.Random;

// The game's random numbers: nextInt gives 0..n-1, nextOffset an offset in -(n-1)..n-1
final class Rng {
    private static final Random random = new Random();

    static int nextInt(int n) {
        return Math.abs(random.nextInt() % n);
    }

    static int nextOffset(int n) {
        return random.nextInt() % n;
    }

    static byte nextByte(int n) {
        return (byte) nextInt(n);
    }
}

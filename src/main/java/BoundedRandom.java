import java.util.Random;

final class BoundedRandom extends Random {
    public BoundedRandom() {
    }

    // Draws 7-bit values until one falls within [minValue, maxValue].
    public final int nextInRange(int minValue, int maxValue) {
        int result;
        // next(7) yields 0..127; a range outside that never returns.
        while ((result = super.next(7)) < minValue || result > maxValue) {
        }
        return result;
    }
}

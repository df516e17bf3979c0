/*
 * A non-instantiable holder of one static method that returns System.nanoTime.
 */
package helpers;

/**
 * The time source of the impression passes.
 */
public final class Clock
{
    private Clock()
    {
    }

    /**
     * A monotonic time in nanoseconds, only meaningful as a difference between two readings.
     */
    public static long nanoTime()
    {
        return System.nanoTime();
    }
}

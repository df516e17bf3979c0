/*
 * Robolectric test that DirectSuppressor.suppress leaves the second throwable as the sole entry in
 * the first one's suppressed array.
 */
package util.throwable.api19;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DirectSuppressorTest {
    @Test
    public void suppressAddsTheException() {
        Throwable cause = new Exception(), other = new Exception();
        new DirectSuppressor().suppress(cause, other);
        assertArrayEquals(new Throwable[] {other}, cause.getSuppressed());
    }
}

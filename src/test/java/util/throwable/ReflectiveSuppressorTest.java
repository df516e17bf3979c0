/*
 * Robolectric test that ReflectiveSuppressor attaches the second throwable as the only suppressed
 * exception of the first, and that the printer it creates is a DefaultPrinter.
 */
package util.throwable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import printing.DefaultPrinter;

@RunWith(RobolectricTestRunner.class)
public class ReflectiveSuppressorTest {
    @Test
    public void suppressAddsTheExceptionAndThePrinterIsTheDefault() {
        Throwable cause = new Exception(), other = new Exception();
        ReflectiveSuppressor suppressor = new ReflectiveSuppressor();
        suppressor.suppress(cause, other);
        assertArrayEquals(new Throwable[] {other}, cause.getSuppressed());
        assertTrue(suppressor.createPrinter() instanceof DefaultPrinter);
    }
}

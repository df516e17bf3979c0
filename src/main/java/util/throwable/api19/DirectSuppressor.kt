/*
 * Calls addSuppressed directly instead of through reflection, and keeps the inherited
 * createPrinter.
 */
package util.throwable.api19

import util.throwable.ReflectiveSuppressor

internal open class DirectSuppressor : ReflectiveSuppressor() {
    override fun suppress(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}

/*
 * Attaches one throwable to another as suppressed by calling Throwable.addSuppressed through
 * reflection, so nothing happens if that method is not found; subclasses may override suppress and
 * createPrinter.
 */
package util.throwable

import printing.DefaultPrinter
import printing.Printer

import java.lang.reflect.Method

internal open class ReflectiveSuppressor {

    open fun suppress(cause: Throwable, exception: Throwable) {
        MethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createPrinter(): Printer = DefaultPrinter()

    // Looks up Throwable's suppression methods by reflection
    private object MethodHolder {
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            // Only the overload taking a single Throwable matches; if none is found the field
            // stays null and suppress does nothing.
            addSuppressedMethod = throwableMethods.firstOrNull { method ->
                method.name == "addSuppressed"
                        && method.parameterTypes.let { it.size == 1 && it[0] == Throwable::class.java }
            }
            throwableMethods.firstOrNull { method -> method.name == "getSuppressed" }
        }
    }
}

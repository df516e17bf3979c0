package printing

/**
 * Prints throwables; a suppressor hands one out through createPrinter.
 */
interface Printer

package printing

/**
 * The printer a suppressor uses unless it is given another.
 */
class DefaultPrinter : Printer

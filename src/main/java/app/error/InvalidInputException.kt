/*
 * An Exception subclass that carries only a message, for rejected input.
 */
package app.error

class InvalidInputException(message: String) : Exception(message)

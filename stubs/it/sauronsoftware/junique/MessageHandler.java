/*
 * Stand-in for the single-instance library that no package registry serves: receives the
 * messages that a second start of the program sends to the running one.
 */
package it.sauronsoftware.junique;

public interface MessageHandler {
	String handle(String message);
}

/*
 * Contract for shortening a stack trace: filter takes frames and returns those to keep.
 */
package app.trace;

public interface StackTraceFilter {
	StackTraceElement[] filter(StackTraceElement[] stack);
}

/*
 * Holds two private static methods that each ignore their argument and always throw
 * UnsupportedOperationException with the same message.
 */
package app.guard;

public final class GuardUtils {
	private static final void rejectPrimary(Object obj) {
		throw new UnsupportedOperationException("This function can only be used privately");
	}
	
	private static final void rejectSecondary(Object obj) {
		throw new UnsupportedOperationException("This function can only be used privately");
	}
}

package functional;

/**
 * A function that takes 0 argument.
 */
public interface Function0<R> extends kotlin.Function<R> {
  /** Invokes the function. */
  R invoke();
}

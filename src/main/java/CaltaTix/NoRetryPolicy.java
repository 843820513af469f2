/*
 * Retry policy whose isRetryable check always answers false for the wrapped operation.
 */
package CaltaTix;

public final class NoRetryPolicy extends RetryPolicy {
   private final Operation delegate;

   public NoRetryPolicy(Operation delegate) {
      this.delegate = delegate;
   }

   @Override
   public boolean isRetryable() throws Exception {
      return false;
   }
}

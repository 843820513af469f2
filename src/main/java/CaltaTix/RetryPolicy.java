/*
 * execute calls the operation until it returns, retrying after each exception that isRetryable
 * allows and rethrowing the first one it does not.
 */
package CaltaTix;

/**
 * Decides whether a failed operation is tried again.
 */
public abstract class RetryPolicy {
    public abstract boolean isRetryable() throws Exception;

    public Response execute(Operation operation) throws Exception {
        while (true) {
            try {
                return operation.run();
            } catch (Exception e) {
                if (!isRetryable()) {
                    throw e;
                }
            }
        }
    }
}

package CaltaTix;

/**
 * Implements the pattern of returning the result of asynchronous operations.
 */
interface ResultCallback {

    /**
     * This method is called when an asynchronous request has already finished and a result has been
     * produced.
     * @param callStatus The call status
     * @param callResult The call result object
     */
    void onResult(String callStatus, CallResult callResult);
}

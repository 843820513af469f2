/*
 * Handler that forwards each request down the chain, then lets ResponseProcessor process the
 * returned response together with the original request.
 */
package CaltaTix;

public class ChainProcessor extends DelegatingHandler {
   public ChainProcessor(RequestHandler next) {
      super(next);
   }

   @Override
   public Response processRequest(Request request) throws Exception {
      Response response = this.forward(request);
      return (new ResponseProcessor(response)).process(request);
   }
}

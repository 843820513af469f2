/*
 * Abstract FunctionInfo base holding a name, arity and argument bounds fixed at construction, and
 * reporting every function as non-volatile, non-aggregate and pure unless a subclass overrides
 * those methods.
 */
package CaltaTix;

abstract class NamedFunction implements FunctionInfo {
   private final String name;
   private final int arity;
   private final int minArgs;
   private final int maxArgs;

   public NamedFunction(String name, int arity, int minArgs, int maxArgs) {
      this.name = name;
      this.arity = arity;
      this.minArgs = minArgs;
      this.maxArgs = maxArgs;
   }

   @Override
   public String getName() {
      return this.name;
   }

   @Override
   public int getArity(Object[] args) {
      return this.arity;
   }

   @Override
   public int getMaxArgs() {
      return this.maxArgs;
   }

   @Override
   public int getMinArgs() {
      return this.minArgs;
   }

   @Override
   public boolean isVolatile() {
      return false;
   }

   @Override
   public boolean isAggregate() {
      return false;
   }

   @Override
   public boolean isPure() {
      return true;
   }
}

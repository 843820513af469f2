/*
 * Creates a command whose kind is set to 7 on construction.
 */
package CaltaTix;

class CommandBase extends CommandBaseParent {

    public CommandBase() {
        super();

        this.setKind(7);
    }
}

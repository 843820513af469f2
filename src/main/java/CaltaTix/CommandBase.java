package CaltaTix;

class CommandBase extends CommandBaseParent {

    public CommandBase() {
        super();

        ((Settings) this).b(7);
    }
}

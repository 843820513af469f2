package CaltaTix;

/**
 * The parent of CommandBase: a Settings.
 */
class CommandBaseParent extends Settings {
}

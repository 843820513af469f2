package CaltaTix;

/** The base of the engine's components. */
class ComponentBase {
}

package CaltaTix;

/** The modules a connection log message belongs to (the LogModules property names them). */
public enum LogMessages {
    CONNECT, EXECUTE, KERBEROS
}

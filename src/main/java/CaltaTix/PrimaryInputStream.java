package CaltaTix;

import java.io.InputStream;

/** The stream a SwitchingInputStream reads while its selector is 0. */
abstract class PrimaryInputStream extends InputStream {
}

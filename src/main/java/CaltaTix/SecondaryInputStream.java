package CaltaTix;

import java.io.InputStream;

/** The stream a SwitchingInputStream reads while its selector is not 0. */
abstract class SecondaryInputStream extends InputStream {
}

package CaltaTix;

import java.sql.DriverPropertyInfo;

/**
 * A row of the connection-properties table: one property, or a Header that opens a group.
 */
class TableRow {
   final DriverPropertyInfo property;

   TableRow(DriverPropertyInfo property) {
      this.property = property;
   }

   static class Header extends TableRow {
      Header(String title) {
         super(new DriverPropertyInfo(title, null));
      }
   }
}

/*
 * Shows the driver's connection properties as an editable Swing table, with a read-only connection
 * string beneath it that follows every edit. The constructor sorts the DriverPropertyInfo entries
 * under three header rows. setValueAt writes into those entries and fires a change, which the
 * listener in main answers by rebuilding the string. The two secret properties are edited in a
 * password field and drawn as asterisks.
 */
package CaltaTix;

import cdata.jdbc.googledirectory.GoogleDirectoryDriver;
import java.awt.BorderLayout;
import java.awt.Component;
import java.sql.DriverPropertyInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import javax.swing.DefaultCellEditor;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * The driver's window (the jar's Main-Class): the connection properties the driver reads, grouped under header rows,
 * and beneath them the connection string made from the values shown.
 */
public class ConnectionPropertiesWindow extends AbstractTableModel implements RowModel {
   private static final String[] COLUMNS = {"Property", "Value", "Description"};
   private final List<TableRow> rows = new ArrayList<TableRow>();

   ConnectionPropertiesWindow(DriverPropertyInfo[] properties) {
      // The order of this array fixes the row order, and properties keep the driver's order within
      // a group; groupOf returns one of these three names for any name, so each property appears
      // once.
      for (String group : new String[] {"Authentication", "Logging", "Connection"}) {
         rows.add(new TableRow.Header(group));
         for (DriverPropertyInfo property : properties) {
            if (group.equals(groupOf(property.name))) {
               rows.add(new TableRow(property));
            }
         }
      }
   }

   private static String groupOf(String name) {
      if (name.startsWith("OAuth")) {
         return "Authentication";
      }
      // The pattern must match the whole name, so "LogfileX" goes to Connection; names starting
      // with OAuth have already returned Authentication.
      return name.matches("Logfile|Verbosity|MaxLogFileSize|LogModules") ? "Logging" : "Connection";
   }

   static boolean isSecret(String name) {
      return name.equals("OAuthAccessToken") || name.equals("OAuthClientSecret");
   }

   @Override
   public TableRow getRowAt(int row) {
      return rows.get(row);
   }

   @Override
   public int getRowCount() {
      return rows.size();
   }

   @Override
   public int getColumnCount() {
      return COLUMNS.length;
   }

   @Override
   public String getColumnName(int column) {
      return COLUMNS[column];
   }

   @Override
   public Object getValueAt(int row, int column) {
      DriverPropertyInfo property = rows.get(row).property;
      return column == 0 ? property.name : column == 1 ? property.value : property.description;
   }

   @Override
   public boolean isCellEditable(int row, int column) {
      return column == 1 && !(rows.get(row) instanceof TableRow.Header);
   }

   @Override
   public void setValueAt(Object value, int row, int column) {
      // Writes straight into the DriverPropertyInfo, so the next getConnectionString sees the
      // edit; the fired event is what refreshes the text field.
      rows.get(row).property.value = (String) value;
      fireTableCellUpdated(row, column);
   }

   /**
    * The connection string of the values shown: jdbc:googledirectory:Name=Value;...
    */
   String getConnectionString() {
      StringBuilder text = new StringBuilder("jdbc:googledirectory:");
      for (TableRow row : rows) {
         // Header rows and properties with no value are left out, so with nothing set the result
         // is just "jdbc:googledirectory:", and a Logfile value of x adds "Logfile=x;".
         if (!(row instanceof TableRow.Header) && !StringUtil.isEmpty(row.property.value)) {
            text.append(row.property.name).append('=').append(row.property.value).append(';');
         }
      }
      return text.toString();
   }

   public static void main(String[] args) throws Exception {
      // Asks the driver which properties it accepts for the bare URL with no properties set, so
      // each value starts as the driver reports it.
      DriverPropertyInfo[] properties = new GoogleDirectoryDriver().getPropertyInfo("jdbc:googledirectory:", new Properties());
      ConnectionPropertiesWindow model = new ConnectionPropertiesWindow(properties);
      // Builds the components on the event dispatch thread, where Swing expects them to be made.
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            JTable table = new JTable(model) {
               @Override
               public TableCellEditor getCellEditor(int row, int column) {
                  // For the two secret rows a new editor is made on each call, around a password
                  // field given the row being edited.
                  String name = model.getRowAt(row).property.name;
                  return isSecret(name) ? new DefaultCellEditor(new PasswordMaskField(row)) : super.getCellEditor(row, column);
               }
            };
            table.setDefaultRenderer(Object.class, new HighlightCellRenderer(model) {
               @Override
               public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                  if (column == 1 && value != null && isSecret(model.getRowAt(row).property.name)) {
                     // Masks only what is drawn, one asterisk per character, so a 12-character
                     // secret shows as 12 asterisks; the model keeps the real value.
                     value = "*".repeat(value.toString().length());
                  }
                  return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
               }
            });
            JTextField connectionString = new JTextField(model.getConnectionString());
            connectionString.setEditable(false);
            model.addTableModelListener(new TableModelListener() {
               @Override
               public void tableChanged(TableModelEvent event) {
                  connectionString.setText(model.getConnectionString());
               }
            });
            JFrame frame = new JFrame("Google Directory connection properties");
            frame.add(new JScrollPane(table), BorderLayout.CENTER);
            frame.add(connectionString, BorderLayout.SOUTH);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setSize(800, 500);
            frame.setVisible(true);
         }
      });
   }
}

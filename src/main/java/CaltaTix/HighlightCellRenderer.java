/*
 * Swing cell renderer that looks up each row in the RowModel and paints header rows light gray,
 * other rows in the table's own background.
 */
package CaltaTix;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class HighlightCellRenderer extends DefaultTableCellRenderer {
   private RowModel rowSource;

   public HighlightCellRenderer(RowModel rowSource) {
      this.rowSource = rowSource;
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      // header rows are drawn gray and never shown as selected
      if (rowSource.getRowAt(row) instanceof TableRow.Header) {
         setBackground(new Color(245, 245, 245));
         isSelected = false;
      } else {
         // One renderer object draws every cell, so this reset keeps a header's gray from carrying
         // over to later data rows.
         setBackground(table.getBackground());
      }

      return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
   }
}

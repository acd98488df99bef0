/*
 * Opens the cache entry held by the clicked RecentItem through openCacheEntry. It passes the path
 * of the entry's file, or null when the item holds no entry, with the same flags and owner panel
 * in both cases.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ItemSelectionListener implements ActionListener {

   private final MainFrame panel;

   ItemSelectionListener(MainFrame panel) {
      this.panel = panel;
   }

   public void actionPerformed(ActionEvent ev) {
      CacheEntry entry = (CacheEntry) ((RecentItem) ev.getSource()).getValue();

      if (entry == null)
         panel.openCacheEntry(null, false, true, this.panel);
      else
         panel.openCacheEntry(entry.getFile().getPath(), false, true, this.panel);
   }
}

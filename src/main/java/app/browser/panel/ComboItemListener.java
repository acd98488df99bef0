package app.browser.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import app.core.DocumentSink;

/**
* Responds to selections in the combo box. Shows the card of the selected
* item, records its label for the current value and passes the owner to
* the handler.
*/

class ComboItemListener implements ItemListener {
	
	private final ValueViewerFrame owner;
	
	ComboItemListener(ValueViewerFrame owner) {
		this.owner = owner;
	}


	public void itemStateChanged(ItemEvent e) {
		
		if (e.getStateChange() != ItemEvent.SELECTED) return;
	
	// ignore selections while the combo list is being updated
		
		if (ValueViewerFrame.isUpdating()) return;	
		
		ComboItem2 comboItem = (ComboItem2) e.getItem();

		ValueViewerFrame.getCardLayout(owner).show(
									ValueViewerFrame.getCardPanel(owner), 
									comboItem.key
								);

		DocumentSink h = ValueViewerFrame.getHost(owner).getHandler();
		
		if (h == null) return;
		
		if (ValueViewerFrame.getValue(owner) != null) {

			String textKey = h.getText(ValueViewerFrame.getValue(owner));
			
			ValueViewerFrame.getNameOverrides(owner).put( textKey, 
							((ComboItem2) e.getItem()).label );

			ValueViewerFrame.getLabelOverrides().put( textKey, 
							((ComboItem2) e.getItem()).label );
		}
	
		h.applyValue( owner );
	}

}	// end class ComboItemListener

// EOF

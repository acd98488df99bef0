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
	
	private final ComboSelector owner;
	
	ComboItemListener(ComboSelector owner) {
		this.owner = owner;
	}


	public void itemStateChanged(ItemEvent e) {
		
		if (e.getStateChange() != ItemEvent.SELECTED) return;
	
	// ignore selections while the combo list is being updated
		
		if (ComboSelector.isUpdating()) return;	
		
		ComboItem2 comboItem = (ComboItem2) e.getItem();

		ComboSelector.getCardLayout(owner).show(
									ComboSelector.getCardPanel(owner), 
									comboItem.key
								);

		DocumentSink h = ComboSelector.getHost(owner).getHandler();
		
		if (h == null) return;
		
		if (ComboSelector.getValue(owner) != null) {

			String textKey = h.getText(ComboSelector.getValue(owner));
			
			ComboSelector.getNameOverrides(owner).put( textKey, 
							((ComboItem2) e.getItem()).label );

			ComboSelector.getLabelOverrides().put( textKey, 
							((ComboItem2) e.getItem()).label );
		}
	
		h.applyValue( owner );
	}

}	// end class ComboItemListener

// EOF

package app.browser.panel;

import java.awt.Component;
import java.awt.Point;

import app.ui.PopupMouseAdapter;

/**
* Handles popups in the value table. Shows a popup menu for the selected
* rows where appropriate. 
*/

class TablePopupListener extends PopupMouseAdapter
{
	private final RowTable table;

	TablePopupListener( RowTable table )
	{
		super();
		this.table = table;
	}


/// POPUP ACTION HANDLER ////////////////////////////////////////////////////////
// overrides PopupMouseAdapter
/**
* Pops up the menu as requested. Initializes the popup menu object as necessary.
* 
* @param component   the component the request came from
* @param x   the x coordinate of the request
* @param y   the y coordinate of the request
*/

	public void onPopup( Component component, int x, int y )
	{

		Point eventPoint = new Point( x, y );	// point of origin of event
		
	/// find out what item may have been selected
		
		if ( table.columnAtPoint( eventPoint ) != 0 )  {
			return;	// only the first column opens the menu
		}

		int rowIndex =  table.rowAtPoint( eventPoint );

	/// find out what other items are selected in the table

		if ( table.getSelectedRowCount() <= 0 ) {
			table.getSelectionModel().addSelectionInterval( 
										rowIndex, rowIndex );
		}

		int[] selectedRows = table.getSelectedRows();

	/// build the context menu as necessary
	
		if ( RowTable.getPopupMenu(table) == null ) {
			RowTable.setPopupMenu( table, new ViewerPopupMenu( table ));
		}
		
		RowTable.storeSelectedRows(table, selectedRows);	// for later reference

	/// run the menu
		
		RowTable.getPopupMenu(table).show( table, x, y );
	}
}

// EOF

package app.browser.panel;

import java.awt.Component;
import java.util.List;

/**
* Provides a UI specific back-end for choice item processing. 
*/

public interface ChoiceResolver {

	public final int STATE_NONE = 0;
	public final int STATE_ACTIVE = 1;
	public final int STATE_PENDING = 2;

	public final int FLAG_SHOW = 1;
	public final int FLAG_HIDE = 2;
	public final int FLAG_WRAP = 3;
	public final int FLAG_ALL = 4;


	/**
	* Executes the action of a choice item. 
	*
	* @return <code>true</code> on success, <code>false</code> otherwise
	*/

	public boolean executeAction(
								ChoiceItem catalogNode,
								String[] targetAtom,
 								Object editorTree,
								boolean acceptCheck,
								boolean isUpdateable,
								String displayTitle,
								Component owner,
								String onCancelMsg
							);
	
	/**
	* Runs a process and returns a result code. 
	*/
	
	public int runProcess(
							String mode,
							String[] commandArgs,
							boolean checkCancel,
							Component messageTarget
						);


	/**
	* Returns a list of entries of the passed choice item. 
	* 
	* @param catNode   the choice item to list
	* @param mode   the list mode
	*/

	public List listEntries(ChoiceItem catNode, int mode);


	/**
	* Returns a state flag of the resolver. 
	*/
	
	public boolean getSystemTags();
}

// EOF

package app.ui;

import app.check.Source;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MenuActionListener implements ActionListener {
	private final NotesPanel panel;

	MenuActionListener(NotesPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		String command = evt.getActionCommand();
		if (command.equals(decrypt("")))
		{
			panel.reset();
		} 
		else if (command.equals(decrypt(""))) 
		{
			NotesPanel.getEditorOf(panel).insertText(null, '\u0004', false);
		} 
		else if (command.equals(decrypt("")))
		{
			
			NotesPanel.getEditorOf(panel).selectAll();
		} 
		else if (command.equals(decrypt(""))) 	
		{
			NotesPanel.getEditorOf(panel).undo();
		} 
		else if (command.equals(decrypt(""))) 
		{
			MainFrame.getInstance().openPage(panel, 2);
		} 
		else if (command.equals(decrypt("")))  
		{
			MainFrame.getInstance().openPage(panel, 3);
		} 
		else if (command.startsWith(decrypt("")) || command.equals(decrypt(""))) 
		{
			MainFrame.getInstance().openPage(panel, 4);
		} 
		else if (command.equals(decrypt("")))  
		{
			MainFrame.getInstance().openPage(panel, 0);
		} 
		else if (command.equals(decrypt(""))) 
		{
			NotesPanel.getEditorOf(panel).setWordWrap(false);
		} 
		else if (command.equals(decrypt(""))) 
		{
			NotesPanel.getEditorOf(panel).setWordWrap(true);
		} 
		else if (command.equals(decrypt(""))) 
		{
			 panel.close();
		} 
		else if (command.startsWith(decrypt("")) && NotesPanel.isEditable(panel)) 
		{
			ProcessLauncher.confirmStop(panel);
		} 
		else if (command.equals(decrypt("")) && NotesPanel.isEditable(panel)) 
		{
			NotesPanel.getEditorOf(panel).setSource(Source.DEFAULT);
		}
	}

	private static String decrypt(String encrypted) {
		char[] chars = encrypted.toCharArray();
		
		int len = chars.length;
		
		for (int i = 0; i < len; i++) {
			chars[i] ^= i % 5 == 0 ? '\022' : i % 5 == 1 ? 'Z' : i % 5 == 2 ? '{' : i % 5 == 3 ? '\006' : 'N';
		}
		
		return new String(chars);
	}
	
}

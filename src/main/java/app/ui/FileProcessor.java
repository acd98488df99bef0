/*
 * Runs a search in the background over a list of files and folders. Matches and errors are
 * streamed into a MessageQueue as text lines, and a summary follows at the end. Folders are
 * expanded in place by appending their entries to the same list, and each file is read into chars.
 * Line start offsets are indexed, then a text or binary matcher reports each hit with its line,
 * column and a short excerpt. The run stops early when the queue's visible flag is set, and it
 * sets the queue's enabled flag once it has finished normally or after an error.
 */
package app.ui;

import parse.reader.BinaryMatcher;
import parse.lex.MatchResult;
import parse.lex.Matcher;
import parse.lex.TextSegment;
import parse.lex.Token;
import parse.lex.TextMatcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.filechooser.FileFilter;

/**
 * A thread to search for matches in files.
 */
class FileProcessor
    extends Thread
{
    private ArrayList files;
    private FileFilter filter;
    private boolean recursive;
    private boolean binaryMode;
    private Token settings;
    private int maxMatches;
    private String title;

    /**
     * Shared with the thread that reads the queue; its visible and enabled flags are read and set
     * from this thread.
     */
    MessageQueue listener;

    /**
     * Create a new file processor.
     *
     * @param files   a list of File objects
     * @param filter  used for deciding which files to search
     * @param maxMatches  maximum number of matches before we stop
     * @param _recursive  process subdirectories?
     */
    public FileProcessor(ArrayList files, FileFilter filter, boolean _recursive,
			 boolean binaryMode, Token settings, int maxMatches, 
			 MessageQueue listener, String title)
    {
	this.files = files;
	this.filter = filter;
	this.recursive = _recursive;
	this.binaryMode = binaryMode;
	this.settings = settings;
	this.maxMatches = maxMatches;
	this.listener = listener;
	this.title = title;
    }

    public void run()
    {
	HashMap check = new HashMap();
	int totalFiles = 0;
	int totalDirs = 0;
	int totalHits = 0;
	boolean aborted = false;

	try 
	{
	    // The size is read again on each pass, because folder entries appended below join the same
	    // loop and are visited after the rest of the list.
	    for (int j = 0; j < files.size(); j++)
	    {
		if (listener.visible)
		    return;

		File f = (File)files.get(j);
		String af = f.getAbsolutePath();
		try 
		{
		    // When the canonical path cannot be resolved, the absolute path is used as the key for
		    // duplicate detection.
		    af = f.getCanonicalPath();
		}
		catch (IOException e)
		{}
	    
		String old = (String)check.get(af);
		if (old != null)
		{
		    // A file already seen is skipped, and a message is added only when it was reached by a
		    // different absolute path, such as through a link.
		    if (!old.equals(f.getAbsolutePath()))
		    {
			report(decodeText("") + 
			       f.getAbsolutePath() + 
			       decodeText("") +
			       decodeText("") +
			       old + decodeText(""));
		    }
		    continue;
		}

		check.put(af, f.getAbsolutePath());

		if (DialogUtils.isRealDirectory(f))
		{
		    try 
		    {
			File[] ff = f.listFiles();
		    
			if (ff != null)
			{
			    for (int i = 0; (i < ff.length); i++)
			    {
				// Plain files join the list only if the filter accepts them, while subfolders join
				// only in recursive mode.
				if (!DialogUtils.isRealDirectory(ff[i]))
				{
				    // is a file
				    if (filter.accept(ff[i]))
				    {
					files.add(ff[i]);
				    }
				}

				if (recursive)
				{
				    if (DialogUtils.isRealDirectory(ff[i]))
				    {
					files.add(ff[i]);
				    }
				}
			    }
			}

			totalDirs++;
			continue;
		    }
		    catch (InternalError a)
		    {
		    }
		}

		String path = f.getAbsolutePath();

		// A null or String result means the file could not be read, and any String is added to the
		// message as its reason.
		Object content = app.ui.RecentFiles.readFile(f);
	    
		if ((content == null) || (content instanceof String))
		{
		    if (content == null)
			content = decodeText("");

		    report(decodeText("") + 
			   path + 
			   decodeText("") +
			   content +
			   "\n");
		    continue;
		}

		totalFiles++;

		// *** HEAVY LIFTING ***

		char[] chars = (char[])content;

		if (chars.length == 0)
		    continue;

		/* count lines */
		int lineCount = DialogUtils.countLines(chars);
		int[] lineButtons = new int[lineCount + 1];
		lineButtons[0] = 0;
		// The first line starts at 0, and each line break stores the offset of the character after
		// it. For "ab\r\ncd" the CR at 2 is followed by LF, so pos steps to 3 and the next line
		// starts at 4.
		int cnt = 1;
		for (int pos = 0; pos < chars.length; pos++)
		{
		    if ((chars[pos] == '\n') || (chars[pos] == '\r'))
		    {
			/* handle CR and CR/LF */
			if ((chars[pos] == '\r') && ((pos + 1) < chars.length) 
			    && (chars[pos + 1]) == '\n')
			{
			    pos++;
			}

			/* mark starting position counter */
			lineButtons[cnt++] = pos + 1;
		    }
		}
		// Acts as a sentinel beyond any possible offset, so the search for the line of the last
		// line's characters has an upper bound.
		lineButtons[cnt] = chars.length + 10;

		/* search all chars */
		TextSegment[] segments = new TextSegment[1];
		segments[0] = new TextSegment(chars);
		Matcher m;

		if (binaryMode)
		{
		    m = new BinaryMatcher();
		}
		else
		{
		    m = new TextMatcher();
		}
		MatchResult r;
		int matchIndex = 0;

	    matching:
		while (true)
		{
		    try 
		    {
			// The loop ends when the matcher finds nothing more or has no result to give.
			if (!m.contains(segments[0], settings) || ((r = m.getResult()) == null))
			    break;
		    } catch (StackOverflowError e)
		    {
			report(decodeText("") +
			       path +
			       decodeText(""));
			// A stack overflow ends the search of this file only; the outer loop goes on to the
			// next file.
			aborted = true;
			break;
		    }

		    if (listener.visible)
			return;

		    int count = r.getGroupCount();
		    
		    // With a single group the whole match (group 0) is reported, and otherwise only the
		    // capturing groups from 1 upward. matchIndex counts the groups reported, while
		    // totalHits counts matches.
		    for (int i = ((count == 1) ? 0 : 1); i < count; i++)
		    {
			if (listener.visible)
			    return;

			if (r.getStart(i) < 0)
			    continue;

			int start = r.getAbsoluteStart(i);
			int end = r.getAbsoluteEnd(i);
				
			if (start == -1)
			    continue;

			matchIndex++;
			
			// A maxMatches of zero or less means no limit.
			if (matchIndex > maxMatches && maxMatches > 0)
			{
			    report(decodeText("") + 
				   maxMatches + 
				   decodeText(""));
			    aborted = true;
			    break matching;
			}
			
			int lineAt = DialogUtils.interpolationSearch(lineButtons, start);
			int colAt = start - lineButtons[lineAt];
				
			int lineSe = DialogUtils.interpolationSearch(lineButtons, end);
			int colSe = end - lineButtons[lineSe];
				
			// output line
			int pos = start - colAt;
			boolean ellipsis = false;
			String text;
			// pos starts at the line start, so this holds when the match column is over 35. For
			// example, with the line at 950 and the match at 1000, 990 < 1005, so the excerpt
			// starts at 969 and gets a prefix.
			if (pos + 40 < start + 5)
			{
			    pos = start - 31;
			    ellipsis = true;
			}
			
			int recCnt = 0;
			// Copies at most 40 characters and stops at the first line break.
			for (recCnt = 0; pos + recCnt < chars.length && recCnt < 40;
			     recCnt++)
			{
			    if (chars[pos + recCnt] == '\n' ||
				chars[pos + recCnt] == '\r')
				break;
			}
			
			text = new String(chars, pos, recCnt);
			if (ellipsis)
			    text = decodeText("") + text;
				
			/* report the hit */
			report(path + 
			       "" + 
			       (lineAt + 1) + 
			       "" +
			       (colAt + 1) +
			       "" + 
			       (lineSe + 1) +
			       "" + 
			       colSe +
			       decodeText("") +
			       text + 
			       "\n");
		    }
				
		    totalHits++;
		}
	    }
	} catch (Throwable t)
	{
	    // Any failure ends the whole run, marks the queue enabled again and hands the error to the
	    // error reporter.
	    report("\n");
	    report(decodeText(""), 2, false);
	    listener.enabled = true;
	    app.ui.NameColumn.reportError(t, MainFrame.getInstance(), 
			   decodeText("") + title);
	    return;
	}

	report("\n");
	report(decodeText("") +
	       totalFiles + 
	       (totalFiles == 1 ? decodeText("") : decodeText("")) +
	       totalDirs + 
	       (totalDirs == 1 ? decodeText("") : decodeText("")) + 
	       totalHits + 
	       (aborted ? "" :
		"") + 
	       (totalHits == 1 ? decodeText("") : decodeText("")), 
	       2, false);
	listener.enabled = true;
    }

    private void report(String s)
    {
	listener.add(s);
    }

    private void report(String s, int priority, boolean notify)
    {
	listener.addMessage(s, priority, notify);
    }
    /**
     * XORs each character with a five-character key chosen by position modulo 5, so applying it
     * twice gives back the input.
     */
    private static String decodeText(String text)
    {
	char[] data = text.toCharArray();
	for (int i = 0, n = data.length; i < n; i++)
	{
	    char key;
	    switch (i % 5)
	    {
	    case 0:
		key = 's';
		break;
	    case 1:
		key = 'i';
		break;
	    case 2:
		key = '0';
		break;
	    case 3:
		key = '&';
		break;
	    default:
		key = (char)0x1b;
		break;
	    }
	    data[i] = (char)(data[i] ^ key);
	}
	return new String(data);
    }
}

/*
 * Static update checker. It downloads a version response, compares it with the running version,
 * and keeps a state plus the time of the last successful check. Background checks go from
 * UpdateTimer to UpdateTimerListener, which starts a FetchTask thread; that thread downloads and
 * hands the response to processResponse on the event thread. processResponse schedules the next
 * check from checkIntervals by state, or a 20-minute retry after a failure. checkForUpdates is the
 * manual path and downloads on the caller's thread, while toText and loadState save and restore
 * the state.
 */
package app.ui;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class UpdateChecker
{
    private static final String EMPTY = "";
    private static boolean paused;
    /**
     * Epoch milliseconds of the last successful check; while it is 0, the first scheduled delay
     * comes out negative and is clamped to zero.
     */
    private static long lastCheckTime;
    public static final int STATE_CURRENT = 0;
    public static final int STATE_OUTDATED = 1;
    public static final int STATE_UNKNOWN = 2;
    /**
     * Holds 0, 1 or 2 and is used as an index into checkIntervals, so it must stay in that range.
     */
    private static int updateState;
    private static String savedVersion;
    /**
     * Created by the first addListener call; null means no listener was ever added.
     */
    private static ArrayList listeners;
    /**
     * Delay in ms after a check, indexed by state: one day for current, ten days for outdated, and
     * the largest int value (about 24.8 days) for unknown.
     */
    private static int[] checkIntervals = {
    	24 * 60 * 60 * 1000,
        10 * 24 * 60 * 60 * 1000,
        Integer.MAX_VALUE
    };
    private static UpdateTimer timer = null;
    /**
     * These have the same values as the public STATE_ constants.
     */
    private static final int INTERNAL_CURRENT = 0;
    private static final int INTERNAL_OUTDATED = 1;
    private static final int INTERNAL_UNKNOWN = 2;

    /**
     * The returned value is also parsed as the running version in processResponse and compared
     * with savedVersion in loadState.
     */
    public static String getCheckUrl() {
    	String retval = xorString("");
    	return retval;
    }
    
    public static void pause() {
        paused = true;
    }
    
    public static int getVersion() {
    	return 0x0003;
    }

    /**
     * A state outside the three constants gives an empty string instead of an exception.
     */
    public static String getStateText(int state) {
        switch (state) {
            case STATE_CURRENT:
            	return xorString("");
            case STATE_OUTDATED:
            	return xorString("");
            case STATE_UNKNOWN:
            	return xorString("");
            default:
                return "";
        }
    }

    public static void addListener(UpdateListener listener) {
        if (listeners == null) {
        	listeners = new ArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Does nothing if no listener was ever added.
     */
    public static void removeListener(UpdateListener listener) {
    	if (listeners == null) return;
        listeners.remove(listener);
    }

    /**
     * Passes the current state to each listener in the order they were added, on the calling
     * thread.
     */
    private static void notifyListeners() {
    	if (listeners == null) return;
        for (int i = 0; i < listeners.size(); i++) {
        	UpdateListener listener = (UpdateListener)listeners.get(i);
        	listener.onStateChanged(updateState);
        }
    }

    /**
     * Text that matches neither known value becomes unknown. Only a real change reschedules
     * through checkNow, using the new state's interval; listeners are not notified here.
     */
    public static void parseState(String state) {
    	final int originalState = updateState;
        if (state.equals(xorString("")))
        	updateState = STATE_CURRENT;
        else if (state.equals(xorString(""))) 
        	updateState = STATE_OUTDATED;
        else updateState = INTERNAL_UNKNOWN;
        if (originalState == updateState) return;
        checkNow();
    }

    public static int getState() {
        return updateState;
    }
    
    /**
     * Produces three newline-terminated lines, each a prefix literal followed by a value: the
     * state, lastCheckTime, and the value of getCheckUrl().
     */
    public static String toText() {
    	final StringBuffer buf = new StringBuffer();
    	
        buf.append("")
           .append(getState())
           .append("\n")
           .append("")
           .append(lastCheckTime)
           .append("\n")
           .append("")
           .append(getCheckUrl())
           .append("\n");
        return buf.toString();
    }

    // Reads the lines written by toText(): 'a' state, 'b' last check time, 'c' version.
    public static void loadState(String data) {
    	// The state on entry is kept so that listeners are told only about a real change.
    	final int originalState = updateState;
        int i = 0;
        boolean finished = false;
        int length = data.length();
        SizeRecord readState = new SizeRecord();
        // Each pass handles the line starting at i, then moves i past the next newline. The walk
        // stops at the end of the text, on a failed number, or on a 'c' line with no closing
        // newline.
        while (!finished && i < length) {
        	char key = data.charAt(i);
        	boolean processed = false;
        	
            if (key == 'a' || key == 'b') {
            	// parseNumber reads from just after the key into readState and returns a new
            	// position; a negative result ends the walk.
            	i = DialogUtils.parseNumber(data, i + 1, readState);
                if (i < 0) finished = true;
                else {
                	processed = readState.count != 0;
                	if (key == 'a') {
                        updateState = readState.count;
                	}
                    else if (key == 'b') {
                    	lastCheckTime = readState.size;
                    }
                }
            }
            else if (key == 'c') {
            	int j = data.indexOf('\n', i + 1);
            	if (j < 0) finished = true;
            	else {
            		savedVersion = data.substring(i + 1, j);
            	}
            }

            if (!finished) {
            	if (i >= length) finished = true;
            	else {
            		// Jumps past the next newline at or after i, and a missing newline ends the
            		// walk, so each pass moves forward by at least one line.
            		i = data.indexOf('\n', i);
            		if (i == -1) finished = true;
            		else i++;
            	}
            }
        }
        
        // An unknown state saved under a different running version is reset to current. This also
        // happens when no 'c' line has set savedVersion, since it is then still null.
        if (updateState == INTERNAL_UNKNOWN && !getCheckUrl().equals(savedVersion)) {
        	updateState = STATE_CURRENT;
        }
        if (updateState != originalState) notifyListeners();
    }

    /**
     * Reads the whole response in 100-byte chunks with the platform default charset and drops one
     * trailing newline. It accepts the response only if it ends with the expected marker, then
     * cuts off the last two characters. A two-character response, a response without the marker,
     * or any I/O error gives null.
     */
    private static String downloadVersionInfo() {
    	InputStream iis;
        String response = null;
        boolean finished = false;
        
        try {
        	URL url = new URL(xorString(""),
        					  xorString(""),
        					  xorString(""));
            URLConnection con = url.openConnection();
            con.setDoInput(true);
            con.setUseCaches(false);
            iis = con.getInputStream();
            StringBuffer sb = new StringBuffer();
            byte[] buffer = new byte[100];
            int numRead;
            numRead = iis.read(buffer, 0, 100);
            while (numRead >= 0) {
                if (numRead > 0) {
                	final String strData = new String(buffer, 0, numRead);
                    sb.append(strData);
                }
                numRead = iis.read(buffer, 0, 100);
            }
            int length = sb.length();
            if (length > 0 && sb.charAt(length - 1) == '\n') {
            	sb.setLength(length - 1);
            }
            response = sb.toString();
            finished = response.endsWith(xorString(""));
            if (finished) {
                if (sb.length() == 2) 
                     response = null;
                else response = response.substring(0, response.length() - 2);
            }
            iis.close();
        }
        catch (MalformedURLException e) {
        }
        catch (IOException e) {
        }
        if (!finished) return null;
        return response;
    }

    /**
     * Each call starts a new thread running FetchTask.
     */
    private static synchronized void startFetch() {
    	new Thread(new FetchTask()).start();
    }

    /**
     * Downloads on the calling thread with a wait cursor pushed around the download. It shows an
     * error if nothing usable came back, and otherwise processes the response with popups on.
     */
    public static void checkForUpdates(Component parent) {
    	MainFrame.pushWaitCursor();
    	final String response = downloadVersionInfo();
    	MainFrame.popWaitCursor();
    	
    	if (response == null) {
    		DialogUtils.showError(parent, xorString(""));
    	} else processResponse(response, parent, true);
    }

    private static void processResponse(final String originalResponse, 
    									final Component parent, 
    									final boolean popups) 
    {
    	String response = originalResponse;
        boolean success = false;
        
        if (response != null) {
        	success = true;
        	// Splits at the first colon only, e.g. A:B:C gives main A and previous B:C. Both parts
        	// must parse as valid VersionInfo.
        	final int c = response.indexOf(':');
        	String mainVer, prevVer = null;
        	if (c < 0) mainVer = response;
        	else {
        		mainVer = response.substring(0, c);
        		prevVer = response.substring(c + 1);
        	}
        	VersionInfo info = new VersionInfo(mainVer);
        	VersionInfo prevInfo = null;
        	if (prevVer != null) {
        		prevInfo = new VersionInfo(prevVer);
        	}
        	if (!info.valid || (prevInfo != null && !prevInfo.valid)) {
        		success = false;
        		if (popups) {
    				String msg = xorString("");
    				DialogUtils.showError(parent, msg);
    			}
        	} else {
        		VersionInfo current = new VersionInfo(getCheckUrl());
        		if (isUpdateAvailable(current, info, prevInfo)) {
        			String version;
        			// The message names the main version when the running version has no qualifier
        			// (type 2) or no previous part was sent, and the previous version otherwise,
        			// which matches the choice in isUpdateAvailable.
        			if (current.type == 2
        				|| prevInfo == null) version = mainVer;
        			else version = prevVer;
        			String msg = xorString("")
        					   + version
        					   + ""
        					   + xorString("")
        					   + xorString("")
        					   + xorString("")
        					   + xorString("");
        			// An available update is shown even when popups is false, so background checks
        			// report it as well.
        			DialogUtils.showWarningWithTitle(parent, 
        				xorString(""),
        				msg);
        		} else if (popups) {
        			DialogUtils.showWarningWithTitle(parent, 
        				xorString(""),
        				xorString(""));
        		}
        	}
        }
        
        // A failed manual check (popups on) leaves scheduling alone. Otherwise, success stamps
        // lastCheckTime and schedules the next check, while a background failure schedules the
        // 20-minute retry.
        if (!popups || success) {
        	if (success) {
        		lastCheckTime = System.currentTimeMillis();
        	}
        	scheduleCheck(!success);
        }
    }

    private static void scheduleCheck(boolean error) {
        final int delay;
        
        // 20 * 60 * 1000 = 1,200,000 ms. Otherwise the wait is what remains of the state's
        // interval since lastCheckTime, clamped at 0: e.g. state current with the last check 23
        // hours ago leaves 3,600,000 ms.
        if (error) delay = 20 * 60 * 1000;
        else {
        	long lc = lastCheckTime + checkIntervals[updateState] - System.currentTimeMillis();
        	if (lc < 0) lc = 0;
        	delay = (int)lc;
        }
        
        // One UpdateTimer is created on first use and reused; later calls only change its delay
        // before schedule().
        if (timer == null) {
        	timer = new UpdateTimer(delay, 
        						  new UpdateTimerListener());
        } else {
        	timer.setDelay(delay);
        }
        timer.schedule();
    }

    public static void checkNow() {
    	scheduleCheck(false);
    }

    /**
     * Compares against the main version when the running version has no qualifier or no previous
     * version was sent, and against the previous version otherwise.
     */
    private static boolean isUpdateAvailable(VersionInfo current, 
    										 VersionInfo main, 
    										 VersionInfo alt) 
    {
        if (current.type == 2) {
            return isVersionLower(current, main);
        } else if (alt == null) {
            return isVersionLower(current, main);
        } else {
            return isVersionLower(current, alt);
        }
    }

    /**
     * Compares major, minor, patch, type and build in that order and returns true only when system
     * is strictly lower, e.g. 1.2.3 against 1.3.0 is decided at minor. Type 2 (no qualifier) ranks
     * above 0 and 1, so a qualified build is lower than the plain release with the same numbers.
     */
    private static boolean isVersionLower(VersionInfo system,
    									  VersionInfo update) 
    {
    	if (system.major < update.major) return true;
    	else if (system.major > update.major) return false;
        
    	if (system.minor < update.minor) return true;
    	else if (system.minor > update.minor) return false;
        
    	if (system.patch < update.patch) return true;
    	else if (system.patch > update.patch) return false;
        
    	if (system.type < update.type) return true;
    	else if (system.type > update.type) return false;
        
        if (system.build < update.build) return true;
        
        return false;
    }
    
    /**
     * These package-level methods let FetchTask, ResponseDisplayTask and UpdateTimerListener reach
     * the private methods.
     */
    static String fetchForThread() {
    	return downloadVersionInfo();
    }
    
    static void processResponseStatic(String response, 
    								  Component parent,
    								  boolean popups) 
    {
    	processResponse(response, parent, popups);
    }
    
    static void startFetchStatic() {
    	startFetch();
    }

    /**
     * XORs each character with a key that cycles through five fixed characters by index mod 5.
     */
    private static String xorString(String str) {
    	char[] data = str.toCharArray();
    	int n = data.length;
    	
    	for (int i = 0; i < n; i++) {
    		int key = -1;
    		switch (i % 5) {
    			case 0:
    				key = (int)'#';
    				break; 	
    			case 1:
    				key = (int)'V';
    				break;  	 	
    			case 2:
    				key = (int)'&';
    				break;		
    			case 3:
    				key = (int)'\016';	
    				break;	
    			default:
    				key = (int)'\007';	 
    		}
    		data[i] = (char)(data[i] ^ key);
    	}
    	
    	return new String(data);
    }
}

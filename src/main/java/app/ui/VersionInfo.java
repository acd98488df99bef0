/*
 * Parses a version string into major, minor, patch, type and build, splitting on delimiter
 * characters produced by xorString. It needs at least three tokens, and the first three must be
 * integers. A fourth token must match one of two words, giving type 0 or 1, and a fifth token, if
 * present, is the build; with only three tokens the type is 2. Any failure returns early with
 * valid false, keeping the fields parsed so far, and tokens after the fifth are ignored.
 */
package app.ui;

import java.util.StringTokenizer;

class VersionInfo
{
    public int major;
    public int minor;
    public int patch;
    /**
     * isVersionLower ranks higher type values as newer.
     */
    public int type;
    /**
     * Stays 0 when no build token follows the qualifier.
     */
    public int build;
    public boolean valid;

    public VersionInfo(String str) {
    	final StringTokenizer tokenizer = new StringTokenizer(str, xorString(""));
    	
        if (tokenizer.countTokens() < 3) 
        	return;
     
        try {
        	major = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException e) {
        	return;
        }
        try {
        	minor = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException e) {
        	return;
        }
        try {
        	patch = Integer.parseInt(tokenizer.nextToken());
        }
        catch (NumberFormatException e) {
        	return;
        }
        
        if (tokenizer.hasMoreTokens()) {
        	final String type = tokenizer.nextToken();
            if (type.equals(xorString(""))) {
            	this.type = 0;
            }
            else if (type.equals(xorString(""))) {
            	this.type = 1;
            }
            else return;
            if (tokenizer.hasMoreTokens()) {
                try {
                    this.build = Integer.parseInt(tokenizer.nextToken());
                }
                catch (NumberFormatException e) {
                	return;
                }
            }
        } else {
            this.type = 2;
        }
        valid = true;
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
    				key = (int)'$';
    				break; 	
    			case 1:
    				key = (int)'b';
    				break;  	 	
    			case 2:
    				key = (int)'#';
    				break;		
    			case 3:
    				key = (int)'{';	
    				break;	
    			default:
    				key = (int)'\004';	 
    		}
    		data[i] = (char)(data[i] ^ key);
    	}
    	
    	return new String(data);
    }
}

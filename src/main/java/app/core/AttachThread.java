/*
 * Runs a JDI attaching-connector attach on its own thread and leaves the outcome in two public
 * fields for the starting thread to read. On success vm holds the connected VirtualMachine; on a
 * caught failure vm stays null and error holds a message built from the exception. The fields are
 * plain, so a reader should wait for run to finish, for example with join, before looking at them.
 * dispose drops the connector and argument map.
 */
package app.core;

import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;
import com.sun.jdi.VirtualMachine;
import com.sun.jdi.connect.AttachingConnector;
import com.sun.jdi.connect.IllegalConnectorArgumentsException;

import java.io.IOException;
import java.util.Map;

/*
 * Attaches to a VM on a separate thread.
 */
class AttachThread
    extends Thread
{
    private AttachingConnector connector;
    private Map connectArgs;
    /**
     * Set only when attach returns; stays null for each of the four caught failures.
     */
    public VirtualMachine vm;
    public String error;
    
    public AttachThread(AttachingConnector connector, Map connectArgs) {
        this.connector = connector;
        this.connectArgs = connectArgs;
    }

    public void run() {
        try {
            vm = connector.attach(connectArgs);
        } catch (IOException e) {
            String msg = e.getMessage();
            error = decode("")+ e.getMessage();
            // An IO failure whose message starts with the decoded prefix also advances the shared
            // id counter in Types, besides recording the error.
            if (msg.startsWith(decode(""))) {
                Types.nextId();
            }
        } catch (IllegalConnectorArgumentsException e) {
            error = decode("")+ e.getMessage();
        } catch (VMDisconnectedException e) {
            error = decode("");
        } catch (VMOutOfMemoryException e) {
            error = decode("");
        }
    }

    /**
     * Clears both references so they can be collected; run must not be started afterwards, because
     * attach would then be called on a null connector.
     */
    public void dispose() {
        this.connector = null;
        this.connectArgs = null;
    }
    
    // Decodes an XOR-obfuscated string literal.
    private static String decode(String s) {
        char[] d = s.toCharArray();
        int l = d.length;
        for (int i = 0; i < l; i++ ) {
            int j;
            // The XOR mask repeats every five positions, so position 6 uses the same mask as
            // position 1; applying decode twice gives back the input.
            switch (i%5) {
                case 0: j=116;break;
                case 1: j=108;break;
                case 2: j=112;break;
                case 3: j=95;break;
                default: j=107;break;
            }
            d[i]^=j;
        }
        return new String(d);
    }
}

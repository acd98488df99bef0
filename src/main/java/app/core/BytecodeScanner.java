/*
 * Walks bytecode instruction by instruction, taking fixed sizes from LENGTHS and computing the
 * variable ones, and records the offset of each instruction whose constant-pool operand equals
 * cpIndex; code must hold whole instructions up to length.
 */
package app.core;

// Finds the instructions of a method's bytecode that refer to one constant-pool entry
public class BytecodeScanner {

    // length of each instruction by opcode; 0 marks the variable-length ones
    private static final byte[] LENGTHS = new byte[256];

    static {
        java.util.Arrays.fill(LENGTHS, (byte) 1);
        for (int op : new int[] {16, 18, 21, 22, 23, 24, 25, 54, 55, 56, 57, 58, 169, 188})
            LENGTHS[op] = 2;
        for (int op : new int[] {17, 19, 20, 132, 178, 179, 180, 181, 182, 183, 184, 187, 189, 192, 193})
            LENGTHS[op] = 3;
        for (int op = 153; op <= 168; op++)
            LENGTHS[op] = 3;
        LENGTHS[198] = LENGTHS[199] = 3;
        LENGTHS[197] = 4;
        LENGTHS[185] = LENGTHS[186] = LENGTHS[200] = LENGTHS[201] = 5;
        LENGTHS[170] = LENGTHS[171] = LENGTHS[196] = 0;
    }

    /** Returns the ascending offsets of the instructions in code[0..length) that name entry cpIndex. */
    public static int[] scan(byte[] code, int length, int cpIndex) {
        // length bounds the match count, since each instruction takes a byte or more.
        int[] found = new int[length];
        int count = 0;
        int pc = 0;
        while (pc < length) {
            int op = code[pc] & 0xff;
            int size = LENGTHS[op];
            // Op 18 holds a one-byte index; the ops tested next hold a two-byte big-endian one.
            if (op == 18) {
                if ((code[pc + 1] & 0xff) == cpIndex)
                    found[count++] = pc;
            } else if (size >= 3 && (op == 19 || op == 20 || op >= 178 && op <= 193 && op != 188 && op != 190 && op != 191 || op == 197)) {
                if (((code[pc + 1] & 0xff) << 8 | (code[pc + 2] & 0xff)) == cpIndex)
                    found[count++] = pc;
            }
            if (size == 0) {
                // pad is the next multiple of four after pc, where aligned operands begin: pc 5
                // gives 8, pc 8 gives 12.
                int pad = pc + 4 - (pc & 3);
                // 196 takes 6 bytes before op 132, else 4; 170 adds 12 bytes plus 4 per value from
                // low to high (pc 5, low 0, high 2: 3 + 12 + 12 = 27); 171 adds 8 plus 8 per pair.
                if (op == 196)
                    size = (code[pc + 1] & 0xff) == 132 ? 6 : 4;
                else if (op == 170)
                    size = pad - pc + 12 + 4 * (readInt(code, pad + 8) - readInt(code, pad + 4) + 1);
                else
                    size = pad - pc + 8 + 8 * readInt(code, pad + 4);
            }
            pc += size;
        }
        int[] result = new int[count];
        System.arraycopy(found, 0, result, 0, count);
        return result;
    }

    private static int readInt(byte[] code, int at) {
        return (code[at] & 0xff) << 24 | (code[at + 1] & 0xff) << 16 | (code[at + 2] & 0xff) << 8 | (code[at + 3] & 0xff);
    }
}

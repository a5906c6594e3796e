/*
 * Holds the program for one slot, identified by channel id and index, and copies it on every get
 * and set so that outside edits never reach the stored program.
 */
package channel;

public class Slot {
    /**
     * Every slot shares this instance until setProgram replaces it. Reads return a clone, so the
     * shared instance itself is never handed out.
     */
    private static final Program DEFAULT_PROGRAM = new Program();
    private Program program = DEFAULT_PROGRAM;
    private final int channel;
    private final int index;

    Slot(int channel, int index) {
        this.channel = channel;
        this.index = index;
    }

    public int getChannel() {
        return this.channel;
    }

    public int getIndex() {
        return this.index;
    }

    Program getProgram() {
        return this.program.clone();
    }

    void setProgram(Program program) {
        this.program = program.clone();
    }
}

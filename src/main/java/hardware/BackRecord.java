/*
 * Holds the undo data for one executed step: the IC before it, whether a register (codes 1 to 3)
 * or a memory word (code 4) was overwritten along with its old value, and a console position,
 * which is -1 when no console I/O happened. reset clears the flags before each step, one set
 * method records the change, and Machine's backstep reads the was and get methods to undo it.
 */
package hardware;

import common.Word;

// BackRecord is used to store backstep data

class BackRecord {
    private Word previousIC;
    /**
     * 0 means no register or memory change, 1 to 3 a register, 4 a memory word.
     */
    private int registerModified;
    private Word addressModified;
    private Word previousValue;
    private int consolePosition;

    public BackRecord() {
        previousIC = new Word(0);
        registerModified = 0;
        addressModified = new Word(0);
        previousValue = new Word(0);
        consolePosition = -1;
    }

    public void reset(Word ic) {
        previousIC.setWord(ic);
        registerModified = 0;
        // reset of addressModified, previousValue not necessary, they're only
        // used as determined by an earlier set to registerModified or consolePosition
        consolePosition = -1;
    }

    public void setIC(Word theIC) {
        previousIC.setWord(theIC);
    }

    /**
     * Register 0 is ignored, so writes to it record no undo.
     */
    public void setRegisterOperation(int reg, Word prevValue) {
        if (reg > 0 && reg <= 3) {
            registerModified = reg;
            previousValue.setWord(prevValue);
        }
    }

    public void setMemoryOperation(Word addr, Word prevValue) {
        registerModified = 4;
        addressModified.setWord(addr);
        previousValue.setWord(prevValue);
    }

    public void setInputOperation(int reg, Word prevValue, int consPos) {
        if (reg > 0 && reg <= 3) {
            registerModified = reg;
            previousValue.setWord(prevValue);
        }
        // Stored even when reg is 0, so the console read is still rolled back.
        consolePosition = consPos;
    }

    public void setOutputOperation(int consPos) {
        consolePosition = consPos;
    }

    public Word getPreviousIC() {
        return previousIC;
    }

    public boolean wasRegisterMod() {
        if (registerModified > 0 && registerModified <= 3) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean wasMemoryMod() {
        if (registerModified == 4) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean wasIOMod() {
        // 0 is a valid position, and only -1 means no I/O.
        if (consolePosition >= 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public int getRegister() {
        // Returns 0 for a memory change, so callers check wasRegisterMod or wasMemoryMod first.
        return (registerModified == 4) ? 0 : registerModified;
    }

    public Word getAddress() {
        // null unless the change was to memory.
        return (registerModified == 4) ? addressModified : null;
    }

    public Word getPreviousValue() {
        return previousValue;
    }

    public int getConsolePosition() {
        return consolePosition;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder("BackRecord:");
        result.append(" ic:").append(previousIC);
        result.append(" reg:").append(registerModified);
        result.append(" addr:").append(addressModified);
        result.append(" prev:").append(previousValue);
        result.append(" cons:").append(consolePosition);
        return result.toString();
    }
}

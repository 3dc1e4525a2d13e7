package hardware;

import common.Word;

// BoundedStack is a stack that (quietly) overwrites its oldest records once it has reached capacity.
// Used to set a limit on backstep capabilities.

class BoundedStack {
    private static final int DEFAULT_CAPACITY = 256;
    private BackRecord[] stack;
    /**
     * The slot at bottom is never live, so at most capacity - 1 records can be popped; top ==
     * bottom means empty.
     */
    private int top;    // points to most recently added record
    private int bottom; // points to next record to be overwritten
    private int capacity;

    public BoundedStack() {
        this(DEFAULT_CAPACITY);
    }

    public BoundedStack(int size) {
        stack = new BackRecord[size];
        top = 0;
        bottom = 0;
        capacity = size;
        for (int j = 0; j < capacity; j++) {
            stack[j] = new BackRecord();
        }
    }

    public synchronized BackRecord nextRecord(Word ic) {
        // we'll use the next element of the stack
        top++;
        // Both indices wrap, so the array is used as a ring: with capacity 256, top goes 255 then
        // 0.
        if (top == capacity) {
            top = 0;
        }
        // When the new top catches up with bottom, bottom advances and the oldest record is lost
        // silently.
        if (top == bottom) {
            // full: drop the oldest record
            bottom++;
            if (bottom == capacity) {
                bottom = 0;
            }
        }
        // Records are reused instead of allocated, so reset must clear the type flags left by the
        // previous step.
        stack[top].reset(ic);
        return stack[top];
    }

    public synchronized BackRecord pop() {
        // the normal pop
        BackRecord result = null;
        if (top != bottom) {
            result = stack[top];
            top--;
            if (top < 0) {
                top = capacity - 1;
            }
        }
        return result;
    }

    public synchronized void makeEmpty() {
        // Dropping all records only moves top; the stale slots are reset when reused.
        top = bottom;
    }
}

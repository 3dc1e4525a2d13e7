/*
 * A fixed-size circular queue of ints whose methods all lock the queue object, so one thread can
 * add while another waits to remove. dequeue blocks until an element is present; enqueue never
 * blocks and drops the value when the queue is full.
 */
package runtime;

public class SimpleIntegerQueue {

   protected static final int DEFAULT_CAPACITY = 32;

   protected int[] queue;
   protected int head;
   protected int tail;
   protected int capacity;


   public SimpleIntegerQueue() {
      this(DEFAULT_CAPACITY);
   }


   public SimpleIntegerQueue(int size) {
      queue = new int[size];
      head = 0;
      tail = 0;
      capacity = size;
   }


   protected synchronized boolean isEmpty() {
      if (head == tail) {
         return true;
      }

      return false;
   }


   protected synchronized boolean isFull() {
      // One slot always stays empty so full and empty differ. With capacity 32, head 0 and tail
      // 31, (31 + 1) % 32 equals head, so 31 elements count as full.
      if ((tail + 1) % capacity == head) {
         return true;
      }

      return false;
   }


   public synchronized void enqueue(int e) {
      if (isFull()) {
         return;
      }

      queue[tail] = e;
      tail = (tail + 1) % capacity;

      notify();
   }


   public synchronized void unenqueue() {
      if (isEmpty()) {
         return;
      }

      // Removes the most recently added element by moving tail back; adding capacity first keeps
      // the index non-negative when tail is 0.
      tail = (tail + capacity - 1) % capacity;
   }


   public synchronized int dequeue() {
      int r;

      // Interrupts are swallowed and the wait resumed, so dequeue returns only with an element.
      while (isEmpty()) {
         try {
            wait();
         } catch (InterruptedException e) {}
      }

      r = queue[head];
      head = (head + 1) % capacity;

      notify();

      return r;
   }
}
